/*
 * Declares the binding for the item_mission_list_plan_c row, with twenty-two typed view references
 * and eight bindable inputs: seven Booleans and a YQMap mission. The static inflate and bind
 * methods resolve this one layout resource through ViewDataBinding, and a concrete subclass
 * implements the abstract setters that store each input and update the views. The getters read the
 * protected fields directly, so each returns null until its setter has been called.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQNoPaddingTextView;
import com.zalravia.logicprocessor.model.mission.YQMap;

/**
 * Abstract so that a subclass supplies the setters and the rebinding; the view fields are set once
 * in the constructor and never reassigned.
 */
public abstract class ItemMissionListPlanCBinding extends ViewDataBinding {
  /**
   * Each final view field refers to a view inside the inflated row; the non-null annotation
   * requires the constructor to receive a real view for every one.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout labelLayout;

  @NonNull
  public final TextView challengeText;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final ConstraintLayout challengeLayout;

  @NonNull
  public final TextView challengeValue;

  @NonNull
  public final ConstraintLayout starLayout;

  @NonNull
  public final TextView starValue;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView starText;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final YQNoPaddingTextView nameText1;

  @NonNull
  public final YQNoPaddingTextView nameText2;

  @NonNull
  public final YQNoPaddingTextView nameText3;

  @NonNull
  public final YQNoPaddingTextView nameText4;

  @NonNull
  public final YQNoPaddingTextView nameText5;

  @NonNull
  public final YQNoPaddingTextView nameText6;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final View topLine;

  /**
   * Bindable inputs are protected so subclass setters can write them directly; null is accepted
   * and returned as is by the getters.
   */
  @Bindable
  protected Boolean showTag;

  @Bindable
  protected Boolean showLabel;

  @Bindable
  protected Boolean showChallenge;

  @Bindable
  protected Boolean showStar;

  @Bindable
  protected Boolean showPeople;

  @Bindable
  protected Boolean showProgress;

  /**
   * showMap is the one input this row adds to the plan-B set of switches; it is stored and read
   * back like the others.
   */
  @Bindable
  protected Boolean showMap;

  @Bindable
  protected YQMap mission;

  /**
   * Views must be passed in field declaration order; many parameters share a type, so a wrong
   * order still compiles but fills the wrong fields.
   */
  protected ItemMissionListPlanCBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View line, LinearLayout labelLayout, TextView challengeText, RelativeLayout progressLayout,
      ConstraintLayout challengeLayout, TextView challengeValue, ConstraintLayout starLayout,
      TextView starValue, ImageView starIcon, TextView starText, View divider1, View divider2,
      YQNoPaddingTextView nameText1, YQNoPaddingTextView nameText2, YQNoPaddingTextView nameText3,
      YQNoPaddingTextView nameText4, YQNoPaddingTextView nameText5, YQNoPaddingTextView nameText6,
      TextView titleText, TextView statusText, View bottomLine, View topLine) {
    // Must run before the fields are assigned; the superclass keeps the component and root and
    // uses the local field count for its observer slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.line = line;
    this.labelLayout = labelLayout;
    this.challengeText = challengeText;
    this.progressLayout = progressLayout;
    this.challengeLayout = challengeLayout;
    this.challengeValue = challengeValue;
    this.starLayout = starLayout;
    this.starValue = starValue;
    this.starIcon = starIcon;
    this.starText = starText;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.nameText1 = nameText1;
    this.nameText2 = nameText2;
    this.nameText3 = nameText3;
    this.nameText4 = nameText4;
    this.nameText5 = nameText5;
    this.nameText6 = nameText6;
    this.titleText = titleText;
    this.statusText = statusText;
    this.bottomLine = bottomLine;
    this.topLine = topLine;
  }

  /**
   * Implementations store the value in showTag and request a rebind; null is permitted here and
   * for every setter below.
   */
  public abstract void setShowTag(@Nullable Boolean showTag);

  /**
   * Returns the value from the last setShowTag call, or null if none has run; the other getters
   * follow the same rule for their fields.
   */
  @Nullable
  public Boolean getShowTag() {
    return showTag;
  }

  public abstract void setShowLabel(@Nullable Boolean showLabel);

  @Nullable
  public Boolean getShowLabel() {
    return showLabel;
  }

  public abstract void setShowChallenge(@Nullable Boolean showChallenge);

  @Nullable
  public Boolean getShowChallenge() {
    return showChallenge;
  }

  public abstract void setShowStar(@Nullable Boolean showStar);

  @Nullable
  public Boolean getShowStar() {
    return showStar;
  }

  public abstract void setShowPeople(@Nullable Boolean showPeople);

  @Nullable
  public Boolean getShowPeople() {
    return showPeople;
  }

  public abstract void setShowProgress(@Nullable Boolean showProgress);

  @Nullable
  public Boolean getShowProgress() {
    return showProgress;
  }

  public abstract void setShowMap(@Nullable Boolean showMap);

  @Nullable
  public Boolean getShowMap() {
    return showMap;
  }

  public abstract void setMission(@Nullable YQMap mission);

  @Nullable
  public YQMap getMission() {
    return mission;
  }

  /**
   * Uses DataBindingUtil's default component and delegates to the four-argument overload.
   */
  @NonNull
  public static ItemMissionListPlanCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMissionListPlanCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated row is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemMissionListPlanCBinding>inflateInternal(inflater, R.layout.item_mission_list_plan_c, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMissionListPlanCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the row comes back detached and without parent layout parameters.
   */
  @Deprecated
  @NonNull
  public static ItemMissionListPlanCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMissionListPlanCBinding>inflateInternal(inflater, R.layout.item_mission_list_plan_c, null, false, component);
  }

  /**
   * Wraps a row view that is already inflated; the view must come from item_mission_list_plan_c,
   * because the layout id selects the binding type.
   */
  public static ItemMissionListPlanCBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMissionListPlanCBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the superclass returning the binding registered for this layout id.
    return (ItemMissionListPlanCBinding)bind(component, view, R.layout.item_mission_list_plan_c);
  }
}

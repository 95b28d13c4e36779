/*
 * Binds one mission list row layout, item_mission_list_plan_b, to typed view references and seven
 * bindable inputs: six Boolean visibility switches and a YQMap mission. A caller gets an instance
 * from one of the static inflate or bind methods, each of which resolves the same layout resource
 * and ends in ViewDataBinding's internal inflate or bind. It then pushes values through the
 * abstract setters, which a concrete subclass implements to store the value and schedule a rebind.
 * The getters only read back the protected fields those setters write, so each returns null until
 * its setter has run.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQNoPaddingTextView;
import com.zalravia.base.view.YQProcessView;
import com.zalravia.logicprocessor.model.mission.YQMap;

/**
 * Abstract so that a subclass supplies the setters and the rebinding logic; the view fields here
 * are filled once in the constructor and never reassigned.
 */
public abstract class ItemMissionListPlanBBinding extends ViewDataBinding {
  /**
   * Each final view field is a reference into the inflated row handed in by the subclass
   * constructor; the non-null annotation promises callers a real view, so the constructor must
   * receive one for every field.
   */
  @NonNull
  public final YQNoPaddingTextView challengeCount;

  @NonNull
  public final YQNoPaddingTextView challengeName;

  @NonNull
  public final YQNoPaddingTextView challengeValue;

  @NonNull
  public final YQNoPaddingTextView challengeUnit;

  @NonNull
  public final ConstraintLayout challengeLayout;

  @NonNull
  public final ConstraintLayout starLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout labelLayout;

  @NonNull
  public final YQProcessView challengeProgress;

  @NonNull
  public final YQProcessView starProgress;

  @NonNull
  public final YQNoPaddingTextView challengeProgressSymbol;

  @NonNull
  public final YQNoPaddingTextView challengeProgressSymbol2;

  @NonNull
  public final YQNoPaddingTextView starProgressSymbol;

  @NonNull
  public final YQNoPaddingTextView starProgressSymbol2;

  @NonNull
  public final YQNoPaddingTextView challengeSymbol;

  @NonNull
  public final YQNoPaddingTextView starSymbol;

  @NonNull
  public final TextView challengeStatus;

  @NonNull
  public final TextView starStatus;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView mapStatus;

  @NonNull
  public final YQNoPaddingTextView nameText;

  @NonNull
  public final TextView peopleLabel;

  @NonNull
  public final TextView tvPeople;

  /**
   * Bindable inputs are protected so the subclass setters can write them directly; a null Boolean
   * is accepted and the getters hand it back unchanged.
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

  @Bindable
  protected YQMap mission;

  /**
   * Takes the binding component, the row root and the count of observed local fields, then one
   * view per field in declaration order; many parameters share a type, so views passed in the
   * wrong order would still compile and end up in the wrong fields.
   */
  protected ItemMissionListPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YQNoPaddingTextView challengeCount, YQNoPaddingTextView challengeName,
      YQNoPaddingTextView challengeValue, YQNoPaddingTextView challengeUnit,
      ConstraintLayout challengeLayout, ConstraintLayout starLayout, CardView cardView,
      LinearLayout labelLayout, YQProcessView challengeProgress, YQProcessView starProgress,
      YQNoPaddingTextView challengeProgressSymbol, YQNoPaddingTextView challengeProgressSymbol2,
      YQNoPaddingTextView starProgressSymbol, YQNoPaddingTextView starProgressSymbol2,
      YQNoPaddingTextView challengeSymbol, YQNoPaddingTextView starSymbol, TextView challengeStatus,
      TextView starStatus, TextView progressLabel, View line1, View line2, TextView mapStatus,
      YQNoPaddingTextView nameText, TextView peopleLabel, TextView tvPeople) {
    // Must run before the fields are assigned; the superclass keeps the component and root and
    // uses the count for its observer slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.challengeCount = challengeCount;
    this.challengeName = challengeName;
    this.challengeValue = challengeValue;
    this.challengeUnit = challengeUnit;
    this.challengeLayout = challengeLayout;
    this.starLayout = starLayout;
    this.cardView = cardView;
    this.labelLayout = labelLayout;
    this.challengeProgress = challengeProgress;
    this.starProgress = starProgress;
    this.challengeProgressSymbol = challengeProgressSymbol;
    this.challengeProgressSymbol2 = challengeProgressSymbol2;
    this.starProgressSymbol = starProgressSymbol;
    this.starProgressSymbol2 = starProgressSymbol2;
    this.challengeSymbol = challengeSymbol;
    this.starSymbol = starSymbol;
    this.challengeStatus = challengeStatus;
    this.starStatus = starStatus;
    this.progressLabel = progressLabel;
    this.line1 = line1;
    this.line2 = line2;
    this.mapStatus = mapStatus;
    this.nameText = nameText;
    this.peopleLabel = peopleLabel;
    this.tvPeople = tvPeople;
  }

  /**
   * Implementations store the value in showTag and request a rebind; a null value is permitted.
   */
  public abstract void setShowTag(@Nullable Boolean showTag);

  /**
   * Returns whatever the last setShowTag call stored, or null if none has run; each getter below
   * behaves the same way for its own field.
   */
  @Nullable
  public Boolean getShowTag() {
    return showTag;
  }

  public abstract void setShowChallenge(@Nullable Boolean showChallenge);

  @Nullable
  public Boolean getShowChallenge() {
    return showChallenge;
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

  public abstract void setShowStar(@Nullable Boolean showStar);

  @Nullable
  public Boolean getShowStar() {
    return showStar;
  }

  public abstract void setMission(@Nullable YQMap mission);

  @Nullable
  public YQMap getMission() {
    return mission;
  }

  public abstract void setShowLabel(@Nullable Boolean showLabel);

  @Nullable
  public Boolean getShowLabel() {
    return showLabel;
  }

  /**
   * Uses the process-wide default binding component from DataBindingUtil and delegates to the
   * four-argument overload.
   */
  @NonNull
  public static ItemMissionListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates item_mission_list_plan_b under root; with attachToRoot true the row is added to root,
   * otherwise root only supplies layout parameters.
   */
  @Deprecated
  @NonNull
  public static ItemMissionListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMissionListPlanBBinding>inflateInternal(inflater, R.layout.item_mission_list_plan_b, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned row is detached and carries no parent layout
   * parameters.
   */
  @NonNull
  public static ItemMissionListPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMissionListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMissionListPlanBBinding>inflateInternal(inflater, R.layout.item_mission_list_plan_b, null, false, component);
  }

  /**
   * Wraps a row view that is already inflated; the view must come from item_mission_list_plan_b,
   * because the layout id is what selects this binding type.
   */
  public static ItemMissionListPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMissionListPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the superclass returning the binding registered for this layout id.
    return (ItemMissionListPlanBBinding)bind(component, view, R.layout.item_mission_list_plan_b);
  }
}

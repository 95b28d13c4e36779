/*
 * Gives typed access to the views of the activity_mission_new_plan_c layout and to six
 * included-layout bindings, and holds two bindable values: mItem, a MapHomeClickHandler, and
 * mEnabled, a boxed Boolean. The getters return those fields directly. Setting them goes through
 * the abstract setItem and setEnabled, so a subclass decides how a new value is stored and how a
 * rebind is requested. The static inflate and bind overloads use the default component when none
 * is given, then pass the layout id to ViewDataBinding and cast the result to this type.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.base.view.YQNoPaddingTextView;
import com.zalravia.map.home.MapHomeClickHandler;

public abstract class ActivityMissionNewPlanCBinding extends ViewDataBinding {
  /**
   * The four plan containers share one type and are assigned by constructor position, so their
   * order must match the subclass's arguments.
   */
  @NonNull
  public final ConstraintLayout planAContainer;

  @NonNull
  public final ConstraintLayout planBContainer;

  @NonNull
  public final ConstraintLayout planCContainer;

  @NonNull
  public final ConstraintLayout planDContainer;

  /**
   * One of six nested bindings here, together with myMissionMockReminder, missionEmptyViewPlanC,
   * the plan A and plan B headers, and reciteEmptyViewPlanC; each wraps its own included layout.
   */
  @NonNull
  public final EmptyViewFailBinding emptyViewFail;

  /**
   * The guidelines are exposed as Guideline, so their positions can be read or changed at runtime
   * through that class.
   */
  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView ivFirst;

  @NonNull
  public final ImageView ivSecond;

  @NonNull
  public final ImageView ivThird;

  @NonNull
  public final LayoutMyMissionMockReminderBinding myMissionMockReminder;

  @NonNull
  public final Guideline guidelineEnd;

  /**
   * contentLinear and headerContainer are plain layout containers; nothing in this class writes to
   * them after the constructor.
   */
  @NonNull
  public final LinearLayout contentLinear;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final MissionEmptyViewPlanCBinding missionEmptyViewPlanC;

  @NonNull
  public final LayoutMissionPlanAHeaderBinding layoutMissionPlanAHeader;

  @NonNull
  public final LayoutMissionPlanBHeaderBinding layoutMissionPlanBHeader;

  /**
   * missionList and reciteList share the YQFullRecyclerView type and differ only in the slot the
   * subclass passes for each.
   */
  @NonNull
  public final YQFullRecyclerView missionList;

  @NonNull
  public final ScrollView missionScroll;

  @NonNull
  public final RadioButton rbMission;

  @NonNull
  public final RadioButton rbReciteThePlan;

  @NonNull
  public final ReciteEmptyViewPlanCBinding reciteEmptyViewPlanC;

  @NonNull
  public final YQFullRecyclerView reciteList;

  @NonNull
  public final SmartRefreshLayout refreshableView;

  @NonNull
  public final RadioGroup rgMyMissionTab;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final RelativeLayout rlReciteNew;

  @NonNull
  public final TextView tvTitle;

  /**
   * The label and value fields mix types: tvSubtitle, tvFifthLabel and tvFirstValue to
   * tvFourthValue are YQNoPaddingTextView, while the other labels and tvFifthValue are TextView.
   */
  @NonNull
  public final YQNoPaddingTextView tvSubtitle;

  @NonNull
  public final TextView tvFirstLabel;

  @NonNull
  public final TextView tvSecondLabel;

  @NonNull
  public final TextView tvThirdLabel;

  @NonNull
  public final TextView tvFourthLabel;

  @NonNull
  public final YQNoPaddingTextView tvFifthLabel;

  @NonNull
  public final TextView tvSixthLabel;

  @NonNull
  public final TextView tvSeventhLabel;

  @NonNull
  public final TextView tvEighthLabel;

  @NonNull
  public final TextView tvNinthLabel;

  /**
   * The three dividers are typed only as View, so only View methods are available on them without
   * a cast.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final YQNoPaddingTextView tvFirstValue;

  @NonNull
  public final YQNoPaddingTextView tvSecondValue;

  @NonNull
  public final YQNoPaddingTextView tvThirdValue;

  @NonNull
  public final YQNoPaddingTextView tvFourthValue;

  @NonNull
  public final TextView tvFifthValue;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerBottom;

  /**
   * Backing field for the item variable. It is written only through the subclass's setItem and is
   * null until that is called.
   */
  @Bindable
  protected MapHomeClickHandler mItem;

  /**
   * A boxed Boolean with three states: null before setEnabled is called, TRUE and FALSE. Unboxing
   * getEnabled() into a boolean throws NullPointerException while the value is null.
   */
  @Bindable
  protected Boolean mEnabled;

  /**
   * Each argument is assigned by position to the field with the same name. Many share a type
   * (Guideline, TextView, YQNoPaddingTextView, View), so swapping two in the subclass's call
   * compiles but binds the wrong views.
   */
  protected ActivityMissionNewPlanCBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout planAContainer, ConstraintLayout planBContainer,
      ConstraintLayout planCContainer, ConstraintLayout planDContainer,
      EmptyViewFailBinding emptyViewFail, Guideline guidelineTop, Guideline guidelineStart,
      ImageView ivFirst, ImageView ivSecond, ImageView ivThird,
      LayoutMyMissionMockReminderBinding myMissionMockReminder, Guideline guidelineEnd,
      LinearLayout contentLinear, ConstraintLayout headerContainer,
      MissionEmptyViewPlanCBinding missionEmptyViewPlanC,
      LayoutMissionPlanAHeaderBinding layoutMissionPlanAHeader,
      LayoutMissionPlanBHeaderBinding layoutMissionPlanBHeader, YQFullRecyclerView missionList,
      ScrollView missionScroll, RadioButton rbMission, RadioButton rbReciteThePlan,
      ReciteEmptyViewPlanCBinding reciteEmptyViewPlanC, YQFullRecyclerView reciteList,
      SmartRefreshLayout refreshableView, RadioGroup rgMyMissionTab, Guideline guidelineBottom,
      RelativeLayout rlReciteNew, TextView tvTitle, YQNoPaddingTextView tvSubtitle,
      TextView tvFirstLabel, TextView tvSecondLabel, TextView tvThirdLabel, TextView tvFourthLabel,
      YQNoPaddingTextView tvFifthLabel, TextView tvSixthLabel, TextView tvSeventhLabel,
      TextView tvEighthLabel, TextView tvNinthLabel, View dividerTop,
      YQNoPaddingTextView tvFirstValue, YQNoPaddingTextView tvSecondValue,
      YQNoPaddingTextView tvThirdValue, YQNoPaddingTextView tvFourthValue, TextView tvFifthValue,
      View dividerMiddle, View dividerBottom) {
    // The base constructor receives the component, the root and the observed-field count before
    // any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.planAContainer = planAContainer;
    this.planBContainer = planBContainer;
    this.planCContainer = planCContainer;
    this.planDContainer = planDContainer;
    this.emptyViewFail = emptyViewFail;
    this.guidelineTop = guidelineTop;
    this.guidelineStart = guidelineStart;
    this.ivFirst = ivFirst;
    this.ivSecond = ivSecond;
    this.ivThird = ivThird;
    this.myMissionMockReminder = myMissionMockReminder;
    this.guidelineEnd = guidelineEnd;
    this.contentLinear = contentLinear;
    this.headerContainer = headerContainer;
    this.missionEmptyViewPlanC = missionEmptyViewPlanC;
    this.layoutMissionPlanAHeader = layoutMissionPlanAHeader;
    this.layoutMissionPlanBHeader = layoutMissionPlanBHeader;
    this.missionList = missionList;
    this.missionScroll = missionScroll;
    this.rbMission = rbMission;
    this.rbReciteThePlan = rbReciteThePlan;
    this.reciteEmptyViewPlanC = reciteEmptyViewPlanC;
    this.reciteList = reciteList;
    this.refreshableView = refreshableView;
    this.rgMyMissionTab = rgMyMissionTab;
    this.guidelineBottom = guidelineBottom;
    this.rlReciteNew = rlReciteNew;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvFirstLabel = tvFirstLabel;
    this.tvSecondLabel = tvSecondLabel;
    this.tvThirdLabel = tvThirdLabel;
    this.tvFourthLabel = tvFourthLabel;
    this.tvFifthLabel = tvFifthLabel;
    this.tvSixthLabel = tvSixthLabel;
    this.tvSeventhLabel = tvSeventhLabel;
    this.tvEighthLabel = tvEighthLabel;
    this.tvNinthLabel = tvNinthLabel;
    this.dividerTop = dividerTop;
    this.tvFirstValue = tvFirstValue;
    this.tvSecondValue = tvSecondValue;
    this.tvThirdValue = tvThirdValue;
    this.tvFourthValue = tvFourthValue;
    this.tvFifthValue = tvFifthValue;
    this.dividerMiddle = dividerMiddle;
    this.dividerBottom = dividerBottom;
  }

  /**
   * Left to the subclass, which is where mItem is written and any rebind is requested.
   */
  public abstract void setItem(@Nullable MapHomeClickHandler item);

  @Nullable
  public MapHomeClickHandler getItem() {
    return mItem;
  }

  /**
   * Takes a nullable Boolean, so null is accepted and later returned as it is by getEnabled.
   */
  public abstract void setEnabled(@Nullable Boolean enabled);

  @Nullable
  public Boolean getEnabled() {
    return mEnabled;
  }

  @NonNull
  public static ActivityMissionNewPlanCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMissionNewPlanCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent and no attachment, so the root's layout_* attributes are not applied until it is
    // added to a container.
    return (ActivityMissionNewPlanCBinding)ViewDataBinding.inflateInternal(inflater, com.zalravia.R.layout.activity_mission_new_plan_c, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMissionNewPlanCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same default-component fallback, with the parent and the attach choice left to the caller.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMissionNewPlanCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // A non-null parent supplies the root's LayoutParams; with attachToParent true the root is
    // also added to it.
    return (ActivityMissionNewPlanCBinding)ViewDataBinding.inflateInternal(inflater, com.zalravia.R.layout.activity_mission_new_plan_c, parent, attachToParent, bindingComponent);
  }

  public static ActivityMissionNewPlanCBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityMissionNewPlanCBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view is expected to be the root of activity_mission_new_plan_c. The result is cast to
    // this abstract type, so callers only see the fields and accessors declared here.
    return (ActivityMissionNewPlanCBinding)bind(bindingComponent, view, com.zalravia.R.layout.activity_mission_new_plan_c);
  }
}

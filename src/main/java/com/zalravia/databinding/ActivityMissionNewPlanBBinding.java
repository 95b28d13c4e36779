/*
 * Gives typed access to the views and included-layout bindings of the activity_mission_new_plan_b
 * layout, and offers static factories that either inflate that layout or attach to a view that is
 * already inflated. Each short overload picks up DataBindingUtil's default component and passes it
 * to the overload that takes an Object. That overload hands the layout id to ViewDataBinding and
 * casts the result to this type. The class is abstract: a concrete subclass finds each view and
 * passes it into the constructor, and the final fields then stay fixed for the life of the
 * binding.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalravia.R;
import com.zalravia.base.view.YQFullRecyclerView;

public abstract class ActivityMissionNewPlanBBinding extends ViewDataBinding {
  /**
   * Five fields hold nested bindings for included layouts rather than plain views; the concrete
   * subclass forwards invalidation, rebinding and the lifecycle owner to each of them.
   */
  @NonNull
  public final EmptyViewFailBinding emptyViewFail;

  @NonNull
  public final ImageView ivReciteNew;

  @NonNull
  public final ImageView ivRenew;

  @NonNull
  public final LayoutMyMissionMockReminderBinding myMissionMockReminder;

  @NonNull
  public final MissionEmptyViewPlanBBinding missionEmptyViewPlanB;

  @NonNull
  public final LayoutMissionHeaderBinding layoutMissionHeader;

  /**
   * missionList and reciteList have the same type, so only the slot that the subclass passes for
   * each one tells them apart.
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
  public final ReciteEmptyViewPlanBBinding reciteEmptyViewPlanB;

  @NonNull
  public final YQFullRecyclerView reciteList;

  @NonNull
  public final SmartRefreshLayout refreshableView;

  @NonNull
  public final RadioGroup rgMyMissionTab;

  @NonNull
  public final RelativeLayout rlReciteNew;

  @NonNull
  public final TextView tvReciteNew;

  @NonNull
  public final TextView tvRightMenu;

  /**
   * _localFieldCount sets the size of the base class's table of observed fields. The concrete
   * subclass passes 5, one slot for each included binding it listens to.
   */
  protected ActivityMissionNewPlanBBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EmptyViewFailBinding emptyViewFail, ImageView ivReciteNew,
      ImageView ivRenew, LayoutMyMissionMockReminderBinding myMissionMockReminder,
      MissionEmptyViewPlanBBinding missionEmptyViewPlanB,
      LayoutMissionHeaderBinding layoutMissionHeader, YQFullRecyclerView missionList,
      ScrollView missionScroll, RadioButton rbMission, RadioButton rbReciteThePlan,
      ReciteEmptyViewPlanBBinding reciteEmptyViewPlanB, YQFullRecyclerView reciteList,
      SmartRefreshLayout refreshableView, RadioGroup rgMyMissionTab, RelativeLayout rlReciteNew,
      TextView tvReciteNew, TextView tvRightMenu) {
    // Fields are assigned by parameter position. Several arguments share a type, such as the two
    // RadioButtons or the two TextViews, so swapping them in the subclass's call still compiles
    // but binds the wrong views.
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyViewFail = emptyViewFail;
    this.ivReciteNew = ivReciteNew;
    this.ivRenew = ivRenew;
    this.myMissionMockReminder = myMissionMockReminder;
    this.missionEmptyViewPlanB = missionEmptyViewPlanB;
    this.layoutMissionHeader = layoutMissionHeader;
    this.missionList = missionList;
    this.missionScroll = missionScroll;
    this.rbMission = rbMission;
    this.rbReciteThePlan = rbReciteThePlan;
    this.reciteEmptyViewPlanB = reciteEmptyViewPlanB;
    this.reciteList = reciteList;
    this.refreshableView = refreshableView;
    this.rgMyMissionTab = rgMyMissionTab;
    this.rlReciteNew = rlReciteNew;
    this.tvReciteNew = tvReciteNew;
    this.tvRightMenu = tvRightMenu;
  }

  @NonNull
  public static ActivityMissionNewPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component is registered globally through DataBindingUtil; nothing needs to be
    // registered for this to work.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMissionNewPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attachToParent false, the root is not attached to anything and its
    // layout_* attributes are not applied until it is added to a container.
    return (ActivityMissionNewPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_mission_new_plan_b, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMissionNewPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same default-component fallback as the single-argument inflate, but the caller chooses the
    // parent and whether to attach.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMissionNewPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // A non-null parent supplies the LayoutParams for the root; with attachToParent true the root
    // is also added to that parent.
    return (ActivityMissionNewPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_mission_new_plan_b, parent, attachToParent, bindingComponent);
  }

  public static ActivityMissionNewPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityMissionNewPlanBBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Delegates to ViewDataBinding's protected static bind with this layout id; the view is
    // expected to be the root of activity_mission_new_plan_b, and the result is cast to this
    // abstract type.
    return (ActivityMissionNewPlanBBinding)bind(bindingComponent, view, R.layout.activity_mission_new_plan_b);
  }
}

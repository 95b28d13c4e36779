/*
 * Holds typed references to the views of the activity_user_error_knowledge_plan_b layout, so
 * callers reach them as fields instead of looking them up by id. The static inflate methods build
 * the view tree from that layout, and the bind methods wrap a view that already exists. Both paths
 * go through ViewDataBinding, which returns the concrete subclass that the data binding library
 * picks for this layout. That subclass's constructor calls the protected constructor here, which
 * stores each view once in a final field. The class declares no bindable variables, so its only
 * job is view lookup.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zalravia.R;
import com.zalravia.base.view.YQCustomListView;
import com.zalravia.base.view.YQErrorSetRangeChoiceView;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.login.moduleSplash.YQLoginTipView;

/**
 * Callers hold this abstract type; the subclass returned by inflate and bind supplies the
 * dirty-flag state and the rebinding steps.
 */
public abstract class ActivityUserErrorKnowledgePlanBBinding extends ViewDataBinding {

  /**
   * Every view field below is final and assigned exactly once, in the constructor, so a binding
   * never switches to a different view.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView bottomView;

  @NonNull
  public final ConstraintLayout clErrorView;

  @NonNull
  public final ConstraintLayout clReview;

  @NonNull
  public final ConstraintLayout clTodayData;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final YQErrorSetRangeChoiceView errorRangeView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final YQCustomListView listView;

  @NonNull
  public final LinearLayout llExportBottom;

  @NonNull
  public final LinearLayout llExportParentBottom;

  @NonNull
  public final YQLoginTipView loginTipView;

  @NonNull
  public final RelativeLayout rlErrorRoot;

  @NonNull
  public final RelativeLayout rlErrorTitle;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvErrorQuestionManage;

  @NonNull
  public final TextView tvExportDiamond;

  @NonNull
  public final TextView tvExportLimit;

  @NonNull
  public final TextView tvExportNumber;

  @NonNull
  public final TextView tvMistakeCount;

  @NonNull
  public final TextView tvMyMistake;

  @NonNull
  public final TextView tvReview;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTodayMistake;

  @NonNull
  public final TextView tvTodayMistakeCount;

  @NonNull
  public final View viewCenterLine;

  @NonNull
  public final YQVipStatusViewNew viewVipOpen;

  @NonNull
  public final YQVipStatusViewNew viewVipStatus;

  /**
   * Receives the views in the order the subclass resolves them from its bindings array.
   * _localFieldCount is the number of observed sources that ViewDataBinding tracks for the
   * subclass, and the subclass for this layout passes 0.
   */
  protected ActivityUserErrorKnowledgePlanBBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, TextView bottomView, ConstraintLayout clErrorView,
      ConstraintLayout clReview, ConstraintLayout clTodayData, CoordinatorLayout coordinatorLayout,
      RelativeLayout emptyView, YQErrorSetRangeChoiceView errorRangeView, ImageView ivBack,
      YQCustomListView listView, LinearLayout llExportBottom, LinearLayout llExportParentBottom,
      YQLoginTipView loginTipView, RelativeLayout rlErrorRoot, RelativeLayout rlErrorTitle,
      NestedScrollView scrollView, TextView tvErrorQuestionManage, TextView tvExportDiamond,
      TextView tvExportLimit, TextView tvExportNumber, TextView tvMistakeCount,
      TextView tvMyMistake, TextView tvReview, TextView tvTitle, TextView tvTodayMistake,
      TextView tvTodayMistakeCount, View viewCenterLine, YQVipStatusViewNew viewVipOpen,
      YQVipStatusViewNew viewVipStatus) {
    // The superclass records the component and the root before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bottomView = bottomView;
    this.clErrorView = clErrorView;
    this.clReview = clReview;
    this.clTodayData = clTodayData;
    this.coordinatorLayout = coordinatorLayout;
    this.emptyView = emptyView;
    this.errorRangeView = errorRangeView;
    this.ivBack = ivBack;
    this.listView = listView;
    this.llExportBottom = llExportBottom;
    this.llExportParentBottom = llExportParentBottom;
    this.loginTipView = loginTipView;
    this.rlErrorRoot = rlErrorRoot;
    this.rlErrorTitle = rlErrorTitle;
    this.scrollView = scrollView;
    this.tvErrorQuestionManage = tvErrorQuestionManage;
    this.tvExportDiamond = tvExportDiamond;
    this.tvExportLimit = tvExportLimit;
    this.tvExportNumber = tvExportNumber;
    this.tvMistakeCount = tvMistakeCount;
    this.tvMyMistake = tvMyMistake;
    this.tvReview = tvReview;
    this.tvTitle = tvTitle;
    this.tvTodayMistake = tvTodayMistake;
    this.tvTodayMistakeCount = tvTodayMistakeCount;
    this.viewCenterLine = viewCenterLine;
    this.viewVipOpen = viewVipOpen;
    this.viewVipStatus = viewVipStatus;
  }

  /**
   * Inflates with no parent container, so the root's layout params are not resolved against one.
   * It delegates with the default component, which is null unless one has been set.
   */
  @NonNull
  public static ActivityUserErrorKnowledgePlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * parent supplies layout params for the new root view, and attachToParent decides whether that
   * root is also added to parent.
   */
  @NonNull
  public static ActivityUserErrorKnowledgePlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form. Both pass the fixed
   * activity_user_error_knowledge_plan_b resource to inflateInternal.
   */
  @Deprecated
  @NonNull
  public static ActivityUserErrorKnowledgePlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserErrorKnowledgePlanBBinding>inflateInternal(inflater, R.layout.activity_user_error_knowledge_plan_b, parent, attachToParent, component);
  }

  /**
   * Behaves like the four-argument form with a null parent and no attachment.
   */
  @Deprecated
  @NonNull
  public static ActivityUserErrorKnowledgePlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserErrorKnowledgePlanBBinding>inflateInternal(inflater, R.layout.activity_user_error_knowledge_plan_b, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_user_error_knowledge_plan_b instead of
   * creating a new tree, using the default component.
   */
  public static ActivityUserErrorKnowledgePlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserErrorKnowledgePlanBBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library mapping this layout id to a subclass of this type.
    return (ActivityUserErrorKnowledgePlanBBinding)bind(component, view, R.layout.activity_user_error_knowledge_plan_b);
  }
}

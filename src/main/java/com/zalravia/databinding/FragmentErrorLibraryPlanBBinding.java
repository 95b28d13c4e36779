/*
 * Holds the views of fragment_error_library_plan_b as final fields and builds the binding through
 * inflate or bind, each of which resolves R.layout.fragment_error_library_plan_b. The no-argument
 * forms fill in DataBindingUtil's default component, and the component forms call the shared
 * ViewDataBinding helpers. There is no bindable variable, so the type only gives typed access to
 * the views and the included layout.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQErrorRangeChoiceView;
import com.zalravia.base.view.YQVipStatusViewNew;

/**
 * Holds the views of fragment_error_library_plan_b: the error counts card, the range filter, the
 * grouped error list and the export bar.
 */
public abstract class FragmentErrorLibraryPlanBBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clReview;

  @NonNull
  public final ConstraintLayout clTopCard;

  @NonNull
  public final ExpandableListView elvErrorList;

  /**
   * The range filter above the grouped error list.
   */
  @NonNull
  public final YQErrorRangeChoiceView errorRangeChoiceView;

  @NonNull
  public final LinearLayout layoutEmpty;

  /**
   * A child binding for the included layout_no_network rather than a view; its root lives inside
   * this layout, and its bindings run with the parent's.
   */
  @NonNull
  public final LayoutNoNetworkBinding layoutNoNetwork;

  @NonNull
  public final LinearLayout llErrorList;

  @NonNull
  public final LinearLayout llExportBottom;

  @NonNull
  public final LinearLayout llTodayError;

  @NonNull
  public final RelativeLayout rlExportBottom;

  @NonNull
  public final TextView tvAddCount;

  @NonNull
  public final TextView tvErrorQuestionExport;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvExportCost;

  @NonNull
  public final TextView tvExportTip;

  @NonNull
  public final TextView tvTodayCount;

  @NonNull
  public final TextView tvTotalCount;

  /**
   * vipOpenView and vipTakeEffectView share the same view type, so their field names are what tell
   * them apart.
   */
  @NonNull
  public final YQVipStatusViewNew vipOpenView;

  @NonNull
  public final YQVipStatusViewNew vipTakeEffectView;

  /**
   * The local field count is given by the subclass, and the views come in this parameter order;
   * the subclass reorders its slot array to match.
   */
  protected FragmentErrorLibraryPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clReview,
      ConstraintLayout clTopCard,
      ExpandableListView elvErrorList,
      YQErrorRangeChoiceView errorRangeChoiceView,
      LinearLayout layoutEmpty,
      LayoutNoNetworkBinding layoutNoNetwork,
      LinearLayout llErrorList,
      LinearLayout llExportBottom,
      LinearLayout llTodayError,
      RelativeLayout rlExportBottom,
      TextView tvAddCount,
      TextView tvErrorQuestionExport,
      TextView tvExport,
      TextView tvExportCost,
      TextView tvExportTip,
      TextView tvTodayCount,
      TextView tvTotalCount,
      YQVipStatusViewNew vipOpenView,
      YQVipStatusViewNew vipTakeEffectView) {
    // The base constructor runs first, so the fields below are assigned only after the binding is
    // registered with its root.
    super(_bindingComponent, _root, _localFieldCount);
    this.clReview = clReview;
    this.clTopCard = clTopCard;
    this.elvErrorList = elvErrorList;
    this.errorRangeChoiceView = errorRangeChoiceView;
    this.layoutEmpty = layoutEmpty;
    this.layoutNoNetwork = layoutNoNetwork;
    this.llErrorList = llErrorList;
    this.llExportBottom = llExportBottom;
    this.llTodayError = llTodayError;
    this.rlExportBottom = rlExportBottom;
    this.tvAddCount = tvAddCount;
    this.tvErrorQuestionExport = tvErrorQuestionExport;
    this.tvExport = tvExport;
    this.tvExportCost = tvExportCost;
    this.tvExportTip = tvExportTip;
    this.tvTodayCount = tvTodayCount;
    this.tvTotalCount = tvTotalCount;
    this.vipOpenView = vipOpenView;
    this.vipTakeEffectView = vipTakeEffectView;
  }

  @NonNull
  public static FragmentErrorLibraryPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component, which DataBindingUtil holds globally; a null root with
    // attachToRoot false gives a detached view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentErrorLibraryPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; with attachToRoot true the root
    // view is added to root.
    return ViewDataBinding.<FragmentErrorLibraryPlanBBinding>inflateInternal(inflater, R.layout.fragment_error_library_plan_b, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentErrorLibraryPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root view's layout parameters are not taken from a container and
    // the caller must add the view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentErrorLibraryPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The null root and false attach are fixed here, matching the one-argument inflate.
    return ViewDataBinding.<FragmentErrorLibraryPlanBBinding>inflateInternal(inflater, R.layout.fragment_error_library_plan_b, null, false, component);
  }

  public static FragmentErrorLibraryPlanBBinding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_error_library_plan_b, since the layout id
    // passed on is that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentErrorLibraryPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the result belongs to this layout, which holds because the same layout id
    // is passed in.
    return (FragmentErrorLibraryPlanBBinding)bind(component, view, R.layout.fragment_error_library_plan_b);
  }
}

/*
 * Binds mission_empty_view_plan_c, whose root is a ConstraintLayout, to rootLayout, emptyText and
 * addMapText. The inflate and bindView methods follow the same pattern as the other empty-view
 * bindings, each short overload supplying DataBindingUtil's default component to a deprecated
 * twin. A subclass supplies the views through the protected constructor.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class MissionEmptyViewPlanCBinding extends ViewDataBinding {
  /**
   * Typed ConstraintLayout, unlike the LinearLayout roots of the other empty-view bindings, so
   * code shared across them must go through View.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView addMapText;

  protected MissionEmptyViewPlanCBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView emptyText, TextView addMapText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.emptyText = emptyText;
    this.addMapText = addMapText;
  }

  @NonNull
  public static MissionEmptyViewPlanCBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissionEmptyViewPlanCBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: no parent and no attach, so the returned root still needs adding to a
    // container.
    return ViewDataBinding.<MissionEmptyViewPlanCBinding>inflateInternal(inflater, R.layout.mission_empty_view_plan_c, null, false, component);
  }

  @NonNull
  public static MissionEmptyViewPlanCBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissionEmptyViewPlanCBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true adds the inflated view to root.
    return ViewDataBinding.<MissionEmptyViewPlanCBinding>inflateInternal(inflater, R.layout.mission_empty_view_plan_c, root, attachToRoot, component);
  }

  public static MissionEmptyViewPlanCBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MissionEmptyViewPlanCBinding bindView(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view was inflated from mission_empty_view_plan_c.
    return (MissionEmptyViewPlanCBinding)bind(component, view, R.layout.mission_empty_view_plan_c);
  }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the root of recite_empty_view_plan_c, shown when there is no recite plan.
 */
public abstract class ReciteEmptyViewPlanCBinding extends ViewDataBinding {
  protected ReciteEmptyViewPlanCBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ReciteEmptyViewPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ReciteEmptyViewPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReciteEmptyViewPlanCBinding>inflateInternal(inflater, R.layout.recite_empty_view_plan_c, root, attachToRoot, component);
  }

  @NonNull
  public static ReciteEmptyViewPlanCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ReciteEmptyViewPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ReciteEmptyViewPlanCBinding>inflateInternal(inflater, R.layout.recite_empty_view_plan_c, null, false, component);
  }

  public static ReciteEmptyViewPlanCBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ReciteEmptyViewPlanCBinding bind(@NonNull View view, @Nullable Object component) {
    return (ReciteEmptyViewPlanCBinding)bind(component, view, R.layout.recite_empty_view_plan_c);
  }
}

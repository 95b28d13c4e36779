/*
 * Declares the binding for item_speed_list_plan_b, exposing a text view named exam and a line view
 * named examLine. Static helpers inflate the layout or attach to an existing view, and it has no
 * bindable variables. Overloads without a component argument pass DataBindingUtil's default
 * component. The inflate paths end in ViewDataBinding.inflateInternal with this layout's id, and
 * bind ends in ViewDataBinding.bind.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemSpeedListPlanBBinding extends ViewDataBinding {
  @NonNull
  public final TextView exam;

  @NonNull
  public final View examLine;

  /**
   * Keeps the two views the subclass reads from its slots; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected ItemSpeedListPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView exam, View examLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exam = exam;
    this.examLine = examLine;
  }

  @NonNull
  public static ItemSpeedListPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the component overload, so nothing is given a parent or attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSpeedListPlanBBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters, and the root joins it only if attachToParent is true.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSpeedListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (ItemSpeedListPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_speed_list_plan_b, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ItemSpeedListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ItemSpeedListPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_speed_list_plan_b, null, false, bindingComponent);
  }

  public static ItemSpeedListPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSpeedListPlanBBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps a view already inflated from item_speed_list_plan_b.
    return (ItemSpeedListPlanBBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.item_speed_list_plan_b);
  }
}

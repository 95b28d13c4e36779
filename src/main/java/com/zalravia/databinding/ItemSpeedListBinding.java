/*
 * Declares the binding for item_speed_list, exposing a text view and a line view. Static helpers
 * inflate the layout or attach to an existing view. It has no bindable variables. Helpers without
 * a component argument pass DataBindingUtil's default component, and each inflate path ends in
 * ViewDataBinding.inflateInternal with the layout id.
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

public abstract class ItemSpeedListBinding extends ViewDataBinding {
  @NonNull
  public final TextView exam;

  @NonNull
  public final View examLine;

  /**
   * Keeps the views the subclass finds by id; _localFieldCount is passed straight to
   * ViewDataBinding.
   */
  protected ItemSpeedListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView exam, View examLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exam = exam;
    this.examLine = examLine;
  }

  @NonNull
  public static ItemSpeedListBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the component overload, which passes no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSpeedListBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters, and the root is added to it only when attachToParent is
    // true.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSpeedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (ItemSpeedListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_speed_list, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ItemSpeedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ItemSpeedListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_speed_list, null, false, bindingComponent);
  }

  public static ItemSpeedListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSpeedListBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps an already inflated item_speed_list view instead of inflating a new one.
    return (ItemSpeedListBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.item_speed_list);
  }
}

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

/**
 * Holds the views of layout_switch_line_item, one playback line choice.
 */
public abstract class LayoutSwitchLineItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView switchLineText;

  protected LayoutSwitchLineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView switchLineText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchLineText = switchLineText;
  }

  @NonNull
  public static LayoutSwitchLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutSwitchLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSwitchLineItemBinding>inflateInternal(inflater, R.layout.layout_switch_line_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSwitchLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutSwitchLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutSwitchLineItemBinding>inflateInternal(inflater, R.layout.layout_switch_line_item, null, false, component);
  }

  public static LayoutSwitchLineItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutSwitchLineItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutSwitchLineItemBinding)bind(component, view, R.layout.layout_switch_line_item);
  }
}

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
 * Holds the views of layout_home_load_error, the load failure notice with its retry button.
 */
public abstract class LayoutHomeLoadErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView retryButton;

  protected LayoutHomeLoadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retryButton = retryButton;
  }

  @NonNull
  public static LayoutHomeLoadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutHomeLoadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutHomeLoadErrorBinding>inflateInternal(inflater, R.layout.layout_home_load_error, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHomeLoadErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutHomeLoadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutHomeLoadErrorBinding>inflateInternal(inflater, R.layout.layout_home_load_error, null, false, component);
  }

  public static LayoutHomeLoadErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutHomeLoadErrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutHomeLoadErrorBinding)bind(component, view, R.layout.layout_home_load_error);
  }
}

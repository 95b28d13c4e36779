/*
 * Declares the typed binding for the layout_video_more layout. It exposes the nested bindings of
 * its two included sections, horizontal and vertical, as final fields. Every static inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.layout_video_more, and uses DataBindingUtil's default component when the caller gives
 * none. LayoutVideoMoreBindingImpl resolves the nested bindings and passes them up through the
 * constructor.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutVideoMoreBinding extends ViewDataBinding {
  @NonNull
  public final LayoutVideoHorizontalMoreBinding horizontalMoreLayout;

  @NonNull
  public final LayoutVideoVerticalMoreBinding verticalMoreLayout;

  /**
   * _localFieldCount goes unchanged to ViewDataBinding; LayoutVideoMoreBindingImpl passes 2, one
   * observed slot per nested binding.
   */
  protected LayoutVideoMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutVideoHorizontalMoreBinding horizontalMoreLayout,
      LayoutVideoVerticalMoreBinding verticalMoreLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalMoreLayout = horizontalMoreLayout;
    this.verticalMoreLayout = verticalMoreLayout;
  }

  @NonNull
  public static LayoutVideoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates through the (inflater, component) overload, which inflates with a null parent and
    // attachToRoot false, so the returned root view has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutVideoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The downcast holds only when the layout resource resolves to a binding of this type;
    // otherwise ClassCastException is thrown here.
    return (LayoutVideoMoreBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_more, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutVideoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LayoutVideoMoreBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_more, null, false, component);
  }

  public static LayoutVideoMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoMoreBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view tree that is already inflated instead of inflating a new one, so the view must
    // be the root of layout_video_more.
    return (LayoutVideoMoreBinding)ViewDataBinding.bind(component, view, R.layout.layout_video_more);
  }
}

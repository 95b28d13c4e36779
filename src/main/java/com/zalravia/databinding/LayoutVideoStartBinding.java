/*
 * Exposes the single root FrameLayout of layout_video_start, along with static factories that
 * inflate that layout or bind an existing view. The shorter overloads fill in DataBindingUtil's
 * default component and delegate to the Object-typed versions. Those call inflateInternal or bind
 * with R.layout.layout_video_start. The constructor stores the root view once, and callers get
 * back this abstract type.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutVideoStartBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * The root itself is the only view field, so no child ids take part in binding.
   */
  protected LayoutVideoStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static LayoutVideoStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false returns the inflated root unattached, and the caller
    // must place it.
    return androidx.databinding.ViewDataBinding.<LayoutVideoStartBinding>inflateInternal(inflater, R.layout.layout_video_start, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutVideoStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // A non-null root supplies layout params; attachToRoot decides whether the view is also added
    // to it.
    return androidx.databinding.ViewDataBinding.<LayoutVideoStartBinding>inflateInternal(inflater, R.layout.layout_video_start, root, attachToRoot, bindingComponent);
  }

  public static LayoutVideoStartBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutVideoStartBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Uses the layout id to build the binding for a view tree already inflated from
    // layout_video_start.
    return (LayoutVideoStartBinding)bind(bindingComponent, view, R.layout.layout_video_start);
  }
}

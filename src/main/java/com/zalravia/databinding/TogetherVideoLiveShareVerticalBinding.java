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
 * Holds the root of together_video_live_share_vertical, the portrait share panel of a live lesson.
 */
public abstract class TogetherVideoLiveShareVerticalBinding extends ViewDataBinding {
  protected TogetherVideoLiveShareVerticalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TogetherVideoLiveShareVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static TogetherVideoLiveShareVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TogetherVideoLiveShareVerticalBinding>inflateInternal(inflater, R.layout.together_video_live_share_vertical, root, attachToRoot, component);
  }

  @NonNull
  public static TogetherVideoLiveShareVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static TogetherVideoLiveShareVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<TogetherVideoLiveShareVerticalBinding>inflateInternal(inflater, R.layout.together_video_live_share_vertical, null, false, component);
  }

  public static TogetherVideoLiveShareVerticalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static TogetherVideoLiveShareVerticalBinding bind(@NonNull View view, @Nullable Object component) {
    return (TogetherVideoLiveShareVerticalBinding)bind(component, view, R.layout.together_video_live_share_vertical);
  }
}

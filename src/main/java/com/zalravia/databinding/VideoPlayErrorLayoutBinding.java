package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of video_play_error_layout, shown when playback fails.
 */
public abstract class VideoPlayErrorLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View centerLine;

  @NonNull
  public final ImageView errorBack;

  @NonNull
  public final TextView errorCode;

  @NonNull
  public final TextView errorContent;

  @NonNull
  public final TextView errorFeedback;

  @NonNull
  public final TextView errorRefresh;

  protected VideoPlayErrorLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View centerLine,
      ImageView errorBack,
      TextView errorCode,
      TextView errorContent,
      TextView errorFeedback,
      TextView errorRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerLine = centerLine;
    this.errorBack = errorBack;
    this.errorCode = errorCode;
    this.errorContent = errorContent;
    this.errorFeedback = errorFeedback;
    this.errorRefresh = errorRefresh;
  }

  @NonNull
  public static VideoPlayErrorLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static VideoPlayErrorLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoPlayErrorLayoutBinding>inflateInternal(inflater, R.layout.video_play_error_layout, root, attachToRoot, component);
  }

  @NonNull
  public static VideoPlayErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoPlayErrorLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VideoPlayErrorLayoutBinding>inflateInternal(inflater, R.layout.video_play_error_layout, null, false, component);
  }

  public static VideoPlayErrorLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static VideoPlayErrorLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoPlayErrorLayoutBinding)bind(component, view, R.layout.video_play_error_layout);
  }
}

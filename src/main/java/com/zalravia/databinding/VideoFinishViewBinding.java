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
 * Holds the views of video_finish_view, shown when playback ends.
 */
public abstract class VideoFinishViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivErrorBack;

  @NonNull
  public final TextView tvFinishContent;

  @NonNull
  public final TextView tvLeftView;

  @NonNull
  public final TextView tvRightView;

  @NonNull
  public final View viewCenterLine;

  protected VideoFinishViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivErrorBack,
      TextView tvFinishContent,
      TextView tvLeftView,
      TextView tvRightView,
      View viewCenterLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivErrorBack = ivErrorBack;
    this.tvFinishContent = tvFinishContent;
    this.tvLeftView = tvLeftView;
    this.tvRightView = tvRightView;
    this.viewCenterLine = viewCenterLine;
  }

  @NonNull
  public static VideoFinishViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static VideoFinishViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoFinishViewBinding>inflateInternal(inflater, R.layout.video_finish_view, root, attachToRoot, component);
  }

  @NonNull
  public static VideoFinishViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoFinishViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VideoFinishViewBinding>inflateInternal(inflater, R.layout.video_finish_view, null, false, component);
  }

  public static VideoFinishViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static VideoFinishViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoFinishViewBinding)bind(component, view, R.layout.video_finish_view);
  }
}

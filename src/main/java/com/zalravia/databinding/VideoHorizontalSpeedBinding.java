package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of video_horizontal_speed, the landscape speed list.
 */
public abstract class VideoHorizontalSpeedBinding extends ViewDataBinding {
  @NonNull
  public final View landscapeHorizontalSpeedEmpty;

  @NonNull
  public final ListView lightHorizontalSpeedList;

  protected VideoHorizontalSpeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View landscapeHorizontalSpeedEmpty,
      ListView lightHorizontalSpeedList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.landscapeHorizontalSpeedEmpty = landscapeHorizontalSpeedEmpty;
    this.lightHorizontalSpeedList = lightHorizontalSpeedList;
  }

  @NonNull
  public static VideoHorizontalSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static VideoHorizontalSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoHorizontalSpeedBinding>inflateInternal(inflater, R.layout.video_horizontal_speed, root, attachToRoot, component);
  }

  @NonNull
  public static VideoHorizontalSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoHorizontalSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VideoHorizontalSpeedBinding>inflateInternal(inflater, R.layout.video_horizontal_speed, null, false, component);
  }

  public static VideoHorizontalSpeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static VideoHorizontalSpeedBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoHorizontalSpeedBinding)bind(component, view, R.layout.video_horizontal_speed);
  }
}

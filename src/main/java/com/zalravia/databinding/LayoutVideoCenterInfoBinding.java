package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of layout_video_center_info: the seek direction and times shown while dragging,
 * and the volume and brightness panel.
 */
public abstract class LayoutVideoCenterInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSeekDirection;

  @NonNull
  public final DialogVolumeBrightnessBinding layoutVolume;

  @NonNull
  public final LinearLayout llCenterProgress;

  @NonNull
  public final LinearLayout llCenterSeek;

  @NonNull
  public final TextView tvCenterProgressTime;

  @NonNull
  public final TextView tvCenterTime;

  @NonNull
  public final TextView tvCenterTotalTime;

  protected LayoutVideoCenterInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSeekDirection,
      DialogVolumeBrightnessBinding layoutVolume,
      LinearLayout llCenterProgress,
      LinearLayout llCenterSeek,
      TextView tvCenterProgressTime,
      TextView tvCenterTime,
      TextView tvCenterTotalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSeekDirection = ivSeekDirection;
    this.layoutVolume = layoutVolume;
    this.llCenterProgress = llCenterProgress;
    this.llCenterSeek = llCenterSeek;
    this.tvCenterProgressTime = tvCenterProgressTime;
    this.tvCenterTime = tvCenterTime;
    this.tvCenterTotalTime = tvCenterTotalTime;
  }

  @NonNull
  public static LayoutVideoCenterInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutVideoCenterInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutVideoCenterInfoBinding>inflateInternal(inflater, R.layout.layout_video_center_info, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutVideoCenterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoCenterInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutVideoCenterInfoBinding>inflateInternal(inflater, R.layout.layout_video_center_info, null, false, component);
  }

  public static LayoutVideoCenterInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutVideoCenterInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutVideoCenterInfoBinding)bind(component, view, R.layout.layout_video_center_info);
  }
}

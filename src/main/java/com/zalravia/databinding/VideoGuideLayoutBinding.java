package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of video_guide_layout, the first-play guide in portrait and landscape.
 */
public abstract class VideoGuideLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView guideLandSpace;

  @NonNull
  public final RelativeLayout guideLayout;

  @NonNull
  public final ImageView guidePortrait;

  protected VideoGuideLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView guideLandSpace,
      RelativeLayout guideLayout,
      ImageView guidePortrait) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideLandSpace = guideLandSpace;
    this.guideLayout = guideLayout;
    this.guidePortrait = guidePortrait;
  }

  @NonNull
  public static VideoGuideLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static VideoGuideLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoGuideLayoutBinding>inflateInternal(inflater, R.layout.video_guide_layout, root, attachToRoot, component);
  }

  @NonNull
  public static VideoGuideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoGuideLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VideoGuideLayoutBinding>inflateInternal(inflater, R.layout.video_guide_layout, null, false, component);
  }

  public static VideoGuideLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static VideoGuideLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoGuideLayoutBinding)bind(component, view, R.layout.video_guide_layout);
  }
}

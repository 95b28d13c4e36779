package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of video_toast_view, the short notice shown over the player.
 */
public abstract class VideoToastViewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clVideoToast;

  @NonNull
  public final LinearLayout layoutToast;

  @NonNull
  public final TextView tvToast;

  protected VideoToastViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clVideoToast,
      LinearLayout layoutToast,
      TextView tvToast) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clVideoToast = clVideoToast;
    this.layoutToast = layoutToast;
    this.tvToast = tvToast;
  }

  @NonNull
  public static VideoToastViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static VideoToastViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoToastViewBinding>inflateInternal(inflater, R.layout.video_toast_view, root, attachToRoot, component);
  }

  @NonNull
  public static VideoToastViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoToastViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VideoToastViewBinding>inflateInternal(inflater, R.layout.video_toast_view, null, false, component);
  }

  public static VideoToastViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static VideoToastViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoToastViewBinding)bind(component, view, R.layout.video_toast_view);
  }
}

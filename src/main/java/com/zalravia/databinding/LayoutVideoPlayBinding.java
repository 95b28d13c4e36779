/*
 * Declares the typed binding for layout_video_play. Inside one root ConstraintLayout it exposes a
 * texture video view, a player view, a Lottie animation view and overlay views for guide, speed,
 * no-play, error, finish, privacy, start and function control. Each field is typed to its concrete
 * view class and set once in the constructor, so callers can use each view's own methods without
 * casting. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.layout_video_play, using the default component when none is
 * given.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.gensee.view.LocalTextureVideoView;
import com.zalravia.R;
import com.zalravia.base.play.view.YQStartVideoView;
import com.zalravia.base.play.view.YQVideoFinishView;
import com.zalravia.base.play.view.YQVideoGuideView;
import com.zalravia.base.play.view.YQVideoHorizontalSpeedView;
import com.zalravia.base.play.view.YQVideoNoPlayView;
import com.zalravia.base.play.view.YQVideoPlayErrorView;
import com.zalravia.base.play.view.YQVideoPlayFunctionControl;
import com.zalravia.base.play.view.YQVideoPlayerView;
import com.zalravia.base.play.view.YQVideoPrivacyView;

public abstract class LayoutVideoPlayBinding extends ViewDataBinding {
  /**
   * LayoutVideoPlayBindingImpl fills this from the slot registered for R.id.iv_video_double_speed.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final LocalTextureVideoView localVideoView;

  @NonNull
  public final ConstraintLayout playLayout;

  @NonNull
  public final YQVideoGuideView guideView;

  @NonNull
  public final YQVideoHorizontalSpeedView horizontalSpeedView;

  /**
   * Comes from the slot for R.id.video_no_play_view; it is a different class from the
   * LayoutVideoNoPlayBinding view fields.
   */
  @NonNull
  public final YQVideoNoPlayView noPlayView;

  @NonNull
  public final YQVideoPlayErrorView errorView;

  @NonNull
  public final YQVideoFinishView finishView;

  @NonNull
  public final YQVideoPlayFunctionControl videoPlayFunction;

  @NonNull
  public final YQVideoPlayerView videoPlayerView;

  @NonNull
  public final YQVideoPrivacyView privacyView;

  /**
   * LayoutVideoPlayBindingImpl fills this from the slot registered for R.id.video_title_view.
   */
  @NonNull
  public final YQStartVideoView startVideoView;

  /**
   * The twelve view arguments follow field order. The Impl supplies them from slots 8, 1, 0, 9, 5,
   * 3, 10, 11, 4, 2, 7, 6, so any reordering here has to be matched there.
   */
  protected LayoutVideoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView lottieView, LocalTextureVideoView localVideoView,
      ConstraintLayout playLayout,
      YQVideoGuideView guideView, YQVideoHorizontalSpeedView horizontalSpeedView,
      YQVideoNoPlayView noPlayView, YQVideoPlayErrorView errorView,
      YQVideoFinishView finishView, YQVideoPlayFunctionControl videoPlayFunction,
      YQVideoPlayerView videoPlayerView, YQVideoPrivacyView privacyView, YQStartVideoView startVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lottieView = lottieView;
    this.localVideoView = localVideoView;
    this.playLayout = playLayout;
    this.guideView = guideView;
    this.horizontalSpeedView = horizontalSpeedView;
    this.noPlayView = noPlayView;
    this.errorView = errorView;
    this.finishView = finishView;
    this.videoPlayFunction = videoPlayFunction;
    this.videoPlayerView = videoPlayerView;
    this.privacyView = privacyView;
    this.startVideoView = startVideoView;
  }

  @NonNull
  public static LayoutVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates through the component overload, so the result is inflated with no parent and is
    // not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The downcast is unchecked at compile time; if the resource yields another binding class,
    // ClassCastException is thrown here.
    return (LayoutVideoPlayBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_play, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LayoutVideoPlayBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_play, null, false, component);
  }

  public static LayoutVideoPlayBinding bind(@NonNull View view) {
    // Binds an existing layout_video_play view tree without inflating, using DataBindingUtil's
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoPlayBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutVideoPlayBinding)ViewDataBinding.bind(component, view, R.layout.layout_video_play);
  }
}

/*
 * Holds typed references to the views of the video loading overlay: a ConstraintLayout root, a
 * loading area with a Lottie animation and a label, and a toast area with its own text. The
 * protected constructor stores the six views it is handed in final fields. The static inflate and
 * bind overloads create or attach an instance for R.layout.layout_video_loading_view, and the
 * overloads without a component use DataBindingUtil's default component.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zalravia.R;

public abstract class LayoutVideoLoadingViewBinding extends ViewDataBinding {

  /**
   * A LottieAnimationView from the Lottie library; this class only holds it and starts no
   * animation.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final RelativeLayout toastLayout;

  @NonNull
  public final TextView toastText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView loadingText;

  /**
   * The parameter order is root, animation, loading container, toast container, loading text and
   * toast text. The two RelativeLayouts and the two TextViews are interchangeable to the compiler,
   * so swapped arguments still compile.
   */
  protected LayoutVideoLoadingViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, LottieAnimationView loadingAnimation,
      RelativeLayout loadingLayout, RelativeLayout toastLayout, TextView loadingText, TextView toastText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAnimation = loadingAnimation;
    this.loadingLayout = loadingLayout;
    this.toastLayout = toastLayout;
    this.toastText = toastText;
    this.rootLayout = rootLayout;
    this.loadingText = loadingText;
  }

  @NonNull
  public static LayoutVideoLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates with no parent, leaving the view unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation goes through ViewDataBinding with this layout's resource id.
    return ViewDataBinding.<LayoutVideoLoadingViewBinding>inflateInternal(inflater, R.layout.layout_video_loading_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutVideoLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutVideoLoadingViewBinding>inflateInternal(inflater, R.layout.layout_video_loading_view, null, false, component);
  }

  public static LayoutVideoLoadingViewBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoLoadingViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutVideoLoadingViewBinding)bind(component, view, R.layout.layout_video_loading_view);
  }
}

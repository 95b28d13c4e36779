/*
 * Holds typed references to the loading and toast parts of layout_video_state_view: a
 * ConstraintLayout root, a Lottie animation view, two RelativeLayout containers and two TextViews.
 * The inflate overloads without a component argument add DataBindingUtil's default component and
 * forward to the Object-typed versions. Those call inflateInternal with this layout id, while bind
 * attaches to a view tree already inflated from it. All fields are final and are set once in the
 * protected constructor, which the subclass calls after resolving the views.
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
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zalravia.R;

public abstract class LayoutVideoStateViewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final RelativeLayout toastLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView toastContentText;

  /**
   * Parameter order decides which resolved view lands in which field, so a subclass must pass the
   * views in exactly this order.
   */
  protected LayoutVideoStateViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, LottieAnimationView loadingAnimation,
      RelativeLayout loadingLayout, RelativeLayout toastLayout, TextView loadingText,
      TextView toastContentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.loadingAnimation = loadingAnimation;
    this.loadingLayout = loadingLayout;
    this.toastLayout = toastLayout;
    this.loadingText = loadingText;
    this.toastContentText = toastContentText;
  }

  @NonNull
  public static LayoutVideoStateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoStateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false leaves the inflated root detached for the caller to
    // add.
    return androidx.databinding.ViewDataBinding.<LayoutVideoStateViewBinding>inflateInternal(inflater, R.layout.layout_video_state_view, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutVideoStateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoStateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // A non-null root supplies layout params; attachToRoot controls whether the view is also added
    // to it.
    return androidx.databinding.ViewDataBinding.<LayoutVideoStateViewBinding>inflateInternal(inflater, R.layout.layout_video_state_view, root, attachToRoot, bindingComponent);
  }

  public static LayoutVideoStateViewBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutVideoStateViewBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Builds the binding from an existing view using this layout id; the cast relies on the view
    // coming from layout_video_state_view.
    return (LayoutVideoStateViewBinding)bind(bindingComponent, view, R.layout.layout_video_state_view);
  }
}

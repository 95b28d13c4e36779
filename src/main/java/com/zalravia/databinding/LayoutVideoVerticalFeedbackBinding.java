/*
 * Holds typed references to the views of layout_video_vertical_feedback and offers static ways to
 * obtain them. The inflate methods build the layout through ViewDataBinding.inflateInternal, while
 * bindView wraps a view tree that already exists. Each shorter overload passes DataBindingUtil's
 * default component to its deprecated twin. A concrete subclass finds the views and hands them to
 * the protected constructor, so each field is set once and then stays fixed.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutVideoVerticalFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bottomBackground;

  @NonNull
  public final RelativeLayout bottomFeedback;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView feedbackOption1;

  @NonNull
  public final TextView feedbackOption2;

  @NonNull
  public final TextView feedbackOption3;

  @NonNull
  public final TextView feedbackOption4;

  @NonNull
  public final TextView recommendedTitle;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView videoTipTitle;

  /**
   * Stores the views in the order the subclass passes them. _localFieldCount tells the base class
   * how many observable fields it must track.
   */
  protected LayoutVideoVerticalFeedbackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bottomBackground, RelativeLayout bottomFeedback,
      ImageView closeImage, RelativeLayout rootLayout, TextView feedbackOption1,
      TextView feedbackOption2, TextView feedbackOption3, TextView feedbackOption4,
      TextView recommendedTitle, TextView submitButton, TextView videoTipTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBackground = bottomBackground;
    this.bottomFeedback = bottomFeedback;
    this.closeImage = closeImage;
    this.rootLayout = rootLayout;
    this.feedbackOption1 = feedbackOption1;
    this.feedbackOption2 = feedbackOption2;
    this.feedbackOption3 = feedbackOption3;
    this.feedbackOption4 = feedbackOption4;
    this.recommendedTitle = recommendedTitle;
    this.submitButton = submitButton;
    this.videoTipTitle = videoTipTitle;
  }

  @NonNull
  public static LayoutVideoVerticalFeedbackBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoVerticalFeedbackBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attach, so the root gets no layout params from a
    // container and the caller must add binding.getRoot() itself.
    return ViewDataBinding.<LayoutVideoVerticalFeedbackBinding>inflateInternal(inflater, R.layout.layout_video_vertical_feedback, null, false, component);
  }

  @NonNull
  public static LayoutVideoVerticalFeedbackBinding inflateViewAttached(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoVerticalFeedbackBinding inflateViewAttached(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout params, and a null root behaves like inflateView.
    return ViewDataBinding.<LayoutVideoVerticalFeedbackBinding>inflateInternal(inflater, R.layout.layout_video_vertical_feedback, root, attachToRoot, component);
  }

  public static LayoutVideoVerticalFeedbackBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoVerticalFeedbackBinding bindView(@NonNull View view,
      @Nullable Object component) {
    // bind maps the layout id to a binding for view. The cast assumes view was inflated from
    // layout_video_vertical_feedback.
    return (LayoutVideoVerticalFeedbackBinding)bind(component, view, R.layout.layout_video_vertical_feedback);
  }
}

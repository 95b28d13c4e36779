/*
 * Gives typed, non-null access to the views of the horizontal video feedback panel: three
 * RelativeLayout containers, a close ImageView and seven TextViews for titles, four feedback
 * options and a submit label. The protected constructor receives each view already looked up and
 * stores it once in a final field. The static inflate and bind overloads build an instance from
 * R.layout.layout_video_horizontal_feedback, and the overloads without a component argument use
 * DataBindingUtil's default component.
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

public abstract class LayoutVideoHorizontalFeedbackBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout bottomBac;

  @NonNull
  public final RelativeLayout bottomFeedback;

  @NonNull
  public final TextView feedback01Text;

  @NonNull
  public final TextView feedback02Text;

  @NonNull
  public final TextView feedback03Text;

  @NonNull
  public final TextView feedback04Text;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView recommendedTitleText;

  @NonNull
  public final TextView submitText;

  @NonNull
  public final TextView videoTipTitleText;

  /**
   * The parameter order differs from the field order: the containers and close icon come first,
   * then the root, the four feedback texts, and the title and submit texts. A subclass must pass
   * views in exactly this order, because several share a type and a swap would still compile.
   */
  protected LayoutVideoHorizontalFeedbackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bottomBac, RelativeLayout bottomFeedback,
      ImageView ivClose, RelativeLayout rootLayout,
      TextView feedback01Text, TextView feedback02Text, TextView feedback03Text,
      TextView feedback04Text,
      TextView recommendedTitleText, TextView submitText, TextView videoTipTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBac = bottomBac;
    this.bottomFeedback = bottomFeedback;
    this.feedback01Text = feedback01Text;
    this.feedback02Text = feedback02Text;
    this.feedback03Text = feedback03Text;
    this.feedback04Text = feedback04Text;
    this.ivClose = ivClose;
    this.rootLayout = rootLayout;
    this.recommendedTitleText = recommendedTitleText;
    this.submitText = submitText;
    this.videoTipTitleText = videoTipTitleText;
  }

  @NonNull
  public static LayoutVideoHorizontalFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, then inflates with no parent, so the result is not attached to
    // any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoHorizontalFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoHorizontalFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout parameters; with
    // attachToRoot true, the view is added to it.
    return ViewDataBinding.<LayoutVideoHorizontalFeedbackBinding>inflateInternal(inflater, R.layout.layout_video_horizontal_feedback, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutVideoHorizontalFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutVideoHorizontalFeedbackBinding>inflateInternal(inflater, R.layout.layout_video_horizontal_feedback, null, false, component);
  }

  public static LayoutVideoHorizontalFeedbackBinding bind(@NonNull View view) {
    // Wraps an already-inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoHorizontalFeedbackBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutVideoHorizontalFeedbackBinding)bind(component, view, R.layout.layout_video_horizontal_feedback);
  }
}

/*
 * Gives typed access to the layout_video_feedback layout, which holds two nested feedback
 * bindings, one horizontal and one vertical. Every static inflate and bind overload ends in a
 * ViewDataBinding call keyed by R.layout.layout_video_feedback. The concrete subclass built there
 * passes both nested bindings into the protected constructor, which stores them in the final
 * fields.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutVideoFeedbackBinding extends ViewDataBinding {

    @NonNull
    public final LayoutVideoHorizontalFeedbackBinding horizontalFeedback;

    @NonNull
    public final LayoutVideoVerticalFeedbackBinding verticalFeedback;

  /**
   * Keeps the two nested bindings as given, since the caller creates them, and forwards
   * _localFieldCount unchanged to ViewDataBinding.
   */
  protected LayoutVideoFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutVideoHorizontalFeedbackBinding horizontalFeedback,
      LayoutVideoVerticalFeedbackBinding verticalFeedback) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalFeedback = horizontalFeedback;
    this.verticalFeedback = verticalFeedback;
  }

  @NonNull
  public static LayoutVideoFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component from DataBindingUtil, then takes the overload that
    // inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated layout is added to root; with
    // attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_feedback, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutVideoFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutVideoFeedbackBinding>inflateInternal(inflater, R.layout.layout_video_feedback, null, false, component);
  }

  public static LayoutVideoFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id so the binding matches layout_video_feedback; the cast narrows the
    // base return type.
    return (LayoutVideoFeedbackBinding)bind(component, view, R.layout.layout_video_feedback);
  }
}

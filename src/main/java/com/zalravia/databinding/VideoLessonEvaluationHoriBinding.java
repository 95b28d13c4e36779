package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the root of video_lesson_evaluation_hori, the landscape lesson evaluation panel.
 */
public abstract class VideoLessonEvaluationHoriBinding extends ViewDataBinding {
  protected VideoLessonEvaluationHoriBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static VideoLessonEvaluationHoriBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static VideoLessonEvaluationHoriBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoLessonEvaluationHoriBinding>inflateInternal(inflater, R.layout.video_lesson_evaluation_hori, root, attachToRoot, component);
  }

  @NonNull
  public static VideoLessonEvaluationHoriBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoLessonEvaluationHoriBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VideoLessonEvaluationHoriBinding>inflateInternal(inflater, R.layout.video_lesson_evaluation_hori, null, false, component);
  }

  public static VideoLessonEvaluationHoriBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static VideoLessonEvaluationHoriBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoLessonEvaluationHoriBinding)bind(component, view, R.layout.video_lesson_evaluation_hori);
  }
}

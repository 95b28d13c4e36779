package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of layout_user_error_range_choice: the time, difficulty, collection and repeat-
 * wrong filters and the reset button.
 */
public abstract class LayoutUserErrorRangeChoiceBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCollection;

  @NonNull
  public final TextView tvDegreeOfDifficulty;

  @NonNull
  public final TextView tvRepeatWrong;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View vCollectionBottom;

  @NonNull
  public final View vCollectionLeft;

  @NonNull
  public final View vCollectionRight;

  @NonNull
  public final View vDegreeOfDifficultyBottom;

  @NonNull
  public final View vDegreeOfDifficultyLeft;

  @NonNull
  public final View vDegreeOfDifficultyRight;

  @NonNull
  public final View vTimeBottom;

  @NonNull
  public final View vTimeLeft;

  @NonNull
  public final View vTimeRight;

  protected LayoutUserErrorRangeChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCollection,
      TextView tvDegreeOfDifficulty,
      TextView tvRepeatWrong,
      TextView tvReset,
      TextView tvTime,
      View vCollectionBottom,
      View vCollectionLeft,
      View vCollectionRight,
      View vDegreeOfDifficultyBottom,
      View vDegreeOfDifficultyLeft,
      View vDegreeOfDifficultyRight,
      View vTimeBottom,
      View vTimeLeft,
      View vTimeRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCollection = tvCollection;
    this.tvDegreeOfDifficulty = tvDegreeOfDifficulty;
    this.tvRepeatWrong = tvRepeatWrong;
    this.tvReset = tvReset;
    this.tvTime = tvTime;
    this.vCollectionBottom = vCollectionBottom;
    this.vCollectionLeft = vCollectionLeft;
    this.vCollectionRight = vCollectionRight;
    this.vDegreeOfDifficultyBottom = vDegreeOfDifficultyBottom;
    this.vDegreeOfDifficultyLeft = vDegreeOfDifficultyLeft;
    this.vDegreeOfDifficultyRight = vDegreeOfDifficultyRight;
    this.vTimeBottom = vTimeBottom;
    this.vTimeLeft = vTimeLeft;
    this.vTimeRight = vTimeRight;
  }

  @NonNull
  public static LayoutUserErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutUserErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutUserErrorRangeChoiceBinding>inflateInternal(inflater, R.layout.layout_user_error_range_choice, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutUserErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutUserErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutUserErrorRangeChoiceBinding>inflateInternal(inflater, R.layout.layout_user_error_range_choice, null, false, component);
  }

  public static LayoutUserErrorRangeChoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutUserErrorRangeChoiceBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutUserErrorRangeChoiceBinding)bind(component, view, R.layout.layout_user_error_range_choice);
  }
}

/*
 * Declares the typed view fields of the range-choice layout and the static entry points that
 * create a binding for it. The inflate and bind overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads. Those pass
 * R.layout.layout_error_range_choice to ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 * LayoutErrorRangeChoiceBindingImpl extends this class, and its private constructor supplies every
 * view through the protected constructor here.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of layout_error_range_choice: the time, difficulty, collection and repeat-wrong
 * filters and the reset button.
 */
public abstract class LayoutErrorRangeChoiceBinding extends ViewDataBinding {
  /**
   * Each of the four filters is a ConstraintLayout container, a TextView label and three plain
   * Views for its left, right and bottom edges. clCollection is filled from slot 11 of the Impl's
   * mapped array.
   */
  @NonNull
  public final ConstraintLayout clCollection;

  @NonNull
  public final ConstraintLayout clDegreeOfDifficulty;

  @NonNull
  public final ConstraintLayout clRepeatWrong;

  /**
   * clTime is filled from slot 1, the first view the Impl maps after the root.
   */
  @NonNull
  public final ConstraintLayout clTime;

  @NonNull
  public final TextView tvCollection;

  @NonNull
  public final TextView tvDegreeOfDifficulty;

  @NonNull
  public final TextView tvRepeatWrong;

  /**
   * tvReset has no container or edge views of its own and is filled from the last slot, 21.
   */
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
  public final View vRepeatWrongBottom;

  @NonNull
  public final View vRepeatWrongLeft;

  @NonNull
  public final View vRepeatWrongRight;

  @NonNull
  public final View vTimeBottom;

  @NonNull
  public final View vTimeLeft;

  @NonNull
  public final View vTimeRight;

  /**
   * Parameters are in alphabetical order of field name, cl before tv before v, which is why the
   * Impl passes slots out of numeric order. The Impl passes 0 for _localFieldCount, so no
   * observable fields are watched.
   */
  protected LayoutErrorRangeChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clCollection,
      ConstraintLayout clDegreeOfDifficulty,
      ConstraintLayout clRepeatWrong,
      ConstraintLayout clTime,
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
      View vRepeatWrongBottom,
      View vRepeatWrongLeft,
      View vRepeatWrongRight,
      View vTimeBottom,
      View vTimeLeft,
      View vTimeRight) {
    // The base constructor runs first, so the view fields are still unset while it executes.
    super(_bindingComponent, _root, _localFieldCount);
    this.clCollection = clCollection;
    this.clDegreeOfDifficulty = clDegreeOfDifficulty;
    this.clRepeatWrong = clRepeatWrong;
    this.clTime = clTime;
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
    this.vRepeatWrongBottom = vRepeatWrongBottom;
    this.vRepeatWrongLeft = vRepeatWrongLeft;
    this.vRepeatWrongRight = vRepeatWrongRight;
    this.vTimeBottom = vTimeBottom;
    this.vTimeLeft = vTimeLeft;
    this.vTimeRight = vTimeRight;
  }

  @NonNull
  public static LayoutErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a parent and attachToRoot true, the inflated view is added to root. With false, root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutErrorRangeChoiceBinding>inflateInternal(inflater, R.layout.layout_error_range_choice, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutErrorRangeChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and nothing is attached, so the inflated root gets no layout parameters
    // from a parent until the caller adds it somewhere.
    return ViewDataBinding.<LayoutErrorRangeChoiceBinding>inflateInternal(inflater, R.layout.layout_error_range_choice, null, false, component);
  }

  public static LayoutErrorRangeChoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutErrorRangeChoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was inflated elsewhere, passing this layout's id so the library builds the
    // matching binding. The result is then cast to this type.
    return (LayoutErrorRangeChoiceBinding)bind(component, view, R.layout.layout_error_range_choice);
  }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of item_exam_result_question_type_list, one question type row of the exam
 * result. showAverage shows the average columns.
 */
public abstract class ItemExamResultQuestionTypeListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llExamQuestion;

  @NonNull
  public final TextView tvAverageScore;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvScoringAverage;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View viewBottomLine;

  @Bindable
  protected Boolean mIsFirst;

  @Bindable
  protected Boolean mShowAverage;

  protected ItemExamResultQuestionTypeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llExamQuestion,
      TextView tvAverageScore,
      TextView tvScore,
      TextView tvScoringAverage,
      TextView tvType,
      View viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llExamQuestion = llExamQuestion;
    this.tvAverageScore = tvAverageScore;
    this.tvScore = tvScore;
    this.tvScoringAverage = tvScoringAverage;
    this.tvType = tvType;
    this.viewBottomLine = viewBottomLine;
  }

  public abstract void setIsFirst(@Nullable Boolean isFirst);

  @Nullable
  public Boolean getIsFirst() {
    return mIsFirst;
  }

  public abstract void setShowAverage(@Nullable Boolean showAverage);

  @Nullable
  public Boolean getShowAverage() {
    return mShowAverage;
  }

  @NonNull
  public static ItemExamResultQuestionTypeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ItemExamResultQuestionTypeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemExamResultQuestionTypeListBinding>inflateInternal(inflater, R.layout.item_exam_result_question_type_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemExamResultQuestionTypeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemExamResultQuestionTypeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemExamResultQuestionTypeListBinding>inflateInternal(inflater, R.layout.item_exam_result_question_type_list, null, false, component);
  }

  public static ItemExamResultQuestionTypeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ItemExamResultQuestionTypeListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemExamResultQuestionTypeListBinding)bind(component, view, R.layout.item_exam_result_question_type_list);
  }
}

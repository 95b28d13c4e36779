/*
 * Gives typed access to the views of the activity_knowledge_random_exercise layout. The static
 * inflate and bind methods create a binding for that layout through ViewDataBinding, which then
 * calls the protected constructor with the views it found. Each public field is assigned once in
 * that constructor and never changes, so callers read views directly instead of searching by id.
 * The overloads without a component argument pass DataBindingUtil's default component and forward
 * to the deprecated forms. Only the deprecated forms name the layout id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalravia.R;
import com.zalravia.base.view.YQFullRecyclerView;

/**
 * Holds the views of activity_knowledge_random_exercise: today's answer count and accuracy, the
 * question count and range settings, the cover rate and the history list.
 */
public abstract class ActivityKnowledgeRandomExerciseBinding extends ViewDataBinding {
  /**
   * Like every field here it is final and marked non-null, so the constructor must receive a real
   * view for it.
   */
  @NonNull
  public final ConstraintLayout clContentData;

  /**
   * Declared as a ConstraintLayout even though its prefix suggests text, so casting it to TextView
   * would fail at run time.
   */
  @NonNull
  public final ConstraintLayout tvMore;

  @NonNull
  public final ConstraintLayout clTodayExercise;

  /**
   * A Guideline only positions other views inside its ConstraintLayout and draws nothing itself.
   */
  @NonNull
  public final Guideline guideCenter;

  @NonNull
  public final YQFullRecyclerView rcvHistory;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final SmartRefreshLayout srlLayout;

  @NonNull
  public final RelativeLayout tvRangeQuestion;

  @NonNull
  public final RelativeLayout rlSelectedQuestions;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvTipCorrectRate;

  @NonNull
  public final TextView tvCorrectRate;

  /**
   * Declared as an ImageView, so TextView setters such as setText cannot be called on it.
   */
  @NonNull
  public final ImageView tvCover;

  @NonNull
  public final TextView tvDoRandomExercise;

  @NonNull
  public final TextView tvNoPracticeHint;

  @NonNull
  public final TextView tvNumberOfSelectedQuestionsTxt;

  @NonNull
  public final TextView tvRangeOfSelectedQuestionsTxt;

  @NonNull
  public final TextView tvNumberQuestions;

  @NonNull
  public final TextView tvRandomType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvAnswerCount;

  @NonNull
  public final TextView tvTipAnswerCount;

  @NonNull
  public final TextView tvTodayKnowledgeRandomExercise;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final View viewLine10;

  /**
   * The first three arguments go straight to ViewDataBinding. The views after them are assigned by
   * position and must follow the field order. Swapping two views of the same type, such as tvTitle
   * and tvNumber, would still compile but would bind the wrong view.
   */
  protected ActivityKnowledgeRandomExerciseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContentData,
      ConstraintLayout tvMore,
      ConstraintLayout clTodayExercise,
      Guideline guideCenter,
      YQFullRecyclerView rcvHistory,
      ImageView ivTitle,
      SmartRefreshLayout srlLayout,
      RelativeLayout tvRangeQuestion,
      RelativeLayout rlSelectedQuestions,
      RelativeLayout rlTitle,
      TextView tvTipCorrectRate,
      TextView tvCorrectRate,
      ImageView tvCover,
      TextView tvDoRandomExercise,
      TextView tvNoPracticeHint,
      TextView tvNumberOfSelectedQuestionsTxt,
      TextView tvRangeOfSelectedQuestionsTxt,
      TextView tvNumberQuestions,
      TextView tvRandomType,
      TextView tvTitle,
      TextView tvAnswerCount,
      TextView tvTipAnswerCount,
      TextView tvTodayKnowledgeRandomExercise,
      TextView tvNumber,
      View viewLine10) {
    // Must run before the assignments. It stores the component, the root view and the count of
    // observed fields that the rebinding logic reads.
    super(_bindingComponent, _root, _localFieldCount);
    this.clContentData = clContentData;
    this.tvMore = tvMore;
    this.clTodayExercise = clTodayExercise;
    this.guideCenter = guideCenter;
    this.rcvHistory = rcvHistory;
    this.ivTitle = ivTitle;
    this.srlLayout = srlLayout;
    this.tvRangeQuestion = tvRangeQuestion;
    this.rlSelectedQuestions = rlSelectedQuestions;
    this.rlTitle = rlTitle;
    this.tvTipCorrectRate = tvTipCorrectRate;
    this.tvCorrectRate = tvCorrectRate;
    this.tvCover = tvCover;
    this.tvDoRandomExercise = tvDoRandomExercise;
    this.tvNoPracticeHint = tvNoPracticeHint;
    this.tvNumberOfSelectedQuestionsTxt = tvNumberOfSelectedQuestionsTxt;
    this.tvRangeOfSelectedQuestionsTxt = tvRangeOfSelectedQuestionsTxt;
    this.tvNumberQuestions = tvNumberQuestions;
    this.tvRandomType = tvRandomType;
    this.tvTitle = tvTitle;
    this.tvAnswerCount = tvAnswerCount;
    this.tvTipAnswerCount = tvTipAnswerCount;
    this.tvTodayKnowledgeRandomExercise = tvTodayKnowledgeRandomExercise;
    this.tvNumber = tvNumber;
    this.viewLine10 = viewLine10;
  }

  /**
   * Uses DataBindingUtil's default component. root supplies layout params, and when attachToRoot
   * is true it also becomes the parent of the inflated view.
   */
  @NonNull
  public static ActivityKnowledgeRandomExerciseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ActivityKnowledgeRandomExerciseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_knowledge_random_exercise and binds it. This
    // layout id is what ties the class to its XML.
    return ViewDataBinding.<ActivityKnowledgeRandomExerciseBinding>inflateInternal(inflater, R.layout.activity_knowledge_random_exercise, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityKnowledgeRandomExerciseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached, so the caller must add it to a window or
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityKnowledgeRandomExerciseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null root and false, which inflates a detached view.
    return ViewDataBinding.<ActivityKnowledgeRandomExerciseBinding>inflateInternal(inflater, R.layout.activity_knowledge_random_exercise, null, false, component);
  }

  /**
   * Binds a view that is already inflated from this layout, using the default component.
   */
  public static ActivityKnowledgeRandomExerciseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ActivityKnowledgeRandomExerciseBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind builds the binding registered for this layout id. The cast matches only when
    // the view came from activity_knowledge_random_exercise.
    return (ActivityKnowledgeRandomExerciseBinding)bind(component, view, R.layout.activity_knowledge_random_exercise);
  }
}

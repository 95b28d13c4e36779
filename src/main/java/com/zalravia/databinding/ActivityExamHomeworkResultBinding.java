/*
 * Holds typed references to the views of the activity_exam_homework_result layout, plus four
 * nullable Boolean variables that the layout ties to view visibility. A caller gets an instance
 * from inflate or bind, which pass that layout id to the data binding library. The library returns
 * the concrete subclass, which passes the views into the constructor and implements the four
 * setters. The getters return whatever a setter last stored. The views are fixed when the object
 * is built; only the four variables change after that.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.base.view.YQNoPaddingTextView;

/**
 * Abstract so that the layout's subclass handles dirty tracking and view updates; this class keeps
 * only the view references, the variable fields and the static factory methods.
 */
public abstract class ActivityExamHomeworkResultBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor from an argument the subclass
   * takes out of the inflated hierarchy, so it cannot be repointed afterwards.
   */
  @NonNull
  public final TextView answerTime;

  @NonNull
  public final ConstraintLayout homeworkBottomView;

  @NonNull
  public final ConstraintLayout resultContent;

  @NonNull
  public final TextView examName;

  @NonNull
  public final TextView homeworkTotalScore;

  /**
   * In the subclass, this layout is shown or hidden according to isScoreDetailVisible.
   */
  @NonNull
  public final LinearLayout scoreDetailLayout;

  /**
   * In the subclass, this layout's visibility is driven by isDoAgainVisible.
   */
  @NonNull
  public final LinearLayout wrongParsingLayout;

  /**
   * In the subclass, this layout is shown or hidden according to isAnalyticalVisible.
   */
  @NonNull
  public final LinearLayout analyticalLayout;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Held only as a reference; this class attaches no adapter or data to either YQFullRecyclerView.
   */
  @NonNull
  public final YQFullRecyclerView knowledgeRecyclerView;

  @NonNull
  public final YQFullRecyclerView scoreRecyclerView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView allAnalyticalText;

  @NonNull
  public final TextView doAgainText;

  @NonNull
  public final TextView wrongParsingText;

  @NonNull
  public final TextView personalAchievementText;

  @NonNull
  public final YQNoPaddingTextView scoreHundredText;

  @NonNull
  public final YQNoPaddingTextView scoreTenText;

  @NonNull
  public final YQNoPaddingTextView scoreUnitText;

  /**
   * In the subclass, this view's visibility follows isWrongParsingVisible.
   */
  @NonNull
  public final YQNoPaddingTextView wrongParsingHintText;

  @NonNull
  public final TextView scoresDetailText;

  @NonNull
  public final TextView userTimeText;

  @NonNull
  public final View leftView;

  /**
   * Boxed so the value can be null; the subclass unboxes it with safeUnbox, so null hides the
   * bound view with GONE, the same as false.
   */
  @Bindable
  protected Boolean isScoreDetailVisible;

  @Bindable
  protected Boolean isDoAgainVisible;

  @Bindable
  protected Boolean isAnalyticalVisible;

  @Bindable
  protected Boolean isWrongParsingVisible;

  /**
   * The arguments are positional and several share a type, so a swapped pair still compiles but
   * binds the wrong view; the subclass passes slots of its bindings array in exactly this order.
   */
  protected ActivityExamHomeworkResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView answerTime, ConstraintLayout homeworkBottomView,
      ConstraintLayout resultContent, TextView examName, TextView homeworkTotalScore,
      LinearLayout scoreDetailLayout, LinearLayout wrongParsingLayout,
      LinearLayout analyticalLayout, LinearLayout titleLayout,
      YQFullRecyclerView knowledgeRecyclerView, YQFullRecyclerView scoreRecyclerView,
      ImageView backImage, TextView allAnalyticalText, TextView doAgainText,
      TextView wrongParsingText, TextView personalAchievementText,
      YQNoPaddingTextView scoreHundredText, YQNoPaddingTextView scoreTenText,
      YQNoPaddingTextView scoreUnitText, YQNoPaddingTextView wrongParsingHintText,
      TextView scoresDetailText, TextView userTimeText, View leftView) {
    // The base class records the component, the root and the count of observable local fields
    // before any view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.answerTime = answerTime;
    this.homeworkBottomView = homeworkBottomView;
    this.resultContent = resultContent;
    this.examName = examName;
    this.homeworkTotalScore = homeworkTotalScore;
    this.scoreDetailLayout = scoreDetailLayout;
    this.wrongParsingLayout = wrongParsingLayout;
    this.analyticalLayout = analyticalLayout;
    this.titleLayout = titleLayout;
    this.knowledgeRecyclerView = knowledgeRecyclerView;
    this.scoreRecyclerView = scoreRecyclerView;
    this.backImage = backImage;
    this.allAnalyticalText = allAnalyticalText;
    this.doAgainText = doAgainText;
    this.wrongParsingText = wrongParsingText;
    this.personalAchievementText = personalAchievementText;
    this.scoreHundredText = scoreHundredText;
    this.scoreTenText = scoreTenText;
    this.scoreUnitText = scoreUnitText;
    this.wrongParsingHintText = wrongParsingHintText;
    this.scoresDetailText = scoresDetailText;
    this.userTimeText = userTimeText;
    this.leftView = leftView;
  }

  /**
   * Implementations store the value, set its dirty bit and request a rebind, so the view changes
   * in a later binding pass, not inside this call.
   */
  public abstract void setScoreDetailVisible(@Nullable Boolean scoreDetailVisible);

  /**
   * Returns the value the last setter call stored, including null; it is null before any setter
   * runs.
   */
  @Nullable
  public Boolean getScoreDetailVisible() {
    return isScoreDetailVisible;
  }

  public abstract void setDoAgainVisible(@Nullable Boolean doAgainVisible);

  @Nullable
  public Boolean getDoAgainVisible() {
    return isDoAgainVisible;
  }

  public abstract void setAnalyticalVisible(@Nullable Boolean analyticalVisible);

  @Nullable
  public Boolean getAnalyticalVisible() {
    return isAnalyticalVisible;
  }

  public abstract void setWrongParsingVisible(@Nullable Boolean wrongParsingVisible);

  @Nullable
  public Boolean getWrongParsingVisible() {
    return isWrongParsingVisible;
  }

  @NonNull
  public static ActivityExamHomeworkResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the library's default component to the two-argument overload, which inflates
    // with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityExamHomeworkResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, the inflater uses the parent's layout params
    // without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull

  @Deprecated
  public static ActivityExamHomeworkResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_exam_homework_result and returns the binding that the
    // library maps to that layout, typed by the explicit type argument.
    return ViewDataBinding.<ActivityExamHomeworkResultBinding>inflateInternal(inflater, R.layout.activity_exam_homework_result, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull

  @Deprecated
  public static ActivityExamHomeworkResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with no attach means the returned root view has no parent until the caller adds
    // it, for example through setContentView.
    return ViewDataBinding.<ActivityExamHomeworkResultBinding>inflateInternal(inflater, R.layout.activity_exam_homework_result, null, false, component);
  }

  /**
   * Binds a view that was already inflated; it is meant to be the root of
   * activity_exam_homework_result, since that layout id is passed on.
   */
  public static ActivityExamHomeworkResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityExamHomeworkResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the library returns this binding type for that layout id.
    return (ActivityExamHomeworkResultBinding)bind(component, view, R.layout.activity_exam_homework_result);
  }
}

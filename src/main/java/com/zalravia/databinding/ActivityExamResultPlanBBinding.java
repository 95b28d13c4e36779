/*
 * Holds typed references to the views of the activity_exam_result_plan_b layout, plus four
 * nullable Boolean variables: showDecimal, showHundred, showTen and showUnit. A caller gets an
 * instance from inflate or bind, which pass that layout id to the data binding library. The
 * library returns a concrete subclass, which passes the views to the constructor in declared order
 * and implements the four setters. Each getter returns its field as it stands; this class itself
 * changes no view.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.base.view.YQNoPaddingTextView;
import com.zalravia.base.view.discussview.YQDiscussView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Abstract: the setters for the four variables, and any view updates tied to them, belong to the
 * subclass; this class holds the references and the factory methods.
 */
public abstract class ActivityExamResultPlanBBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once from the constructor argument of the same name.
   */
  @NonNull
  public final TextView tvAnswerTime;

  /**
   * The three Guideline fields are ConstraintLayout anchors; they are referenced here but draw
   * nothing.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout scoreLayout;

  @NonNull
  public final ConstraintLayout analysisLayout;

  @NonNull
  public final YQDiscussView discussView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ImageView ivUserHead;

  @NonNull
  public final LinearLayout layoutComments;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RelativeLayout overlayLayout;

  /**
   * Declared as a LinearLayout, so text calls must target one of its child views.
   */
  @NonNull
  public final LinearLayout tvReload;

  /**
   * GifImageView comes from the android-gif-drawable library; this class only holds the reference
   * and does not start or stop its animation.
   */
  @NonNull
  public final GifImageView loadingGif;

  @NonNull
  public final RelativeLayout layoutEmptyComments;

  @NonNull
  public final YQFullRecyclerView rvKnowledge;

  @NonNull
  public final YQFullRecyclerView rvQuestionType;

  @NonNull
  public final ScrollView scExamContent;

  @NonNull
  public final TextView tvAllAnalytical;

  @NonNull
  public final TextView tvMoreComments;

  @NonNull
  public final TextView tvAverageScore;

  @NonNull
  public final TextView examNameText;

  /**
   * tvBack and tvShare are ImageView fields, so they take image and click settings, not setText.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvKnowledgeTip;

  @NonNull
  public final TextView tvTotalScore;

  @NonNull
  public final TextView tvSurpass;

  @NonNull
  public final TextView detailTitleText;

  @NonNull
  public final YQNoPaddingTextView tvScoreHundred;

  @NonNull
  public final YQNoPaddingTextView tvScoreTen;

  @NonNull
  public final YQNoPaddingTextView tvScoreUnit;

  @NonNull
  public final YQNoPaddingTextView tvScoreDecimal;

  @NonNull
  public final TextView doAgainText;

  @NonNull
  public final TextView tvWriteComment;

  @NonNull
  public final ImageView tvShare;

  @NonNull
  public final TextView shareHintText;

  @NonNull
  public final TextView reportText;

  @NonNull
  public final TextView tvWrongParsing;

  @NonNull
  public final TextView tvExamTime;

  @NonNull
  public final View topDividerView;

  @NonNull
  public final View bottomDividerView;

  @NonNull
  public final LinearLayout layoutCommentState;

  @NonNull
  public final View viewShareSpace;

  /**
   * Boxed so a variable can be unset; it stays null until a subclass setter stores a value.
   */
  @Bindable
  protected Boolean showDecimal;

  @Bindable
  protected Boolean showHundred;

  @Bindable
  protected Boolean showTen;

  @Bindable
  protected Boolean showUnit;

  /**
   * The forty-seven view arguments are positional. Many share the TextView or LinearLayout type, so
   * reordering them still compiles but assigns the wrong view. Keep this list and every caller's
   * argument order in step.
   */
  protected ActivityExamResultPlanBBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvAnswerTime, Guideline leftGuideline, Guideline rightGuideline,
      ConstraintLayout contentLayout, ConstraintLayout scoreLayout,
      ConstraintLayout analysisLayout, YQDiscussView discussView, TextView tvTitle,
      View dividerView, Guideline bottomGuideline, ImageView ivUserHead,
      LinearLayout layoutComments, LinearLayout layoutLoading, LinearLayout adLayout,
      LinearLayout actionLayout, LinearLayout footerLayout, RelativeLayout overlayLayout,
      LinearLayout tvReload, GifImageView loadingGif, RelativeLayout layoutEmptyComments,
      YQFullRecyclerView rvKnowledge, YQFullRecyclerView rvQuestionType, ScrollView scExamContent,
      TextView tvAllAnalytical, TextView tvMoreComments, TextView tvAverageScore,
      TextView examNameText, ImageView tvBack, TextView tvKnowledgeTip, TextView tvTotalScore,
      TextView tvSurpass, TextView detailTitleText, YQNoPaddingTextView tvScoreHundred,
      YQNoPaddingTextView tvScoreTen, YQNoPaddingTextView tvScoreUnit,
      YQNoPaddingTextView tvScoreDecimal, TextView doAgainText, TextView tvWriteComment,
      ImageView tvShare, TextView shareHintText, TextView reportText, TextView tvWrongParsing,
      TextView tvExamTime, View topDividerView, View bottomDividerView,
      LinearLayout layoutCommentState, View viewShareSpace) {
    // The base class records the binding component, the root and the number of observable local
    // fields before any view reference is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAnswerTime = tvAnswerTime;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.contentLayout = contentLayout;
    this.scoreLayout = scoreLayout;
    this.analysisLayout = analysisLayout;
    this.discussView = discussView;
    this.tvTitle = tvTitle;
    this.dividerView = dividerView;
    this.bottomGuideline = bottomGuideline;
    this.ivUserHead = ivUserHead;
    this.layoutComments = layoutComments;
    this.layoutLoading = layoutLoading;
    this.adLayout = adLayout;
    this.actionLayout = actionLayout;
    this.footerLayout = footerLayout;
    this.overlayLayout = overlayLayout;
    this.tvReload = tvReload;
    this.loadingGif = loadingGif;
    this.layoutEmptyComments = layoutEmptyComments;
    this.rvKnowledge = rvKnowledge;
    this.rvQuestionType = rvQuestionType;
    this.scExamContent = scExamContent;
    this.tvAllAnalytical = tvAllAnalytical;
    this.tvMoreComments = tvMoreComments;
    this.tvAverageScore = tvAverageScore;
    this.examNameText = examNameText;
    this.tvBack = tvBack;
    this.tvKnowledgeTip = tvKnowledgeTip;
    this.tvTotalScore = tvTotalScore;
    this.tvSurpass = tvSurpass;
    this.detailTitleText = detailTitleText;
    this.tvScoreHundred = tvScoreHundred;
    this.tvScoreTen = tvScoreTen;
    this.tvScoreUnit = tvScoreUnit;
    this.tvScoreDecimal = tvScoreDecimal;
    this.doAgainText = doAgainText;
    this.tvWriteComment = tvWriteComment;
    this.tvShare = tvShare;
    this.shareHintText = shareHintText;
    this.reportText = reportText;
    this.tvWrongParsing = tvWrongParsing;
    this.tvExamTime = tvExamTime;
    this.topDividerView = topDividerView;
    this.bottomDividerView = bottomDividerView;
    this.layoutCommentState = layoutCommentState;
    this.viewShareSpace = viewShareSpace;
  }

  /**
   * getShowDecimal reads the showDecimal field, so it reflects a call here only if the
   * implementation writes that field; the same holds for the other three pairs.
   */
  public abstract void setShowDecimal(@Nullable Boolean scoreVisible);

  @Nullable
  public Boolean getShowDecimal() {
    // Returns null until a value has been stored.
    return showDecimal;
  }

  public abstract void setShowHundred(@Nullable Boolean detailVisible);

  @Nullable
  public Boolean getShowHundred() {
    return showHundred;
  }

  public abstract void setShowTen(@Nullable Boolean shareVisible);

  @Nullable
  public Boolean getShowTen() {
    return showTen;
  }

  public abstract void setShowUnit(@Nullable Boolean feedbackVisible);

  @Nullable
  public Boolean getShowUnit() {
    return showUnit;
  }

  @NonNull
  public static ActivityExamResultPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the library's default component to the two-argument overload, which inflates
    // with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityExamResultPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, the inflater takes layout params from root but
    // does not add the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull

  @Deprecated
  public static ActivityExamResultPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_exam_result_plan_b under root and returns the binding the
    // library maps to that layout.
    return ViewDataBinding.<ActivityExamResultPlanBBinding>inflateInternal(inflater, R.layout.activity_exam_result_plan_b, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull

  @Deprecated
  public static ActivityExamResultPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with no attach means the returned root has no parent and no parent layout params
    // until the caller adds it.
    return ViewDataBinding.<ActivityExamResultPlanBBinding>inflateInternal(inflater, R.layout.activity_exam_result_plan_b, null, false, component);
  }

  /**
   * Binds a view that was already inflated from activity_exam_result_plan_b, using the default
   * component.
   */
  public static ActivityExamResultPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityExamResultPlanBBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the library maps this layout id to this binding type.
    return (ActivityExamResultPlanBBinding)bind(component, view, R.layout.activity_exam_result_plan_b);
  }
}

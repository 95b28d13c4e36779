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

public abstract class ActivityExamResultPlanBBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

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
  public final TextView hintText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout summaryLayout;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final LinearLayout rankLayout;

  @NonNull
  public final GifImageView loadingGif;

  @NonNull
  public final RelativeLayout gifContainer;

  @NonNull
  public final YQFullRecyclerView knowledgeList;

  @NonNull
  public final YQFullRecyclerView scoreList;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView scoreHundredText;

  @NonNull
  public final TextView scoreTenText;

  @NonNull
  public final TextView scoreUnitText;

  @NonNull
  public final TextView examNameText;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView answerTimeText;

  @NonNull
  public final TextView userTimeText;

  @NonNull
  public final TextView detailTitleText;

  @NonNull
  public final YQNoPaddingTextView leftHintText;

  @NonNull
  public final YQNoPaddingTextView rightHintText;

  @NonNull
  public final YQNoPaddingTextView centerHintText;

  @NonNull
  public final YQNoPaddingTextView bottomHintText;

  @NonNull
  public final TextView doAgainText;

  @NonNull
  public final TextView wrongParsingText;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView shareHintText;

  @NonNull
  public final TextView reportText;

  @NonNull
  public final TextView feedbackText;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final View topDividerView;

  @NonNull
  public final View bottomDividerView;

  /**
   * The flags are boxed Boolean, so null is a valid state. The getters return it unchanged, and
   * unboxing a null result throws NullPointerException.
   */
  @Bindable
  protected Boolean isScoreVisible;

  @Bindable
  protected Boolean isDetailVisible;

  @Bindable
  protected Boolean isShareVisible;

  @Bindable
  protected Boolean isFeedbackVisible;

  /**
   * The forty-five view arguments are positional. Many share the TextView or LinearLayout type, so
   * reordering them still compiles but assigns the wrong view. Keep this list and every caller's
   * argument order in step.
   */
  protected ActivityExamResultPlanBBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, Guideline leftGuideline, Guideline rightGuideline,
      ConstraintLayout contentLayout, ConstraintLayout scoreLayout,
      ConstraintLayout analysisLayout, YQDiscussView discussView, TextView hintText,
      View dividerView, Guideline bottomGuideline, ImageView closeImage,
      LinearLayout summaryLayout, LinearLayout detailLayout, LinearLayout adLayout,
      LinearLayout actionLayout, LinearLayout footerLayout, RelativeLayout overlayLayout,
      LinearLayout rankLayout, GifImageView loadingGif, RelativeLayout gifContainer,
      YQFullRecyclerView knowledgeList, YQFullRecyclerView scoreList, ScrollView scrollView,
      TextView scoreHundredText, TextView scoreTenText, TextView scoreUnitText,
      TextView examNameText, ImageView backIcon, TextView timeText, TextView answerTimeText,
      TextView userTimeText, TextView detailTitleText, YQNoPaddingTextView leftHintText,
      YQNoPaddingTextView rightHintText, YQNoPaddingTextView centerHintText,
      YQNoPaddingTextView bottomHintText, TextView doAgainText, TextView wrongParsingText,
      ImageView shareIcon, TextView shareHintText, TextView reportText, TextView feedbackText,
      TextView cancelText, View topDividerView, View bottomDividerView) {
    // _localFieldCount sets how many observable fields the base class tracks for change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.contentLayout = contentLayout;
    this.scoreLayout = scoreLayout;
    this.analysisLayout = analysisLayout;
    this.discussView = discussView;
    this.hintText = hintText;
    this.dividerView = dividerView;
    this.bottomGuideline = bottomGuideline;
    this.closeImage = closeImage;
    this.summaryLayout = summaryLayout;
    this.detailLayout = detailLayout;
    this.adLayout = adLayout;
    this.actionLayout = actionLayout;
    this.footerLayout = footerLayout;
    this.overlayLayout = overlayLayout;
    this.rankLayout = rankLayout;
    this.loadingGif = loadingGif;
    this.gifContainer = gifContainer;
    this.knowledgeList = knowledgeList;
    this.scoreList = scoreList;
    this.scrollView = scrollView;
    this.scoreHundredText = scoreHundredText;
    this.scoreTenText = scoreTenText;
    this.scoreUnitText = scoreUnitText;
    this.examNameText = examNameText;
    this.backIcon = backIcon;
    this.timeText = timeText;
    this.answerTimeText = answerTimeText;
    this.userTimeText = userTimeText;
    this.detailTitleText = detailTitleText;
    this.leftHintText = leftHintText;
    this.rightHintText = rightHintText;
    this.centerHintText = centerHintText;
    this.bottomHintText = bottomHintText;
    this.doAgainText = doAgainText;
    this.wrongParsingText = wrongParsingText;
    this.shareIcon = shareIcon;
    this.shareHintText = shareHintText;
    this.reportText = reportText;
    this.feedbackText = feedbackText;
    this.cancelText = cancelText;
    this.topDividerView = topDividerView;
    this.bottomDividerView = bottomDividerView;
  }

  /**
   * The setters are abstract so an implementation can mark a view dirty and request a rebind.
   * Assigning the protected field alone updates no view.
   */
  public abstract void setScoreVisible(@Nullable Boolean scoreVisible);

  @Nullable
  public Boolean getScoreVisible() {
    return isScoreVisible;
  }

  public abstract void setDetailVisible(@Nullable Boolean detailVisible);

  @Nullable
  public Boolean getDetailVisible() {
    return isDetailVisible;
  }

  public abstract void setShareVisible(@Nullable Boolean shareVisible);

  @Nullable
  public Boolean getShareVisible() {
    return isShareVisible;
  }

  public abstract void setFeedbackVisible(@Nullable Boolean feedbackVisible);

  @Nullable
  public Boolean getFeedbackVisible() {
    return isFeedbackVisible;
  }

  @NonNull
  public static ActivityExamResultPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls back to the default component registered with DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityExamResultPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the caller adds the view.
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
    // The layout id decides what is inflated, and the result is typed as this class, so that
    // layout must map to this binding.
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
    // The parent is null, so layout_ attributes on the layout's root element are dropped.
    return ViewDataBinding.<ActivityExamResultPlanBBinding>inflateInternal(inflater, R.layout.activity_exam_result_plan_b, null, false, component);
  }

  public static ActivityExamResultPlanBBinding bind(@NonNull View view) {
    // The view must be the root of an activity_exam_result_plan_b layout inflated with data
    // binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityExamResultPlanBBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The shared bind helper returns a ViewDataBinding, and this cast assumes the layout id maps
    // to this class.
    return (ActivityExamResultPlanBBinding)bind(component, view, R.layout.activity_exam_result_plan_b);
  }
}

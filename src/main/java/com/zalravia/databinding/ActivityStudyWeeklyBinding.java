/*
 * Holds typed references to each id-bearing view of the weekly study screen. These cover the title
 * controls, the this-week summary texts, two CombinedChart views with arrow icons, seven day
 * icons, a radio group, guide views and two included study-progress bindings. The protected
 * constructor receives them already extracted and stores them in final fields. The static inflate
 * and bind overloads all reach activity_study_weekly through ViewDataBinding.inflateInternal or
 * the base bind, supplying DataBindingUtil's default component when none is given. No bindable
 * field is declared, so the class carries only view references and factories.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.CombinedChart;
import com.zalravia.R;

public abstract class ActivityStudyWeeklyBinding extends ViewDataBinding {
  /**
   * Fills slot 1 in the subclass mapping and hosts both included progress layouts; the subclass
   * clears its tag during setup.
   */
  @NonNull
  public final LinearLayout wrapperLayout;

  /**
   * Filled from the view with id cl_this_week_total.
   */
  @NonNull
  public final ConstraintLayout thisWeekTotalLayout;

  /**
   * Chart views from the MPAndroidChart library, with ids combined_chart and
   * combined_chart_lesson; this binding only exposes them and never configures them.
   */
  @NonNull
  public final CombinedChart combinedChart;

  @NonNull
  public final CombinedChart combinedChartLesson;

  /**
   * A plain LinearLayout here, unlike the included binding of the same name on the card list
   * screen, so callers show or hide it directly through View methods.
   */
  @NonNull
  public final LinearLayout emptyViewFail;

  /**
   * Filled from the ids gudie_line_1 and gudie_line_2, in that order; guideCenter comes from
   * guide_center.
   */
  @NonNull
  public final Guideline guideLine1;

  @NonNull
  public final Guideline guideLine2;

  @NonNull
  public final Guideline guideCenter;

  /**
   * The four arrow images map from iv_later, iv_lesson_later, iv_lesson_previous and iv_previous.
   * The constructor takes them in this order, which differs from their slot order.
   */
  @NonNull
  public final ImageView ivLater;

  @NonNull
  public final ImageView ivLessonLater;

  @NonNull
  public final ImageView ivLessonPrevious;

  @NonNull
  public final ImageView ivPrevious;

  /**
   * One icon per weekday id, from iv_today_study_mon to iv_today_study_sun. Fields and constructor
   * parameters run alphabetically, not Monday to Sunday, so match them by name, not by position.
   */
  @NonNull
  public final ImageView ivTodayStudyFri;

  @NonNull
  public final ImageView ivTodayStudyMon;

  @NonNull
  public final ImageView ivTodayStudySat;

  @NonNull
  public final ImageView ivTodayStudySun;

  @NonNull
  public final ImageView ivTodayStudyThurs;

  @NonNull
  public final ImageView ivTodayStudyTue;

  @NonNull
  public final ImageView ivTodayStudyWed;

  /**
   * These are included layout bindings, not views, each wrapping its own layout_study_progress.
   * The subclass forwards invalidation, the lifecycle owner and pending-binding checks to both.
   * Second is declared before first, and the constructor keeps that order.
   */
  @NonNull
  public final LayoutStudyProgressBinding studyProgressSecond;

  @NonNull
  public final LayoutStudyProgressBinding studyProgressFirst;

  /**
   * Filled from ll_average_questions; myQuestionsTopLayout comes from ll_my_questions_top.
   */
  @NonNull
  public final LinearLayout averageQuestionsLayout;

  @NonNull
  public final LinearLayout myQuestionsTopLayout;

  /**
   * Filled from the id ll_title.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Filled from rb_attended_lectures and rb_brush_question; todayStudyGroup comes from
   * rg_today_study.
   */
  @NonNull
  public final RadioButton rbAttendedLectures;

  @NonNull
  public final RadioButton rbBrushQuestion;

  @NonNull
  public final RadioGroup todayStudyGroup;

  @NonNull
  public final TextView studyName;

  @NonNull
  public final TextView tvAttendedLectures;

  @NonNull
  public final TextView tvAttendedLecturesTxt;

  @NonNull
  public final TextView tvAverageQuestions;

  @NonNull
  public final TextView tvAverageQuestionsCount;

  /**
   * Typed ImageView although its id is tv_back; ivShare likewise comes from tv_share.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvBrushQuestion;

  @NonNull
  public final TextView tvBrushQuestionTxt;

  @NonNull
  public final TextView tvLessonEmpty;

  @NonNull
  public final TextView tvMyQuestionsTotal;

  @NonNull
  public final TextView tvMyQuestionsTotalCount;

  @NonNull
  public final TextView tvQuestionEmpty;

  @NonNull
  public final TextView tvRectangle;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvStudyDay;

  @NonNull
  public final TextView tvStudyTxt;

  @NonNull
  public final TextView tvThisWeek;

  /**
   * The bare View fields here and below are typed only as View, so callers get no widget-specific
   * methods on them.
   */
  @NonNull
  public final View viewBottomLine;

  @NonNull
  public final View viewGuideLeft;

  @NonNull
  public final View viewGuideRight;

  @NonNull
  public final LinearLayout viewTodayStudyTop;

  @NonNull
  public final View weeklyViewLine;

  /**
   * The parameter order is a contract with the subclass constructor, which passes its bindings
   * array entries in exactly this order. Adding or reordering a parameter needs the same change
   * there, or views land in the wrong fields or the casts throw ClassCastException.
   */
  protected ActivityStudyWeeklyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout wrapperLayout, ConstraintLayout thisWeekTotalLayout, CombinedChart combinedChart,
      CombinedChart combinedChartLesson, LinearLayout emptyViewFail, Guideline guideLine1,
      Guideline guideLine2, Guideline guideCenter, ImageView ivLater, ImageView ivLessonLater,
      ImageView ivLessonPrevious, ImageView ivPrevious, ImageView ivTodayStudyFri,
      ImageView ivTodayStudyMon, ImageView ivTodayStudySat, ImageView ivTodayStudySun,
      ImageView ivTodayStudyThurs, ImageView ivTodayStudyTue, ImageView ivTodayStudyWed,
      LayoutStudyProgressBinding studyProgressSecond, LayoutStudyProgressBinding studyProgressFirst,
      LinearLayout averageQuestionsLayout, LinearLayout myQuestionsTopLayout,
      RelativeLayout titleLayout, RadioButton rbAttendedLectures, RadioButton rbBrushQuestion,
      RadioGroup todayStudyGroup, TextView studyName, TextView tvAttendedLectures,
      TextView tvAttendedLecturesTxt, TextView tvAverageQuestions,
      TextView tvAverageQuestionsCount, ImageView ivBack, TextView tvBrushQuestion,
      TextView tvBrushQuestionTxt, TextView tvLessonEmpty, TextView tvMyQuestionsTotal,
      TextView tvMyQuestionsTotalCount, TextView tvQuestionEmpty, TextView tvRectangle,
      ImageView ivShare, TextView tvStudyDay, TextView tvStudyTxt, TextView tvThisWeek,
      View viewBottomLine, View viewGuideLeft, View viewGuideRight, LinearLayout viewTodayStudyTop,
      View weeklyViewLine) {
    // _localFieldCount sizes the base class's table of observed fields; the subclass passes 2, one
    // for each included progress binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.wrapperLayout = wrapperLayout;
    this.thisWeekTotalLayout = thisWeekTotalLayout;
    this.combinedChart = combinedChart;
    this.combinedChartLesson = combinedChartLesson;
    this.emptyViewFail = emptyViewFail;
    this.guideLine1 = guideLine1;
    this.guideLine2 = guideLine2;
    this.guideCenter = guideCenter;
    this.ivLater = ivLater;
    this.ivLessonLater = ivLessonLater;
    this.ivLessonPrevious = ivLessonPrevious;
    this.ivPrevious = ivPrevious;
    this.ivTodayStudyFri = ivTodayStudyFri;
    this.ivTodayStudyMon = ivTodayStudyMon;
    this.ivTodayStudySat = ivTodayStudySat;
    this.ivTodayStudySun = ivTodayStudySun;
    this.ivTodayStudyThurs = ivTodayStudyThurs;
    this.ivTodayStudyTue = ivTodayStudyTue;
    this.ivTodayStudyWed = ivTodayStudyWed;
    this.studyProgressSecond = studyProgressSecond;
    this.studyProgressFirst = studyProgressFirst;
    this.averageQuestionsLayout = averageQuestionsLayout;
    this.myQuestionsTopLayout = myQuestionsTopLayout;
    this.titleLayout = titleLayout;
    this.rbAttendedLectures = rbAttendedLectures;
    this.rbBrushQuestion = rbBrushQuestion;
    this.todayStudyGroup = todayStudyGroup;
    this.studyName = studyName;
    this.tvAttendedLectures = tvAttendedLectures;
    this.tvAttendedLecturesTxt = tvAttendedLecturesTxt;
    this.tvAverageQuestions = tvAverageQuestions;
    this.tvAverageQuestionsCount = tvAverageQuestionsCount;
    this.ivBack = ivBack;
    this.tvBrushQuestion = tvBrushQuestion;
    this.tvBrushQuestionTxt = tvBrushQuestionTxt;
    this.tvLessonEmpty = tvLessonEmpty;
    this.tvMyQuestionsTotal = tvMyQuestionsTotal;
    this.tvMyQuestionsTotalCount = tvMyQuestionsTotalCount;
    this.tvQuestionEmpty = tvQuestionEmpty;
    this.tvRectangle = tvRectangle;
    this.ivShare = ivShare;
    this.tvStudyDay = tvStudyDay;
    this.tvStudyTxt = tvStudyTxt;
    this.tvThisWeek = tvThisWeek;
    this.viewBottomLine = viewBottomLine;
    this.viewGuideLeft = viewGuideLeft;
    this.viewGuideRight = viewGuideRight;
    this.viewTodayStudyTop = viewTodayStudyTop;
    this.weeklyViewLine = weeklyViewLine;
  }

  @NonNull
  public static ActivityStudyWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component; the deprecated overload below does the inflation.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   *
   * @deprecated use {@link #inflate(LayoutInflater)} for
   *     ViewDataBinding subclasses.
   */
  @Deprecated
  @NonNull
  public static ActivityStudyWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached tree: no parent is supplied, so no parent layout parameters are
    // applied and the caller adds getRoot() where needed.
    return ViewDataBinding.<ActivityStudyWeeklyBinding>inflateInternal(inflater, R.layout.activity_study_weekly, null, false, component);
  }

  @NonNull
  public static ActivityStudyWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   *
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for
   *     ViewDataBinding subclasses.
   */
  @Deprecated
  @NonNull
  public static ActivityStudyWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; the returned binding still refers
    // to the inflated layout's own views.
    return ViewDataBinding.<ActivityStudyWeeklyBinding>inflateInternal(inflater, R.layout.activity_study_weekly, root, attachToRoot, component);
  }

  public static ActivityStudyWeeklyBinding bind(@NonNull View view) {
    // Expects a view already inflated from activity_study_weekly, whose layout id the overload
    // below passes to the base bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   *
   * @deprecated use {@link #bind(View)} for
   *     ViewDataBinding subclasses.
   */
  @Deprecated
  public static ActivityStudyWeeklyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityStudyWeeklyBinding)bind(component, view, R.layout.activity_study_weekly);
  }
}

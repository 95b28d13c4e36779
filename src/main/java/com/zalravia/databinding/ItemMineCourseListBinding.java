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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zalravia.R;

/**
 * Holds the views of item_mine_course_list, one course row of my courses.
 */
public abstract class ItemMineCourseListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clCourseView;

  @NonNull
  public final ImageView ivCourse;

  @NonNull
  public final ImageView ivCourseFunction;

  @NonNull
  public final RelativeLayout rlContainPlan;

  @NonNull
  public final TextView tagParent;

  @NonNull
  public final TextView tvCourseContent;

  @NonNull
  public final TextView tvCourseExpiration;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvPlanCount;

  @NonNull
  public final TextView tvVipExpiration;

  @NonNull
  public final View viewBottomLine;

  @NonNull
  public final View viewTopLine;

  @NonNull
  public final LottieAnimationView watchLogLive;

  protected ItemMineCourseListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clCourseView,
      ImageView ivCourse,
      ImageView ivCourseFunction,
      RelativeLayout rlContainPlan,
      TextView tagParent,
      TextView tvCourseContent,
      TextView tvCourseExpiration,
      TextView tvCourseName,
      TextView tvPlanCount,
      TextView tvVipExpiration,
      View viewBottomLine,
      View viewTopLine,
      LottieAnimationView watchLogLive) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clCourseView = clCourseView;
    this.ivCourse = ivCourse;
    this.ivCourseFunction = ivCourseFunction;
    this.rlContainPlan = rlContainPlan;
    this.tagParent = tagParent;
    this.tvCourseContent = tvCourseContent;
    this.tvCourseExpiration = tvCourseExpiration;
    this.tvCourseName = tvCourseName;
    this.tvPlanCount = tvPlanCount;
    this.tvVipExpiration = tvVipExpiration;
    this.viewBottomLine = viewBottomLine;
    this.viewTopLine = viewTopLine;
    this.watchLogLive = watchLogLive;
  }

  @NonNull
  public static ItemMineCourseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ItemMineCourseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMineCourseListBinding>inflateInternal(inflater, R.layout.item_mine_course_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMineCourseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemMineCourseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemMineCourseListBinding>inflateInternal(inflater, R.layout.item_mine_course_list, null, false, component);
  }

  public static ItemMineCourseListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ItemMineCourseListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMineCourseListBinding)bind(component, view, R.layout.item_mine_course_list);
  }
}

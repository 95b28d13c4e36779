package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQVipStatusViewNew;

/**
 * Holds the views of item_mine_vip_course, one VIP course row of my courses.
 */
public abstract class ItemMineVipCourseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCourse;

  @NonNull
  public final ImageView ivCourseFunction;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvCourseContent;

  @NonNull
  public final TextView tvCourseExpiration;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvVipExpiration;

  @NonNull
  public final View viewBottomLine;

  @NonNull
  public final YQVipStatusViewNew viewVipStatus;

  protected ItemMineVipCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCourse,
      ImageView ivCourseFunction,
      ConstraintLayout rootLayout,
      TextView tvCourseContent,
      TextView tvCourseExpiration,
      TextView tvCourseName,
      TextView tvVipExpiration,
      View viewBottomLine,
      YQVipStatusViewNew viewVipStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCourse = ivCourse;
    this.ivCourseFunction = ivCourseFunction;
    this.rootLayout = rootLayout;
    this.tvCourseContent = tvCourseContent;
    this.tvCourseExpiration = tvCourseExpiration;
    this.tvCourseName = tvCourseName;
    this.tvVipExpiration = tvVipExpiration;
    this.viewBottomLine = viewBottomLine;
    this.viewVipStatus = viewVipStatus;
  }

  @NonNull
  public static ItemMineVipCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ItemMineVipCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMineVipCourseBinding>inflateInternal(inflater, R.layout.item_mine_vip_course, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMineVipCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemMineVipCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemMineVipCourseBinding>inflateInternal(inflater, R.layout.item_mine_vip_course, null, false, component);
  }

  public static ItemMineVipCourseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ItemMineVipCourseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMineVipCourseBinding)bind(component, view, R.layout.item_mine_vip_course);
  }
}

/*
 * Holds the views of the one-level course category item and the CategoryListBean it shows, with
 * static methods that inflate or bind item_course_one_level. The subclass's setter stores the
 * bean, and getCategoryBean returns it, or null until one is set.
 */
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
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;

public abstract class ItemCourseOneLevelBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final TextView tvCourseName;

  /**
   * Marked as bindable, so a property change for it can trigger a rebind; the subclass decides
   * which views it drives.
   */
  @Bindable
  protected CourseOneLevelBean.CategoryListBean categoryBean;

  /**
   * Views arrive in the order llContainer, viewDivider, tvCourseName, and the subclass must keep
   * that positional order.
   */
  protected ItemCourseOneLevelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llContainer, View viewDivider, TextView tvCourseName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContainer = llContainer;
    this.viewDivider = viewDivider;
    this.tvCourseName = tvCourseName;
  }

  /**
   * Implemented by the subclass; null is accepted.
   */
  public abstract void setCategoryBean(@Nullable CourseOneLevelBean.CategoryListBean categoryBean);

  @Nullable
  public CourseOneLevelBean.CategoryListBean getCategoryBean() {
    return categoryBean;
  }

  /**
   * Uses the default component; with attachToRoot set to true the item is added to root.
   */
  @NonNull
  public static ItemCourseOneLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCourseOneLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCourseOneLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCourseOneLevelBinding>inflateInternal(inflater, R.layout.item_course_one_level, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemCourseOneLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCourseOneLevelBinding>inflateInternal(inflater, R.layout.item_course_one_level, null, false, component);
  }

  /**
   * Binds a view already inflated from item_course_one_level, using the default component.
   */
  public static ItemCourseOneLevelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCourseOneLevelBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemCourseOneLevelBinding)bind(component, view, R.layout.item_course_one_level);
  }
}

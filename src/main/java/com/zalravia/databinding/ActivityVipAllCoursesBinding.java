/*
 * Gives typed access to the views of the activity_vip_all_courses layout. These are an included
 * empty-state layout held as its own binding, a MagicIndicator, a divider view and a ViewPager2.
 * The inflate methods build the tree from the layout, and the bind methods wrap an existing tree.
 * Each returns the subclass the data binding library picks for the layout, and that subclass's
 * constructor fills every final field once.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalravia.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class ActivityVipAllCoursesBinding extends ViewDataBinding {

  /**
   * Holds a binding for an included layout rather than a view, and the included layout's own views
   * are reached through it.
   */
  @NonNull
  public final EmptyViewFailBinding emptyViewBinding;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final View listHeaderDivider;

  @NonNull
  public final ViewPager2 vpCourses;

  /**
   * Only stores the references. _localFieldCount is passed straight through to ViewDataBinding.
   */
  protected ActivityVipAllCoursesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmptyViewFailBinding emptyViewBinding, MagicIndicator indicator, View listHeaderDivider,
      ViewPager2 vpCourses) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyViewBinding = emptyViewBinding;
    this.indicator = indicator;
    this.listHeaderDivider = listHeaderDivider;
    this.vpCourses = vpCourses;
  }

  @NonNull
  public static ActivityVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All inflate paths end in inflateInternal with the fixed activity_vip_all_courses resource.
   */
  @Deprecated
  @NonNull
  public static ActivityVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityVipAllCoursesBinding>inflateInternal(inflater, R.layout.activity_vip_all_courses, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivityVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVipAllCoursesBinding>inflateInternal(inflater, R.layout.activity_vip_all_courses, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_vip_all_courses, using the default
   * component.
   */
  public static ActivityVipAllCoursesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipAllCoursesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVipAllCoursesBinding)bind(component, view, R.layout.activity_vip_all_courses);
  }
}

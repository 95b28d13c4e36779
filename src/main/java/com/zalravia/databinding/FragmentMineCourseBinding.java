package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;

/**
 * Holds the views of fragment_mine_course: the course tabs, the VIP course tab and the two course
 * lists.
 */
public abstract class FragmentMineCourseBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final LayoutMineVipTabBinding includeVipTab;

  @NonNull
  public final RelativeLayout layoutTab;

  @NonNull
  public final RecyclerView rvCourse;

  @NonNull
  public final RecyclerView rvVipCourse;

  @NonNull
  public final TabLayout tabLayout;

  protected FragmentMineCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider,
      LayoutMineVipTabBinding includeVipTab,
      RelativeLayout layoutTab,
      RecyclerView rvCourse,
      RecyclerView rvVipCourse,
      TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.includeVipTab = includeVipTab;
    this.layoutTab = layoutTab;
    this.rvCourse = rvCourse;
    this.rvVipCourse = rvVipCourse;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static FragmentMineCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentMineCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMineCourseBinding>inflateInternal(inflater, R.layout.fragment_mine_course, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentMineCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMineCourseBinding>inflateInternal(inflater, R.layout.fragment_mine_course, null, false, component);
  }

  public static FragmentMineCourseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentMineCourseBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMineCourseBinding)bind(component, view, R.layout.fragment_mine_course);
  }
}

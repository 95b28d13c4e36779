/*
 * Gives typed access to the views of the fragment_vip_all_courses layout and holds five nullable
 * Boolean visibility variables. Subclasses implement the setters. The views include a nested
 * binding for an included empty-state layout, alongside the course list, a VIP status view and a
 * scroll container. Every inflate overload passes this layout's id to
 * ViewDataBinding.inflateInternal, using the default component when none is given. The bind
 * overloads wrap an existing root view.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQVipStatusViewNew;

public abstract class FragmentVipAllCoursesBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  /**
   * This is a binding object, not a View. Its own views are reached through it, and its root is
   * reached through its getRoot.
   */
  @NonNull
  public final EmptyViewFailBinding emptyView;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout llContent;

  /**
   * The course list sits alongside the other fields. The plain field declarations do not show
   * whether it is nested inside nestedScroll.
   */
  @NonNull
  public final YQBaseRecyclerView courseList;

  @NonNull
  public final YQVipStatusViewNew vipStatusView;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final TextView tvVipHint;

  @NonNull
  public final View divider;

  /**
   * Like the other four Boolean variables here, it stays null until its setter runs, so a caller
   * reading it must handle null.
   */
  @Bindable
  protected Boolean listVisible;

  @Bindable
  protected Boolean contentVisible;

  @Bindable
  protected Boolean vipInfoVisible;

  @Bindable
  protected Boolean headerVisible;

  @Bindable
  protected Boolean footerVisible;

  /**
   * Stores each reference exactly as the subclass passes it. emptyView arrives already built by
   * the subclass.
   */
  protected FragmentVipAllCoursesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle, EmptyViewFailBinding emptyView, LinearLayout llTop, LinearLayout llContent,
      YQBaseRecyclerView courseList, YQVipStatusViewNew vipStatusView, NestedScrollView nestedScroll,
      TextView tvVipHint, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.emptyView = emptyView;
    this.llTop = llTop;
    this.llContent = llContent;
    this.courseList = courseList;
    this.vipStatusView = vipStatusView;
    this.nestedScroll = nestedScroll;
    this.tvVipHint = tvVipHint;
    this.divider = divider;
  }

  /**
   * Implementations decide how each value reaches the views. This class only declares the setters
   * and keeps the fields they write.
   */
  public abstract void setListVisible(@Nullable Boolean listVisible);

  /**
   * Returns the last value set, or null before any call.
   */
  @Nullable
  public Boolean getListVisible() {
    return listVisible;
  }

  public abstract void setContentVisible(@Nullable Boolean contentVisible);

  @Nullable
  public Boolean getContentVisible() {
    return contentVisible;
  }

  public abstract void setVipInfoVisible(@Nullable Boolean vipInfoVisible);

  @Nullable
  public Boolean getVipInfoVisible() {
    return vipInfoVisible;
  }

  public abstract void setHeaderVisible(@Nullable Boolean headerVisible);

  @Nullable
  public Boolean getHeaderVisible() {
    return headerVisible;
  }

  public abstract void setFooterVisible(@Nullable Boolean footerVisible);

  @Nullable
  public Boolean getFooterVisible() {
    return footerVisible;
  }

  @NonNull
  public static FragmentVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here, with the layout id fixed to fragment_vip_all_courses.
    return ViewDataBinding.<FragmentVipAllCoursesBinding>inflateInternal(inflater, R.layout.fragment_vip_all_courses, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentVipAllCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVipAllCoursesBinding>inflateInternal(inflater, R.layout.fragment_vip_all_courses, null, false, component);
  }

  /**
   * The view must be the root of this layout, because bind looks up the binding by
   * fragment_vip_all_courses.
   */
  public static FragmentVipAllCoursesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVipAllCoursesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVipAllCoursesBinding)bind(component, view, R.layout.fragment_vip_all_courses);
  }
}

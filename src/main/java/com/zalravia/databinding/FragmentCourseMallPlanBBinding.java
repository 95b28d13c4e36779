package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.YQLifecycleBannerHelper;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.base.view.YQVerticalScrollTextView2;
import com.zalravia.shelf.YQCourseMallPlanBFragment;

/**
 * Holds the views of fragment_course_mall_plan_b: the search bar and hot words, the banner, the
 * category list with its course pages, and the failure and empty notices read from fragment.
 */
public abstract class FragmentCourseMallPlanBBinding extends ViewDataBinding {
  @NonNull
  public final YQLifecycleBannerHelper bannerLayout;

  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final FrameLayout flTwo;

  @NonNull
  public final YQVerticalScrollTextView2 hotWordSwitcher;

  @NonNull
  public final LinearLayout initiallyHiddenLayout;

  @NonNull
  public final View initiallyHiddenView;

  @NonNull
  public final YQDetailLayout scrollLayout;

  @NonNull
  public final TextView searchBar;

  @Bindable
  protected YQCourseMallPlanBFragment mFragment;

  protected FragmentCourseMallPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YQLifecycleBannerHelper bannerLayout,
      RecyclerView categoryRecycler,
      FrameLayout flTwo,
      YQVerticalScrollTextView2 hotWordSwitcher,
      LinearLayout initiallyHiddenLayout,
      View initiallyHiddenView,
      YQDetailLayout scrollLayout,
      TextView searchBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerLayout = bannerLayout;
    this.categoryRecycler = categoryRecycler;
    this.flTwo = flTwo;
    this.hotWordSwitcher = hotWordSwitcher;
    this.initiallyHiddenLayout = initiallyHiddenLayout;
    this.initiallyHiddenView = initiallyHiddenView;
    this.scrollLayout = scrollLayout;
    this.searchBar = searchBar;
  }

  public abstract void setFragment(@Nullable YQCourseMallPlanBFragment fragment);

  @Nullable
  public YQCourseMallPlanBFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentCourseMallPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentCourseMallPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCourseMallPlanBBinding>inflateInternal(inflater, R.layout.fragment_course_mall_plan_b, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCourseMallPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentCourseMallPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCourseMallPlanBBinding>inflateInternal(inflater, R.layout.fragment_course_mall_plan_b, null, false, component);
  }

  public static FragmentCourseMallPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentCourseMallPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCourseMallPlanBBinding)bind(component, view, R.layout.fragment_course_mall_plan_b);
  }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.YQLifecycleBannerHelper;
import com.zalravia.base.view.YQAutoVerticalLayout;

/**
 * Holds the views of layout_mission_plan_a_header: the banner, the headline, the function list and
 * the map pages. The has flags show the parts that have content.
 */
public abstract class LayoutMissionPlanAHeaderBinding extends ViewDataBinding {
  @NonNull
  public final YQLifecycleBannerHelper banner;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final View carouselDivider;

  @NonNull
  public final View functionEntry;

  @NonNull
  public final YQAutoVerticalLayout headlineView;

  @NonNull
  public final View newsDivider;

  @NonNull
  public final LinearLayout pageLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rootLayout;

  @Bindable
  protected Boolean mHasFunctionalDomainTest;

  @Bindable
  protected Boolean mHasMapCarousel;

  @Bindable
  protected Boolean mHasNews;

  protected LayoutMissionPlanAHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YQLifecycleBannerHelper banner,
      View bottomBar,
      View carouselDivider,
      View functionEntry,
      YQAutoVerticalLayout headlineView,
      View newsDivider,
      LinearLayout pageLayout,
      RecyclerView recyclerView,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.bottomBar = bottomBar;
    this.carouselDivider = carouselDivider;
    this.functionEntry = functionEntry;
    this.headlineView = headlineView;
    this.newsDivider = newsDivider;
    this.pageLayout = pageLayout;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
  }

  public abstract void setHasFunctionalDomainTest(@Nullable Boolean hasFunctionalDomainTest);

  @Nullable
  public Boolean getHasFunctionalDomainTest() {
    return mHasFunctionalDomainTest;
  }

  public abstract void setHasMapCarousel(@Nullable Boolean hasMapCarousel);

  @Nullable
  public Boolean getHasMapCarousel() {
    return mHasMapCarousel;
  }

  public abstract void setHasNews(@Nullable Boolean hasNews);

  @Nullable
  public Boolean getHasNews() {
    return mHasNews;
  }

  @NonNull
  public static LayoutMissionPlanAHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutMissionPlanAHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMissionPlanAHeaderBinding>inflateInternal(inflater, R.layout.layout_mission_plan_a_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMissionPlanAHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutMissionPlanAHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutMissionPlanAHeaderBinding>inflateInternal(inflater, R.layout.layout_mission_plan_a_header, null, false, component);
  }

  public static LayoutMissionPlanAHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutMissionPlanAHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMissionPlanAHeaderBinding)bind(component, view, R.layout.layout_mission_plan_a_header);
  }
}

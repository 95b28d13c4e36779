/*
 * Declares the typed view fields and bindable variables of the mission plan B header layout, along
 * with static factories that build a binding from that layout. inflate and bind hand off to
 * ViewDataBinding, which creates the concrete binding for layout_mission_plan_b_header. The
 * variables live in protected fields: the subclass's setters fill them, and the getters here read
 * them back.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.YQLifecycleBannerHelper;
import com.zalravia.base.view.YQAutoVerticalLayout;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.homeactivity.YQPageControlView;
import com.zalravia.map.home.MapHomeClickHandler;

/**
 * Holds the views of layout_mission_plan_b_header: the title, the banner, the headline, the
 * function list and the map carousel.
 */
public abstract class LayoutMissionPlanBHeaderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout functionList;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final YQAutoVerticalLayout headlineView;

  @NonNull
  public final YQLifecycleBannerHelper lifecycleBanner;

  @NonNull
  public final ImageView mapCarouselArrow;

  @NonNull
  public final RelativeLayout mapCarouselLayout;

  @NonNull
  public final YQPageControlView pageControl;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final YQViewPager viewPager;

  /**
   * Click handler given to the layout. It stays null until setClickHandler or setVariable stores
   * one.
   */
  @Bindable
  protected MapHomeClickHandler mClickHandler;

  /**
   * The three flags are boxed Booleans and stay null until something sets them.
   */
  @Bindable
  protected Boolean mHasFunctionalDomainTest;

  @Bindable
  protected Boolean mHasMapCarousel;

  @Bindable
  protected Boolean mHasNews;

  /**
   * Receives views the subclass has already found, in the order the subclass passes them.
   * _localFieldCount goes to ViewDataBinding as the number of observable fields it tracks.
   */
  protected LayoutMissionPlanBHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout functionList,
      RelativeLayout headerContainer,
      YQAutoVerticalLayout headlineView,
      YQLifecycleBannerHelper lifecycleBanner,
      ImageView mapCarouselArrow,
      RelativeLayout mapCarouselLayout,
      YQPageControlView pageControl,
      RecyclerView recyclerView,
      TextView title,
      YQViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionList = functionList;
    this.headerContainer = headerContainer;
    this.headlineView = headlineView;
    this.lifecycleBanner = lifecycleBanner;
    this.mapCarouselArrow = mapCarouselArrow;
    this.mapCarouselLayout = mapCarouselLayout;
    this.pageControl = pageControl;
    this.recyclerView = recyclerView;
    this.title = title;
    this.viewPager = viewPager;
  }

  public abstract void setClickHandler(@Nullable MapHomeClickHandler clickHandler);

  /**
   * Returns the last value stored by setClickHandler, or null if none was stored.
   */
  @Nullable
  public MapHomeClickHandler getClickHandler() {
    return mClickHandler;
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

  /**
   * Inflates with the default DataBindingComponent. As with LayoutInflater.inflate, when
   * attachToRoot is false the root only supplies layout parameters and the view is not added to
   * it.
   */
  @NonNull
  public static LayoutMissionPlanBHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutMissionPlanBHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which binding to create, and the result is typed as this
    // abstract class.
    return ViewDataBinding.<LayoutMissionPlanBHeaderBinding>inflateInternal(inflater, R.layout.layout_mission_plan_b_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMissionPlanBHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutMissionPlanBHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutMissionPlanBHeaderBinding>inflateInternal(inflater, R.layout.layout_mission_plan_b_header, null, false, component);
  }

  /**
   * view must be the root of an inflated layout_mission_plan_b_header. bind looks up the binding
   * for that layout id, and the result is cast to this type.
   */
  public static LayoutMissionPlanBHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutMissionPlanBHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMissionPlanBHeaderBinding)bind(component, view, R.layout.layout_mission_plan_b_header);
  }
}

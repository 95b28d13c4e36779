/*
 * Declares the layout_mission_header binding: sixteen non-null view fields, four nullable Boolean
 * flags that decide which panels are shown, and inflate and bind factories that resolve to
 * R.layout.layout_mission_header. Callers set the flags through the abstract setters. The subclass
 * implements these by storing the value, marking it dirty and scheduling a rebind. The getters
 * return the stored value and nothing else. The view fields are assigned once, in the protected
 * constructor, from whatever the subclass passes.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.YQLifecycleBannerHelper;

public abstract class LayoutMissionHeaderBinding extends ViewDataBinding {
  /**
   * banner and bannerNew are both YQLifecycleBannerHelper views, but only bannerNew's visibility
   * follows a flag in the subclass; banner has no flag behind it.
   */
  @NonNull
  public final YQLifecycleBannerHelper banner;

  @NonNull
  public final YQLifecycleBannerHelper bannerNew;

  @NonNull
  public final ConstraintLayout clRightListLayout;

  @NonNull
  public final LinearLayout llAllHeaderView;

  @NonNull
  public final LinearLayout llNoBanner;

  @NonNull
  public final RecyclerView matchRecyclerView;

  @NonNull
  public final TextView tvGoHaveLook;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvHeadlineContent;

  /**
   * None of the four flags changes these View fields in the subclass.
   */
  @NonNull
  public final View viewAAllVisible;

  @NonNull
  public final View viewALine;

  @NonNull
  public final View viewBNoBanner;

  @NonNull
  public final View viewBNoBannerBottom;

  @NonNull
  public final View viewCAllVisible;

  @NonNull
  public final View viewCNoBanner;

  @NonNull
  public final View viewCOnlyHeadline;

  /**
   * Stays null until setShowRightPanel is called. The subclass reads null as false, which hides
   * its panel.
   */
  @Bindable
  protected Boolean mShowRightPanel;

  /**
   * Null until set. When it is false or null, the subclass hides both bannerNew and llNoBanner.
   */
  @Bindable
  protected Boolean mShowBannerSection;

  /**
   * Drives the list panel and matchRecyclerView together; null hides both.
   */
  @Bindable
  protected Boolean mShowListPanel;

  /**
   * In the subclass this flag sets the visibility of clRightListLayout; null hides it.
   */
  @Bindable
  protected Boolean mShowHeadlineBlock;

  /**
   * The subclass passes 0 for _localFieldCount, since this layout observes no fields.
   */
  protected LayoutMissionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YQLifecycleBannerHelper banner, YQLifecycleBannerHelper bannerNew,
      ConstraintLayout clRightListLayout, LinearLayout llAllHeaderView, LinearLayout llNoBanner,
      RecyclerView matchRecyclerView, TextView tvGoHaveLook, TextView tvHeadline,
      TextView tvHeadlineContent, View viewAAllVisible, View viewALine, View viewBNoBanner,
      View viewBNoBannerBottom, View viewCAllVisible, View viewCNoBanner, View viewCOnlyHeadline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.bannerNew = bannerNew;
    this.clRightListLayout = clRightListLayout;
    this.llAllHeaderView = llAllHeaderView;
    this.llNoBanner = llNoBanner;
    this.matchRecyclerView = matchRecyclerView;
    this.tvGoHaveLook = tvGoHaveLook;
    this.tvHeadline = tvHeadline;
    this.tvHeadlineContent = tvHeadlineContent;
    this.viewAAllVisible = viewAAllVisible;
    this.viewALine = viewALine;
    this.viewBNoBanner = viewBNoBanner;
    this.viewBNoBannerBottom = viewBNoBannerBottom;
    this.viewCAllVisible = viewCAllVisible;
    this.viewCNoBanner = viewCNoBanner;
    this.viewCOnlyHeadline = viewCOnlyHeadline;
  }

  /**
   * Inflates with no parent, through the component overload, like the other binding factories.
   */
  @NonNull
  public static LayoutMissionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutMissionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends here or in the next overload, each calling inflateInternal with
   * R.layout.layout_mission_header.
   */
  @Deprecated
  @NonNull
  public static LayoutMissionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMissionHeaderBinding>inflateInternal(inflater, R.layout.layout_mission_header, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutMissionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMissionHeaderBinding>inflateInternal(inflater, R.layout.layout_mission_header, null, false, component);
  }

  /**
   * Binds to an existing root view of layout_mission_header instead of inflating a new one.
   */
  public static LayoutMissionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMissionHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMissionHeaderBinding)bind(component, view, R.layout.layout_mission_header);
  }

  /**
   * Gets the showRightPanel
   */
  @Nullable
  public Boolean getShowRightPanel() {
    // May return null when the setter was never called or was passed null.
    return mShowRightPanel;
  }

  /**
   * Gets the showBannerSection
   */
  @Nullable
  public Boolean getShowBannerSection() {
    return mShowBannerSection;
  }

  /**
   * Gets the showListPanel
   */
  @Nullable
  public Boolean getShowListPanel() {
    return mShowListPanel;
  }

  /**
   * Gets the showHeadlineBlock
   */
  @Nullable
  public Boolean getShowHeadlineBlock() {
    return mShowHeadlineBlock;
  }

  /**
   * Sets the showRightPanel
   * @param showRightPanel the showRightPanel to set
   */
  public abstract void setShowRightPanel(@Nullable Boolean showRightPanel);

  /**
   * Sets the showBannerSection
   * @param showBannerSection the showBannerSection to set
   */
  public abstract void setShowBannerSection(@Nullable Boolean showBannerSection);

  /**
   * Sets the showListPanel
   * @param showListPanel the showListPanel to set
   */
  public abstract void setShowListPanel(@Nullable Boolean showListPanel);

  /**
   * Sets the showHeadlineBlock
   * @param showHeadlineBlock the showHeadlineBlock to set
   */
  public abstract void setShowHeadlineBlock(@Nullable Boolean showHeadlineBlock);
}

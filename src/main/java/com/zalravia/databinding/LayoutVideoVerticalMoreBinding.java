/*
 * Gives typed access to the views of layout_video_vertical_more: a close image, play tips and
 * feedback texts, a line-switching list, share rows, a copy-link row, and course-evaluation and
 * tips views. The abstract binding keeps each view in a final field. The protected constructor
 * sets these fields once, and a concrete subclass calls it after locating the views. Static
 * factories either inflate the layout, detached or under a parent, or wrap an existing view with
 * bindView. Every short overload forwards DataBindingUtil's default component to its deprecated
 * twin.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

public abstract class LayoutVideoVerticalMoreBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvCourseEvaluation;

  @NonNull
  public final android.widget.LinearLayout tipsLayout;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final android.view.View tipsView;

  @NonNull
  public final RelativeLayout bottomMore;

  @NonNull
  public final TextView copyLink;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout copyLinkLayout;

  @NonNull
  public final LinearLayout llShareView;

  @NonNull
  public final LinearLayout llSina;

  @NonNull
  public final LinearLayout llSwitchLine;

  @NonNull
  public final LinearLayout llWeChat;

  @NonNull
  public final LinearLayout llWeChatZone;

  @NonNull
  public final RelativeLayout moreBackground;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * This binding only holds the list and sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvSwitchLine;

  @NonNull
  public final LinearLayout shareTitle;

  @NonNull
  public final TextView sina;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPlayFeedback;

  @NonNull
  public final TextView tvPlayTips;

  @NonNull
  public final TextView weChat;

  @NonNull
  public final TextView weChatZone;

  /**
   * Parameter order is a contract with the subclass, which passes its casts in exactly this order.
   * tvCourseEvaluation, tipsLayout and tipsView come last even though their fields are declared
   * first. Swapping two parameters of the same type would still compile but bind the wrong views.
   */
  protected LayoutVideoVerticalMoreBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bottomMore, TextView copyLink, ImageView closeImage,
      LinearLayout copyLinkLayout, LinearLayout llShareView, LinearLayout llSina,
      LinearLayout llSwitchLine, LinearLayout llWeChat, LinearLayout llWeChatZone,
      RelativeLayout moreBackground, ConstraintLayout rootLayout, RecyclerView rvSwitchLine,
      LinearLayout shareTitle, TextView sina, TextView title, TextView tvPlayFeedback,
      TextView tvPlayTips, TextView weChat, TextView weChatZone, android.widget.TextView tvCourseEvaluation, android.widget.LinearLayout tipsLayout, android.view.View tipsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCourseEvaluation = tvCourseEvaluation;
    this.tipsLayout = tipsLayout;
    this.tipsView = tipsView;
    this.bottomMore = bottomMore;
    this.copyLink = copyLink;
    this.closeImage = closeImage;
    this.copyLinkLayout = copyLinkLayout;
    this.llShareView = llShareView;
    this.llSina = llSina;
    this.llSwitchLine = llSwitchLine;
    this.llWeChat = llWeChat;
    this.llWeChatZone = llWeChatZone;
    this.moreBackground = moreBackground;
    this.rootLayout = rootLayout;
    this.rvSwitchLine = rvSwitchLine;
    this.shareTitle = shareTitle;
    this.sina = sina;
    this.title = title;
    this.tvPlayFeedback = tvPlayFeedback;
    this.tvPlayTips = tvPlayTips;
    this.weChat = weChat;
    this.weChatZone = weChatZone;
  }

  @NonNull
  public static LayoutVideoVerticalMoreBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoVerticalMoreBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns the root unattached, so the caller must add
    // binding.getRoot() to a container.
    return ViewDataBinding.<LayoutVideoVerticalMoreBinding>inflateInternal(inflater, R.layout.layout_video_vertical_more, null, false, component);
  }

  @NonNull
  public static LayoutVideoVerticalMoreBinding inflateViewAttached(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoVerticalMoreBinding inflateViewAttached(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root supplies layout params for the inflated root, and attachToRoot decides whether the view
    // is also added to it.
    return ViewDataBinding.<LayoutVideoVerticalMoreBinding>inflateInternal(inflater, R.layout.layout_video_vertical_more, root, attachToRoot, component);
  }

  public static LayoutVideoVerticalMoreBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoVerticalMoreBinding bindView(@NonNull View view,
      @Nullable Object component) {
    // bind maps the layout id to a binding for view. The cast assumes view was inflated from
    // layout_video_vertical_more.
    return (LayoutVideoVerticalMoreBinding)bind(component, view, R.layout.layout_video_vertical_more);
  }
}

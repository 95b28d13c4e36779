/*
 * Gives typed access to the views of the horizontal video "more" panel: a scrolling bottom area
 * with a close icon, several text rows, a line-switch list, a share section with four entries, and
 * a tips area. The protected constructor receives all 22 views already resolved and stores each in
 * a final field. The static inflate and bind overloads produce an instance for
 * R.layout.layout_video_horizontal_more, and the inflate overloads without a component use
 * DataBindingUtil's default component. Callers read the fields directly.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

public abstract class LayoutVideoHorizontalMoreBinding extends ViewDataBinding {
  /**
   * tipsLayout and tipsView are declared with fully qualified types. tipsView is typed as a plain
   * View, so any widget-specific methods need a cast by the caller.
   */
  @NonNull
  public final android.widget.LinearLayout tipsLayout;

  @NonNull
  public final android.view.View tipsView;


  @NonNull
  public final TextView copyLinkText;

  @NonNull
  public final LinearLayout copyLinkLayout;

  @NonNull
  public final TextView courseEvaluationText;

  @NonNull
  public final ScrollView bottomMore;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout shareViewLayout;

  @NonNull
  public final TextView sinaText;

  @NonNull
  public final LinearLayout sinaLayout;

  @NonNull
  public final LinearLayout switchLineLayout;

  /**
   * Only the view is held; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView switchLineList;

  @NonNull
  public final LinearLayout shareTitleLayout;

  @NonNull
  public final RelativeLayout moreBackground;

  /**
   * The root of this layout is a ConstraintLayout, unlike the RelativeLayout root of the
   * horizontal feedback panel.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView playFeedbackText;

  @NonNull
  public final TextView playTipsText;

  @NonNull
  public final TextView weChatText;

  @NonNull
  public final LinearLayout weChatLayout;

  @NonNull
  public final TextView weChatZoneText;

  @NonNull
  public final LinearLayout weChatZoneLayout;

  /**
   * The 22 views arrive in an order unrelated to the field order. Many share the LinearLayout or
   * TextView type, so a misordered argument compiles and silently binds the wrong view. Any
   * subclass must match this exact sequence, which ends with tipsLayout and tipsView.
   */
  protected LayoutVideoHorizontalMoreBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ScrollView bottomMore, TextView copyLinkText,
      ImageView ivClose, LinearLayout copyLinkLayout,
      LinearLayout shareViewLayout, LinearLayout sinaLayout,
      LinearLayout switchLineLayout, LinearLayout weChatLayout,
      LinearLayout weChatZoneLayout, RelativeLayout moreBackground,
      ConstraintLayout rootLayout, RecyclerView switchLineList,
      LinearLayout shareTitleLayout, TextView sinaText, TextView titleText, TextView courseEvaluationText,
      TextView playFeedbackText, TextView playTipsText, TextView weChatText, TextView weChatZoneText, android.widget.LinearLayout tipsLayout, android.view.View tipsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tipsLayout = tipsLayout;
    this.tipsView = tipsView;
    this.bottomMore = bottomMore;
    this.copyLinkText = copyLinkText;
    this.ivClose = ivClose;
    this.copyLinkLayout = copyLinkLayout;
    this.shareViewLayout = shareViewLayout;
    this.sinaLayout = sinaLayout;
    this.switchLineLayout = switchLineLayout;
    this.weChatLayout = weChatLayout;
    this.weChatZoneLayout = weChatZoneLayout;
    this.moreBackground = moreBackground;
    this.rootLayout = rootLayout;
    this.switchLineList = switchLineList;
    this.shareTitleLayout = shareTitleLayout;
    this.sinaText = sinaText;
    this.titleText = titleText;
    this.courseEvaluationText = courseEvaluationText;
    this.playFeedbackText = playFeedbackText;
    this.playTipsText = playTipsText;
    this.weChatText = weChatText;
    this.weChatZoneText = weChatZoneText;
  }

  @NonNull
  public static LayoutVideoHorizontalMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the component overload with the default component, which inflates with no parent
    // and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoHorizontalMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVideoHorizontalMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding, keyed by R.layout.layout_video_horizontal_more.
    return ViewDataBinding.<LayoutVideoHorizontalMoreBinding>inflateInternal(inflater, R.layout.layout_video_horizontal_more, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutVideoHorizontalMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutVideoHorizontalMoreBinding>inflateInternal(inflater, R.layout.layout_video_horizontal_more, null, false, component);
  }

  public static LayoutVideoHorizontalMoreBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoHorizontalMoreBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutVideoHorizontalMoreBinding)bind(component, view, R.layout.layout_video_horizontal_more);
  }
}

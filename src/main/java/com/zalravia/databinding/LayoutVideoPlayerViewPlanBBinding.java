/*
 * Declares the typed binding for layout_video_player_view_plan_b and exposes twelve views as final
 * fields. They are a document view, a chat close button, four RelativeLayout containers, a cover
 * and a divider typed only as View, a MagicIndicator, a ViewPager2, and loading and toast views.
 * The constructor passes the component, root and local field count to ViewDataBinding first, then
 * assigns each field once from its arguments. All inflate and bind overloads end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.layout_video_player_view_plan_b.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalravia.R;
import com.zalravia.base.play.view.YQVideoLoadingView;
import com.zalravia.base.play.view.YQVideoToastView;
import com.zalravia.base.video.view.YQDocView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class LayoutVideoPlayerViewPlanBBinding extends ViewDataBinding {
  @NonNull
  public final YQDocView docView;

  @NonNull
  public final ImageButton ivChatClose;

  @NonNull
  public final RelativeLayout layoutChatNote;

  @NonNull
  public final RelativeLayout layoutMainAndChat;

  /**
   * Declared as plain View, so without a cast only View methods, such as visibility and listeners,
   * are available.
   */
  @NonNull
  public final View layoutMainCover;

  @NonNull
  public final RelativeLayout layoutMainView;

  @NonNull
  public final RelativeLayout overlayLayout;

  /**
   * A MagicIndicator from the net.lucode.hackware library, held next to viewPager in the same
   * binding.
   */
  @NonNull
  public final MagicIndicator tabs;

  /**
   * Also typed as View, so the compiler cannot tell it apart from layoutMainCover when they are
   * passed positionally.
   */
  @NonNull
  public final View verticalDividerLine;

  @NonNull
  public final YQVideoLoadingView videoPlayLoading;

  @NonNull
  public final YQVideoToastView videoToast;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters are positional and follow field order. layoutMainCover and verticalDividerLine share the type
   * View, as do the four RelativeLayouts, so a swapped argument still compiles.
   */
  protected LayoutVideoPlayerViewPlanBBinding(Object _bindingComponent, View _root,
      int _localFieldCount, YQDocView docView, ImageButton ivChatClose, RelativeLayout layoutChatNote,
      RelativeLayout layoutMainAndChat, View layoutMainCover, RelativeLayout layoutMainView,
      RelativeLayout overlayLayout, MagicIndicator tabs, View verticalDividerLine,
      YQVideoLoadingView videoPlayLoading, YQVideoToastView videoToast, ViewPager2 viewPager) {
    // The fields are final, so this constructor is the only place they are written.
    super(_bindingComponent, _root, _localFieldCount);
    this.docView = docView;
    this.ivChatClose = ivChatClose;
    this.layoutChatNote = layoutChatNote;
    this.layoutMainAndChat = layoutMainAndChat;
    this.layoutMainCover = layoutMainCover;
    this.layoutMainView = layoutMainView;
    this.overlayLayout = overlayLayout;
    this.tabs = tabs;
    this.verticalDividerLine = verticalDividerLine;
    this.videoPlayLoading = videoPlayLoading;
    this.videoToast = videoToast;
    this.viewPager = viewPager;
  }

  @NonNull
  public static LayoutVideoPlayerViewPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates through the component overload, so the view is inflated with no parent and not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoPlayerViewPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root here only supplies layout parameters unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutVideoPlayerViewPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The downcast fails with ClassCastException if the resource does not produce a binding of
    // this class.
    return (LayoutVideoPlayerViewPlanBBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_player_view_plan_b, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutVideoPlayerViewPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the caller must add the returned root to a
    // container.
    return (LayoutVideoPlayerViewPlanBBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_player_view_plan_b, null, false, component);
  }

  public static LayoutVideoPlayerViewPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoPlayerViewPlanBBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a layout_video_player_view_plan_b view tree that is already inflated instead of
    // inflating one, then casts the result to this type.
    return (LayoutVideoPlayerViewPlanBBinding)ViewDataBinding.bind(component, view, R.layout.layout_video_player_view_plan_b);
  }
}

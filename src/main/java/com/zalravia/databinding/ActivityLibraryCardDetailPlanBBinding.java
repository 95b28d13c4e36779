/*
 * Declares typed references for the library card-detail layout and the static factories that
 * create them. Every inflate and bind overload goes through ViewDataBinding with the
 * activity_library_card_detail_plan_b layout id. The subclass built for that layout fills every
 * field once through the protected constructor. cardGuide and chapterTransition hold bindings of
 * included layouts rather than views, so their views are reached through those binding objects.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.zalravia.R;

public abstract class ActivityLibraryCardDetailPlanBBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView listenIcon;

  @NonNull
  public final LayoutCardGuideBinding cardGuide;

  @NonNull
  public final RelativeLayout listenLayout;

  @NonNull
  public final LottieAnimationView playingAnimation;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * This is the binding of the included chapter-transition layout, and its own views and root are
   * reached through it.
   */
  @NonNull
  public final LayoutLearnCardChapterTransitionPlanBBinding chapterTransition;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView autoSettingText;

  @NonNull
  public final TextView currentCountText;

  @NonNull
  public final TextView totalCountText;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * All fields are final and set only here. _localFieldCount tells the base class how many
   * observed fields the subclass tracks, and the shown subclass passes 2.
   */
  protected ActivityLibraryCardDetailPlanBBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backIcon, ImageView listenIcon,
      LayoutCardGuideBinding cardGuide, RelativeLayout listenLayout,
      LottieAnimationView playingAnimation, RelativeLayout titleLayout,
      LayoutLearnCardChapterTransitionPlanBBinding chapterTransition, RelativeLayout rootLayout,
      TextView autoSettingText, TextView currentCountText, TextView totalCountText,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.listenIcon = listenIcon;
    this.cardGuide = cardGuide;
    this.listenLayout = listenLayout;
    this.playingAnimation = playingAnimation;
    this.titleLayout = titleLayout;
    this.chapterTransition = chapterTransition;
    this.rootLayout = rootLayout;
    this.autoSettingText = autoSettingText;
    this.currentCountText = currentCountText;
    this.totalCountText = totalCountText;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityLibraryCardDetailPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLibraryCardDetailPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot false the parent only supplies layout params, and with true the inflated
    // tree is added to it.
    return ViewDataBinding.<ActivityLibraryCardDetailPlanBBinding>inflateInternal(inflater, R.layout.activity_library_card_detail_plan_b, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLibraryCardDetailPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLibraryCardDetailPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityLibraryCardDetailPlanBBinding>inflateInternal(inflater, R.layout.activity_library_card_detail_plan_b, null, false, bindingComponent);
  }

  public static ActivityLibraryCardDetailPlanBBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLibraryCardDetailPlanBBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must come from activity_library_card_detail_plan_b, and the result of the generic
    // bind is cast to this type.
    return (ActivityLibraryCardDetailPlanBBinding)bind(bindingComponent, view, R.layout.activity_library_card_detail_plan_b);
  }
}

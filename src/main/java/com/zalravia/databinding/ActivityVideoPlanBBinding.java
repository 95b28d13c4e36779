/*
 * Exposes the views of the activity_video_plan_b layout as final fields, so callers use typed
 * references instead of id lookups. Two of the fields are nested bindings for the layouts that
 * this layout includes. The inflate methods build the tree from the layout, and the bind methods
 * wrap an existing tree. Both paths return the concrete subclass chosen by the data binding
 * library, and that subclass's constructor fills every field once.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalravia.R;
import com.zalravia.base.play.view.YQVideoBuyView;
import com.zalravia.base.play.view.YQVideoFeedbackView;
import com.zalravia.base.play.view.YQVideoMoreView;
import com.zalravia.base.play.view.YQVideoPlayLayout;
import com.zalravia.base.play.view.YQVideoTipView;
import com.zalravia.base.video.view.YQVideoView;
import com.zalravia.base.view.YQVideoAnswerSheetView;
import com.zalravia.lessonlist.lessonlist.view.YQUserTryCountView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Besides plain views, viewLiveShare and viewLiveShareEvaluation are whole bindings. Their inner
 * views are reached through those objects, and the subclass keeps them in step with this binding.
 */
public abstract class ActivityVideoPlanBBinding extends ViewDataBinding {

  @NonNull
  public final YQVideoBuyView buyView;

  @NonNull
  public final ImageView ivSubClose;

  @NonNull
  public final LinearLayout layoutBuyOrUserTry;

  @NonNull
  public final YQUserTryCountView layoutCourseUserTry;

  @NonNull
  public final View layoutSubCover;

  @NonNull
  public final RelativeLayout layoutSubView;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final RelativeLayout tabs;

  /**
   * Holds a binding rather than a view. It owns the views of an included layout and gets its
   * lifecycle owner and its rebinds through this binding's subclass.
   */
  @NonNull
  public final TogetherVideoLiveShareVerticalBinding viewLiveShare;

  /**
   * Holds the second included layout as its own binding and is handled the same way as
   * viewLiveShare.
   */
  @NonNull
  public final VideoLessonEvaluationHoriBinding viewLiveShareEvaluation;

  @NonNull
  public final ImageView videoEvaluation;

  @NonNull
  public final YQVideoFeedbackView videoFeedback;

  @NonNull
  public final YQVideoMoreView videoMore;

  @NonNull
  public final YQVideoPlayLayout videoPlayView;

  @NonNull
  public final YQVideoTipView videoTip;

  @NonNull
  public final YQVideoView videoView;

  @NonNull
  public final YQVideoAnswerSheetView viewAnswerSheet;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * _localFieldCount is the number of observed sources the subclass tracks. For this layout the
   * subclass passes 2, one for each included binding.
   */
  protected ActivityVideoPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YQVideoBuyView buyView, ImageView ivSubClose, LinearLayout layoutBuyOrUserTry,
      YQUserTryCountView layoutCourseUserTry, View layoutSubCover, RelativeLayout layoutSubView,
      RelativeLayout rlContent, MagicIndicator tabIndicator, RelativeLayout tabs,
      TogetherVideoLiveShareVerticalBinding viewLiveShare,
      VideoLessonEvaluationHoriBinding viewLiveShareEvaluation, ImageView videoEvaluation,
      YQVideoFeedbackView videoFeedback, YQVideoMoreView videoMore, YQVideoPlayLayout videoPlayView,
      YQVideoTipView videoTip, YQVideoView videoView, YQVideoAnswerSheetView viewAnswerSheet,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyView = buyView;
    this.ivSubClose = ivSubClose;
    this.layoutBuyOrUserTry = layoutBuyOrUserTry;
    this.layoutCourseUserTry = layoutCourseUserTry;
    this.layoutSubCover = layoutSubCover;
    this.layoutSubView = layoutSubView;
    this.rlContent = rlContent;
    this.tabIndicator = tabIndicator;
    this.tabs = tabs;
    this.viewLiveShare = viewLiveShare;
    this.viewLiveShareEvaluation = viewLiveShareEvaluation;
    this.videoEvaluation = videoEvaluation;
    this.videoFeedback = videoFeedback;
    this.videoMore = videoMore;
    this.videoPlayView = videoPlayView;
    this.videoTip = videoTip;
    this.videoView = videoView;
    this.viewAnswerSheet = viewAnswerSheet;
    this.viewPager = viewPager;
  }

  /**
   * Inflates with no parent container, using the default component.
   */
  @NonNull
  public static ActivityVideoPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * parent gives the new root its layout params, and attachToParent decides whether that root is
   * also added to parent.
   */
  @NonNull
  public static ActivityVideoPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form. Both pass the fixed
   * activity_video_plan_b resource to inflateInternal.
   */
  @Deprecated
  @NonNull
  public static ActivityVideoPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoPlanBBinding>inflateInternal(inflater, R.layout.activity_video_plan_b, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivityVideoPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoPlanBBinding>inflateInternal(inflater, R.layout.activity_video_plan_b, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_video_plan_b, using the default
   * component.
   */
  public static ActivityVideoPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVideoPlanBBinding)bind(component, view, R.layout.activity_video_plan_b);
  }
}

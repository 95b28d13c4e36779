/*
 * Holds typed references to every tracked view of the video_play_function_controll layout,
 * including a nested LayoutVideoCenterInfoBinding for the layout it includes. Instances come only
 * from the static inflate and bind factories, which pass R.layout.video_play_function_controll to
 * ViewDataBinding so the data-binding mapper builds the concrete subclass. That subclass looks the
 * views up once and hands them to the protected constructor, which stores them in final fields.
 * The shorter factory forms fill in DataBindingUtil.getDefaultComponent() before delegating to the
 * deprecated overloads that take the component as Object.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of video_play_function_controll: the top bar, the portrait and landscape control
 * bars, the page controls and the centre seek info.
 */
public abstract class VideoPlayFunctionControllBinding extends ViewDataBinding {
  /**
   * Every view field is assigned exactly once in the constructor and never reassigned.
   */
  @NonNull
  public final ConstraintLayout clFunctionTop;

  @NonNull
  public final ConstraintLayout clLandscapeFunction;

  @NonNull
  public final ConstraintLayout clVerticalFunction;

  @NonNull
  public final ImageView ivComputer;

  @NonNull
  public final ImageView ivFunctionMore;

  @NonNull
  public final ImageView ivLandscapeFunctionChat;

  @NonNull
  public final ImageView ivLandscapeFunctionRotate;

  @NonNull
  public final ImageView ivLandscapeSuspend;

  @NonNull
  public final ImageView ivLockView;

  @NonNull
  public final ImageView ivPageBackward;

  @NonNull
  public final ImageView ivPageForward;

  @NonNull
  public final ImageView ivVerticalFunctionRotate;

  @NonNull
  public final ImageView ivVerticalSuspend;

  @NonNull
  public final ImageView ivVideoBack;

  @NonNull
  public final ImageView ivVideoSmall;

  /**
   * Views of the included layout are reached through this nested binding rather than as fields of
   * this class.
   */
  @NonNull
  public final LayoutVideoCenterInfoBinding layoutCenterInfo;

  @NonNull
  public final LinearLayout llLandscapePage;

  @NonNull
  public final SeekBar sbLandscapeProgress;

  @NonNull
  public final SeekBar sbVerticalProgress;

  @NonNull
  public final TextView tvLandscapeCurrentTime;

  @NonNull
  public final TextView tvLandscapeRedoubleSpeed;

  @NonNull
  public final TextView tvLandscapeTotalTime;

  @NonNull
  public final TextView tvPageProgress;

  @NonNull
  public final TextView tvVerticalCurrentTime;

  @NonNull
  public final TextView tvVerticalRedoubleSpeed;

  @NonNull
  public final TextView tvVerticalTotalTime;

  @NonNull
  public final TextView tvVideoTitle;

  /**
   * Arguments arrive in alphabetical order of field name, the same order as the fields. Callers
   * must keep exactly this order, because many parameters share a type and a swap would still
   * compile.
   */
  protected VideoPlayFunctionControllBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFunctionTop,
      ConstraintLayout clLandscapeFunction,
      ConstraintLayout clVerticalFunction,
      ImageView ivComputer,
      ImageView ivFunctionMore,
      ImageView ivLandscapeFunctionChat,
      ImageView ivLandscapeFunctionRotate,
      ImageView ivLandscapeSuspend,
      ImageView ivLockView,
      ImageView ivPageBackward,
      ImageView ivPageForward,
      ImageView ivVerticalFunctionRotate,
      ImageView ivVerticalSuspend,
      ImageView ivVideoBack,
      ImageView ivVideoSmall,
      LayoutVideoCenterInfoBinding layoutCenterInfo,
      LinearLayout llLandscapePage,
      SeekBar sbLandscapeProgress,
      SeekBar sbVerticalProgress,
      TextView tvLandscapeCurrentTime,
      TextView tvLandscapeRedoubleSpeed,
      TextView tvLandscapeTotalTime,
      TextView tvPageProgress,
      TextView tvVerticalCurrentTime,
      TextView tvVerticalRedoubleSpeed,
      TextView tvVerticalTotalTime,
      TextView tvVideoTitle) {
    // _localFieldCount tells ViewDataBinding how many observable fields it must track listeners
    // for.
    super(_bindingComponent, _root, _localFieldCount);
    this.clFunctionTop = clFunctionTop;
    this.clLandscapeFunction = clLandscapeFunction;
    this.clVerticalFunction = clVerticalFunction;
    this.ivComputer = ivComputer;
    this.ivFunctionMore = ivFunctionMore;
    this.ivLandscapeFunctionChat = ivLandscapeFunctionChat;
    this.ivLandscapeFunctionRotate = ivLandscapeFunctionRotate;
    this.ivLandscapeSuspend = ivLandscapeSuspend;
    this.ivLockView = ivLockView;
    this.ivPageBackward = ivPageBackward;
    this.ivPageForward = ivPageForward;
    this.ivVerticalFunctionRotate = ivVerticalFunctionRotate;
    this.ivVerticalSuspend = ivVerticalSuspend;
    this.ivVideoBack = ivVideoBack;
    this.ivVideoSmall = ivVideoSmall;
    this.layoutCenterInfo = layoutCenterInfo;
    this.llLandscapePage = llLandscapePage;
    this.sbLandscapeProgress = sbLandscapeProgress;
    this.sbVerticalProgress = sbVerticalProgress;
    this.tvLandscapeCurrentTime = tvLandscapeCurrentTime;
    this.tvLandscapeRedoubleSpeed = tvLandscapeRedoubleSpeed;
    this.tvLandscapeTotalTime = tvLandscapeTotalTime;
    this.tvPageProgress = tvPageProgress;
    this.tvVerticalCurrentTime = tvVerticalCurrentTime;
    this.tvVerticalRedoubleSpeed = tvVerticalRedoubleSpeed;
    this.tvVerticalTotalTime = tvVerticalTotalTime;
    this.tvVideoTitle = tvVideoTitle;
  }

  @NonNull
  public static VideoPlayFunctionControllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // getDefaultComponent returns whatever DataBindingUtil.setDefaultComponent last set, which is
    // null if it was never called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoPlayFunctionControllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with the given parent and attach flag, then binds the
    // result. With attachToRoot true the root is added to the parent; otherwise the parent only
    // supplies layout parameters.
    return ViewDataBinding.<VideoPlayFunctionControllBinding>inflateInternal(inflater, R.layout.video_play_function_controll, root, attachToRoot, component);
  }

  @NonNull
  public static VideoPlayFunctionControllBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the deprecated overload below passes null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static VideoPlayFunctionControllBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent, LayoutInflater ignores the root's layout_width and layout_height, so the
    // caller must supply layout parameters when adding the view.
    return ViewDataBinding.<VideoPlayFunctionControllBinding>inflateInternal(inflater, R.layout.video_play_function_controll, null, false, component);
  }

  public static VideoPlayFunctionControllBinding bind(@NonNull View view) {
    // view must be the root of an already inflated video_play_function_controll layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static VideoPlayFunctionControllBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by layout id and casts the result to this type.
    return (VideoPlayFunctionControllBinding)bind(component, view, R.layout.video_play_function_controll);
  }
}

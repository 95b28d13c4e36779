package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavik.questionbank.view.RoundProgressBar;
import com.zalravia.R;

/**
 * Holds the views of fragment_video_mic_plan_b: the voice and video speech entries, the speaking
 * countdown and the end confirmation. The isShow flags pick what is shown.
 */
public abstract class FragmentVideoMicPlanBBinding extends ViewDataBinding {
  @NonNull
  public final TextView confirmEnd;

  @NonNull
  public final TextView iThinkAgain;

  @NonNull
  public final TextView leftTime;

  @NonNull
  public final RoundProgressBar speak;

  @NonNull
  public final TextView speakEnd;

  @NonNull
  public final TextView videoSpeech;

  @NonNull
  public final TextView voiceSpeech;

  @Bindable
  protected Boolean mIsShowConfirmEnd;

  @Bindable
  protected Boolean mIsShowEndIChange;

  @Bindable
  protected Boolean mIsShowTeamEnd;

  @Bindable
  protected Boolean mIsShowYqSpeak;

  @Bindable
  protected Boolean mIsShowYqTip;

  protected FragmentVideoMicPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirmEnd,
      TextView iThinkAgain,
      TextView leftTime,
      RoundProgressBar speak,
      TextView speakEnd,
      TextView videoSpeech,
      TextView voiceSpeech) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmEnd = confirmEnd;
    this.iThinkAgain = iThinkAgain;
    this.leftTime = leftTime;
    this.speak = speak;
    this.speakEnd = speakEnd;
    this.videoSpeech = videoSpeech;
    this.voiceSpeech = voiceSpeech;
  }

  public abstract void setIsShowConfirmEnd(@Nullable Boolean isShowConfirmEnd);

  @Nullable
  public Boolean getIsShowConfirmEnd() {
    return mIsShowConfirmEnd;
  }

  public abstract void setIsShowEndIChange(@Nullable Boolean isShowEndIChange);

  @Nullable
  public Boolean getIsShowEndIChange() {
    return mIsShowEndIChange;
  }

  public abstract void setIsShowTeamEnd(@Nullable Boolean isShowTeamEnd);

  @Nullable
  public Boolean getIsShowTeamEnd() {
    return mIsShowTeamEnd;
  }

  public abstract void setIsShowYqSpeak(@Nullable Boolean isShowYqSpeak);

  @Nullable
  public Boolean getIsShowYqSpeak() {
    return mIsShowYqSpeak;
  }

  public abstract void setIsShowYqTip(@Nullable Boolean isShowYqTip);

  @Nullable
  public Boolean getIsShowYqTip() {
    return mIsShowYqTip;
  }

  @NonNull
  public static FragmentVideoMicPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentVideoMicPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoMicPlanBBinding>inflateInternal(inflater, R.layout.fragment_video_mic_plan_b, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoMicPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentVideoMicPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoMicPlanBBinding>inflateInternal(inflater, R.layout.fragment_video_mic_plan_b, null, false, component);
  }

  public static FragmentVideoMicPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentVideoMicPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVideoMicPlanBBinding)bind(component, view, R.layout.fragment_video_mic_plan_b);
  }
}

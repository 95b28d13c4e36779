/*
 * Gives typed, non-null references to the views of the layout_light_gensture layout, and creates
 * instances of itself either from a LayoutInflater or from a View that is already inflated. Each
 * inflate overload that takes no component passes DataBindingUtil.getDefaultComponent() on to the
 * next overload. That chain ends in ViewDataBinding.inflateInternal with
 * R.layout.layout_light_gensture, and bind goes through ViewDataBinding.bind with the same layout
 * id. The concrete subclass supplies the views to the protected constructor, which only stores
 * them, so every field is fixed once construction ends. The included volume and brightness layout
 * is exposed as its own binding rather than as a View.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutLightGenstureBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final RelativeLayout centerLayer;

  @NonNull
  public final RelativeLayout centerLayerControl;

  @NonNull
  public final ImageView centerSpeedImage;

  @NonNull
  public final TextView computerClass;

  @NonNull
  public final RelativeLayout functionMore;

  @NonNull
  public final RelativeLayout layoutControl;

  @NonNull
  public final LinearLayout layoutControlTop;

  @NonNull
  public final LinearLayout layoutPrompt;

  @NonNull
  public final ImageButton pause;

  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final TextView promoteReload;

  @NonNull
  public final TextView promoteText;

  @NonNull
  public final TextView promoteWatch;

  @NonNull
  public final TextView reportErrors;

  /**
   * Root of the inflated layout, which is the view that inflate returns whether or not it is
   * attached. The subclass fills it from slot 0 of its bindings array.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView share;

  @NonNull
  public final Button speed;

  @NonNull
  public final RelativeLayout startVideo;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final ImageView switchLineCloseLandSpace;

  @NonNull
  public final ImageView switchLineClosePortrait;

  @NonNull
  public final LinearLayout switchLineOneLandSpace;

  @NonNull
  public final LinearLayout switchLineOnePortrait;

  @NonNull
  public final RelativeLayout switchLineRlLandSpace;

  @NonNull
  public final RelativeLayout switchLineRlPortrait;

  @NonNull
  public final LinearLayout switchLineTwoLandSpace;

  @NonNull
  public final LinearLayout switchLineTwoPortrait;

  @NonNull
  public final TextView switchScreen;

  @NonNull
  public final TextView switchingLine;

  @NonNull
  public final TextView textCenterNowTime;

  @NonNull
  public final TextView textCenterTotalTime;

  @NonNull
  public final TextView timeEnd;

  @NonNull
  public final TextView timeNow;

  @NonNull
  public final ImageView videoMore;

  /**
   * Binding of the included layout rather than a View, so its views are reached through its own
   * fields. The subclass registers it as a contained binding so that its pending work runs
   * together with this one.
   */
  @NonNull
  public final DialogVolumeBrightnessBinding volumeBrightnessBinding;

  @NonNull
  public final ImageView zoomLive;

  @NonNull
  public final ImageView zoomRecord;

  /**
   * Only the subclass calls this. _localFieldCount is how many observable slots the base class
   * reserves; the subclass passes 1, for the included binding.
   */
  protected LayoutLightGenstureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, RelativeLayout centerLayer, RelativeLayout centerLayerControl,
      ImageView centerSpeedImage, TextView computerClass, RelativeLayout functionMore,
      RelativeLayout layoutControl, LinearLayout layoutControlTop, LinearLayout layoutPrompt,
      ImageButton pause, ImageView progressBar, TextView promoteReload, TextView promoteText,
      TextView promoteWatch, TextView reportErrors, RelativeLayout rootView, SeekBar seekBar,
      TextView share, Button speed, RelativeLayout startVideo, SurfaceView surfaceView,
      ImageView switchLineCloseLandSpace, ImageView switchLineClosePortrait,
      LinearLayout switchLineOneLandSpace, LinearLayout switchLineOnePortrait,
      RelativeLayout switchLineRlLandSpace, RelativeLayout switchLineRlPortrait,
      LinearLayout switchLineTwoLandSpace, LinearLayout switchLineTwoPortrait,
      TextView switchScreen, TextView switchingLine, TextView textCenterNowTime,
      TextView textCenterTotalTime, TextView timeEnd, TextView timeNow, ImageView videoMore,
      DialogVolumeBrightnessBinding volumeBrightnessBinding, ImageView zoomLive,
      ImageView zoomRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given. Which view goes to which field is decided by the order of
    // the subclass's casts.
    this.back = back;
    this.centerLayer = centerLayer;
    this.centerLayerControl = centerLayerControl;
    this.centerSpeedImage = centerSpeedImage;
    this.computerClass = computerClass;
    this.functionMore = functionMore;
    this.layoutControl = layoutControl;
    this.layoutControlTop = layoutControlTop;
    this.layoutPrompt = layoutPrompt;
    this.pause = pause;
    this.progressBar = progressBar;
    this.promoteReload = promoteReload;
    this.promoteText = promoteText;
    this.promoteWatch = promoteWatch;
    this.reportErrors = reportErrors;
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.share = share;
    this.speed = speed;
    this.startVideo = startVideo;
    this.surfaceView = surfaceView;
    this.switchLineCloseLandSpace = switchLineCloseLandSpace;
    this.switchLineClosePortrait = switchLineClosePortrait;
    this.switchLineOneLandSpace = switchLineOneLandSpace;
    this.switchLineOnePortrait = switchLineOnePortrait;
    this.switchLineRlLandSpace = switchLineRlLandSpace;
    this.switchLineRlPortrait = switchLineRlPortrait;
    this.switchLineTwoLandSpace = switchLineTwoLandSpace;
    this.switchLineTwoPortrait = switchLineTwoPortrait;
    this.switchScreen = switchScreen;
    this.switchingLine = switchingLine;
    this.textCenterNowTime = textCenterNowTime;
    this.textCenterTotalTime = textCenterTotalTime;
    this.timeEnd = timeEnd;
    this.timeNow = timeNow;
    this.videoMore = videoMore;
    this.volumeBrightnessBinding = volumeBrightnessBinding;
    this.zoomLive = zoomLive;
    this.zoomRecord = zoomRecord;
  }

  /**
   * Shortest form: inflates with no parent and no attachment, through the component-taking
   * overload below.
   */
  @NonNull
  public static LayoutLightGenstureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true the layout is added to root. If root is null there is nothing to
   * attach to, so the layout is returned without a parent.
   */
  @NonNull
  public static LayoutLightGenstureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * End of the three-argument chain; the component, null or not, is passed unchanged to
   * inflateInternal.
   */
  @Deprecated
  @NonNull
  public static LayoutLightGenstureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLightGenstureBinding>inflateInternal(inflater, R.layout.layout_light_gensture, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form with root null and attachToRoot false, so the returned root has
   * no parent.
   */
  @Deprecated
  @NonNull
  public static LayoutLightGenstureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLightGenstureBinding>inflateInternal(inflater, R.layout.layout_light_gensture, null, false, component);
  }

  /**
   * Binds to a view inflated elsewhere instead of inflating a new one; the view must be the root
   * of layout_light_gensture.
   */
  public static LayoutLightGenstureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLightGenstureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind creating the binding registered for
    // R.layout.layout_light_gensture, which is this class or a subclass of it.
    return (LayoutLightGenstureBinding)bind(component, view, R.layout.layout_light_gensture);
  }
}

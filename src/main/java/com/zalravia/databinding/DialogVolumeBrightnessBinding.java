/*
 * Holds typed references to the three views of the dialog_volume_brightness layout: an ImageView,
 * the root RelativeLayout and a ProgressBar. A concrete subclass finds the views and passes them
 * to the protected constructor, which stores them in public final fields for callers to read. The
 * static inflateView overloads inflate the layout through ViewDataBinding.inflateInternal, the
 * bindView overloads wrap an already inflated view, and overloads without a component pass
 * DataBindingUtil's default one.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class DialogVolumeBrightnessBinding extends ViewDataBinding {

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ProgressBar volumeProgress;

  /**
   * The argument order has to match the casts in the subclass constructor, which passes slot 1 as
   * imageView and slot 0 as rootLayout.
   */
  protected DialogVolumeBrightnessBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, RelativeLayout rootLayout,
      ProgressBar volumeProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.rootLayout = rootLayout;
    this.volumeProgress = volumeProgress;
  }

  /**
   * Inflates with no parent, so the root is not attached and parent layout params are ignored.
   */
  @NonNull
  public static DialogVolumeBrightnessBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogVolumeBrightnessBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Casts the binding inflateInternal builds for R.layout.dialog_volume_brightness; a different
    // mapping for that layout would throw ClassCastException.
    return (DialogVolumeBrightnessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_volume_brightness, null, false, bindingComponent);
  }

  /**
   * With attachToRoot true the layout is added to root; with false, root only supplies layout
   * params.
   */
  @NonNull
  public static DialogVolumeBrightnessBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogVolumeBrightnessBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogVolumeBrightnessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_volume_brightness, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view already inflated from dialog_volume_brightness instead of inflating a new one.
   */
  public static DialogVolumeBrightnessBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogVolumeBrightnessBinding bindView(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogVolumeBrightnessBinding)bind(bindingComponent, view, R.layout.dialog_volume_brightness);
  }
}

/*
 * Declares the typed binding for layout_video_no_play. It exposes the root ConstraintLayout, a
 * back icon, a share icon and three text views as final fields, each set once by the constructor.
 * All static inflate and bind overloads end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.layout_video_no_play, and use DataBindingUtil's default
 * component when none is passed. The class declares no binding variables, so these fields are its
 * only access to the views.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutVideoNoPlayBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout noPlayLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView subscriptionStatusText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleNumberText;

  /**
   * Arguments are positional. subscriptionStatusText, timeText and titleNumberText are all
   * TextView, so swapping two of them compiles but wires each field to the wrong view.
   */
  protected LayoutVideoNoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout noPlayLayout,
      ImageView backIcon, ImageView shareIcon, TextView subscriptionStatusText, TextView timeText,
      TextView titleNumberText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noPlayLayout = noPlayLayout;
    this.backIcon = backIcon;
    this.shareIcon = shareIcon;
    this.subscriptionStatusText = subscriptionStatusText;
    this.timeText = timeText;
    this.titleNumberText = titleNumberText;
  }

  @NonNull
  public static LayoutVideoNoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutVideoNoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, LayoutInflater uses root only to build layout
    // parameters for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutVideoNoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The downcast fails with ClassCastException if the resource does not produce a binding of
    // this type.
    return (LayoutVideoNoPlayBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_no_play, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutVideoNoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return (LayoutVideoNoPlayBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_no_play, null, false, component);
  }

  public static LayoutVideoNoPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVideoNoPlayBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects the root view of a layout_video_no_play tree that is already inflated; the result is
    // cast to this type.
    return (LayoutVideoNoPlayBinding)ViewDataBinding.bind(component, view, R.layout.layout_video_no_play);
  }
}

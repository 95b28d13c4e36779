/*
 * Declares the binding for layout_video_tip as two nested bindings, one for each included tip
 * layout. Static factories inflate that layout or bind an existing view. The overloads without a
 * component add DataBindingUtil's default component and forward to versions that call
 * inflateInternal or bind with R.layout.layout_video_tip. Callers reach the tip views through
 * horizontalTip and verticalTip, not through views held here.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutVideoTipBinding extends ViewDataBinding {
  /**
   * This field holds the binding of an included layout, not a view; that layout's own views are
   * reached through its fields.
   */
  @NonNull
  public final LayoutPlayHorizontalTipBinding horizontalTip;

  @NonNull
  public final LayoutPlayVerticalTipBinding verticalTip;

  /**
   * Receives child bindings that already exist; _localFieldCount lets the subclass reserve
   * observer slots for them.
   */
  protected LayoutVideoTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutPlayHorizontalTipBinding horizontalTip, LayoutPlayVerticalTipBinding verticalTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalTip = horizontalTip;
    this.verticalTip = verticalTip;
  }

  @NonNull
  public static LayoutVideoTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false inflates a detached root that the caller must add.
    return androidx.databinding.ViewDataBinding.<LayoutVideoTipBinding>inflateInternal(inflater, R.layout.layout_video_tip, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutVideoTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When root is non-null it provides layout params, and attachToRoot decides whether the view
    // is added to it.
    return androidx.databinding.ViewDataBinding.<LayoutVideoTipBinding>inflateInternal(inflater, R.layout.layout_video_tip, root, attachToRoot, bindingComponent);
  }

  public static LayoutVideoTipBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutVideoTipBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Builds the binding for a view tree already inflated from layout_video_tip.
    return (LayoutVideoTipBinding)bind(bindingComponent, view, R.layout.layout_video_tip);
  }
}

/*
 * Holds typed references to the views of the marketing SMS layout and provides the inflate and
 * bind factories for it. Every factory goes through ViewDataBinding with the
 * activity_marketing_sms layout id. The subclass built for that layout passes each view into the
 * protected constructor, which stores it once in a final field. The layout has no variables or
 * includes, so the class exposes only plain views, among them a Switch and a separate View of its
 * own.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ActivityMarketingSmsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout switchContainer;

  @NonNull
  public final FrameLayout expandLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout errorTitleLayout;

  @NonNull
  public final Switch switchSms;

  @NonNull
  public final View switchClickView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView contentOpenText;

  @NonNull
  public final TextView smsText;

  @NonNull
  public final TextView titleText;

  /**
   * Each view is stored exactly once. _localFieldCount is passed up unchanged, and the shown
   * subclass passes 0 because it observes nothing.
   */
  protected ActivityMarketingSmsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout switchContainer, FrameLayout expandLayout,
      ImageView backIcon, RelativeLayout rootLayout, RelativeLayout errorTitleLayout,
      Switch switchSms, View switchClickView, TextView contentText, TextView contentOpenText,
      TextView smsText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchContainer = switchContainer;
    this.expandLayout = expandLayout;
    this.backIcon = backIcon;
    this.rootLayout = rootLayout;
    this.errorTitleLayout = errorTitleLayout;
    this.switchSms = switchSms;
    this.switchClickView = switchClickView;
    this.contentText = contentText;
    this.contentOpenText = contentOpenText;
    this.smsText = smsText;
    this.titleText = titleText;
  }

  @NonNull
  public static ActivityMarketingSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMarketingSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot false the parent only supplies layout params, and with true the inflated
    // tree is added to it.
    return ViewDataBinding.<ActivityMarketingSmsBinding>inflateInternal(inflater, R.layout.activity_marketing_sms, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityMarketingSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMarketingSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityMarketingSmsBinding>inflateInternal(inflater, R.layout.activity_marketing_sms, null, false, bindingComponent);
  }

  public static ActivityMarketingSmsBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMarketingSmsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must come from activity_marketing_sms, and the result of the generic bind is cast
    // to this type.
    return (ActivityMarketingSmsBinding)bind(bindingComponent, view, R.layout.activity_marketing_sms);
  }
}

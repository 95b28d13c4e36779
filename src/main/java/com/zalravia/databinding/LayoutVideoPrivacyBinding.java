/*
 * Declares typed view fields for the video privacy layout, plus static entry points that either
 * inflate that layout or attach to a view that is already inflated. Every inflate overload ends in
 * inflateInternal with R.layout.layout_video_privacy. The overloads without a component argument
 * supply DataBindingUtil's default component, and bind does the same for an existing view tree.
 * Callers get back this abstract type, and its fields are assigned once, in the constructor the
 * subclass calls.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class LayoutVideoPrivacyBinding extends ViewDataBinding {
  @NonNull
  public final TextView iKnowText;

  @NonNull
  public final RelativeLayout videoPrivacyLayout;

  /**
   * Receives views the subclass has already resolved; _localFieldCount tells the base class how
   * many observed fields to track.
   */
  protected LayoutVideoPrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView iKnowText, RelativeLayout videoPrivacyLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iKnowText = iKnowText;
    this.videoPrivacyLayout = videoPrivacyLayout;
  }

  @NonNull
  public static LayoutVideoPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false means the root is not attached and gets no parent
    // layout params, so the caller must add it to a container.
    return androidx.databinding.ViewDataBinding.<LayoutVideoPrivacyBinding>inflateInternal(inflater, R.layout.layout_video_privacy, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutVideoPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null, its layout params apply; attachToRoot decides whether the inflated
    // view is also added to it.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVideoPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return androidx.databinding.ViewDataBinding.<LayoutVideoPrivacyBinding>inflateInternal(inflater, R.layout.layout_video_privacy, root, attachToRoot, bindingComponent);
  }

  public static LayoutVideoPrivacyBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutVideoPrivacyBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id selects which binding is built for this existing view, and the cast assumes
    // the view came from layout_video_privacy.
    return (LayoutVideoPrivacyBinding)bind(bindingComponent, view, R.layout.layout_video_privacy);
  }
}

/*
 * Gives typed access to three views of the fragment_video_time_axis layout: a no-data text, an
 * arrow image and a ListView. The layout declares no bindable variables, so the class has no
 * setters or getters. Every inflate overload passes this layout's id to
 * ViewDataBinding.inflateInternal, using the default component when none is given. The bind
 * overloads wrap a root view that has already been inflated.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class FragmentVideoTimeAxisBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ListView videoTimeAxisList;

  /**
   * Only stores the view references. The subclass decides which mapped slot feeds each one.
   */
  protected FragmentVideoTimeAxisBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvNoData, ImageView ivArrow, ListView videoTimeAxisList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNoData = tvNoData;
    this.ivArrow = ivArrow;
    this.videoTimeAxisList = videoTimeAxisList;
  }

  @NonNull
  public static FragmentVideoTimeAxisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentVideoTimeAxisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root as well as returned.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoTimeAxisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here, with the layout id fixed to fragment_video_time_axis.
    return ViewDataBinding.<FragmentVideoTimeAxisBinding>inflateInternal(inflater, R.layout.fragment_video_time_axis, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentVideoTimeAxisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoTimeAxisBinding>inflateInternal(inflater, R.layout.fragment_video_time_axis, null, false, component);
  }

  /**
   * The view must be the root of this layout, because the lookup uses fragment_video_time_axis.
   */
  public static FragmentVideoTimeAxisBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoTimeAxisBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVideoTimeAxisBinding)bind(component, view, R.layout.fragment_video_time_axis);
  }
}

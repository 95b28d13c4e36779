package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalravia.R;
import com.zalravia.map.home.MapHomeClickHandler;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of fragment_containers: the header line, the tab indicator and the page
 * container.
 */
public abstract class FragmentContainersBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final View headerLayout;

  @NonNull
  public final MagicIndicator tabs;

  @NonNull
  public final ViewPager2 viewPager;

  @Bindable
  protected MapHomeClickHandler mHandler;

  protected FragmentContainersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider,
      View headerLayout,
      MagicIndicator tabs,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  public abstract void setHandler(@Nullable MapHomeClickHandler handler);

  @Nullable
  public MapHomeClickHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentContainersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentContainersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentContainersBinding>inflateInternal(inflater, R.layout.fragment_containers, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContainersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentContainersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentContainersBinding>inflateInternal(inflater, R.layout.fragment_containers, null, false, component);
  }

  public static FragmentContainersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentContainersBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentContainersBinding)bind(component, view, R.layout.fragment_containers);
  }
}

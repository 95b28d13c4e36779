package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of fragment_mission_detail_type, which shows the mission name.
 */
public abstract class FragmentMissionDetailTypeBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvMapName;

  protected FragmentMissionDetailTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvMapName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMapName = tvMapName;
  }

  @NonNull
  public static FragmentMissionDetailTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentMissionDetailTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMissionDetailTypeBinding>inflateInternal(inflater, R.layout.fragment_mission_detail_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMissionDetailTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentMissionDetailTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMissionDetailTypeBinding>inflateInternal(inflater, R.layout.fragment_mission_detail_type, null, false, component);
  }

  public static FragmentMissionDetailTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentMissionDetailTypeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMissionDetailTypeBinding)bind(component, view, R.layout.fragment_mission_detail_type);
  }
}

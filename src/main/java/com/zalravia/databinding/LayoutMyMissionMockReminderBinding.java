package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of layout_my_mission_mock_reminder, the mock exam reminder bar.
 */
public abstract class LayoutMyMissionMockReminderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivReminder;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvReminder;

  protected LayoutMyMissionMockReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivReminder,
      RelativeLayout rootLayout,
      TextView tvReminder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivReminder = ivReminder;
    this.rootLayout = rootLayout;
    this.tvReminder = tvReminder;
  }

  @NonNull
  public static LayoutMyMissionMockReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutMyMissionMockReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMyMissionMockReminderBinding>inflateInternal(inflater, R.layout.layout_my_mission_mock_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMyMissionMockReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutMyMissionMockReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutMyMissionMockReminderBinding>inflateInternal(inflater, R.layout.layout_my_mission_mock_reminder, null, false, component);
  }

  public static LayoutMyMissionMockReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutMyMissionMockReminderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMyMissionMockReminderBinding)bind(component, view, R.layout.layout_my_mission_mock_reminder);
  }
}

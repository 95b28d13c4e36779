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
 * Holds the views of activity_punish: the notice title, its text and the login button.
 */
public abstract class ActivityPunishBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvPunishContent;

  @NonNull
  public final TextView tvPunishTitle;

  @NonNull
  public final TextView tvToLogin;

  protected ActivityPunishBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvPunishContent,
      TextView tvPunishTitle,
      TextView tvToLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvPunishContent = tvPunishContent;
    this.tvPunishTitle = tvPunishTitle;
    this.tvToLogin = tvToLogin;
  }

  @NonNull
  public static ActivityPunishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ActivityPunishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPunishBinding>inflateInternal(inflater, R.layout.activity_punish, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPunishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityPunishBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityPunishBinding>inflateInternal(inflater, R.layout.activity_punish, null, false, component);
  }

  public static ActivityPunishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ActivityPunishBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPunishBinding)bind(component, view, R.layout.activity_punish);
  }
}

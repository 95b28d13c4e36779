package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of layout_mine_vip_tab, the VIP course tab: a title with its selection mark.
 */
public abstract class LayoutMineVipTabBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHistoryTab;

  @NonNull
  public final TextView rlHistorySelectIcon;

  @NonNull
  public final TextView tvHistoryTabTitle;

  protected LayoutMineVipTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHistoryTab,
      TextView rlHistorySelectIcon,
      TextView tvHistoryTabTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clHistoryTab = clHistoryTab;
    this.rlHistorySelectIcon = rlHistorySelectIcon;
    this.tvHistoryTabTitle = tvHistoryTabTitle;
  }

  @NonNull
  public static LayoutMineVipTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutMineVipTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMineVipTabBinding>inflateInternal(inflater, R.layout.layout_mine_vip_tab, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMineVipTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutMineVipTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutMineVipTabBinding>inflateInternal(inflater, R.layout.layout_mine_vip_tab, null, false, component);
  }

  public static LayoutMineVipTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutMineVipTabBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMineVipTabBinding)bind(component, view, R.layout.layout_mine_vip_tab);
  }
}

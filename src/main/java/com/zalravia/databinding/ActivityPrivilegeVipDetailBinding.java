package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;

/**
 * Holds the views of activity_privilege_vip_detail: the title bar, the VIP tabs and their pager.
 */
public abstract class ActivityPrivilegeVipDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView sideImgTitle;

  @NonNull
  public final ImageView sideImgTitle1;

  @NonNull
  public final RelativeLayout toolBar;

  @NonNull
  public final TabLayout vipTab;

  @NonNull
  public final ViewPager2 vipViewPager;

  protected ActivityPrivilegeVipDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack,
      ImageView sideImgTitle,
      ImageView sideImgTitle1,
      RelativeLayout toolBar,
      TabLayout vipTab,
      ViewPager2 vipViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.sideImgTitle = sideImgTitle;
    this.sideImgTitle1 = sideImgTitle1;
    this.toolBar = toolBar;
    this.vipTab = vipTab;
    this.vipViewPager = vipViewPager;
  }

  @NonNull
  public static ActivityPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ActivityPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivilegeVipDetailBinding>inflateInternal(inflater, R.layout.activity_privilege_vip_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivilegeVipDetailBinding>inflateInternal(inflater, R.layout.activity_privilege_vip_detail, null, false, component);
  }

  public static ActivityPrivilegeVipDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ActivityPrivilegeVipDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPrivilegeVipDetailBinding)bind(component, view, R.layout.activity_privilege_vip_detail);
  }
}

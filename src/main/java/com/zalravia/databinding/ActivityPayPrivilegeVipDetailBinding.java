/*
 * Exposes the views of activity_pay_privilege_vip_detail as final, non-null fields. The static
 * inflate and bind methods pass R.layout.activity_pay_privilege_vip_detail to ViewDataBinding,
 * which inflates the layout or looks it up on an existing view. ViewDataBinding then builds the
 * subclass that fills these fields through the protected constructor. The shorter overloads only
 * add DataBindingUtil's default component and forward to the deprecated forms. A view reference
 * taken from the binding stays the same for the binding's whole life.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

/**
 * Holds the views of activity_pay_privilege_vip_detail: the member header, the auto-renew and
 * order record tabs with their lists, and the pay ads.
 */
public abstract class ActivityPayPrivilegeVipDetailBinding extends ViewDataBinding {
  /**
   * A RelativeLayout container, not a text view, so it takes no text setters.
   */
  @NonNull
  public final RelativeLayout autoRenewTip;

  @NonNull
  public final ConstraintLayout clAutoTab;

  /**
   * A Guideline only places other views in its ConstraintLayout and draws nothing.
   */
  @NonNull
  public final Guideline guideLinePayRecord;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivTabBg;

  @NonNull
  public final ImageView ivPayAdsItem1;

  @NonNull
  public final ImageView ivPayAdsItem2;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final LinearLayout llTabBottom;

  @NonNull
  public final RelativeLayout rlAutomaticRenew;

  @NonNull
  public final RelativeLayout rlPayAdsItem1;

  @NonNull
  public final RelativeLayout rlPayAdsItem2;

  @NonNull
  public final RelativeLayout rlVipLayout;

  @NonNull
  public final RelativeLayout rlVipOrderList;

  /**
   * Neither list shows rows until an adapter is set on it.
   */
  @NonNull
  public final RecyclerView rvAutoRenew;

  @NonNull
  public final RecyclerView rvOrderList;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final RelativeLayout toolBar;

  @NonNull
  public final TextView tvAutomaticRenew;

  @NonNull
  public final TextView orderListTip;

  @NonNull
  public final TextView tvPayAds;

  @NonNull
  public final TextView tvPayAdsItemTitle1;

  @NonNull
  public final TextView tvPayAdsItemTitle2;

  /**
   * Declared as an ImageView even though its prefix suggests text.
   */
  @NonNull
  public final ImageView tvUserHeader;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipStatus;

  @NonNull
  public final TextView tvVipOrderList;

  /**
   * Takes 28 views, assigned strictly by position. Swapping two arguments of the same type, for
   * example ivPayAdsItem1 and ivPayAdsItem2 or rvAutoRenew and rvOrderList, would compile but
   * would hand each field the other's view.
   */
  protected ActivityPayPrivilegeVipDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout autoRenewTip,
      ConstraintLayout clAutoTab,
      Guideline guideLinePayRecord,
      ImageView ivBack,
      ImageView ivBackground,
      ImageView ivTabBg,
      ImageView ivPayAdsItem1,
      ImageView ivPayAdsItem2,
      LinearLayout listContainer,
      LinearLayout llTabBottom,
      RelativeLayout rlAutomaticRenew,
      RelativeLayout rlPayAdsItem1,
      RelativeLayout rlPayAdsItem2,
      RelativeLayout rlVipLayout,
      RelativeLayout rlVipOrderList,
      RecyclerView rvAutoRenew,
      RecyclerView rvOrderList,
      TextView textTitle,
      RelativeLayout toolBar,
      TextView tvAutomaticRenew,
      TextView orderListTip,
      TextView tvPayAds,
      TextView tvPayAdsItemTitle1,
      TextView tvPayAdsItemTitle2,
      ImageView tvUserHeader,
      TextView tvUserName,
      TextView tvVipStatus,
      TextView tvVipOrderList) {
    // Must come first, because it records the component, the root and the observed-field count
    // before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoRenewTip = autoRenewTip;
    this.clAutoTab = clAutoTab;
    this.guideLinePayRecord = guideLinePayRecord;
    this.ivBack = ivBack;
    this.ivBackground = ivBackground;
    this.ivTabBg = ivTabBg;
    this.ivPayAdsItem1 = ivPayAdsItem1;
    this.ivPayAdsItem2 = ivPayAdsItem2;
    this.listContainer = listContainer;
    this.llTabBottom = llTabBottom;
    this.rlAutomaticRenew = rlAutomaticRenew;
    this.rlPayAdsItem1 = rlPayAdsItem1;
    this.rlPayAdsItem2 = rlPayAdsItem2;
    this.rlVipLayout = rlVipLayout;
    this.rlVipOrderList = rlVipOrderList;
    this.rvAutoRenew = rvAutoRenew;
    this.rvOrderList = rvOrderList;
    this.textTitle = textTitle;
    this.toolBar = toolBar;
    this.tvAutomaticRenew = tvAutomaticRenew;
    this.orderListTip = orderListTip;
    this.tvPayAds = tvPayAds;
    this.tvPayAdsItemTitle1 = tvPayAdsItemTitle1;
    this.tvPayAdsItemTitle2 = tvPayAdsItemTitle2;
    this.tvUserHeader = tvUserHeader;
    this.tvUserName = tvUserName;
    this.tvVipStatus = tvVipStatus;
    this.tvVipOrderList = tvVipOrderList;
  }

  @NonNull
  public static ActivityPayPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. When attachToRoot is false, root only supplies layout params and
    // the view stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityPayPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which XML is inflated and which subclass fills the fields.
    return ViewDataBinding.<ActivityPayPrivilegeVipDetailBinding>inflateInternal(inflater, R.layout.activity_pay_privilege_vip_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPayPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityPayPrivilegeVipDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root together with false means no parent and no layout params from one.
    return ViewDataBinding.<ActivityPayPrivilegeVipDetailBinding>inflateInternal(inflater, R.layout.activity_pay_privilege_vip_detail, null, false, component);
  }

  public static ActivityPayPrivilegeVipDetailBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ActivityPayPrivilegeVipDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast matches only for a view inflated from activity_pay_privilege_vip_detail.
    return (ActivityPayPrivilegeVipDetailBinding)bind(component, view, R.layout.activity_pay_privilege_vip_detail);
  }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQNoPaddingTextView;
import com.zalravia.logicprocessor.model.mission.YQMap;

/**
 * Holds the views of item_recite_list_plan_c, one recite plan card. showPrice and showVoucher show
 * the price tag and the recite count; plan gives the name.
 */
public abstract class ItemReciteListPlanCBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ConstraintLayout clCardBase;

  @NonNull
  public final LinearLayout llPriceTag;

  @NonNull
  public final LinearLayout llPriceLayout;

  @NonNull
  public final LinearLayout llTag;

  @NonNull
  public final LinearLayout llVoucherPrice;

  @NonNull
  public final View tvLine2;

  @NonNull
  public final ConstraintLayout tvMenu;

  @NonNull
  public final YQNoPaddingTextView planNameView;

  @NonNull
  public final TextView tvRecite;

  @NonNull
  public final TextView tvShoreMore;

  @NonNull
  public final TextView tvVoucherPrice;

  @NonNull
  public final View tvCountRecite;

  @Bindable
  protected Boolean mShowVoucher;

  @Bindable
  protected Boolean mShowTag;

  @Bindable
  protected Boolean mShowPrice;

  @Bindable
  protected YQMap mPlan;

  protected ItemReciteListPlanCBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTop,
      ConstraintLayout clCardBase,
      LinearLayout llPriceTag,
      LinearLayout llPriceLayout,
      LinearLayout llTag,
      LinearLayout llVoucherPrice,
      View tvLine2,
      ConstraintLayout tvMenu,
      YQNoPaddingTextView planNameView,
      TextView tvRecite,
      TextView tvShoreMore,
      TextView tvVoucherPrice,
      View tvCountRecite) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTop = clTop;
    this.clCardBase = clCardBase;
    this.llPriceTag = llPriceTag;
    this.llPriceLayout = llPriceLayout;
    this.llTag = llTag;
    this.llVoucherPrice = llVoucherPrice;
    this.tvLine2 = tvLine2;
    this.tvMenu = tvMenu;
    this.planNameView = planNameView;
    this.tvRecite = tvRecite;
    this.tvShoreMore = tvShoreMore;
    this.tvVoucherPrice = tvVoucherPrice;
    this.tvCountRecite = tvCountRecite;
  }

  public abstract void setShowVoucher(@Nullable Boolean showVoucher);

  @Nullable
  public Boolean getShowVoucher() {
    return mShowVoucher;
  }

  public abstract void setShowTag(@Nullable Boolean showTag);

  @Nullable
  public Boolean getShowTag() {
    return mShowTag;
  }

  public abstract void setShowPrice(@Nullable Boolean showPrice);

  @Nullable
  public Boolean getShowPrice() {
    return mShowPrice;
  }

  public abstract void setPlan(@Nullable YQMap plan);

  @Nullable
  public YQMap getPlan() {
    return mPlan;
  }

  @NonNull
  public static ItemReciteListPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ItemReciteListPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemReciteListPlanCBinding>inflateInternal(inflater, R.layout.item_recite_list_plan_c, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReciteListPlanCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemReciteListPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemReciteListPlanCBinding>inflateInternal(inflater, R.layout.item_recite_list_plan_c, null, false, component);
  }

  public static ItemReciteListPlanCBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ItemReciteListPlanCBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemReciteListPlanCBinding)bind(component, view, R.layout.item_recite_list_plan_c);
  }
}

/*
 * Declares the view fields and the four Boolean layout variables for the novice course list item,
 * plus static entry points that inflate or bind item_course_novice_list. The views are fixed once,
 * in the constructor. The subclass's setters store the variables and the getters here read them
 * back; each getter returns null until its setter runs.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemCourseNoviceListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCourseBg;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final RelativeLayout rlPrimary;

  @NonNull
  public final RelativeLayout rlPurchased;

  @NonNull
  public final ConstraintLayout rlLocked;

  @NonNull
  public final RelativeLayout rlSecondary;

  /**
   * Holds the view whose layout id is tv, passed in from slot 13 by the subclass.
   */
  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvCourseTitle;

  @NonNull
  public final TextView tvLabel;

  /**
   * Typed as a plain View, so TextView methods need a cast.
   */
  @NonNull
  public final View tvLeft;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvVoucherTitle;

  @NonNull
  public final View viewClick;

  /**
   * Read in the subclass's executeBindings to choose between rlPrimary and rlSecondary; null
   * counts as false there.
   */
  @Bindable
  protected Boolean isCourseFree;

  @Bindable
  protected Boolean isPurchased;

  @Bindable
  protected Boolean isLocked;

  @Bindable
  protected Boolean isSelected;

  /**
   * Views are matched by position only, so the subclass must pass them in exactly this order; the
   * two ConstraintLayouts or any two TextViews could be swapped without a type error.
   */
  protected ItemCourseNoviceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCourseBg, ImageView ivGift, ConstraintLayout layoutContent,
      RelativeLayout rlPrimary, RelativeLayout rlPurchased, ConstraintLayout rlLocked,
      RelativeLayout rlSecondary, TextView tvDesc, TextView tvCourseTitle, TextView tvLabel,
      View tvLeft, TextView tvPrice, TextView tvVoucherTitle, View viewClick) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCourseBg = ivCourseBg;
    this.ivGift = ivGift;
    this.layoutContent = layoutContent;
    this.rlPrimary = rlPrimary;
    this.rlPurchased = rlPurchased;
    this.rlLocked = rlLocked;
    this.rlSecondary = rlSecondary;
    this.tvDesc = tvDesc;
    this.tvCourseTitle = tvCourseTitle;
    this.tvLabel = tvLabel;
    this.tvLeft = tvLeft;
    this.tvPrice = tvPrice;
    this.tvVoucherTitle = tvVoucherTitle;
    this.viewClick = viewClick;
  }

  /**
   * The subclass stores the value, sets its dirty bit, notifies property listeners and schedules a
   * rebind.
   */
  public abstract void setIsCourseFree(@Nullable Boolean isCourseFree);

  @Nullable
  public Boolean getIsCourseFree() {
    return isCourseFree;
  }

  public abstract void setIsPurchased(@Nullable Boolean isPurchased);

  @Nullable
  public Boolean getIsPurchased() {
    return isPurchased;
  }

  public abstract void setIsLocked(@Nullable Boolean isLocked);

  @Nullable
  public Boolean getIsLocked() {
    return isLocked;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return isSelected;
  }

  /**
   * Uses the default component; attachToRoot decides whether the new item is added to root or only
   * takes its layout params from root.
   */
  @NonNull
  public static ItemCourseNoviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the item's own root layout params are not
   * applied.
   */
  @NonNull
  public static ItemCourseNoviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCourseNoviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCourseNoviceListBinding>inflateInternal(inflater, R.layout.item_course_novice_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemCourseNoviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCourseNoviceListBinding>inflateInternal(inflater, R.layout.item_course_novice_list, null, false, component);
  }

  /**
   * Binds a view already inflated from item_course_novice_list, using the default component.
   */
  public static ItemCourseNoviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCourseNoviceListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemCourseNoviceListBinding)bind(component, view, R.layout.item_course_novice_list);
  }
}

/*
 * Declares the view fields and three bindable values of the item_recite_list_plan_b row, plus
 * static inflate and bind methods that return the binding for that layout. Callers set
 * isDictationMode, isHighlighted and map through the abstract setters.
 * ItemReciteListPlanBBindingImpl stores these values in the protected fields below and applies
 * them on its next rebind. The getters therefore return the last value set, even before any view
 * shows it.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Holds the views of item_recite_list_plan_b, one recite map row: its name from map, tags, task
 * state, price and coupon.
 */
public abstract class ItemReciteListPlanBBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomContent;

  @NonNull
  public final TextView btnLearn;

  @NonNull
  public final LinearLayout couponLayout;

  @NonNull
  public final View highlightView;

  @NonNull
  public final ImageView ivFinished;

  @NonNull
  public final ConstraintLayout layoutItem;

  @NonNull
  public final LinearLayout layoutTaskStatus;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final TextView taskSchedule;

  @NonNull
  public final TextView tvAddState;

  @NonNull
  public final TextView tvBoughtState;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvCouponPrice;

  @NonNull
  public final TextView tvTaskStatus;

  @NonNull
  public final YQNoPaddingTextView tvTitle;

  /**
   * A null value counts as false when bound, so the text view shown only in dictation mode is then
   * GONE.
   */
  @Bindable
  protected Boolean mIsDictationMode;

  /**
   * A null value counts as false, so highlightView is GONE.
   */
  @Bindable
  protected Boolean mIsHighlighted;

  /**
   * Only the map's name is read, and it goes into tvTitle. A null map gives the title null text.
   */
  @Bindable
  protected YQMap mMap;

  protected ItemReciteListPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomContent,
      TextView btnLearn,
      LinearLayout couponLayout,
      View highlightView,
      ImageView ivFinished,
      ConstraintLayout layoutItem,
      LinearLayout layoutTaskStatus,
      LinearLayout priceContainer,
      LinearLayout tagContainer,
      TextView taskSchedule,
      TextView tvAddState,
      TextView tvBoughtState,
      TextView tvCountdown,
      TextView tvCouponPrice,
      TextView tvTaskStatus,
      YQNoPaddingTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContent = bottomContent;
    this.btnLearn = btnLearn;
    this.couponLayout = couponLayout;
    this.highlightView = highlightView;
    this.ivFinished = ivFinished;
    this.layoutItem = layoutItem;
    this.layoutTaskStatus = layoutTaskStatus;
    this.priceContainer = priceContainer;
    this.tagContainer = tagContainer;
    this.taskSchedule = taskSchedule;
    this.tvAddState = tvAddState;
    this.tvBoughtState = tvBoughtState;
    this.tvCountdown = tvCountdown;
    this.tvCouponPrice = tvCouponPrice;
    this.tvTaskStatus = tvTaskStatus;
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind. The view changes
   * on that rebind, not during this call.
   */
  public abstract void setIsDictationMode(@Nullable Boolean isDictationMode);

  /**
   * Returns the stored value, which may be null because the setter accepts null.
   */
  @Nullable
  public Boolean getIsDictationMode() {
    return mIsDictationMode;
  }

  /**
   * Follows the same store, mark and rebind cycle as setIsDictationMode, and drives
   * highlightView's visibility.
   */
  public abstract void setIsHighlighted(@Nullable Boolean isHighlighted);

  @Nullable
  public Boolean getIsHighlighted() {
    return mIsHighlighted;
  }

  /**
   * Follows the same cycle, and drives tvTitle's text.
   */
  public abstract void setMap(@Nullable YQMap map);

  @Nullable
  public YQMap getMap() {
    return mMap;
  }

  /**
   * Uses the default binding component. LayoutInflater rules apply: with attachToRoot false, root
   * only supplies layout parameters.
   */
  @NonNull
  public static ItemReciteListPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ItemReciteListPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by its resource id and returns the binding made for the resulting root
    // view.
    return ViewDataBinding.<ItemReciteListPlanBBinding>inflateInternal(inflater, R.layout.item_recite_list_plan_b, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReciteListPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemReciteListPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent, the row's root layout_ attributes are not turned into layout parameters.
    return ViewDataBinding.<ItemReciteListPlanBBinding>inflateInternal(inflater, R.layout.item_recite_list_plan_b, null, false, component);
  }

  public static ItemReciteListPlanBBinding bind(@NonNull View view) {
    // Binds a view that is already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ItemReciteListPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    // The fixed layout id makes the library create, or return the existing, binding for
    // item_recite_list_plan_b, which is why the cast holds.
    return (ItemReciteListPlanBBinding)bind(component, view, R.layout.item_recite_list_plan_b);
  }
}

/*
 * Exposes typed references to the views of item_home_chapter_list and two nullable Boolean
 * switches, showBadge and showDivider, whose setters the subclass implements. Instances come from
 * an inflate overload or from bind on an existing view; each routes to the library with the
 * default component unless one is given. Getters return the last value stored by the setters.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemHomeChapterListBinding extends ViewDataBinding {
  @NonNull
  public final View viewDivider;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvLevelCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvStar;

  /**
   * Sets tvBadge visibility in the subclass; null is read as false.
   */
  @Bindable
  protected Boolean mShowBadge;

  /**
   * Sets viewDivider visibility in the subclass; null is read as false.
   */
  @Bindable
  protected Boolean mShowDivider;

  /**
   * Receives views the subclass has already located in its bindings array.
   */
  protected ItemHomeChapterListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View viewDivider, LinearLayout layoutContent, TextView tvBadge, TextView tvLevelCount,
      TextView tvName, TextView tvNum, TextView tvStar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewDivider = viewDivider;
    this.layoutContent = layoutContent;
    this.tvBadge = tvBadge;
    this.tvLevelCount = tvLevelCount;
    this.tvName = tvName;
    this.tvNum = tvNum;
    this.tvStar = tvStar;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind rather than changing
   * tvBadge at once.
   */
  public abstract void setShowBadge(@Nullable Boolean showBadge);

  @Nullable
  public Boolean getShowBadge() {
    return mShowBadge;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind rather than changing
   * viewDivider at once.
   */
  public abstract void setShowDivider(@Nullable Boolean showDivider);

  @Nullable
  public Boolean getShowDivider() {
    return mShowDivider;
  }

  @NonNull
  public static ItemHomeChapterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHomeChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemHomeChapterListBinding>inflateInternal(inflater, R.layout.item_home_chapter_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemHomeChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root to a container.
    return ViewDataBinding.<ItemHomeChapterListBinding>inflateInternal(inflater, R.layout.item_home_chapter_list, null, false, component);
  }

  public static ItemHomeChapterListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHomeChapterListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_home_chapter_list for the cast to hold.
    return (ItemHomeChapterListBinding)bind(component, view, R.layout.item_home_chapter_list);
  }
}

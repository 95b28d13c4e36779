/*
 * Declares the view fields for the item_normal_pop layout and the static ways to inflate that
 * layout or bind an existing view of it. Each overload without a component passes
 * DataBindingUtil's default component to the overload that takes one. That overload asks
 * ViewDataBinding to build the concrete binding for R.layout.item_normal_pop.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemNormalPopBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrows;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView exam;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final RelativeLayout llBgcolor;

  @NonNull
  public final View viewBottomLine;

  /**
   * Only subclasses call this, passing views already located in the inflated layout. The fields
   * are final, so the views stay fixed for the binding's lifetime.
   */
  protected ItemNormalPopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrows, TextView desc, TextView exam, ImageView ivTip, RelativeLayout llBgcolor,
      View viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrows = arrows;
    this.desc = desc;
    this.exam = exam;
    this.ivTip = ivTip;
    this.llBgcolor = llBgcolor;
    this.viewBottomLine = viewBottomLine;
  }

  @NonNull
  public static ItemNormalPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNormalPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attachToRoot false, the new view tree is not attached anywhere, and
    // the caller must add the returned root itself.
    return (ItemNormalPopBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_normal_pop, null, false, bindingComponent);
  }

  @NonNull
  public static ItemNormalPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNormalPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true, the inflated layout is added to root as it is created.
    return (ItemNormalPopBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_normal_pop, root, attachToRoot, bindingComponent);
  }

  /**
   * Binds a view already inflated from item_normal_pop, using the default component.
   */
  public static ItemNormalPopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNormalPopBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ItemNormalPopBinding)bind(bindingComponent, view, R.layout.item_normal_pop);
  }
}

/*
 * Gives typed access to the views of the item_function layout and holds one bindable ad value,
 * whose setter and rebinding the concrete subclass supplies. Callers get an instance either from
 * an inflate overload, which builds the view tree from the layout, or from bind, which wraps a
 * view already inflated from it. Both routes reach the library with the default binding component
 * unless one is passed in. After that, setAd feeds data into the views and getAd returns the last
 * value stored.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.map.home.YQCountDownView;

public abstract class ItemFunctionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final RelativeLayout llCornerMark;

  @NonNull
  public final RelativeLayout llCountDown;

  @NonNull
  public final TextView tvCornerMark;

  @NonNull
  public final YQCountDownView tvCountDown;

  @NonNull
  public final View viewGuideCenter;

  @NonNull
  public final View viewGuideCornerMarkStart;

  @NonNull
  public final Guideline viewGuideCountDownStart;

  /**
   * Last value given to setAd, read back by getAd and by the subclass when it rebinds; null is
   * allowed and leaves the bound image URL and text null.
   */
  @Bindable
  protected YQAd mAd;

  /**
   * Receives views the subclass has already located in its mapped bindings array; the local field
   * count is passed straight through to the base class.
   */
  protected ItemFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackground, ConstraintLayout clRoot, RelativeLayout llCornerMark,
      RelativeLayout llCountDown, TextView tvCornerMark, YQCountDownView tvCountDown,
      View viewGuideCenter, View viewGuideCornerMarkStart, Guideline viewGuideCountDownStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackground = ivBackground;
    this.clRoot = clRoot;
    this.llCornerMark = llCornerMark;
    this.llCountDown = llCountDown;
    this.tvCornerMark = tvCornerMark;
    this.tvCountDown = tvCountDown;
    this.viewGuideCenter = viewGuideCenter;
    this.viewGuideCornerMarkStart = viewGuideCornerMarkStart;
    this.viewGuideCountDownStart = viewGuideCountDownStart;
  }

  /**
   * Implementations store the ad, mark it dirty and schedule a rebind instead of writing to the
   * views at once.
   */
  public abstract void setAd(@Nullable YQAd ad);

  @Nullable
  public YQAd getAd() {
    return mAd;
  }

  @NonNull
  public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemFunctionBinding>inflateInternal(inflater, R.layout.item_function, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a container itself.
    return ViewDataBinding.<ItemFunctionBinding>inflateInternal(inflater, R.layout.item_function, null, false, component);
  }

  public static ItemFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFunctionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_function; the cast relies on the library returning the binding
    // registered for that layout.
    return (ItemFunctionBinding)bind(component, view, R.layout.item_function);
  }
}

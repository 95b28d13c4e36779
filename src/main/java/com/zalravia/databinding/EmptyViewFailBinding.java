/*
 * Holds typed references to the views of the empty_view_fail layout: a reload Button, a fail
 * ImageView, the root RelativeLayout, three message TextViews (title, above and below) and a
 * RelativeLayout used when there is no network. A concrete subclass finds the views and passes
 * them to the protected constructor, which stores each one in a public final field. The static
 * inflateView overloads inflate the layout through ViewDataBinding.inflateInternal, the bindView
 * overloads wrap an existing view, and overloads without a component pass DataBindingUtil's
 * default one. Another binding in this package includes this layout and reaches these views
 * through its emptyViewBinding field.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class EmptyViewFailBinding extends ViewDataBinding {

  @NonNull
  public final Button reloadButton;

  @NonNull
  public final ImageView failIcon;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView messageAboveText;

  @NonNull
  public final TextView messageBelowText;

  @NonNull
  public final TextView messageTitleText;

  @NonNull
  public final RelativeLayout noNetLayout;

  /**
   * The argument order must match the casts in the subclass constructor; three TextViews sit side
   * by side, so swapping two of them still compiles but binds the wrong view.
   */
  protected EmptyViewFailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button reloadButton, ImageView failIcon, RelativeLayout rootLayout,
      TextView messageAboveText, TextView messageBelowText, TextView messageTitleText,
      RelativeLayout noNetLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reloadButton = reloadButton;
    this.failIcon = failIcon;
    this.rootLayout = rootLayout;
    this.messageAboveText = messageAboveText;
    this.messageBelowText = messageBelowText;
    this.messageTitleText = messageTitleText;
    this.noNetLayout = noNetLayout;
  }

  /**
   * Inflates with no parent, leaving the root unattached and ignoring parent layout params.
   */
  @NonNull
  public static EmptyViewFailBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmptyViewFailBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The cast depends on R.layout.empty_view_fail being mapped to this binding class; otherwise
    // it throws ClassCastException.
    return (EmptyViewFailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.empty_view_fail, null, false, bindingComponent);
  }

  /**
   * With attachToRoot true the layout is added to root; with false, root only supplies layout
   * params.
   */
  @NonNull
  public static EmptyViewFailBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmptyViewFailBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (EmptyViewFailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.empty_view_fail, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view already inflated from empty_view_fail instead of inflating a new one.
   */
  public static EmptyViewFailBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmptyViewFailBinding bindView(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (EmptyViewFailBinding)bind(bindingComponent, view, R.layout.empty_view_fail);
  }
}

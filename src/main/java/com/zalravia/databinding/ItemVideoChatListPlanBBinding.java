/*
 * Declares the binding for item_video_chat_list_plan_b, exposing a content text view and a divider
 * view. Static helpers inflate this layout or attach to an existing view. It defines no bindable
 * variables. Helpers without a component argument use DataBindingUtil's default component, and
 * every path ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's
 * id.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemVideoChatListPlanBBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  @NonNull
  public final View divider;

  /**
   * Stores the content and divider views the subclass takes from its slots; _localFieldCount is
   * handed to ViewDataBinding unchanged.
   */
  protected ItemVideoChatListPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView content, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.divider = divider;
  }

  @NonNull
  public static ItemVideoChatListPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemVideoChatListPlanBBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, and the root is attached only when attachToParent is
    // true.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemVideoChatListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (ItemVideoChatListPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_video_chat_list_plan_b, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ItemVideoChatListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ItemVideoChatListPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_video_chat_list_plan_b, null, false, bindingComponent);
  }

  public static ItemVideoChatListPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVideoChatListPlanBBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps a view already inflated from item_video_chat_list_plan_b instead of inflating again.
    return (ItemVideoChatListPlanBBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.item_video_chat_list_plan_b);
  }
}

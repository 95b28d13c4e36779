package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of layout_chat_edit_plan_b, the chat input row. leftVisible, rightVisible and
 * buttonVisible show the typed text, the speak prompt and the send button.
 */
public abstract class LayoutChatEditPlanBBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAction;

  @NonNull
  public final RelativeLayout layoutChat;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  @Bindable
  protected Boolean mButtonVisible;

  @Bindable
  protected Boolean mLeftVisible;

  @Bindable
  protected Boolean mRightVisible;

  protected LayoutChatEditPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnAction,
      RelativeLayout layoutChat,
      TextView tvLeft,
      TextView tvRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.layoutChat = layoutChat;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  public abstract void setButtonVisible(@Nullable Boolean buttonVisible);

  @Nullable
  public Boolean getButtonVisible() {
    return mButtonVisible;
  }

  public abstract void setLeftVisible(@Nullable Boolean leftVisible);

  @Nullable
  public Boolean getLeftVisible() {
    return mLeftVisible;
  }

  public abstract void setRightVisible(@Nullable Boolean rightVisible);

  @Nullable
  public Boolean getRightVisible() {
    return mRightVisible;
  }

  @NonNull
  public static LayoutChatEditPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutChatEditPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutChatEditPlanBBinding>inflateInternal(inflater, R.layout.layout_chat_edit_plan_b, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutChatEditPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutChatEditPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutChatEditPlanBBinding>inflateInternal(inflater, R.layout.layout_chat_edit_plan_b, null, false, component);
  }

  public static LayoutChatEditPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutChatEditPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutChatEditPlanBBinding)bind(component, view, R.layout.layout_chat_edit_plan_b);
  }
}

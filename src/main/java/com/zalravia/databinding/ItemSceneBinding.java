/*
 * Declares the binding for the item_scene layout: a switch, a title text view and a bindable
 * YQSceneBean. Static helpers either inflate that layout or attach to a view that already exists.
 * Every helper ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id,
 * and the overloads without a component pass DataBindingUtil's default one. setScene is left to
 * the subclass, which also schedules the view update.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.YQSceneBean;

public abstract class ItemSceneBinding extends ViewDataBinding {
  @NonNull
  public final Switch sceneSwitch;

  @NonNull
  public final TextView sceneTitle;

  @Bindable
  protected YQSceneBean mScene;

  /**
   * _localFieldCount is the number of observable fields the subclass watches, and it is passed
   * straight to ViewDataBinding.
   */
  protected ItemSceneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch sceneSwitch, TextView sceneTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sceneSwitch = sceneSwitch;
    this.sceneTitle = sceneTitle;
  }

  public abstract void setScene(@Nullable YQSceneBean scene);

  @Nullable
  public YQSceneBean getScene() {
    return mScene;
  }

  @NonNull
  public static ItemSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSceneBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, and the new root is added to it only when
    // attachToParent is true.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (ItemSceneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_scene, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ItemSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ItemSceneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_scene, null, false, bindingComponent);
  }

  public static ItemSceneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSceneBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps a view already inflated from item_scene instead of inflating a new one.
    return (ItemSceneBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.item_scene);
  }
}

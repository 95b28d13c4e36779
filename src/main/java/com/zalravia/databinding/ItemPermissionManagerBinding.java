/*
 * Declares the public view fields and the bindable permission for the item_permission_manager
 * layout, plus the static inflate and bind entry points. Callers inflate or bind through this
 * type, pass a YQPermissionBean to setPermission, and read it back with getPermission. The
 * concrete subclass decides how that value reaches the views. Overloads without a component pass
 * DataBindingUtil's default component to the overloads that take one.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.logicprocessor.model.YQPermissionBean;

public abstract class ItemPermissionManagerBinding extends ViewDataBinding {
  /**
   * Holds the last value given to setPermission. It may be null, and getPermission returns it as
   * it is.
   */
  @Bindable
  protected YQPermissionBean mPermission;

  @NonNull
  public final YQFullRecyclerView rvScene;

  @NonNull
  public final TextView tvApplicationScenarios;

  @NonNull
  public final TextView tvPermissionName;

  @NonNull
  public final TextView tvPermissionStatus;

  @NonNull
  public final TextView tvPermissionUser;

  @NonNull
  public final View viewPermissionLine;

  /**
   * Subclasses supply the views already found in the layout, and each one is kept in a final
   * field.
   */
  protected ItemPermissionManagerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, YQFullRecyclerView rvScene, TextView tvApplicationScenarios,
      TextView tvPermissionName, TextView tvPermissionStatus, TextView tvPermissionUser,
      View viewPermissionLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvScene = rvScene;
    this.tvApplicationScenarios = tvApplicationScenarios;
    this.tvPermissionName = tvPermissionName;
    this.tvPermissionStatus = tvPermissionStatus;
    this.tvPermissionUser = tvPermissionUser;
    this.viewPermissionLine = viewPermissionLine;
  }

  /**
   * Left to the subclass, which decides how the value is stored and shown.
   */
  public abstract void setPermission(@Nullable YQPermissionBean permission);

  @Nullable
  public YQPermissionBean getPermission() {
    return mPermission;
  }

  @NonNull
  public static ItemPermissionManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPermissionManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller places the returned root.
    return (ItemPermissionManagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_permission_manager, null, false, bindingComponent);
  }

  @NonNull
  public static ItemPermissionManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPermissionManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true, the inflated layout is added to root as it is created.
    return (ItemPermissionManagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_permission_manager, root, attachToRoot, bindingComponent);
  }

  /**
   * Binds a view already inflated from item_permission_manager, using the default component.
   */
  public static ItemPermissionManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPermissionManagerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ItemPermissionManagerBinding)bind(bindingComponent, view, R.layout.item_permission_manager);
  }
}

/*
 * Finds the seven views of the empty_view_fail layout once by slot and passes them to the parent's
 * public fields: slot 0 is the root and slots 1 to 6 come from the id table in the static block.
 * The layout has no variables or observed fields, so the dirty flag only records whether a
 * requested rebind has run; executeBindings clears it without changing any view. When the layout
 * is included elsewhere, the outer binding calls invalidateAll and hasPendingBindings here and
 * runs executeBindings through its own pass.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class EmptyViewFailBindingImpl extends EmptyViewFailBinding {
  private long dirtyFlags;

  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewsWithIds;

  public EmptyViewFailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 slots: the root plus the six ids in viewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7,
        includedLayouts, viewsWithIds));
  }

  private EmptyViewFailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No observed fields. The casts follow the static table; for example bindings[6] holds
    // R.id.button_reload and becomes reloadButton, and bindings[3] holds R.id.message_title and
    // becomes messageTitleText.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[6]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.RelativeLayout) bindings[1]
        );
    // All bits are set first; invalidateAll below replaces the value with 0x1.
    this.dirtyFlags = -1L;
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag because there are no variables.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered, so this binding never reports a field change.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is all the work, since no expressions are bound.
      this.dirtyFlags = 0;
    }
  }

  static {
      // This layout has no include tags of its own.
      includedLayouts = null;
      viewsWithIds = new SparseIntArray();
      viewsWithIds.put(R.id.rl_no_net, 1);
      viewsWithIds.put(R.id.fail_icon, 2);
      viewsWithIds.put(R.id.message_title, 3);
      viewsWithIds.put(R.id.message_above, 4);
      viewsWithIds.put(R.id.message_below, 5);
      viewsWithIds.put(R.id.button_reload, 6);
  }
}

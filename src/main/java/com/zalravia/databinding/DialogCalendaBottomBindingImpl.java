/*
 * Finds the 13 views of the dialog_calenda_bottom layout once, by slot, and hands them to the
 * parent's public fields. Slot 0 is the root and slots 1 to 12 come from the id table in the
 * static block, so the index in each cast must match the number put there for that id. The layout
 * has no variables and no observed fields, so the dirty flag only records whether the rebind
 * requested at construction has run: invalidateAll sets it and executeBindings clears it without
 * changing any view.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.zalravia.R;

public class DialogCalendaBottomBindingImpl extends DialogCalendaBottomBinding {
  private long dirtyFlags;

  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewsWithIds;

  public DialogCalendaBottomBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 13 is one slot for the root plus the 12 ids listed in viewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13,
        includedLayouts, viewsWithIds));
  }

  private DialogCalendaBottomBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No observed fields. Each cast reads the slot the static block gives that id; for example
    // bindings[2] holds R.id.confirm and becomes confirmButton, and bindings[5] holds
    // R.id.switch_open_to_remind and must be a Switch.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[12]
        , (cn.carbswang.android.numberpickerview.library.NumberPickerView) bindings[8]
        , (android.view.View) bindings[3]
        , (cn.carbswang.android.numberpickerview.library.NumberPickerView) bindings[11]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.Switch) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[4]
        );
    // All bits are set first; invalidateAll below narrows the value to 0x1.
    this.dirtyFlags = -1L;
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag, as there are no variables to track separately.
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
    // No observables are registered, so no change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the flag; no view is written because the layout binds no expressions.
      this.dirtyFlags = 0;
    }
  }

  static {
      // This layout has no include tags, so mapBindings gets null here.
      includedLayouts = null;
      viewsWithIds = new SparseIntArray();
      viewsWithIds.put(R.id.title, 1);
      viewsWithIds.put(R.id.confirm, 2);
      viewsWithIds.put(R.id.line, 3);
      viewsWithIds.put(R.id.title_notice, 4);
      viewsWithIds.put(R.id.switch_open_to_remind, 5);
      viewsWithIds.put(R.id.pick, 6);
      viewsWithIds.put(R.id.time, 7);
      viewsWithIds.put(R.id.hour, 8);
      viewsWithIds.put(R.id.day, 9);
      viewsWithIds.put(R.id.day_hour, 10);
      viewsWithIds.put(R.id.minute, 11);
      viewsWithIds.put(R.id.day_minutes, 12);
  }
}

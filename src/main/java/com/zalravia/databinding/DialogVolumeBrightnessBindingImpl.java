/*
 * Finds the three views of the dialog_volume_brightness layout once by slot and passes them to the
 * parent's public fields: slot 0 is the root, and slots 1 and 2 come from the id table in the
 * static block. The layout has no variables or observed fields, so the dirty flag only records
 * whether the rebind requested at construction has run; executeBindings just clears it.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelrinex.socket.R;

public class DialogVolumeBrightnessBindingImpl extends DialogVolumeBrightnessBinding {
  private long dirtyFlags;

  @Nullable
  private static final IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewsWithIds;

  public DialogVolumeBrightnessBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 3 slots: the root plus the two ids in viewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
        includedLayouts, viewsWithIds));
  }

  private DialogVolumeBrightnessBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No observed fields; slot 1 (R.id.image) becomes imageView, slot 0 the root and slot 2
    // (R.id.volume_progress) the ProgressBar.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.ProgressBar) bindings[2]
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
        // 0x1 is the only flag, as there are no variables.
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
    // No observables are registered, so no change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only the flag is cleared; no view is written.
      this.dirtyFlags = 0;
    }
  }

  static {
      // No include tags in this layout.
      includedLayouts = null;
      viewsWithIds = new SparseIntArray();
      viewsWithIds.put(com.pelrinex.socket.R.id.image, 1);
      viewsWithIds.put(com.alsavik.questionbank.R.id.volume_progress, 2);
  }
}

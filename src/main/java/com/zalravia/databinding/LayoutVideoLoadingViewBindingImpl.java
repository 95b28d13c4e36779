/*
 * Resolves the loading overlay's views into the binding's fields by slot number and keeps one
 * dirty flag for a layout with no bound expressions. mapBindings fills six slots, with the root at
 * 0 and the five id-mapped views at the numbers set in sViewsWithIds. The constructor casts these
 * slots and passes them in the base constructor's order.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutVideoLoadingViewBindingImpl extends LayoutVideoLoadingViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 1 to 5 must match the constructor's indices: rl_toast at 1 becomes toastLayout, and
    // iv_loading at 4 becomes loadingAnimation.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_toast, 1);
    sViewsWithIds.put(R.id.tv_toast_content, 2);
    sViewsWithIds.put(R.id.rl_loading, 3);
    sViewsWithIds.put(R.id.iv_loading, 4);
    sViewsWithIds.put(R.id.tv_loading, 5);
  }

  private long mDirtyFlags = -1L;

  public LayoutVideoLoadingViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private LayoutVideoLoadingViewBindingImpl(DataBindingComponent bindingComponent, View root,
       Object[] bindings) {
    // Slot 0, the root ConstraintLayout, goes first to match the base constructor's parameter
    // order.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.airbnb.lottie.LottieAnimationView) bindings[4]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The value is non-zero, so hasPendingBindings reports work until the first pass.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Only clears the flag, since there are no expressions to evaluate.
        mDirtyFlags = 0;
    }
  }
}

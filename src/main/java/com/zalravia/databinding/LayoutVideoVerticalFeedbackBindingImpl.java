/*
 * Finds the eleven views of the feedback layout in one pass over the view tree and passes them,
 * cast to their widget types, to the abstract binding, which keeps them as fields. No variables or
 * expressions are bound, so the dirty flag only records whether a rebind was requested.
 * invalidateAll sets it to 1 and schedules a rebind, and executeBindings clears it to 0.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutVideoVerticalFeedbackBindingImpl extends LayoutVideoVerticalFeedbackBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each id maps to a slot of the array that mapBindings fills. Slot 0 is kept for the root
    // view, which is why numbering starts at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_bac, 1);
    sViewsWithIds.put(R.id.bottom_feedback, 2);
    sViewsWithIds.put(R.id.iv_close, 3);
    sViewsWithIds.put(R.id.tv_video_tip_title, 4);
    sViewsWithIds.put(R.id.tv_recommended_that_you_try, 5);
    sViewsWithIds.put(R.id.tv_feedback_01, 6);
    sViewsWithIds.put(R.id.tv_feedback_02, 7);
    sViewsWithIds.put(R.id.tv_feedback_03, 8);
    sViewsWithIds.put(R.id.tv_feedback_04, 9);
    sViewsWithIds.put(R.id.tv_submit, 10);
  }

  public LayoutVideoVerticalFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots are needed: the root at 0 plus the ten ids, the highest being slot 10. A view
    // absent from the tree leaves its slot null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private LayoutVideoVerticalFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[4]
        );
    // Clears the plain tag on the root after mapBindings has read it. setRootTag then keeps this
    // binding on the root under its own key, so the binding can be found from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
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
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

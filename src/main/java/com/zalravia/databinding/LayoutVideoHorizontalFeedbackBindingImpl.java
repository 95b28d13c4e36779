/*
 * Connects the horizontal feedback layout's views to the binding's fields by slot number and keeps
 * a dirty flag for a layout that has no bound expressions. mapBindings fills eleven slots, with
 * the root at 0 and each id-mapped view at the number given in sViewsWithIds. The constructor
 * hands these slots to the base class, and rebinding only sets and clears the flag.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutVideoHorizontalFeedbackBindingImpl extends LayoutVideoHorizontalFeedbackBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id maps to a distinct slot from 1 to 10, which must match the index read in the
    // constructor; for example, tv_recommended_that_you_try goes to slot 5, which becomes
    // recommendedTitleText.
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

  private long mDirtyFlags = -1L;

  public LayoutVideoHorizontalFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eleven slots: the root plus the ten id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private LayoutVideoHorizontalFeedbackBindingImpl(DataBindingComponent bindingComponent, View root,
       Object[] bindings) {
    // Zero local fields, since this layout observes nothing; slot 0, the root, becomes rootLayout.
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
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with 1, so the binding reports pending work until its first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Nothing is observed, so no change ever triggers a rebind from here.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There are no expressions to apply; clearing the flag makes hasPendingBindings return
        // false until invalidateAll runs again.
        mDirtyFlags = 0;
    }
  }
}

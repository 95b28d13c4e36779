/*
 * Wires the feedback container layout, whose root FrameLayout sits at slot 0 and whose horizontal
 * and vertical included layouts sit at slots 1 and 2, each becoming its own child binding. One
 * dirty-flag word tracks this binding. invalidateAll, hasPendingBindings and executeBindings each
 * handle that word first and then act on the two children, so rebinding the container also rebinds
 * both includes. Change notices from the children are routed by local field id and set bits in the
 * flag word.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalravia.R;

public class LayoutVideoFeedbackBindingImpl extends LayoutVideoFeedbackBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Three binding slots; setIncludes at index 0 registers the two layouts included inside the
    // root view and tells mapBindings to place their bindings at slots 1 and 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
        new String[] {"layout_video_horizontal_feedback", "layout_video_vertical_feedback"},
        new int[] {1, 2},
        new int[] {R.layout.layout_video_horizontal_feedback,
            R.layout.layout_video_vertical_feedback});
    // No view here is mapped by id, so every slot comes from the root or the includes.
    sViewsWithIds = null;
  }

  @NonNull
  private final FrameLayout frameLayout;

  // bit 0: vertical include changed, bit 1: horizontal include changed, bit 2: full rebind
  private long mDirtyFlags = -1L;

  public LayoutVideoFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LayoutVideoFeedbackBindingImpl(DataBindingComponent bindingComponent, View root,
       Object[] bindings) {
    // Local field count 2 matches the two ids, 0 and 1, that onFieldChange handles.
    super(bindingComponent, root, 2
        , (com.zalravia.databinding.LayoutVideoHorizontalFeedbackBinding) bindings[1]
        , (com.zalravia.databinding.LayoutVideoVerticalFeedbackBinding) bindings[2]
        );
    this.frameLayout = (FrameLayout) bindings[0];
    // Clears the root's tag; setRootTag then marks the root view with this binding.
    this.frameLayout.setTag(null);
    // Registers each child as contained in this binding.
    setContainedBinding(this.horizontalFeedback);
    setContainedBinding(this.verticalFeedback);
    setRootTag(root);
    // Starts with the full-rebind bit set, so the first pass runs executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only the full-rebind bit, replacing the -1 from the field declaration; the children
        // are invalidated outside the lock.
        mDirtyFlags = 4L;
    }
    horizontalFeedback.invalidateAll();
    verticalFeedback.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, including the full-rebind bit 4, counts as pending before either child is
        // asked.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (horizontalFeedback.hasPendingBindings()) {
        return true;
    }
    if (verticalFeedback.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    horizontalFeedback.setLifecycleOwner(lifecycleOwner);
    verticalFeedback.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Ids other than 0 and 1 return false, so no rebind follows.
    switch (localFieldId) {
      case 0 :
        return onChangeVerticalFeedback((com.zalravia.databinding.LayoutVideoVerticalFeedbackBinding) object, fieldId);
      case 1 :
        return onChangeHorizontalFeedback((com.zalravia.databinding.LayoutVideoHorizontalFeedbackBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVerticalFeedback(com.zalravia.databinding.LayoutVideoVerticalFeedbackBinding VerticalFeedback, int fieldId) {
    // Only field id 0 from the child sets the bit; any other id returns false and leaves the flags
    // unchanged.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
      return false;
  }
  private boolean onChangeHorizontalFeedback(com.zalravia.databinding.LayoutVideoHorizontalFeedbackBinding HorizontalFeedback, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
      }
      return true;
    }
      return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clears all bits before the children run, so a change arriving during their pass sets a
        // fresh bit that is not lost.
        mDirtyFlags = 0;
    }
    executeBindingsOn(horizontalFeedback);
    executeBindingsOn(verticalFeedback);
  }
}

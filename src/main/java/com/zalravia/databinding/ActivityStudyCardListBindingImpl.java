/*
 * Wires the study card list layout into its binding and maps the visible variable onto the
 * visibility of the included empty-view layout. Construction maps the inflated tree into four
 * slots, registers the included EmptyViewFailBinding and calls invalidateAll. After that,
 * setVisible and child changes set bits in mDirtyFlags under the instance lock. executeBindings
 * takes and clears those bits, applies View.VISIBLE or View.GONE when bit 0x2 or 0x4 is set, and
 * then runs the child's pending bindings. invalidateAll, hasPendingBindings and setLifecycleOwner
 * each forward to the included binding.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ActivityStudyCardListBindingImpl extends ActivityStudyCardListBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Four slots: 0 is the root RelativeLayout, 1 the title bar, 2 the included empty_view_fail
    // binding and 3 the list. setIncludes(0, ...) places the include directly under slot 0.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
        new String[] {"empty_view_fail"},
        new int[] {2},
        new int[] {com.zalravia.R.layout.empty_view_fail});
    // These views are found by id rather than by binding tag, each keyed to the slot it fills.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.zalravia.R.id.title_bar, 1);
    sViewsWithIds.put(com.zalravia.R.id.listview, 3);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ActivityStudyCardListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityStudyCardListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of observed local fields and covers only emptyViewFail, which is local
    // field 0 in onFieldChange.
    super(bindingComponent, root, 1
        , (com.zalravia.databinding.EmptyViewFailBinding) bindings[2]
        , (android.widget.ListView) bindings[3]
        , (android.view.View) bindings[1]
        );
    // Links the child to this binding so that rebind requests from the child are routed through
    // this one.
    setContainedBinding(this.emptyViewFail);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the tag used to find the root during mapping, before setRootTag marks the root with
    // this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 flags with 0x4, so the first executeBindings applies visibility from
    // the current visible value, even if that value is null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside the 0x6 mask in executeBindings, so a full invalidation always
        // reapplies visibility even when visible was never set.
        mDirtyFlags = 4L;
    }
    // The child keeps its own flags, so it is invalidated separately or it would keep stale
    // values.
    emptyViewFail.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The binding counts as pending while the child has unapplied work, even when this binding's
    // own flags are zero.
    if (emptyViewFail.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 37 is the generated id of the "visible" variable
    if (37 == variableId) {
      setVisible((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVisible(@Nullable Boolean Visible) {
    // The field is written before the flag is raised, so a pass that sees bit 0x2 also sees the
    // new value.
    this.visible = Visible;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(37);
    // Only schedules the update; views change when executeBindings runs, not here.
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so the included layout follows the same lifecycle as this binding.
    emptyViewFail.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeEmptyViewFail((com.zalravia.databinding.EmptyViewFailBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeEmptyViewFail(EmptyViewFailBinding EmptyViewFail, int fieldId) {
    // 0 is the id for "all properties changed"
    if (fieldId == 0) {
      synchronized(this) {
          // Bit 0x1 lies outside the 0x6 mask, so a child change never reapplies visibility; the
          // executeBindingsOn call at the end of the pass is what updates the child.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear happen in one locked step, so a setVisible that arrives after this
      // point sets its bit again and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean visible = this.visible;
    boolean androidxDatabindingViewDataBindingSafeUnboxVisible = false;
    int visibleVISIBLEGoneViewVISIBLEGONE = 0;

    // Runs for bit 0x2 (setVisible) or 0x4 (invalidateAll). For example, a null visible gives
    // safeUnbox false and View.GONE, while TRUE gives View.VISIBLE.
    if ((dirtyFlags & 0x6L) != 0) {

        // read ViewDataBinding.safeUnbox(visible)
        androidxDatabindingViewDataBindingSafeUnboxVisible = ViewDataBinding.safeUnbox(visible);
      if((dirtyFlags & 0x6L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxVisible) {
                dirtyFlags |= 0x10L;
        }
        else {
                dirtyFlags |= 0x8L;
        }
      }
        // read ViewDataBinding.safeUnbox(visible) ? View.VISIBLE : View.GONE
        visibleVISIBLEGoneViewVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnboxVisible) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x6L) != 0) {

        // Visibility is set on the included layout's root view, so the whole empty/fail view shows
        // or hides as one unit.
        this.emptyViewFail.getRoot().setVisibility(visibleVISIBLEGoneViewVISIBLEGONE);
    }
    // Called whatever the flags are, so the child's own pending changes run in the same pass.
    executeBindingsOn(emptyViewFail);
  }
  // dirty flag
  private  long mDirtyFlags = -1L;
  /* flag mapping
      flag 0 (0x1L): emptyViewFail
      flag 1 (0x2L): visible
      flag 2 (0x4L): null
      flag 3 (0x8L): visible ? View.VISIBLE : View.GONE
      flag 4 (0x10L): visible ? View.VISIBLE : View.GONE
  flag mapping end*/
}

/*
 * Implements the layout_video_more binding as a container that keeps two included child bindings
 * in step with itself. mDirtyFlags is a bitmask guarded by synchronized(this): 0x1 marks a change
 * in the vertical child, 0x2 a change in the horizontal child, and 0x4 a full invalidation.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each forward to both
 * children, so the parent reports and flushes pending work for the whole tree. No variables are
 * declared, and setVariable returns true for any id without storing anything.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutVideoMoreBindingImpl extends LayoutVideoMoreBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Capacity 3 matches the slot count given to mapBindings: slot 0 holds the root
        // FrameLayout, and slots 1 and 2 receive the included layouts.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // The three arrays are parallel: index i pairs an include name with its slot in bindings
        // and its layout resource. Reordering one array without the others makes the constructor
        // cast the wrong child binding.
        sIncludes.setIncludes(0, 
            new String[] {"layout_video_horizontal_more", "layout_video_vertical_more"},
            new int[] {1, 2},
            new int[] {com.zalravia.R.layout.layout_video_horizontal_more, com.zalravia.R.layout.layout_video_vertical_more});
        sViewsWithIds = null;
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public LayoutVideoMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 3-element array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutVideoMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 matches the two localFieldId cases that onFieldChange handles.
        super(bindingComponent, root, 2
            , (com.zalravia.databinding.LayoutVideoHorizontalMoreBinding) bindings[1]
            , (com.zalravia.databinding.LayoutVideoVerticalMoreBinding) bindings[2]
            );
        setContainedBinding(this.horizontalMoreLayout);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.verticalMoreLayout);
        setRootTag(root);
        // Sets the full-invalidate bit and requests the first rebind, so both children are bound
        // once even if nothing else changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment instead of OR: any pending child bits are replaced by the
                // single 0x4 bit, which still leaves the flags nonzero.
                mDirtyFlags = 0x4L;
        }
        horizontalMoreLayout.invalidateAll();
        verticalMoreLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own flags under the lock first, then asks each child outside
            // the lock; a true from either child makes the parent report pending work too.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (horizontalMoreLayout.hasPendingBindings()) {
            return true;
        }
        if (verticalMoreLayout.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to both children so they observe under the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        horizontalMoreLayout.setLifecycleOwner(lifecycleOwner);
        verticalMoreLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the vertical child and 1 the horizontal child; any other id returns
        // false, which reports that no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onVerticalChanged((com.zalravia.databinding.LayoutVideoVerticalMoreBinding) object, fieldId);
            case 1 :
                return onHorizontalChanged((com.zalravia.databinding.LayoutVideoHorizontalMoreBinding) object, fieldId);
        }
        return false;
    }
    private boolean onVerticalChanged(com.zalravia.databinding.LayoutVideoVerticalMoreBinding VerticalMore, int fieldId) {
        // Only fieldId 0 marks the parent dirty. For example, flags 0 become 0x1, and a later
        // horizontal change turns them into 0x3.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onHorizontalChanged(com.zalravia.databinding.LayoutVideoHorizontalMoreBinding HorizontalMore, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children execute, so a change reported while they run
            // sets new bits and is not lost.
            mDirtyFlags = 0;
        }
        // Runs the pending bindings of the horizontal child first, then the vertical one.
        executeBindingsOn(horizontalMoreLayout);
        executeBindingsOn(verticalMoreLayout);
    }
}

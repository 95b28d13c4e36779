/*
 * Implements the layout_video_no_play binding, which only locates views and has no expressions to
 * evaluate. sViewsWithIds maps each view id to a slot in the array that mapBindings fills, with
 * slot 0 reserved for the root, and the constructor hands the slots to the superclass. mDirtyFlags
 * uses the single bit 0x1, set by invalidateAll and cleared by executeBindings.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutVideoNoPlayBindingImpl extends LayoutVideoNoPlayBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 5 must stay below the count of 6 passed to mapBindings, because slot 0 holds
        // the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalravia.R.id.iv_no_play_back, 1);
        sViewsWithIds.put(com.zalravia.R.id.iv_no_play_share, 2);
        sViewsWithIds.put(com.zalravia.R.id.tv_no_play_title_number, 3);
        sViewsWithIds.put(com.zalravia.R.id.tv_no_play_time, 4);
        sViewsWithIds.put(com.zalravia.R.id.tv_no_play_subscription_status, 5);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public LayoutVideoNoPlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutVideoNoPlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text views come from slots 5, 4 and 3 because the superclass takes them in the order
        // status, time, title, the reverse of their slots in sViewsWithIds.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.noPlayLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1 with 0x1; either nonzero value makes hasPendingBindings
                // return true.
                mDirtyFlags = 0x1L;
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
        // Returns false for every field because the local field count is 0 and nothing is
        // observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole body, since no expressions write to the views.
            mDirtyFlags = 0;
        }
    }
}

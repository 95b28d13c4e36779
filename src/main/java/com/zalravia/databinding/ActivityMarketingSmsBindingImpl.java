/*
 * Binds the marketing SMS layout, which declares no variables and no includes, so binding only
 * maps views. The constructor maps the inflated tree into 11 slots (the root plus ten views found
 * by id), hands them to the parent and schedules a pass. The single dirty bit only tracks whether
 * a pass is pending, and executeBindings just clears it.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityMarketingSmsBindingImpl extends ActivityMarketingSmsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalravia.R.id.rl_error_title, 1);
        sViewsWithIds.put(com.zalravia.R.id.iv_back, 2);
        sViewsWithIds.put(com.zalravia.R.id.tv_title, 3);
        sViewsWithIds.put(com.zalravia.R.id.fl_expand, 4);
        sViewsWithIds.put(com.zalravia.R.id.tv_content, 5);
        sViewsWithIds.put(com.zalravia.R.id.tv_content_open, 6);
        sViewsWithIds.put(com.zalravia.R.id.cl_switch, 7);
        sViewsWithIds.put(com.zalravia.R.id.tv_sms, 8);
        sViewsWithIds.put(com.zalravia.R.id.switchSms, 9);
        sViewsWithIds.put(com.zalravia.R.id.switchSmsClickView, 10);
    }

    public ActivityMarketingSmsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 slots are the root at 0 and the ten id-mapped views at 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityMarketingSmsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 observed local fields, onFieldChange never has a field to handle. Slot 0 is both
        // the root and rootLayout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Switch) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the root's mapping tag, so it keeps no binding tag after mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used, so any nonzero value means a pass is pending.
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
            // No variables are declared, so nothing is stored and true is returned for every id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate, so the pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

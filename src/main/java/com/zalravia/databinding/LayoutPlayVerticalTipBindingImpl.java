/*
 * Binds the views of the vertical play-tip layout. mapBindings fills an eight-slot array with the
 * root RelativeLayout at slot 0 and seven views found by id in slots 1 through 7. The private
 * constructor casts each slot into the superclass field it belongs to. Without variables or
 * observed fields, executeBindings does nothing but reset the dirty flag.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutPlayVerticalTipBindingImpl extends LayoutPlayVerticalTipBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_bac, 1);
        sViewsWithIds.put(R.id.bottom_tip, 2);
        sViewsWithIds.put(R.id.iv_close, 3);
        sViewsWithIds.put(R.id.tv_video_tip_title, 4);
        sViewsWithIds.put(R.id.tv_recommended_that_you_try, 5);
        sViewsWithIds.put(R.id.tv_tip_content, 6);
        // Slot 0 belongs to the root and the ids use slots 1 to 7, giving the size of 8 passed to
        // mapBindings; any new id must take a fresh slot and raise that size.
        sViewsWithIds.put(R.id.tv_tip_feedback, 7);
    }
    private long mDirtyFlags = -1L;

    public LayoutPlayVerticalTipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutPlayVerticalTipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are listed in the superclass parameter order, not by slot: slot 0 goes to
        // rootLayout, and slot 4 goes to tvVideoTipTitle as the last argument. A change to a slot
        // or a view type must be matched in both places.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            );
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Builds the binding for the range-choice layout by letting mapBindings walk the inflated tree and
 * drop each view into a 22-slot array. Slot 0 holds the LinearLayout root, and slots 1 to 21 hold
 * the ids listed in the static block. The private constructor casts those slots and passes them to
 * the base class in its parameter order, which differs from slot order. There are no variables or
 * observed fields, so invalidateAll, hasPendingBindings and executeBindings only set, test and
 * clear one dirty flag.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds layout_error_range_choice: looks up its views.
 */
@SuppressWarnings("unchecked")
public class LayoutErrorRangeChoiceBindingImpl extends LayoutErrorRangeChoiceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each filter takes five consecutive slots in the order container, label, left, right,
        // bottom: time 1–5, difficulty 6–10, collection 11–15 and repeat-wrong 16–20. The reset
        // label is slot 21.
        sViewsWithIds.put(R.id.cl_time, 1);
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.v_time_left, 3);
        sViewsWithIds.put(R.id.v_time_right, 4);
        sViewsWithIds.put(R.id.v_time_bottom, 5);
        sViewsWithIds.put(R.id.cl_degree_of_difficulty, 6);
        sViewsWithIds.put(R.id.tv_degree_of_difficulty, 7);
        sViewsWithIds.put(R.id.v_degree_of_difficulty_left, 8);
        sViewsWithIds.put(R.id.v_degree_of_difficulty_right, 9);
        sViewsWithIds.put(R.id.v_degree_of_difficulty_bottom, 10);
        sViewsWithIds.put(R.id.cl_collection, 11);
        sViewsWithIds.put(R.id.tv_collection, 12);
        sViewsWithIds.put(R.id.v_collection_left, 13);
        sViewsWithIds.put(R.id.v_collection_right, 14);
        sViewsWithIds.put(R.id.v_collection_bottom, 15);
        sViewsWithIds.put(R.id.cl_repeat_wrong, 16);
        sViewsWithIds.put(R.id.tv_repeat_wrong, 17);
        sViewsWithIds.put(R.id.v_repeat_wrong_left, 18);
        sViewsWithIds.put(R.id.v_repeat_wrong_right, 19);
        sViewsWithIds.put(R.id.v_repeat_wrong_bottom, 20);
        sViewsWithIds.put(R.id.tv_reset, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LayoutErrorRangeChoiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the highest slot, 21, plus one, so the array holds every slot the map names as
        // well as the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private LayoutErrorRangeChoiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // tvReset, the eighth argument, comes from slot 21, and clTime, the fourth, comes from
        // slot 1. A cast throws ClassCastException if the view at that id has a different type.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            );
        // The root at slot 0 is kept only here, because the base class has no field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root's tag is cleared only after mapBindings has read it. setRootTag then records
        // this binding on the root view.
        setRootTag(root);
        // listeners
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing happen under one lock, so a flag that invalidateAll sets on
            // another thread either lands before the read or stays set for the next pass. With no
            // expressions, no view is updated.
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}

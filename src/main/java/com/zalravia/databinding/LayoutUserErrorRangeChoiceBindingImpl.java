/*
 * Binds layout_user_error_range_choice, handing its five text views and nine plain views to the
 * base binding. It declares no variables or observable fields, so executeBindings only clears the
 * dirty flag, and the views are driven from outside through the public fields. mapBindings fills a
 * fifteen-slot array from the root before the private constructor picks the views out of it.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds layout_user_error_range_choice: looks up its views.
 */
@SuppressWarnings("unchecked")
public class LayoutUserErrorRangeChoiceBindingImpl extends LayoutUserErrorRangeChoiceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 14 follow the layout's id order. Slot 0 is the root LinearLayout, which is
        // found without an entry here. The array size of 15 passed to mapBindings must exceed the
        // largest slot, which is 14.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_time, 1);
        sViewsWithIds.put(R.id.v_time_left, 2);
        sViewsWithIds.put(R.id.v_time_right, 3);
        sViewsWithIds.put(R.id.v_time_bottom, 4);
        sViewsWithIds.put(R.id.tv_degree_of_difficulty, 5);
        sViewsWithIds.put(R.id.v_degree_of_difficulty_left, 6);
        sViewsWithIds.put(R.id.v_degree_of_difficulty_right, 7);
        sViewsWithIds.put(R.id.v_degree_of_difficulty_bottom, 8);
        sViewsWithIds.put(R.id.tv_collection, 9);
        sViewsWithIds.put(R.id.v_collection_left, 10);
        sViewsWithIds.put(R.id.v_collection_right, 11);
        sViewsWithIds.put(R.id.v_collection_bottom, 12);
        sViewsWithIds.put(R.id.tv_repeat_wrong, 13);
        sViewsWithIds.put(R.id.tv_reset, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LayoutUserErrorRangeChoiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private LayoutUserErrorRangeChoiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, which is alphabetical, not slot order.
        // For example, tvCollection is slot 9, tvTime is slot 1, and vTimeRight, the last
        // parameter, is slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; requestRebind then schedules a pass that clears it.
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
        // There are no variables: the id and value are not read, and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because the local field count is 0, so no field is observed and
        // false is returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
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

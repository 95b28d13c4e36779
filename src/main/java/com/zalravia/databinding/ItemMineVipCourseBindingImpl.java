/*
 * Connects item_mine_vip_course to the fields of ItemMineVipCourseBinding. The root
 * ConstraintLayout sits in slot 0 as rootLayout, and eight views with ids fill slots 1 to 8. The
 * layout has no variables, so setVariable, invalidateAll and executeBindings only handle one dirty
 * flag and never write to a view.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds item_mine_vip_course: looks up its views.
 */
@SuppressWarnings("unchecked")
public class ItemMineVipCourseBindingImpl extends ItemMineVipCourseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must match the indexes the private constructor reads:
        // R.id.view_vip_status is slot 6 and becomes viewVipStatus.
        sViewsWithIds.put(R.id.iv_course, 1);
        sViewsWithIds.put(R.id.tv_course_name, 2);
        sViewsWithIds.put(R.id.tv_course_content, 3);
        sViewsWithIds.put(R.id.tv_course_expiration, 4);
        sViewsWithIds.put(R.id.tv_vip_expiration, 5);
        sViewsWithIds.put(R.id.view_vip_status, 6);
        sViewsWithIds.put(R.id.iv_course_function, 7);
        sViewsWithIds.put(R.id.view_bottom_line, 8);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemMineVipCourseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus the eight views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemMineVipCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[8]
            , (com.zalravia.base.view.YQVipStatusViewNew) bindings[6]
            );
        // The root is a superclass field here, so its tag is cleared through rootLayout before
        // setRootTag records this binding on it.
        this.rootLayout.setTag(null);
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
            // mDirtyFlags starts with every bit set, and the constructor's invalidateAll leaves it
            // at 0x1, so this returns true at first. It returns false only after executeBindings
            // has zeroed the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, since this binding holds no variables.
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

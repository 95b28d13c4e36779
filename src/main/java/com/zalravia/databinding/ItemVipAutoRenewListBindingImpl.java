/*
 * Resolves the ten views of the auto-renew item and does nothing else on a rebind, since the
 * layout binds no expressions. The dirty mask only ever holds 0x1, which invalidateAll sets, and
 * executeBindings just clears it. hasPendingBindings therefore turns false after the first pass.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ItemVipAutoRenewListBindingImpl extends ItemVipAutoRenewListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // All nine child views are found by id into slots 1 to 9. Slot 0 is the root, which has no
        // id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_pay_manage_title, 1);
        sViewsWithIds.put(R.id.tv_cancel_pay, 2);
        sViewsWithIds.put(R.id.tv_pay_manage_title, 3);
        sViewsWithIds.put(R.id.tv_vip_detail_title1, 4);
        sViewsWithIds.put(R.id.tv_vip_detail_content1, 5);
        sViewsWithIds.put(R.id.tv_vip_detail_title2, 6);
        sViewsWithIds.put(R.id.tv_vip_detail_content2, 7);
        sViewsWithIds.put(R.id.tv_vip_detail_title3, 8);
        sViewsWithIds.put(R.id.tv_vip_detail_content3, 9);
    }

    public ItemVipAutoRenewListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }
    private ItemVipAutoRenewListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in parent parameter order, not numeric order. The contents at slots 5,
        // 7 and 9 come before the titles at 4, 6 and 8, matching tv_vip_detail_content1 at slot 5
        // and tv_vip_detail_title1 at slot 4.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the root view's plain tag. setRootTag then links this binding to the root, so a
        // later lookup by view finds this instance.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at all ones, and this sets it to the single bit 0x1.
        // hasPendingBindings then reports true until the first pass runs.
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
        // True only between invalidateAll and the next executeBindings, because no setter adds any
        // bits.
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
        // The local field count is 0, so no observable field is registered and there is never a
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the mask under the lock is the whole pass; no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the VIP privilege detail screen: a table maps 28 view ids to slots,
 * mapBindings fills a 29-slot array from the root, and the private constructor casts each slot to
 * the view type the base class expects. With no includes, variables or observed fields, the dirty
 * flag only records whether a pass is still due. invalidateAll sets the flag, and each binding
 * pass clears it again under the object's lock.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsavik.questionbank.R;

public class ActivityPayPrivilegeVipDetailBindingImpl extends ActivityPayPrivilegeVipDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, mapBindings relies only on the id table below.
        sIncludes = null;
        // Root slot 0 plus id slots 1 through 28 give the 29 passed to mapBindings. tool_bar and
        // tv_user_name use the R class imported at the top; the other ids use com.zalravia.R.
        // Every slot must stay unique.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(com.zalravia.R.id.iv_back, 2);
        sViewsWithIds.put(com.zalravia.R.id.text_title, 3);
        sViewsWithIds.put(com.zalravia.R.id.iv_background, 4);
        sViewsWithIds.put(com.zalravia.R.id.rl_vip_layout, 5);
        sViewsWithIds.put(com.zalravia.R.id.tv_user_header, 6);
        sViewsWithIds.put(R.id.tv_user_name, 7);
        sViewsWithIds.put(com.zalravia.R.id.tv_user_vip_status, 8);
        sViewsWithIds.put(com.zalravia.R.id.cl_auto_tab, 9);
        sViewsWithIds.put(com.zalravia.R.id.rl_automatic_renew, 10);
        sViewsWithIds.put(com.zalravia.R.id.tv_automatic, 11);
        sViewsWithIds.put(com.zalravia.R.id.rl_vip_order_list, 12);
        sViewsWithIds.put(com.zalravia.R.id.tv_vip_order_list, 13);
        sViewsWithIds.put(com.zalravia.R.id.iv_order_img, 14);
        sViewsWithIds.put(com.zalravia.R.id.guide_line_pay_record, 15);
        sViewsWithIds.put(com.zalravia.R.id.ll_tab_bottom, 16);
        sViewsWithIds.put(com.zalravia.R.id.ll_content_view, 17);
        sViewsWithIds.put(com.zalravia.R.id.rv_card_vip_detail, 18);
        sViewsWithIds.put(com.zalravia.R.id.card_pay_ads, 19);
        sViewsWithIds.put(com.zalravia.R.id.tv_pay_ads, 20);
        sViewsWithIds.put(com.zalravia.R.id.rl_pay_ads_item1, 21);
        sViewsWithIds.put(com.zalravia.R.id.iv_pay_ads_item1, 22);
        sViewsWithIds.put(com.zalravia.R.id.tv_pay_ads_item_title1, 23);
        sViewsWithIds.put(com.zalravia.R.id.rl_pay_ads_item2, 24);
        sViewsWithIds.put(com.zalravia.R.id.iv_pay_ads_item2, 25);
        sViewsWithIds.put(com.zalravia.R.id.tv_pay_ads_item_title2, 26);
        sViewsWithIds.put(com.zalravia.R.id.rv_other_buy_list, 27);
        sViewsWithIds.put(com.zalravia.R.id.tv_order_buy_foot, 28);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPayPrivilegeVipDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot numbers from the table index the returned array, so the 29 must stay greater than
        // the largest slot in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityPayPrivilegeVipDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class constructor's parameter order rather than slot order.
        // The first is slot 19, card_pay_ads, as a RelativeLayout, and the toolbar RelativeLayout
        // in slot 1 comes after the TextView in slot 3. Each cast must match the view's type in
        // the layout; for example, slot 6, tv_user_header, is an ImageView, not a TextView.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, before setRootTag attaches this
        // binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit replaces the all-ones start value; any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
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
        // Returns true for any id and keeps nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, since the local field count passed to the base class is 0 and no
        // field is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only clears the flag under the lock, after which hasPendingBindings reports
        // false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

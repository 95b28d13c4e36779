/*
 * Binds the scroll-mine layout to 29 public view fields. mapBindings fills a 29-slot array: slot 0
 * is the root ConstraintLayout, slot 1 is a LinearLayout with no id entry that is reached through
 * its tag, and slots 2 to 28 come from the id table. The private constructor casts each slot into
 * the superclass field order, clears the two tags, and calls invalidateAll. With no variables or
 * observed fields, executeBindings only resets the dirty flag.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutScrollMineBindingImpl extends LayoutScrollMineBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots start at 2 because 0 and 1 hold the root and the LinearLayout; the highest slot,
        // 28, sets the array size of 29 given to mapBindings.
        sViewsWithIds.put(R.id.rl_mine_assess, 2);
        sViewsWithIds.put(R.id.cl_bg, 3);
        sViewsWithIds.put(R.id.menu, 4);
        sViewsWithIds.put(R.id.setting, 5);
        sViewsWithIds.put(R.id.message, 6);
        sViewsWithIds.put(R.id.message_count, 7);
        sViewsWithIds.put(R.id.mine_top_gone, 8);
        // This id comes from another package's R class rather than com.zalravia.R, so it must
        // resolve to the same id the layout uses.
        sViewsWithIds.put(com.alsavik.questionbank.R.id.my_photo, 9);
        sViewsWithIds.put(R.id.ll_mine_nick_name, 10);
        sViewsWithIds.put(R.id.iv_user_identity, 11);
        sViewsWithIds.put(R.id.mine_nick_name, 12);
        sViewsWithIds.put(R.id.mine_login_or_reg, 13);
        sViewsWithIds.put(R.id.layout_diamond_count, 14);
        sViewsWithIds.put(R.id.diamond_count, 15);
        sViewsWithIds.put(R.id.diamond_icon, 16);
        sViewsWithIds.put(R.id.iv_vip_logo, 17);
        sViewsWithIds.put(R.id.rl_sign_in, 18);
        sViewsWithIds.put(R.id.rl_go_vip, 19);
        sViewsWithIds.put(R.id.vip_card_text, 20);
        sViewsWithIds.put(R.id.view_card_line, 21);
        sViewsWithIds.put(R.id.tv_vip_status, 22);
        sViewsWithIds.put(R.id.tv_vip_forward, 23);
        sViewsWithIds.put(R.id.vip_red_dot, 24);
        sViewsWithIds.put(R.id.rl_assess_line, 25);
        sViewsWithIds.put(R.id.layout_function, 26);
        sViewsWithIds.put(R.id.rl_ad, 27);
        sViewsWithIds.put(R.id.tv_ad_name, 28);
    }
    /**
     * All bits are set at construction, so hasPendingBindings is true until the first
     * executeBindings clears them.
     */
    private long mDirtyFlags = -1L;

    public LayoutScrollMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private LayoutScrollMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameters are in superclass field order, not slot order, so each cast must match its
        // slot's view. For example, clBg receives slot 3 from R.id.cl_bg, constraintLayout6
        // receives the root at slot 0, and llMine receives slot 1.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[15]
            , (ImageView) bindings[16]
            , (ImageView) bindings[11]
            , (ImageView) bindings[17]
            , (RelativeLayout) bindings[14]
            , (LinearLayout) bindings[26]
            , (LinearLayout) bindings[1]
            , (RelativeLayout) bindings[10]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[8]
            , (ImageView) bindings[9]
            , (RelativeLayout) bindings[27]
            , (View) bindings[25]
            , (RelativeLayout) bindings[19]
            , (View) bindings[2]
            , (ImageView) bindings[18]
            , (ImageView) bindings[5]
            , (TextView) bindings[28]
            , (TextView) bindings[23]
            , (TextView) bindings[22]
            , (View) bindings[21]
            , (TextView) bindings[20]
            , (View) bindings[24]
            );
        // Both views were found by tag rather than by id, so their tags are cleared once the views
        // are captured; setRootTag then attaches this binding to the root.
        this.constraintLayout6.setTag(null);
        this.llMine.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Sets a single dirty bit under the lock, then asks the framework to schedule
        // executeBindings, which clears it.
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
            // Returns true for any id and stores nothing, since this binding has no variable
            // field.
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
        // The super call passed a local field count of 0, so no field is observed and no change is
        // ever reported.
        return false;
    }

}

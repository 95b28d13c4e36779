/*
 * Connects the player's control overlay layout to its binding fields. A static table maps 26 view
 * ids to slots in a 28-entry array, and slot 1 holds the included center-info binding. The private
 * constructor passes each slot to the parent class as a typed view. The layout has no variables,
 * so the only binding work is keeping the included layoutCenterInfo in step: invalidation, pending
 * checks, the lifecycle owner and rebinding are all passed on to it. mDirtyFlags, guarded by
 * synchronized(this), records what still needs rebinding.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds video_play_function_controll: looks up its views.
 */
@SuppressWarnings("unchecked")
public class VideoPlayFunctionControllBindingImpl extends VideoPlayFunctionControllBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 28 is the total slot count (slot 0 for the root, slot 1 for the include, slots 2 to 27
        // for the views with ids), and it must equal the count given to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(28);
        // The include lives under the view in slot 0 and is stored in slot 1, which the
        // constructor casts to LayoutVideoCenterInfoBinding.
        sIncludes.setIncludes(0, 
            new String[] {"layout_video_center_info"},
            new int[] {1},
            new int[] {com.zalravia.R.layout.layout_video_center_info});
        // Each put pairs a view id with the array slot that mapBindings fills; the constructor
        // reads these same slot numbers, so changing one means changing the other.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_function_top, 2);
        sViewsWithIds.put(R.id.iv_video_back, 3);
        sViewsWithIds.put(R.id.tv_video_title, 4);
        sViewsWithIds.put(R.id.iv_video_small, 5);
        sViewsWithIds.put(R.id.iv_function_more, 6);
        sViewsWithIds.put(R.id.iv_lock_view, 7);
        sViewsWithIds.put(R.id.iv_computer, 8);
        sViewsWithIds.put(R.id.cl_vertical_function, 9);
        sViewsWithIds.put(R.id.iv_vertical_suspend, 10);
        sViewsWithIds.put(R.id.tv_vertical_current_time, 11);
        sViewsWithIds.put(R.id.sb_vertical_progress, 12);
        sViewsWithIds.put(R.id.tv_vertical_total_time, 13);
        sViewsWithIds.put(R.id.tv_vertical_redouble_speed, 14);
        sViewsWithIds.put(R.id.iv_vertical_function_rotate, 15);
        sViewsWithIds.put(R.id.cl_landscape_function, 16);
        sViewsWithIds.put(R.id.iv_landscape_suspend, 17);
        sViewsWithIds.put(R.id.tv_landscape_current_time, 18);
        sViewsWithIds.put(R.id.sb_landscape_progress, 19);
        sViewsWithIds.put(R.id.tv_landscape_total_time, 20);
        sViewsWithIds.put(R.id.tv_landscape_redouble_speed, 21);
        sViewsWithIds.put(R.id.iv_landscape_function_chat, 22);
        sViewsWithIds.put(R.id.iv_landscape_function_rotate, 23);
        sViewsWithIds.put(R.id.ll_landscape_page, 24);
        sViewsWithIds.put(R.id.iv_page_backward, 25);
        sViewsWithIds.put(R.id.tv_page_progress, 26);
        sViewsWithIds.put(R.id.iv_page_forward, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public VideoPlayFunctionControllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 28-entry array with the views and the
        // include found through sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private VideoPlayFunctionControllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; field 0 is layoutCenterInfo, handled in
        // onFieldChange. The casts are listed in the parent constructor's parameter order, not
        // slot order, which is why bindings[2] comes before bindings[1].
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (com.zalravia.databinding.LayoutVideoCenterInfoBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.SeekBar) bindings[19]
            , (android.widget.SeekBar) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            );
        // Marks layoutCenterInfo as contained in this binding, so its rebinding is driven from
        // this one.
        setContainedBinding(this.layoutCenterInfo);
        // Slot 0 is the root ConstraintLayout; its tag is cleared once mapping no longer needs it
        // to find the view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is flag 1, which the flag mapping gives no field (null); flag 0 is kept for
                // changes signalled by the include.
                mDirtyFlags = 0x2L;
        }
        // The include is invalidated as well, so a full rebind also refreshes the center info.
        layoutCenterInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending when either this binding's flags are nonzero or the include still
            // has work; checking only mDirtyFlags would miss changes inside the include.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutCenterInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id and value is ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the include uses the same lifecycle owner as this binding.
        layoutCenterInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the only observed field, given the count of 1; any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutCenterInfo((com.zalravia.databinding.LayoutVideoCenterInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutCenterInfo(com.zalravia.databinding.LayoutVideoCenterInfoBinding LayoutCenterInfo, int fieldId) {
        // Only a whole-binding change (BR._all) sets flag 0 and returns true to ask for a rebind;
        // any specific fieldId is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during binding
        // sets them again for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings now, as part of this pass.
        executeBindingsOn(layoutCenterInfo);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutCenterInfo
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}

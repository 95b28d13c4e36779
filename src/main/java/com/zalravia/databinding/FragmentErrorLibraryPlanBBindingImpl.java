/*
 * Binds fragment_error_library_plan_b, whose frame at slot 1 includes layout_no_network as a child
 * binding in slot 2. This binding has no expressions of its own. It observes the child as local
 * field 0, and it passes invalidateAll, the pending check, the lifecycle owner and each rebind
 * pass on to the child. Those four steps keep the child in step with this binding.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_error_library_plan_b: looks up its views.
 */
@SuppressWarnings("unchecked")
public class FragmentErrorLibraryPlanBBindingImpl extends FragmentErrorLibraryPlanBBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twenty-one slots in all: the root, the frame, the included binding and the eighteen ids
        // below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        // Slot 1 is the FrameLayout that holds the include; the include's root is placed in slot 2
        // and becomes the layout_no_network binding.
        sIncludes.setIncludes(1, 
            new String[] {"layout_no_network"},
            new int[] {2},
            new int[] {com.zalravia.R.layout.layout_no_network});
        // Ids take slots 3 to 20 because slots 0 to 2 are already used by the root, the frame and
        // the include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_top_card, 3);
        sViewsWithIds.put(R.id.tv_total_count, 4);
        sViewsWithIds.put(R.id.ll_today_error, 5);
        sViewsWithIds.put(R.id.tv_today_count, 6);
        sViewsWithIds.put(R.id.tv_add_count, 7);
        sViewsWithIds.put(R.id.cl_review, 8);
        sViewsWithIds.put(R.id.vip_open_view, 9);
        sViewsWithIds.put(R.id.vip_take_effect_view, 10);
        sViewsWithIds.put(R.id.tv_error_question_export, 11);
        sViewsWithIds.put(R.id.error_range_choice_view, 12);
        sViewsWithIds.put(R.id.ll_error_list, 13);
        sViewsWithIds.put(R.id.elv_error_list, 14);
        sViewsWithIds.put(R.id.layout_empty, 15);
        sViewsWithIds.put(R.id.rl_export_bottom, 16);
        sViewsWithIds.put(R.id.tv_export_tip, 17);
        sViewsWithIds.put(R.id.ll_export_bottom, 18);
        sViewsWithIds.put(R.id.tv_export, 19);
        sViewsWithIds.put(R.id.tv_export_cost, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentErrorLibraryPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Must match the 21 given to IncludedLayouts, or the slot indexes used above would fall
        // outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentErrorLibraryPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the included binding in slot 2; the slots are reordered into
        // the parent's parameter order.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ExpandableListView) bindings[14]
            , (com.zalravia.base.view.YQErrorRangeChoiceView) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (com.zalravia.databinding.LayoutNoNetworkBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.zalravia.base.view.YQVipStatusViewNew) bindings[9]
            , (com.zalravia.base.view.YQVipStatusViewNew) bindings[10]
            );
        // Links the child to this binding, so the child's bindings run as part of this binding's
        // pass.
        setContainedBinding(this.layoutNoNetwork);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the invalidate bit; 0x1 marks the child as changed.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind also covers the included layout.
        layoutNoNetwork.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the child counts as pending here, even when this binding's own flags
        // are clear.
        if (layoutNoNetwork.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes with the same owner as this one.
        layoutNoNetwork.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Case 0 is the included binding, registered as local field 0.
                return onChangeLayoutNoNetwork((com.zalravia.databinding.LayoutNoNetworkBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutNoNetwork(com.zalravia.databinding.LayoutNoNetworkBinding LayoutNoNetwork, int fieldId) {
        // Only a whole-object notification (BR._all) sets 0x1; any other field id returns false.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The child runs its pending bindings inside this pass, after this binding's flags have
        // been cleared.
        executeBindingsOn(layoutNoNetwork);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutNoNetwork
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}

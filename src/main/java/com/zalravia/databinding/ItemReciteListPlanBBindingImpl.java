/*
 * Applies three variables to the item_recite_list_plan_b row. Each setter stores its value and ORs
 * its own bit into mDirtyFlags: isDictationMode 0x1, isHighlighted 0x2 and map 0x4. invalidateAll
 * sets 0x8, which stands for all variables at once. executeBindings takes and clears the flags
 * under the lock, then updates only the views whose mask shares a bit with them: mboundView2's
 * visibility under 0x9, highlightView's visibility under 0xa and tvTitle's text under 0xc.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds item_recite_list_plan_b: looks up its views and applies isDictationMode, isHighlighted,
 * map.
 */
@SuppressWarnings("unchecked")
public class ItemReciteListPlanBBindingImpl extends ItemReciteListPlanBBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 to 3 are not listed here. They hold the root and the three views that receive
        // values, and mapBindings locates them by tag.
        sViewsWithIds.put(R.id.layout_item, 4);
        sViewsWithIds.put(R.id.tag_container, 5);
        sViewsWithIds.put(R.id.task_schedule, 6);
        sViewsWithIds.put(R.id.tv_countdown, 7);
        sViewsWithIds.put(R.id.layout_task_status, 8);
        sViewsWithIds.put(R.id.tv_task_status, 9);
        sViewsWithIds.put(R.id.tv_add_state, 10);
        sViewsWithIds.put(R.id.tv_bought_state, 11);
        sViewsWithIds.put(R.id.iv_finished, 12);
        sViewsWithIds.put(R.id.price_container, 13);
        sViewsWithIds.put(R.id.coupon_layout, 14);
        sViewsWithIds.put(R.id.tv_coupon_price, 15);
        sViewsWithIds.put(R.id.btn_learn, 16);
        sViewsWithIds.put(R.id.bottom_content, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemReciteListPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root, three bound views and fourteen views with ids (1 + 3 + 14).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ItemReciteListPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so bindings[17] (bottomContent) comes
        // first and tvTitle, from slot 1, comes last.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[1]
            );
        // mboundView0 and mboundView2 are kept here because the superclass has no field for them.
        // mboundView2 is the text view whose visibility follows isDictationMode.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvTitle.setTag(null);
        this.highlightView.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 overlaps the masks 0x9, 0xa and 0xc, so the next executeBindings refreshes
                // all three targets even if no setter has run.
                mDirtyFlags = 0x8L;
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
        // Ids come from BR. A matching id casts the value to that setter's type, so a value of the
        // wrong type throws ClassCastException. Any other id returns false and stores nothing.
        if (BR.isDictationMode == variableId) {
            setIsDictationMode((java.lang.Boolean) variable);
        }
        else if (BR.isHighlighted == variableId) {
            setIsHighlighted((java.lang.Boolean) variable);
        }
        else if (BR.map == variableId) {
            setMap((com.zalravia.logicprocessor.model.mission.YQMap) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsDictationMode(@Nullable java.lang.Boolean IsDictationMode) {
        this.mIsDictationMode = IsDictationMode;
        synchronized(this) {
            // Setting the bit under the lock keeps it from being lost while executeBindings is
            // copying and clearing the flags.
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs this binding's property listeners, then requestRebind
        // schedules executeBindings. Several setter calls made before that pass runs share one
        // pass.
        notifyPropertyChanged(BR.isDictationMode);
        super.requestRebind();
    }

    public void setIsHighlighted(@Nullable java.lang.Boolean IsHighlighted) {
        this.mIsHighlighted = IsHighlighted;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isHighlighted);
        super.requestRebind();
    }

    public void setMap(@Nullable com.zalravia.logicprocessor.model.mission.YQMap Map) {
        this.mMap = Map;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.map);
        super.requestRebind();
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
            // Copies and zeroes the flags in one locked step. A setter that runs after this sets a
            // fresh bit that the next pass will see.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isDictationMode = mIsDictationMode;
        java.lang.Boolean isHighlighted = mIsHighlighted;
        com.zalravia.logicprocessor.model.mission.YQMap map = mMap;
        java.lang.String mapName = null;
        int isDictationModeViewVISIBLEViewGONE = 0;
        int isHighlightedViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsDictationMode = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsHighlighted = false;

        // Example: after only setIsDictationMode(true), the flags are 0x1. 0x1 & 0x9 is nonzero,
        // so mboundView2 becomes VISIBLE. 0x1 & 0xa and 0x1 & 0xc are 0, so the other two views
        // are left alone.
        if ((dirtyFlags & 0x9L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isDictationMode)
                androidxDatabindingViewDataBindingSafeUnboxIsDictationMode = androidx.databinding.ViewDataBinding.safeUnbox(isDictationMode);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isDictationMode) ? View.VISIBLE : View.GONE
                isDictationModeViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsDictationMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // safeUnbox turns a null Boolean into false, so an unset isHighlighted hides highlightView
        // with GONE, which also removes its space.
        if ((dirtyFlags & 0xaL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isHighlighted)
                androidxDatabindingViewDataBindingSafeUnboxIsHighlighted = androidx.databinding.ViewDataBinding.safeUnbox(isHighlighted);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isHighlighted) ? View.VISIBLE : View.GONE
                isHighlightedViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsHighlighted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0xcL) != 0) {

                // If map is null, mapName stays null and null is passed to setText.
                if (map != null) {
                    // read map.name
                    mapName = map.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, mapName);
        }
        // The writes run after every value is computed, and each reuses the mask of its computing
        // step. A view is written only when its own input changed or everything was invalidated.
        if ((dirtyFlags & 0x9L) != 0) {
            // api target 1

            this.mboundView2.setVisibility(isDictationModeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            this.highlightView.setVisibility(isHighlightedViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isDictationMode
        flag 1 (0x2L): isHighlighted
        flag 2 (0x4L): map
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}

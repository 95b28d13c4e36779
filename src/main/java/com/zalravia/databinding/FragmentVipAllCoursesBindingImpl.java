/*
 * Sets the visibility of five views from five nullable Boolean fields and hosts the included
 * empty_view_fail layout as the nested emptyView binding. Setters store the value, OR in a dirty
 * bit, notify observers and request a rebind. executeBindings takes and clears the bits under the
 * lock, updates only the views whose bit or the full-refresh bit 0x40 is set, then always runs
 * emptyView's own pass. Invalidation, pending checks and the lifecycle owner are passed on to
 * emptyView so the two bindings stay in step. The flag-to-view pairing does not follow the names:
 * listVisible drives divider.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_vip_all_courses: looks up its views and applies listVisible, contentVisible,
 * vipInfoVisible, headerVisible, footerVisible.
 */
@SuppressWarnings("unchecked")
public class FragmentVipAllCoursesBindingImpl extends FragmentVipAllCoursesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the 10 slots. The include sits inside slot 0, the root, and its binding is
        // stored in slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"empty_view_fail"},
            new int[] {6},
            new int[] {com.zalravia.R.layout.empty_view_fail});
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views take slots 7 to 9, after the bound views and the include.
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.nested_scroll, 8);
        sViewsWithIds.put(R.id.course_list, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentVipAllCoursesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots, indices 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentVipAllCoursesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for emptyView, so its changes come back
        // through onFieldChange. The casts must match the parent constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[7]
            , (com.zalravia.databinding.EmptyViewFailBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (com.zalravia.base.view.YQBaseRecyclerView) bindings[9]
            , (com.zalravia.base.view.YQVipStatusViewNew) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[4]
            );
        // Registers emptyView as a child, so rebind requests it makes are routed through this
        // binding.
        setContainedBinding(this.emptyView);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clearing tags on the bound views removes the markers mapBindings used to find them.
        this.vipStatusView.setTag(null);
        this.llContent.setTag(null);
        this.llTop.setTag(null);
        this.divider.setTag(null);
        this.tvVipHint.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 appears in every mask executeBindings tests (0x42 through 0x60), so this
                // bit alone recomputes all five views.
                mDirtyFlags = 0x40L;
        }
        // The include is invalidated too. Without this, a full refresh of this binding would leave
        // emptyView's views as they were.
        emptyView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in emptyView alone still counts, since executeBindings will run it.
        if (emptyView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids give false. A non-Boolean value fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.listVisible == variableId) {
            setListVisible((java.lang.Boolean) variable);
        }
        else if (BR.contentVisible == variableId) {
            setContentVisible((java.lang.Boolean) variable);
        }
        else if (BR.vipInfoVisible == variableId) {
            setVipInfoVisible((java.lang.Boolean) variable);
        }
        else if (BR.headerVisible == variableId) {
            setHeaderVisible((java.lang.Boolean) variable);
        }
        else if (BR.footerVisible == variableId) {
            setFooterVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListVisible(@Nullable java.lang.Boolean ListVisible) {
        // Null is allowed and unboxes to false, so divider is hidden.
        this.listVisible = ListVisible;
        synchronized(this) {
            // Bit 0x2 reaches only mask 0x42, so only divider is recomputed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listVisible);
        super.requestRebind();
    }

    public void setContentVisible(@Nullable java.lang.Boolean ContentVisible) {
        this.contentVisible = ContentVisible;
        synchronized(this) {
            // Bit 0x4 reaches only mask 0x44, so only llContent is recomputed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.contentVisible);
        super.requestRebind();
    }

    public void setVipInfoVisible(@Nullable java.lang.Boolean VipInfoVisible) {
        this.vipInfoVisible = VipInfoVisible;
        synchronized(this) {
            // Bit 0x8 reaches only mask 0x48, so only vipStatusView is recomputed.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vipInfoVisible);
        super.requestRebind();
    }

    public void setHeaderVisible(@Nullable java.lang.Boolean HeaderVisible) {
        this.headerVisible = HeaderVisible;
        synchronized(this) {
            // Bit 0x10 reaches only mask 0x50, so only llTop is recomputed.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.headerVisible);
        super.requestRebind();
    }

    public void setFooterVisible(@Nullable java.lang.Boolean FooterVisible) {
        this.footerVisible = FooterVisible;
        synchronized(this) {
            // Bit 0x20 reaches only mask 0x60, so only tvVipHint is recomputed.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.footerVisible);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so any lifecycle-aware data it binds follows the same
        // lifecycle as this binding.
        emptyView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is emptyView, as set up by the count of 1 passed to the parent
                // constructor.
                return onChangeEmptyView((com.zalravia.databinding.EmptyViewFailBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyView(com.zalravia.databinding.EmptyViewFailBinding EmptyView, int fieldId) {
        // Only a whole-object change of emptyView is handled. A change to a single property id
        // returns false and is ignored here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1 is in none of the visibility masks, so it changes no view here.
                    // emptyView's own pass runs anyway at the end of executeBindings.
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
            // Snapshot and clear under the setters' lock, so a bit set during this pass is kept
            // for the next one.
            mDirtyFlags = 0;
        }
        java.lang.Boolean listVisible = this.listVisible;
        java.lang.Boolean contentVisible = this.contentVisible;
        java.lang.Boolean vipInfoVisible = this.vipInfoVisible;
        java.lang.Boolean headerVisible = this.headerVisible;
        java.lang.Boolean footerVisible = this.footerVisible;
        // Defaults of 0 are never applied, because each view is written only under the same mask
        // that computed its value.
        int headerVisibleViewVISIBLEViewGONE = 0;
        int footerVisibleViewVISIBLEViewGONE = 0;
        int vipInfoVisibleViewVISIBLEViewGONE = 0;
        int contentVisibleViewVISIBLEViewGONE = 0;
        int listVisibleViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxListVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxContentVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxVipInfoVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHeaderVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxFooterVisible = false;

        // Worked case: setListVisible(false) leaves 0x2. Since 0x2 & 0x42 is non-zero and
        // safeUnbox gives false, divider gets GONE while the other four views are not touched.
        if ((dirtyFlags & 0x42L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(listVisible)
                androidxDatabindingViewDataBindingSafeUnboxListVisible = androidx.databinding.ViewDataBinding.safeUnbox(listVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(listVisible) ? View.VISIBLE : View.GONE
                listVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxListVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x44L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(contentVisible)
                androidxDatabindingViewDataBindingSafeUnboxContentVisible = androidx.databinding.ViewDataBinding.safeUnbox(contentVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(contentVisible) ? View.VISIBLE : View.GONE
                contentVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxContentVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x48L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(vipInfoVisible)
                androidxDatabindingViewDataBindingSafeUnboxVipInfoVisible = androidx.databinding.ViewDataBinding.safeUnbox(vipInfoVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(vipInfoVisible) ? View.VISIBLE : View.GONE
                vipInfoVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxVipInfoVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x50L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(headerVisible)
                androidxDatabindingViewDataBindingSafeUnboxHeaderVisible = androidx.databinding.ViewDataBinding.safeUnbox(headerVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(headerVisible) ? View.VISIBLE : View.GONE
                headerVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHeaderVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // footerVisible is the only flag read under 0x60, and it feeds tvVipHint.
        if ((dirtyFlags & 0x60L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(footerVisible)
                androidxDatabindingViewDataBindingSafeUnboxFooterVisible = androidx.databinding.ViewDataBinding.safeUnbox(footerVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(footerVisible) ? View.VISIBLE : View.GONE
                footerVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxFooterVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x50L) != 0) {
            // api target 1

            this.llTop.setVisibility(headerVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1

            this.tvVipHint.setVisibility(footerVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // api target 1

            this.vipStatusView.setVisibility(vipInfoVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // api target 1

            this.llContent.setVisibility(contentVisibleViewVISIBLEViewGONE);
        }
        // listVisible sets divider. The course_list view in slot 9 is not touched by any flag.
        if ((dirtyFlags & 0x42L) != 0) {
            // api target 1

            this.divider.setVisibility(listVisibleViewVISIBLEViewGONE);
        }
        // Runs emptyView's pending bindings after this binding's own views, on every pass,
        // whatever the dirty bits were.
        executeBindingsOn(emptyView);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): emptyView
        flag 1 (0x2L): listVisible
        flag 2 (0x4L): contentVisible
        flag 3 (0x8L): vipInfoVisible
        flag 4 (0x10L): headerVisible
        flag 5 (0x20L): footerVisible
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}

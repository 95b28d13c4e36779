/*
 * Connects the inflated views of fragment_mine_course to the binding's fields, and carries the
 * included VIP tab binding along with it. The constructor fills a seven-slot array from the view
 * tree using the include and ID tables, passes the slots to the parent, registers the include and
 * marks everything dirty. One flag word, guarded by the instance lock, holds the dirty state:
 * invalidateAll and change callbacks set bits, and executeBindings clears them and passes the
 * rebind on to the include.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_mine_course: looks up its views.
 */
@SuppressWarnings("unchecked")
public class FragmentMineCourseBindingImpl extends FragmentMineCourseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: index 0 is the root, 1 is the included VIP tab, and 2 to 6 are the views
        // with IDs.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        // The root at index 0 contains one include of layout_mine_vip_tab, and its binding is
        // stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_mine_vip_tab"},
            new int[] {1},
            new int[] {com.zalravia.R.layout.layout_mine_vip_tab});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each ID maps to its slot in the bindings array, and the casts in the private constructor
        // rely on these indices, so a change to one side must be matched on the other.
        sViewsWithIds.put(R.id.layout_tab, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.rv_course, 5);
        sViewsWithIds.put(R.id.rv_vip_course, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentMineCourseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of length 7 filled according to the two
        // tables, which the private constructor then splits into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentMineCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; field 0 is the included binding, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[4]
            , (com.zalravia.databinding.LayoutMineVipTabBinding) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            );
        // Registers the included binding with this one before the first invalidateAll reaches it.
        setContainedBinding(this.includeVipTab);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the lookup tag on the root element, then setRootTag ties root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only flag 1 (0x2) is left set and any pending 0x1 is
                // dropped; the include is invalidated too so both rebind.
                mDirtyFlags = 0x2L;
        }
        includeVipTab.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A rebind is pending if any bit is set here or if the included binding has pending work
        // of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeVipTab.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so the id and value are ignored and true is returned for any
        // input.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeVipTab.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeVipTab((com.zalravia.databinding.LayoutMineVipTabBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeVipTab(com.zalravia.databinding.LayoutMineVipTabBinding IncludeVipTab, int fieldId) {
        // Only a BR._all change sets flag 0 (0x1); for example, flags of 0x2 become 0x3. Any other
        // field id returns false and leaves the flags alone.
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
        // Reads and zeroes the flags under the lock, so a change that arrives during the pass sets
        // a new bit for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings as part of this pass.
        executeBindingsOn(includeVipTab);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeVipTab
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}

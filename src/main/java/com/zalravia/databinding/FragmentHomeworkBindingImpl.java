/*
 * Turns six nullable Boolean flags into the visibility of six views in the homework layout: a view
 * is VISIBLE when its flag is true, and GONE when it is false or null. Each setter stores its
 * value, sets its own bit in mDirtyFlags under the object lock, notifies listeners and asks for a
 * rebind. executeBindings later takes and clears all bits in one locked step. It then updates only
 * the views whose own bit, or the invalidate-all bit 0x40, is set. The constructor must call
 * invalidateAll after the views are wired, so that the first pass covers every view.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_homework: looks up its views and applies showAllFinished, showEmpty,
 * showFolderGroup, showList, showNoFinished, showRadioTabs.
 */
@SuppressWarnings("unchecked")
public class FragmentHomeworkBindingImpl extends FragmentHomeworkBinding  {

    /**
     * There are no included layouts, so null is passed on to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that mapBindings must find by resource id instead of by binding tag, each paired
     * with its slot in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The two radio buttons go into slots 7 and 8, after the six tagged slots 0 to 6; this is
        // why the array has 9 slots.
        sViewsWithIds.put(R.id.rb_homework_to_do, 7);
        sViewsWithIds.put(R.id.rb_homework_finish, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The notice shown for showEmpty; it has no public field, so only this class changes it.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * The notice shown for showNoFinished; like mboundView5, it is kept private here.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentHomeworkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills 9 slots: tagged views by their index, and
        // the ids from sViewsWithIds into slots 7 and 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled array and hands each slot to the matching typed field.
     */
    private FragmentHomeworkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of zero local fields means no observable objects are watched. Slots 8 and 7
        // become the finish and to-do buttons; slots 1 to 4 become the group, the two lists and
        // the finish-all text.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Slot 0 is the root LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views; the radio buttons were found
        // by id, so theirs are left alone.
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.rgHomework.setTag(null);
        this.rvFolderGroup.setTag(null);
        this.rvHomeworkList.setTag(null);
        this.tvFinishAll.setTag(null);
        // Marks the root view with this binding, so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Replaces the flags rather than OR-ing into them, setting 0x40, which every mask in
     * executeBindings includes. The next pass therefore recomputes all six views, even with no
     * variables set; in that case safeUnbox turns each null into false and every view goes GONE.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        // Asks for the rebind outside the lock, so other threads' setters are not held up while it
        // is scheduled.
        requestRebind();
    }

    /**
     * Reports true from a setter or invalidateAll until executeBindings clears the bits; any
     * nonzero bit counts.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the BR id to the typed setter. A value that is not a Boolean fails the cast
     * with ClassCastException. An id not listed here returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.showAllFinished == variableId) {
            setShowAllFinished((java.lang.Boolean) variable);
        }
        else if (BR.showEmpty == variableId) {
            setShowEmpty((java.lang.Boolean) variable);
        }
        else if (BR.showFolderGroup == variableId) {
            setShowFolderGroup((java.lang.Boolean) variable);
        }
        else if (BR.showList == variableId) {
            setShowList((java.lang.Boolean) variable);
        }
        else if (BR.showNoFinished == variableId) {
            setShowNoFinished((java.lang.Boolean) variable);
        }
        else if (BR.showRadioTabs == variableId) {
            setShowRadioTabs((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is stored before the bit is set, so the next executeBindings, which reads fields
     * after clearing bits, sees this value. This setter uses bit 0x1.
     */
    public void setShowAllFinished(@Nullable java.lang.Boolean ShowAllFinished) {
        this.mShowAllFinished = ShowAllFinished;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showAllFinished);
        super.requestRebind();
    }

    /**
     * Same steps as setShowAllFinished, using bit 0x2.
     */
    public void setShowEmpty(@Nullable java.lang.Boolean ShowEmpty) {
        this.mShowEmpty = ShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showEmpty);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x4.
     */
    public void setShowFolderGroup(@Nullable java.lang.Boolean ShowFolderGroup) {
        this.mShowFolderGroup = ShowFolderGroup;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.showFolderGroup);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x8.
     */
    public void setShowList(@Nullable java.lang.Boolean ShowList) {
        this.mShowList = ShowList;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.showList);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x10.
     */
    public void setShowNoFinished(@Nullable java.lang.Boolean ShowNoFinished) {
        this.mShowNoFinished = ShowNoFinished;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.showNoFinished);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x20, the highest variable bit before the invalidate-all bit 0x40.
     */
    public void setShowRadioTabs(@Nullable java.lang.Boolean ShowRadioTabs) {
        this.mShowRadioTabs = ShowRadioTabs;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.showRadioTabs);
        super.requestRebind();
    }

    /**
     * With no local fields there is nothing to match, so every call falls through and returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Runs the pending visibility updates. It works from a snapshot of the dirty bits, so each
     * changed flag causes at most one setVisibility call per pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and the reset happen in one locked step, so a setter that runs during this pass
        // sets its bit again and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the bits are cleared. A value set in between is applied now and
        // applied again on the next pass.
        java.lang.Boolean showAllFinished = mShowAllFinished;
        java.lang.Boolean showEmpty = mShowEmpty;
        java.lang.Boolean showFolderGroup = mShowFolderGroup;
        java.lang.Boolean showList = mShowList;
        java.lang.Boolean showNoFinished = mShowNoFinished;
        java.lang.Boolean showRadioTabs = mShowRadioTabs;
        // View.VISIBLE is 0, so each default means visible. A default is never applied, though,
        // because the same mask guards both the computation and the setVisibility call.
        int showRadioTabsViewVISIBLEViewGONE = 0;
        int showFolderGroupViewVISIBLEViewGONE = 0;
        int showListViewVISIBLEViewGONE = 0;
        int showAllFinishedViewVISIBLEViewGONE = 0;
        int showEmptyViewVISIBLEViewGONE = 0;
        int showNoFinishedViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowAllFinished = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowEmpty = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowFolderGroup = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowList = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowNoFinished = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowRadioTabs = false;

        // Mask 0x41 is this flag's bit 0x1 plus 0x40. For example, if only
        // setShowAllFinished(true) ran, the flags are 0x1: 0x1 & 0x41 is nonzero, so the value
        // becomes VISIBLE, while 0x1 & 0x42 is 0, so the showEmpty block is skipped.
        if ((dirtyFlags & 0x41L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showAllFinished)
                androidxDatabindingViewDataBindingSafeUnboxShowAllFinished = androidx.databinding.ViewDataBinding.safeUnbox(showAllFinished);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showAllFinished) ? View.VISIBLE : View.GONE
                showAllFinishedViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowAllFinished) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x42 is the showEmpty bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x42L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showEmpty)
                androidxDatabindingViewDataBindingSafeUnboxShowEmpty = androidx.databinding.ViewDataBinding.safeUnbox(showEmpty);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showEmpty) ? View.VISIBLE : View.GONE
                showEmptyViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x44 is the showFolderGroup bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x44L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showFolderGroup)
                androidxDatabindingViewDataBindingSafeUnboxShowFolderGroup = androidx.databinding.ViewDataBinding.safeUnbox(showFolderGroup);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showFolderGroup) ? View.VISIBLE : View.GONE
                showFolderGroupViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowFolderGroup) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x48 is the showList bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x48L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showList)
                androidxDatabindingViewDataBindingSafeUnboxShowList = androidx.databinding.ViewDataBinding.safeUnbox(showList);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showList) ? View.VISIBLE : View.GONE
                showListViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowList) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x50 is the showNoFinished bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x50L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showNoFinished)
                androidxDatabindingViewDataBindingSafeUnboxShowNoFinished = androidx.databinding.ViewDataBinding.safeUnbox(showNoFinished);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showNoFinished) ? View.VISIBLE : View.GONE
                showNoFinishedViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowNoFinished) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x60 is the showRadioTabs bit plus the invalidate-all bit; the result is applied to
        // the radio group as a whole.
        if ((dirtyFlags & 0x60L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showRadioTabs)
                androidxDatabindingViewDataBindingSafeUnboxShowRadioTabs = androidx.databinding.ViewDataBinding.safeUnbox(showRadioTabs);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showRadioTabs) ? View.VISIBLE : View.GONE
                showRadioTabsViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowRadioTabs) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1

            this.rgHomework.setVisibility(showRadioTabsViewVISIBLEViewGONE);
        }
        // The folder list uses showFolderGroup, under the same mask that computed it.
        if ((dirtyFlags & 0x44L) != 0) {
            // api target 1

            this.rvFolderGroup.setVisibility(showFolderGroupViewVISIBLEViewGONE);
        }
        // The homework list uses showList.
        if ((dirtyFlags & 0x48L) != 0) {
            // api target 1

            this.rvHomeworkList.setVisibility(showListViewVISIBLEViewGONE);
        }
        // The finish-all text uses showAllFinished.
        if ((dirtyFlags & 0x41L) != 0) {
            // api target 1

            this.tvFinishAll.setVisibility(showAllFinishedViewVISIBLEViewGONE);
        }
        // The private empty notice uses showEmpty.
        if ((dirtyFlags & 0x42L) != 0) {
            // api target 1

            this.mboundView5.setVisibility(showEmptyViewVISIBLEViewGONE);
        }
        // The private no-finished notice uses showNoFinished, the last of the six views.
        if ((dirtyFlags & 0x50L) != 0) {
            // api target 1

            this.mboundView6.setVisibility(showNoFinishedViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showAllFinished
        flag 1 (0x2L): showEmpty
        flag 2 (0x4L): showFolderGroup
        flag 3 (0x8L): showList
        flag 4 (0x10L): showNoFinished
        flag 5 (0x20L): showRadioTabs
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}

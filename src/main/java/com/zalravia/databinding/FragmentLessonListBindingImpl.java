/*
 * Sets the visibility of six views in the lesson list layout from six nullable Boolean flags: true
 * gives VISIBLE, and false or null gives GONE. Each setter stores its value, sets its own bit,
 * notifies listeners and asks for a rebind. executeBindings later takes and clears the bits under
 * the lock and updates only the views whose bit, or the invalidate-all bit 0x40, is set. Each flag
 * drives exactly one view and nothing links them, so the expandable and recycler lists can both
 * show, or both hide, if callers set both flags.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_lesson_list: looks up its views and applies isEmpty, showExpandableList,
 * showFolderTabs, showHomeworkAndPdf, showRecyclerList, showTryTip.
 */
@SuppressWarnings("unchecked")
public class FragmentLessonListBindingImpl extends FragmentLessonListBinding  {

    /**
     * There are no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null here means every view this class refers to is found by its binding tag; none is found
     * by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentLessonListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 7 slots, one for the root and one for each of the six tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled array and casts each slot to the field that owns it.
     */
    private FragmentLessonListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 5 empty text, 2 folder tabs, 3 expandable list, 4 recycler list, 1 try tip,
        // 6 homework button. A count of zero local fields means no observables are watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (com.zalravia.base.view.PinnedHeaderExpandableListView) bindings[3]
            , (com.zalravia.base.view.YQBaseRecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Slot 0 is the root RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each view was found by its tag, so each tag is cleared once the view is stored.
        this.mboundView0.setTag(null);
        this.tryTipText.setTag(null);
        this.folderTabRecyclerView.setTag(null);
        this.lessonExpandableList.setTag(null);
        this.lessonRecyclerView.setTag(null);
        this.emptyView.setTag(null);
        this.homeworkAndPdfButton.setTag(null);
        // Marks the root view with this binding, so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x40, which every mask below contains, so the next pass
                // sets all six views. Flags still unset are null, safeUnbox turns them into false,
                // and their views go GONE.
                mDirtyFlags = 0x40L;
        }
        // The rebind request is made after leaving the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set: from the first setter or invalidateAll until
        // executeBindings clears them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id. An unknown id returns false and stores nothing; a value that is
        // not a Boolean fails the cast.
        boolean variableSet = true;
        if (BR.isEmpty == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else if (BR.showExpandableList == variableId) {
            setShowExpandableList((java.lang.Boolean) variable);
        }
        else if (BR.showFolderTabs == variableId) {
            setShowFolderTabs((java.lang.Boolean) variable);
        }
        else if (BR.showHomeworkAndPdf == variableId) {
            setShowHomeworkAndPdf((java.lang.Boolean) variable);
        }
        else if (BR.showRecyclerList == variableId) {
            setShowRecyclerList((java.lang.Boolean) variable);
        }
        else if (BR.showTryTip == variableId) {
            setShowTryTip((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        // The value is stored before the dirty bit is set, so a pass that sees the bit also sees
        // the value. This setter uses bit 0x1.
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }

    /**
     * Same steps as setIsEmpty, using bit 0x2.
     */
    public void setShowExpandableList(@Nullable java.lang.Boolean ShowExpandableList) {
        this.mShowExpandableList = ShowExpandableList;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showExpandableList);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x4.
     */
    public void setShowFolderTabs(@Nullable java.lang.Boolean ShowFolderTabs) {
        this.mShowFolderTabs = ShowFolderTabs;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.showFolderTabs);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x8.
     */
    public void setShowHomeworkAndPdf(@Nullable java.lang.Boolean ShowHomeworkAndPdf) {
        this.mShowHomeworkAndPdf = ShowHomeworkAndPdf;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.showHomeworkAndPdf);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x10.
     */
    public void setShowRecyclerList(@Nullable java.lang.Boolean ShowRecyclerList) {
        this.mShowRecyclerList = ShowRecyclerList;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.showRecyclerList);
        super.requestRebind();
    }

    /**
     * Same steps, using bit 0x20.
     */
    public void setShowTryTip(@Nullable java.lang.Boolean ShowTryTip) {
        this.mShowTryTip = ShowTryTip;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.showTryTip);
        super.requestRebind();
    }

    /**
     * No local fields are observed, so every call falls through and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Applies the pending visibility changes, computing each value and applying it under the same
     * mask.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and reset are atomic, so a flag set during this pass marks itself dirty again
        // and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the reset. A value written in between is applied now and once more
        // on the following pass.
        java.lang.Boolean isEmpty = mIsEmpty;
        java.lang.Boolean showExpandableList = mShowExpandableList;
        java.lang.Boolean showFolderTabs = mShowFolderTabs;
        java.lang.Boolean showHomeworkAndPdf = mShowHomeworkAndPdf;
        java.lang.Boolean showRecyclerList = mShowRecyclerList;
        java.lang.Boolean showTryTip = mShowTryTip;
        // Each default of 0 equals View.VISIBLE, but a default is never applied, because the same
        // mask guards both the computation and the setVisibility call.
        int showTryTipViewVISIBLEViewGONE = 0;
        int showFolderTabsViewVISIBLEViewGONE = 0;
        int showExpandableListViewVISIBLEViewGONE = 0;
        int showRecyclerListViewVISIBLEViewGONE = 0;
        int isEmptyViewVISIBLEViewGONE = 0;
        int showHomeworkAndPdfViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsEmpty = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowExpandableList = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowFolderTabs = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowHomeworkAndPdf = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowRecyclerList = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowTryTip = false;

        // Mask 0x41 is isEmpty's bit plus 0x40. For example, with flags at 0x21 after setIsEmpty
        // and setShowTryTip, this block and the 0x60 block run, while 0x21 & 0x42 is 0, so the
        // expandable list keeps its visibility.
        if ((dirtyFlags & 0x41L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isEmpty)
                androidxDatabindingViewDataBindingSafeUnboxIsEmpty = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isEmpty) ? View.VISIBLE : View.GONE
                isEmptyViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x42 is the showExpandableList bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x42L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showExpandableList)
                androidxDatabindingViewDataBindingSafeUnboxShowExpandableList = androidx.databinding.ViewDataBinding.safeUnbox(showExpandableList);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showExpandableList) ? View.VISIBLE : View.GONE
                showExpandableListViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowExpandableList) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x44 is the showFolderTabs bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x44L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showFolderTabs)
                androidxDatabindingViewDataBindingSafeUnboxShowFolderTabs = androidx.databinding.ViewDataBinding.safeUnbox(showFolderTabs);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showFolderTabs) ? View.VISIBLE : View.GONE
                showFolderTabsViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowFolderTabs) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x48 is the showHomeworkAndPdf bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x48L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showHomeworkAndPdf)
                androidxDatabindingViewDataBindingSafeUnboxShowHomeworkAndPdf = androidx.databinding.ViewDataBinding.safeUnbox(showHomeworkAndPdf);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showHomeworkAndPdf) ? View.VISIBLE : View.GONE
                showHomeworkAndPdfViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowHomeworkAndPdf) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x50 is the showRecyclerList bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x50L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showRecyclerList)
                androidxDatabindingViewDataBindingSafeUnboxShowRecyclerList = androidx.databinding.ViewDataBinding.safeUnbox(showRecyclerList);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showRecyclerList) ? View.VISIBLE : View.GONE
                showRecyclerListViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowRecyclerList) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x60 is the showTryTip bit plus the invalidate-all bit.
        if ((dirtyFlags & 0x60L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showTryTip)
                androidxDatabindingViewDataBindingSafeUnboxShowTryTip = androidx.databinding.ViewDataBinding.safeUnbox(showTryTip);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showTryTip) ? View.VISIBLE : View.GONE
                showTryTipViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowTryTip) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1

            this.tryTipText.setVisibility(showTryTipViewVISIBLEViewGONE);
        }
        // The folder tab list follows showFolderTabs.
        if ((dirtyFlags & 0x44L) != 0) {
            // api target 1

            this.folderTabRecyclerView.setVisibility(showFolderTabsViewVISIBLEViewGONE);
        }
        // The grouped, expandable lesson list follows showExpandableList alone.
        if ((dirtyFlags & 0x42L) != 0) {
            // api target 1

            this.lessonExpandableList.setVisibility(showExpandableListViewVISIBLEViewGONE);
        }
        // The flat lesson list follows showRecyclerList alone, with no check against the
        // expandable list.
        if ((dirtyFlags & 0x50L) != 0) {
            // api target 1

            this.lessonRecyclerView.setVisibility(showRecyclerListViewVISIBLEViewGONE);
        }
        // The empty text follows isEmpty.
        if ((dirtyFlags & 0x41L) != 0) {
            // api target 1

            this.emptyView.setVisibility(isEmptyViewVISIBLEViewGONE);
        }
        // The homework and PDF button follows showHomeworkAndPdf, the last view updated in each
        // pass.
        if ((dirtyFlags & 0x48L) != 0) {
            // api target 1

            this.homeworkAndPdfButton.setVisibility(showHomeworkAndPdfViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEmpty
        flag 1 (0x2L): showExpandableList
        flag 2 (0x4L): showFolderTabs
        flag 3 (0x8L): showHomeworkAndPdf
        flag 4 (0x10L): showRecyclerList
        flag 5 (0x20L): showTryTip
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}

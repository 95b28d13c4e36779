/*
 * Connects one question-type row of an exam result layout to two Boolean variables. isFirst shows
 * or hides the plain view in slot 1, and showAverage shows or hides both average score text views
 * together. Each setter sets its own bit in mDirtyFlags and requests a rebind. executeBindings
 * swaps the mask out under the lock, maps each dirty Boolean to VISIBLE or GONE and applies it.
 * Bit 0x4 means a full rebind; invalidateAll sets it from the constructor, so the first pass
 * applies both visibilities.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds item_exam_result_question_type_list: looks up its views and applies isFirst, showAverage.
 */
@SuppressWarnings("unchecked")
public class ItemExamResultQuestionTypeListBindingImpl extends ItemExamResultQuestionTypeListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These four views have ids but no expression, so they fill slots 4 to 7 by id. Slots 0 to
        // 3 hold the root, the slot 1 view and the two average text views, as the constructor
        // casts show.
        sViewsWithIds.put(R.id.ll_exam_question, 4);
        sViewsWithIds.put(R.id.tv_type, 5);
        sViewsWithIds.put(R.id.tv_score, 6);
        sViewsWithIds.put(R.id.view_bottom_line, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemExamResultQuestionTypeListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indexes 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemExamResultQuestionTypeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the base constructor's parameter order, so slot numbers jump around.
        // tvAverageScore comes from slot 3 and tvScoringAverage from slot 2.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[7]
            );
        // The root layout and the slot 1 view have no public field in the base class, so they are
        // kept here as private fields and their binding tags cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.tvScoringAverage.setTag(null);
        this.tvAverageScore.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is part of both masks, 0x5 and 0x6, so every visibility is recomputed
                // and reapplied on the next pass.
                mDirtyFlags = 0x4L;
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
        // A value of the wrong type fails the Boolean cast with a ClassCastException; an unknown
        // id falls through and returns false.
        if (BR.isFirst == variableId) {
            setIsFirst((java.lang.Boolean) variable);
        }
        else if (BR.showAverage == variableId) {
            setShowAverage((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsFirst(@Nullable java.lang.Boolean IsFirst) {
        this.mIsFirst = IsFirst;
        synchronized(this) {
            // Bit 0x1 is tested through mask 0x5, meaning isFirst changed or a full rebind is due.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isFirst);
        super.requestRebind();
    }

    public void setShowAverage(@Nullable java.lang.Boolean ShowAverage) {
        this.mShowAverage = ShowAverage;
        synchronized(this) {
            // Bit 0x2 is tested through mask 0x6, meaning showAverage changed or a full rebind is
            // due.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showAverage);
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
            mDirtyFlags = 0;
        }
        java.lang.Boolean isFirst = mIsFirst;
        java.lang.Boolean showAverage = mShowAverage;
        // These defaults of 0 are read only under the same mask that computes them, so they never
        // reach a view uncomputed.
        int isFirstViewVISIBLEViewGONE = 0;
        int showAverageViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsFirst = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowAverage = false;

        // Example: after only setIsFirst(null), the flags are 0x1. Since 0x1 & 0x5 is nonzero,
        // safeUnbox turns null into false and the slot 1 view becomes GONE. The showAverage block
        // is skipped because 0x1 & 0x6 is 0.
        if ((dirtyFlags & 0x5L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isFirst)
                androidxDatabindingViewDataBindingSafeUnboxIsFirst = androidx.databinding.ViewDataBinding.safeUnbox(isFirst);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isFirst) ? View.VISIBLE : View.GONE
                isFirstViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsFirst) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // showAverage true gives VISIBLE, while false or null gives GONE. This one value feeds
        // both average views below.
        if ((dirtyFlags & 0x6L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showAverage)
                androidxDatabindingViewDataBindingSafeUnboxShowAverage = androidx.databinding.ViewDataBinding.safeUnbox(showAverage);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showAverage) ? View.VISIBLE : View.GONE
                showAverageViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowAverage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            this.mboundView1.setVisibility(isFirstViewVISIBLEViewGONE);
        }
        // Both average views use the same computed visibility under the same mask, so they change
        // together.
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1

            this.tvScoringAverage.setVisibility(showAverageViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1

            this.tvAverageScore.setVisibility(showAverageViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isFirst
        flag 1 (0x2L): showAverage
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}

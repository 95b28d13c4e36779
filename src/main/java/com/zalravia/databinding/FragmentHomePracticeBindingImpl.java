/*
 * Binds the fragment_home_practice layout. The single nullable Boolean subjectiveMode switches
 * between two pairs of views: the objective progress and list, or the subjective progress and
 * list. setSubjectiveMode stores the value, sets a dirty bit and requests a rebind.
 * executeBindings then gives one pair VISIBLE and the other GONE. The question-type switch and
 * both random-exercise TextViews are only looked up by id and are never changed here.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_home_practice: looks up its views and applies subjectiveMode.
 */
@SuppressWarnings("unchecked")
public class FragmentHomePracticeBindingImpl extends FragmentHomePracticeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These three views carry ids but no binding expressions, so they get slots 5 to 7 through
        // this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.question_type_switch, 5);
        sViewsWithIds.put(R.id.random_exercise, 6);
        sViewsWithIds.put(R.id.random_exercise_alt, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentHomePracticeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 slots are: 0 the root, 1 objectiveProgress, 2 objectivePracticeList, 3
        // subjectiveProgress, 4 subjectivePracticeList, 5 questionTypeSwitch, 6 randomExercise and
        // 7 randomExerciseAlt.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentHomePracticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the four views whose visibility is bound, plus the root, have their tags cleared.
        // The views in slots 5 to 7 were found by id.
        this.objectiveProgress.setTag(null);
        this.objectivePracticeList.setTag(null);
        this.subjectiveProgress.setTag(null);
        this.subjectivePracticeList.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the catch-all bit. Mask 0x3 in executeBindings includes it, so a full
                // invalidate sets all four visibilities.
                mDirtyFlags = 0x2L;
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
        // Any other variable id returns false. A non-Boolean value makes the cast throw
        // ClassCastException.
        if (BR.subjectiveMode == variableId) {
            setSubjectiveMode((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubjectiveMode(@Nullable java.lang.Boolean SubjectiveMode) {
        this.mSubjectiveMode = SubjectiveMode;
        synchronized(this) {
            // Bit 0x1 belongs to subjectiveMode and is also covered by mask 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subjectiveMode);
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
            // The flags are read and reset under one lock, so a setter called mid-pass is kept for
            // the next pass.
            mDirtyFlags = 0;
        }
        java.lang.Boolean subjectiveMode = mSubjectiveMode;
        int subjectiveModeViewGONEViewVISIBLE = 0;
        int subjectiveModeViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxSubjectiveMode = false;

        // Both visibilities come from the same unboxed value, so they are always opposite. With
        // true, the objective views become GONE and the subjective views VISIBLE. With null,
        // safeUnbox gives false, so the objective views show and the subjective views are hidden.
        if ((dirtyFlags & 0x3L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(subjectiveMode)
                androidxDatabindingViewDataBindingSafeUnboxSubjectiveMode = androidx.databinding.ViewDataBinding.safeUnbox(subjectiveMode);
                // read androidx.databinding.ViewDataBinding.safeUnbox(subjectiveMode) ? View.GONE : View.VISIBLE
                subjectiveModeViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxSubjectiveMode) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(subjectiveMode) ? View.VISIBLE : View.GONE
                subjectiveModeViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxSubjectiveMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.objectiveProgress.setVisibility(subjectiveModeViewGONEViewVISIBLE);
        }
        // The objective list follows the objective progress text.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.objectivePracticeList.setVisibility(subjectiveModeViewGONEViewVISIBLE);
        }
        // The subjective progress text is shown only when subjectiveMode is true.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.subjectiveProgress.setVisibility(subjectiveModeViewVISIBLEViewGONE);
        }
        // The subjective list follows the subjective progress text, so exactly one pair is visible
        // after each pass.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.subjectivePracticeList.setVisibility(subjectiveModeViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subjectiveMode
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}

/*
 * Binds the fragment_home_paper_practice layout. Three nullable Boolean variables each choose
 * whether one view is VISIBLE or GONE: showContent controls the RecyclerView, showEmpty the
 * TextView in slot 2, and showError the FrameLayout in slot 3. Each setter stores its value, ORs
 * its own bit into mDirtyFlags and requests a rebind. executeBindings takes the flags, updates
 * only the views whose bits are set, and then runs the included layout_home_load_error binding.
 * Invalidation, pending checks and the lifecycle owner are all passed on to that included binding,
 * so the two bindings stay in step.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_home_paper_practice: looks up its views and applies showContent, showEmpty,
 * showError.
 */
@SuppressWarnings("unchecked")
public class FragmentHomePaperPracticeBindingImpl extends FragmentHomePaperPracticeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 5 slots. setIncludes(3, ...) says the view in slot 3 holds the include of
        // layout_home_load_error, and that its binding goes into slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(3, 
            new String[] {"layout_home_load_error"},
            new int[] {4},
            new int[] {com.zalravia.R.layout.layout_home_load_error});
        // With no id map, mapBindings finds the views by their binding tags only.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentHomePaperPracticeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 slots are: 0 the root FrameLayout, 1 the RecyclerView, 2 the empty-state TextView,
        // 3 the error FrameLayout, and 4 the errorLayout binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentHomePaperPracticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for errorLayout, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (com.zalravia.databinding.LayoutHomeLoadErrorBinding) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Registers errorLayout as a child binding, so its changes reach onFieldChange as field 0.
        setContainedBinding(this.errorLayout);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the catch-all bit, and all three masks in executeBindings (0x12, 0x14,
                // 0x18) include it. So a full invalidate applies all three visibilities.
                mDirtyFlags = 0x10L;
        }
        // The included binding is invalidated as well, so its views are also refreshed on the next
        // pass.
        errorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding counts as pending while either it or the included binding has work left.
        if (errorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id that matches none of the three variables returns false. The casts accept null but
        // throw ClassCastException for any value that is not a Boolean.
        if (BR.showContent == variableId) {
            setShowContent((java.lang.Boolean) variable);
        }
        else if (BR.showEmpty == variableId) {
            setShowEmpty((java.lang.Boolean) variable);
        }
        else if (BR.showError == variableId) {
            setShowError((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShowContent(@Nullable java.lang.Boolean ShowContent) {
        this.mShowContent = ShowContent;
        synchronized(this) {
            // Bit 0x2 belongs to showContent. Setting it makes only the 0x12 block re-run, so the
            // other two views are left as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showContent);
        super.requestRebind();
    }

    public void setShowEmpty(@Nullable java.lang.Boolean ShowEmpty) {
        this.mShowEmpty = ShowEmpty;
        synchronized(this) {
            // Bit 0x4 belongs to showEmpty and is read through mask 0x14.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.showEmpty);
        super.requestRebind();
    }

    public void setShowError(@Nullable java.lang.Boolean ShowError) {
        this.mShowError = ShowError;
        synchronized(this) {
            // Bit 0x8 belongs to showError and is read through mask 0x18.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.showError);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as its parent.
        errorLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeErrorLayout((com.zalravia.databinding.LayoutHomeLoadErrorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeErrorLayout(com.zalravia.databinding.LayoutHomeLoadErrorBinding ErrorLayout, int fieldId) {
        // Only a BR._all change from errorLayout sets bit 0x1. Any other field id leaves the flags
        // alone and returns false.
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
            // The flags are taken and cleared under the lock, so a setter called during the pass
            // marks the next pass.
            mDirtyFlags = 0;
        }
        java.lang.Boolean showContent = mShowContent;
        java.lang.Boolean showEmpty = mShowEmpty;
        java.lang.Boolean showError = mShowError;
        int showContentViewVISIBLEViewGONE = 0;
        int showEmptyViewVISIBLEViewGONE = 0;
        int showErrorViewVISIBLEViewGONE = 0;
        // safeUnbox turns null into false, so a variable left unset or set to null hides its view.
        boolean androidxDatabindingViewDataBindingSafeUnboxShowContent = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowEmpty = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowError = false;

        // Worked example: after setShowContent(true) the flags are 0x2, and 0x2 & 0x12 is
        // non-zero, so recyclerView becomes VISIBLE. Both 0x2 & 0x14 and 0x2 & 0x18 are zero, so
        // the other two views keep their visibility.
        if ((dirtyFlags & 0x12L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showContent)
                androidxDatabindingViewDataBindingSafeUnboxShowContent = androidx.databinding.ViewDataBinding.safeUnbox(showContent);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showContent) ? View.VISIBLE : View.GONE
                showContentViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowContent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x14L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showEmpty)
                androidxDatabindingViewDataBindingSafeUnboxShowEmpty = androidx.databinding.ViewDataBinding.safeUnbox(showEmpty);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showEmpty) ? View.VISIBLE : View.GONE
                showEmptyViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x18L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(showError)
                androidxDatabindingViewDataBindingSafeUnboxShowError = androidx.databinding.ViewDataBinding.safeUnbox(showError);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showError) ? View.VISIBLE : View.GONE
                showErrorViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowError) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x12L) != 0) {
            // api target 1

            this.recyclerView.setVisibility(showContentViewVISIBLEViewGONE);
        }
        // The empty-state TextView follows showEmpty.
        if ((dirtyFlags & 0x14L) != 0) {
            // api target 1

            this.mboundView2.setVisibility(showEmptyViewVISIBLEViewGONE);
        }
        // The error container follows showError, and so does the included layout inside it.
        if ((dirtyFlags & 0x18L) != 0) {
            // api target 1

            this.mboundView3.setVisibility(showErrorViewVISIBLEViewGONE);
        }
        // The included binding's own pending work runs after this binding has set its
        // visibilities.
        executeBindingsOn(errorLayout);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): errorLayout
        flag 1 (0x2L): showContent
        flag 2 (0x4L): showEmpty
        flag 3 (0x8L): showError
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}

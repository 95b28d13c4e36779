/*
 * Shows or hides three text views of the chat input row from three nullable Boolean variables.
 * Each setter stores its value, sets its own dirty bit under this object's lock, notifies
 * observers and requests a rebind. executeBindings later takes and clears the bits and touches
 * only the views whose bit, or the full-rebind bit, is set. setVariable routes a BR id to the
 * matching setter. A true value makes its view VISIBLE, and a false or null value makes it GONE.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds layout_chat_edit_plan_b: looks up its views and applies buttonVisible, leftVisible,
 * rightVisible.
 */
@SuppressWarnings("unchecked")
public class LayoutChatEditPlanBBindingImpl extends LayoutChatEditPlanBBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only layout_chat needs an id entry, at slot 4; tv_left, tv_right and btn_action sit at
        // slots 1, 2 and 3 and are located by their tags, which the constructor then clears. The
        // root is slot 0.
        sViewsWithIds.put(R.id.layout_chat, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LayoutChatEditPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutChatEditPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order btnAction, layoutChat, tvLeft, tvRight takes slots 3, 4, 1, 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLeft.setTag(null);
        this.tvRight.setTag(null);
        this.btnAction.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit, which every mask in executeBindings includes, so the
                // first pass sets all three visibilities even if no setter has run.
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

    /**
     * Returns false for any id other than the three, so the caller can tell the variable does not
     * belong to this layout; a non-Boolean value fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.buttonVisible == variableId) {
            setButtonVisible((java.lang.Boolean) variable);
        }
        else if (BR.leftVisible == variableId) {
            setLeftVisible((java.lang.Boolean) variable);
        }
        else if (BR.rightVisible == variableId) {
            setRightVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setButtonVisible(@Nullable java.lang.Boolean ButtonVisible) {
        this.mButtonVisible = ButtonVisible;
        synchronized(this) {
            // Bit 0x1 marks buttonVisible dirty; the OR keeps the bits of other pending changes
            // until the next pass clears them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.buttonVisible);
        super.requestRebind();
    }

    public void setLeftVisible(@Nullable java.lang.Boolean LeftVisible) {
        this.mLeftVisible = LeftVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.leftVisible);
        super.requestRebind();
    }

    public void setRightVisible(@Nullable java.lang.Boolean RightVisible) {
        this.mRightVisible = RightVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.rightVisible);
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
            // Taking and zeroing the flags under the lock means that a setter running after this
            // point sets a fresh bit and requests another pass, so its change is not lost.
            mDirtyFlags = 0;
        }
        java.lang.Boolean buttonVisible = mButtonVisible;
        java.lang.Boolean leftVisible = mLeftVisible;
        java.lang.Boolean rightVisible = mRightVisible;
        int leftVisibleViewVISIBLEViewGONE = 0;
        int rightVisibleViewVISIBLEViewGONE = 0;
        int buttonVisibleViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxButtonVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxLeftVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxRightVisible = false;

        // Each mask pairs one variable's bit with the full-rebind bit 0x8: 0x9 for buttonVisible,
        // 0xa for leftVisible and 0xc for rightVisible. For example, after only
        // setLeftVisible(true) the flags are 0x2, so only the 0xa blocks run, and tvLeft becomes
        // VISIBLE while the other two views keep their visibility.
        if ((dirtyFlags & 0x9L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(buttonVisible)
                androidxDatabindingViewDataBindingSafeUnboxButtonVisible = androidx.databinding.ViewDataBinding.safeUnbox(buttonVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(buttonVisible) ? View.VISIBLE : View.GONE
                buttonVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // safeUnbox turns a null Boolean into false, so setLeftVisible(null) hides tvLeft with
        // GONE instead of throwing.
        if ((dirtyFlags & 0xaL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(leftVisible)
                androidxDatabindingViewDataBindingSafeUnboxLeftVisible = androidx.databinding.ViewDataBinding.safeUnbox(leftVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(leftVisible) ? View.VISIBLE : View.GONE
                leftVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxLeftVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0xcL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(rightVisible)
                androidxDatabindingViewDataBindingSafeUnboxRightVisible = androidx.databinding.ViewDataBinding.safeUnbox(rightVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(rightVisible) ? View.VISIBLE : View.GONE
                rightVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxRightVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            this.tvLeft.setVisibility(leftVisibleViewVISIBLEViewGONE);
        }
        // Each view is updated under the same mask used to compute its value, so the zero defaults
        // of the visibility locals are never applied.
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            this.tvRight.setVisibility(rightVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // api target 1

            this.btnAction.setVisibility(buttonVisibleViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): buttonVisible
        flag 1 (0x2L): leftVisible
        flag 2 (0x4L): rightVisible
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}

/*
 * Binds layout_video_tip, whose root FrameLayout contains two included layouts, and keeps their
 * child bindings in step with this one. The static include table tells mapBindings to create child
 * bindings in slots 1 and 2. The constructor registers both as contained bindings. Each later
 * invalidation, pending check, execution pass and lifecycle owner change is then forwarded to both
 * children. A child change arrives through onFieldChange and sets one dirty bit. executeBindings
 * clears those bits before the children run their own passes.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutVideoTipBindingImpl extends LayoutVideoTipBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size matches the three binding slots, and setIncludes(0, ...) places the includes
        // inside slot 0, the root. Each entry pairs a tag name, a slot and a layout id:
        // layout_play_horizontal_tip goes to slot 1 and layout_play_vertical_tip to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_play_horizontal_tip", "layout_play_vertical_tip"},
            new int[] {1, 2},
            new int[] {R.layout.layout_play_horizontal_tip, R.layout.layout_play_vertical_tip});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutVideoTipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutVideoTipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves one observed local field per child binding, matching the ids 0 and 1
        // handled in onFieldChange.
        super(bindingComponent, root, 2
            , (com.zalravia.databinding.LayoutPlayHorizontalTipBinding) bindings[1]
            , (com.zalravia.databinding.LayoutPlayVerticalTipBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Marks each child binding as contained by this one, linking the included layouts to this
        // parent.
        setContainedBinding(this.horizontalTip);
        setContainedBinding(this.verticalTip);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit above the two child bits and serves as the full-rebind marker
                // here; 0x1 and 0x2 stay clear.
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated too, so a full rebind also reaches the included layouts.
        horizontalTip.invalidateAll();
        verticalTip.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags are checked first; after that, pending work in either child
        // also counts as pending here.
        if (horizontalTip.hasPendingBindings()) {
            return true;
        }
        if (verticalTip.hasPendingBindings()) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Field ids follow the flag mapping below: 0 is verticalTip and 1 is horizontalTip,
            // the reverse of their slot order.
            case 0 :
                return onChangeVerticalTip((com.zalravia.databinding.LayoutPlayVerticalTipBinding) object, fieldId);
            case 1 :
                return onChangeHorizontalTip((com.zalravia.databinding.LayoutPlayHorizontalTipBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHorizontalTip(com.zalravia.databinding.LayoutPlayHorizontalTipBinding HorizontalTip, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of the whole included binding
            case 0: {
                synchronized(this) {
                        // Bit 0x2 records that horizontalTip changed; returning true reports the
                        // change as one this binding handles.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVerticalTip(com.zalravia.databinding.LayoutPlayVerticalTipBinding VerticalTip, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of the whole included binding
            case 0: {
                synchronized(this) {
                        // Bit 0x1 records that verticalTip changed; any fieldId other than 0 is
                        // ignored and returns false.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing first means bits set while the children execute are not wiped by this pass.
            mDirtyFlags = 0;
        }
        // Each child runs its own pending bindings, horizontal first and then vertical.
        executeBindingsOn(horizontalTip);
        executeBindingsOn(verticalTip);
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both children get the same owner, so the whole layout follows one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        horizontalTip.setLifecycleOwner(lifecycleOwner);
        verticalTip.setLifecycleOwner(lifecycleOwner);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): verticalTip
        flag 1 (0x2L): horizontalTip
    flag mapping end*/
}

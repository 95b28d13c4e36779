/*
 * Binds layout_video_center_info, which holds the seek and progress views plus an included
 * dialog_volume_brightness binding exposed as layoutVolume. The outer binding has no variables of
 * its own. Its work is keeping the included binding in step by forwarding invalidation,
 * pending-binding checks, the lifecycle owner and each binding pass to it. The included binding is
 * observed as local field 0, and a change reported with BR._all sets dirty bit 0x1 so that the
 * next pass runs.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds layout_video_center_info: looks up its views.
 */
@SuppressWarnings("unchecked")
public class LayoutVideoCenterInfoBindingImpl extends LayoutVideoCenterInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table has nine entries, matching the bindings array size. The entry at 1
        // says the FrameLayout in slot 1 contains dialog_volume_brightness, whose binding goes in
        // slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"dialog_volume_brightness"},
            new int[] {2},
            new int[] {com.zalravia.R.layout.dialog_volume_brightness});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_center_seek, 3);
        sViewsWithIds.put(R.id.iv_seek_direction, 4);
        sViewsWithIds.put(R.id.tv_center_time, 5);
        sViewsWithIds.put(R.id.ll_center_progress, 6);
        sViewsWithIds.put(R.id.tv_center_progress_time, 7);
        sViewsWithIds.put(R.id.tv_center_total_time, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LayoutVideoCenterInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutVideoCenterInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1, for layoutVolume, which onFieldChange receives as field 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (com.zalravia.databinding.DialogVolumeBrightnessBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        // This must run after super, because the parent constructor sets layoutVolume. It links
        // the included binding to this one so that its rebind requests go through this binding.
        setContainedBinding(this.layoutVolume);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind of this layout also refreshes the volume
        // and brightness panel.
        layoutVolume.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when either this binding's flags or the included binding's flags
        // are set.
        if (layoutVolume.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included binding can observe LiveData with the same
        // lifecycle.
        layoutVolume.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutVolume((com.zalravia.databinding.DialogVolumeBrightnessBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutVolume(com.zalravia.databinding.DialogVolumeBrightnessBinding LayoutVolume, int fieldId) {
        // Only a whole-object change, BR._all, marks bit 0x1 and returns true; any other field id
        // returns false and schedules nothing.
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
            mDirtyFlags = 0;
        }
        // Nothing of this layout itself is bound, so the pass only runs the included binding's
        // pending bindings, even when this binding's own flags are zero.
        executeBindingsOn(layoutVolume);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutVolume
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}

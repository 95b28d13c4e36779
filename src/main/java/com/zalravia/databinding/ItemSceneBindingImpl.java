/*
 * Fills the scene item from one YQSceneBean: the switch shows the bean's open state and the title
 * shows its scene text. setScene stores the bean, sets bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings takes and clears both bits under the lock and writes
 * the two views when either bit is set.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemSceneBindingImpl extends ItemSceneBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemSceneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSceneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Slot 0 is the root RelativeLayout. Its tag is cleared like the tags of the switch and
        // the title.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sceneSwitch.setTag(null);
        this.sceneTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 on its own still matches the 0x3 mask, so a full refresh rewrites both
                // views.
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
            // Only id 89 is accepted, and the value must be a YQSceneBean or the cast throws. Any
            // other id returns false.
            if (89 == variableId) {
                setScene((com.zalravia.logicprocessor.model.YQSceneBean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setScene(@Nullable com.zalravia.logicprocessor.model.YQSceneBean Scene) {
        this.mScene = Scene;
        synchronized(this) {
            // Bit 0x1 records the new scene, and listeners hear about it under the same id 89 that
            // setVariable accepts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there is no observed field to react to.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together keeps a setScene call made during the pass
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalravia.logicprocessor.model.YQSceneBean scene = mScene;
        java.lang.String sceneScene = null;
        boolean sceneOpens = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null scene the defaults stay in place: the switch is unchecked and the
                // title text is set to empty.
                if (scene != null) {
                    // read scene.opens
                    sceneOpens = scene.getOpens();
                    // read scene.scene
                    sceneScene = scene.getScene();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(sceneOpens) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: a bean whose getOpens() is true and whose getScene() returns T produces a
            // checked switch and the title T.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sceneSwitch, sceneOpens);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sceneTitle, sceneScene);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

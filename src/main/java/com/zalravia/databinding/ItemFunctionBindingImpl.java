/*
 * Fills the item_function views from an ad: its background URL goes to ivBackground through an
 * image adapter and its content text goes to a text view held privately. setAd only records the
 * value, sets a dirty bit and asks for a rebind. The later executeBindings pass reads and clears
 * the bits under the object's lock, then updates both views whenever the ad bit or the full-rebind
 * bit is set. The constructor maps the layout once, resets the binding tags and forces a first
 * full bind through invalidateAll.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.ImageBindingAdapters;

public class ItemFunctionBindingImpl extends ItemFunctionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no binding expression get slots 3 to 9; slots 0 to 2 hold the root,
        // the background image and the bound text view.
        sViewsWithIds.put(R.id.view_guide_center, 3);
        sViewsWithIds.put(R.id.view_guide_corner_mark_start, 4);
        sViewsWithIds.put(R.id.view_guide_count_down_start, 5);
        sViewsWithIds.put(R.id.ll_count_down, 6);
        sViewsWithIds.put(R.id.tv_count_down, 7);
        sViewsWithIds.put(R.id.ll_corner_mark, 8);
        sViewsWithIds.put(R.id.tv_corner_mark, 9);
    }
    // views
    @NonNull
    private final com.zalravia.base.view.YQNoPaddingTextView mboundView2;

    public ItemFunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indices 0 through 9, which the private constructor casts into typed
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemFunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (com.zalravia.map.home.YQCountDownView) bindings[7]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        // Once mapping is done these tags are no longer needed, so they are reset to null.
        this.ivBackground.setTag(null);
        this.clRoot.setTag(null);
        this.mboundView2 = (com.zalravia.base.view.YQNoPaddingTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first pass fills both views even if setAd is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any bits with just the full-rebind bit 0x2.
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
        // Only variable id 2 is handled; any other id returns false, and an object that is not a
        // YQAd fails the cast.
        if (2 == variableId) {
            setAd((com.zalravia.logicprocessor.model.message.YQAd) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAd(@Nullable com.zalravia.logicprocessor.model.message.YQAd Ad) {
        this.mAd = Ad;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are told about id 2 before the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags in one locked step means a setter running during this
            // update sets fresh bits for a later pass rather than being lost.
            mDirtyFlags = 0;
        }
        java.lang.String value = null;
        com.zalravia.logicprocessor.model.message.YQAd ad = mAd;
        java.lang.String adContent = null;

        // Mask 0x3 is the ad bit 0x1 plus the full-rebind bit 0x2; after setAd alone the flags are
        // 0x1, and 0x1 & 0x3 is nonzero, so both views update.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null ad both values stay null, so the image adapter gets a null URL and
                // the text is set to null.
                if (ad != null) {
                    // read Ad.bgUrl
                    value = ad.getBgUrl();
                    // read Ad.content
                    adContent = ad.getContent();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The adapter receives 0 as its third argument.
            ImageBindingAdapters.loadFunctionImage(this.ivBackground, value, 0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, adContent);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ad
        flag 1 (0x2L): null
    flag mapping end*/
}

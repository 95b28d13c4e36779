/*
 * Turns two Boolean switches into visibility: showBadge drives tvBadge and showDivider drives
 * viewDivider, each VISIBLE when true and GONE when false or null. Each setter sets its own dirty
 * bit, notifies observers with its variable id and requests a rebind. executeBindings then
 * snapshots and clears the bits under the object's lock and writes only to the view whose bit, or
 * the full-rebind bit, is set. The other views are located only so callers can reach them through
 * fields.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ItemHomeChapterListBindingImpl extends ItemHomeChapterListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views take slots 3 to 7; slots 0 to 2 are the root layout, tvBadge and
        // viewDivider.
        sViewsWithIds.put(R.id.tv_num, 3);
        sViewsWithIds.put(R.id.layout_content, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(R.id.tv_level_count, 6);
        sViewsWithIds.put(R.id.tv_star, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemHomeChapterListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots match indices 0 through 7 used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemHomeChapterListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            );
        this.viewDivider.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBadge.setTag(null);
        setRootTag(root);
        // Forces the first pass to set both visibilities, so if neither setter is called both
        // views start GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; assignment replaces any other bits.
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
        // Id 22 goes to showBadge and 34 to showDivider; null passes through, a non-Boolean fails
        // the cast, and other ids return false.
        if (22 == variableId) {
            setShowBadge((Boolean) variable);
        }
        else if (34 == variableId) {
            setShowDivider((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowBadge(@Nullable Boolean ShowBadge) {
        this.mShowBadge = ShowBadge;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setShowDivider(@Nullable Boolean ShowDivider) {
        this.mShowDivider = ShowDivider;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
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
            // Copying and clearing under the lock keeps a concurrent setter's bit for a later
            // pass.
            mDirtyFlags = 0;
        }
        java.lang.Boolean showBadge = mShowBadge;
        boolean showBadgeBoolean = false;
        int showBadgeViewVISIBLEViewGONE = 0;
        java.lang.Boolean showDivider = mShowDivider;
        boolean showDividerBoolean = false;
        int showDividerViewVISIBLEViewGONE = 0;

        // Mask 0x5 is the showBadge bit 0x1 plus the full-rebind bit 0x4. For example,
        // setShowBadge(null) leaves the flags at 0x1; 0x1 & 0x5 is nonzero, safeUnbox turns null
        // into false, and tvBadge becomes GONE, while 0x1 & 0x6 is zero so viewDivider is left as
        // it was.
        if ((dirtyFlags & 0x5L) != 0) {



                // read ShowBadge
                showBadgeBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showBadge);
            if((dirtyFlags & 0x5L) != 0) {
                if(showBadgeBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read ShowBadge ? View.VISIBLE : View.GONE
                showBadgeViewVISIBLEViewGONE = (showBadgeBoolean) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Mask 0x6 is the showDivider bit 0x2 plus the full-rebind bit 0x4; null is unboxed to
        // false.
        if ((dirtyFlags & 0x6L) != 0) {



                // read ShowDivider
                showDividerBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showDivider);
            if((dirtyFlags & 0x6L) != 0) {
                if(showDividerBoolean) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read ShowDivider ? View.VISIBLE : View.GONE
                showDividerViewVISIBLEViewGONE = ((showDividerBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Writes happen only under the same masks used to compute them, so a value is never
        // applied without being derived in this pass.
        if ((dirtyFlags & 0x6L) != 0) {

            this.viewDivider.setVisibility(showDividerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.tvBadge.setVisibility(showBadgeViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showBadge
        flag 1 (0x2L): showDivider
        flag 2 (0x4L): null
        flag 3 (0x8L): showBadge ? View.VISIBLE : View.GONE
        flag 4 (0x10L): showBadge ? View.VISIBLE : View.GONE
        flag 5 (0x20L): showDivider ? View.VISIBLE : View.GONE
        flag 6 (0x40L): showDivider ? View.VISIBLE : View.GONE
    flag mapping end*/
}

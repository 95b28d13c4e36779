/*
 * Turns four Boolean switches into visibility for parts of a practice row: showDivider drives
 * viewDivider, showOneByOne drives layoutPractice, showPracticeRecord drives tvExamRecord and
 * showPdf drives tvPdfDownload. Each is VISIBLE when true and GONE when false or null. Each setter
 * sets its own dirty bit, notifies observers with its variable id and requests a rebind.
 * executeBindings snapshots and clears the bits under the object's lock, then derives and applies
 * only the visibilities whose input bit, or the full-rebind bit 0x8, is set. Views such as tvName
 * and tvFinishStatus are located only for field access.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ItemHomePaperPracticeListBindingImpl extends ItemHomePaperPracticeListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views take slots 4 to 11; slots 0 to 3 and 12 are the root, layoutPractice,
        // tvExamRecord, viewDivider and tvPdfDownload.
        sViewsWithIds.put(R.id.layout_content, 4);
        sViewsWithIds.put(R.id.layout_name_status, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.tv_finish_status, 7);
        sViewsWithIds.put(R.id.iv_more, 8);
        sViewsWithIds.put(R.id.tv_practice_record, 9);
        sViewsWithIds.put(R.id.tv_one_by_one, 10);
        sViewsWithIds.put(R.id.tv_exam_test, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemHomePaperPracticeListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover indices 0 through 12 cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemHomePaperPracticeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            );
        // Once mapping is done these tags are no longer needed, so they are reset to null.
        this.viewDivider.setTag(null);
        this.layoutPractice.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvExamRecord.setTag(null);
        this.tvPdfDownload.setTag(null);
        setRootTag(root);
        // Forces a first pass that sets all four visibilities, so any switch never set starts
        // GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit; assignment replaces any other bits.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 42, 35, 47 and 148 route to the four setters; null passes through, a non-Boolean
        // fails the cast, and other ids return false.
        if (42 == variableId) {
            setShowDivider((Boolean) variable);
        }
        else if (35 == variableId) {
            setShowPracticeRecord((Boolean) variable);
        }
        else if (47 == variableId) {
            setShowOneByOne((Boolean) variable);
        }
        else if (148 == variableId) {
            setShowPdf((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowPracticeRecord(@Nullable Boolean ShowPracticeRecord) {
        this.mShowPracticeRecord = ShowPracticeRecord;
        synchronized(this) {
            // showPracticeRecord owns bit 0x2, tested through mask 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setShowDivider(@Nullable Boolean ShowDivider) {
        this.mShowDivider = ShowDivider;
        synchronized(this) {
            // showDivider owns bit 0x1, tested through mask 0x9.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setShowOneByOne(@Nullable Boolean ShowOneByOne) {
        this.mShowOneByOne = ShowOneByOne;
        synchronized(this) {
            // showOneByOne owns bit 0x4, tested through mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    public void setShowPdf(@Nullable Boolean ShowPdf) {
        this.mShowPdf = ShowPdf;
        synchronized(this) {
            // showPdf owns bit 0x400 rather than a low bit; its mask is 0x408.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(148);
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
        java.lang.Boolean showDivider = mShowDivider;
        java.lang.Boolean showPracticeRecord = mShowPracticeRecord;
        boolean showPracticeRecordBoolean = false;
        int showDividerViewVISIBLEViewGONE = 0;
        int showPracticeRecordViewVISIBLEViewGONE = 0;
        java.lang.Boolean showOneByOne = mShowOneByOne;
        boolean showOneByOneBoolean = false;
        int showOneByOneViewVISIBLEViewGONE = 0;
        boolean showDividerBoolean = false;
        java.lang.Boolean showPdf = mShowPdf;
        int showPdfViewVISIBLEViewGONE = 0;

        // Mask 0x9 is the showDivider bit 0x1 plus the full-rebind bit 0x8; null is unboxed to
        // false.
        if ((dirtyFlags & 0x9L) != 0) {



                // read ShowDivider
                showDividerBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showDivider);
            if((dirtyFlags & 0x9L) != 0) {
                if(showDividerBoolean) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read ShowDivider ? View.VISIBLE : View.GONE
                showDividerViewVISIBLEViewGONE = ((showDividerBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xa is the showPracticeRecord bit 0x2 plus 0x8; the result is applied to
        // tvExamRecord below.
        if ((dirtyFlags & 0xaL) != 0) {



                // read ShowPracticeRecord
                showPracticeRecordBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showPracticeRecord);
            if((dirtyFlags & 0xaL) != 0) {
                if(showPracticeRecordBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read ShowPracticeRecord ? View.VISIBLE : View.GONE
                showPracticeRecordViewVISIBLEViewGONE = ((showPracticeRecordBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xc is the showOneByOne bit 0x4 plus 0x8; the result is applied to layoutPractice
        // below.
        if ((dirtyFlags & 0xcL) != 0) {



                // read ShowOneByOne
                showOneByOneBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showOneByOne);
            if((dirtyFlags & 0xcL) != 0) {
                if(showOneByOneBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read ShowOneByOne ? View.VISIBLE : View.GONE
                showOneByOneViewVISIBLEViewGONE = ((showOneByOneBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x408 is the showPdf bit plus 0x8. For example, setShowPdf(true) alone leaves the
        // flags at 0x400; only this mask matches, so tvPdfDownload becomes VISIBLE and the other
        // three views are left as they were.
        if ((dirtyFlags & 0x408L) != 0) {

                // read ShowPdf ? View.VISIBLE : View.GONE
                showPdfViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(showPdf)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each write uses the same mask as the step that derived its value, so only freshly
        // computed visibilities are applied.
        if ((dirtyFlags & 0x9L) != 0) {

            this.viewDivider.setVisibility(showDividerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.layoutPractice.setVisibility(showOneByOneViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.tvExamRecord.setVisibility(showPracticeRecordViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x408L) != 0) {

            this.tvPdfDownload.setVisibility(showPdfViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showDivider
        flag 1 (0x2L): showPracticeRecord
        flag 2 (0x4L): showOneByOne
        flag 3 (0x8L): null
        flag 4 (0x10L): showOneByOne ? View.VISIBLE : View.GONE
        flag 5 (0x20L): showOneByOne ? View.VISIBLE : View.GONE
        flag 6 (0x40L): showDivider ? View.VISIBLE : View.GONE
        flag 7 (0x80L): showDivider ? View.VISIBLE : View.GONE
        flag 8 (0x100L): showPracticeRecord ? View.VISIBLE : View.GONE
        flag 9 (0x200L): showPracticeRecord ? View.VISIBLE : View.GONE
        flag 10 (0x400L): showPdf
    flag mapping end*/
}

/*
 * Implements the PDF-list binding. A static table assigns array slots 7 to 11 to views found by
 * id. The constructor maps a 12-slot array, hands the slots to the base class and schedules a full
 * bind. Each visibility setter stores its value, sets one dirty bit, fires a property change and
 * requests a rebind. executeBindings then snapshots and clears the bits and turns each Boolean
 * into VISIBLE or GONE. It applies a value only to the views whose own bit, or the full-rebind bit
 * 0x10, is set. mDirtyFlags is the only shared state, and every read or write of it happens under
 * synchronized(this).
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalravia.R;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQVipStatusViewNew;

public class FragmentVideoPdfListPlanBBindingImpl extends FragmentVideoPdfListPlanBBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views listed here are located by their id. Slot 0 (the root) and slots 1 to 6 are filled
        // from view tags, which is why the constructor clears exactly those tags afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pdf_list, 7);
        sViewsWithIds.put(R.id.ll_function, 8);
        sViewsWithIds.put(R.id.percent_count, 9);
        sViewsWithIds.put(R.id.percent_count_explain, 10);
        sViewsWithIds.put(R.id.ll_free_buy, 11);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    public FragmentVideoPdfListPlanBBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 12 covers slots 0 through 11, the highest slot used in either table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentVideoPdfListPlanBBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[8]
            , (View) bindings[6]
            , (TextView) bindings[4]
            , (YQBaseRecyclerView) bindings[7]
            , (PDFView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (YQVipStatusViewNew) bindings[2]
            );
        this.pdfIcon.setTag(null);
        this.rlBottom.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider.setTag(null);
        this.tvPdfTitle.setTag(null);
        this.pdfView.setTag(null);
        this.vipStatus.setTag(null);
        // Records this binding on the root view, so that a later bind on the same root can find
        // it.
        setRootTag(root);
        // Forces the first pass to apply every visibility. While all four fields are still null,
        // safeUnbox yields false, so the divider, PDF views, bottom bar and VIP status view all
        // start as GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than OR'd. This is safe because 0x10 lies inside
                // every mask tested in executeBindings (0x11, 0x12, 0x14 and 0x18), so no pending
                // change is skipped.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. There are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id is the same one its setter passes to notifyPropertyChanged. Any other id returns
        // false without side effects, and a non-Boolean value fails at the cast.
        if (57 == variableId) {
            setDividerVisible((Boolean) variable);
        }
        else if (58 == variableId) {
            setPdfVisible((Boolean) variable);
        }
        else if (56 == variableId) {
            setBottomVisible((Boolean) variable);
        }
        else if (79 == variableId) {
            setVipStatusVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDividerVisible(@Nullable Boolean DividerVisible) {
        // The field is written before the lock is taken. The bit is set under the lock, and the
        // rebind then reads whatever value is latest by the time it runs.
        this.dividerVisible = DividerVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setPdfVisible(@Nullable Boolean PdfVisible) {
        this.pdfVisible = PdfVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }
    @Override
    public void setBottomVisible(@Nullable Boolean BottomVisible) {
        this.bottomVisible = BottomVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    @Override
    public void setVipStatusVisible(@Nullable Boolean VipStatusVisible) {
        this.vipStatusVisible = VipStatusVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing the flags together lets a setter called during this
        // pass set a fresh bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean dividerVisible = this.dividerVisible;
        java.lang.Boolean pdfVisible = this.pdfVisible;
        java.lang.Boolean bottomVisible = this.bottomVisible;
        java.lang.Boolean vipStatusVisible = this.vipStatusVisible;
        int dividerVisibility = 0;
        int pdfVisibility = 0;
        int bottomVisibility = 0;
        int vipStatusVisibility = 0;

        // Mask 0x11 is the divider's own bit 0x1 plus the full-rebind bit 0x10. For example, after
        // only setDividerVisible(true), dirtyFlags is 0x1: 0x1 & 0x11 is nonzero, so the divider
        // becomes VISIBLE, while 0x1 & 0x12 is 0, so the PDF views are left as they were.
        if ((dirtyFlags & 0x11L) != 0) {
            // a null value counts as false
            boolean dividerVisibleUnboxed = ViewDataBinding.safeUnbox(dividerVisible);
            if((dirtyFlags & 0x11L) != 0) {
                if(dividerVisibleUnboxed) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // GONE, not INVISIBLE, so a hidden divider also gives up its layout space.
            dividerVisibility = ((dividerVisibleUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x12L) != 0) {
            boolean pdfVisibleUnboxed = ViewDataBinding.safeUnbox(pdfVisible);
            if((dirtyFlags & 0x12L) != 0) {
                if(pdfVisibleUnboxed) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // Mask 0x12 is pdfVisible's bit 0x2 plus the full rebind.
            pdfVisibility = ((pdfVisibleUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x14L) != 0) {
            boolean bottomVisibleUnboxed = ViewDataBinding.safeUnbox(bottomVisible);
            if((dirtyFlags & 0x14L) != 0) {
                if(bottomVisibleUnboxed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

            // Mask 0x14 is bottomVisible's bit 0x4 plus the full rebind.
            bottomVisibility = ((bottomVisibleUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x18L) != 0) {
            boolean vipStatusVisibleUnboxed = ViewDataBinding.safeUnbox(vipStatusVisible);
            if((dirtyFlags & 0x18L) != 0) {
                if(vipStatusVisibleUnboxed) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // Mask 0x18 is vipStatusVisible's bit 0x8 plus the full rebind.
            vipStatusVisibility = ((vipStatusVisibleUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The single pdfVisible value drives three views, so the icon, title and viewer always
        // show or hide together.
        if ((dirtyFlags & 0x12L) != 0) {
            this.pdfIcon.setVisibility(pdfVisibility);
            this.tvPdfTitle.setVisibility(pdfVisibility);
            this.pdfView.setVisibility(pdfVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.rlBottom.setVisibility(bottomVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.vipStatus.setVisibility(vipStatusVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: dividerVisible
        0x2L: pdfVisible
        0x4L: bottomVisible
        0x8L: vipStatusVisible
        0x10L: full rebind
    flag mapping end*/
}

/*
 * Keeps the novice course list item's visibility in step with four Boolean variables. Each setter
 * stores its value, sets one dirty bit and schedules a rebind. executeBindings takes and clears
 * the bits under a lock, turns each Boolean into VISIBLE or GONE, and updates only the views whose
 * bit, or the invalidate-all bit 0x10, is set. setVariable lets generic code reach the same
 * setters by id.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;

public class ItemCourseNoviceListBindingImpl extends ItemCourseNoviceListBinding {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Indices 6 to 15 are views that only need a field. Slots 0 to 5 hold the root and the five
     * views whose visibility is bound; the constructor takes these from the array and clears their
     * tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_gift, 6);
        sViewsWithIds.put(R.id.view_click, 7);
        sViewsWithIds.put(R.id.tv_left, 8);
        sViewsWithIds.put(R.id.tv_label, 9);
        sViewsWithIds.put(R.id.layout_content, 10);
        // The view with id iv_course_bg_url fills slot 11, which the constructor passes on as
        // ivCourseBg.
        sViewsWithIds.put(R.id.iv_course_bg_url, 11);
        sViewsWithIds.put(R.id.tv_course_title, 12);
        // The view with id tv fills slot 13 and becomes tvDesc.
        sViewsWithIds.put(R.id.tv, 13);
        sViewsWithIds.put(R.id.tv_voucher_title, 14);
        sViewsWithIds.put(R.id.tv_price, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * The base class does not expose this view, so only isSelected, through executeBindings, shows
     * or hides it.
     */
    @NonNull
    private final android.view.View selectedIndicator;

    public ItemCourseNoviceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 16 slots, numbered 0 to 15, from the inflated root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are passed by position: 3 becomes rlPrimary, 2 rlPurchased, 1 rlLocked and 4
     * rlSecondary, following the base constructor's parameter order.
     */
    private ItemCourseNoviceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[7]
            );
        // Clears the tags on the bound views once mapping has used them, so the tag slot is free
        // for other code.
        this.rlPrimary.setTag(null);
        this.rlPurchased.setTag(null);
        this.rlLocked.setTag(null);
        this.rlSecondary.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectedIndicator = (android.view.View) bindings[5];
        this.selectedIndicator.setTag(null);
        // Stores this binding on the root, so the binding for that view can be looked up later.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x10, which is part of every mask executeBindings tests (0x11, 0x18, 0x12, 0x14),
     * so this one bit reapplies all four visibility rules.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Returns true until the first executeBindings, because mDirtyFlags starts with every bit set.
     */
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
        // Each id is the one the matching setter passes to notifyPropertyChanged. An unknown id
        // returns false and changes nothing, and a value that is not a Boolean fails the cast.
        if (31 == variableId) {
            setIsCourseFree((java.lang.Boolean) variable);
        }
        else if (76 == variableId) {
            setIsLocked((java.lang.Boolean) variable);
        }
        else if (24 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else if (25 == variableId) {
            setIsPurchased((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCourseFree(@Nullable java.lang.Boolean IsCourseFree) {
        // The field is written before the dirty bit is set, so a pass that sees the bit also reads
        // the new value.
        this.isCourseFree = IsCourseFree;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that this variable changed; requestRebind then schedules the
        // visibility update.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setIsLocked(@Nullable java.lang.Boolean IsLocked) {
        this.isLocked = IsLocked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }
    @Override
    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.isSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setIsPurchased(@Nullable java.lang.Boolean IsPurchased) {
        this.isPurchased = IsPurchased;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the bits and zeroes them under one lock, so a setter that runs during this
            // pass sets its bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCourseFree = this.isCourseFree;
        java.lang.Boolean isLocked = this.isLocked;
        java.lang.Boolean isSelected = this.isSelected;
        java.lang.Boolean isPurchased = this.isPurchased;
        boolean javaLangBooleanIsCourseFreeJavaLangBooleanFalse = false;
        int rlPrimaryRlPrimaryAndroidVISIBLERlPrimaryAndroidGONE = 0;
        int rlSecondaryRlSecondaryAndroidVISIBLERlSecondaryAndroidGONE = 0;
        int rlPurchasedRlPurchasedAndroidVISIBLERlPurchasedAndroidGONE = 0;
        int rlLockedRlLockedAndroidVISIBLERlLockedAndroidGONE = 0;
        boolean javaLangBooleanIsLocked = false;
        int selectedIndicatorVisibility = 0;
        boolean javaLangBooleanIsSelected = false;
        boolean javaLangBooleanIsPurchased = false;

        if ((dirtyFlags & 0x11L) != 0) {
                // safeUnbox turns null into false, so an unset isCourseFree hides rlPrimary and
                // shows rlSecondary; the two always get opposite visibility.
                javaLangBooleanIsCourseFreeJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(isCourseFree);
            if((dirtyFlags & 0x11L) != 0) {
                if(javaLangBooleanIsCourseFreeJavaLangBooleanFalse) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

                // read javaLangBoolean(isCourseFree) ? View.VISIBLE : View.GONE
                rlPrimaryRlPrimaryAndroidVISIBLERlPrimaryAndroidGONE = ((javaLangBooleanIsCourseFreeJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read javaLangBoolean(isCourseFree) ? View.GONE : View.VISIBLE
                rlSecondaryRlSecondaryAndroidVISIBLERlSecondaryAndroidGONE = ((javaLangBooleanIsCourseFreeJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Runs for bit 0x8 or 0x10. For example, after only setIsPurchased(true) the flags are
        // 0x8; 0x8 & 0x18 is nonzero, so rlPurchased becomes VISIBLE, while 0x8 & 0x11, 0x12 and
        // 0x14 are all zero and those blocks are skipped.
        if ((dirtyFlags & 0x18L) != 0) {
                javaLangBooleanIsPurchased = androidx.databinding.ViewDataBinding.safeUnbox(isPurchased);
            if((dirtyFlags & 0x18L) != 0) {
                if(javaLangBooleanIsPurchased) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read javaLangBoolean(isPurchased) ? View.VISIBLE : View.GONE
                rlPurchasedRlPurchasedAndroidVISIBLERlPurchasedAndroidGONE = ((javaLangBooleanIsPurchased) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // A null or false isLocked leaves rlLocked GONE.
        if ((dirtyFlags & 0x12L) != 0) {
                javaLangBooleanIsLocked = androidx.databinding.ViewDataBinding.safeUnbox(isLocked);
            if((dirtyFlags & 0x12L) != 0) {
                if(javaLangBooleanIsLocked) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // read javaLangBoolean(isLocked) ? View.VISIBLE : View.GONE
            rlLockedRlLockedAndroidVISIBLERlLockedAndroidGONE = ((javaLangBooleanIsLocked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The selection marker follows the same rule: only a true isSelected shows it.
        if ((dirtyFlags & 0x14L) != 0) {
                javaLangBooleanIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
            if((dirtyFlags & 0x14L) != 0) {
                if(javaLangBooleanIsSelected) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

            // read javaLangBoolean(isSelected) ? View.VISIBLE : View.GONE
            selectedIndicatorVisibility = ((javaLangBooleanIsSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each view is updated under the same mask as its computation, so a view never receives
        // the default 0, which equals View.VISIBLE, from a variable that was not touched.
        if ((dirtyFlags & 0x11L) != 0) {
            this.rlPrimary.setVisibility(rlPrimaryRlPrimaryAndroidVISIBLERlPrimaryAndroidGONE);
            this.rlSecondary.setVisibility(rlSecondaryRlSecondaryAndroidVISIBLERlSecondaryAndroidGONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.rlPurchased.setVisibility(rlPurchasedRlPurchasedAndroidVISIBLERlPurchasedAndroidGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.rlLocked.setVisibility(rlLockedRlLockedAndroidVISIBLERlLockedAndroidGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.selectedIndicator.setVisibility(selectedIndicatorVisibility);
        }
    }

    /**
     * No observable fields exist; the Boolean variables are plain values, so changes arrive only
     * through the setters.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag: 0x1 isCourseFree, 0x2 isLocked, 0x4 isSelected, 0x8 isPurchased, 0x10 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds one list item layout to four variables: a voucher flag, a tag flag, a price flag and a
 * YQMap plan. The voucher flag sets the visibility of tvCountRecite, the price flag sets the
 * visibility of llPriceTag, and the plan's name fills planNameView. The voucher, price and plan
 * setters store the value, set a bit in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the lock and writes only the views whose mask matches. Bit
 * 0x10 marks a full refresh, so every view mask also includes it.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ItemReciteListPlanCBindingImpl extends ItemReciteListPlanCBinding {

    /**
     * No layout is included from another file, so mapBindings receives null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no binding expression to fixed slots 4 to 12 of the bindings
     * array; slots 0 to 3 hold the root and the views the layout tags for binding.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_top, 4);
        sViewsWithIds.put(R.id.tv_line_2, 5);
        sViewsWithIds.put(R.id.tv_menu, 6);
        sViewsWithIds.put(R.id.ll_price_tag, 7);
        sViewsWithIds.put(R.id.ll_voucher_price, 8);
        sViewsWithIds.put(R.id.tv_voucher_price, 9);
        sViewsWithIds.put(R.id.ll_tag, 10);
        sViewsWithIds.put(R.id.tv_recite, 11);
        sViewsWithIds.put(R.id.tv_shore_more, 12);
    }

    public ItemReciteListPlanCBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 13-slot array, one slot for each view
        // this binding tracks.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemReciteListPlanCBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the slot order. A local field count of 0 means no observable
        // fields are watched, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.view.View) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[3]
            );
        // Clears the layout tags on the root and the three expression-bound views now that they
        // are held in fields.
        this.clCardBase.setTag(null);
        this.llPriceTag.setTag(null);
        this.planNameView.setTag(null);
        this.tvCountRecite.setTag(null);
        // setRootTag links the root view to this binding, so a later bind call on the same view
        // finds it.
        setRootTag(root);
        // Schedules the first pass with only the full-refresh bit set, so every bound view is
        // written once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x10 alone matches every mask that
                // executeBindings tests (0x11, 0x14 and 0x18).
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether per-variable or full-refresh, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Dispatches by variable id. Any other id returns false, telling the caller that this
            // layout does not take that variable. A value of the wrong type throws
            // ClassCastException at the cast.
            if (44 == variableId) {
                setShowVoucher((java.lang.Boolean) variable);
            }
            else if (7 == variableId) {
                setShowTag((java.lang.Boolean) variable);
            }
            else if (67 == variableId) {
                setShowPrice((java.lang.Boolean) variable);
            }
            else if (82 == variableId) {
                setPlan((com.zalravia.logicprocessor.model.mission.YQMap) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setShowVoucher(@Nullable java.lang.Boolean ShowVoucher) {
        this.mShowVoucher = ShowVoucher;
        synchronized(this) {
            // Bit 0x1 records the voucher flag. notifyPropertyChanged reports id 44 to property
            // listeners, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setShowTag(@Nullable java.lang.Boolean ShowTag) {
        this.mShowTag = ShowTag;
    }
    @Override
    public void setShowPrice(@Nullable java.lang.Boolean ShowPrice) {
        this.mShowPrice = ShowPrice;
        synchronized(this) {
            // Bit 0x4 records the price flag, reported under id 67.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }
    @Override
    public void setPlan(@Nullable com.zalravia.logicprocessor.model.mission.YQMap Plan) {
        this.mPlan = Plan;
        synchronized(this) {
            // Bit 0x8 records the plan, reported under id 82.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a field change never causes a rebind here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a setter that runs during this pass
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showVoucher = mShowVoucher;
        java.lang.Boolean showPrice = mShowPrice;
        java.lang.String planName = null;
        com.zalravia.logicprocessor.model.mission.YQMap plan = mPlan;

        int showVoucherViewGONEShowVoucherViewVISIBLE = 0;
        int showPriceViewGONEShowPriceViewVISIBLE = 0;
        boolean showVoucherJavaLangBooleanFalse = false;
        boolean showPriceJavaLangBooleanFalse = false;
        boolean showVoucherJavaLangBoolean = false;
        boolean showPriceJavaLangBoolean = false;

        // Runs when the voucher bit or the full-refresh bit is set. safeUnbox turns a null flag
        // into false, so a null flag yields GONE.
        if ((dirtyFlags & 0x11L) != 0) {



                    // read ViewDataBinding.safeUnbox(showVoucher)
                    showVoucherJavaLangBoolean = ViewDataBinding.safeUnbox(showVoucher);
                if((dirtyFlags & 0x11L) != 0) {
                    if(showVoucherJavaLangBoolean) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read !ViewDataBinding.safeUnbox(showVoucher)
                    showVoucherJavaLangBooleanFalse = !ViewDataBinding.safeUnbox(showVoucher);
                // read !ViewDataBinding.safeUnbox(showVoucher) ? View.GONE : View.VISIBLE
                showVoucherViewGONEShowVoucherViewVISIBLE = ((showVoucherJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: after setShowPrice(Boolean.TRUE), mDirtyFlags is 0x4. Then 0x4 & 0x14 is
        // nonzero, safeUnbox gives true, the negation is false, and llPriceTag gets VISIBLE.
        if ((dirtyFlags & 0x14L) != 0) {



                    // read ViewDataBinding.safeUnbox(showPrice)
                    showPriceJavaLangBoolean = ViewDataBinding.safeUnbox(showPrice);
                if((dirtyFlags & 0x14L) != 0) {
                    if(showPriceJavaLangBoolean) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read !ViewDataBinding.safeUnbox(showPrice)
                    showPriceJavaLangBooleanFalse = !ViewDataBinding.safeUnbox(showPrice);
                // read !ViewDataBinding.safeUnbox(showPrice) ? View.GONE : View.VISIBLE
                showPriceViewGONEShowPriceViewVISIBLE = ((showPriceJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Reached for the plan bit or a full refresh. planName stays null when plan is null, so
        // the text view is cleared.
        if ((dirtyFlags & 0x18L) != 0) {



                if (plan != null) {
                    // read plan.name
                    planName = plan.getName();
                }
        }
        // Views are written only after every value is computed. Each write repeats its own mask,
        // so a variable that did not change leaves its view untouched.
        if ((dirtyFlags & 0x11L) != 0) {

            this.tvCountRecite.setVisibility(showVoucherViewGONEShowVoucherViewVISIBLE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.llPriceTag.setVisibility(showPriceViewGONEShowPriceViewVISIBLE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // planName may be null here, in which case the text is set to empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planNameView, planName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

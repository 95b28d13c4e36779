/*
 * Connects one interview map row layout to six variables. Five Booleans each switch one view
 * between VISIBLE and GONE, and mapVo's name is written into the title view. Each setter owns one
 * bit of mDirtyFlags, from 0x1 to 0x20, and 0x40 means rebind everything. Setters OR in their bit
 * and request a rebind. executeBindings takes and clears the mask under the instance lock,
 * computes values only for variables whose bit or 0x40 is set, then writes each result to its own
 * view. The progress, description, percent and include views are only looked up here, never
 * written.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds item_interview_list_plan_b: looks up its views and applies isAbTest, isLastUnpay,
 * isSelected, isShowBought, isShowExpire, mapVo.
 */
@SuppressWarnings("unchecked")
public class ItemInterviewListPlanBBindingImpl extends ItemInterviewListPlanBBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These six views have ids but no expression and fill slots 7 to 12 by id. Slots 0 to 6
        // hold the root, the title and the five views whose visibility is bound.
        sViewsWithIds.put(R.id.tv_include, 7);
        sViewsWithIds.put(R.id.progress_wrapper, 8);
        sViewsWithIds.put(R.id.progress_bar, 9);
        sViewsWithIds.put(R.id.study_progress_group, 10);
        sViewsWithIds.put(R.id.description, 11);
        sViewsWithIds.put(R.id.tv_percent, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView6;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemInterviewListPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover indexes 0 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemInterviewListPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the base constructor's parameter order, not slot order. For example,
        // description comes from slot 11 and llTitle from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[1]
            , (com.zalravia.base.view.YQProcessView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            );
        // The root and the five visibility views have no public field in the base class, so they
        // are kept privately here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        // llTitle is the only public view that gets a bound value, so it is the only one whose tag
        // is cleared here.
        this.llTitle.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 sits in every mask used by executeBindings, so the next pass writes all
                // six views. Example: right after construction the flags are exactly 0x40, and
                // 0x40 & 0x41 through 0x40 & 0x60 are all nonzero.
                mDirtyFlags = 0x40L;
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
        // Ids are checked one after another and at most one setter runs. A value of the wrong type
        // fails its cast with a ClassCastException, and an unknown id returns false.
        if (BR.isAbTest == variableId) {
            setIsAbTest((java.lang.Boolean) variable);
        }
        else if (BR.isLastUnpay == variableId) {
            setIsLastUnpay((java.lang.Boolean) variable);
        }
        else if (BR.isSelected == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else if (BR.isShowBought == variableId) {
            setIsShowBought((java.lang.Boolean) variable);
        }
        else if (BR.isShowExpire == variableId) {
            setIsShowExpire((java.lang.Boolean) variable);
        }
        else if (BR.mapVo == variableId) {
            setMapVo((com.zalravia.logicprocessor.model.mission.YQMap) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsAbTest(@Nullable java.lang.Boolean IsAbTest) {
        this.mIsAbTest = IsAbTest;
        synchronized(this) {
            // isAbTest owns bit 0x1, tested through mask 0x41, and drives the view in slot 6.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isAbTest);
        super.requestRebind();
    }

    public void setIsLastUnpay(@Nullable java.lang.Boolean IsLastUnpay) {
        this.mIsLastUnpay = IsLastUnpay;
        synchronized(this) {
            // isLastUnpay owns bit 0x2, tested through mask 0x42, and drives the text view in slot
            // 2.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLastUnpay);
        super.requestRebind();
    }

    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            // isSelected owns bit 0x4, tested through mask 0x44, and drives the view in slot 5.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isSelected);
        super.requestRebind();
    }

    public void setIsShowBought(@Nullable java.lang.Boolean IsShowBought) {
        this.mIsShowBought = IsShowBought;
        synchronized(this) {
            // isShowBought owns bit 0x8, tested through mask 0x48, and drives the text view in
            // slot 4.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isShowBought);
        super.requestRebind();
    }

    public void setIsShowExpire(@Nullable java.lang.Boolean IsShowExpire) {
        this.mIsShowExpire = IsShowExpire;
        synchronized(this) {
            // isShowExpire owns bit 0x10, tested through mask 0x50, and drives the text view in
            // slot 3.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isShowExpire);
        super.requestRebind();
    }

    public void setMapVo(@Nullable com.zalravia.logicprocessor.model.mission.YQMap MapVo) {
        this.mMapVo = MapVo;
        synchronized(this) {
            // mapVo owns bit 0x20, tested through mask 0x60, and feeds the title text.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.mapVo);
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
            mDirtyFlags = 0;
        }
        java.lang.Boolean isAbTest = mIsAbTest;
        java.lang.Boolean isLastUnpay = mIsLastUnpay;
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.Boolean isShowBought = mIsShowBought;
        java.lang.Boolean isShowExpire = mIsShowExpire;
        com.zalravia.logicprocessor.model.mission.YQMap mapVo = mMapVo;
        java.lang.String mapVoName = null;
        // Each default of 0 equals View.VISIBLE. It reaches a view only under the same mask that
        // first computes it, so an unchanged variable never shows its view by accident.
        int isLastUnpayViewVISIBLEViewGONE = 0;
        int isShowExpireViewVISIBLEViewGONE = 0;
        int isShowBoughtViewVISIBLEViewGONE = 0;
        int isSelectedViewVISIBLEViewGONE = 0;
        int isAbTestViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsAbTest = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsLastUnpay = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsSelected = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowBought = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowExpire = false;

        // Example: calling only setIsAbTest(true) leaves the flags at 0x1. 0x1 & 0x41 is nonzero,
        // so this block yields VISIBLE for slot 6. The masks 0x42, 0x44, 0x48, 0x50 and 0x60 each
        // give 0 with 0x1, so the other five blocks are skipped.
        if ((dirtyFlags & 0x41L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isAbTest)
                androidxDatabindingViewDataBindingSafeUnboxIsAbTest = androidx.databinding.ViewDataBinding.safeUnbox(isAbTest);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isAbTest) ? View.VISIBLE : View.GONE
                isAbTestViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsAbTest) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // safeUnbox turns a null isLastUnpay into false, so null hides the view just as false
        // does.
        if ((dirtyFlags & 0x42L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isLastUnpay)
                androidxDatabindingViewDataBindingSafeUnboxIsLastUnpay = androidx.databinding.ViewDataBinding.safeUnbox(isLastUnpay);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isLastUnpay) ? View.VISIBLE : View.GONE
                isLastUnpayViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsLastUnpay) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Same rule for isSelected: true gives VISIBLE, while false or null gives GONE.
        if ((dirtyFlags & 0x44L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected)
                androidxDatabindingViewDataBindingSafeUnboxIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected) ? View.VISIBLE : View.GONE
                isSelectedViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Same rule for isShowBought: true gives VISIBLE, while false or null gives GONE.
        if ((dirtyFlags & 0x48L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowBought)
                androidxDatabindingViewDataBindingSafeUnboxIsShowBought = androidx.databinding.ViewDataBinding.safeUnbox(isShowBought);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowBought) ? View.VISIBLE : View.GONE
                isShowBoughtViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowBought) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Same rule for isShowExpire: true gives VISIBLE, while false or null gives GONE.
        if ((dirtyFlags & 0x50L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire)
                androidxDatabindingViewDataBindingSafeUnboxIsShowExpire = androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire) ? View.VISIBLE : View.GONE
                isShowExpireViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowExpire) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The name is read only when mapVo changed or a full rebind is due. Other setters leave
        // the title text alone.
        if ((dirtyFlags & 0x60L) != 0) {

                // A null mapVo leaves mapVoName null, and the title view is then given null.
                if (mapVo != null) {
                    // read mapVo.name
                    mapVoName = mapVo.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.llTitle, mapVoName);
        }
        // Views are written in a different order from the computations above, which is harmless
        // because each write uses only its own precomputed value and mask.
        if ((dirtyFlags & 0x42L) != 0) {
            // api target 1

            this.mboundView2.setVisibility(isLastUnpayViewVISIBLEViewGONE);
        }
        // isShowExpire's visibility goes to the text view in slot 3.
        if ((dirtyFlags & 0x50L) != 0) {
            // api target 1

            this.mboundView3.setVisibility(isShowExpireViewVISIBLEViewGONE);
        }
        // isShowBought's visibility goes to the text view in slot 4.
        if ((dirtyFlags & 0x48L) != 0) {
            // api target 1

            this.mboundView4.setVisibility(isShowBoughtViewVISIBLEViewGONE);
        }
        // isSelected's visibility goes to the plain view in slot 5.
        if ((dirtyFlags & 0x44L) != 0) {
            // api target 1

            this.mboundView5.setVisibility(isSelectedViewVISIBLEViewGONE);
        }
        // isAbTest's visibility goes to the plain view in slot 6, the last of the five toggled
        // views.
        if ((dirtyFlags & 0x41L) != 0) {
            // api target 1

            this.mboundView6.setVisibility(isAbTestViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isAbTest
        flag 1 (0x2L): isLastUnpay
        flag 2 (0x4L): isSelected
        flag 3 (0x8L): isShowBought
        flag 4 (0x10L): isShowExpire
        flag 5 (0x20L): mapVo
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}

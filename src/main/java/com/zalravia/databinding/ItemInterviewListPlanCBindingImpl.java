/*
 * Connects item_interview_list_plan_c to its variables. Each of the eleven Boolean flags shows or
 * hides one view through View.VISIBLE or View.GONE, and the name of mapVo fills both llTitle and
 * llTitle2. Setters never touch views: they store the value, set one bit in mDirtyFlags and
 * request a rebind. executeBindings later takes the bits and rewrites only the views whose own
 * bit, or the full-refresh bit 0x1000, is set. mDirtyFlags is the only state shared between
 * setters and executeBindings, and every access after construction happens inside
 * synchronized(this). The constructor ends with invalidateAll, so the first pass writes every
 * bound view.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds item_interview_list_plan_c: looks up its views and applies isEmptyFollowEnabled,
 * isFinalStageEnabled, isFollowThisMissionEnabled, isHasModules, isMissionNumVisible,
 * isNeedShowTab, isSelected, isShowBought, isShowBought2, isShowExpire, isShowExpire2, mapVo.
 */
@SuppressWarnings("unchecked")
public class ItemInterviewListPlanCBindingImpl extends ItemInterviewListPlanCBinding  {

    /**
     * There are no included layouts, so mapBindings gets null here and no child bindings exist to
     * forward rebinds to.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the resource ids of views that carry no binding expression to their slots in the
     * bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 14 to 20 come from this table. Slots 0 to 13 hold the views with expressions,
        // which mapBindings finds by their layout tags, so the two ranges must not overlap. For
        // example, R.id.mask lands in slot 20 and reaches the superclass as mask.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_study_progress, 14);
        sViewsWithIds.put(R.id.btn_continue_practice, 15);
        sViewsWithIds.put(R.id.ll_tab1, 16);
        sViewsWithIds.put(R.id.ll_tab2, 17);
        sViewsWithIds.put(R.id.tv_tab2, 18);
        sViewsWithIds.put(R.id.tv_study_progress2, 19);
        sViewsWithIds.put(R.id.mask, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemInterviewListPlanCBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the size of the bindings array, one more than the highest slot, 20. A slot beyond
        // 20 would need a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ItemInterviewListPlanCBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no observable object is registered. Each cast must match
        // what its slot holds; for example, slot 3 is llTitle and slot 9 is llTitle2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[3]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[9]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            );
        // Clearing each tag after lookup removes the binding marker set by the layout and leaves
        // the view's tag free for other use.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        // llTitle and llTitle2 also hold expressions, so their tags are cleared too. The other
        // superclass views came from sViewsWithIds and need no clearing.
        this.llTitle.setTag(null);
        this.llTitle2.setTag(null);
        // Stores this binding on root, so a later bind(root) returns it instead of building a new
        // one.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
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
        if (BR.isEmptyFollowEnabled == variableId) {
            setIsEmptyFollowEnabled((java.lang.Boolean) variable);
        }
        else if (BR.isFinalStageEnabled == variableId) {
            setIsFinalStageEnabled((java.lang.Boolean) variable);
        }
        else if (BR.isFollowThisMissionEnabled == variableId) {
            setIsFollowThisMissionEnabled((java.lang.Boolean) variable);
        }
        else if (BR.isHasModules == variableId) {
            setIsHasModules((java.lang.Boolean) variable);
        }
        else if (BR.isMissionNumVisible == variableId) {
            setIsMissionNumVisible((java.lang.Boolean) variable);
        }
        else if (BR.isNeedShowTab == variableId) {
            setIsNeedShowTab((java.lang.Boolean) variable);
        }
        else if (BR.isSelected == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else if (BR.isShowBought == variableId) {
            setIsShowBought((java.lang.Boolean) variable);
        }
        else if (BR.isShowBought2 == variableId) {
            setIsShowBought2((java.lang.Boolean) variable);
        }
        else if (BR.isShowExpire == variableId) {
            setIsShowExpire((java.lang.Boolean) variable);
        }
        else if (BR.isShowExpire2 == variableId) {
            setIsShowExpire2((java.lang.Boolean) variable);
        }
        else if (BR.mapVo == variableId) {
            setMapVo((com.zalravia.logicprocessor.model.mission.YQMap) variable);
        }
        else {
            variableSet = false;
        }
            // True for every matched id, even when the value is null.
            return variableSet;
    }

    /**
     * Bit 0x1 feeds mboundView12's visibility only. Every setter keeps the same order: the field
     * first, then the bit under the lock, then notifyPropertyChanged and requestRebind. There is
     * no equality check, so setting the same value again still triggers a rebind.
     */
    public void setIsEmptyFollowEnabled(@Nullable java.lang.Boolean IsEmptyFollowEnabled) {
        this.mIsEmptyFollowEnabled = IsEmptyFollowEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmptyFollowEnabled);
        super.requestRebind();
    }

    /**
     * Bit 0x2 feeds mboundView13's visibility only.
     */
    public void setIsFinalStageEnabled(@Nullable java.lang.Boolean IsFinalStageEnabled) {
        this.mIsFinalStageEnabled = IsFinalStageEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isFinalStageEnabled);
        super.requestRebind();
    }

    /**
     * Bit 0x4 feeds mboundView1's visibility only.
     */
    public void setIsFollowThisMissionEnabled(@Nullable java.lang.Boolean IsFollowThisMissionEnabled) {
        this.mIsFollowThisMissionEnabled = IsFollowThisMissionEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isFollowThisMissionEnabled);
        super.requestRebind();
    }

    /**
     * Bit 0x8 feeds mboundView7's visibility only.
     */
    public void setIsHasModules(@Nullable java.lang.Boolean IsHasModules) {
        this.mIsHasModules = IsHasModules;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isHasModules);
        super.requestRebind();
    }

    /**
     * Bit 0x10 feeds mboundView2's visibility only.
     */
    public void setIsMissionNumVisible(@Nullable java.lang.Boolean IsMissionNumVisible) {
        this.mIsMissionNumVisible = IsMissionNumVisible;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isMissionNumVisible);
        super.requestRebind();
    }

    /**
     * Bit 0x20 feeds mboundView8, a LinearLayout, so everything inside it hides along with it.
     */
    public void setIsNeedShowTab(@Nullable java.lang.Boolean IsNeedShowTab) {
        this.mIsNeedShowTab = IsNeedShowTab;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isNeedShowTab);
        super.requestRebind();
    }

    /**
     * Bit 0x40 feeds mboundView6, a plain View.
     */
    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.isSelected);
        super.requestRebind();
    }

    /**
     * Bit 0x80 feeds mboundView5's visibility only.
     */
    public void setIsShowBought(@Nullable java.lang.Boolean IsShowBought) {
        this.mIsShowBought = IsShowBought;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.isShowBought);
        super.requestRebind();
    }

    /**
     * Bit 0x100 feeds mboundView11's visibility only.
     */
    public void setIsShowBought2(@Nullable java.lang.Boolean IsShowBought2) {
        this.mIsShowBought2 = IsShowBought2;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.isShowBought2);
        super.requestRebind();
    }

    /**
     * Bit 0x200 feeds mboundView4's visibility only.
     */
    public void setIsShowExpire(@Nullable java.lang.Boolean IsShowExpire) {
        this.mIsShowExpire = IsShowExpire;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.isShowExpire);
        super.requestRebind();
    }

    /**
     * Bit 0x400 feeds mboundView10's visibility only.
     */
    public void setIsShowExpire2(@Nullable java.lang.Boolean IsShowExpire2) {
        this.mIsShowExpire2 = IsShowExpire2;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.isShowExpire2);
        super.requestRebind();
    }

    /**
     * Bit 0x800 is the only input to both title texts. Changes inside the same YQMap object are
     * not observed, so the titles update only when this setter runs again.
     */
    public void setMapVo(@Nullable com.zalravia.logicprocessor.model.mission.YQMap MapVo) {
        this.mMapVo = MapVo;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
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
        // Copies and clears the bits in one locked step. A setter that runs during the pass sets a
        // fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so one pass uses a single value even if a setter
        // changes the field meanwhile.
        java.lang.Boolean isEmptyFollowEnabled = mIsEmptyFollowEnabled;
        java.lang.Boolean isFinalStageEnabled = mIsFinalStageEnabled;
        java.lang.Boolean isFollowThisMissionEnabled = mIsFollowThisMissionEnabled;
        java.lang.Boolean isHasModules = mIsHasModules;
        java.lang.Boolean isMissionNumVisible = mIsMissionNumVisible;
        java.lang.Boolean isNeedShowTab = mIsNeedShowTab;
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.Boolean isShowBought = mIsShowBought;
        java.lang.Boolean isShowBought2 = mIsShowBought2;
        java.lang.Boolean isShowExpire = mIsShowExpire;
        java.lang.Boolean isShowExpire2 = mIsShowExpire2;
        com.zalravia.logicprocessor.model.mission.YQMap mapVo = mMapVo;
        // These defaults never reach a view, because each result is written only under the same
        // mask that computes it.
        java.lang.String mapVoName = null;
        int isFollowThisMissionEnabledViewVISIBLEViewGONE = 0;
        int isMissionNumVisibleViewVISIBLEViewGONE = 0;
        int isShowExpireViewVISIBLEViewGONE = 0;
        int isShowBoughtViewVISIBLEViewGONE = 0;
        int isSelectedViewVISIBLEViewGONE = 0;
        int isHasModulesViewVISIBLEViewGONE = 0;
        int isNeedShowTabViewVISIBLEViewGONE = 0;
        int isShowExpire2ViewVISIBLEViewGONE = 0;
        int isShowBought2ViewVISIBLEViewGONE = 0;
        int isEmptyFollowEnabledViewVISIBLEViewGONE = 0;
        int isFinalStageEnabledViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsEmptyFollowEnabled = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsFinalStageEnabled = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsFollowThisMissionEnabled = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsHasModules = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsMissionNumVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsNeedShowTab = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsSelected = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowBought = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowBought2 = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowExpire = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowExpire2 = false;

        // Mask 0x1001 is the full-refresh bit plus isEmptyFollowEnabled's bit. After
        // invalidateAll, dirtyFlags is 0x1000, and 0x1000 & 0x1001 is nonzero, so this block runs.
        // After only setIsSelected, dirtyFlags is 0x40, and the block is skipped. safeUnbox turns
        // null into false, so a null flag gives GONE.
        if ((dirtyFlags & 0x1001L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isEmptyFollowEnabled)
                androidxDatabindingViewDataBindingSafeUnboxIsEmptyFollowEnabled = androidx.databinding.ViewDataBinding.safeUnbox(isEmptyFollowEnabled);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isEmptyFollowEnabled) ? View.VISIBLE : View.GONE
                isEmptyFollowEnabledViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsEmptyFollowEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Same pattern with bit 0x2: a null or false isFinalStageEnabled hides mboundView13.
        if ((dirtyFlags & 0x1002L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isFinalStageEnabled)
                androidxDatabindingViewDataBindingSafeUnboxIsFinalStageEnabled = androidx.databinding.ViewDataBinding.safeUnbox(isFinalStageEnabled);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isFinalStageEnabled) ? View.VISIBLE : View.GONE
                isFinalStageEnabledViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsFinalStageEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1004L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isFollowThisMissionEnabled)
                androidxDatabindingViewDataBindingSafeUnboxIsFollowThisMissionEnabled = androidx.databinding.ViewDataBinding.safeUnbox(isFollowThisMissionEnabled);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isFollowThisMissionEnabled) ? View.VISIBLE : View.GONE
                isFollowThisMissionEnabledViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsFollowThisMissionEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1008L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isHasModules)
                androidxDatabindingViewDataBindingSafeUnboxIsHasModules = androidx.databinding.ViewDataBinding.safeUnbox(isHasModules);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isHasModules) ? View.VISIBLE : View.GONE
                isHasModulesViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsHasModules) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1010L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isMissionNumVisible)
                androidxDatabindingViewDataBindingSafeUnboxIsMissionNumVisible = androidx.databinding.ViewDataBinding.safeUnbox(isMissionNumVisible);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isMissionNumVisible) ? View.VISIBLE : View.GONE
                isMissionNumVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsMissionNumVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1020L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isNeedShowTab)
                androidxDatabindingViewDataBindingSafeUnboxIsNeedShowTab = androidx.databinding.ViewDataBinding.safeUnbox(isNeedShowTab);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isNeedShowTab) ? View.VISIBLE : View.GONE
                isNeedShowTabViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsNeedShowTab) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // With bit 0x40, true makes mboundView6 VISIBLE, and false or null makes it GONE.
        if ((dirtyFlags & 0x1040L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected)
                androidxDatabindingViewDataBindingSafeUnboxIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected) ? View.VISIBLE : View.GONE
                isSelectedViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1080L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowBought)
                androidxDatabindingViewDataBindingSafeUnboxIsShowBought = androidx.databinding.ViewDataBinding.safeUnbox(isShowBought);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowBought) ? View.VISIBLE : View.GONE
                isShowBoughtViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowBought) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1100L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowBought2)
                androidxDatabindingViewDataBindingSafeUnboxIsShowBought2 = androidx.databinding.ViewDataBinding.safeUnbox(isShowBought2);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowBought2) ? View.VISIBLE : View.GONE
                isShowBought2ViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowBought2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1200L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire)
                androidxDatabindingViewDataBindingSafeUnboxIsShowExpire = androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire) ? View.VISIBLE : View.GONE
                isShowExpireViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowExpire) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1400L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire2)
                androidxDatabindingViewDataBindingSafeUnboxIsShowExpire2 = androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire2);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowExpire2) ? View.VISIBLE : View.GONE
                isShowExpire2ViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowExpire2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // mapVoName stays null when mapVo is null, and that null is what both titles receive.
        if ((dirtyFlags & 0x1800L) != 0) {

                if (mapVo != null) {
                    // read mapVo.name
                    mapVoName = mapVo.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x1800L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.llTitle, mapVoName);
        }
        // llTitle2 gets the same name under the same mask, so the two titles match after every
        // pass that touches them.
        if ((dirtyFlags & 0x1800L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.llTitle2, mapVoName);
        }
        // Written under the same mask, 0x1004, as its computation. When neither bit is set,
        // mboundView1 keeps the visibility it already had.
        if ((dirtyFlags & 0x1004L) != 0) {
            // api target 1

            this.mboundView1.setVisibility(isFollowThisMissionEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1010L) != 0) {
            // api target 1

            this.mboundView2.setVisibility(isMissionNumVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            // api target 1

            this.mboundView4.setVisibility(isShowExpireViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            // api target 1

            this.mboundView5.setVisibility(isShowBoughtViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1040L) != 0) {
            // api target 1

            this.mboundView6.setVisibility(isSelectedViewVISIBLEViewGONE);
        }
        // mboundView7 follows isHasModules alone.
        if ((dirtyFlags & 0x1008L) != 0) {
            // api target 1

            this.mboundView7.setVisibility(isHasModulesViewVISIBLEViewGONE);
        }
        // Setting mboundView8 to GONE also takes its child views out of layout.
        if ((dirtyFlags & 0x1020L) != 0) {
            // api target 1

            this.mboundView8.setVisibility(isNeedShowTabViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1400L) != 0) {
            // api target 1

            this.mboundView10.setVisibility(isShowExpire2ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            // api target 1

            this.mboundView11.setVisibility(isShowBought2ViewVISIBLEViewGONE);
        }
        // The visibility writes are independent of each other, so their order does not matter.
        if ((dirtyFlags & 0x1001L) != 0) {
            // api target 1

            this.mboundView12.setVisibility(isEmptyFollowEnabledViewVISIBLEViewGONE);
        }
        // When dirtyFlags is 0x2 alone, this is the only view write in the pass.
        if ((dirtyFlags & 0x1002L) != 0) {
            // api target 1

            this.mboundView13.setVisibility(isFinalStageEnabledViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEmptyFollowEnabled
        flag 1 (0x2L): isFinalStageEnabled
        flag 2 (0x4L): isFollowThisMissionEnabled
        flag 3 (0x8L): isHasModules
        flag 4 (0x10L): isMissionNumVisible
        flag 5 (0x20L): isNeedShowTab
        flag 6 (0x40L): isSelected
        flag 7 (0x80L): isShowBought
        flag 8 (0x100L): isShowBought2
        flag 9 (0x200L): isShowExpire
        flag 10 (0x400L): isShowExpire2
        flag 11 (0x800L): mapVo
        flag 12 (0x1000L): null
    flag mapping end*/
    //end
}

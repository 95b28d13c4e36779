/*
 * Binds the learn-card details layout and shows or hides four of its views from four nullable
 * Boolean variables. The constructor maps the inflated tree into a 16-slot array, passes the typed
 * views to the parent and registers the included card-guide layout as a child binding. Each setter
 * stores its value, sets its own bit in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears the bits under the lock and sets VISIBLE or GONE only on the views whose bit
 * changed. invalidateAll sets a bit that every mask contains, so the next pass refreshes all four
 * views, and every pass also runs the card-guide binding.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class ActivityLearnCardDetailsPlanBBindingImpl extends ActivityLearnCardDetailsPlanBBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) includes layout_card_guide, and that include's binding is placed in
        // slot 5 of the mapped array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"layout_card_guide"},
            new int[] {5},
            new int[] {com.zalravia.R.layout.layout_card_guide});
        // Views that need a typed field but have no binding expression are looked up by id, and
        // each id is mapped to its fixed slot in the array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalravia.R.id.layout_material_exercise, 3);
        sViewsWithIds.put(com.zalravia.R.id.layout_material_challenge, 4);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.tool_bar, 6);
        sViewsWithIds.put(com.zalravia.R.id.tv_back, 7);
        sViewsWithIds.put(com.zalravia.R.id.tv_setting, 8);
        sViewsWithIds.put(com.zalravia.R.id.layout_listen, 9);
        sViewsWithIds.put(com.zalravia.R.id.iv_listen, 10);
        sViewsWithIds.put(com.zalravia.R.id.lottie_playing, 11);
        sViewsWithIds.put(com.zalravia.R.id.tv_index, 12);
        sViewsWithIds.put(com.zalravia.R.id.tv_total_count, 13);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.view_pager, 14);
        sViewsWithIds.put(com.zalravia.R.id.layout_bottom, 15);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityLearnCardDetailsPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 16 must be one more than the highest slot used, which is 15 here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityLearnCardDetailsPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, and field 0 is the card-guide include,
        // which is why onFieldChange handles only case 0. Each cast must match the slot that the
        // static block assigns to that view.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[2]
            , (com.zalravia.databinding.LayoutCardGuideBinding) bindings[5]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (androidx.viewpager2.widget.ViewPager2) bindings[14]
            );
        // Clears the tags that mapBindings matched on, so these views keep no binding tag after
        // mapping.
        this.layoutPractice.setTag(null);
        // Registers the include as a child, so its pending bindings run inside this binding's
        // pass.
        setContainedBinding(this.cardGuide);
        this.leftLine.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts with all bits set, but this call replaces it with the single
        // invalidate bit 0x20 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is present in every mask that executeBindings tests (0x22, 0x24, 0x28 and
                // 0x30), so a full invalidation refreshes all four views.
                mDirtyFlags = 0x20L;
        }
        cardGuide.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if any bit is set here or if the included binding still has work of
            // its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (cardGuide.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The four ids are the data-binding variable ids of the flags. Any other id is left unset
        // and false is returned. A value that is not a Boolean fails the cast.
        if (28 == variableId) {
            setFourthFlag((Boolean) variable);
        }
        else if (29 == variableId) {
            setSecondFlag((Boolean) variable);
        }
        else if (59 == variableId) {
            setThirdFlag((Boolean) variable);
        }
        else if (60 == variableId) {
            setFirstFlag((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the value, set its bit under the lock, notify
     * listeners of its variable id, then request a rebind. The bits are 0x2 for first, 0x4 for
     * second, 0x8 for third and 0x10 for fourth.
     */
    @Override
    public void setFourthFlag(@Nullable Boolean FourthFlag) {
        this.fourthFlag = FourthFlag;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setSecondFlag(@Nullable Boolean SecondFlag) {
        this.secondFlag = SecondFlag;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setThirdFlag(@Nullable Boolean ThirdFlag) {
        this.thirdFlag = ThirdFlag;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }
    @Override
    public void setFirstFlag(@Nullable Boolean FirstFlag) {
        this.firstFlag = FirstFlag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        cardGuide.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCardGuide((com.zalravia.databinding.LayoutCardGuideBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCardGuide(com.zalravia.databinding.LayoutCardGuideBinding CardGuide, int fieldId) {
        // Only field id 0 of the include marks this binding dirty, using bit 0x1.
        if (fieldId == 0) {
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
        // Reading and clearing the bits together under the lock means a setter called during the
        // pass sets a bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean firstFlag = this.firstFlag;
        java.lang.Boolean secondFlag = this.secondFlag;
        java.lang.Boolean thirdFlag = this.thirdFlag;
        java.lang.Boolean fourthFlag = this.fourthFlag;
        int longSecondFlagViewGONEVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxFirstFlagViewGONEVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxFourthFlagViewGONEVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxThirdFlagViewGONEVISIBLE = 0;

        // Each value is computed only when its own bit or the invalidate bit is set. safeUnbox
        // turns null into false, so a null flag gives 8 (GONE). For example, after
        // setSecondFlag(true) dirtyFlags is 0x4, so only the 0x24 tests pass and bottomLayout gets
        // 0 (VISIBLE).
        if ((dirtyFlags & 0x22L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxFirstFlagViewGONEVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(firstFlag) ? 0 : 8;
        }
        if ((dirtyFlags & 0x24L) != 0) {
            longSecondFlagViewGONEVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(secondFlag) ? 0 : 8;
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxThirdFlagViewGONEVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(thirdFlag) ? 0 : 8;
        }
        if ((dirtyFlags & 0x30L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxFourthFlagViewGONEVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(fourthFlag) ? 0 : 8;
        }
        // The writes use the same masks as the computations: second drives bottomLayout, fourth
        // drives layoutPractice, third drives centerLine and first drives leftLine. Views whose
        // flags did not change are not touched.
        if ((dirtyFlags & 0x24L) != 0) {

            this.bottomLayout.setVisibility(longSecondFlagViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.layoutPractice.setVisibility(androidxDatabindingViewDataBindingSafeUnboxFourthFlagViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.centerLine.setVisibility(androidxDatabindingViewDataBindingSafeUnboxThirdFlagViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.leftLine.setVisibility(androidxDatabindingViewDataBindingSafeUnboxFirstFlagViewGONEVISIBLE);
        }
        // The include is executed on every pass whatever bits were set. Bit 0x1 is never tested
        // separately.
        executeBindingsOn(cardGuide);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

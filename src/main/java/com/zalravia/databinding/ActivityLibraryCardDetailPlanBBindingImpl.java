/*
 * Binds the library card-detail layout, which has no variables of its own, so binding only manages
 * views and two included bindings. The constructor maps the inflated tree into 12 slots and
 * registers the chapter-transition include (slot 1) and the card-guide include (slot 2) as
 * children. It then schedules a first pass. Bits 0x1 and 0x2 record changes reported by the two
 * includes, and 0x4 marks a full invalidation. executeBindings clears the bits and runs both
 * includes. Invalidation, pending checks and the lifecycle owner are all passed on to both
 * includes.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class ActivityLibraryCardDetailPlanBBindingImpl extends ActivityLibraryCardDetailPlanBBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) includes two layouts: the chapter transition goes into slot 1 and the
        // card guide into slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"layout_learn_card_chapter_transition_plan_b", "layout_card_guide"},
            new int[] {1, 2},
            new int[] {com.zalravia.R.layout.layout_learn_card_chapter_transition_plan_b, com.zalravia.R.layout.layout_card_guide});
        // The nine views found by id are placed in slots 3 to 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalravia.R.id.rl_details_title, 3);
        sViewsWithIds.put(com.zalravia.R.id.iv_details_back, 4);
        sViewsWithIds.put(com.zalravia.R.id.tv_current_count, 5);
        sViewsWithIds.put(com.zalravia.R.id.tv_total_count, 6);
        sViewsWithIds.put(com.zalravia.R.id.layout_listen, 7);
        sViewsWithIds.put(com.zalravia.R.id.iv_listen, 8);
        sViewsWithIds.put(com.zalravia.R.id.lottie_playing, 9);
        sViewsWithIds.put(com.zalravia.R.id.tv_auto_setting, 10);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.view_pager, 11);
    }

    public ActivityLibraryCardDetailPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 slots are the root, the two includes and the nine id-mapped views, and the
        // highest slot is 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLibraryCardDetailPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 observed local fields: field 0 is chapterTransition and field 1 is
        // cardGuide, which matches the cases in onFieldChange. Slot 0 is both the root and
        // rootLayout.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (com.zalravia.databinding.LayoutCardGuideBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.zalravia.databinding.LayoutLearnCardChapterTransitionPlanBBinding) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[11]
            );
        setContainedBinding(this.cardGuide);
        setContainedBinding(this.chapterTransition);
        // Clears the root's mapping tag, so it keeps no binding tag after mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate bit. Both includes are invalidated as well, so the whole
                // tree rebinds on the next pass.
                mDirtyFlags = 0x4L;
        }
        chapterTransition.invalidateAll();
        cardGuide.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if any bit is set here or if either include still has work of its own.
        if (chapterTransition.hasPendingBindings()) {
            return true;
        }
        if (cardGuide.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored. The method returns true without reading
        // the id or the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        chapterTransition.setLifecycleOwner(lifecycleOwner);
        cardGuide.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id selects which include reported the change, and any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeChapterTransition((com.zalravia.databinding.LayoutLearnCardChapterTransitionPlanBBinding) object, fieldId);
            case 1 :
                return onChangeCardGuide((com.zalravia.databinding.LayoutCardGuideBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChapterTransition(com.zalravia.databinding.LayoutLearnCardChapterTransitionPlanBBinding ChapterTransition, int fieldId) {
        // Field id 0 of the chapter-transition include sets bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardGuide(com.zalravia.databinding.LayoutCardGuideBinding CardGuide, int fieldId) {
        // Field id 0 of the card-guide include sets bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions of its own to evaluate, so the bits are only cleared and the
        // work goes to the includes, chapter transition first, then card guide.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(chapterTransition);
        executeBindingsOn(cardGuide);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

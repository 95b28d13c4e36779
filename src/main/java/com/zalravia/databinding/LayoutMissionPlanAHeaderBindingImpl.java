/*
 * Connects the mission plan A header layout to three Boolean flags, and each flag shows or hides
 * one view. The constructor collects the views through mapBindings, clears their binding tags and
 * calls invalidateAll. Each setter stores its value, sets one bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears the bits, then updates only the views whose own
 * bit, or the full-invalidate bit, is set. Setters, invalidateAll, hasPendingBindings and
 * executeBindings read or write mDirtyFlags only inside synchronized blocks.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds layout_mission_plan_a_header: looks up its views and applies hasFunctionalDomainTest,
 * hasMapCarousel, hasNews.
 */
@SuppressWarnings("unchecked")
public class LayoutMissionPlanAHeaderBindingImpl extends LayoutMissionPlanAHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 4 to 8 hold the views found by id.
        // Slots 0 to 3 (the root, the headline, the recycler view and the page layout) are not
        // listed here and are found by their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.banner, 4);
        sViewsWithIds.put(R.id.news_divider, 5);
        sViewsWithIds.put(R.id.function_entry, 6);
        sViewsWithIds.put(R.id.carousel_divider, 7);
        sViewsWithIds.put(R.id.bottom_bar, 8);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LayoutMissionPlanAHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indices 0 to 8. The private constructor casts each slot to the type of
        // its base-class field, so these slot numbers and those in sViewsWithIds must agree with
        // the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutMissionPlanAHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange has no cases and always returns false.
        super(bindingComponent, root, 0
            , (com.zalravia.base.YQLifecycleBannerHelper) bindings[4]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[6]
            , (com.zalravia.base.view.YQAutoVerticalLayout) bindings[1]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the binding tags that mapBindings used to find these four views. setRootTag then
        // records this binding on the root view, so DataBindingUtil can later find the binding
        // from that view.
        this.rootLayout.setTag(null);
        this.headlineView.setTag(null);
        this.recyclerView.setTag(null);
        this.pageLayout.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 3, which every mask in executeBindings includes (0x9, 0xa, 0xc),
                // so all three visibilities are recomputed. This replaces the all-ones starting
                // value of the field.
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
        // Sends a BR id to its typed setter. A value of the wrong type throws ClassCastException
        // at the cast. An id that matches none of the three returns false and changes nothing.
        if (BR.hasFunctionalDomainTest == variableId) {
            setHasFunctionalDomainTest((java.lang.Boolean) variable);
        }
        else if (BR.hasMapCarousel == variableId) {
            setHasMapCarousel((java.lang.Boolean) variable);
        }
        else if (BR.hasNews == variableId) {
            setHasNews((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHasFunctionalDomainTest(@Nullable java.lang.Boolean HasFunctionalDomainTest) {
        this.mHasFunctionalDomainTest = HasFunctionalDomainTest;
        synchronized(this) {
            // Bit 0 pairs with bit 3 in mask 0x9, and together they drive the recycler view's
            // visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasFunctionalDomainTest);
        super.requestRebind();
    }

    public void setHasMapCarousel(@Nullable java.lang.Boolean HasMapCarousel) {
        this.mHasMapCarousel = HasMapCarousel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hasMapCarousel);
        super.requestRebind();
    }

    public void setHasNews(@Nullable java.lang.Boolean HasNews) {
        this.mHasNews = HasNews;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.hasNews);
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
            // Copies and clears the flags in one locked step. A setter that runs during this pass
            // then sets a fresh bit and gets its own pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean hasFunctionalDomainTest = mHasFunctionalDomainTest;
        java.lang.Boolean hasMapCarousel = mHasMapCarousel;
        java.lang.Boolean hasNews = mHasNews;
        int hasNewsViewVISIBLEViewGONE = 0;
        int hasFunctionalDomainTestViewVISIBLEViewGONE = 0;
        int hasMapCarouselViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasFunctionalDomainTest = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasMapCarousel = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasNews = false;

        // Example: after setHasFunctionalDomainTest(null) the flags are 0x1. 0x1 & 0x9 is nonzero,
        // safeUnbox turns null into false, and the recycler view becomes GONE. 0x1 & 0xa and 0x1 &
        // 0xc are zero, so the page layout and the headline keep their current visibility.
        if ((dirtyFlags & 0x9L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasFunctionalDomainTest)
                androidxDatabindingViewDataBindingSafeUnboxHasFunctionalDomainTest = androidx.databinding.ViewDataBinding.safeUnbox(hasFunctionalDomainTest);
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasFunctionalDomainTest) ? View.VISIBLE : View.GONE
                hasFunctionalDomainTestViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasFunctionalDomainTest) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0xaL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasMapCarousel)
                androidxDatabindingViewDataBindingSafeUnboxHasMapCarousel = androidx.databinding.ViewDataBinding.safeUnbox(hasMapCarousel);
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasMapCarousel) ? View.VISIBLE : View.GONE
                hasMapCarouselViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasMapCarousel) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0xcL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNews)
                androidxDatabindingViewDataBindingSafeUnboxHasNews = androidx.databinding.ViewDataBinding.safeUnbox(hasNews);
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNews) ? View.VISIBLE : View.GONE
                hasNewsViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasNews) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            this.headlineView.setVisibility(hasNewsViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // api target 1

            this.recyclerView.setVisibility(hasFunctionalDomainTestViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            this.pageLayout.setVisibility(hasMapCarouselViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hasFunctionalDomainTest
        flag 1 (0x2L): hasMapCarousel
        flag 2 (0x4L): hasNews
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}

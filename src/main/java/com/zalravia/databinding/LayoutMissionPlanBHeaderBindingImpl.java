/*
 * Connects the mission plan B header layout to a click handler and three Boolean flags. The
 * constructor collects eleven views through mapBindings, keeps the root LinearLayout as
 * mboundView0, clears the tags on the root and the headline, and calls invalidateAll. Only
 * setHasNews marks a dirty bit and requests a rebind; the other three setters just store their
 * values. executeBindings takes and clears the bits, then sets the headline's visibility from
 * hasNews.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds layout_mission_plan_b_header: looks up its views and applies clickHandler,
 * hasFunctionalDomainTest, hasMapCarousel, hasNews.
 */
@SuppressWarnings("unchecked")
public class LayoutMissionPlanBHeaderBindingImpl extends LayoutMissionPlanBHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 10 are found by id. Slots 0 and 1, the root LinearLayout and the headline,
        // are not listed and are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_container, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.lifecycle_banner, 4);
        sViewsWithIds.put(R.id.function_list, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.map_carousel_layout, 7);
        sViewsWithIds.put(R.id.view_pager, 8);
        sViewsWithIds.put(R.id.page_control, 9);
        sViewsWithIds.put(R.id.map_carousel_arrow, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LayoutMissionPlanBHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots cover indices 0 to 10. Slot 0 is kept as mboundView0 because the base class
        // has no field for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LayoutMissionPlanBHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.zalravia.base.view.YQAutoVerticalLayout) bindings[1]
            , (com.zalravia.base.YQLifecycleBannerHelper) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.zalravia.homeactivity.YQPageControlView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (com.zalravia.base.view.YQViewPager) bindings[8]
            );
        // The root is held apart from the base-class fields. headerContainer, in slot 2, is a
        // different view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.headlineView.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 4 shares mask 0x18 with the hasNews bit 3, so a full invalidate also
                // reapplies the headline visibility.
                mDirtyFlags = 0x10L;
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
        // An id that matches none of the four returns false. A value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.clickHandler == variableId) {
            setClickHandler((com.zalravia.map.home.MapHomeClickHandler) variable);
        }
        else if (BR.hasFunctionalDomainTest == variableId) {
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

    public void setClickHandler(@Nullable com.zalravia.map.home.MapHomeClickHandler ClickHandler) {
        // Only stores the handler: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.mClickHandler = ClickHandler;
    }

    public void setHasFunctionalDomainTest(@Nullable java.lang.Boolean HasFunctionalDomainTest) {
        // Like setClickHandler, this stores the flag without scheduling a rebind, and no view in
        // executeBindings depends on it.
        this.mHasFunctionalDomainTest = HasFunctionalDomainTest;
    }

    public void setHasMapCarousel(@Nullable java.lang.Boolean HasMapCarousel) {
        this.mHasMapCarousel = HasMapCarousel;
    }

    public void setHasNews(@Nullable java.lang.Boolean HasNews) {
        this.mHasNews = HasNews;
        synchronized(this) {
            // Bit 3 makes the next executeBindings pass recompute the headline visibility.
            mDirtyFlags |= 0x8L;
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
            // Copying and clearing the flags together under the lock keeps a setHasNews call made
            // during this pass from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean hasNews = mHasNews;
        int hasNewsViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasNews = false;

        // Example: setHasNews(Boolean.TRUE) leaves the flags at 0x8. 0x8 & 0x18 is nonzero,
        // safeUnbox gives true, and the headline becomes VISIBLE. With null instead, safeUnbox
        // gives false and the headline becomes GONE.
        if ((dirtyFlags & 0x18L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNews)
                androidxDatabindingViewDataBindingSafeUnboxHasNews = androidx.databinding.ViewDataBinding.safeUnbox(hasNews);
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNews) ? View.VISIBLE : View.GONE
                hasNewsViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasNews) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x18L) != 0) {
            // api target 1

            this.headlineView.setVisibility(hasNewsViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): hasFunctionalDomainTest
        flag 2 (0x4L): hasMapCarousel
        flag 3 (0x8L): hasNews
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}

/*
 * Turns four Boolean flags into view visibility for the mission header layout. Each setter stores
 * its value, ORs one dirty bit into mDirtyFlags, notifies observers and schedules a rebind.
 * executeBindings later takes and clears the bits under the lock. For each flag whose own bit or
 * the invalidate-all bit 0x10 is set, it maps true to VISIBLE and false or null to GONE. Views
 * bound to expressions are found by tag and have their tags cleared in the constructor; the rest
 * are found through the id table. setVariable routes four numeric variable ids to the same
 * setters.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;

public class LayoutMissionHeaderBindingImpl extends LayoutMissionHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists only views without a binding expression. Slots 0 to 6 hold the root and the six
        // views whose visibility is bound, and those are found by their layout tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_all_header_view, 7);
        sViewsWithIds.put(R.id.banner, 8);
        sViewsWithIds.put(R.id.view_b_no_banner, 9);
        sViewsWithIds.put(R.id.view_c_no_banner, 10);
        sViewsWithIds.put(R.id.view_c_only_headline, 11);
        sViewsWithIds.put(R.id.view_b_no_banner_bottom, 12);
        sViewsWithIds.put(R.id.view_a_line, 13);
        sViewsWithIds.put(R.id.tv_headline, 14);
        sViewsWithIds.put(R.id.tv_headline_content, 15);
        sViewsWithIds.put(R.id.tv_go_have_look, 16);
        sViewsWithIds.put(R.id.view_c_all_visible, 17);
        sViewsWithIds.put(R.id.view_a_all_visible, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 and mboundView2 have no public field; they exist only so executeBindings can set
     * their visibility from showRightPanel and showListPanel.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;

    public LayoutMissionHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private LayoutMissionHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalravia.base.YQLifecycleBannerHelper) bindings[8]
            , (com.zalravia.base.YQLifecycleBannerHelper) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            );
        // Tags on bound views are cleared once mapBindings has found them, which leaves each
        // view's tag free.
        this.bannerNew.setTag(null);
        this.clRightListLayout.setTag(null);
        this.llNoBanner.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.matchRecyclerView.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first executeBindings applies all four flags even
        // before any setter runs. Flags that are still unset read as null and hide their views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies above the four per-flag bits 0x1 to 0x8, and every mask in
                // executeBindings includes it, so this one bit refreshes every bound view.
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

    /**
     * The ids match what each setter passes to notifyPropertyChanged: 16 for showListPanel, 5 for
     * showBannerSection, 4 for showRightPanel and 17 for showHeadlineBlock. A non-null value that
     * is not a Boolean throws ClassCastException for a known id. An unknown id returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setShowListPanel((Boolean) variable);
        }
        else if (5 == variableId) {
            setShowBannerSection((Boolean) variable);
        }
        else if (4 == variableId) {
            setShowRightPanel((Boolean) variable);
        }
        else if (17 == variableId) {
            setShowHeadlineBlock((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value before setting bit 0x4, so executeBindings, which reads the fields after
     * taking the bits under the same lock, sees the new value.
     */
    @Override
    public void setShowRightPanel(@Nullable Boolean ShowRightPanel) {
        this.mShowRightPanel = ShowRightPanel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setShowBannerSection(@Nullable Boolean ShowBannerSection) {
        this.mShowBannerSection = ShowBannerSection;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setShowListPanel(@Nullable Boolean ShowListPanel) {
        this.mShowListPanel = ShowListPanel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setShowHeadlineBlock(@Nullable Boolean ShowHeadlineBlock) {
        this.mShowHeadlineBlock = ShowHeadlineBlock;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a snapshot of the bits and clears them under the lock, so a setter running in the
     * meantime sets fresh bits for the next pass rather than having them lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showListPanel = mShowListPanel;
        java.lang.Boolean showBannerSection = mShowBannerSection;
        java.lang.Boolean showRightPanel = mShowRightPanel;
        java.lang.Boolean showHeadlineBlock = mShowHeadlineBlock;
        int dataBindingUtilVisibilityVisibleShowListPanelViewVISIBLEViewGONE = 0;
        int dataBindingUtilVisibilityVisibleShowBannerSectionBannerNewLifecycleVISIBLEBannerNewLifecycleGONE = 0;
        int dataBindingUtilVisibilityVisibleShowRightPanelViewVISIBLEViewGONE = 0;
        int dataBindingUtilVisibilityVisibleShowHeadlineBlockClRightListLayoutVISIBLEClRightListLayoutGONE = 0;

        // Mask 0x11 is the showListPanel bit plus invalidate-all. Example: after only
        // setShowRightPanel, dirtyFlags is 0x4, so this block and every other unmatched block are
        // skipped and only mboundView1 changes.
        if ((dirtyFlags & 0x11L) != 0) {

                // read showListPanel
                dataBindingUtilVisibilityVisibleShowListPanelViewVISIBLEViewGONE = (androidx.databinding.ViewDataBinding.safeUnbox(showListPanel))?(0):(8);
        }
        // Mask 0x12 is the showBannerSection bit or invalidate-all. safeUnbox turns null into
        // false, so an unset flag yields 8, which equals View.GONE, while true yields 0, which
        // equals View.VISIBLE.
        if ((dirtyFlags & 0x12L) != 0) {

                // read showBannerSection
                dataBindingUtilVisibilityVisibleShowBannerSectionBannerNewLifecycleVISIBLEBannerNewLifecycleGONE = (androidx.databinding.ViewDataBinding.safeUnbox(showBannerSection))?(0):(8);
        }
        if ((dirtyFlags & 0x14L) != 0) {

                // read showRightPanel
                dataBindingUtilVisibilityVisibleShowRightPanelViewVISIBLEViewGONE = (androidx.databinding.ViewDataBinding.safeUnbox(showRightPanel))?(0):(8);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                // read showHeadlineBlock
                dataBindingUtilVisibilityVisibleShowHeadlineBlockClRightListLayoutVISIBLEClRightListLayoutGONE = (androidx.databinding.ViewDataBinding.safeUnbox(showHeadlineBlock))?(android.view.View.VISIBLE):(View.GONE);
        }
        // bannerNew and llNoBanner receive the same value, so they are shown and hidden together.
        if ((dirtyFlags & 0x12L) != 0) {

            this.bannerNew.setVisibility(dataBindingUtilVisibilityVisibleShowBannerSectionBannerNewLifecycleVISIBLEBannerNewLifecycleGONE);
            this.llNoBanner.setVisibility(dataBindingUtilVisibilityVisibleShowBannerSectionBannerNewLifecycleVISIBLEBannerNewLifecycleGONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.clRightListLayout.setVisibility(dataBindingUtilVisibilityVisibleShowHeadlineBlockClRightListLayoutVISIBLEClRightListLayoutGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.mboundView1.setVisibility(dataBindingUtilVisibilityVisibleShowRightPanelViewVISIBLEViewGONE);
        }
        // The one list flag drives both mboundView2 and matchRecyclerView.
        if ((dirtyFlags & 0x11L) != 0) {

            this.mboundView2.setVisibility(dataBindingUtilVisibilityVisibleShowListPanelViewVISIBLEViewGONE);
            this.matchRecyclerView.setVisibility(dataBindingUtilVisibilityVisibleShowListPanelViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

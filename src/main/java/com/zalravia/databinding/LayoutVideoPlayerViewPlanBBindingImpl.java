/*
 * Wires the video player layout's views into typed fields. The static table gives each view id a
 * slot number, mapBindings fills a 12-slot array from the inflated tree, and the private
 * constructor casts those slots into the base class fields. The layout declares no variables or
 * observed fields, so the dirty flag only records whether a rebind was requested. invalidateAll
 * sets the flag and calls requestRebind, and executeBindings clears it again.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutVideoPlayerViewPlanBBindingImpl extends LayoutVideoPlayerViewPlanBBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root itself, so named views start at 1; eleven ids plus the root give the
        // 12 passed to mapBindings. For example, R.id.doc_view maps to slot 3, which the
        // constructor casts to YQDocView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_main_and_chat, 1);
        sViewsWithIds.put(R.id.layout_main_view, 2);
        sViewsWithIds.put(R.id.doc_view, 3);
        sViewsWithIds.put(R.id.layout_main_cover, 4);
        sViewsWithIds.put(R.id.video_play_loading, 5);
        sViewsWithIds.put(R.id.video_toast, 6);
        sViewsWithIds.put(R.id.layout_chat_note, 7);
        sViewsWithIds.put(R.id.vertical_divider_line, 8);
        // These two ids come from the com.alsavik.questionbank resource class rather than this
        // app's R, but they share the same slot numbering: tabs takes slot 9 and view_pager takes
        // slot 10.
        sViewsWithIds.put(com.alsavik.questionbank.R.id.tabs, 9);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.view_pager, 10);
        sViewsWithIds.put(R.id.iv_chat_close, 11);
    }

    public LayoutVideoPlayerViewPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutVideoPlayerViewPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so each cast
        // must pair its slot with the intended field; the 0 means no observed local fields.
        super(bindingComponent, root, 0
            , (com.zalravia.base.video.view.YQDocView) bindings[3]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[9]
            , (android.view.View) bindings[8]
            , (com.zalravia.base.play.view.YQVideoLoadingView) bindings[5]
            , (com.zalravia.base.play.view.YQVideoToastView) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[10]
            );
        // Clears the marker tag on the root view that mapBindings matched to slot 0.
        this.overlayLayout.setTag(null);
        setRootTag(root);
        // The field initializer has set every bit before this runs; this narrows the flags to the
        // single rebind bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // The layout has no variables, so nothing is stored and every id reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags is the whole pass; after
            // it, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

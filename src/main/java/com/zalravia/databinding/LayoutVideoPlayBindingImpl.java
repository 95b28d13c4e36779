/*
 * Implements the layout_video_play binding, which only resolves views. sViewsWithIds gives each
 * child id a slot from 1 to 11, mapBindings fills a 12-slot array with the root at slot 0, and the
 * private constructor casts each slot into its field. With no expressions or observed fields,
 * mDirtyFlags only records whether a rebind was requested. executeBindings clears it under the
 * same lock that invalidateAll and hasPendingBindings use.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutVideoPlayBindingImpl extends LayoutVideoPlayBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The constructor indexes these slot values directly. Changing one here without changing
        // the matching cast puts a view in the wrong field or fails the cast at run time.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalravia.R.id.localvideoview, 1);
        sViewsWithIds.put(com.zalravia.R.id.video_player_view, 2);
        sViewsWithIds.put(com.zalravia.R.id.video_no_play_view, 3);
        sViewsWithIds.put(com.zalravia.R.id.video_play_function, 4);
        sViewsWithIds.put(com.zalravia.R.id.video_horizontal_speed_view, 5);
        sViewsWithIds.put(com.zalravia.R.id.video_title_view, 6);
        sViewsWithIds.put(com.zalravia.R.id.video_privacy_view, 7);
        sViewsWithIds.put(com.zalravia.R.id.iv_video_double_speed, 8);
        sViewsWithIds.put(com.zalravia.R.id.video_guide, 9);
        sViewsWithIds.put(com.zalravia.R.id.video_play_error, 10);
        sViewsWithIds.put(com.zalravia.R.id.video_play_finish, 11);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public LayoutVideoPlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the highest slot, 11, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutVideoPlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[8]
            , (com.gensee.view.LocalTextureVideoView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zalravia.base.play.view.YQVideoGuideView) bindings[9]
            , (com.zalravia.base.play.view.YQVideoHorizontalSpeedView) bindings[5]
            , (com.zalravia.base.play.view.YQVideoNoPlayView) bindings[3]
            , (com.zalravia.base.play.view.YQVideoPlayErrorView) bindings[10]
            , (com.zalravia.base.play.view.YQVideoFinishView) bindings[11]
            , (com.zalravia.base.play.view.YQVideoPlayFunctionControl) bindings[4]
            , (com.zalravia.base.play.view.YQVideoPlayerView) bindings[2]
            , (com.zalravia.base.play.view.YQVideoPrivacyView) bindings[7]
            , (com.zalravia.base.play.view.YQStartVideoView) bindings[6]
            );
        // Clears the layout's tag on the root ConstraintLayout before setRootTag registers the
        // root with this binding.
        this.playLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending, and 0x1 is the only bit this class sets.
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
        // Reports success for every id even though no variables are declared, so unknown ids are
        // not rejected.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}

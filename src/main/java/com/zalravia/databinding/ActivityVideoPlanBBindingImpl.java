/*
 * Concrete binding for the video plan layout that also manages two included layouts as child
 * bindings. Its constructor maps view ids and include slots into a 20-entry array, keeps the root
 * ConstraintLayout, registers both children as contained bindings and marks itself dirty. Most
 * operations also reach the children. invalidateAll and setLifecycleOwner forward to both
 * children, and hasPendingBindings checks this binding before each child. executeBindings clears
 * its own flags and then runs each child's pending bindings. onFieldChange turns a change to all
 * of a child's properties into that child's dirty bit.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.zalravia.R;

public class ActivityVideoPlanBBindingImpl extends ActivityVideoPlanBBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The capacity of 20 matches the size of the bindings array. setIncludes at index 1
        // declares that the view in slot 1, rlContent, holds two includes. Their bindings go into
        // slots 2 and 3, with the layout names and resources listed in the same order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(1, 
            new String[] {"together_video_live_share_vertical", "video_lesson_evaluation_hori"},
            new int[] {2, 3},
            new int[] {R.layout.together_video_live_share_vertical, R.layout.video_lesson_evaluation_hori});
        // Ids for the remaining views, which take slots 4 through 19. Slot 0 is the root, and
        // slots 1 to 3 come from the include setup.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_play_view, 4);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.tabs, 5);
        sViewsWithIds.put(R.id.tab_indicator, 6);
        sViewsWithIds.put(R.id.video_evaluation, 7);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.view_pager, 8);
        sViewsWithIds.put(R.id.layout_buy_or_user_try, 9);
        sViewsWithIds.put(R.id.buy_view, 10);
        sViewsWithIds.put(R.id.layout_course_user_try, 11);
        sViewsWithIds.put(R.id.video_more, 12);
        sViewsWithIds.put(R.id.video_tip, 13);
        sViewsWithIds.put(R.id.video_feedback, 14);
        sViewsWithIds.put(R.id.view_answer_sheet, 15);
        sViewsWithIds.put(R.id.layout_sub_view, 16);
        sViewsWithIds.put(R.id.video_view, 17);
        sViewsWithIds.put(R.id.layout_sub_cover, 18);
        sViewsWithIds.put(R.id.iv_sub_close, 19);
    }
    /**
     * The root view is kept only here, because the parent class declares no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityVideoPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 20 slots are laid out as the root at 0, rlContent at 1, the two includes at 2 and 3,
        // and the mapped views at 4 through 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityVideoPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 local fields, one for each included binding. Slots 2 and 3 hold bindings rather
        // than views, which is why they are cast to binding types.
        super(bindingComponent, root, 2
            , (com.zalravia.base.play.view.YQVideoBuyView) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[9]
            , (com.zalravia.lessonlist.lessonlist.view.YQUserTryCountView) bindings[11]
            , (android.view.View) bindings[18]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[1]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.zalravia.databinding.TogetherVideoLiveShareVerticalBinding) bindings[2]
            , (com.zalravia.databinding.VideoLessonEvaluationHoriBinding) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (com.zalravia.base.play.view.YQVideoFeedbackView) bindings[14]
            , (com.zalravia.base.play.view.YQVideoMoreView) bindings[12]
            , (com.zalravia.base.play.view.YQVideoPlayLayout) bindings[4]
            , (com.zalravia.base.play.view.YQVideoTipView) bindings[13]
            , (com.zalravia.base.video.view.YQVideoView) bindings[17]
            , (com.zalravia.base.view.YQVideoAnswerSheetView) bindings[15]
            , (androidx.viewpager2.widget.ViewPager2) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout marker tags on the root and on rlContent.
        this.mboundView0.setTag(null);
        this.rlContent.setTag(null);
        // Marks each child as contained in this binding, so the child's rebinds are scheduled
        // through this binding rather than on their own.
        setContainedBinding(this.viewLiveShare);
        setContainedBinding(this.viewLiveShareEvaluation);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        viewLiveShare.invalidateAll();
        viewLiveShareEvaluation.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewLiveShare.hasPendingBindings()) {
            return true;
        }
        if (viewLiveShareEvaluation.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewLiveShare.setLifecycleOwner(lifecycleOwner);
        viewLiveShareEvaluation.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewLiveShare((com.zalravia.databinding.TogetherVideoLiveShareVerticalBinding) object, fieldId);
            case 1 :
                return onChangeViewLiveShareEvaluation((com.zalravia.databinding.VideoLessonEvaluationHoriBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for "all properties changed"
    private boolean onChangeViewLiveShare(com.zalravia.databinding.TogetherVideoLiveShareVerticalBinding ViewLiveShare, int fieldId) {
        // Only a change to all properties sets the bit and returns true. A change to any single
        // field id returns false and leaves the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Follows the same rule as onChangeViewLiveShare, but for the evaluation include and bit 0x2.
     */
    private boolean onChangeViewLiveShareEvaluation(com.zalravia.databinding.VideoLessonEvaluationHoriBinding ViewLiveShareEvaluation, int fieldId) {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(viewLiveShare);
        executeBindingsOn(viewLiveShareEvaluation);
    }
    // dirty flag: 0x1L live share include, 0x2L evaluation include, 0x4L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

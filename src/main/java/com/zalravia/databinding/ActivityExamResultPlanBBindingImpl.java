/*
 * Binds the exam result layout's views to typed fields and shows or hides four of them from four
 * Boolean variables. The constructor has mapBindings collect views into a slot array, hands them
 * to the superclass, clears marker tags and calls invalidateAll. Each setter stores its value,
 * sets one bit in mDirtyFlags, notifies listeners and requests a rebind. executeBindings later
 * takes and clears the bits and updates only the views whose bits were set. mDirtyFlags is shared
 * between setters and the binding pass, so every read or write of it happens inside
 * synchronized(this).
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ActivityExamResultPlanBBindingImpl extends ActivityExamResultPlanBBinding {

    /**
     * No included layouts, so mapBindings only resolves plain views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view resource ID to its slot in the bindings array. Slots 0 to 4 are missing
        // here; those views are found by their binding tags instead, and they are the five views
        // whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_title, 5);
        sViewsWithIds.put(R.id.tv_back, 6);
        sViewsWithIds.put(R.id.exam_name, 7);
        sViewsWithIds.put(R.id.tv_share, 8);
        sViewsWithIds.put(R.id.sc_exam_content, 9);
        sViewsWithIds.put(R.id.cl_result_content, 10);
        sViewsWithIds.put(R.id.exam_top, 11);
        sViewsWithIds.put(R.id.tv_personal_achievement, 12);
        sViewsWithIds.put(R.id.view_left, 13);
        sViewsWithIds.put(R.id.tv_score_hundred, 14);
        sViewsWithIds.put(R.id.tv_score_ten, 15);
        sViewsWithIds.put(R.id.tv_score_the_unit, 16);
        sViewsWithIds.put(R.id.answer_time, 17);
        sViewsWithIds.put(R.id.user_time, 18);
        sViewsWithIds.put(R.id.cl_score_detail, 19);
        sViewsWithIds.put(R.id.bottom_guide_line_1, 20);
        sViewsWithIds.put(R.id.bottom_guide_line_2, 21);
        sViewsWithIds.put(R.id.tv_average_score_of_station, 22);
        sViewsWithIds.put(R.id.tv_average_score_of_station_txt, 23);
        sViewsWithIds.put(R.id.tv_more_than_the_total, 24);
        sViewsWithIds.put(R.id.tv_tv_more_than_the_total_txt, 25);
        sViewsWithIds.put(R.id.tv_test_scores, 26);
        sViewsWithIds.put(R.id.tv_exam_total_score, 27);
        sViewsWithIds.put(R.id.tv_scores_detail, 28);
        sViewsWithIds.put(R.id.rv_exam_result_score, 29);
        sViewsWithIds.put(R.id.rv_exam_knowledge, 30);
        sViewsWithIds.put(R.id.ll_comment, 31);
        // This key comes from a library's R class rather than the app's, so slot 32 is filled only
        // if the layout's view carries that exact resource ID.
        sViewsWithIds.put(com.luck.picture.lib.R.id.iv_photo, 32);
        sViewsWithIds.put(R.id.tv_send_comment, 33);
        sViewsWithIds.put(R.id.comment_view, 34);
        sViewsWithIds.put(R.id.rl_empty_comment, 35);
        sViewsWithIds.put(R.id.tv_empty_comment, 36);
        sViewsWithIds.put(R.id.tv_all_comment, 37);
        sViewsWithIds.put(R.id.ll_more_loading, 38);
        sViewsWithIds.put(R.id.loading, 39);
        sViewsWithIds.put(R.id.ll_try_again, 40);
        sViewsWithIds.put(R.id.cl_bottom_view, 41);
        sViewsWithIds.put(R.id.guide_center, 42);
        sViewsWithIds.put(R.id.view_center_line, 43);
        sViewsWithIds.put(R.id.tv_all_analytical, 44);
        sViewsWithIds.put(R.id.tv_wrong_parsing, 45);
        sViewsWithIds.put(R.id.layout_comment_state, 46);
        sViewsWithIds.put(R.id.view_share_space, 47);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityExamResultPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 48 is the array size and must stay above the highest slot, 47. A larger slot would index
        // past the end.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the slot array that mapBindings filled. It passes each entry to the superclass by
     * position.
     */
    private ActivityExamResultPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument's position must match the superclass constructor's parameter order, and
        // each cast must match the view type in the layout, or a ClassCastException is thrown
        // here. The 0 is the local field count: no observable fields are tracked, which is why
        // onFieldChange can return false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (com.zalravia.base.view.discussview.YQDiscussView) bindings[34]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[42]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[40]
            , (pl.droidsonroids.gif.GifImageView) bindings[39]
            , (android.widget.RelativeLayout) bindings[35]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[30]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[29]
            , (android.widget.ScrollView) bindings[9]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[12]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[14]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[15]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[16]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[4]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[46]
            , (android.view.View) bindings[47]
            );
        // Clears the binding marker tags mapBindings used to locate these tagged views.
        this.adLayout.setTag(null);
        this.actionLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvScoreDecimal.setTag(null);
        // Attaches this binding to the root view, so later binding lookups on that view return
        // this instance.
        setRootTag(root);
        // Forces a first pass that sets the visibility of all four views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 belongs to no variable, but it lies inside every mask checked in
                // executeBindings (0x11, 0x12, 0x14, 0x18). One pass therefore refreshes all four
                // views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set. That includes the initial all-ones value of
            // mDirtyFlags before the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (19 == variableId) {
            setShowDecimal((Boolean) variable);
        }
        else if (91 == variableId) {
            setShowTen((Boolean) variable);
        }
        else if (93 == variableId) {
            setShowUnit((Boolean) variable);
        }
        else if (90 == variableId) {
            setShowHundred((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowDecimal(@Nullable Boolean Todo) {
        // The value is stored before the bit is set, and the bit is set before requestRebind. The
        // scheduled pass therefore sees both the new value and the flag.
        this.showDecimal = Todo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setShowTen(@Nullable Boolean colorActive) {
        this.showTen = colorActive;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }
    @Override
    public void setShowUnit(@Nullable Boolean isBackPopLayout) {
        this.showUnit = isBackPopLayout;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }
    @Override
    public void setShowHundred(@Nullable Boolean colorNormal) {
        this.showHundred = colorNormal;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and zeroes the flags under the lock. A setter called during this pass sets a
        // fresh bit and schedules another pass, so the change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean Todo = this.showDecimal;
        java.lang.Boolean colorActive = this.showTen;
        java.lang.Boolean isBackPopLayout = this.showUnit;
        java.lang.Boolean colorNormal = this.showHundred;
        int todoVisibility = 0;
        int colorActiveVisibility = 0;
        int isBackPopLayoutVisibility = 0;
        int colorNormalVisibility = 0;
        // each variable maps to VISIBLE when true and GONE otherwise
        if ((dirtyFlags & 0x11L) != 0) {
            // safeUnbox turns null into false. An unset or null showDecimal therefore makes its
            // view GONE, not VISIBLE.
            boolean todoValue = safeUnbox(Todo);
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= todoValue ? 0x40L : 0x20L;
            }
            todoVisibility = todoValue ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x12L) != 0) {
            boolean colorActiveValue = safeUnbox(colorActive);
            if ((dirtyFlags & 0x12L) != 0) {
                dirtyFlags |= colorActiveValue ? 0x400L : 0x200L;
            }
            colorActiveVisibility = colorActiveValue ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x14L) != 0) {
            boolean isBackPopLayoutValue = safeUnbox(isBackPopLayout);
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= isBackPopLayoutValue ? 0x1000L : 0x800L;
            }
            isBackPopLayoutVisibility = isBackPopLayoutValue ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // For example, setShowHundred(true) sets 0x8. Then 0x8 & 0x18 is nonzero,
            // colorNormalValue is true, and colorNormalVisibility becomes View.VISIBLE.
            boolean colorNormalValue = safeUnbox(colorNormal);
            if ((dirtyFlags & 0x18L) != 0) {
                dirtyFlags |= colorNormalValue ? 0x100L : 0x80L;
            }
            colorNormalVisibility = colorNormalValue ? View.VISIBLE : View.GONE;
        }
        // Only views whose bit is set are touched. For example, after setShowTen alone
        // dirtyFlags is 0x2, so only footerLayout changes.
        if ((dirtyFlags & 0x11L) != 0) {
            this.adLayout.setVisibility(todoVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // showHundred, held in colorNormal, drives actionLayout. The pairing of variables to
            // views is fixed by these masks, not by the names.
            this.actionLayout.setVisibility(colorNormalVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.footerLayout.setVisibility(colorActiveVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // showUnit, held in isBackPopLayout, drives tvScoreDecimal through mask 0x14. Only bit
            // 0x4 or the full-refresh bit 0x10 reaches this line.
            this.tvScoreDecimal.setVisibility(isBackPopLayoutVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Todo
        flag 1 (0x2L): colorActive
        flag 2 (0x4L): isBackPopLayout
        flag 3 (0x8L): colorNormal
        flag 4 (0x10L): null
    flag mapping end*/
}

/*
 * Implements the homework result binding: it finds the layout's views once, then keeps four
 * Boolean variables in step with the visibility of four views. Each setter stores its value, sets
 * one bit in mDirtyFlags under the instance lock, reports a property change and requests a rebind.
 * Later, executeBindings takes a snapshot of the bits and clears them. It recomputes visibility
 * only for variables whose own bit or the rebind-all bit 0x10 is set, then applies it. mDirtyFlags
 * is the state shared between the setters and the binding pass, and after construction every
 * access to it runs inside synchronized(this).
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ActivityExamHomeworkResultBindingImpl extends ActivityExamHomeworkResultBinding {

    /**
     * The layout includes no other layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps view ids to slots in the 24-entry bindings array. Slots 0 to 4 have no entry here; they
     * hold the root and the four views whose visibility is bound, which are the views whose tags
     * the constructor clears.
     */
    @Nullable

    private static final SparseIntArray VIEW_INDEX_MAP;


    static {
        INCLUDES = null;
        VIEW_INDEX_MAP = new SparseIntArray();
        // Each index must match the slot the private constructor reads for that view; for example,
        // answer_time maps to 14 and bindings[14] is passed as answerTime.
        VIEW_INDEX_MAP.put(R.id.ll_title, 5);
        VIEW_INDEX_MAP.put(R.id.tv_back, 6);
        VIEW_INDEX_MAP.put(R.id.exam_name, 7);
        VIEW_INDEX_MAP.put(R.id.cl_result_content, 8);
        VIEW_INDEX_MAP.put(R.id.tv_personal_achievement, 9);
        VIEW_INDEX_MAP.put(R.id.view_left, 10);
        VIEW_INDEX_MAP.put(R.id.tv_score_hundred, 11);
        VIEW_INDEX_MAP.put(R.id.tv_score_ten, 12);
        VIEW_INDEX_MAP.put(R.id.tv_score_the_unit, 13);
        VIEW_INDEX_MAP.put(R.id.answer_time, 14);
        VIEW_INDEX_MAP.put(R.id.user_time, 15);
        VIEW_INDEX_MAP.put(R.id.homework_total_score, 16);
        VIEW_INDEX_MAP.put(R.id.tv_scores_detail, 17);
        VIEW_INDEX_MAP.put(R.id.rv_exam_result_score, 18);
        VIEW_INDEX_MAP.put(R.id.rv_exam_knowledge, 19);
        VIEW_INDEX_MAP.put(R.id.cl_homework_bottom_view, 20);
        VIEW_INDEX_MAP.put(R.id.tv_homework_do_again, 21);
        VIEW_INDEX_MAP.put(R.id.tv_homework_wrong_parsing, 22);
        VIEW_INDEX_MAP.put(R.id.tv_homework_all_analytical, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityExamHomeworkResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array size, one past the highest index 23 used above; mapBindings walks the
        // hierarchy under root once and fills the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, INCLUDES, VIEW_INDEX_MAP));
    }
    private ActivityExamHomeworkResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root ConstraintLayout and is kept locally. The other slots go to the
        // superclass in order, and a local field count of 0 means no observable fields are
        // tracked, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[19]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[18]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[11]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[12]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[13]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags on the root and on the four bound views are cleared after lookup, so the library's
        // marker values do not stay on them.
        this.mboundView0.setTag(null);
        this.scoreDetailLayout.setTag(null);
        this.wrongParsingLayout.setTag(null);
        this.analyticalLayout.setTag(null);
        this.wrongParsingHintText.setTag(null);
        // Storing this binding on the root means a later lookup from the root view finds this
        // instance.
        setRootTag(root);
        // Forces a full first pass: the all-ones starting value of mDirtyFlags is replaced by
        // 0x10, which every mask in executeBindings includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any single-variable bits; 0x10 alone already
                // selects all four updates.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by numeric id to its typed setter and returns false for ids this
        // layout does not handle; the ids are the same ones each setter passes to
        // notifyPropertyChanged. A non-Boolean value fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (19 == variableId) {
            setScoreDetailVisible((Boolean) variable);
        }
        else if (93 == variableId) {
            setWrongParsingVisible((Boolean) variable);
        }
        else if (90 == variableId) {
            setDoAgainVisible((Boolean) variable);
        }
        else if (91 == variableId) {
            setAnalyticalVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScoreDetailVisible(@Nullable Boolean ScoreDetailVisible) {
        // The field is written before the dirty bit is set, so the pass triggered by that bit
        // reads the new value.
        this.isScoreDetailVisible = ScoreDetailVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners with the same id that setVariable matches, then requests a
        // rebind, which the library schedules instead of running executeBindings at once.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setDoAgainVisible(@Nullable Boolean DoAgainVisible) {
        this.isDoAgainVisible = DoAgainVisible;
        synchronized(this) {
            // Bit 0x4 belongs to isDoAgainVisible; in executeBindings it drives
            // wrongParsingLayout.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }
    @Override
    public void setAnalyticalVisible(@Nullable Boolean AnalyticalVisible) {
        this.isAnalyticalVisible = AnalyticalVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }
    @Override
    public void setWrongParsingVisible(@Nullable Boolean WrongParsingVisible) {
        this.isWrongParsingVisible = WrongParsingVisible;
        synchronized(this) {
            // Bit 0x2 belongs to isWrongParsingVisible and drives wrongParsingHintText.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so there are no field changes to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot and clear happen under the lock, so a setter that runs during this pass
        // sets its bit again and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean scoreDetailVisible = isScoreDetailVisible;
        java.lang.Boolean wrongParsingVisible = isWrongParsingVisible;
        java.lang.Boolean doAgainVisible = isDoAgainVisible;
        java.lang.Boolean analyticalVisible = isAnalyticalVisible;
        // A starting value of 0 equals View.VISIBLE, but each value is applied only when its mask
        // matched and it was recomputed.
        int scoreDetailLayoutAndroidVisibleGone = 0;
        int wrongParsingLayoutAndroidVisibleGone = 0;
        int analyticalLayoutAndroidVisibleGone = 0;
        int wrongParsingHintTextAndroidVisibleGone = 0;

        // 0x11 is this variable's bit 0x1 or the rebind-all bit 0x10. After invalidateAll (flags
        // 0x10) all four blocks run; after a single setDoAgainVisible call (flags 0x4) only the
        // 0x14 block runs.
        if ((dirtyFlags & 0x11L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(isScoreDetailVisible)
                    boolean androidboolScoreDetailVisible = androidx.databinding.ViewDataBinding.safeUnbox(scoreDetailVisible);
                if((dirtyFlags & 0x11L) != 0) {
                    if(androidboolScoreDetailVisible) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read androidboolScoreDetailVisible ? View.VISIBLE : View.GONE
                scoreDetailLayoutAndroidVisibleGone = ((androidboolScoreDetailVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(isWrongParsingVisible)
                    boolean androidboolWrongParsingVisible = androidx.databinding.ViewDataBinding.safeUnbox(wrongParsingVisible);
                if((dirtyFlags & 0x12L) != 0) {
                    if(androidboolWrongParsingVisible) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                // read androidboolWrongParsingVisible ? View.VISIBLE : View.GONE
                wrongParsingHintTextAndroidVisibleGone = ((androidboolWrongParsingVisible) ? View.VISIBLE : View.GONE);
        }
        // The value computed from isDoAgainVisible is later applied to wrongParsingLayout.
        if ((dirtyFlags & 0x14L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(isDoAgainVisible)
                    boolean androidboolDoAgainVisible = androidx.databinding.ViewDataBinding.safeUnbox(doAgainVisible);
                if((dirtyFlags & 0x14L) != 0) {
                    if(androidboolDoAgainVisible) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // read androidboolDoAgainVisible ? View.VISIBLE : View.GONE
                wrongParsingLayoutAndroidVisibleGone = ((androidboolDoAgainVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(isAnalyticalVisible)
                    boolean androidboolAnalyticalVisible = androidx.databinding.ViewDataBinding.safeUnbox(analyticalVisible);
                if((dirtyFlags & 0x18L) != 0) {
                    if(androidboolAnalyticalVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                // read androidboolAnalyticalVisible ? View.VISIBLE : View.GONE
                analyticalLayoutAndroidVisibleGone = ((androidboolAnalyticalVisible) ? View.VISIBLE : View.GONE);
        }

        // A view is touched only when its mask matched, so an unchanged variable causes no
        // setVisibility call; safeUnbox has already turned a null Boolean into false, so null
        // gives GONE.
        if ((dirtyFlags & 0x11L) != 0) {
            this.scoreDetailLayout.setVisibility(scoreDetailLayoutAndroidVisibleGone);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.wrongParsingLayout.setVisibility(wrongParsingLayoutAndroidVisibleGone);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.analyticalLayout.setVisibility(analyticalLayoutAndroidVisibleGone);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.wrongParsingHintText.setVisibility(wrongParsingHintTextAndroidVisibleGone);
        }
    }
    // dirty flags: 0x1 isScoreDetailVisible, 0x2 isWrongParsingVisible,
    // 0x4 isDoAgainVisible, 0x8 isAnalyticalVisible, 0x10 rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

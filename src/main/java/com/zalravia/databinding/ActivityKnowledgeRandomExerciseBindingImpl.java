/*
 * Binds the knowledge random exercise layout's views to typed fields and holds no bindable
 * variables. The constructor collects the root and 25 views into a slot array through mapBindings,
 * passes the views to the superclass by position, then clears the root's marker tag. The dirty
 * flag only records that a pass is pending. executeBindings sets no view properties and only
 * clears it.
 */
package com.zalravia.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;

public class ActivityKnowledgeRandomExerciseBindingImpl extends ActivityKnowledgeRandomExerciseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Resource ID to slot index, from 1 to 25. Slot 0 is the root, located by its tag rather
        // than by ID.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_title, 1);
        sViewsWithIds.put(R.id.iv_title, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.refresh_view, 4);
        sViewsWithIds.put(R.id.cl_today_exercise, 5);
        sViewsWithIds.put(R.id.tv_today_knowledge_random_exercise, 6);
        sViewsWithIds.put(R.id.cl_content_data, 7);
        sViewsWithIds.put(R.id.tv_today_answer_count, 8);
        sViewsWithIds.put(R.id.tv_today_answer_count_txt, 9);
        sViewsWithIds.put(R.id.guide_center, 10);
        sViewsWithIds.put(R.id.tv_correct_rate, 11);
        sViewsWithIds.put(R.id.tv_accuracy_txt, 12);
        sViewsWithIds.put(R.id.tv_empty_exercise, 13);
        sViewsWithIds.put(R.id.view_line_10, 14);
        sViewsWithIds.put(R.id.rl_selected_questions, 15);
        sViewsWithIds.put(R.id.tv_number_of_selected_questions_txt, 16);
        sViewsWithIds.put(R.id.tv_selected_questions_count, 17);
        sViewsWithIds.put(R.id.rl_range_question, 18);
        sViewsWithIds.put(R.id.tv_range_of_selected_questions_txt, 19);
        sViewsWithIds.put(R.id.tv_selected_questions_range, 20);
        sViewsWithIds.put(R.id.tv_do_random_exercise, 21);
        sViewsWithIds.put(R.id.cl_exercise_cover, 22);
        sViewsWithIds.put(R.id.tv_total_exercise_cover, 23);
        sViewsWithIds.put(R.id.tv_cover, 24);
        sViewsWithIds.put(R.id.history_list_folder, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityKnowledgeRandomExerciseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 26 is one more than the highest slot, 25. A slot added to the table at 26 or above would
        // index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityKnowledgeRandomExerciseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Positions must match the superclass constructor's parameter order, and each cast must
        // match the layout's view type, or a ClassCastException is thrown.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[25]
            , (android.widget.ImageView) bindings[2]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[14]
            );
        // The root is kept here rather than passed to the superclass, only so its marker tag can
        // be cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag and stands for no variable. It only makes
                // hasPendingBindings report true until the next pass.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // No views depend on variables, so a pass only resets the flag. After it,
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, since the local field count passed up is 0.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

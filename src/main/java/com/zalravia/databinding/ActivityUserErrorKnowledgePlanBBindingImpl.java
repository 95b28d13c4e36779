/*
 * Concrete binding for the user error knowledge plan layout. It maps the layout's view ids to
 * slots in a 29-entry array, passes those views to the parent constructor, and then runs the usual
 * dirty-flag cycle. The layout binds no variables and no observables, so the cycle only sets and
 * clears one flag. invalidateAll sets that flag and requests a rebind, hasPendingBindings reports
 * it, and executeBindings clears it without touching any view.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;

public class ActivityUserErrorKnowledgePlanBBindingImpl extends ActivityUserErrorKnowledgePlanBBinding {

    /**
     * Null because this layout has no included layouts that need bindings of their own.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view resource id to its index in the array that mapBindings fills. Index 0 is left
     * for the root, which the constructor passes on as rlErrorRoot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_error_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_error_question_manage, 4);
        sViewsWithIds.put(R.id.coordinator_layout, 5);
        sViewsWithIds.put(R.id.app_bar, 6);
        sViewsWithIds.put(R.id.cl_today_data, 7);
        sViewsWithIds.put(R.id.view_center_line, 8);
        sViewsWithIds.put(R.id.tv_my_mistake, 9);
        sViewsWithIds.put(R.id.tv_mistake_count, 10);
        sViewsWithIds.put(R.id.cl_review, 11);
        sViewsWithIds.put(R.id.tv_today_mistake, 12);
        sViewsWithIds.put(R.id.tv_today_mistake_count, 13);
        sViewsWithIds.put(R.id.tv_review, 14);
        sViewsWithIds.put(R.id.error_range_view, 15);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.scroll_view, 16);
        sViewsWithIds.put(R.id.cl_error_view, 17);
        sViewsWithIds.put(R.id.list_view, 18);
        sViewsWithIds.put(R.id.empty_view, 19);
        sViewsWithIds.put(R.id.bottom_view, 20);
        sViewsWithIds.put(R.id.ll_export_parent_bottom, 21);
        sViewsWithIds.put(R.id.view_vip_status, 22);
        sViewsWithIds.put(R.id.ll_export_bottom, 23);
        sViewsWithIds.put(R.id.tv_export_number, 24);
        sViewsWithIds.put(R.id.tv_export_diamond, 25);
        sViewsWithIds.put(R.id.tv_export_limit, 26);
        sViewsWithIds.put(R.id.view_vip_open, 27);
        sViewsWithIds.put(R.id.login_tip_view, 28);
    }

    /**
     * The size 29 gives one slot to each of the mapped indices 1 through 28 plus slot 0 for the
     * root. The array must reach the highest index, 28.
     */
    public ActivityUserErrorKnowledgePlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type of the matching parent field, in the parent constructor's
     * parameter order. Passing 0 local fields means no observable is ever registered, which is why
     * onFieldChange has nothing to handle.
     */
    private ActivityUserErrorKnowledgePlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[19]
            , (com.zalravia.base.view.YQErrorSetRangeChoiceView) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (com.zalravia.base.view.YQCustomListView) bindings[18]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[21]
            , (com.zalravia.login.moduleSplash.YQLoginTipView) bindings[28]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[8]
            , (com.zalravia.base.view.YQVipStatusViewNew) bindings[27]
            , (com.zalravia.base.view.YQVipStatusViewNew) bindings[22]
            );
        // Clears the layout marker tag on the root view. setRootTag then stores this binding on
        // root, so the library can find it again from the view.
        this.rlErrorRoot.setTag(null);
        setRootTag(root);
        // The field starts with all bits set; this narrows it to the single flag and schedules the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class happens under the instance lock.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag; all bits set until the first invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

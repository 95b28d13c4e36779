/*
 * Binds the mission screen's layout to typed view objects, including six included sub-bindings,
 * and uses one Boolean variable to switch which of two panels is visible. A fixed table of 50
 * slots is filled from the inflated root, and the typed views and included bindings are then
 * handed to the base class. Changes reach the screen through a dirty-flag word guarded by the
 * object's lock: setters and child-change callbacks set bits, requestRebind schedules a pass, and
 * executeBindings snapshots and clears the bits before applying them. Invalidation, pending
 * checks, lifecycle owner and binding passes are all forwarded to the six included bindings, so
 * they refresh together with this one.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityMissionNewPlanCBindingImpl extends ActivityMissionNewPlanCBinding  {

    /**
     * Records which included layouts sit under which parent slot; the 50 is the total number of
     * binding slots and must match the count passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(50);
        // The single layout included inside slot 0, the root, is stored at slot 9.
        sIncludes.setIncludes(0, 
            new String[] {"layout_my_mission_mock_reminder"},
            new int[] {9},
            new int[] {com.zalravia.R.layout.layout_my_mission_mock_reminder});
        // The five layouts included inside slot 1 land in slots 4 to 8, in the order of the names
        // and layout ids listed; the three arrays must stay the same length and aligned index by
        // index.
        sIncludes.setIncludes(1, 
            new String[] {"layout_mission_plan_a_header", "layout_mission_plan_b_header", "mission_empty_view_plan_c", "recite_empty_view_plan_c", "empty_view_fail"},
            new int[] {4, 5, 6, 7, 8},
            new int[] {com.zalravia.R.layout.layout_mission_plan_a_header,
                com.zalravia.R.layout.layout_mission_plan_b_header,
                com.zalravia.R.layout.mission_empty_view_plan_c,
                com.zalravia.R.layout.recite_empty_view_plan_c,
                com.zalravia.R.layout.empty_view_fail});
        // Maps each view id to its slot, 10 through 49; slots 0 to 3 have no id entry here, and
        // mapBindings finds them through their tags instead. Any new id needs a slot below the 50
        // passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalravia.R.id.refreshable_view, 10);
        sViewsWithIds.put(com.zalravia.R.id.mission_scroll, 11);
        sViewsWithIds.put(com.zalravia.R.id.cl_top_view, 12);
        sViewsWithIds.put(com.zalravia.R.id.rg_my_mission_tab, 13);
        sViewsWithIds.put(com.zalravia.R.id.rb_mission, 14);
        sViewsWithIds.put(com.zalravia.R.id.rb_recite_the_plan, 15);
        sViewsWithIds.put(com.zalravia.R.id.iv_renew, 16);
        sViewsWithIds.put(com.zalravia.R.id.tv_right_menu, 17);
        sViewsWithIds.put(com.zalravia.R.id.ll_plan_b_manager, 18);
        sViewsWithIds.put(com.zalravia.R.id.iv_mission_manager, 19);
        sViewsWithIds.put(com.zalravia.R.id.rl_recite_new, 20);
        sViewsWithIds.put(com.zalravia.R.id.iv_recite_new, 21);
        sViewsWithIds.put(com.zalravia.R.id.tv_recite_new, 22);
        sViewsWithIds.put(com.zalravia.R.id.view_plan_a_line, 23);
        sViewsWithIds.put(com.zalravia.R.id.mission_list, 24);
        sViewsWithIds.put(com.zalravia.R.id.recite_list, 25);
        sViewsWithIds.put(com.zalravia.R.id.cl_study_andr_course, 26);
        sViewsWithIds.put(com.zalravia.R.id.cl_today_study, 27);
        sViewsWithIds.put(com.zalravia.R.id.tv_today_study, 28);
        sViewsWithIds.put(com.zalravia.R.id.tv_weekly, 29);
        sViewsWithIds.put(com.zalravia.R.id.tv_segmentation_line, 30);
        sViewsWithIds.put(com.zalravia.R.id.guideline, 31);
        sViewsWithIds.put(com.zalravia.R.id.left_vertical_guide_line, 32);
        sViewsWithIds.put(com.zalravia.R.id.horizontal_guide_line, 33);
        sViewsWithIds.put(com.zalravia.R.id.right_vertical_guide_line, 34);
        sViewsWithIds.put(com.zalravia.R.id.ll_study_count, 35);
        sViewsWithIds.put(com.zalravia.R.id.tv_study_count, 36);
        sViewsWithIds.put(com.zalravia.R.id.tv_today_question_count, 37);
        sViewsWithIds.put(com.zalravia.R.id.tv_brush_question, 38);
        sViewsWithIds.put(com.zalravia.R.id.tv_attended_lectures, 39);
        sViewsWithIds.put(com.zalravia.R.id.tv_attended_lectures_minute, 40);
        sViewsWithIds.put(com.zalravia.R.id.tv_today_minute, 41);
        sViewsWithIds.put(com.zalravia.R.id.view_center_line, 42);
        sViewsWithIds.put(com.zalravia.R.id.cl_my_course, 43);
        sViewsWithIds.put(com.zalravia.R.id.tv_my_course, 44);
        sViewsWithIds.put(com.zalravia.R.id.tv_mission_more_course, 45);
        sViewsWithIds.put(com.zalravia.R.id.tv_last_study, 46);
        sViewsWithIds.put(com.zalravia.R.id.tv_go_course, 47);
        sViewsWithIds.put(com.zalravia.R.id.tv_my_course_one, 48);
        sViewsWithIds.put(com.zalravia.R.id.tv_my_course_two, 49);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;

    public ActivityMissionNewPlanCBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and returns a 50-element array indexed by the slot
        // numbers set up in the static block; the private constructor then reads it slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private ActivityMissionNewPlanCBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of locally observed fields and matches cases 0 to 5 of onFieldChange.
        // The remaining arguments follow the base class constructor's parameter order, not slot
        // order, so each cast must match the type declared at that position.
        super(bindingComponent, root, 6
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.zalravia.databinding.EmptyViewFailBinding) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[31]
            , (androidx.constraintlayout.widget.Guideline) bindings[33]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[16]
            , (com.zalravia.databinding.LayoutMyMissionMockReminderBinding) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[32]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (com.zalravia.databinding.MissionEmptyViewPlanCBinding) bindings[6]
            , (com.zalravia.databinding.LayoutMissionPlanAHeaderBinding) bindings[4]
            , (com.zalravia.databinding.LayoutMissionPlanBHeaderBinding) bindings[5]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[24]
            , (android.widget.ScrollView) bindings[11]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[15]
            , (com.zalravia.databinding.ReciteEmptyViewPlanCBinding) bindings[7]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[25]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[10]
            , (android.widget.RadioGroup) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[34]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[39]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[45]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[44]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[30]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[36]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[41]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[37]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[23]
            );
        // Links each included binding to this one as its container; this runs after super so that
        // the child fields are already assigned.
        setContainedBinding(this.emptyViewFail);
        setContainedBinding(this.myMissionMockReminder);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to locate each of the four container views;
        // mboundView2 and mboundView3 are the panels whose visibility follows the enabled
        // variable.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        setContainedBinding(this.missionEmptyViewPlanC);
        setContainedBinding(this.layoutMissionPlanAHeader);
        setContainedBinding(this.layoutMissionPlanBHeader);
        setContainedBinding(this.reciteEmptyViewPlanC);
        // Tags the root with this binding, and invalidateAll then schedules the first binding
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones start value and any pending bits
                // with bit 0x100. That bit lies inside the 0x180 mask that executeBindings tests,
                // so the next pass recomputes both panel visibilities.
                mDirtyFlags = 0x100L;
        }
        // Each child is invalidated too, so a full refresh also covers every included layout.
        layoutMissionPlanAHeader.invalidateAll();
        layoutMissionPlanBHeader.invalidateAll();
        missionEmptyViewPlanC.invalidateAll();
        reciteEmptyViewPlanC.invalidateAll();
        emptyViewFail.invalidateAll();
        myMissionMockReminder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own flags under the lock, then asks the children in turn and
        // returns on the first one with work. A false result means neither this binding nor any
        // child needs a pass.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutMissionPlanAHeader.hasPendingBindings()) {
            return true;
        }
        if (layoutMissionPlanBHeader.hasPendingBindings()) {
            return true;
        }
        if (missionEmptyViewPlanC.hasPendingBindings()) {
            return true;
        }
        if (reciteEmptyViewPlanC.hasPendingBindings()) {
            return true;
        }
        if (emptyViewFail.hasPendingBindings()) {
            return true;
        }
        if (myMissionMockReminder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for ids 9 (the click handler) and 15 (enabled). Any other id leaves
        // state unchanged and returns false, so the caller knows the variable does not belong to
        // this layout.
        boolean variableSet = true;
        // The cast throws ClassCastException if the value given with id 9 is not a
        // MapHomeClickHandler; likewise, id 15 needs a Boolean.
        if (9 == variableId) {
            setItem((com.zalravia.map.home.MapHomeClickHandler) variable);
        }
        else if (15 == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zalravia.map.home.MapHomeClickHandler Item) {
        // Only stores the handler: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read mItem.
        this.mItem = Item;
    }
    @Override
    public void setEnabled(@Nullable java.lang.Boolean Enabled) {
        // Stores the value, marks bit 0x80, notifies observers of property 15 (the same id
        // setVariable uses for enabled), then schedules a pass. The bit must be set before the
        // rebind so that the pass sees it.
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each localFieldId stands for one included binding observed by this one; an unknown id
        // returns false, meaning no change was recorded.
        switch (localFieldId) {
            case 0 :
                return onPlanBHeaderChanged((com.zalravia.databinding.LayoutMissionPlanBHeaderBinding) object, fieldId);
            case 1 :
                return onMockReminderChanged((com.zalravia.databinding.LayoutMyMissionMockReminderBinding) object, fieldId);
            case 2 :
                return onMissionEmptyViewChanged((com.zalravia.databinding.MissionEmptyViewPlanCBinding) object, fieldId);
            case 3 :
                return onReciteEmptyViewChanged((com.zalravia.databinding.ReciteEmptyViewPlanCBinding) object, fieldId);
            case 4 :
                return onEmptyViewFailChanged((com.zalravia.databinding.EmptyViewFailBinding) object, fieldId);
            case 5 :
                return onPlanAHeaderChanged((com.zalravia.databinding.LayoutMissionPlanAHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onPlanBHeaderChanged(com.zalravia.databinding.LayoutMissionPlanBHeaderBinding LayoutMissionPlanBHeader, int fieldId) {
        // Only fieldId 0 counts as a change: it sets this child's bit and returns true, and other
        // field ids are ignored. The five other handlers follow the same pattern with bits 0x2,
        // 0x4, 0x8, 0x10 and 0x20, so any of these bits makes hasPendingBindings true.
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onMockReminderChanged(com.zalravia.databinding.LayoutMyMissionMockReminderBinding MockReminder, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onMissionEmptyViewChanged(com.zalravia.databinding.MissionEmptyViewPlanCBinding MissionEmptyView, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onReciteEmptyViewChanged(com.zalravia.databinding.ReciteEmptyViewPlanCBinding ReciteEmptyView, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onEmptyViewFailChanged(com.zalravia.databinding.EmptyViewFailBinding EmptyViewFail, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    private boolean onPlanAHeaderChanged(com.zalravia.databinding.LayoutMissionPlanAHeaderBinding LayoutMissionPlanAHeader, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is forwarded to each included binding, so LiveData observation in the children
        // follows the same lifecycle as in this binding.
        super.setLifecycleOwner(lifecycleOwner);
        layoutMissionPlanAHeader.setLifecycleOwner(lifecycleOwner);
        layoutMissionPlanBHeader.setLifecycleOwner(lifecycleOwner);
        missionEmptyViewPlanC.setLifecycleOwner(lifecycleOwner);
        reciteEmptyViewPlanC.setLifecycleOwner(lifecycleOwner);
        emptyViewFail.setLifecycleOwner(lifecycleOwner);
        myMissionMockReminder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears the flags under the lock, so bits set by another thread
        // while this pass runs are kept for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean enabled = mEnabled;
        boolean enabledBooleanValue = false;
        int enabledInt3int0int4 = 0;
        int enabledInt0int4 = 0;

        // The 0x180 mask covers 0x80 from setEnabled and 0x100 from invalidateAll, so either one
        // triggers the visibility update.
        if ((dirtyFlags & 0x180L) != 0) {


            // read enabled.booleanValue()
            enabledBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(enabled);
            if((dirtyFlags & 0x180L) != 0) {
                if(enabledBooleanValue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // visible (0) when enabled, invisible (4) otherwise
            enabledInt0int4 = ((enabledBooleanValue) ? (0) : (4));
            // read ~enabled.booleanValue()
            enabledBooleanValue = !enabledBooleanValue;
            // visible (0) when not enabled, invisible (4) otherwise
            enabledInt3int0int4 = ((enabledBooleanValue) ? (0) : (4));
            if((dirtyFlags & 0x180L) != 0) {
                if(enabledBooleanValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

        }
        if ((dirtyFlags & 0x180L) != 0) {

            // The views are touched only when a relevant bit was set; otherwise their current
            // visibility is left as it is.
            this.mboundView2.setVisibility(enabledInt0int4);
            this.mboundView3.setVisibility(enabledInt3int0int4);
        }
        // Each child then runs its own pending bindings within this same pass, after the parent's
        // views are updated.
        executeBindingsOn(layoutMissionPlanAHeader);
        executeBindingsOn(layoutMissionPlanBHeader);
        executeBindingsOn(missionEmptyViewPlanC);
        executeBindingsOn(reciteEmptyViewPlanC);
        executeBindingsOn(emptyViewFail);
        executeBindingsOn(myMissionMockReminder);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

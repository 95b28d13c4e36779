/*
 * Concrete binding for activity_mission_new_plan_b. The public constructor maps the inflated tree
 * into a 19-slot array, using sIncludes for the five included layouts inside slot 1 and
 * sViewsWithIds for the views with ids in slots 7 to 18. The private constructor then passes those
 * slots to the parent. No variables are kept, so executeBindings only clears the dirty flags and
 * runs each of the five child bindings. mDirtyFlags uses bits 0 to 4 for a whole-binding change
 * reported by each child and bit 5 for invalidateAll. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each forward to all five children.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.BR;

public class ActivityMissionNewPlanBBindingImpl extends ActivityMissionNewPlanBBinding  {

    /**
     * Lists the included layouts that live inside the view at slot 1, so mapBindings can create a
     * child binding for each one and store it in its slot.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots for views that are found by id alone.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 19 is the length of the bindings array. Slot 0 is the root LinearLayout, slot 1 the
        // ConstraintLayout, slots 2 to 6 the includes, and slots 7 to 18 the views with ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(19);
        // The three arrays line up by position. For example, the fourth entry pairs
        // "empty_view_fail" with slot 5 and R.layout.empty_view_fail, and the constructor casts
        // that slot to EmptyViewFailBinding. Reordering one array without the others breaks the
        // casts.
        sIncludes.setIncludes(1, 
            new String[] {"layout_mission_header", "mission_empty_view_plan_b", "recite_empty_view_plan_b", "empty_view_fail", "layout_my_mission_mock_reminder"},
            new int[] {2, 3, 4, 5, 6},
            new int[] {com.zalravia.R.layout.layout_mission_header, com.zalravia.R.layout.mission_empty_view_plan_b, com.zalravia.R.layout.recite_empty_view_plan_b, com.zalravia.R.layout.empty_view_fail, com.zalravia.R.layout.layout_my_mission_mock_reminder});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot must match the index that the private constructor reads: iv_recite_new goes to
        // 15, which becomes ivReciteNew.
        sViewsWithIds.put(com.zalravia.R.id.refreshable_view, 7);
        sViewsWithIds.put(com.zalravia.R.id.mission_scroll, 8);
        sViewsWithIds.put(com.zalravia.R.id.rg_my_mission_tab, 9);
        sViewsWithIds.put(com.zalravia.R.id.rb_mission, 10);
        sViewsWithIds.put(com.zalravia.R.id.rb_recite_the_plan, 11);
        sViewsWithIds.put(com.zalravia.R.id.iv_renew, 12);
        sViewsWithIds.put(com.zalravia.R.id.tv_right_menu, 13);
        sViewsWithIds.put(com.zalravia.R.id.rl_recite_new, 14);
        sViewsWithIds.put(com.zalravia.R.id.iv_recite_new, 15);
        sViewsWithIds.put(com.zalravia.R.id.tv_recite_new, 16);
        sViewsWithIds.put(com.zalravia.R.id.mission_list, 17);
        sViewsWithIds.put(com.zalravia.R.id.recite_list, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slot 0 (the LinearLayout declared above) and this slot 1 have no field in the parent class;
     * they are kept here so their tags can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public ActivityMissionNewPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the 19 slots, which the private constructor
        // below unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityMissionNewPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the local field count and matches the five cases handled in onFieldChange.
        super(bindingComponent, root, 5
            , (com.zalravia.databinding.EmptyViewFailBinding) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (com.zalravia.databinding.LayoutMyMissionMockReminderBinding) bindings[6]
            , (com.zalravia.databinding.MissionEmptyViewPlanBBinding) bindings[3]
            , (com.zalravia.databinding.LayoutMissionHeaderBinding) bindings[2]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[17]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[11]
            , (com.zalravia.databinding.ReciteEmptyViewPlanBBinding) bindings[4]
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[18]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[7]
            , (android.widget.RadioGroup) bindings[9]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            );
        // setContainedBinding links the child to this binding, so the child's rebind requests go
        // through this one. All five children are linked before invalidateAll runs below.
        setContainedBinding(this.emptyViewFail);
        setContainedBinding(this.myMissionMockReminder);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings found these views by their tags; setting the tag to null frees it once the
        // mapping is done.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.missionEmptyViewPlanB);
        setContainedBinding(this.layoutMissionHeader);
        setContainedBinding(this.reciteEmptyViewPlanB);
        // Stores this binding on the root so that later lookups on the root return this same
        // instance.
        setRootTag(root);
        // Marks everything dirty and requests the first bind.
        invalidateAll();
    }

    /**
     * Overwrites the flags with bit 5 alone (0x20) instead of ORing it in, then invalidates every
     * child and requests a rebind of this binding.
     */
    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags is done while holding the lock on this, so the
        // updates from change callbacks and the clear in executeBindings cannot interleave.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        layoutMissionHeader.invalidateAll();
        missionEmptyViewPlanB.invalidateAll();
        reciteEmptyViewPlanB.invalidateAll();
        emptyViewFail.invalidateAll();
        myMissionMockReminder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutMissionHeader.hasPendingBindings()) {
            return true;
        }
        if (missionEmptyViewPlanB.hasPendingBindings()) {
            return true;
        }
        if (reciteEmptyViewPlanB.hasPendingBindings()) {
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
        // No variables are kept here: any id is accepted, nothing is stored, and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to every child so that the nested bindings observe with the owner
        // this binding uses.
        super.setLifecycleOwner(lifecycleOwner);
        layoutMissionHeader.setLifecycleOwner(lifecycleOwner);
        missionEmptyViewPlanB.setLifecycleOwner(lifecycleOwner);
        reciteEmptyViewPlanB.setLifecycleOwner(lifecycleOwner);
        emptyViewFail.setLifecycleOwner(lifecycleOwner);
        myMissionMockReminder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId numbers follow the registration order, not the constructor order: 0 is
        // the mock reminder and 3 is the header. Any other id returns false and leaves the flags
        // unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeMyMissionMockReminder((com.zalravia.databinding.LayoutMyMissionMockReminderBinding) object, fieldId);
            case 1 :
                return onChangeEmptyViewFail((com.zalravia.databinding.EmptyViewFailBinding) object, fieldId);
            case 2 :
                return onChangeMissionEmptyViewPlanB((com.zalravia.databinding.MissionEmptyViewPlanBBinding) object, fieldId);
            case 3 :
                return onChangeLayoutMissionHeader((com.zalravia.databinding.LayoutMissionHeaderBinding) object, fieldId);
            case 4 :
                return onChangeReciteEmptyViewPlanB((com.zalravia.databinding.ReciteEmptyViewPlanBBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMyMissionMockReminder(com.zalravia.databinding.LayoutMyMissionMockReminderBinding MyMissionMockReminder, int fieldId) {
        // Only a whole-binding change (BR._all) sets this child's bit; a change to a single field
        // returns false. For example, EmptyViewFail reporting BR._all arrives through case 1, ORs
        // 0x2 into the flags and returns true.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEmptyViewFail(com.zalravia.databinding.EmptyViewFailBinding EmptyViewFail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMissionEmptyViewPlanB(com.zalravia.databinding.MissionEmptyViewPlanBBinding MissionEmptyViewPlanB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutMissionHeader(com.zalravia.databinding.LayoutMissionHeaderBinding LayoutMissionHeader, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReciteEmptyViewPlanB(com.zalravia.databinding.ReciteEmptyViewPlanBBinding ReciteEmptyViewPlanB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared before the children run, so a change that arrives during the pass
        // sets a new bit and triggers another pass instead of being lost. The bits are never read
        // here; every child runs on each pass, in the same order invalidateAll uses.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(layoutMissionHeader);
        androidx.databinding.ViewDataBinding.executeBindingsOn(missionEmptyViewPlanB);
        androidx.databinding.ViewDataBinding.executeBindingsOn(reciteEmptyViewPlanB);
        androidx.databinding.ViewDataBinding.executeBindingsOn(emptyViewFail);
        androidx.databinding.ViewDataBinding.executeBindingsOn(myMissionMockReminder);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): myMissionMockReminder.all
        flag 1 (0x2L): emptyViewFail.all
        flag 2 (0x4L): missionEmptyViewPlanB.all
        flag 3 (0x8L): layoutMissionHeader.all
        flag 4 (0x10L): reciteEmptyViewPlanB.all
        flag 5 (0x20L): invalidateAll
    flag mapping end*/
}

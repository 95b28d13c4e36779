/*
 * Resolves the views of the plan-B note record item and turns planVisible into the visibility of
 * tvPlanStatus. A bit mask in mDirtyFlags records what has changed: setPlanVisible sets bit 0x1
 * and invalidateAll sets 0x2, and either bit makes executeBindings recompute and apply the
 * visibility. Every read and write of the mask happens under the instance lock. The view itself is
 * updated later, when requestRebind leads to executeBindings.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ItemVideoNoteRecordListPlanBBindingImpl extends ItemVideoNoteRecordListPlanBBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 2, 3 and 4 of the bindings array. Slots 0 and 1 (the root and
        // tvPlanStatus) have no id entry, so mapBindings finds them through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.view_line, 3);
        sViewsWithIds.put(R.id.tv_note, 4);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ItemVideoNoteRecordListPlanBBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, numbered 0 to 4, cover the root plus every view in the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }
    private ItemVideoNoteRecordListPlanBBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange can simply return false. Slot order differs from parameter order: tvNote
        // comes from slot 4 and tvTime from slot 2, matching the ids registered above.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (View) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tags that were used to locate these two views once they have been resolved.
        this.rootLayout.setTag(null);
        this.tvPlanStatus.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at all ones, and this call narrows it to 0x2. The first
        // executeBindings therefore applies planVisible even though it was never set, and the null
        // value gives GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than ORing into it. Bit 0x2 on its own is enough
                // because executeBindings tests 0x3.
                mDirtyFlags = 0x2L;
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
        // Accepts only id 41, the same id this class passes to notifyPropertyChanged. Any other id
        // changes nothing and returns false, so the caller can tell the value was not applied.
        if (41 == variableId) {
            setPlanVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlanVisible(@Nullable Boolean PlanVisible) {
        this.planVisible = PlanVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners and then schedules the rebind that will actually
        // update the view.
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the mask as one locked step. A setter running during this pass then
        // sets a fresh bit and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean planVisible = this.planVisible;

        int planViewPlanVisibleGone = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // safeUnbox turns null into false. Example: after setPlanVisible(null), dirtyFlags is
            // 0x1, and 0x1 & 0x3 is nonzero, so tvPlanStatus becomes GONE.
            planViewPlanVisibleGone = ViewDataBinding.safeUnbox(planVisible) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.tvPlanStatus.setVisibility(planViewPlanVisibleGone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

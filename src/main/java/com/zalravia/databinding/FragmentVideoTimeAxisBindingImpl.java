/*
 * Implements the time-axis binding for a layout whose three child views are all found by id and
 * whose root is found by tag. There are no variables and no observed fields. The constructor maps
 * a four-slot array, passes slots 1 to 3 to the base class, tags the root and schedules a bind.
 * executeBindings only clears the dirty flag, so every view keeps the attributes set in the layout
 * XML.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class FragmentVideoTimeAxisBindingImpl extends FragmentVideoTimeAxisBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the list, slot 2 the arrow and slot 3 the no-data text. Slot 0 is the root,
        // mapped from its tag.
        sViewsWithIds.put(R.id.video_time_axis_list, 1);
        sViewsWithIds.put(R.id.video_time_axis_arrow, 2);
        sViewsWithIds.put(R.id.tv_video_time_no_data, 3);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    public FragmentVideoTimeAxisBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size for slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentVideoTimeAxisBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order is tvNoData, ivArrow, videoTimeAxisList, so the slots go in as 3, 2,
        // 1, not in ascending order.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (ListView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root carried a binding tag, so it is the only tag cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and it means a full rebind.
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
        // There is nothing to set on any view, so one pass just empties the flag. After that,
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag; 0x1L marks a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds a screen layout made of a linear container, a title divider, tabs, a view pager and an
 * included empty_view_fail layout, and keeps the included binding in step with this one. The
 * constructor maps the views once into a slot array, passes them to the parent constructor,
 * registers the included binding as an observed field and marks everything dirty. One dirty-flag
 * word, read and written under the instance lock, records pending work: invalidateAll sets it to
 * 0x2 and a change in the included binding ORs in 0x1. executeBindings clears the flags and then
 * runs the included binding's own pending bindings, because this layout binds no values itself.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.zalravia.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ActivityVipAllCoursesBindingImpl extends ActivityVipAllCoursesBinding {
    /**
     * Describes the single include: the empty_view_fail layout sits under the view at index 0 and
     * its binding goes into slot 2; it is filled in the static block.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps view ids to slots 1, 3 and 4 so mapBindings knows where to put each view; slot 0 is the
     * root and slot 2 the include.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;

    public ActivityVipAllCoursesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array. Slot 0 is the container, 1 the title divider, 2 the
        // included empty view, 3 the tabs and 4 the view pager. The casts below depend on this
        // order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5,
                includedLayouts, viewsWithIds));
    }
    private ActivityVipAllCoursesBindingImpl(DataBindingComponent bindingComponent, View root,
                                             Object[] bindings) {
        // The 1 is the number of observed local fields; field 0 is the included binding, which is
        // the only case onFieldChange handles.
        super(bindingComponent, root, 1
                , (EmptyViewFailBinding) bindings[2]
                , (MagicIndicator) bindings[3]
                , (View) bindings[1]
                , (ViewPager2) bindings[4]
                );
        // Makes the included binding local field 0 so its changes reach onFieldChange; it has to
        // follow super because super is what stores emptyViewBinding.
        setContainedBinding(this.emptyViewBinding);
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the container's tag, then setRootTag marks the root view as belonging to this
        // binding.
        this.containerLayout.setTag((Object) null);
        setRootTag(root);
        this.invalidateAll();
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout containerLayout;


    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so a pending 0x1 from the included binding is replaced;
            // the included binding is invalidated directly on the next line, so its work is not
            // lost.
            this.dirtyFlags = 2L;
        }
        this.emptyViewBinding.invalidateAll();
        this.requestRebind();
    }

    /**
     * Reports work pending on this binding or on the included one; the lock is released before the
     * included binding is asked.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        if (this.emptyViewBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * The included binding gets the same owner, so both observe the same lifecycle.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.emptyViewBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the included empty-view binding, is observed; any other id is reported
     * as not handled.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeEmptyViewFail((EmptyViewFailBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeEmptyViewFail(EmptyViewFailBinding object, int fieldId) {
        // field id 0 means every field of the included binding
        if (fieldId == 0) {
            synchronized (this) {
                // ORs in 0x1 so a pending 0x2 from invalidateAll is kept.
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared under the lock before the included binding runs, so a change
            // that arrives during executeBindingsOn sets a flag again and schedules another pass.
            this.dirtyFlags = 0L;
        }
        executeBindingsOn(emptyViewBinding);
    }

    static {
        // Size 5 matches the slot count passed to mapBindings.
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(0, new String[] {"empty_view_fail"}, new int[] {2}, new int[] {R.layout.empty_view_fail});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title_divider, 1);
        viewsWithIds.put(R.id.tabs, 3);
        viewsWithIds.put(R.id.view_pager, 4);
    }
}

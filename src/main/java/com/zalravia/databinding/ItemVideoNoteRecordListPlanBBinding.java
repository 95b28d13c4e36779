/*
 * Declares the binding for the item_video_note_record_list_plan_b layout, made up of four view
 * references and one nullable Boolean variable, planVisible. Callers get an instance through the
 * inflateView or bindView factories. Each factory passes this layout's id to ViewDataBinding's
 * inflateInternal or bind and casts the result to this type. Writing planVisible goes through the
 * abstract setPlanVisible, which ItemVideoNoteRecordListPlanBBindingImpl implements by marking the
 * value dirty and scheduling a rebind that shows or hides tvPlanStatus.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemVideoNoteRecordListPlanBBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvPlanStatus;

    @NonNull
    public final TextView tvNote;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final View viewLine;

    /**
     * Holds the last value given to setPlanVisible. Null is allowed, and the implementation reads
     * it as false when it applies visibility.
     */
    @Bindable
    protected Boolean planVisible;

    /**
     * Receives view references the subclass has already resolved, so every field is final and set
     * exactly once.
     */
    protected ItemVideoNoteRecordListPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvPlanStatus, TextView tvNote, TextView tvTime, View viewLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvPlanStatus = tvPlanStatus;
        this.tvNote = tvNote;
        this.tvTime = tvTime;
        this.viewLine = viewLine;
    }

    /**
     * Implementations must store the value and also request a rebind. Storing the field alone
     * leaves tvPlanStatus unchanged until some later binding pass.
     */
    public abstract void setPlanVisible(@Nullable Boolean planVisible);

    @Nullable
    public Boolean getPlanVisible() {
        return planVisible;
    }

    @NonNull
    public static ItemVideoNoteRecordListPlanBBinding inflateView(@NonNull LayoutInflater inflater) {
        // Uses the default binding component and no parent, so the returned root is not attached
        // to any ViewGroup.
        return inflateView(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVideoNoteRecordListPlanBBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates to the four-argument form with the default binding component. The root joins
        // parent only when attachToParent is true.
        return inflateView(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemVideoNoteRecordListPlanBBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemVideoNoteRecordListPlanBBinding)inflateInternal(inflater,
                R.layout.item_video_note_record_list_plan_b, root, attachToRoot,
                component);
    }

    @Deprecated
    @NonNull
    public static ItemVideoNoteRecordListPlanBBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (ItemVideoNoteRecordListPlanBBinding)inflateInternal(inflater,
                R.layout.item_video_note_record_list_plan_b, null, false,
                component);
    }

    @Deprecated
    public static ItemVideoNoteRecordListPlanBBinding bindView(@NonNull View view,
            @Nullable Object component) {
        // Wraps a view already inflated from item_video_note_record_list_plan_b instead of
        // inflating a new one. The cast depends on the view coming from that layout.
        return (ItemVideoNoteRecordListPlanBBinding)bind(component, view, R.layout.item_video_note_record_list_plan_b);
    }

    public static ItemVideoNoteRecordListPlanBBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Entry points for the layout_no_course layout. The subclass does the view mapping, and this class
 * exposes no view fields.
 */
public abstract class LayoutNoCourseBinding extends ViewDataBinding {

protected LayoutNoCourseBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        // _localFieldCount is the number of observable fields the binding tracks; the only
        // subclass shown passes 0.
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Inflates the layout with the default binding component.
     * @param inflater The LayoutInflater object. Cannot be null.
     */
    @NonNull
    public static LayoutNoCourseBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide default component, which may be null if none was set through
        // DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the default binding component.
     * @param inflater The LayoutInflater object. Cannot be null.
     * @param parent The parent to which to add the inflated view hierarchy. Can be null.
     * @param attachToParent True to attach the view hierarchy.
     */
    @NonNull
    public static LayoutNoCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout without a parent.
     * @param inflater The LayoutInflater object. Cannot be null.
     * @param bindingComponent The DataBindingComponent to use.
     */
    @Deprecated
    @NonNull
    public static LayoutNoCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and false, the hierarchy is created detached, so layout params that
        // depend on a parent are not resolved.
        return (LayoutNoCourseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_no_course, null, false, bindingComponent);
    }
    /**
     * Inflates the layout.
     * @param inflater The LayoutInflater object. Cannot be null.
     * @param parent The parent to which to add the inflated view hierarchy. Can be null.
     * @param attachToParent True to attach the view hierarchy.
     * @param bindingComponent The DataBindingComponent to use.
     */
    @Deprecated
    @NonNull
    public static LayoutNoCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // When attachToParent is true, parent must be non-null for the view to be added; the
        // binding is returned either way.
        return (LayoutNoCourseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_no_course, parent, attachToParent, bindingComponent);
    }
    public static LayoutNoCourseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds an existing view hierarchy of this layout.
     * @param view The existing view hierarchy to bind to.
     */
    @Deprecated
    public static LayoutNoCourseBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast holds only for a view hierarchy built from layout_no_course.
        return (LayoutNoCourseBinding)bind(bindingComponent, view, R.layout.layout_no_course);
    }
}

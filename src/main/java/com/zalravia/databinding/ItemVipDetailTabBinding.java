/*
 * Declares the binding for the item_vip_detail_tab layout as three final view references, a
 * RelativeLayout root and two TextViews, with no bindable variables. The static inflateView
 * overloads inflate the layout, and bindView wraps a view that is already inflated. Each path ends
 * in ViewDataBinding's inflateInternal or bind with this layout's id, then casts the result.
 * ItemVipDetailTabBindingImpl supplies the concrete views.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemVipDetailTabBinding extends ViewDataBinding {

    /**
     * Filled from slot 0, which is the layout's root view.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView vipSelectIcon;

    @NonNull
    public final TextView tvVipTabTitle;

    /**
     * Stores the views in the order the subclass passes them. The fields are final, so a binding
     * keeps the same views for its whole lifetime.
     */
    protected ItemVipDetailTabBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, TextView vipSelectIcon, TextView tvVipTabTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.vipSelectIcon = vipSelectIcon;
        this.tvVipTabTitle = tvVipTabTitle;
    }

    @NonNull
    public static ItemVipDetailTabBinding inflateView(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, using the default binding component.
        return inflateView(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVipDetailTabBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with the default component; attachToParent decides whether the root is added
        // to parent.
        return inflateView(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemVipDetailTabBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemVipDetailTabBinding)inflateInternal(inflater,
                R.layout.item_vip_detail_tab, root, attachToRoot,
                component);
    }

    @Deprecated
    @NonNull
    public static ItemVipDetailTabBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attaching, so the caller must add the returned root to a view
        // hierarchy.
        return (ItemVipDetailTabBinding)inflateInternal(inflater,
                R.layout.item_vip_detail_tab, null, false,
                component);
    }

    @Deprecated
    public static ItemVipDetailTabBinding bindView(@NonNull View view,
            @Nullable Object component) {
        // Wraps an existing view from this layout rather than inflating new views.
        return (ItemVipDetailTabBinding)bind(component, view, R.layout.item_vip_detail_tab);
    }

    public static ItemVipDetailTabBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Declares the binding for the item_vip_auto_renew_list layout as ten final view references with
 * no bindable variables, so any content is set on the views directly. The views are a
 * ConstraintLayout root, a RelativeLayout and eight TextViews. Instances come from the static
 * inflateView and bindView overloads, which pass this layout's id to ViewDataBinding and cast the
 * result. ItemVipAutoRenewListBindingImpl supplies the concrete views.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemVipAutoRenewListBinding extends ViewDataBinding {

    /**
     * Filled from slot 0, which is the layout's root view.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RelativeLayout rlPayManageTitle;

    @NonNull
    public final TextView tvCancelPay;

    @NonNull
    public final TextView tvPayManageTitle;

    @NonNull
    public final TextView tvVipDetailContent1;

    @NonNull
    public final TextView tvVipDetailContent2;

    @NonNull
    public final TextView tvVipDetailContent3;

    @NonNull
    public final TextView tvVipDetailTitle1;

    @NonNull
    public final TextView tvVipDetailTitle2;

    @NonNull
    public final TextView tvVipDetailTitle3;

    /**
     * The parameters list all three content views before the three title views. The subclass
     * follows this order, so adding a view means changing both signatures together.
     */
    protected ItemVipAutoRenewListBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, RelativeLayout rlPayManageTitle, TextView tvCancelPay, TextView tvPayManageTitle, TextView tvVipDetailContent1, TextView tvVipDetailContent2, TextView tvVipDetailContent3, TextView tvVipDetailTitle1, TextView tvVipDetailTitle2, TextView tvVipDetailTitle3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.rlPayManageTitle = rlPayManageTitle;
        this.tvCancelPay = tvCancelPay;
        this.tvPayManageTitle = tvPayManageTitle;
        this.tvVipDetailContent1 = tvVipDetailContent1;
        this.tvVipDetailContent2 = tvVipDetailContent2;
        this.tvVipDetailContent3 = tvVipDetailContent3;
        this.tvVipDetailTitle1 = tvVipDetailTitle1;
        this.tvVipDetailTitle2 = tvVipDetailTitle2;
        this.tvVipDetailTitle3 = tvVipDetailTitle3;
    }

    @NonNull
    public static ItemVipAutoRenewListBinding inflateView(@NonNull LayoutInflater inflater) {
        // Inflates the layout unattached, using the default binding component.
        return inflateView(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVipAutoRenewListBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Adds the default component. The root is attached only when attachToParent is true and
        // parent is non-null.
        return inflateView(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemVipAutoRenewListBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Routes through inflateInternal with this layout's id, and the cast relies on that layout
        // producing this binding type.
        return (ItemVipAutoRenewListBinding)inflateInternal(inflater,
                R.layout.item_vip_auto_renew_list, root, attachToRoot,
                component);
    }

    @Deprecated
    @NonNull
    public static ItemVipAutoRenewListBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (ItemVipAutoRenewListBinding)inflateInternal(inflater,
                R.layout.item_vip_auto_renew_list, null, false,
                component);
    }

    @Deprecated
    public static ItemVipAutoRenewListBinding bindView(@NonNull View view,
            @Nullable Object component) {
        // Binds an existing view inflated from this layout; unlike inflateView, it creates no new
        // views.
        return (ItemVipAutoRenewListBinding)bind(component, view, R.layout.item_vip_auto_renew_list);
    }

    public static ItemVipAutoRenewListBinding bindView(@NonNull View view) {
        // Same as the overload above, but with the default binding component.
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Entry points and public view references for layout_scroll_mine. Every field is a view in that
 * layout and is non-null once mapped.
 */
public abstract class LayoutScrollMineBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clBg;
    /**
     * The root of the layout; the subclass fills it from slot 0.
     */
    @NonNull
    public final ConstraintLayout constraintLayout6;
    @NonNull
    public final TextView diamondCount;
    @NonNull
    public final ImageView diamondIcon;
    @NonNull
    public final ImageView ivUserIdentity;
    @NonNull
    public final ImageView ivVipLogo;
    @NonNull
    public final RelativeLayout layoutDiamondCount;
    @NonNull
    public final LinearLayout layoutFunction;
    /**
     * Found by its tag rather than by id, so it is mapped even though no id for it appears in the
     * subclass table.
     */
    @NonNull
    public final LinearLayout llMine;
    @NonNull
    public final RelativeLayout llMineNickName;
    @NonNull
    public final LinearLayout menu;
    @NonNull
    public final RelativeLayout message;
    @NonNull
    public final TextView messageCount;
    @NonNull
    public final TextView mineLoginOrReg;
    @NonNull
    public final TextView mineNickName;
    @NonNull
    public final RelativeLayout mineTopGone;
    @NonNull
    public final ImageView myPhoto;
    @NonNull
    public final RelativeLayout rlAd;
    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View rlAssessLine;
    @NonNull
    public final RelativeLayout rlGoVip;
    /**
     * Typed as plain View, like rlAssessLine, viewCardLine and vipRedDot.
     */
    @NonNull
    public final View rlMineAssess;
    /**
     * The name suggests a layout, but this is an ImageView.
     */
    @NonNull
    public final ImageView rlSignIn;
    @NonNull
    public final ImageView setting;
    @NonNull
    public final TextView tvAdName;
    @NonNull
    public final TextView tvVipForward;
    @NonNull
    public final TextView tvVipStatus;
    @NonNull
    public final View viewCardLine;
    @NonNull
    public final TextView vipCardText;
    @NonNull
    public final View vipRedDot;

/**
 * The parameter order is alphabetical by field name. The subclass passes 29 views, one per slot,
 * in this exact order. Inserting a field means updating both sides together.
 */
protected LayoutScrollMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout clBg,
        ConstraintLayout constraintLayout6,
        TextView diamondCount,
        ImageView diamondIcon,
        ImageView ivUserIdentity,
        ImageView ivVipLogo,
        RelativeLayout layoutDiamondCount,
        LinearLayout layoutFunction,
        LinearLayout llMine,
        RelativeLayout llMineNickName,
        LinearLayout menu,
        RelativeLayout message,
        TextView messageCount,
        TextView mineLoginOrReg,
        TextView mineNickName,
        RelativeLayout mineTopGone,
        ImageView myPhoto,
        RelativeLayout rlAd,
        View rlAssessLine,
        RelativeLayout rlGoVip,
        View rlMineAssess,
        ImageView rlSignIn,
        ImageView setting,
        TextView tvAdName,
        TextView tvVipForward,
        TextView tvVipStatus,
        View viewCardLine,
        TextView vipCardText,
        View vipRedDot) {
        // _localFieldCount counts the observable fields tracked; the Impl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.clBg = clBg;
        this.constraintLayout6 = constraintLayout6;
        this.diamondCount = diamondCount;
        this.diamondIcon = diamondIcon;
        this.ivUserIdentity = ivUserIdentity;
        this.ivVipLogo = ivVipLogo;
        this.layoutDiamondCount = layoutDiamondCount;
        this.layoutFunction = layoutFunction;
        this.llMine = llMine;
        this.llMineNickName = llMineNickName;
        this.menu = menu;
        this.message = message;
        this.messageCount = messageCount;
        this.mineLoginOrReg = mineLoginOrReg;
        this.mineNickName = mineNickName;
        this.mineTopGone = mineTopGone;
        this.myPhoto = myPhoto;
        this.rlAd = rlAd;
        this.rlAssessLine = rlAssessLine;
        this.rlGoVip = rlGoVip;
        this.rlMineAssess = rlMineAssess;
        this.rlSignIn = rlSignIn;
        this.setting = setting;
        this.tvAdName = tvAdName;
        this.tvVipForward = tvVipForward;
        this.tvVipStatus = tvVipStatus;
        this.viewCardLine = viewCardLine;
        this.vipCardText = vipCardText;
        this.vipRedDot = vipRedDot;
    }

    /**
     * Inflates the layout with the default binding component.
     * @param inflater The LayoutInflater object. Cannot be null.
     */
    @NonNull
    public static LayoutScrollMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the default binding component.
     * @param inflater The LayoutInflater object. Cannot be null.
     * @param parent The parent to which to add the inflated view hierarchy. Can be null.
     * @param attachToParent True to attach the view hierarchy.
     */
    @NonNull
    public static LayoutScrollMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The default component is resolved each call.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout without a parent.
     * @param inflater The LayoutInflater object. Cannot be null.
     * @param bindingComponent The DataBindingComponent to use.
     */
    @Deprecated
    @NonNull
    public static LayoutScrollMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The hierarchy is built detached: it has no parent and is not attached.
        return (LayoutScrollMineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_scroll_mine, null, false, bindingComponent);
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
    public static LayoutScrollMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // If attachToParent is true, parent receives the inflated hierarchy immediately.
        return (LayoutScrollMineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_scroll_mine, parent, attachToParent, bindingComponent);
    }
    public static LayoutScrollMineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds an existing view hierarchy of this layout.
     * @param view The existing view hierarchy to bind to.
     */
    @Deprecated
    public static LayoutScrollMineBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast is valid only for a view built from layout_scroll_mine.
        return (LayoutScrollMineBinding)bind(bindingComponent, view, R.layout.layout_scroll_mine);
    }
}

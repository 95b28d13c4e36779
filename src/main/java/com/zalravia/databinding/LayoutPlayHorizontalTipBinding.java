package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Entry points and public view references for layout_play_horizontal_tip. Each field is a view
 * with an id in the layout, so all of them are non-null once mapped.
 */
public abstract class LayoutPlayHorizontalTipBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout bottomBac;
    @NonNull
    public final RelativeLayout bottomTip;
    @NonNull
    public final ImageView ivClose;
    /**
     * The root view of the layout, exposed like any other child.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView tvRecommendedThatYouTry;
    @NonNull
    public final TextView tvTipContent;
    @NonNull
    public final TextView tvTipFeedback;
    @NonNull
    public final TextView tvVideoTipTitle;

    /**
     * The parameter order is alphabetical by field name, not the order the views appear in the
     * layout. The subclass must pass each slot in the matching position.
     */
    protected LayoutPlayHorizontalTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout bottomBac,
        RelativeLayout bottomTip,
        ImageView ivClose,
        RelativeLayout rootLayout,
        TextView tvRecommendedThatYouTry,
        TextView tvTipContent,
        TextView tvTipFeedback,
        TextView tvVideoTipTitle) {
        // _localFieldCount counts the observable fields tracked; the Impl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBac = bottomBac;
        this.bottomTip = bottomTip;
        this.ivClose = ivClose;
        this.rootLayout = rootLayout;
        this.tvRecommendedThatYouTry = tvRecommendedThatYouTry;
        this.tvTipContent = tvTipContent;
        this.tvTipFeedback = tvTipFeedback;
        this.tvVideoTipTitle = tvVideoTipTitle;
    }

    /**
     * Inflates the layout with the default binding component.
     * @param inflater The LayoutInflater object. Cannot be null.
     */
    @NonNull
    public static LayoutPlayHorizontalTipBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls through to the deprecated overload with the default component, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the default binding component.
     * @param inflater The LayoutInflater object. Cannot be null.
     * @param parent The parent to which to add the inflated view hierarchy. Can be null.
     * @param attachToParent True to attach the view hierarchy.
     */
    @NonNull
    public static LayoutPlayHorizontalTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The default component is resolved on each call, not cached here.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout without a parent.
     * @param inflater The LayoutInflater object. Cannot be null.
     * @param bindingComponent The DataBindingComponent to use.
     */
    @Deprecated
    @NonNull
    public static LayoutPlayHorizontalTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The hierarchy is built detached, without a parent and without attaching.
        return (LayoutPlayHorizontalTipBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_play_horizontal_tip, null, false, bindingComponent);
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
    public static LayoutPlayHorizontalTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // Both the detached and the attached paths go through inflateInternal with the same layout
        // id.
        return (LayoutPlayHorizontalTipBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_play_horizontal_tip, parent, attachToParent, bindingComponent);
    }
    public static LayoutPlayHorizontalTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds an existing view hierarchy of this layout.
     * @param view The existing view hierarchy to bind to.
     */
    @Deprecated
    public static LayoutPlayHorizontalTipBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast is valid only for a view inflated from layout_play_horizontal_tip.
        return (LayoutPlayHorizontalTipBinding)bind(bindingComponent, view, R.layout.layout_play_horizontal_tip);
    }
}

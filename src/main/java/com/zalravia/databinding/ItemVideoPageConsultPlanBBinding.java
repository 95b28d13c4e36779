/*
 * Declares the binding for the item_video_page_consult_plan_b layout, with five view references
 * and three nullable Boolean flags that decide whether the title, subtitle and image are shown.
 * Each flag has a getter that returns the stored field and an abstract setter.
 * ItemVideoPageConsultPlanBBindingImpl overrides each setter to record a dirty bit and request a
 * rebind. The static inflateView and bindView overloads either inflate the layout or wrap an
 * existing view, passing this layout's id to ViewDataBinding and casting the result.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemVideoPageConsultPlanBBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    /**
     * The implementation uses this as the visibility of ivImage. Null counts as false and hides
     * the image.
     */
    @Bindable
    protected Boolean imageVisible;

    @NonNull
    public final TextView tvSubtitle;

    /**
     * Controls tvSubtitle. It stays null until setSubtitleVisible is called, so the first rebind
     * hides the subtitle.
     */
    @Bindable
    protected Boolean subtitleVisible;

    /**
     * Controls tvTitle under the same rule, where null means hidden.
     */
    @Bindable
    protected Boolean titleVisible;

    /**
     * Stores the views in the order they are given; the subclass decides which mapped slot feeds
     * each parameter.
     */
    protected ItemVideoPageConsultPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle, ImageView ivImage, ImageView ivIcon, TextView tvName, TextView tvSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
        this.ivImage = ivImage;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.tvSubtitle = tvSubtitle;
    }

    /**
     * Overrides must store the value, flag it as dirty and request a rebind so that tvTitle
     * follows it.
     */
    public abstract void setTitleVisible(@Nullable Boolean titleVisible);

    @Nullable
    public Boolean getTitleVisible() {
        return titleVisible;
    }

    public abstract void setImageVisible(@Nullable Boolean imageVisible);

    @Nullable
    public Boolean getImageVisible() {
        return imageVisible;
    }

    public abstract void setSubtitleVisible(@Nullable Boolean subtitleVisible);

    @Nullable
    public Boolean getSubtitleVisible() {
        return subtitleVisible;
    }

    @NonNull
    public static ItemVideoPageConsultPlanBBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateView(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVideoPageConsultPlanBBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with the default binding component. The inflated root is added to parent only
        // when attachToParent is true.
        return inflateView(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemVideoPageConsultPlanBBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemVideoPageConsultPlanBBinding)inflateInternal(inflater,
                R.layout.item_video_page_consult_plan_b, root, attachToRoot,
                component);
    }

    @Deprecated
    @NonNull
    public static ItemVideoPageConsultPlanBBinding inflateView(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, which leaves placement to the caller.
        return (ItemVideoPageConsultPlanBBinding)inflateInternal(inflater,
                R.layout.item_video_page_consult_plan_b, null, false,
                component);
    }

    @Deprecated
    public static ItemVideoPageConsultPlanBBinding bindView(@NonNull View view,
            @Nullable Object component) {
        // Wraps a view already inflated from this layout instead of creating new views.
        return (ItemVideoPageConsultPlanBBinding)bind(component, view, R.layout.item_video_page_consult_plan_b);
    }

    public static ItemVideoPageConsultPlanBBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }
}

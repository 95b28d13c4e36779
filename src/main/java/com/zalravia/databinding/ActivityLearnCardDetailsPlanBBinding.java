/*
 * Declares the binding type for activity_learn_card_details_plan_b: public final references to its
 * views, a nested binding for the card guide, and four bindable Boolean flags. Subclasses supply
 * the flag setters and decide which views the flags affect. The getters just return the stored
 * fields. The static inflate and bind overloads without a component argument forward to overloads
 * that take DataBindingUtil.getDefaultComponent(). Those then create or attach the binding through
 * ViewDataBinding with this layout's resource ID.
 */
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.zalravia.R;

public abstract class ActivityLearnCardDetailsPlanBBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivListen;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout bottomLayout;
    /**
     * A binding object for an included layout rather than a View. Its own views are reached
     * through it.
     */
    @NonNull
    public final LayoutCardGuideBinding cardGuide;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final View leftLine;
    @NonNull
    public final View centerLine;
    @NonNull
    public final LinearLayout layoutPractice;
    @NonNull
    public final LottieAnimationView lottiePlaying;
    @NonNull
    public final RelativeLayout emptyLayout;
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final ViewPager2 pager;

    /**
     * Written only through the subclass setters. Each starts as null until its setter runs.
     */
    @Bindable
    protected Boolean firstFlag;
    @Bindable
    protected Boolean secondFlag;
    @Bindable
    protected Boolean thirdFlag;
    @Bindable
    protected Boolean fourthFlag;

    /**
     * Only stores the references it receives. The argument order must match the order subclasses
     * pass their mapped views in.
     */
    protected ActivityLearnCardDetailsPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivListen, LinearLayout contentLayout, LinearLayout bottomLayout, LayoutCardGuideBinding cardGuide, RelativeLayout topLayout, View leftLine, View centerLine, LinearLayout layoutPractice, LottieAnimationView lottiePlaying, RelativeLayout emptyLayout, TextView tvBack, TextView subtitleText, TextView valueText, TextView footerText, ViewPager2 pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivListen = ivListen;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.cardGuide = cardGuide;
        this.topLayout = topLayout;
        this.leftLine = leftLine;
        this.centerLine = centerLine;
        this.layoutPractice = layoutPractice;
        this.lottiePlaying = lottiePlaying;
        this.emptyLayout = emptyLayout;
        this.tvBack = tvBack;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.footerText = footerText;
        this.pager = pager;
    }

    /**
     * Each setter is expected to store into its matching protected field, since the getters below
     * read those fields directly.
     */
    public abstract void setFirstFlag(@Nullable Boolean Todo);
    public abstract void setSecondFlag(@Nullable Boolean colorNormal);
    public abstract void setThirdFlag(@Nullable Boolean colorActive);
    public abstract void setFourthFlag(@Nullable Boolean isBackPopLayout);

    @Nullable
    public Boolean getFirstFlag() {
        return firstFlag;
    }

    @Nullable
    public Boolean getSecondFlag() {
        return secondFlag;
    }

    @Nullable
    public Boolean getThirdFlag() {
        return thirdFlag;
    }

    @Nullable
    public Boolean getFourthFlag() {
        return fourthFlag;
    }

    @NonNull
    public static ActivityLearnCardDetailsPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     *
     * This method receives DataBindingComponent instead of LayoutBindingComponent.
     * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
     *              DataBindingComponent)}
     */
    @Deprecated
    @NonNull
    public static ActivityLearnCardDetailsPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                        @Nullable Object bindingComponent) {
        // The cast assumes the binding created for this layout resource is of this type. Otherwise
        // it throws ClassCastException.
        return (ActivityLearnCardDetailsPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_learn_card_details_plan_b, root, attachToRoot,
                bindingComponent);
    }
    @NonNull
    public static ActivityLearnCardDetailsPlanBBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     *
     * This method receives DataBindingComponent instead of LayoutBindingComponent.
     * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, DataBindingComponent)}
     */
    @Deprecated
    @NonNull
    public static ActivityLearnCardDetailsPlanBBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the returned root view is detached. Its own
        // layout parameters are not resolved against any parent.
        return (ActivityLearnCardDetailsPlanBBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_learn_card_details_plan_b,
                null, false, bindingComponent);
    }
    /**
     * For a view that is already inflated from this layout, rather than inflating a new one.
     */
    public static ActivityLearnCardDetailsPlanBBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     *
     * This method receives DataBindingComponent instead of LayoutBindingComponent.
     * @deprecated use {@link DataBindingUtil#bind(View, DataBindingComponent)}
     */
    @Deprecated
    public static ActivityLearnCardDetailsPlanBBinding bind(@NonNull View view,
                                                     @Nullable Object bindingComponent) {
        // The layout ID tells the binder which binding class to create for this view. The cast to
        // this type follows the same rule as inflate.
        return (ActivityLearnCardDetailsPlanBBinding)bind(bindingComponent, view, R.layout.activity_learn_card_details_plan_b);
    }
}

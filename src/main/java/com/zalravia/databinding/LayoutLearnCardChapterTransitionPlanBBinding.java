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
 * Holds the root of layout_learn_card_chapter_transition_plan_b, shown between two chapters of
 * cards.
 */
public abstract class LayoutLearnCardChapterTransitionPlanBBinding extends ViewDataBinding {
  protected LayoutLearnCardChapterTransitionPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutLearnCardChapterTransitionPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutLearnCardChapterTransitionPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLearnCardChapterTransitionPlanBBinding>inflateInternal(inflater, R.layout.layout_learn_card_chapter_transition_plan_b, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLearnCardChapterTransitionPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutLearnCardChapterTransitionPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutLearnCardChapterTransitionPlanBBinding>inflateInternal(inflater, R.layout.layout_learn_card_chapter_transition_plan_b, null, false, component);
  }

  public static LayoutLearnCardChapterTransitionPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutLearnCardChapterTransitionPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutLearnCardChapterTransitionPlanBBinding)bind(component, view, R.layout.layout_learn_card_chapter_transition_plan_b);
  }
}

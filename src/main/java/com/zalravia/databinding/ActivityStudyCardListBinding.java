/*
 * Declares the typed binding for the study card list screen. It holds three public view references
 * (the included empty-view binding, the list and the title bar) and a nullable visible flag, plus
 * static factories that inflate or bind the activity_study_card_list layout. Every inflate
 * overload ends in ViewDataBinding.inflateInternal and every bind overload in the base bind, with
 * DataBindingUtil's default component passed when the caller gives none. The concrete subclass
 * fills the fields and turns visible into a view state.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ActivityStudyCardListBinding extends ViewDataBinding {
  @NonNull
  public final EmptyViewFailBinding emptyViewFail;

  @NonNull
  public final ListView listView;

  @NonNull
  public final View titleBar;

  /**
   * Written only through setVisible in the subclass and null until then; the subclass reads null
   * through safeUnbox as false.
   */
  @Bindable
  protected Boolean visible;

  /**
   * Subclasses pass views already extracted from the inflated hierarchy; the fields are final, so
   * they stay fixed for the binding's life.
   */
  protected ActivityStudyCardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmptyViewFailBinding emptyViewFail, ListView listView, View titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyViewFail = emptyViewFail;
    this.listView = listView;
    this.titleBar = titleBar;
  }

  /**
   * Implementations store the value and schedule a rebind rather than touching views at once.
   */
  public abstract void setVisible(@Nullable Boolean visible);

  @Nullable
  public Boolean getVisible() {
    return visible;
  }

  @NonNull
  public static ActivityStudyCardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   *
   * @deprecated use {@link #inflate(LayoutInflater)} for
   *     ViewDataBinding subclasses.
   */
  @Deprecated
  @NonNull
  public static ActivityStudyCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and attachToRoot is false, so the inflated tree comes back detached and the
    // caller must add getRoot() to a parent itself.
    return ViewDataBinding.<ActivityStudyCardListBinding>inflateInternal(inflater, R.layout.activity_study_card_list, null, false, component);
  }

  @NonNull
  public static ActivityStudyCardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   *
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for
   *     ViewDataBinding subclasses.
   */
  @Deprecated
  @NonNull
  public static ActivityStudyCardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStudyCardListBinding>inflateInternal(inflater, R.layout.activity_study_card_list, root, attachToRoot, component);
  }

  public static ActivityStudyCardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   *
   * @deprecated use {@link #bind(View)} for
   *     ViewDataBinding subclasses.
   */
  @Deprecated
  public static ActivityStudyCardListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_study_card_list, since that layout id
    // is what the base bind uses to choose the binding class.
    return (ActivityStudyCardListBinding)bind(component, view, R.layout.activity_study_card_list);
  }
}

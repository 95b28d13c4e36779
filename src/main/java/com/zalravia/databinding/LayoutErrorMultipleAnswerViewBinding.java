package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

/**
 * Holds the views of layout_error_multiple_answer_view, the list of selectable answers.
 */
public abstract class LayoutErrorMultipleAnswerViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView selectRecyclerView;

  protected LayoutErrorMultipleAnswerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView selectRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectRecyclerView = selectRecyclerView;
  }

  @NonNull
  public static LayoutErrorMultipleAnswerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutErrorMultipleAnswerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutErrorMultipleAnswerViewBinding>inflateInternal(inflater, R.layout.layout_error_multiple_answer_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutErrorMultipleAnswerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutErrorMultipleAnswerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutErrorMultipleAnswerViewBinding>inflateInternal(inflater, R.layout.layout_error_multiple_answer_view, null, false, component);
  }

  public static LayoutErrorMultipleAnswerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutErrorMultipleAnswerViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutErrorMultipleAnswerViewBinding)bind(component, view, R.layout.layout_error_multiple_answer_view);
  }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

/**
 * Holds the views of layout_study_progress, one study summary block. showDetail shows its
 * accuracy, question count and time.
 */
public abstract class LayoutStudyProgressBinding extends ViewDataBinding {
  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView selectDataText;

  @NonNull
  public final TextView thirdLabel;

  @Bindable
  protected Boolean mShowDetail;

  protected LayoutStudyProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fifthLabel,
      TextView firstLabel,
      TextView selectDataText,
      TextView thirdLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fifthLabel = fifthLabel;
    this.firstLabel = firstLabel;
    this.selectDataText = selectDataText;
    this.thirdLabel = thirdLabel;
  }

  public abstract void setShowDetail(@Nullable Boolean showDetail);

  @Nullable
  public Boolean getShowDetail() {
    return mShowDetail;
  }

  @NonNull
  public static LayoutStudyProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutStudyProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStudyProgressBinding>inflateInternal(inflater, R.layout.layout_study_progress, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStudyProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutStudyProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutStudyProgressBinding>inflateInternal(inflater, R.layout.layout_study_progress, null, false, component);
  }

  public static LayoutStudyProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutStudyProgressBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStudyProgressBinding)bind(component, view, R.layout.layout_study_progress);
  }
}

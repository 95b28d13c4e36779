package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

/**
 * Holds the views of fragment_home_paper_practice. showContent, showEmpty and showError pick which
 * of the list, the empty text and the error view is shown.
 */
public abstract class FragmentHomePaperPracticeBinding extends ViewDataBinding {
  @NonNull
  public final LayoutHomeLoadErrorBinding errorLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected Boolean mShowContent;

  @Bindable
  protected Boolean mShowEmpty;

  @Bindable
  protected Boolean mShowError;

  protected FragmentHomePaperPracticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutHomeLoadErrorBinding errorLayout,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorLayout = errorLayout;
    this.recyclerView = recyclerView;
  }

  public abstract void setShowContent(@Nullable Boolean showContent);

  @Nullable
  public Boolean getShowContent() {
    return mShowContent;
  }

  public abstract void setShowEmpty(@Nullable Boolean showEmpty);

  @Nullable
  public Boolean getShowEmpty() {
    return mShowEmpty;
  }

  public abstract void setShowError(@Nullable Boolean showError);

  @Nullable
  public Boolean getShowError() {
    return mShowError;
  }

  @NonNull
  public static FragmentHomePaperPracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentHomePaperPracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomePaperPracticeBinding>inflateInternal(inflater, R.layout.fragment_home_paper_practice, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomePaperPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentHomePaperPracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomePaperPracticeBinding>inflateInternal(inflater, R.layout.fragment_home_paper_practice, null, false, component);
  }

  public static FragmentHomePaperPracticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentHomePaperPracticeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomePaperPracticeBinding)bind(component, view, R.layout.fragment_home_paper_practice);
  }
}

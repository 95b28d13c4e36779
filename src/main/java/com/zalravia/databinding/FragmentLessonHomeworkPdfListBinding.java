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
import com.zalravia.lessonlist.lessonlist.view.YQUserTryCountView;

/**
 * Holds the views of fragment_lesson_homework_pdf_list: the free try bar and the homework list,
 * shown once isShow is set.
 */
public abstract class FragmentLessonHomeworkPdfListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final YQUserTryCountView userTryCountView;

  @Bindable
  protected Boolean mIsShow;

  protected FragmentLessonHomeworkPdfListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView,
      YQUserTryCountView userTryCountView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.userTryCountView = userTryCountView;
  }

  public abstract void setIsShow(@Nullable Boolean isShow);

  @Nullable
  public Boolean getIsShow() {
    return mIsShow;
  }

  @NonNull
  public static FragmentLessonHomeworkPdfListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentLessonHomeworkPdfListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonHomeworkPdfListBinding>inflateInternal(inflater, R.layout.fragment_lesson_homework_pdf_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLessonHomeworkPdfListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentLessonHomeworkPdfListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonHomeworkPdfListBinding>inflateInternal(inflater, R.layout.fragment_lesson_homework_pdf_list, null, false, component);
  }

  public static FragmentLessonHomeworkPdfListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentLessonHomeworkPdfListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLessonHomeworkPdfListBinding)bind(component, view, R.layout.fragment_lesson_homework_pdf_list);
  }
}

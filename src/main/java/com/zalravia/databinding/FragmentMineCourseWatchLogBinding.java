package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalravia.R;

/**
 * Holds the views of fragment_mine_course_watch_log: the watch log list inside its refresh layout.
 */
public abstract class FragmentMineCourseWatchLogBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView lessonList;

  @NonNull
  public final SmartRefreshLayout refreshView;

  protected FragmentMineCourseWatchLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView lessonList,
      SmartRefreshLayout refreshView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lessonList = lessonList;
    this.refreshView = refreshView;
  }

  @NonNull
  public static FragmentMineCourseWatchLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentMineCourseWatchLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMineCourseWatchLogBinding>inflateInternal(inflater, R.layout.fragment_mine_course_watch_log, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineCourseWatchLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentMineCourseWatchLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMineCourseWatchLogBinding>inflateInternal(inflater, R.layout.fragment_mine_course_watch_log, null, false, component);
  }

  public static FragmentMineCourseWatchLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentMineCourseWatchLogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMineCourseWatchLogBinding)bind(component, view, R.layout.fragment_mine_course_watch_log);
  }
}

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
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.view.PinnedHeaderExpandableListView;
import com.zalravia.base.view.YQBaseRecyclerView;

/**
 * Holds the views of fragment_lesson_list. The show flags pick the grouped or the flat lesson list
 * and the optional tip, folder tabs and homework button.
 */
public abstract class FragmentLessonListBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView folderTabRecyclerView;

  @NonNull
  public final TextView homeworkAndPdfButton;

  @NonNull
  public final PinnedHeaderExpandableListView lessonExpandableList;

  @NonNull
  public final YQBaseRecyclerView lessonRecyclerView;

  @NonNull
  public final TextView tryTipText;

  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected Boolean mShowExpandableList;

  @Bindable
  protected Boolean mShowFolderTabs;

  @Bindable
  protected Boolean mShowHomeworkAndPdf;

  @Bindable
  protected Boolean mShowRecyclerList;

  @Bindable
  protected Boolean mShowTryTip;

  protected FragmentLessonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyView,
      RecyclerView folderTabRecyclerView,
      TextView homeworkAndPdfButton,
      PinnedHeaderExpandableListView lessonExpandableList,
      YQBaseRecyclerView lessonRecyclerView,
      TextView tryTipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.folderTabRecyclerView = folderTabRecyclerView;
    this.homeworkAndPdfButton = homeworkAndPdfButton;
    this.lessonExpandableList = lessonExpandableList;
    this.lessonRecyclerView = lessonRecyclerView;
    this.tryTipText = tryTipText;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  public abstract void setShowExpandableList(@Nullable Boolean showExpandableList);

  @Nullable
  public Boolean getShowExpandableList() {
    return mShowExpandableList;
  }

  public abstract void setShowFolderTabs(@Nullable Boolean showFolderTabs);

  @Nullable
  public Boolean getShowFolderTabs() {
    return mShowFolderTabs;
  }

  public abstract void setShowHomeworkAndPdf(@Nullable Boolean showHomeworkAndPdf);

  @Nullable
  public Boolean getShowHomeworkAndPdf() {
    return mShowHomeworkAndPdf;
  }

  public abstract void setShowRecyclerList(@Nullable Boolean showRecyclerList);

  @Nullable
  public Boolean getShowRecyclerList() {
    return mShowRecyclerList;
  }

  public abstract void setShowTryTip(@Nullable Boolean showTryTip);

  @Nullable
  public Boolean getShowTryTip() {
    return mShowTryTip;
  }

  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonListBinding>inflateInternal(inflater, R.layout.fragment_lesson_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonListBinding>inflateInternal(inflater, R.layout.fragment_lesson_list, null, false, component);
  }

  public static FragmentLessonListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentLessonListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLessonListBinding)bind(component, view, R.layout.fragment_lesson_list);
  }
}

package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

/**
 * Holds the views of fragment_homework. Each show flag decides whether its part (tabs, folders,
 * list, finished and empty notices) is shown.
 */
public abstract class FragmentHomeworkBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbHomeworkFinish;

  @NonNull
  public final RadioButton rbHomeworkToDo;

  @NonNull
  public final RadioGroup rgHomework;

  @NonNull
  public final RecyclerView rvFolderGroup;

  @NonNull
  public final RecyclerView rvHomeworkList;

  @NonNull
  public final TextView tvFinishAll;

  @Bindable
  protected Boolean mShowAllFinished;

  @Bindable
  protected Boolean mShowEmpty;

  @Bindable
  protected Boolean mShowFolderGroup;

  @Bindable
  protected Boolean mShowList;

  @Bindable
  protected Boolean mShowNoFinished;

  @Bindable
  protected Boolean mShowRadioTabs;

  protected FragmentHomeworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbHomeworkFinish,
      RadioButton rbHomeworkToDo,
      RadioGroup rgHomework,
      RecyclerView rvFolderGroup,
      RecyclerView rvHomeworkList,
      TextView tvFinishAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbHomeworkFinish = rbHomeworkFinish;
    this.rbHomeworkToDo = rbHomeworkToDo;
    this.rgHomework = rgHomework;
    this.rvFolderGroup = rvFolderGroup;
    this.rvHomeworkList = rvHomeworkList;
    this.tvFinishAll = tvFinishAll;
  }

  public abstract void setShowAllFinished(@Nullable Boolean showAllFinished);

  @Nullable
  public Boolean getShowAllFinished() {
    return mShowAllFinished;
  }

  public abstract void setShowEmpty(@Nullable Boolean showEmpty);

  @Nullable
  public Boolean getShowEmpty() {
    return mShowEmpty;
  }

  public abstract void setShowFolderGroup(@Nullable Boolean showFolderGroup);

  @Nullable
  public Boolean getShowFolderGroup() {
    return mShowFolderGroup;
  }

  public abstract void setShowList(@Nullable Boolean showList);

  @Nullable
  public Boolean getShowList() {
    return mShowList;
  }

  public abstract void setShowNoFinished(@Nullable Boolean showNoFinished);

  @Nullable
  public Boolean getShowNoFinished() {
    return mShowNoFinished;
  }

  public abstract void setShowRadioTabs(@Nullable Boolean showRadioTabs);

  @Nullable
  public Boolean getShowRadioTabs() {
    return mShowRadioTabs;
  }

  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkBinding>inflateInternal(inflater, R.layout.fragment_homework, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkBinding>inflateInternal(inflater, R.layout.fragment_homework, null, false, component);
  }

  public static FragmentHomeworkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentHomeworkBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomeworkBinding)bind(component, view, R.layout.fragment_homework);
  }
}

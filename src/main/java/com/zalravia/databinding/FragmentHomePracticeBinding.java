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

/**
 * Holds the views of fragment_home_practice. subjectiveMode shows the subjective progress and list
 * instead of the objective ones.
 */
public abstract class FragmentHomePracticeBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView objectivePracticeList;

  @NonNull
  public final TextView objectiveProgress;

  @NonNull
  public final TextView questionTypeSwitch;

  @NonNull
  public final TextView randomExercise;

  @NonNull
  public final TextView randomExerciseAlt;

  @NonNull
  public final RecyclerView subjectivePracticeList;

  @NonNull
  public final TextView subjectiveProgress;

  @Bindable
  protected Boolean mSubjectiveMode;

  protected FragmentHomePracticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView objectivePracticeList,
      TextView objectiveProgress,
      TextView questionTypeSwitch,
      TextView randomExercise,
      TextView randomExerciseAlt,
      RecyclerView subjectivePracticeList,
      TextView subjectiveProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.objectivePracticeList = objectivePracticeList;
    this.objectiveProgress = objectiveProgress;
    this.questionTypeSwitch = questionTypeSwitch;
    this.randomExercise = randomExercise;
    this.randomExerciseAlt = randomExerciseAlt;
    this.subjectivePracticeList = subjectivePracticeList;
    this.subjectiveProgress = subjectiveProgress;
  }

  public abstract void setSubjectiveMode(@Nullable Boolean subjectiveMode);

  @Nullable
  public Boolean getSubjectiveMode() {
    return mSubjectiveMode;
  }

  @NonNull
  public static FragmentHomePracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentHomePracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomePracticeBinding>inflateInternal(inflater, R.layout.fragment_home_practice, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomePracticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentHomePracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomePracticeBinding>inflateInternal(inflater, R.layout.fragment_home_practice, null, false, component);
  }

  public static FragmentHomePracticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentHomePracticeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomePracticeBinding)bind(component, view, R.layout.fragment_home_practice);
  }
}

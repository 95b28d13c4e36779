package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

/**
 * Holds the views of fragment_home_challenge: the challenge progress, the log entry and the
 * chapter list.
 */
public abstract class FragmentHomeChallengeBinding extends ViewDataBinding {
  @NonNull
  public final TextView logButton;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final RecyclerView recyclerView;

  protected FragmentHomeChallengeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView logButton,
      TextView progressText,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logButton = logButton;
    this.progressText = progressText;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentHomeChallengeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static FragmentHomeChallengeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeChallengeBinding>inflateInternal(inflater, R.layout.fragment_home_challenge, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeChallengeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeChallengeBinding>inflateInternal(inflater, R.layout.fragment_home_challenge, null, false, component);
  }

  public static FragmentHomeChallengeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentHomeChallengeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomeChallengeBinding)bind(component, view, R.layout.fragment_home_challenge);
  }
}

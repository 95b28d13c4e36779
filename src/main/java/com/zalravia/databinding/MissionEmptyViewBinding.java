/*
 * Binds the three views of mission_empty_view: a LinearLayout root holding an empty-message text
 * and an add-map text. The static methods inflate that layout or bind an existing view, and each
 * short form delegates with DataBindingUtil's default component. The protected constructor, called
 * by a subclass, fixes the three fields.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class MissionEmptyViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView addMapText;

  /**
   * Arguments arrive in the order rootLayout, emptyText, addMapText, and the subclass must pass
   * them in that order. Both texts share a type, so the compiler would not catch a swap.
   */
  protected MissionEmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView emptyText, TextView addMapText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.emptyText = emptyText;
    this.addMapText = addMapText;
  }

  @NonNull
  public static MissionEmptyViewBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissionEmptyViewBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent and attach false, so the caller must attach the
    // returned root.
    return ViewDataBinding.<MissionEmptyViewBinding>inflateInternal(inflater, R.layout.mission_empty_view, null, false, component);
  }

  @NonNull
  public static MissionEmptyViewBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissionEmptyViewBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MissionEmptyViewBinding>inflateInternal(inflater, R.layout.mission_empty_view, root, attachToRoot, component);
  }

  public static MissionEmptyViewBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MissionEmptyViewBinding bindView(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view came from mission_empty_view.
    return (MissionEmptyViewBinding)bind(component, view, R.layout.mission_empty_view);
  }
}

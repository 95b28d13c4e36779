package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the views of layout_card_guide, the swipe guide over the learning cards.
 */
public abstract class LayoutCardGuideBinding extends ViewDataBinding {
  @NonNull
  public final GifImageView ivGuide;

  @NonNull
  public final RelativeLayout layoutGuide;

  @NonNull
  public final TextView tvIKnow;

  protected LayoutCardGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GifImageView ivGuide,
      RelativeLayout layoutGuide,
      TextView tvIKnow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivGuide = ivGuide;
    this.layoutGuide = layoutGuide;
    this.tvIKnow = tvIKnow;
  }

  @NonNull
  public static LayoutCardGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static LayoutCardGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCardGuideBinding>inflateInternal(inflater, R.layout.layout_card_guide, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCardGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static LayoutCardGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutCardGuideBinding>inflateInternal(inflater, R.layout.layout_card_guide, null, false, component);
  }

  public static LayoutCardGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static LayoutCardGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutCardGuideBinding)bind(component, view, R.layout.layout_card_guide);
  }
}

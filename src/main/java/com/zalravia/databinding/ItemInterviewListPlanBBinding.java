package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;
import com.zalravia.base.view.YQNoPaddingTextView;
import com.zalravia.base.view.YQProcessView;
import com.zalravia.logicprocessor.model.mission.YQMap;

/**
 * Holds the views of item_interview_list_plan_b, one interview map row: its name from mapVo, the
 * new, expired and bought marks and the study progress.
 */
public abstract class ItemInterviewListPlanBBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final YQNoPaddingTextView llTitle;

  @NonNull
  public final YQProcessView progressBar;

  @NonNull
  public final LinearLayout progressWrapper;

  @NonNull
  public final LinearLayout studyProgressGroup;

  @NonNull
  public final TextView tvInclude;

  @NonNull
  public final TextView tvPercent;

  @Bindable
  protected Boolean mIsAbTest;

  @Bindable
  protected Boolean mIsLastUnpay;

  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected Boolean mIsShowBought;

  @Bindable
  protected Boolean mIsShowExpire;

  @Bindable
  protected YQMap mMapVo;

  protected ItemInterviewListPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description,
      YQNoPaddingTextView llTitle,
      YQProcessView progressBar,
      LinearLayout progressWrapper,
      LinearLayout studyProgressGroup,
      TextView tvInclude,
      TextView tvPercent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.llTitle = llTitle;
    this.progressBar = progressBar;
    this.progressWrapper = progressWrapper;
    this.studyProgressGroup = studyProgressGroup;
    this.tvInclude = tvInclude;
    this.tvPercent = tvPercent;
  }

  public abstract void setIsAbTest(@Nullable Boolean isAbTest);

  @Nullable
  public Boolean getIsAbTest() {
    return mIsAbTest;
  }

  public abstract void setIsLastUnpay(@Nullable Boolean isLastUnpay);

  @Nullable
  public Boolean getIsLastUnpay() {
    return mIsLastUnpay;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  public abstract void setIsShowBought(@Nullable Boolean isShowBought);

  @Nullable
  public Boolean getIsShowBought() {
    return mIsShowBought;
  }

  public abstract void setIsShowExpire(@Nullable Boolean isShowExpire);

  @Nullable
  public Boolean getIsShowExpire() {
    return mIsShowExpire;
  }

  public abstract void setMapVo(@Nullable YQMap mapVo);

  @Nullable
  public YQMap getMapVo() {
    return mMapVo;
  }

  @NonNull
  public static ItemInterviewListPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
  public static ItemInterviewListPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemInterviewListPlanBBinding>inflateInternal(inflater, R.layout.item_interview_list_plan_b, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInterviewListPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemInterviewListPlanBBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemInterviewListPlanBBinding>inflateInternal(inflater, R.layout.item_interview_list_plan_b, null, false, component);
  }

  public static ItemInterviewListPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ItemInterviewListPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemInterviewListPlanBBinding)bind(component, view, R.layout.item_interview_list_plan_b);
  }
}

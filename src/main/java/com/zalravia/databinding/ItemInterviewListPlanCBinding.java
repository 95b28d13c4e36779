/*
 * Declares the abstract binding for layout item_interview_list_plan_c. Nine views with ids are
 * exposed as final public fields, and eleven Boolean flags and one YQMap are kept as bindable
 * protected fields. Every setter is abstract, so a subclass decides how a new value reaches the
 * views. The getters here return only the stored field, which is null until its setter runs. The
 * static inflate and bind overloads all end at ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout resource. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent().
 */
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
import com.zalravia.logicprocessor.model.mission.YQMap;

/**
 * Holds the views of item_interview_list_plan_c, one interview map card: its name from mapVo, the
 * state marks, the progress and the expand tabs.
 */
public abstract class ItemInterviewListPlanCBinding extends ViewDataBinding {
  /**
   * Views are assigned once in the constructor and never reassigned, so a reference stays valid
   * for the life of this binding.
   */
  @NonNull
  public final TextView btnContinuePractice;

  @NonNull
  public final LinearLayout llTab1;

  @NonNull
  public final LinearLayout llTab2;

  /**
   * llTitle and llTitle2 are YQNoPaddingTextView instances, and the subclass writes mapVo's name
   * into both.
   */
  @NonNull
  public final YQNoPaddingTextView llTitle;

  @NonNull
  public final YQNoPaddingTextView llTitle2;

  /**
   * mask has no binding expression in the subclass; only its reference is kept here.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final TextView tvStudyProgress;

  @NonNull
  public final TextView tvStudyProgress2;

  @NonNull
  public final TextView tvTab2;

  /**
   * The flags are boxed, so each may be null; the subclass unboxes them with safeUnbox, which
   * turns null into false.
   */
  @Bindable
  protected Boolean mIsEmptyFollowEnabled;

  @Bindable
  protected Boolean mIsFinalStageEnabled;

  @Bindable
  protected Boolean mIsFollowThisMissionEnabled;

  @Bindable
  protected Boolean mIsHasModules;

  @Bindable
  protected Boolean mIsMissionNumVisible;

  @Bindable
  protected Boolean mIsNeedShowTab;

  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected Boolean mIsShowBought;

  @Bindable
  protected Boolean mIsShowBought2;

  @Bindable
  protected Boolean mIsShowExpire;

  @Bindable
  protected Boolean mIsShowExpire2;

  /**
   * The subclass reads only the name of this map, so a null map leaves both titles with a null
   * name.
   */
  @Bindable
  protected YQMap mMapVo;

  /**
   * Views must arrive in this order, because the subclass passes them from fixed slots of its
   * bindings array, for example btnContinuePractice from slot 15. _localFieldCount is forwarded to
   * ViewDataBinding, and the subclass passes 0.
   */
  protected ItemInterviewListPlanCBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnContinuePractice,
      LinearLayout llTab1,
      LinearLayout llTab2,
      YQNoPaddingTextView llTitle,
      YQNoPaddingTextView llTitle2,
      View mask,
      TextView tvStudyProgress,
      TextView tvStudyProgress2,
      TextView tvTab2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinuePractice = btnContinuePractice;
    this.llTab1 = llTab1;
    this.llTab2 = llTab2;
    this.llTitle = llTitle;
    this.llTitle2 = llTitle2;
    this.mask = mask;
    this.tvStudyProgress = tvStudyProgress;
    this.tvStudyProgress2 = tvStudyProgress2;
    this.tvTab2 = tvTab2;
  }

  /**
   * In the subclass each setter stores the value, marks one dirty bit and requests a rebind. The
   * getter below sees the new value at once, while the view changes on a later pass.
   */
  public abstract void setIsEmptyFollowEnabled(@Nullable Boolean isEmptyFollowEnabled);

  @Nullable
  public Boolean getIsEmptyFollowEnabled() {
    return mIsEmptyFollowEnabled;
  }

  public abstract void setIsFinalStageEnabled(@Nullable Boolean isFinalStageEnabled);

  @Nullable
  public Boolean getIsFinalStageEnabled() {
    return mIsFinalStageEnabled;
  }

  public abstract void setIsFollowThisMissionEnabled(@Nullable Boolean isFollowThisMissionEnabled);

  @Nullable
  public Boolean getIsFollowThisMissionEnabled() {
    return mIsFollowThisMissionEnabled;
  }

  public abstract void setIsHasModules(@Nullable Boolean isHasModules);

  @Nullable
  public Boolean getIsHasModules() {
    return mIsHasModules;
  }

  public abstract void setIsMissionNumVisible(@Nullable Boolean isMissionNumVisible);

  @Nullable
  public Boolean getIsMissionNumVisible() {
    return mIsMissionNumVisible;
  }

  public abstract void setIsNeedShowTab(@Nullable Boolean isNeedShowTab);

  @Nullable
  public Boolean getIsNeedShowTab() {
    return mIsNeedShowTab;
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

  public abstract void setIsShowBought2(@Nullable Boolean isShowBought2);

  @Nullable
  public Boolean getIsShowBought2() {
    return mIsShowBought2;
  }

  public abstract void setIsShowExpire(@Nullable Boolean isShowExpire);

  @Nullable
  public Boolean getIsShowExpire() {
    return mIsShowExpire;
  }

  public abstract void setIsShowExpire2(@Nullable Boolean isShowExpire2);

  @Nullable
  public Boolean getIsShowExpire2() {
    return mIsShowExpire2;
  }

  public abstract void setMapVo(@Nullable YQMap mapVo);

  @Nullable
  public YQMap getMapVo() {
    return mMapVo;
  }

  @NonNull
  public static ItemInterviewListPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; attachToRoot true adds the inflated row to root, as in
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemInterviewListPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_interview_list_plan_c and returns the binding built
    // for that layout, typed as this class.
    return ViewDataBinding.<ItemInterviewListPlanCBinding>inflateInternal(inflater, R.layout.item_interview_list_plan_c, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInterviewListPlanCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ItemInterviewListPlanCBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null root and false, so the row is created detached and without layout params from
    // a parent.
    return ViewDataBinding.<ItemInterviewListPlanCBinding>inflateInternal(inflater, R.layout.item_interview_list_plan_c, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static ItemInterviewListPlanCBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static ItemInterviewListPlanCBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build for view.
    return (ItemInterviewListPlanCBinding)bind(component, view, R.layout.item_interview_list_plan_c);
  }
}

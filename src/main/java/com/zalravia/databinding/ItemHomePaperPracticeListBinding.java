/*
 * Exposes typed references to the views of item_home_paper_practice_list and four nullable Boolean
 * switches that the subclass turns into visibility of parts of the row. Instances come from an
 * inflate overload or from bind on an existing view, each routed to the library with the default
 * component unless one is passed. Setters feed values in and schedule a rebind; getters return the
 * last value stored.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public abstract class ItemHomePaperPracticeListBinding extends ViewDataBinding {
  @NonNull
  public final View viewDivider;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutPractice;

  @NonNull
  public final LinearLayout layoutNameStatus;

  @NonNull
  public final TextView tvExamTest;

  @NonNull
  public final TextView tvFinishStatus;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOneByOne;

  @NonNull
  public final TextView tvExamRecord;

  @NonNull
  public final TextView tvPracticeRecord;

  @NonNull
  public final TextView tvPdfDownload;

  /**
   * In the subclass this sets the visibility of tvExamRecord; null is read as false.
   */
  @Bindable
  protected Boolean mShowPracticeRecord;

  /**
   * Sets viewDivider visibility in the subclass; null is read as false.
   */
  @Bindable
  protected Boolean mShowDivider;

  /**
   * In the subclass this sets the visibility of the whole layoutPractice container.
   */
  @Bindable
  protected Boolean mShowOneByOne;

  /**
   * Sets tvPdfDownload visibility in the subclass.
   */
  @Bindable
  protected Boolean mShowPdf;

  /**
   * Receives views the subclass has already located in its bindings array.
   */
  protected ItemHomePaperPracticeListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View viewDivider, ImageView ivMore, RelativeLayout layoutContent,
      LinearLayout layoutPractice, LinearLayout layoutNameStatus, TextView tvExamTest,
      TextView tvFinishStatus, TextView tvName, TextView tvOneByOne, TextView tvExamRecord,
      TextView tvPracticeRecord, TextView tvPdfDownload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewDivider = viewDivider;
    this.ivMore = ivMore;
    this.layoutContent = layoutContent;
    this.layoutPractice = layoutPractice;
    this.layoutNameStatus = layoutNameStatus;
    this.tvExamTest = tvExamTest;
    this.tvFinishStatus = tvFinishStatus;
    this.tvName = tvName;
    this.tvOneByOne = tvOneByOne;
    this.tvExamRecord = tvExamRecord;
    this.tvPracticeRecord = tvPracticeRecord;
    this.tvPdfDownload = tvPdfDownload;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind instead of changing the
   * view at once.
   */
  public abstract void setShowPracticeRecord(@Nullable Boolean showPracticeRecord);

  @Nullable
  public Boolean getShowPracticeRecord() {
    return mShowPracticeRecord;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind; null or false hides
   * viewDivider.
   */
  public abstract void setShowDivider(@Nullable Boolean showDivider);

  @Nullable
  public Boolean getShowDivider() {
    return mShowDivider;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind; null or false hides
   * layoutPractice.
   */
  public abstract void setShowOneByOne(@Nullable Boolean showOneByOne);

  @Nullable
  public Boolean getShowOneByOne() {
    return mShowOneByOne;
  }

  /**
   * Null or false sets tvPdfDownload to GONE.
   */
  public abstract void setShowPdf(@Nullable Boolean showPdf);

  @Nullable
  public Boolean getShowPdf() {
    return mShowPdf;
  }

  @NonNull
  public static ItemHomePaperPracticeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomePaperPracticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHomePaperPracticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemHomePaperPracticeListBinding>inflateInternal(inflater, R.layout.item_home_paper_practice_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemHomePaperPracticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root to a container.
    return ViewDataBinding.<ItemHomePaperPracticeListBinding>inflateInternal(inflater, R.layout.item_home_paper_practice_list, null, false, component);
  }

  public static ItemHomePaperPracticeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHomePaperPracticeListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from item_home_paper_practice_list for the cast to hold.
    return (ItemHomePaperPracticeListBinding)bind(component, view, R.layout.item_home_paper_practice_list);
  }
}

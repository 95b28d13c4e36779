/*
 * Gives typed access to the views of the fragment_video_pdf_list_plan_b layout and holds four
 * nullable Boolean visibility variables. Subclasses implement the setters, and the getters return
 * the stored fields. Every inflate overload passes this layout's id to
 * ViewDataBinding.inflateInternal, using DataBindingUtil's default component when the caller gives
 * none. The bind overloads wrap a view that has already been inflated. Callers get an instance
 * from inflate or bind, then call the setters to choose which sections of the screen show.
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

import com.github.barteksc.pdfviewer.PDFView;
import com.zalravia.R;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQVipStatusViewNew;

public abstract class FragmentVideoPdfListPlanBBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pdfIcon;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final LinearLayout llFreeBuy;

  @NonNull
  public final LinearLayout llFunction;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvPdfTitle;

  @NonNull
  public final YQBaseRecyclerView pdfList;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final TextView percentCount;

  @NonNull
  public final TextView percentCountExplain;

  @NonNull
  public final YQVipStatusViewNew vipStatus;

  /**
   * Stays null until setVipStatusVisible runs. The implementing class reads it when binding and
   * treats null as false.
   */
  @Bindable
  protected Boolean vipStatusVisible;

  /**
   * Controls the PDF icon, title and PDFView together. Null has the same effect as false.
   */
  @Bindable
  protected Boolean pdfVisible;

  @Bindable
  protected Boolean dividerVisible;

  @Bindable
  protected Boolean bottomVisible;

  /**
   * Stores each view reference exactly as the subclass passes it. The subclass reads them from its
   * mapped bindings array. The count of observed local fields goes to ViewDataBinding unchanged.
   */
  protected FragmentVideoPdfListPlanBBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pdfIcon, RelativeLayout rlBottom, LinearLayout llFreeBuy, LinearLayout llFunction,
      View divider, TextView tvPdfTitle, YQBaseRecyclerView pdfList, PDFView pdfView,
      TextView percentCount, TextView percentCountExplain, YQVipStatusViewNew vipStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pdfIcon = pdfIcon;
    this.rlBottom = rlBottom;
    this.llFreeBuy = llFreeBuy;
    this.llFunction = llFunction;
    this.divider = divider;
    this.tvPdfTitle = tvPdfTitle;
    this.pdfList = pdfList;
    this.pdfView = pdfView;
    this.percentCount = percentCount;
    this.percentCountExplain = percentCountExplain;
    this.vipStatus = vipStatus;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind, so the view changes on a
   * later frame rather than during this call.
   */
  public abstract void setVipStatusVisible(@Nullable Boolean vipStatusVisible);

  /**
   * Returns the last value passed to the setter, or null if the setter has never been called.
   */
  @Nullable
  public Boolean getVipStatusVisible() {
    return vipStatusVisible;
  }

  public abstract void setPdfVisible(@Nullable Boolean pdfVisible);

  @Nullable
  public Boolean getPdfVisible() {
    return pdfVisible;
  }

  public abstract void setDividerVisible(@Nullable Boolean dividerVisible);

  @Nullable
  public Boolean getDividerVisible() {
    return dividerVisible;
  }

  public abstract void setBottomVisible(@Nullable Boolean bottomVisible);

  @Nullable
  public Boolean getBottomVisible() {
    return bottomVisible;
  }

  @NonNull
  public static FragmentVideoPdfListPlanBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentVideoPdfListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoPdfListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here. It inflates this layout and returns the binding that the data
    // binding component creates for it.
    return ViewDataBinding.<FragmentVideoPdfListPlanBBinding>inflateInternal(inflater, R.layout.fragment_video_pdf_list_plan_b, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentVideoPdfListPlanBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoPdfListPlanBBinding>inflateInternal(inflater, R.layout.fragment_video_pdf_list_plan_b, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_video_pdf_list_plan_b layout, because bind
   * looks the binding up by this layout id.
   */
  public static FragmentVideoPdfListPlanBBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoPdfListPlanBBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVideoPdfListPlanBBinding)bind(component, view, R.layout.fragment_video_pdf_list_plan_b);
  }
}

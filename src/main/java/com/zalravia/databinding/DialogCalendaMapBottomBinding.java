/*
 * Holds typed references to the views of the dialog_calenda_map_bottom layout: root, title, title
 * notice and picker RelativeLayouts, a confirm TextView, a divider view, an AppCompat
 * SwitchCompat, two NumberPickerView wheels and day, hour, minute and time TextViews. A concrete
 * subclass finds these views and passes them to the protected constructor, which keeps each one in
 * a public final field for callers to read. The static inflateView overloads inflate the layout
 * through ViewDataBinding.inflateInternal and the bindView overloads wrap an already inflated
 * view. The overloads without a component argument pass DataBindingUtil's default component.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.zalravia.R;

public abstract class DialogCalendaMapBottomBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView dayHourText;

  @NonNull
  public final TextView dayMinutesText;

  @NonNull
  public final NumberPickerView hourPicker;

  @NonNull
  public final View lineView;

  @NonNull
  public final NumberPickerView minutePicker;

  @NonNull
  public final RelativeLayout pickLayout;

  /**
   * A SwitchCompat, so the view in the layout under this field has to be that class or a subclass
   * of it, or the subclass cast fails.
   */
  @NonNull
  public final SwitchCompat remindSwitch;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final RelativeLayout titleNoticeLayout;

  /**
   * Argument order must match the casts in the subclass constructor; several parameters share a
   * type, so a swap would still compile and silently bind the wrong view.
   */
  protected DialogCalendaMapBottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rootLayout, TextView confirmButton, TextView dayText,
      TextView dayHourText, TextView dayMinutesText, NumberPickerView hourPicker, View lineView,
      NumberPickerView minutePicker, RelativeLayout pickLayout, SwitchCompat remindSwitch,
      TextView timeText, RelativeLayout titleLayout, RelativeLayout titleNoticeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.confirmButton = confirmButton;
    this.dayText = dayText;
    this.dayHourText = dayHourText;
    this.dayMinutesText = dayMinutesText;
    this.hourPicker = hourPicker;
    this.lineView = lineView;
    this.minutePicker = minutePicker;
    this.pickLayout = pickLayout;
    this.remindSwitch = remindSwitch;
    this.timeText = timeText;
    this.titleLayout = titleLayout;
    this.titleNoticeLayout = titleNoticeLayout;
  }

  /**
   * Inflates with no parent, leaving the root unattached and ignoring any parent layout params.
   */
  @NonNull
  public static DialogCalendaMapBottomBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCalendaMapBottomBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The cast holds only while R.layout.dialog_calenda_map_bottom is mapped to this binding
    // class; otherwise it throws ClassCastException.
    return (DialogCalendaMapBottomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_calenda_map_bottom, null, false, bindingComponent);
  }

  /**
   * With attachToRoot true the layout is added to root; with false, root only supplies layout
   * params.
   */
  @NonNull
  public static DialogCalendaMapBottomBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCalendaMapBottomBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogCalendaMapBottomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_calenda_map_bottom, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view already inflated from dialog_calenda_map_bottom, without inflating a new one.
   */
  public static DialogCalendaMapBottomBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCalendaMapBottomBinding bindView(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogCalendaMapBottomBinding)bind(bindingComponent, view, R.layout.dialog_calenda_map_bottom);
  }
}

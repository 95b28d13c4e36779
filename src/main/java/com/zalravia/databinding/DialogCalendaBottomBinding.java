/*
 * Holds typed references to the views of the dialog_calenda_bottom layout: four RelativeLayouts
 * (root, title, title notice and picker), a confirm TextView, a divider view, a Switch, two
 * NumberPickerView wheels and day, hour, minute and time TextViews. A concrete subclass finds the
 * views and passes them to the protected constructor, which stores each one in a public final
 * field that callers read directly. The static inflateView overloads inflate the layout through
 * ViewDataBinding.inflateInternal, and the bindView overloads wrap a view that has already been
 * inflated. The overloads without a component argument pass DataBindingUtil's default component.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.zalravia.R;

public abstract class DialogCalendaBottomBinding extends ViewDataBinding {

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

  @NonNull
  public final Switch remindSwitch;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final RelativeLayout titleNoticeLayout;

  /**
   * Argument order must match the casts in the subclass constructor, since parameters of the same
   * type can be swapped without a compile error; _localFieldCount is the number of observed
   * fields, passed on to ViewDataBinding.
   */
  protected DialogCalendaBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, TextView confirmButton, TextView dayText, TextView dayHourText,
      TextView dayMinutesText, NumberPickerView hourPicker, View lineView,
      NumberPickerView minutePicker, RelativeLayout pickLayout, Switch remindSwitch,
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
   * Inflates with no parent, so the layout's root is left unattached and any layout params meant
   * for a parent are not applied.
   */
  @NonNull
  public static DialogCalendaBottomBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCalendaBottomBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Casts whatever binding inflateInternal builds for R.layout.dialog_calenda_bottom; if that
    // layout were mapped to another binding class the cast would throw ClassCastException.
    return (DialogCalendaBottomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_calenda_bottom, null, false, bindingComponent);
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout params, and a null root behaves like the parentless overload.
   */
  @NonNull
  public static DialogCalendaBottomBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCalendaBottomBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogCalendaBottomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_calenda_bottom, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view already inflated from dialog_calenda_bottom instead of inflating a new one.
   */
  public static DialogCalendaBottomBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCalendaBottomBinding bindView(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogCalendaBottomBinding)bind(bindingComponent, view, R.layout.dialog_calenda_bottom);
  }
}

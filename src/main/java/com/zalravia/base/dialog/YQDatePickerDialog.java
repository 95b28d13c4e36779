/*
 * Shows a year, month and day picker in an AlertDialog and returns the chosen date through
 * DateSetListener, with a zero-based month as in Calendar.MONTH. setInitDate() takes that same
 * zero-based month. onCreateDialog converts it to a one-based picker value, clamps each field into
 * range and makes the year and month pickers resize the day list. onPause saves the picker values,
 * and onResume restores them and widens the window. isExam changes the title and lets the years
 * run two past the cap.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.zalravia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class YQDatePickerDialog extends DialogFragment {

  private NumberPickerView yearPicker;
  private NumberPickerView monthPicker;
  private NumberPickerView dayPicker;
  private Calendar calendar;
  private DateSetListener listener;
  private boolean isExam;

  /**
   * month is one-based. Setting day 1 and rolling DAY_OF_MONTH back by one wraps to the last day
   * of the same month without changing month or year; for month 2 of a leap year this gives 29.
   */
  private int getDaysInMonth(int year, int month) {
    Calendar tempCalendar = Calendar.getInstance();
    tempCalendar.set(Calendar.YEAR, year);
    tempCalendar.set(Calendar.MONTH, month - 1);
    tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
    tempCalendar.roll(Calendar.DAY_OF_MONTH, -1);
    return tempCalendar.get(Calendar.DAY_OF_MONTH);
  }

  private int initYear;
  /**
   * -1 means no month was given. 0 is a real value here: the first month in setInitDate's
   * zero-based form.
   */
  private int initMonth = -1;
  private int initDay;

  public void setInitDate(int year, int month, int day) {
    initYear = year;
    initMonth = month;
    initDay = day;
  }

  public void setListener(DateSetListener listener) {
    this.listener = listener;
  }

  /**
   * The no-argument constructor below is the one used when the framework recreates the fragment,
   * and it leaves isExam false.
   */
  @SuppressLint("ValidFragment")
  public YQDatePickerDialog(boolean isExam) {
    super();

    setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    calendar = Calendar.getInstance();
    listener = null;

    this.isExam = isExam;
  }

  public YQDatePickerDialog() {
    super();

    setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    calendar = Calendar.getInstance();
    listener = null;
  }

  @NonNull
  @Override @RequiresApi(api = Build.VERSION_CODES.KITKAT) public Dialog onCreateDialog(
      Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    Objects.requireNonNull(activity);
    Context context = activity;
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(isExam?R.string.choose_exam_time:R.string.chose_birthday);

    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date_picker, null);

    yearPicker = contentView.findViewById(R.id.year_picker);
    yearPicker.setWrapSelectorWheel(false);
    yearPicker.setMinValue(1971);
    // The year cap is the current calendar year, or 51 years later when the calendar reports 1970.
    final int maxYear = calendar.get(Calendar.YEAR) == 1970
        ? (calendar.get(Calendar.YEAR) + 51) : (calendar.get(Calendar.YEAR));

    ArrayList<String> values = new ArrayList<>();
    int maxExamTime = maxYear + 2;

    int lastYear = isExam?maxExamTime:maxYear;

    // Entry i shows year 1971 + i, so the list holds lastYear - 1970 entries, matching the 1971 to
    // lastYear range set just below.
    for (int i = 0; i <= lastYear - 1971; i++) {
      values.add(i + 1971 + "");
    }
    yearPicker.setDisplayedValues(values.toArray(new String[values.size()]));
    yearPicker.setMaxValue(isExam?maxYear + 2:maxYear);
    // With no year given, the default is 20 years before the cap; any year is then clamped into
    // the picker's range.
    if (initYear == 0) {
      initYear = maxYear - 20;
    }
    if (initYear < yearPicker.getMinValue()) {
      initYear = yearPicker.getMinValue();
    }
    if (initYear > yearPicker.getMaxValue()) {
      initYear = yearPicker.getMaxValue();
    }
    yearPicker.setValue(initYear);

    monthPicker = contentView.findViewById(R.id.month_picker);
    String[] monthDisplayedValues = new String[12];
    for (int i = 0; i < monthDisplayedValues.length; i++) {
      monthDisplayedValues[i] = (i + 1) + "";
    }
    monthPicker.setDisplayedValues(monthDisplayedValues);
    monthPicker.setMinValue(1);
    monthPicker.setMaxValue(12);
    // A stored month is used only if a day was also given. A given month is shifted from
    // zero-based to the picker's 1..12, so 0 becomes 1.
    if (initMonth < 0 || initDay == 0) {
      initMonth = calendar.get(Calendar.MONTH) + 1;
    } else {
      initMonth = initMonth + 1;
    }
    if (initMonth < monthPicker.getMinValue()) {
      initMonth = monthPicker.getMinValue();
    }
    if (initMonth > monthPicker.getMaxValue()) {
      initMonth = monthPicker.getMaxValue();
    }
    monthPicker.setValue(initMonth);
    monthPicker.setWrapSelectorWheel(true);

    dayPicker = contentView.findViewById(R.id.day_picker);
    values = new ArrayList<>();
    // The day list is built from the already clamped year and month, so the first range shown fits
    // them.
    for (int i = 0;
         i < getDaysInMonth(initYear, initMonth); i++) {
      values.add((i + 1) + "");
    }
    dayPicker.setDisplayedValues(values.toArray(new String[values.size()]));
    dayPicker.setMinValue(1);
    dayPicker.setMaxValue(getDaysInMonth(initYear, initMonth));
    if (initDay == 0) {
      initDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
    if (initDay < dayPicker.getMinValue()) {
      initDay = dayPicker.getMinValue();
    }
    if (initDay > dayPicker.getMaxValue()) {
      initDay = dayPicker.getMaxValue();
    }
    dayPicker.setValue(initDay);
    dayPicker.setWrapSelectorWheel(true);

    yearPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

        // The array has 32 slots, but only the first N are filled, where N is the new month's
        // length. The max value is then set to N so the picker's range matches that month.
        String[] daysOfMonth1 = new String[32];
        for (int i = 0; i < getDaysInMonth(newVal, monthPicker.getValue()); i++) {
          daysOfMonth1[i] = (i + 1) + "";
        }
        dayPicker.refreshByNewDisplayedValues(daysOfMonth1);

        dayPicker.setMaxValue(
            YQDatePickerDialog.this.getDaysInMonth(newVal, monthPicker.getValue()));
      }
    });
    monthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

        String[] daysOfMonth1 = new String[32];
        for (int i = 0; i < getDaysInMonth(yearPicker.getValue(), newVal); i++) {
          daysOfMonth1[i] = (i + 1) + "";
        }
        dayPicker.refreshByNewDisplayedValues(daysOfMonth1);

        dayPicker.setMaxValue(
            YQDatePickerDialog.this.getDaysInMonth(yearPicker.getValue(), newVal));
      }
    });
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // noinspection ConstantConditions
        if (listener != null) {
          // Turns the one-based picker month back into the zero-based month the listener expects.
          listener.onDateSet(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        }
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.setView(contentView);
    return builder.create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saves the picker values for onResume. After this, initMonth holds the one-based picker
    // month, not setInitDate's zero-based one.
    if (yearPicker != null) {
      initYear = yearPicker.getValue();
      initMonth = monthPicker.getValue();
      initDay = dayPicker.getValue();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (getDialog() != null) {
      Window window = getDialog().getWindow();
      Display display = window.getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams params = window.getAttributes();
      // Makes the dialog 95% of the display width and centres it.
      params.width = (int) (display.getWidth() * 0.95);
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }

    // Restores the saved values only when the pickers exist and all three values are non-zero.
    if (yearPicker != null && initYear != 0 && initMonth != 0 && initDay != 0) {
      yearPicker.setValue(initYear);
      monthPicker.setValue(initMonth);
      dayPicker.setValue(initDay);
    }
  }

  public interface DateSetListener {
    void onDateSet(int year, int month, int day);
  }
}

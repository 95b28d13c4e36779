/*
 * Builds an AlertDialog with a wheel for picking a graduation year around the current year. The
 * confirm button passes the chosen year to a listener set by the caller, and cancel only closes
 * the dialog. onResume widens the window to 95% of the display width and centers it.
 */
package com.zalravia.base.dialog;

import android.app.Dialog;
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
import java.util.List;
import java.util.Objects;

/**
 * 毕业时间的picker
 */
public class YQYearPickerDialog extends DialogFragment {

    /**
     * The current year is fixed when the fragment is constructed, not when the dialog opens.
     */
    private final Calendar calendar;

    public YQYearPickerDialog() {
        super();
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);

        calendar = Calendar.getInstance();

    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // The builder needs a host activity, so this throws at once if there is none.
        Objects.requireNonNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.chose_graduate_date);

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_year_picker, null);

        final NumberPickerView picker = view.findViewById(R.id.year_picker);
        // Without wrap-around, scrolling stops at the first and last year.
        picker.setWrapSelectorWheel(false);

        // If the current year is Y, the range runs from Y-70 to Y+10, which is 81 values.
        int min = calendar.get(Calendar.YEAR) - 70;
        int max = calendar.get(Calendar.YEAR) + 10;

        //设置选择最小值
        picker.setMinValue(min);

        //设置选择范围的显示内容数组
        List<String> yearList = new ArrayList<>();
        // The list holds max-min+1 labels, and label i shows the year min+i, so each label matches
        // its value.
        for (int i = 0; i <= max - min; i++) {
            yearList.add(i + min + "");
        }
        // The labels are set after the minimum and before the maximum, and the default value is
        // the current year.
        picker.setDisplayedValues(yearList.toArray(new String[]{}));

        //设置选择最大值
        picker.setMaxValue(calendar.get(Calendar.YEAR) + 10);

        //设置默认显示值
        picker.setValue(calendar.get(Calendar.YEAR));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reports the picked year value, not an index. Nothing is reported when no listener
                // is set, for example after the dialog was recreated.
                if (listener != null) {
                    listener.onYearSelected(picker.getValue());
                }
            }
        });

        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        builder.setView(view);

        // Create the AlertDialog object and return it
        return builder.create();


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 95% of the display width; for example, a 1080-pixel display gives 1026.
            lp.width = (int) (display.getWidth() * 0.95); //设置宽度
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

    }

    /**
     * The listener lives only in this instance, and a recreated dialog has none.
     */
    private YearSelectedListener listener = null;

    public interface YearSelectedListener {
        void onYearSelected(int year);
    }

    public void setOnYearSelectedListener(YearSelectedListener listener) {
        this.listener = listener;
    }

}

/*
 * Builds a NumberPicker whose positions 0 to 19 stand for the counts 5 to 100, since position i
 * displays (i + 1) * 5, and preselects the position nearest the current count. Cancel only
 * dismisses. Confirm dismisses first and then hands the listener the count captured when the view
 * was created and the picked count. The listener is called even when the two are equal, and
 * nothing is reported if no listener was set before confirm.
 */
package com.zalravia.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;

/**
 * Lets the user pick how many questions a random exercise has, in steps of five up to 100,
 * starting from the current count (the QUESTION_COUNT argument). Confirm reports the old and the
 * new count to the listener.
 */
public class YQNumberOfQuestionsDialog extends DialogFragment {
    /**
     * MAX_COUNT / STEP gives the number of picker entries, 100 / 5 = 20.
     */
    private static final int STEP = 5;
    private static final int MAX_COUNT = 100;
    private SizeChangeListener onSizeChangeListener;

    public YQNumberOfQuestionsDialog() {
        // With no frame and a translucent theme, the inflated layout draws its own panel over a
        // see-through background.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        this.onSizeChangeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_number_of_questions, container, false);
        // If the arguments or the key are missing, the count falls back to STEP (5), which selects
        // the first position.
        final int currentCount = getArguments() == null ? STEP : getArguments().getInt("QUESTION_COUNT", STEP);
        final NumberPicker picker = rootView.findViewById(R.id.number_picker);
        String[] values = new String[MAX_COUNT / STEP];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf((i + 1) * STEP);
        }
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        // Maps a count to a position by integer division. 40 gives 40 / 5 - 1 = 7, which shows
        // "40", and 42 also gives 7. 3 gives -1, clamped to 0, and 250 gives 49, clamped to 19
        // ("100").
        picker.setValue(Math.max(0, Math.min(values.length - 1, currentCount / STEP - 1)));
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onSizeChangeListener != null) {
                // Position 7 reports (7 + 1) * 5 = 40.
                onSizeChangeListener.onSizeChanged(currentCount, (picker.getValue() + 1) * STEP);
            }
        });
        return rootView;
    }
}

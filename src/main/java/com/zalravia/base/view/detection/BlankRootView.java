/*
 * Combines a BlankInputView with a vertical list of option labels built from the question's choice
 * options. Tapping an option hands it to the blank view's fillNextBlank, refreshes the blanks, and
 * tells the listener whether every blank now holds text. reset and status changes from the blank
 * view report the same value. setText stores the question, passes on the chooseWord mode, fills
 * the blank view and rebuilds the options. hasWrongAnswer checks the blanks against the stored
 * question.
 */
package com.zalravia.base.view.detection;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.logicprocessor.model.detection.YQChoiceBlankBean;
import com.zalravia.logicprocessor.model.detection.YQDetectionChoiceOptions;

/**
 * The choose-a-word check of an entry: the sentence with its blanks, and below it the options;
 * tapping an option puts it into the next empty blank. The listener hears whether every blank is
 * filled.
 */
public class BlankRootView extends FrameLayout implements BlankInputView.OnStatusChangeListener {
    private final BlankInputView blankView;
    private final LinearLayout optionsLayout;
    /**
     * Passed to the blank view only when setText runs, so it must be set first.
     */
    private boolean chooseWord;
    private YQChoiceBlankBean question;
    private OnSelectedListener selectedListener;

    public BlankRootView(Context context) {
        this(context, null);
    }

    public BlankRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        blankView = new BlankInputView(context);
        blankView.setOnStatusChange(this);
        column.addView(blankView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        column.addView(optionsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChooseWord(boolean chooseWord) {
        this.chooseWord = chooseWord;
    }

    public void setText(YQChoiceBlankBean question) {
        this.question = question;
        blankView.setChooseWord(chooseWord);
        blankView.setText(question);
        if (blankView.getWidth() == 0) {
            // The text is laid out in the view's width, which the first layout gives it.
            blankView.post(() -> blankView.setText(question));
        }
        // Rebuilt on every setText, so labels from an earlier question never stay beside a new
        // one.
        showOptions();
    }

    public void setonSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public boolean hasWrongAnswer() {
        return BlankAnswers.hasWrongAnswer(blankView, question);
    }

    public void reset() {
        blankView.reset();
        // Reports the emptied blanks right away, where BlankInputRootView relies on its text
        // field's watcher.
        notifySelected();
    }

    private void showOptions() {
        // Cleared first, so a null question or null option list leaves an empty list instead of
        // the previous labels.
        optionsLayout.removeAllViews();
        if (question == null || question.getChoiceOptions() == null) {
            return;
        }
        // 10dp converted to pixels for this screen, used as padding on all four sides of each
        // label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Each click listener captures its own option, so a tap always fills with the option that
        // was tapped.
        for (final YQDetectionChoiceOptions option : question.getChoiceOptions()) {
            TextView optionView = new TextView(getContext());
            optionView.setGravity(Gravity.CENTER);
            optionView.setPadding(padding, padding, padding, padding);
            optionView.setText(option.getOptValue());
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    blankView.fillNextBlank(option);
                    blankView.refreshLayout();
                    // Notified after the fill so that isAllFilled sees the new word.
                    notifySelected();
                }
            });
            optionsLayout.addView(optionView);
        }
    }

    private void notifySelected() {
        if (selectedListener != null) {
            // Unlike BlankInputRootView, this reports only whether all blanks are filled, not
            // whether any is.
            selectedListener.onSelected(BlankAnswers.isAllFilled(blankView));
        }
    }

    @Override
    public void onStatusChange(View view) {
        notifySelected();
    }

    public interface OnSelectedListener {
        void onSelected(boolean selected);
    }
}

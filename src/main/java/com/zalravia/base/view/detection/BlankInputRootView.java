/*
 * Combines a BlankInputView showing the question sentence with a single-line EditText below it.
 * focusNextBlank and finishInput move the typed word into the blank view. Each text edit, each
 * move and each status change from the blank view recomputes isSubmitEnabled and passes it to the
 * listener. isAllFilled and hasWrongAnswer read the blanks through BlankAnswers. chooseWord only
 * reaches the blank view when setText runs, so it must be set first.
 */
package com.zalravia.base.view.detection;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalravia.logicprocessor.model.detection.YQChoiceBlankBean;
import com.zalravia.logicprocessor.model.detection.YQDetectionChoiceOptions;

/**
 * The type-the-word check of an entry: the sentence with its blanks, and an input field whose
 * text goes into the next empty blank. The listener hears whether an answer can be submitted.
 */
public class BlankInputRootView extends FrameLayout implements BlankInputView.OnStatusChangeListener {
    private final BlankInputView blankView;
    private final EditText inputView;
    /**
     * Kept here and only handed to the blank view inside setText.
     */
    private boolean chooseWord;
    private YQChoiceBlankBean question;
    private OnSelectedListener selectedListener;

    public BlankInputRootView(Context context) {
        this(context, null);
    }

    public BlankInputRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        blankView = new BlankInputView(context);
        blankView.setOnStatusChange(this);
        column.addView(blankView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        inputView = new EditText(context);
        inputView.setSingleLine();
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including the clears done by setText, reset and
                // focusNextBlank.
                notifySelected();
            }
        });
        column.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChooseWord(boolean chooseWord) {
        this.chooseWord = chooseWord;
    }

    public void setText(YQChoiceBlankBean question) {
        this.question = question;
        // Set before the sentence is given to the blank view, so the mode is in place when it lays
        // the blanks out.
        blankView.setChooseWord(chooseWord);
        blankView.setText(question);
        if (blankView.getWidth() == 0) {
            // The text is laid out in the view's width, which the first layout gives it.
            blankView.post(() -> blankView.setText(question));
        }
        // Clearing the field also notifies the listener through the TextWatcher.
        inputView.setText("");
    }

    public void setonSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /** Every blank has text (counting what is still being typed for the last one). */
    public boolean isAllFilled() {
        if (BlankAnswers.isAllFilled(blankView)) {
            return true;
        }
        // Otherwise the check still passes when exactly one blank is empty and the field holds
        // non-blank text that a move would put there. With three blanks, two filled and "cat"
        // typed, this returns true.
        int empty = 0;
        for (com.zalravia.logicprocessor.model.detection.YQDetactionFillAnswerInfo info : blankView.getFillAnswerInfos()) {
            if (TextUtils.isEmpty(info.lineText)) {
                empty++;
            }
        }
        return empty == 1 && !TextUtils.isEmpty(inputView.getText().toString().trim());
    }

    public boolean isSubmitEnabled() {
        // Any filled blank, or any non-blank typed text, enables submission; whitespace alone does
        // not.
        return BlankAnswers.isAnyFilled(blankView) || !TextUtils.isEmpty(inputView.getText().toString().trim());
    }

    /** Puts the typed word into the next empty blank and clears the field. */
    public void focusNextBlank() {
        // Trimmed so that spaces alone are never moved into a blank.
        String text = inputView.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            YQDetectionChoiceOptions option = new YQDetectionChoiceOptions();
            option.setOptValue(text);
            // The word is wrapped as an option, so typed answers reach the blank view in the same
            // form as chosen ones.
            blankView.fillNextBlank(option);
            blankView.requestLayout();
            blankView.invalidate();
            // This edit triggers the TextWatcher, which reports the state after the blank was
            // filled.
            inputView.setText("");
        }
        // Focus returns to the field even when nothing was moved, so typing can go on.
        inputView.requestFocus();
        // Reports the state even when the field was empty and nothing moved.
        notifySelected();
    }

    /** Takes the last typed word and closes the keyboard. */
    public void finishInput() {
        // The move runs first, so a word typed but not confirmed is kept before the keyboard
        // closes.
        focusNextBlank();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; the keyboard is then left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    public boolean hasWrongAnswer() {
        return BlankAnswers.hasWrongAnswer(blankView, question);
    }

    public void reset() {
        blankView.reset();
        // Cleared after the blanks, and this edit notifies the listener through the TextWatcher.
        inputView.setText("");
    }

    private void notifySelected() {
        if (selectedListener != null) {
            selectedListener.onSelected(isSubmitEnabled());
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

/*
 * Bottom-sheet dialog for writing an evaluation of at most 200 characters. onCreate inflates the
 * layout and initViews wires the text watcher, the submit click and the sheet's
 * BottomSheetBehavior. As the user types, the watcher trims overflow, updates the counter, toggles
 * the tip view passed in from outside and restyles the submit button from theme attributes. show
 * expands the sheet and raises the soft keyboard. On submit the dialog dismisses first, so the
 * listener gets onTextDismissed with the raw text and then onSubmit with the trimmed text.
 */
package com.zalravia.lightlearn.details.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;

public class YQEvaluateSayDialog extends BottomSheetDialog implements View.OnClickListener {

    private View rootView;
    private EditText inputView;
    private TextView submitView;
    private TextView countView;
    private TextView tipView;
    private SayListener listener;
    private BottomSheetBehavior behavior;

    private TextWatcher textWatcher = new TextWatcher() {
        // Latest text from onTextChanged; the overflow test in afterTextChanged reads its length.
        private CharSequence temp; //变化后的文本
        // The counter strings "/200" and "0/200" below hard-code the same limit, so change them
        // together.
        private int maxLength = 200;  //可输入的字符数
        private int selectionStart, selectionEnd, length;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            length = maxLength - s.length();

            // The selection is read before any deletion so the cursor can be put back after the
            // trimmed text is set.
            selectionStart = inputView.getSelectionStart();
            selectionEnd = inputView.getSelectionEnd();

            // On overflow, this removes the excess characters before the cursor, or the tail when
            // the cursor is too near the start. For example, with 201 characters and the cursor at
            // 201, it calls delete(200, 201). The setText below calls this watcher again with the
            // shortened text.
            if (temp.length() > maxLength) {   //判断规定长度
                int excess = s.length() - maxLength;
                // The else branch handles large inserts that leave the cursor early. With 250
                // characters and the cursor at 30, excess is 50, so it deletes 200..250 and the
                // cursor stays at 30.
                if (selectionEnd >= excess) {
                    s.delete(selectionEnd - excess, selectionEnd);
                } else {
                    s.delete(maxLength, s.length());
                }
                // The cursor moves back by the number of removed characters only when those
                // characters were removed before it. Otherwise it keeps its old position.
                int tempSelection = selectionEnd >= excess ? selectionEnd - excess : selectionEnd;
                inputView.setText(s);
                inputView.setSelection(tempSelection);
            }
            // The counter, the tip visibility and the submit style all follow whether any text is
            // present. Theme attributes are resolved on each change so the current theme's
            // drawable and color are used.
            if (s.length() > 0) {
                countView.setText(s.length() + "/200");
                tipView.setVisibility(View.VISIBLE);
                submitView.setBackground(ContextCompat.getDrawable(getContext(), ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.bg_blue_round_submit).resourceId));
                submitView.setTextColor(ContextCompat.getColor(getContext(), ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.color_ffffff_e0e0e0).resourceId));
            } else {
                countView.setText("0/200");
                tipView.setVisibility(View.GONE);
                submitView.setBackground(ContextCompat.getDrawable(getContext(), ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.bg_gray_round_submit).resourceId));
                submitView.setTextColor(ContextCompat.getColor(getContext(), ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.color_ffffff_242424).resourceId));
            }
        }
    };

    /**
     * tipView belongs to the caller's layout. The dialog only shows it while the input is
     * non-empty and hides it when the input is empty.
     */
    public YQEvaluateSayDialog(@NonNull Context context, TextView tipView) {
        super(context, R.style.EvaluateSayEdit);
        this.tipView = tipView;
    }

    private void initViews() {
        // Only proceeds once onCreate has inflated rootView.
        if (null == rootView) {
            return;
        }
        inputView = rootView.findViewById(R.id.et_evaluate_keyboard_say);
        submitView = rootView.findViewById(R.id.tv_evaluate_keyboard_say_submit);
        countView = rootView.findViewById(R.id.tv_evaluate_count);
        inputView.addTextChangedListener(textWatcher);
        submitView.setOnClickListener(this);
        // Each dismissal puts the sheet back to collapsed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // setContentView places rootView inside the sheet container. That container's
        // CoordinatorLayout params carry the BottomSheetBehavior, and the cast relies on this.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        behavior = (BottomSheetBehavior) params.getBehavior();
        if (behavior == null) {
            return;
        }
        // A drag start is turned straight back into expanded, so the sheet cannot be dragged down.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void dismiss() {
        // After closing, the current untrimmed text goes to the listener, provided the views were
        // created.
        super.dismiss();
        if (listener != null && null != inputView) {
            listener.onTextDismissed(inputView.getText().toString());
        }
    }

    public void setListener(SayListener listener) {
        this.listener = listener;
    }

    /**
     * inputView exists only after onCreate, so call this after the dialog has been shown once.
     */
    public void setInputText(String say) {
        inputView.setText(say);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_evaluate_say, null);
        setContentView(rootView);
        initViews();
    }

    public interface SayListener {
        void onSubmit(String say);

        void onTextDismissed(String originalSay);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(). Its first call triggers onCreate and so initViews, which is
        // what assigns behavior.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (null != rootView) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView, 0x002);
            // Collapses any selection to its end so the cursor sits after existing text.
            inputView.setSelection(inputView.getSelectionEnd());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_evaluate_keyboard_say_submit) {
            // Nothing happens without a listener. With one, dismiss runs first and reports the raw
            // text, then onSubmit gets the trimmed text.
            if (null != listener) {
                dismiss();
                listener.onSubmit(inputView.getText().toString().trim());
            }
        }
    }
}

/*
 * A feedback input dialog with a 100-character cap and a live character count. Submit turns active
 * at 5 or more characters, and on submit the typed text goes to SubmitListener. setContent
 * prefills the field, and TextChangeListener receives the full text after each edit.
 */
package com.zalravia.base.dialog;

import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.SoftKeyboardHelper;

public class YQSubmitMistakeDialog extends YQBaseDialogFragment implements View.OnClickListener {
    private SubmitListener submitListener;
    private TextChangeListener textChangeListener;
    private TextView submitView;
    private TextView cancelView;
    private TextView countView;
    private EditText feedbackInput;
    private TypedValue activeColorAttr;
    private TypedValue inactiveColorAttr;
    private String content;

    public static YQSubmitMistakeDialog newInstance() {
        return new YQSubmitMistakeDialog();
    }


    public YQSubmitMistakeDialog setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
        return this;
    }

    public YQSubmitMistakeDialog setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
        return this;
    }

    public YQSubmitMistakeDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment model) {
        // Theme attributes are resolved to resources here, and their resourceId is later passed to
        // ContextCompat.getColor, so both attributes must point to color resources.
        inactiveColorAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, inactiveColorAttr, true);
        activeColorAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, activeColorAttr, true);
        submitView = holder.findView(R.id.tv_feedback_submit);
        cancelView = holder.findView(R.id.tv_feedback_cancel);
        countView = holder.findView(R.id.tv_feedback_num);
        feedbackInput = holder.findView(R.id.et_feedback);

        // This count is taken before the preset content is set and before the watcher is attached,
        // so setText below does not update it.
        Spanned num = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.practice_answer_content_num, String.valueOf(feedbackInput.getText().toString().length())));
        countView.setText(num);

        // The initial state depends only on whether content is non-empty; the 5-character
        // threshold applies from the first edit on.
        if (TextUtils.isEmpty(content)) {
            submitView.setSelected(false);
            submitView.setTextColor(ContextCompat.getColor(context, inactiveColorAttr.resourceId));
        } else {
            submitView.setSelected(true);
            submitView.setTextColor(ContextCompat.getColor(context, activeColorAttr.resourceId));
        }

        // The filter is installed before setText, so it also applies to the preset content.
        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        feedbackInput.setFilters(filters);
        feedbackInput.setText(content);
        // Places the cursor after the preset text, or at 0 when content is null.
        feedbackInput.setSelection(content == null ? 0 : content.length());

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Spanned num = UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.practice_answer_content_num, String.valueOf(feedbackInput.getText().toString().length())));
                countView.setText(num);

                // 4 characters leave submit inactive, and 5 make it active.
                if (feedbackInput.getText().toString().length() < 5) {
                    submitView.setSelected(false);
                    submitView.setTextColor(ContextCompat.getColor(context, inactiveColorAttr.resourceId));
                } else {
                    submitView.setSelected(true);
                    submitView.setTextColor(ContextCompat.getColor(context, activeColorAttr.resourceId));
                }

                if (textChangeListener != null) {
                    textChangeListener.onTextChanged2(feedbackInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // After 200 ms the field is cleared when no content was preset, and the keyboard shown.
        // The clear runs the watcher, resetting the counter and submit state and passing an
        // empty string to textChangeListener.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(content)) {
                    feedbackInput.getEditableText().clear();
                }
                SoftKeyboardHelper.showKeyboard(feedbackInput);
            }
        }, 200);

        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_submit_mistake;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_feedback_cancel) {
            dismiss();
        } else if (id == R.id.tv_feedback_submit) {
            // Submitting needs the selected state, set by the threshold, and a non-empty label on
            // the submit button itself. The listener is optional, but the dialog still closes.
            if (submitView.isSelected() && !TextUtils.isEmpty(submitView.getText().toString())) {
                if (submitListener != null) {
                    submitListener.onSubmit(feedbackInput.getText().toString());
                }

                dismiss();
            }
        }
    }

    /**
     * Receives the input text exactly as typed when submit is accepted.
     */
    public interface SubmitListener {
        void onSubmit(String feedbackContent);
    }

    /**
     * Called after every text change with the whole current text, including the clear made by the
     * delayed task.
     */
    public interface TextChangeListener {
        void onTextChanged2(String text);
    }
}

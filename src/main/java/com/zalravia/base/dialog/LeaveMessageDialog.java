/*
 * Shows a bottom-anchored dialog that collects a WeChat ID and a short feedback text and sends
 * them, with the course ID, through the config repository. Two text watchers each keep one
 * validity flag, and each enables the submit button only when its own field is valid and the other
 * flag is already true. Submitting checks the network first, then rejects an ID that starts with
 * "-" or "_", then shows loading and sends the request. On success it hides loading, shows a toast
 * and dismisses. Callers construct the object, which builds the dialog at once, and then call
 * showDialog.
 */
package com.zalravia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

public class LeaveMessageDialog implements View.OnClickListener{

    // 微信号最小长度
    private static final int MIN_WECHAT_LENGTH = 6;

    // 微信输入
    private EditText wechatEdit;
    // 反馈输入
    private EditText feedbackEdit;
    // 反馈字数限制
    private TextView countLimitText;
    // 微信星号
    private TextView wechatAsterisk;
    // 反馈星号
    private TextView feedbackAsterisk;
    // 提交按钮
    private TextView submitButton;

    // 微信输入项是否有效
    private boolean wechatValid = false;
    // 反馈输入项是否有效
    private boolean feedbackValid = false;

    /**
     * This is cast to YQBaseActivity for toasts, loading and error handling, so it must be that
     * activity.
     */
    private @NonNull Context context;
    private Dialog dialog;
    /**
     * A value of 0 hides the course rows in initView, but it is still sent with the feedback.
     */
    private int courseId;
    private String courseName;

    public LeaveMessageDialog(@NonNull Context ctx, int courseId, String courseName) {
        this.context = ctx;
        this.courseId = courseId;
        this.courseName = courseName;
        initView(ctx);
    }

    private @UiThread void initView(@NonNull Context ctx) {
        // The layout is inflated with no parent, so the window size and gravity are set by hand at
        // the end of this method.
        dialog = new Dialog(ctx, R.style.BottomTranslucentDialog);
        View root = LayoutInflater.from(ctx).inflate(R.layout.dialog_bottom_leave_message, null);
        if (this.courseId == 0) {
            root.findViewById(R.id.layout_course_intent).setVisibility(View.GONE);
            root.findViewById(R.id.divide_course_layout).setVisibility(View.GONE);
        } else {
            TextView textView = root.findViewById(R.id.intent_course);
            textView.setText(courseName);
        }

        root.findViewById(R.id.close).setOnClickListener(this);

        // These filters cap the ID at 20 characters and the feedback at 50 characters while the
        // user types.
        InputFilter[] wechatFilter = new InputFilter[]{new InputFilter.LengthFilter(20)};
        InputFilter[] feedbackFilter = new InputFilter[]{new InputFilter.LengthFilter(50)};

        wechatEdit = root.findViewById(R.id.edit_wechat_number);
        wechatEdit.setFilters(wechatFilter);
        wechatEdit.addTextChangedListener(wechatWatcher);

        feedbackEdit = root.findViewById(R.id.feedback);
        feedbackEdit.setFilters(feedbackFilter);
        feedbackEdit.addTextChangedListener(feedbackWatcher);

        wechatAsterisk = root.findViewById(R.id.asterisk_1);
        feedbackAsterisk = root.findViewById(R.id.asterisk_2);

        submitButton = root.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // Submit starts disabled; only the two watchers turn it on.
        submitButton.setEnabled(false);

        countLimitText = root.findViewById(R.id.count_limit);
        // The counter starts at 0 because no watcher has run yet.
        countLimitText.setText(ctx.getString(R.string.feed_limit_50, 0));

        dialog.setContentView(root);
        // Since the dialog can't be cancelled, back presses and outside touches are ignored; only
        // the close button or a successful submit dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * The ID is valid when its trimmed length is at least 6. For example, "  abc12 " trims to 5,
     * so the asterisk shows and submit is disabled.
     */
    private TextWatcher wechatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = wechatEdit.getText().toString().trim().length();

            if (length < MIN_WECHAT_LENGTH) {
                wechatAsterisk.setVisibility(View.VISIBLE);
                wechatValid = false;
                submitButton.setEnabled(false);
            } else {
                wechatAsterisk.setVisibility(View.INVISIBLE);
                wechatValid = true;
                // A valid ID enables submit only if the feedback is already valid.
                submitButton.setEnabled(feedbackValid);
            }
        }
    };

    private TextWatcher feedbackWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Feedback is valid when its trimmed text is not empty.
            int length = feedbackEdit.getText().toString().trim().length();

            if (length > 0) {
                feedbackAsterisk.setVisibility(View.INVISIBLE);
                feedbackValid = true;
                submitButton.setEnabled(wechatValid);
            } else {
                feedbackAsterisk.setVisibility(View.VISIBLE);
                feedbackValid = false;
                submitButton.setEnabled(false);
            }

            // The counter shows the trimmed length, so " hi " counts as 2.
            countLimitText.setText(context.getString(R.string.feed_limit_50, length));

        }
    };

    private void submitFeedback() {
        if (!NetworkUtils.isConnected()) {
            ((YQBaseActivity) context).showNoNetworkToast();
            return;
        }

        String wechat = wechatEdit.getText().toString();
        // Submit is enabled only when the trimmed ID has at least 6 characters, so the text is not
        // empty here. The check reads the untrimmed text, so a leading space is the character
        // compared.
        String first = wechat.substring(0, 1);
        if (first.equals("-") || first.equals("_")) {
            ((YQBaseActivity) context).showToast(R.string.wechat_number_limit);
        } else {
            ((YQBaseActivity) context).showLoading();
            // The untrimmed feedback and ID are sent as typed, together with courseId.
            Injection.provideConfigRepository().userFeedback(feedbackEdit.getText().toString(), wechatEdit.getText().toString(), courseId, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    ((YQBaseActivity) context).handleRequestError(context, e);
                }

                @Override
                public void onSuccess() {
                    ((YQBaseActivity) context).hideLoading();
                    ((YQBaseActivity) context).showToast(R.string.we_will_call_you_back);
                    // The dialog closes only on success; onFailure hands the error to the activity
                    // and leaves the dialog open.
                    dismissDialog();
                }
            });
        }

    }

    public void dismissDialog() {
        // Both guards make repeated show or dismiss calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only close and submit have this listener, so any other id means submit.
        int id = v.getId();
        if (id == R.id.close) {
            dismissDialog();
        } else {
            submitFeedback();
        }
    }
}

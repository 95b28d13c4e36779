/*
 * Lets the user type up to 300 characters of VIP feedback and sends it through the config
 * repository's userFeedback call with a fixed category label. A text watcher keeps a "count / max"
 * label current and enables Submit only while the text is non-empty. The fields are assigned in
 * bindView, so onClick and the watcher rely on it having run first. A successful send closes the
 * dialog and shows a confirmation; a failure keeps it open and shows the error message.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

public class YQVipFeedBackDialog extends YQBaseDialogFragment implements View.OnClickListener {
    private static final int MAX_EDIT_LENGTH = 300;

    private EditText contentInput;
    private TextView countView, submitButton;

    public static YQVipFeedBackDialog newInstance() {
        YQVipFeedBackDialog actionSheetDialog = new YQVipFeedBackDialog();
        return actionSheetDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_submit) {
            // Matches the watcher's rule, so only non-empty text is sent. Whitespace-only text is
            // not empty for TextUtils.isEmpty and is sent as it is.
            if (submitButton.isEnabled()) {
                showLoading();
                Injection.provideConfigRepository().userFeedback(contentInput.getText().toString(), "会员反馈", new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The dialog stays open with the text in place, so the user can submit
                        // again.
                        dismissLoading();
                        ToastUtils2.showMessage(e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        dismiss();
                        dismissLoading();
                        ToastUtils2.showResMessage(R.string.vip_feed_back_success);
                    }
                });
            }
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        contentInput = (EditText) holder.findView(R.id.et_content);
        countView = (TextView) holder.findView(R.id.tv_count);
        submitButton = (TextView) holder.findView(R.id.tv_submit);
        // Starts disabled because the field starts empty and the watcher only runs on the first
        // change.
        submitButton.setEnabled(false);
        // Caps the text at 300 characters, so longer pasted text is cut off.
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_EDIT_LENGTH)});
        countView.setText(getString(R.string.mission_info_level, "0", MAX_EDIT_LENGTH));
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                // The filter keeps the length at most 300, so this is true only at exactly 300,
                // when the warning toast appears.
                if (contentInput.getText().toString().length() >= MAX_EDIT_LENGTH) {
                    ToastUtils2.showResMessage(R.string.vip_feed_back_max_edit_length);
                }
                // Shows the current length against the maximum, e.g. "42" and 300 after 42
                // characters.
                countView.setText(getString(R.string.mission_info_level, String.valueOf(contentInput.getText().toString().length()), MAX_EDIT_LENGTH));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.findView(R.id.tv_cancel).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Handler() uses the looper of the calling thread. The 200 ms delay opens the keyboard
        // after bindView returns, not during binding.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //调用系统输入法
                SoftKeyboardHelper.showKeyboard(contentInput);
            }
        }, 200);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_feedback;
    }
}

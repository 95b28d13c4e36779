/*
 * Lets the user override the token kept as AppConfig's account name. The dialog shows whether an
 * entered token or the logged-in session token is in effect. Send stores non-empty input, and
 * cancel clears the override.
 */
package com.zalravia.login.moduleSplash;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;

public class YQTestTokenDialog extends YQBaseDialogFragment {

    private EditText tokenInput;

    @Override
    public void bindView(YQBaseDialogFragment.ViewHolder holder, YQBaseDialogFragment dialog) {
        // Tapping outside dismisses the dialog.
        setCanceledOnTouchOutside2(true);

        tokenInput = (EditText) holder.findView(R.id.et_text);
        TextView currentTokenText = (TextView) holder.findView(R.id.tv_current_token);
        // Any non-null account name counts as an override and is shown in place of the session
        // token.
        boolean hasAppConfigToken = AppConfig.getInstance().getAccountName() != null ? true : false;
        if (hasAppConfigToken) {
            currentTokenText.setText("当前是输入的token=" + AppConfig.getInstance().getAccountName());
        } else {
            currentTokenText.setText("当前是登陆手机号的token=" + UserSession.getInstance().getToken());
        }

        holder.findView(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input keeps the current value instead of clearing it.
                if (!TextUtils.isEmpty(tokenInput.getText().toString())) {
                    AppConfig.getInstance().setAccountName(tokenInput.getText().toString());
                }
                // dismissAllowingStateLoss avoids failing if the host state was already saved.
                dialog.dismissAllowingStateLoss();
            }
        });
        holder.findView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to null makes the session token the one shown next time.
                AppConfig.getInstance().setAccountName(null);
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_test_token;
    }
}

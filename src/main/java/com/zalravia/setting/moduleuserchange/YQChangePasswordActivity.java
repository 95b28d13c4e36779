/*
 * Lets a signed-in user change their password. One shared TextWatcher enables the submit button
 * once all three fields hold at least six characters; onClick then checks the new password,
 * confirms the repeat and rejects a new password equal to the old one before submitPasswordChange
 * sends both to the user repository. On success the session is marked finished and the user is
 * logged out; on failure an error message is shown. A click on the side title opens the
 * phone-number flow in forget-password mode.
 */
package com.zalravia.setting.moduleuserchange;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.PasswordValidator;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

@Route(path = "/setting/change_password")
public class YQChangePasswordActivity extends YQBaseActivity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText repeatPasswordEdit;

    /**
     * Captured from the fields in onClick just before submitPasswordChange reads them, so they
     * hold the values of the latest submit attempt.
     */
    private String newPassword;
    private String oldPassword;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs for edits in any of the three fields and rechecks all of them: with lengths 6, 6
        // and 5 the button stays disabled, with 6, 6 and 6 it turns on.
        @Override
        public void afterTextChanged(Editable s) {
            if (oldPasswordEdit.getText().length() > 5
                    && newPasswordEdit.getText().length() > 5 && repeatPasswordEdit.getText().length() > 5) {
                findViewById(R.id.button_submit).setEnabled(true);

            } else {
                findViewById(R.id.button_submit).setEnabled(false);
            }
        }
    };

    private void openForgetPasswordPage() {
        ARouter.getInstance().build("/login/register_phone_number")
                .withString("INTENT_FORWARD_TAG", "YQChangePasswordActivity")
                .withBoolean("FORGET_PASSWORD", true)
                .navigation();
    }

    /**
     * Success shows a re-login prompt, flags the session finished, then logs out. Error code 603
     * is shown as a wrong-old-password message, and any other failure shows the server's message.
     */
    private void submitPasswordChange() {
        Injection.provideUserRepository().userUpdatePassword(oldPassword, newPassword, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                showToast(R.string.change_success_please_re_login);
                setFinishedSession(true);
                logOutAndNavigateTour();
            }

            @Override
            public void onFailure(ApiException error) {
                if (error.getCode() == 603) {
                    showMessage(getString(R.string.old_pwd_error));
                } else {
                    showMessage(error.getMessage());
                }
            }
        });
    }

    /**
     * Registers the same watcher on all three fields, so the submit button state follows every
     * edit.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        setTitleVisibility(View.VISIBLE);
        setTitleText(R.string.forget_password);
        oldPasswordEdit = findViewById(R.id.edit_old_password);
        newPasswordEdit = findViewById(R.id.edit_new_password);
        repeatPasswordEdit = findViewById(R.id.edit_repeat_password);
        oldPasswordEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        repeatPasswordEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 13200);
        setContentView(R.layout.activity_change_password);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        init();
    }

    public void onClick(View view) {
        if (checkFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.button_submit) {
            // Clears errors left by an earlier attempt so only the current failure is marked.
            oldPasswordEdit.setError(null);
            newPasswordEdit.setError(null);
            repeatPasswordEdit.setError(null);
            oldPassword = oldPasswordEdit.getText().toString();
            newPassword = newPasswordEdit.getText().toString();
            String repeatPassword = repeatPasswordEdit.getText().toString();
            // Checks run in order and each one stops the submit: a validator failure opens a
            // dialog that empties the new and repeat fields and refocuses the new one, a
            // mismatched repeat marks the repeat field, and an unchanged password only shows a
            // toast.
            if (!PasswordValidator.isValid(newPasswordEdit.getText().toString())) {
                showCustomDialog(R.string.prompt, getString(R.string.pwd_must_rational), R.string.got_it_again, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        newPasswordEdit.setText("");
                        repeatPasswordEdit.setText("");
                        newPasswordEdit.requestFocus();
                    }
                }, null, false);
                return;
            }

            if (!repeatPassword.equals(newPassword)) {
                repeatPasswordEdit.setError(getString(R.string.error_password_different));
                return;
            }

            // For example, old and new both "abc123", repeated correctly, pass the first two
            // checks and stop here.
            if (oldPassword.equals(newPassword)) {
                showToast(R.string.password_must_different);
                return;
            }

            submitPasswordChange();

        } else if (id == R.id.side_text_title){
            openForgetPasswordPage();
        }
    }
}

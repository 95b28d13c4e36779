/*
 * Lets the user type a new password twice and send a reset request with the phone number and SMS
 * code taken from the launching intent. One text watcher serves both fields, so an edit to either
 * one re-checks both lengths to enable the confirm button. The same watcher and the focus listener
 * both refresh the clear icons from the shared focus flags. On confirm, the password is checked
 * for validity and then for a match before resetPassword runs. Success broadcasts a
 * "passwordReset" event and closes the screen.
 */
package com.zalravia.login.modulePasswordReset;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.PasswordValidator;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQUserSmsReceive;

@Route(path = "/login/pass_word_reset")
public class YQPasswordResetActivity extends YQBaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnFocusChangeListener {
    private static final String PAGE_NAME = "密码重置页面";
    private EditText editPassword;
    private EditText editRepeatPassword;
    private String phoneNumber2;
    private String smsCode;
    private String newPassword;
    private ImageView clearPasswordIcon;
    private ImageView clearRepeatPasswordIcon;
    private boolean passwordFocused;
    private boolean repeatPasswordFocused;
    /**
     * Confirm is enabled only when each field holds more than five characters. For example,
     * lengths 6 and 6 enable it, while 6 and 5 disable it.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (editPassword.getText().length() > 5 && editRepeatPassword.getText().length() > 5) {
                findViewById(R.id.button_confirm).setEnabled(true);
            } else {
                findViewById(R.id.button_confirm).setEnabled(false);
            }

            updateClearIcons();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * An icon shows only when its field is non-empty and focused, so a field that loses focus
     * hides its icon even while it still holds text.
     */
    private void updateClearIcons() {
        clearPasswordIcon.setVisibility(editPassword.getText().length() > 0 && passwordFocused ? View.VISIBLE : View.GONE);
        clearRepeatPasswordIcon.setVisibility(editRepeatPassword.getText().length() > 0 && repeatPasswordFocused ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads newPassword, which onClick must set first. On success it shows a toast, broadcasts tag
     * "passwordReset" with "success", which YQRegisterPhoneNumberActivity listens for to close
     * itself, and then finishes. On failure it only shows the message, so the user can retry.
     */
    private void resetPassword() {
        Injection.provideUserRepository().userForgetPasswordReset(phoneNumber2, newPassword, smsCode,
                new YQICourseCallback<YQUserSmsReceive>() {
                    @Override
                    public void onSuccess(YQUserSmsReceive receive) {
                        showToast(R.string.password_reset_successful);
                        ListenerManagerEase.getInstance().sendBroadCast("passwordReset", "success");
                        finish();
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        showMessage(exception.getMessage());
                    }
                });
    }

    /**
     * Must run after setContentView because it looks up views. Listeners are attached before
     * setChecked(true), so whenever that call changes a box's state, onCheckedChanged applies
     * masking and the matching icon to the field.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        editPassword = findViewById(R.id.edit_password);
        editRepeatPassword = findViewById(R.id.edit_repeat_password);
        clearPasswordIcon = findViewById(R.id.psd_image_empty);
        clearRepeatPasswordIcon = findViewById(R.id.repeat_psd_image_empty);

        editPassword.addTextChangedListener(passwordWatcher);
        editRepeatPassword.addTextChangedListener(passwordWatcher);

        editPassword.setOnFocusChangeListener(this);
        editRepeatPassword.setOnFocusChangeListener(this);

        CheckBox lookPasswordButton = findViewById(R.id.eye_psd);
        CheckBox repeatLookPasswordButton = findViewById(R.id.repeat_eye_psd);

        lookPasswordButton.setOnCheckedChangeListener(this);
        repeatLookPasswordButton.setOnCheckedChangeListener(this);

        clearPasswordIcon.setOnClickListener(this);
        clearRepeatPasswordIcon.setOnClickListener(this);
        findViewById(R.id.button_confirm).setOnClickListener(this);

        lookPasswordButton.setChecked(true);
        repeatLookPasswordButton.setChecked(true);
    }

    /**
     * A checked box means the field is masked. The theme attribute resolves to an icon resource
     * for the box, and the box id selects which field gets PasswordTransformationMethod (masked)
     * or HideReturnsTransformationMethod (plain text).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(isChecked ? R.attr.com_password_not_see_icon : R.attr.com_password_see_icon, typedValue, true);
        buttonView.setButtonDrawable(ContextCompat.getDrawable(this, typedValue.resourceId));
        int id = buttonView.getId();
        if (id == R.id.eye_psd) {
            editPassword.setTransformationMethod(
                    isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        } else if (id == R.id.repeat_eye_psd) {
            editRepeatPassword.setTransformationMethod(
                    isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        }

    }

    @Override
    public void onClick(View v) {
        // The throttle runs before the id check, so it also applies to the two clear icons.
        if (ClickThrottle.isRapidClick()) {//快速点击
            showToast(R.string.fast_text);
            return;
        }
        if (v.getId() == R.id.button_confirm) {
            editPassword.setError(null);
            editRepeatPassword.setError(null);

            // Kept in a field rather than a local because resetPassword reads it later.
            newPassword = editPassword.getText().toString();
            String repeatPassword = editRepeatPassword.getText().toString();

            // Validity is checked before equality, so a mismatch is reported only for a valid
            // first password. The dialog's button clears both fields, which disables confirm
            // through the watcher, and then refocuses the first field.
            if (!PasswordValidator.isValid(editPassword.getText().toString())) {
                showCustomDialog(R.string.prompt, getString(R.string.pwd_must_rational), R.string.got_it_again, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                editPassword.setText("");
                                editRepeatPassword.setText("");
                                editPassword.requestFocus();
                            }
                        }, null,false
                );
                editPassword.requestFocus();
            } else if (!repeatPassword.equals(newPassword)) {
                editRepeatPassword.setError(getString(R.string.error_password_different));
                editRepeatPassword.requestFocus();
            } else {
                resetPassword();
            }
        } else if (v.getId() == R.id.psd_image_empty) {
            // Clearing fires the watcher, which disables confirm and hides this icon.
            editPassword.setText("");
        } else if (v.getId() == R.id.repeat_psd_image_empty) {
            editRepeatPassword.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id",17900);
        setContentView(R.layout.activity_password_reset);

        // Extras are read before init. getStringExtra gives null when an extra is absent, and
        // these values are used only when resetPassword runs.
        phoneNumber2 = getIntent().getStringExtra("PHONE_NUMBER");
        smsCode = getIntent().getStringExtra("CODE");
        init();
        putPageParam("phone",phoneNumber2);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the focus state of whichever field changed and then recomputes both icons.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.edit_password) {
            passwordFocused = hasFocus;
        } else if (id == R.id.edit_repeat_password) {
            repeatPasswordFocused = hasFocus;
        }
        updateClearIcons();
    }
}

/*
 * Lets a signed-in user change the password. The change button is enabled only while all three
 * fields are non-empty, and a click checks lengths, the confirmation match and that the new
 * password differs from the old one. It then sends request 205 with the user token, and on success
 * shows a dialog whose OK finishes the screen. A separate link opens RegisterPhoneNumberActivity
 * in forgot-password mode.
 */
package com.alsavik.questionbank;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.alsavik.questionbank.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity2 {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    private String oldPassword;
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initToolbar();
        initBackButton();
        setToolbarMode(0);
        setTitleRes(R.string.change_password);
        // The old password is read from the view with id et_phone_number.
        oldPasswordInput = (EditText) findViewById(R.id.et_phone_number);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        // One watcher serves all three fields, so any edit re-evaluates the button.
        oldPasswordInput.addTextChangedListener(textWatcher);
        newPasswordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_register_new_number:
                Intent intent = new Intent(this, RegisterPhoneNumberActivity.class);
                intent.putExtra("FORGET_PASSWORD", true);
                startActivity(intent);
                break;
            case R.id.btn_change_password:
                // Clears earlier errors so that only the current failing field is marked.
                oldPasswordInput.setError(null);
                newPasswordInput.setError(null);
                confirmPasswordInput.setError(null);

                oldPassword = oldPasswordInput.getText().toString();
                newPassword = newPasswordInput.getText().toString();
                String confirm = confirmPasswordInput.getText().toString();
                // The checks run in order and the first failure stops the click. For example, a
                // 5-character old password such as "abc12" is rejected before the new password is
                // looked at.
                if (oldPassword.length() < 6) {
                    oldPasswordInput.setError(getString(R.string.input_at_least_six_letters));
                    return;
                }

                if (newPassword.length() < 6) {
                    newPasswordInput.setError(getString(R.string.input_at_least_six_letters));
                    return;
                }

                if (!confirm.equals(newPassword)) {
                    confirmPasswordInput.setError(getString(R.string.password_not_equal));
                    return;
                }

                // A new password equal to the old one shows a toast, and no request is sent.
                if (oldPassword.equals(newPassword)) {
                    showToast(R.string.new_old_password_not_equal);
                    return;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("token", UserInfo.getInstance().getToken());
                    params.put("old_password", oldPassword);
                    params.put("new_password", newPassword);
                    // The code 205 is matched in handleResponse.
                    sendRequest(params, 205);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void handleResponse(Request request, JSONObject json) {
        super.handleResponse(request, json);
        switch (request.getCode()) {
            // Only a 205 reply is handled here. Its dialog's OK button finishes the activity.
            case 205:
                showAlertDialog(R.string.tip, getString(R.string.password_reset), R.string.ok, 0, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null);
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is checked here; the six-character minimum is enforced on click.
            findViewById(R.id.btn_change_password).setEnabled(!TextUtils.isEmpty(newPasswordInput
                    .getText()) && !TextUtils.isEmpty(oldPasswordInput.getText()) && !TextUtils
                    .isEmpty(confirmPasswordInput.getText().toString()));
        }
    };

    @Override
    public void onResponse(Request request, Object o) {
        // Casts to JSONObject, so responses routed here must be JSON objects.
        handleResponse(request, (JSONObject) o);
    }
}

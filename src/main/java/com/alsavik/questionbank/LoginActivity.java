/*
 * Checks the phone number and password typed on the login form and sends them to the server under
 * request code 35. A reply under that code is saved as the user's info and replaces the whole task
 * with HomeActivity. Field errors are set on the inputs themselves, and focus goes to the last
 * field that failed.
 */
package com.alsavik.questionbank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    EditText phoneInput;

    EditText passwordInput;

    private TextWatcher inputWatcher = new InputWatcher(this);


    @Override
    public final void handleResponse(Request request, JSONObject response) {
        switch (request.getCode()) {
            case 35:
                UserInfo.getInstance().saveUserInfo(response);
                Intent intent = new Intent(this, HomeActivity.class);
                // Clearing the task leaves HomeActivity as the only screen, so Back does not
                // return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
        super.handleResponse(request, response);
    }

    public final void attemptLogin() {
        phoneInput.setError(null);
        passwordInput.setError(null);
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        View focusView = null;
        boolean cancel = false;

        // The password needs more than 4 characters; the check always runs before the phone check.
        if (password.length() > 4) {
            cancel = false;
        } else {
            passwordInput.setError(getString(R.string.password_error));
            focusView = passwordInput;
            cancel = true;
        }

        // The phone number must be exactly 11 characters; as the second check it takes focus when
        // both fail, so a 10-digit phone with password abcd focuses the phone field.
        if (phone.length() != 11) {
            phoneInput.setError(getString(R.string.phone_error));
            focusView = phoneInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Hides the keyboard before the request goes out.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", phone);
                jsonObject.put("password", password);
                ApiRequest apiRequest = new ApiRequest(jsonObject, 35, this, this);
                NetworkUtils.getInstance().addToQueue(apiRequest);
                addRequest(apiRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_sign_in_button:
                attemptLogin();
                break;
            case R.id.forgot_password:
                Intent intent = new Intent(this, RegisterPhoneNumberActivity.class);
                // Opens the registration screen flagged for a password reset.
                intent.putExtra("FORGET_PASSWORD", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        initBackButton();
        phoneInput = (EditText) findViewById(R.id.email);
        phoneInput.addTextChangedListener(inputWatcher);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.addTextChangedListener(inputWatcher);
        passwordInput.setOnEditorActionListener(new EditorActionListener(this));
    }

    @Override
    public void onResponse(Request request, Object response) {
        // Volley replies are cast to JSONObject and routed through handleResponse.
        handleResponse(request, (JSONObject) response);
    }

}

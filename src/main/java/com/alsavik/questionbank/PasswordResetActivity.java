/*
 * Sets a new password for the phone number and verification code passed in by the launching
 * intent. A button click checks the password locally and sends phone, code and password as request
 * 4. On that response it shows a toast and returns to the login screen.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;

import org.json.JSONObject;

public class PasswordResetActivity extends BaseActivity {

	private EditText passwordInput;

	private EditText confirmInput;

	private String phoneNumber;

	private String verificationCode;

	private String newPassword;

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		Log.v(getClass().getSimpleName(), "Password reset successfully");
		super.handleResponse(request, response);
		switch (request.getCode()) {
		case 4:
			showToast(R.string.label_create_account_success);
			Intent intent = new Intent(this, LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing login activity in the task and closes the
			// activities above it; finish() then removes this one as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_create_account:
			// Errors from an earlier attempt are cleared first, so only current problems are
			// shown.
			passwordInput.setError(null);
			confirmInput.setError(null);
			newPassword = passwordInput.getText().toString();
			String confirmed = confirmInput.getText().toString();
			// check legality
			if (newPassword.length() < 6) {
				passwordInput.setError(getString(R.string.hint_at_least_six_char));
				return;
			}
			if (!confirmed.equals(newPassword)) {
				confirmInput.setError(getString(R.string.hint_password_not_match));
				return;
			}
			try {
				JSONObject params = new JSONObject();
				params.put("phone", phoneNumber);
				params.put("code", verificationCode);
				params.put("password", newPassword);
				sendRequest(params, 4);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		// Both extras are read once here and sent unchanged with the reset request; a missing
		// extra is null.
		phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		verificationCode = getIntent().getStringExtra("CODE");
		initToolbar();
		initBackButton();
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmInput = (EditText) findViewById(R.id.et_password_confirmation);
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}
}

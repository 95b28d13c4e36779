/*
 * Drives the verification-code step for registration and recovery. The get buttons request a code
 * by SMS or by voice call, using code 1 in registration and requestType 4 in recovery. A success
 * for 1 or 4 reads sms_interval and code, shows the hint once, may fill the code in, disables the
 * resend button and starts a CountdownTimerTask on the shared Timer. Submit sends the phone number
 * and typed code with requestType (3 or 4) to VerifyResponseListener instead of onResponse.
 * onDestroy cancels the timer.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.ServerClock;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSmsVerifyActivity extends BaseActivity2 {
	private EditText codeInput;
	private TextWatcher textWatcher = new CodeTextWatcher(this);
	private Response.Listener<JSONObject> responseListener = new VerifyResponseListener(this);
	String phoneNumber;
	String verificationCode;
	Button resendButton;
	/**
	 * Cleared after the first successful send, so the hint is shown only once.
	 */
	private boolean firstRequest = true;
	/**
	 * Set in onCreate to 3 for registration or 4 for recovery.
	 */
	private int requestType;
	boolean forgetPassword;
	/**
	 * Zero until a response supplies sms_interval.
	 */
	private int smsInterval;
	private boolean voiceMode;
	/**
	 * Copied from smsInterval on each successful send; onClick allows a voice call only when this
	 * is zero or less.
	 */
	int countdown;
	ResendTask resendTask;
	CountdownTimerTask timerTask;
	/**
	 * One Timer is reused for every send, and onDestroy cancels it and sets it to null.
	 */
	private Timer timer;

	private void sendVerificationCode() {
		try {
			JSONObject params = new JSONObject();
			params.put("phone", phoneNumber);
			// ask for a voice call instead of an SMS
			if (voiceMode) {
				params.put("voice", 1);
			}
			// Milliseconds are cut to whole seconds: 12345678 becomes 12345.
			params.put("timestamp", ServerClock.getInstance().getTime() / 1000);
			// Recovery uses requestType (4) and registration uses 1; both match the cases in
			// handleResult.
			sendRequest(params, forgetPassword ? requestType
					: 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void handleResult(Request request, JSONObject response) {
		super.handleResult(request, response);
		switch (request.getCode()) {
		case 1:
		case 4: {
			if (voiceMode) {
				MobclickAgent.onEvent(this, "click_voice_verification_code_verification");
				showToast(R.string.text_get_voice);
			} else {
				MobclickAgent.onEvent(this, "click_sms_phone_verification");
				showToast(R.string.text_get_sms);				
			}
			if (response != null) {
				// optInt keeps the previous interval when the key is missing; optString gives
				// null, and a null code is never auto-filled.
				smsInterval = response.optInt("sms_interval", smsInterval);
				verificationCode = response.optString("code", null);
			}

			if (firstRequest) {
				String formatText = getString(R.string.verification_code_hint,
						phoneNumber);
				TextView hintText = (TextView) findViewById(R.id.forget_password_txt);
				hintText.setText(AppSettings.getInstance().highlightText(this, formatText,
						8, R.attr.colorAccentDark));
				findViewById(R.id.forget_password_txt)
						.setVisibility(View.VISIBLE);
				firstRequest = false;
			}
			if (AppSettings.getInstance().isAutoFillEnabled()
					&& verificationCode != null) {
				codeInput.setText(verificationCode);
			}
			resendButton.setEnabled(false);

			// Restarts the countdown from the full interval on each send.
			countdown = smsInterval;
			// Makes a new Timer if it was set to null in onDestroy.
			if (timer == null) {
				timer = new Timer();
			}
			timerTask = new CountdownTimerTask(this);
			// Each send schedules a new task with no delay and a 1000 ms period; earlier tasks are
			// not cancelled here.
			timer.schedule(timerTask, 0, 1000);
		}
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.verify_btn_get:
			voiceMode = false;
			sendVerificationCode();
			break;
		case R.id.verify_btn_get_by_phone_call:
			// While the countdown is above zero, a warning dialog is shown and no voice request is
			// sent.
			if (countdown <= 0) {
				voiceMode = true;
				sendVerificationCode();
			} else {
				String message = getString(R.string.get_verification_code_error);
				showDialog(R.string.dialog_title_warning, message, R.string.text_ok,
						0, null, null);
			}
			break;
		case R.id.forget_password_btn:
			// The code is sent exactly as typed, with no length check.
			verificationCode = codeInput.getText().toString();
			try {
				JSONObject params = new JSONObject();
				params.put("phone", phoneNumber);
				params.put("code", verificationCode);
				// The reply goes to responseListener, and errors still come to this activity.
				sendRequest(params, requestType, responseListener, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_sms_verify);
		resendTask = new ResendTask(this);
		phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		forgetPassword = getIntent().getBooleanExtra(
				"FORGET_PASSWORD", false);
		timer = new Timer();
		initViews();
		initData();

		resendButton = (Button) findViewById(R.id.verify_btn_get);
		codeInput = (EditText) findViewById(R.id.forget_password_input_phone);
		codeInput.addTextChangedListener(textWatcher);

		// Only registration mode highlights the phone-call label, starting at character 7.
		if (forgetPassword) {
			requestType = 4;
		} else {
			String text = getString(R.string.get_verification_code_by_phone_call);
			TextView textView = (TextView) findViewById(R.id.verify_btn_get_by_phone_call);
			textView.setText(AppSettings.getInstance().highlightText(this, text, 7,
					R.attr.textLinkColor));
			requestType = 3;
		}
	}

	@Override
	protected void onDestroy() {
		// cancel drops all scheduled countdown tasks so none run after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onErrorResponse(Request request, VolleyError error) {
		switch (error.getCode()) {
		// Error 611 shows its own warning and skips the base handler; loading is hidden only for
		// foreground requests.
		case 611:
			if (!request.isBackgroundRequest()) {
				hideLoading();
			}
			String message = getString(R.string.get_verification_code_error);
			showDialog(R.string.dialog_title_warning, message, R.string.text_ok,
					0, null, null);
			break;
		default:
			super.onErrorResponse(request, error);
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResult(request, (JSONObject) response);
	}
}

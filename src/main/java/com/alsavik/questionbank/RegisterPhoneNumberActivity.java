/*
 * Handles the phone-number step for both registration and password recovery, chosen by the
 * FORGET_PASSWORD extra. onClick accepts only an 11-character number and sends it as request 137.
 * The two modes read the reply in opposite ways. In registration, success opens
 * RegisterSmsVerifyActivity and error 604 reports that the number is already registered. In
 * recovery, error 604 opens that screen and success only shows a toast. onCreate builds a
 * statement with a themed, clickable privacy span, and in recovery mode it hides that text and
 * moves the button down.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneNumberActivity extends BaseActivity2 {
	private boolean forgetPassword;
	private EditText phoneInput;
	/**
	 * Set on each click and reused when the next screen is launched; null before the first click.
	 */
	private String phoneNumber;
	private TextWatcher textWatcher = new PhoneTextWatcher(this);

	@Override
	public final void handleResult(Request request, JSONObject response) {
		super.handleResult(request, response);
		switch (request.getCode()) {
		case 137: {
			// In recovery mode a success does not move on.
			if (forgetPassword) {
				showToast(R.string.input_verification_info);
			} else {
				Intent intent = new Intent(this,
						RegisterSmsVerifyActivity.class);
				intent.putExtra("PHONE_NUMBER", phoneNumber);
				intent.putExtra("FORGET_PASSWORD",
						forgetPassword);
				startActivity(intent);
				// finish removes this screen, so going back skips it.
				finish();
			}
		}
			break;

		default:
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_password_btn:
			// Clears the old error before the number is checked again.
			phoneInput.setError(null);
			phoneNumber = phoneInput.getText().toString();
			// Only the length is checked: a 10-character input is rejected and the request is not
			// sent.
			if (phoneNumber.length() != 11) {
				phoneInput.setError(getString(R.string.invalid_phone_number_format));
				return;
			}
			try {
				JSONObject params = new JSONObject();
				params.put("phone", phoneNumber);
				sendRequest(params, 137);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone_number);

		forgetPassword = getIntent().getBooleanExtra(
				"FORGET_PASSWORD", false);
		initViews();
		initData();
		phoneInput = ((EditText) findViewById(R.id.forget_password_input_phone));
		phoneInput.setHint(R.string.input_phone_number_hint);
		phoneInput.addTextChangedListener(textWatcher);
		String articalContent = getString(R.string.panel_statement);
		SpannableString protocolSpan = new SpannableString(articalContent);

		ClickableSpan span = new PrivacyClickableSpan(
				this, "http://app.example/privacy/");
		// The span covers character 21 to the end, so the statement string must be at least 21
		// characters long or setSpan throws.
		protocolSpan.setSpan(span, 21, articalContent.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		TypedValue typedValue = new TypedValue();
		// With resolveRefs set to true, resourceId points at the color resource that
		// ContextCompat.getColor then reads.
		this.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

		protocolSpan.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)), 21, articalContent.length(),
				0);
		TextView protocol = (TextView) findViewById(R.id.forget_password_src);
		protocol.setText(protocolSpan);
		// makes the privacy link clickable
		protocol.setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) findViewById(R.id.hint_txt_bind_phone_number))
				.setText(R.string.send_verification_code_hint);
		((TextView) findViewById(R.id.forget_password_txt))
				.setText(R.string.phone_number_tip);

		// Recovery mode hides the hint and the privacy statement.
		if (forgetPassword) {
			showTitle(R.string.forget_password_find);
			final View failedHint = findViewById(R.id.forget_password_txt);
			failedHint.setVisibility(View.GONE);
			findViewById(R.id.forget_password_src).setVisibility(View.GONE);
			Button nextButton = (Button) findViewById(R.id.forget_password_btn);
			// Copying the button's params keeps its size; only the margins become 20, 180 and 20
			// dp.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					nextButton.getLayoutParams());
			lp.setMargins(AppSettings.getInstance().dpToPx(20.0F),
					AppSettings.getInstance().dpToPx(180.0F),
					AppSettings.getInstance().dpToPx(20.0F), 0);

			nextButton.setLayoutParams(lp);
		} else {
			((Button) findViewById(R.id.forget_password_btn))
					.setText(R.string.text_next);
			showTitle(R.string.register_phone_title);
		}
	}

	@Override
	public void onErrorResponse(Request request, VolleyError error) {
		// Loading is hidden first for every error code.
		hideLoading();
		switch (error.getCode()) {
		case 604:
			if (forgetPassword) {
				Intent intent = new Intent(this,
						RegisterSmsVerifyActivity.class);
				intent.putExtra("PHONE_NUMBER", phoneNumber);
				intent.putExtra("FORGET_PASSWORD",
						forgetPassword);
				startActivity(intent);
				finish();
			} else {
				showToast(R.string.phone_number_has_been_registered);
			}
			break;
		}
		// The base handler runs for every code, including 604, after the navigation or toast.
		super.onErrorResponse(request, error);
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResult(request, (JSONObject) response);
	}
}

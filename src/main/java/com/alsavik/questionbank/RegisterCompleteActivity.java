/*
 * Collects the username, password, gender and avatar that finish a registration for the phone
 * number and token received as intent extras. The submit click checks the inputs and then sends
 * request code 2 with these values and some device details. handleResult stores the success
 * response in UserInfo and opens ExamTargetActivity. The avatar button opens a source dialog, and
 * a result with request code 4 reloads the photo through ImageDownloader. onResponse casts each
 * reply to a JSONObject and passes it to handleResult.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.cache.ImageDownloader;
import com.alsavik.questionbank.common.PreferenceUtils;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.NetworkUtils;
import com.alsavik.questionbank.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegisterCompleteActivity extends BaseActivity2 implements
		RadioGroup.OnCheckedChangeListener {
	private RoundImageView avatarView;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private String phoneNumber;
	private String token;
	EditText usernameInput;
	EditText passwordInput;
	/**
	 * One watcher instance is shared by the username and password fields, which onCreate attaches
	 * it to.
	 */
	private TextWatcher textWatcher = new RegisterCompleteTextWatcher(this);

	@Override
	public final void handleResult(Request request, JSONObject response) {
		super.handleResult(request, response);
		// Only code 2, the submit request built in onClick, gets extra handling here; other codes
		// get only the base handling above.
		switch (request.getCode()) {
		case 2: {
			MobclickAgent.onEvent(this, "click_complete_register");
			// The response is stored before the next screen starts.
			UserInfo.getInstance().saveUserInfo(response);

			Intent intent = new Intent(this, ExamTargetActivity.class);
			// Marks this launch as coming from registration.
			intent.putExtra("INTENT_IS_FROM_REGISTER", true);
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 4 is handled, and the photo URL is read from UserInfo, so the returned
		// Intent is ignored.
		switch (requestCode) {
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				ImageDownloader imageDownloader = ImageDownloader.getInstance();
				String photoUrl = UserInfo.getInstance().getPhotoUrl();
				byte[] photoData = imageDownloader.download(photoUrl);
				// A null download leaves the current avatar in place and only shows a toast.
				if (photoData == null) {
					showToast(R.string.avatar_load_failure);
				} else {
					Bitmap photo = PreferenceUtils.decodeBitmap(photoData, 0,
							photoData.length, null);
					avatarView.setCircleImage(photo);
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Any id other than radioFemale counts as male, so the male button gets the blue frame.
		if (id == R.id.radioFemale) {
			femaleButton.setBackgroundResource(R.drawable.text_blue_frame_left);
			maleButton.setBackgroundResource(R.drawable.text_white_frame_right);
		} else {
			femaleButton.setBackgroundResource(R.drawable.text_white_frame_left);
			maleButton.setBackgroundResource(R.drawable.text_blue_frame_right);
		}
	}

	public void onClick(View view) {
		boolean valid;
		switch (view.getId()) {
		case R.id.register_btn_avatar:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(R.array.avatar_source,
					new AvatarDialogListener(this));
			builder.create().show();
			break;
		case R.id.complete_btn_submit: {
			valid = true;
			// Both checks run before the early break, so both field errors can show at once.
			if (usernameInput.getText().length() <= 0) {
				valid = false;
				usernameInput.setError(getString(R.string.username_cannot_be_empty));
			}
			// Needs at least 6 characters: a 5-character password such as "abc12" fails.
			if (passwordInput.length() < 6) {
				valid = false;
				passwordInput.setError(getString(R.string.invalid_password_format));
			}
			if (!valid) {
				break;
			}
			try {
				JSONObject params = new JSONObject();
				params.put("phone", phoneNumber);
				params.put("token", token);
				params.put("username", usernameInput.getText());
				params.put("password", passwordInput.getText());
				// If neither button is checked, "F" is sent.
				params.put("gender", maleButton.isChecked() ? "M" : "F");
				params.put("device_uid", AppSettings.getInstance()
						.getDeviceUid());
				params.put("device_type", Build.MODEL);
				WifiManager wifiManager = ((WifiManager) getSystemService(WIFI_SERVICE));
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				params.put("mac_address", wifiInfo.getMacAddress());
				params.put("source", AppSettings.getInstance().getMetaData(this, "UMENG_CHANNEL"));
				params.put("app_ver", AppSettings.getInstance().getAppVersion());
				// Code 2 here matches the case in handleResult.
				ApiRequest apiRequest = new ApiRequest(
						2, params, this, this);
				// Caching is off, so each submit reaches the server.
				apiRequest.setShouldCache(false);
				NetworkUtils.getInstance().add(apiRequest);
				trackRequest(apiRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);

		phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		token = getIntent().getStringExtra("TOKEN");

		initViews();
		initData();
		((TextView) findViewById(R.id.complete_txt_phone))
				.setText(phoneNumber);

		usernameInput = ((EditText) findViewById(R.id.complete_input_username));
		usernameInput.addTextChangedListener(textWatcher);
		passwordInput = (EditText) findViewById(R.id.complete_input_password);
		passwordInput.addTextChangedListener(textWatcher);
		maleButton = (RadioButton) findViewById(R.id.radioMale);
		femaleButton = (RadioButton) findViewById(R.id.radioFemale);

		avatarView = (RoundImageView) findViewById(R.id.register_btn_avatar);
		avatarView.setBorderColor(Color.WHITE);
		Bitmap image = BitmapFactory.decodeResource(getResources(),
				nightMode ? R.drawable.default_photo_night : R.drawable.default_photo);
		avatarView.setCircleImage(image);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new RootLayoutListener(this));
	}

	@Override
	public void onResponse(Request request, Object response) {
		// The cast assumes a JSONObject reply; any other type throws ClassCastException.
		handleResult(request, (JSONObject) response);
	}
}

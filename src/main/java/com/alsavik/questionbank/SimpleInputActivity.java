/*
 * Edits one profile field, chosen by INTENT_CHANGE_TYPE: 25 is the user name (also the default),
 * 26 is the college and 27 is the major. submitInput sends the trimmed text as request 108 for the
 * name or request 119 under user_extend for the other two. onRequestResult copies the same text
 * into UserInfo, shows a toast, and finishes with RESULT_OK.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的编辑页面
 */
public class SimpleInputActivity extends BaseActivity {

	// 需要显示的view
	private EditText inputEdit;
	Button submitButton;
	private int changeType;
	private TextView titleText;

	/**
	 * Sends {"user_extend": {field: trimmed text}} as request 119.
	 */
	private void saveExtendField(String field) {
		JSONObject firstParam = new JSONObject();
		JSONObject sencondParam = new JSONObject();
		try {
			firstParam.put(field, inputEdit.getText().toString().trim());
			sencondParam.put("user_extend", firstParam);
			sendRequest(sencondParam, 119);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRequestResult(			Request response,			JSONObject rawResponse) {
		super.onRequestResult(response, rawResponse);
		// The text is read again when the reply arrives, so UserInfo gets whatever the box holds
		// at that moment.
		String text = inputEdit.getText().toString().trim();
		switch (response.getCode()) {
		case 108:// 修改用户名
				UserInfo.getInstance().setName(text);
				break;
		// Each request-119 branch shows the same toast and finishes, then returns so the common
		// tail below does not repeat it.
		case 119:
			switch (changeType) {
			case 26:
				UserInfo.getInstance().setCollege(text);
				showToast(R.string.edit_success);
				setResult(RESULT_OK);
				finish();
				return;
			case 27:
				UserInfo.getInstance().setMajor(text);
				showToast(R.string.edit_success);
				setResult(RESULT_OK);
				finish();
				return;
			default:
				showToast(R.string.edit_success);
				setResult(RESULT_OK);
				finish();
				return;
			}
		}
		// 修改成功
		showToast(R.string.edit_success);
		setResult(RESULT_OK);
		finish();
	}

	public final void submitInput() {
			switch (changeType) {
			case 25:
				try {
					String editText=inputEdit.getText().toString().trim();
					JSONObject parameters = new JSONObject();
					JSONObject user = new JSONObject();
					user.put("username", editText);
					parameters.put("user", user);
					sendRequest(parameters, 108);
					// Renaming also reports action 8 with the new name.
					reportAction(8, new JSONArray().put(editText));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 26:
				saveExtendField("college");
				break;
			case 27:
				saveExtendField("major");
				break;
			default:
				break;
			}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_conmit:
			submitInput();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);

		changeType = getIntent().getIntExtra("INTENT_CHANGE_TYPE", 25);

		initTitle();
		initBackButton();

		titleText = (TextView) findViewById(R.id.tv_title);
		inputEdit = (EditText) findViewById(R.id.et_input);
		submitButton = (Button) findViewById(R.id.button_conmit);
		inputEdit.setOnEditorActionListener(new InputEditorActionListener(this));
		// 监听输入框改变
		inputEdit.addTextChangedListener(new InputTextWatcher(this));

		switch (changeType) {

		case 25:
			inputEdit.setText(UserInfo.getInstance().getName());
			// Names of up to 12 characters get the cursor at the end. Longer ones get it at index
			// 11; for example, a 15-character name places it after the 11th character.
			if (UserInfo.getInstance().getName().length() <= 12) {
				inputEdit.setSelection(UserInfo.getInstance().getName().length());// 光标置于末尾
			} else {
				inputEdit.setSelection(11);// 光标置于最后一位
			}
			break;
		case 26:
			titleText.setText(R.string.college);
			inputEdit.setHint(R.string.input_college);
			// College and major are limited to 20 characters and prefilled only when a value is
			// already stored.
			InputFilter[] filters = { new InputFilter.LengthFilter(20) };
			inputEdit.setFilters(filters);
			if (!TextUtils.isEmpty(UserInfo.getInstance().getCollege())) {
				inputEdit.setText(UserInfo.getInstance().getCollege());
			}
			break;
		case 27:
			titleText.setText(R.string.major);
			inputEdit.setHint(R.string.input_major);
			InputFilter[] majorFilters = { new InputFilter.LengthFilter(20) };
			inputEdit.setFilters(majorFilters);
			if (!TextUtils.isEmpty(UserInfo.getInstance().getMajor())) {
				inputEdit.setText(UserInfo.getInstance().getMajor());
			}
			break;
		}
	}

	@Override
	public void onResponse(Request response, Object rawResponse) {
		onRequestResult(response, (JSONObject) rawResponse);
	}
}

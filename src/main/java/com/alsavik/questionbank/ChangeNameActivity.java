/*
 * Lets the user rename their account: the current name is prefilled, the trimmed text is posted
 * with the session token as request code 108, and when that code's response arrives the name is
 * saved locally, a prompt is shown and the screen closes with RESULT_OK.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.alsavik.questionbank.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity {

	private EditText et_name;
	Button btn_ok;
	/**
	 * Trimmed name from the last submission, kept so the response handler stores exactly what was
	 * sent.
	 */
	private String cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
		initViews();
		initData();

		et_name = (EditText) findViewById(R.id.et_user_name);
		btn_ok = (Button) findViewById(R.id.btn_change_name_ok);
		et_name.setText(UserManager.getInstance().getUserName());
		// The cursor goes to the end of names up to 12 characters; a longer one, say 15
		// characters, gets position 11.
		if (UserManager.getInstance().getUserName().length() <= 12) {
			et_name.setSelection(UserManager.getInstance().getUserName().length());
		} else {
			et_name.setSelection(11);
		}
		et_name.setOnEditorActionListener(new NameEditorActionListener(this));
		et_name.addTextChangedListener(new NameTextWatcher(this));

	}

	public final void submitUserName() {
		try {

            // This must be set before posting, because the 108 response handler saves this value.
            cache = et_name.getText().toString().trim();

            // Body shape: {"user":{"username":name},"token":token}.
            JSONObject jsonObject = new JSONObject();
			JSONObject jsonUser = new JSONObject();
			jsonUser.put("username", cache);
			jsonObject.put("user", jsonUser);
			jsonObject.put("token", UserManager.getInstance().getToken());
			postRequest(jsonObject, 108);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onResponse(Request request, Object response) {
        // Every response is cast to JSONObject, so any other type throws ClassCastException.
        JSONObject jsonObject = (JSONObject) response;
        onJsonResponse(request, jsonObject);
    }

	@Override
	public final void onJsonResponse(Request request, JSONObject json) {
		super.onJsonResponse(request, json);

		switch (request.getCode()) {
		case 108:
			UserManager.getInstance().setUserName(cache);
			showMessage(R.string.text_prompt_change_name_success);
			setResult(RESULT_OK);
			finish();
			break;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_name_ok:
			MobclickAgent.onEvent(ChangeNameActivity.this,"SubmitUserName");
			submitUserName();
			break;

		default:
			break;
		}

	}

}

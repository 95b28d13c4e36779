/*
 * Lets the user edit one profile text field chosen by the INTENT_CHANGE_TYPE extra: 25 for the
 * nickname (also the default when the extra is missing), 26 for college and 27 for major. init
 * wires the input and the save button, setupInputByType fills the title, hint, length limit and
 * current value for that field, and submitInput sends the trimmed text to the user repository. On
 * success the screen sets RESULT_OK and finishes, so the caller can refresh; the toolbar title
 * comes from the TITLE_NAME extra when it is given.
 */
package com.zalravia.mine.moduleuser;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

/**
 * 简单控件输入界面
 */
@Route(path = "/mine/simple_input")
public class YQSimpleInputActivity extends YQBaseActivity {

    private TextView titleText;
    private EditText inputField;
    private Button saveButton;
    /**
     * Field code from the intent, read in init and used by both setupInputByType and submitInput,
     * so both switch on the same value.
     */
    private int changeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 10100);
        setContentView(R.layout.activity_simple_input);
        init();
        // Must run after init, which reads changeType and finds the views it fills.
        setupInputByType();
    }

    private void init() {
        changeType = getIntent().getIntExtra("INTENT_CHANGE_TYPE", 25);
        initToolbarTitle();

        initActionBar();

        titleText = findViewById(R.id.text);

        inputField = findViewById(R.id.edit_text);
        inputField.requestFocus();
        saveButton = findViewById(R.id.button_save);
        // Save stays off until the text watcher sees at least one character, so an empty field
        // cannot be submitted from the button.
        saveButton.setEnabled(false);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                // Submits on the keyboard Done action or on an action id equal to the save button
                // id; the text-length check is not applied here.
                if (id == R.id.button_save || id == EditorInfo.IME_ACTION_DONE) {
                    submitInput();
                    return true;
                }
                return false;
            }
        });
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only length is tested, so text of spaces alone enables the button even though
                // the value is trimmed before sending.
                if (s.toString().length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });
    }

    private void setupInputByType() {
        // Any code other than 25, 26 or 27 leaves the input blank with the layout's own title and
        // hint.
        switch (changeType) {
            case 25: {
                setupNicknameInput();
                break;
            }
            case 26: {
                setupCollegeInput();
                break;
            }
            case 27: {
                setupMajorInput();
                break;
            }
        }
    }

    /**
     * Fills in the current username and places the cursor: at the end for names up to 12
     * characters, otherwise after the 11th. Example: a 15-character name puts the cursor at 11.
     */
    private void setupNicknameInput() {
        inputField.setText(UserSession.getInstance().getUsername());
        if (UserSession.getInstance().getUsername().length() <= 12) {
            inputField.setSelection(UserSession.getInstance().getUsername().length());
        } else {
            inputField.setSelection(11);
        }
    }

    private void setupCollegeInput() {
        titleText.setText(R.string.college);
        inputField.setHint(R.string.input_college);
        // College input is capped at 30 characters; the current college is filled in only when it
        // is non-empty.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        String college = UserSession.getInstance().getCollege();
        if (!TextUtils.isEmpty(college)) {
            inputField.setText(UserSession.getInstance().getCollege());
            inputField.setSelection(college.length());
        }
    }

    private void setupMajorInput() {
        titleText.setText(R.string.major);
        inputField.setHint(R.string.input_major);
        // Major uses the same 30-character cap and fill rule as college.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        String major = UserSession.getInstance().getMajor();
        if (!TextUtils.isEmpty(major)) {
            inputField.setText(major);
            inputField.setSelection(major.length());
        }
    }

    /**
     * Routes saving to the nickname call or to the extended-field call with its field name; other
     * codes send nothing.
     */
    public void submitInput() {
        switch (changeType) {
            case 25: {
                saveNickname();
                break;
            }
            case 26: {
                saveExtendField("college");
                break;
            }
            case 27: {
                saveExtendField("major");
                break;
            }
        }
    }

    /**
     * Returns early when checkFastClick() reports true; only the save button id triggers a submit.
     */
    public void onClick(View v) {
        if (checkFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.button_save:
                submitInput();
                break;
            default:

                break;
        }
    }

    private void saveNickname() {
        // Sends the trimmed text as the first argument with an empty string as the second.
        Injection.provideUserRepository().userUpdate(inputField.getText().toString().trim(), "", new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiException) {
                // Error code 663 shows a fixed nickname-content message; any other error shows the
                // message carried by the exception.
                if (apiException.getCode() == 663) {
                    showToast(R.string.error_nick_content);
                } else {
                    showToastMessage(apiException.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                showToast(R.string.user_info_change_success);
                // 通知调用页面
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void saveExtendField(final String fieldName) {
        // The loading dialog shown here is dismissed in onSuccess; on failure the error goes to
        // handleRequestError.
        showLoadingDialog();
        Injection.provideUserRepository().userSaveExtend(fieldName, inputField.getText().toString().trim(), new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiException) {
                handleRequestError(YQSimpleInputActivity.this, apiException);
            }

            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                showToast(R.string.user_info_change_success);
                // 通知调用页面
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 0 means the extra was not given, in which case the default profile title is used.
        int titleName = getIntent().getIntExtra("TITLE_NAME", 0);
        if (titleName == 0) {
            setTitleRes(R.string.title_activity_user_info);
        } else {
            setTitleRes(titleName);
        }
    }

}

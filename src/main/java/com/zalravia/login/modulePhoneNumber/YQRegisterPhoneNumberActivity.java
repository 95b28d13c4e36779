/*
 * Takes a phone number and opens the SMS verification screen for the forgot-password flow, the
 * change-phone flow, or neither. The next button is enabled only at exactly 11 characters. A press
 * checks the length and a leading "1" before navigating with request code 67. Results from that
 * screen store the remaining countdown and the time of return, so reopening it for the same number
 * continues the countdown instead of restarting. The activity registers as an event listener in
 * init and unregisters in onDestroy, so it can close after a "passwordReset" success broadcast.
 */
package com.zalravia.login.modulePhoneNumber;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/login/register_phone_number")
public class YQRegisterPhoneNumberActivity extends YQBaseActivity implements View.OnClickListener, IListener {
    private static final String PAGE_NAME = "找回密码页面";
    private EditText phoneEdit;
    private ImageView clearIcon;
    /**
     * Set from the field on every valid press of next.
     */
    private String phoneNumber3;
    /**
     * The number the current countdown belongs to. A different number starts a fresh countdown.
     */
    private String lastPhoneNumber;
    /**
     * Set in onActivityResult when verification returns with a countdown, and used to subtract the
     * elapsed seconds.
     */
    private long lastSendTime;

    private boolean forgetPassword;
    private boolean changePhoneNumber;

    /**
     * Integer.MAX_VALUE marks "no countdown running" and is passed on unchanged to mean a fresh
     * start.
     */
    private int leftTime = Integer.MAX_VALUE;

    /**
     * Length is counted in characters, not digits, so the digit and prefix checks happen in
     * onClick. The clear icon is handled here only in forgot-password mode with no session phone,
     * because otherwise adjustLayout prefills and locks the field.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if (length == 11) {
                findViewById(R.id.button_next).setEnabled(true);
                setNextButtonTextColor(R.attr.color_ffffff_e0e0e0);
            } else {
                findViewById(R.id.button_next).setEnabled(false);
                setNextButtonTextColor(R.attr.color_ffffff_7c7c7c);
            }
            if (forgetPassword && TextUtils.isEmpty(UserSession.getInstance().getPhone())) {
                clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * forgetPassword and changePhoneNumber must be read from the intent before this runs. The
     * change-phone branch runs only when forgetPassword is false. Its hint replaces the default
     * one set above, and it moves the input block to 105 dp from the top with a 15 dp bottom
     * margin.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        phoneEdit = findViewById(R.id.edit_phone_number);
        clearIcon = findViewById(R.id.image_empty);
        clearIcon.setOnClickListener(this);
        findViewById(R.id.button_next).setOnClickListener(this);
        phoneEdit.setHint(R.string.support_china_mainland);//支持中国大陆
        phoneEdit.addTextChangedListener(phoneWatcher);
        ((TextView) findViewById(R.id.text_type)).setText(R.string.phone_number);//手机号码
        if (forgetPassword) {//找回密码
            setTitleRes(R.string.find_password);
            adjustLayout();
        } else if (changePhoneNumber) {
            setTitleRes(R.string.confirm_new_phone_number);
            findViewById(R.id.change_phone_number_text).setVisibility(View.VISIBLE);
            phoneEdit.setHint(R.string.input_new_phone_number);
            adjustLayout();
            RelativeLayout layout_parent = findViewById(R.id.layout_input);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout_parent.getLayoutParams());
            params.setMargins(0, AppConfig.getInstance().dpToPx(105.0F)
                    , 0, AppConfig.getInstance().dpToPx(15.0F));
            layout_parent.setLayoutParams(params);
        }
        // Paired with the unregister call in onDestroy.
        ListenerManagerEase.getInstance().registerListener(this);
    }

    /**
     * Resumes the countdown for a repeat visit with the same number. For example, if verification
     * returned leftTime 60 and the user comes back 25.9 seconds later, passedTime truncates to 25,
     * leftTime becomes 35, and 35 is sent. Any other case records the number and sends MAX_VALUE.
     */
    public void navigateToSmsVerify(String number, boolean forgetPassword, boolean changePhoneNumber) {
        Postcard postcard = ARouter.getInstance().build("/login/register_sms_verify");//短信验证
        postcard.withString("PHONE_NUMBER", number)
                .withString("PHONE_NUMBER", number)

                .withBoolean("FORGET_PASSWORD", forgetPassword)
                .withBoolean("CHANGE_PHONE_NUMBER", changePhoneNumber);
        if (leftTime != Integer.MAX_VALUE && lastPhoneNumber.equals(number)) {
            int passedTime = (int) ((System.currentTimeMillis() - lastSendTime) / 1000L);
            leftTime -= passedTime;
            postcard.withInt("ENTER_LEFT_TIME", leftTime);
        } else {
            lastPhoneNumber = number;
            postcard.withInt("ENTER_LEFT_TIME", Integer.MAX_VALUE);
        }
        // Request code 67 is the one matched in onActivityResult.
        postcard.navigation(this, 67);
    }

    /**
     * When a logged-in session has a phone, forgot-password mode fills that number in, hides the
     * clear icon and disables editing. In every mode it hides the message and policy texts and
     * places next 180 dp from the top with 20 dp side margins.
     */
    protected void adjustLayout() {
        if (forgetPassword && !TextUtils.isEmpty(UserSession.getInstance().getPhone())) {
            clearIcon.setVisibility(View.GONE);
            phoneEdit.setText(UserSession.getInstance().getPhone());
            phoneEdit.setEnabled(false);
        }
        findViewById(R.id.text_message).setVisibility(View.GONE);
        findViewById(R.id.policy_text).setVisibility(View.GONE);
        Button button = findViewById(R.id.button_next);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(button.getLayoutParams());
        params.setMargins(AppConfig.getInstance().dpToPx(20.0F), AppConfig.getInstance().dpToPx(180.0F)
                , AppConfig.getInstance().dpToPx(20.0F), 0);
        button.setLayoutParams(params);
    }

    /**
     * Takes a theme attribute, not a color: the attribute is resolved to a color resource and then
     * applied.
     */
    protected void setNextButtonTextColor(int colorResId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(colorResId, typedValue, true);
        ((Button) findViewById(R.id.button_next)).setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    }

    /**
     * An empty or null tag is ignored. Only the string "success" under "passwordReset" logs event
     * 7400 with the visitor flag and closes this screen, so the user does not land back here after
     * a reset.
     */
    @Override
    public void notifyEvent(String tag, Object event) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals("passwordReset") && event instanceof String) {
            String e = (String) event;
            try {
                if (e.equals("success")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("is_visitor", "1");
                    trackPageEvent("test_mode",PreferenceHelper.getInstance().getInt(
                            "KEY_AB_TEST_VISITOR", 0));
                    map.put("page_id", String.valueOf(7400));
                    ActiveLogHelper.logWithParams(7400, map);
                    finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 0 equals Activity.RESULT_CANCELED and clears the countdown. 65 is passed to this
        // screen's caller, and then the screen finishes. Any other code records the return time
        // and the remaining seconds, defaulting to 0 if the extra is absent.
        if (requestCode == 67) {
            if (resultCode == 0) {
                leftTime = Integer.MAX_VALUE;
            } else if (resultCode == 65) {
                setResult(resultCode);
                finish();
            } else {
                lastSendTime = System.currentTimeMillis();
                leftTime = data.getIntExtra("ENTER_LEFT_TIME", 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {//快速点击
            showToast(R.string.fast_text);
            return;
        }
        if (v.getId() == R.id.button_next) {
            //手机号码校验
            phoneEdit.setError(null);
            phoneNumber3 = phoneEdit.getText().toString();
            // A wrong length is shown on the field, while a wrong prefix is shown as a message.
            if (phoneNumber3.length() != 11) {
                phoneEdit.setError(getString(R.string.error_phone_number));//手机号码格式不正确
            } else if (!phoneNumber3.startsWith("1")) {
                showMessage(getString(R.string.error_phone_text));//手机号码必须以1开头
            } else {
                // Seeds lastPhoneNumber on the first valid press so navigateToSmsVerify has a
                // number to compare.
                if (TextUtils.isEmpty(lastPhoneNumber)) {
                    lastPhoneNumber = phoneNumber3;
                }
                navigateToSmsVerify(phoneNumber3, forgetPassword, changePhoneNumber);//短信验证
            }
        } else if (v.getId() == R.id.image_empty) {
            // Clearing fires the watcher, which disables next.
            phoneEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_number);
        //弹出键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // pageTitle is not declared in this class; it is set from the forwarding tag.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // The flag is read before init because init and adjustLayout branch on it. It also selects
        // which page id is tracked.
        forgetPassword = getIntent().getBooleanExtra("FORGET_PASSWORD", false);
        if(forgetPassword)
            trackPageEvent("page_id",15600);
        else
            trackPageEvent("page_id",14400);
        changePhoneNumber = getIntent().getBooleanExtra("CHANGE_PHONE_NUMBER", false);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

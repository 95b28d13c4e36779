package com.zalravia.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

/**
 * 拦截页: the login gate a visitor meets at a feature that needs an account. The intercepted
 * target (INTENT_INTERCEPT_TARGET) is stored as INTERCEPT_TARGET, where the register and exam
 * target pages read it after a new account is made. One-key login is tried first unless the
 * one-key page sent the user here (INTENT_IS_SHOW); the page itself asks for the phone number and
 * continues with SMS verification for this target. The result code the login ends with is handed
 * back to the screen that opened this one.
 */
@Route(path = "/base/intercept")
public class YQInterceptActivity extends YQBaseActivity implements View.OnClickListener {
    /**
     * Request code of the SMS verify page, as the tour page uses it.
     */
    private static final int REQUEST_SMS_VERIFY = 67;

    private int interceptTarget;
    private EditText phoneEdit;
    private ImageView policySelectedIcon;
    /**
     * Integer.MAX_VALUE means no SMS cooldown is carried over; any other value is the seconds the
     * verify page had left when it returned at lastSmsTimeMillis.
     */
    private int leftTime = Integer.MAX_VALUE;
    private long lastSmsTimeMillis;
    private String lastPhone;

    private final TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an 11-digit number can ask for a code.
            findViewById(R.id.text_sms).setEnabled(s.length() == 11);
            findViewById(R.id.image_empty).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercept);

        interceptTarget = getIntent().getIntExtra("INTENT_INTERCEPT_TARGET", 0);
        boolean isShow = getIntent().getBooleanExtra("INTENT_IS_SHOW", false);
        UserPreferences.getInstance().putInt("INTERCEPT_TARGET", interceptTarget);

        initViews();

        if (!isShow) {
            startOneKeyLogin();
        }
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.edit_phone_number);
        phoneEdit.addTextChangedListener(phoneWatcher);
        findViewById(R.id.text_sms).setEnabled(false);
        findViewById(R.id.text_sms).setOnClickListener(this);
        findViewById(R.id.image_empty).setVisibility(View.GONE);
        findViewById(R.id.image_empty).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.policy_text).setOnClickListener(this);

        // The agreement flag is the one the tour page uses, so a choice made there is kept here.
        policySelectedIcon = findViewById(R.id.iv_policy_selected);
        policySelectedIcon.setSelected(ResourceHelper.getInstance().isSelected());
        policySelectedIcon.setOnClickListener(this);
        phoneEdit.requestFocus();
    }

    /**
     * Opens the one-key auth page for this target. Its login ends in the result OneKeyLoginManager
     * sets on this page; when no auth page can open, the phone form stays.
     */
    private void startOneKeyLogin() {
        OneKeyLoginManager.getInstance().startInterceptOneKey(this, getPageParams(), 0, interceptTarget,
                new OneKeyLoginManager.AuthPageListener() {
                    @Override
                    public void onPageCreated(int code) {
                    }

                    @Override
                    public void onPageDestroyed(int code) {
                    }

                    @Override
                    public void onAuthStart() {
                    }

                    @Override
                    public void onAuthEnd() {
                    }
                },
                new OneKeyLoginManager.OneKeyListener() {
                    @Override
                    public void onSuccess2(int code) {
                    }

                    @Override
                    public void onFailure2(int code) {
                        // Code 1 is the auth page closing. After a login there the session has a
                        // phone number and this page has its result, so it closes too.
                        if (code == 1 && !UserSession.getInstance().hasNoPhone()) {
                            finish();
                        }
                    }
                });
    }

    private void togglePolicyAgreement() {
        boolean selected = !ResourceHelper.getInstance().isSelected();
        ResourceHelper.getInstance().setSelected(selected);
        policySelectedIcon.setSelected(selected);
    }

    /**
     * Accounts being closed or closed (686, 687) stop at the account dialog; every other answer
     * goes on to SMS verification.
     */
    private void verifyPhone(final String phone) {
        YQUserRepository.getInstance().verifyPhone(phone, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                navigateToSmsVerify(phone);
            }

            @Override
            public void onFailure(ApiException exception) {
                int code = exception.getCode();
                if (code == 686 || code == 687) {
                    showAccountClose(code);
                } else {
                    navigateToSmsVerify(phone);
                }
            }
        });
    }

    /**
     * The verify page logs in and routes by the intercept target. The cooldown it had left is
     * reused when the same number asks again.
     */
    private void navigateToSmsVerify(String phone) {
        Postcard postcard = ARouter.getInstance()
                .build("/login/register_sms_verify")
                .withString("PHONE_NUMBER", phone)
                .withBoolean("FORGET_PASSWORD", false)
                .withBoolean("INTENT_FROM_TOUR", true)
                .withBoolean("CHANGE_PHONE_NUMBER", false)
                .withInt("INTENT_INTERCEPT_TARGET", interceptTarget);
        if (leftTime != Integer.MAX_VALUE && phone.equals(lastPhone)) {
            long seconds = (System.currentTimeMillis() - lastSmsTimeMillis) / 1000;
            postcard.withInt("ENTER_LEFT_TIME", (int) (leftTime - seconds));
        } else {
            postcard.withInt("ENTER_LEFT_TIME", Integer.MAX_VALUE);
        }
        lastPhone = phone;
        postcard.navigation(this, REQUEST_SMS_VERIFY);
    }

    private void openPolicyPage() {
        ARouter.getInstance()
                .build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "用户隐私协议")
                .withString("URL", "https://www.app-site.example/agreement/userAgreement.html")
                .withString("INTENT_WEBVIEW_TITLE", getString(R.string.title_activity_policy_person))
                .navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SMS_VERIFY) {
            return;
        }
        // Back from the verify page gives RESULT_CANCELED, or RESULT_OK with the seconds left;
        // the user stays here. Any other code is how the login ended, and goes to the caller.
        if (resultCode == RESULT_CANCELED) {
            leftTime = Integer.MAX_VALUE;
        } else if (resultCode == RESULT_OK) {
            lastSmsTimeMillis = System.currentTimeMillis();
            leftTime = data == null ? Integer.MAX_VALUE : data.getIntExtra("ENTER_LEFT_TIME", Integer.MAX_VALUE);
        } else {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_sms) {
            if (!ResourceHelper.getInstance().isSelected()) {
                showToastRes(R.string.please_select_user_privacy);
                return;
            }
            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            String phone = phoneEdit.getText().toString();
            if (!TextUtils.isEmpty(phone) && phone.startsWith("1")) {
                verifyPhone(phone);
            } else {
                showToast(getString(R.string.error_phone_text));
            }
        } else if (id == R.id.image_empty) {
            phoneEdit.setText("");
        } else if (id == R.id.iv_policy_selected) {
            togglePolicyAgreement();
        } else if (id == R.id.policy_text) {
            openPolicyPage();
        } else if (id == R.id.iv_close) {
            finish();
        }
    }
}

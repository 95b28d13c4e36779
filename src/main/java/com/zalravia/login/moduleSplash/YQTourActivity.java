/*
 * This activity is the visitor entry screen. From it a user signs in by phone and SMS code, signs
 * in by phone and password, or leaves as a visitor through a device login. switchLoginMode toggles
 * between the SMS block and the password container on the same screen, copies the typed phone
 * across, and records the active mode in isSmsLoginMode. Text watchers, focus listeners and click
 * handlers enable buttons, recolor underline views, and gate every sign-in on the agreement flag
 * kept in ResourceHelper. A successful login fetches the user and routes to exam-target setup or
 * home, while the SMS screen returns its remaining resend time through onActivityResult for reuse
 * on the next launch. A reward banner countdown starts in onCreate and is paused or resumed with
 * the lifecycle.
 */
package com.zalravia.login.moduleSplash;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.CountdownHelper;
import com.zalravia.base.WechatGuideCallback;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.LoginPreferences;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.YQRoundProgressBar;
import com.zalravia.cache.DatabaseManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.Map;

import org.json.JSONObject;

/**
 * Other screens open this activity through this router path. It reads the INTENT_FORWARD_TAG,
 * INTENT_IS_SHOW and INTENT_FROM_TOUR_SY extras from the launching intent.
 */
@Route(path = "/login/tour")
public class YQTourActivity extends YQBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener,
        DelayedTrigger.TriggerListener {

    private EditText phoneEdit;
    private ImageView policySelectedIcon;
    private ImageView emailPolicySelectedIcon;
    /**
     * True while the SMS block is shown. It also gates first-input logging and, on a 108 result,
     * picks which field supplies the phone.
     */
    private boolean isSmsLoginMode = true;
    private TextView policyText;
    private SpannableString policySpannable;
    private TextView welcomeText;
    private EditText usernameEdit;
    private CountdownHelper countdownTimer;
    private EditText passwordEdit;
    private LinearLayout rewardLayout;
    /**
     * Sentinel meaning no API host type has been stored yet. initDebugMenu replaces it with 1.
     */
    private static final int UNSET_HOST_TYPE = -1;
    private SpannableString loginPolicySpannable;
    private TextView emailPolicyText;
    private boolean usernameFocused;
    private ImageView usernameClearIcon;
    private boolean passwordFocused;
    private ImageView passwordClearIcon;
    private CheckBox eyeCheckBox;
    private View phoneLine;
    private View nameLine;
    private View passwordLine;
    private TextView autoRegisterText;
    /**
     * Taken from the INTENT_IS_SHOW extra. When true, back and close simply finish, the extra
     * login link is shown, and the one-key page is never started.
     */
    private boolean isShow;
    private RelativeLayout tourByOneLayout;
    private RelativeLayout loginContainer;
    /**
     * Time at which the SMS screen last returned a result. navigateToSmsVerify uses it with
     * leftTime to work out how much resend time is left.
     */
    private long lastSmsTimeMillis;
    /**
     * Integer.MAX_VALUE means no resend countdown is pending. Any other value is the seconds the
     * SMS screen reported when it returned.
     */
    private int leftTime = Integer.MAX_VALUE;
    /**
     * The phone number that leftTime belongs to. A pending countdown is reused only for this same
     * number.
     */
    private String lastPhone;
    /**
     * Shared by both watchers, so event 7402 is logged at most once per activity instance, on the
     * first character typed in SMS mode.
     */
    private boolean isFirstInput = true;
    /**
     * Created only after the event token arrives and only when isShow is false. Its callback lands
     * in onTrigger.
     */
    private DelayedTrigger rewardDialog;
    /**
     * Set once the one-key auth page starts. onTrigger then skips its failure toast.
     */
    private boolean isAdShown = false;

    private final TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int st, int ct, int a) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The SMS button is enabled only at exactly 11 characters. For example, 10 or 12
            // digits keep it disabled.
            boolean enabled = s.length() == 11;
            findViewById(R.id.text_sms).setEnabled(enabled);

            // The clear icon and the underline color both follow whether the field is empty.
            findViewById(R.id.image_empty).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            if (s.length() > 0) {
                phoneLine.setBackground(ContextCompat.getDrawable(YQTourActivity.this, getActiveColorAttr().resourceId));
            } else {
                phoneLine.setBackground(ContextCompat.getDrawable(YQTourActivity.this, getInactiveColorAttr().resourceId));
            }
            // Counted only in SMS mode. Typing in password mode does not consume the one-time log.
            if (isFirstInput && s.length() > 0 && isSmsLoginMode) {
                isFirstInput = false;
                ActiveLogHelper.logWithParams(7402, getPageParams());
            }
        }
    };

    private final TextWatcher loginWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int st, int ct, int a) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // This watcher is attached to both fields, so s is whichever field changed, but the
            // rule always reads both. Login is enabled for an 11-character account and a password
            // of at least 6 characters; for example, an 11-digit account with a 5-character
            // password stays disabled.
            if (usernameEdit.getText().length() == 11 && passwordEdit.getText().toString().length() >= 6) {
                findViewById(R.id.text_login).setEnabled(true);
            } else {
                findViewById(R.id.text_login).setEnabled(false);
            }
            if (isFirstInput && s.length() > 0 && isSmsLoginMode) {
                isFirstInput = false;
                ActiveLogHelper.logWithParams(7402, getPageParams());
            }
            updateClearIcons();
        }
    };

    /**
     * rule of password
     * @param password password
     * @return is success
     */
    private boolean isPasswordValid(String password) {
        // Greater than 5 means at least 6 characters, the same threshold the login watcher uses to
        // enable the button.
        return password.length() > 5;
    }

    /**
     * Ticks are ignored here. When the countdown finishes, the reward banner is hidden.
     */
    private final CountdownHelper.CountdownListener rewardCallback = new CountdownHelper.CountdownListener() {
        @Override
        public void onTick() {
        }

        @Override
        public void onFinish() {
            if (rewardLayout != null) {
                rewardLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton eye, boolean isChecked) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(isChecked ? R.attr.com_password_not_see_icon : R.attr.com_password_see_icon, typedValue, true);
        eye.setButtonDrawable(ContextCompat.getDrawable(this, typedValue.resourceId));

        passwordEdit.setTransformationMethod(isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Moves the cursor back to the end after the transformation is swapped, so typing
        // continues after the last character.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
    }

    @Override
    public void handleTouchOutside(MotionEvent event, View currentFocus) {
    }

    @Override
    public void onBackPressed() {
        // In password mode, or when opened with isShow, back just finishes. Otherwise the user is
        // asked to confirm leaving, with the wording chosen by the server counter: positive
        // selects the one-minute text, zero or below selects the timed-out text.
        if (loginContainer.getVisibility() == View.VISIBLE || isShow) {
            finish();
        } else {
            int counter = ServerTimeProvider.getInstance().getCounter();

            String message = getString(counter > 0 ? R.string.sign_up_back_press_in_one_minute : R.string.sign_up_back_press_time_out);
            showConfirmDialog(0, message, R.string.sign_up_fill_blank, R.string.sign_up_refuse,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hides the banner and stops the countdown before finishing, but only
                            // when the counter is still positive; see updateRewardVisibility.
                            updateRewardVisibility(false);
                            finish();
                        }
                    });
        }
    }

    /**
     * Reports the device meta call and clears the first-open flag, so later launches skip this
     * step while the preference survives.
     */
    private void markFirstOpen() {
        Injection.provideUserRepository().userMetaIDFA(false);
        UserPreferences.getInstance().putBoolean("IS_FIRST_OPEN_APP", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
        // The forward tag is refreshed again in onNewIntent when the activity is reused.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        trackPageEvent("page_id", 7400);
        trackPageEvent("is_visitor", 1);
        trackPageEvent("test_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0));

        AppState.getInstance().saveAppVersionCode();

        // The layout must be set before any of the init methods below, because each of them looks
        // up views.
        setContentView(R.layout.activity_tour);

        // Runs before the other setup because in test mode it resets network and session
        // singletons that later requests rely on.
        initDebugMenu();
        initViews();

        // initLoginViews assigns loginContainer and initCountdown uses rewardLayout from
        // initViews. Moving these calls ahead of initViews would leave fields that later callbacks
        // use unset.
        initPhoneInput();
        initLoginViews();
        initCountdown();

        // In test mode initDebugMenu has already cleared UserPreferences, so this branch runs on
        // every launch there.
        if (UserPreferences.getInstance().getBoolean("IS_FIRST_OPEN_APP", true)) {
            markFirstOpen();
        }

        // Sets up the one-key page only when no event token is cached yet.
        fetchEventTokenAndLogin();
        // The teacher description image is shown only in the test environment.
        if (isTestEnv) {
            ImageView iv = findViewById(R.id.iv_teacher_desc);
            iv.setVisibility(View.VISIBLE);
        }
    }

    private void initDebugMenu() {
        // Everything below runs only in test mode. Each launch stores a host type, defaulting to 1
        // when none is set, then wipes the database, user preferences and network and repository
        // singletons, and refetches meta config so the session starts clean.
        if (AppState.getInstance().isTestMode()) {
            int havedType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", UNSET_HOST_TYPE);
            if (havedType == UNSET_HOST_TYPE) {
                havedType = 1;
                PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", havedType);
                DatabaseManager.getInstance().clear();
                UserPreferences.getInstance().clear();
                YQRetrofitHelper.getInstance().reset();
                Injection.rest();
                fetchMetaConfig();
            } else {
                PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", havedType);
                DatabaseManager.getInstance().clear();
                UserPreferences.getInstance().clear();
                YQRetrofitHelper.getInstance().reset();
                Injection.rest();
                fetchMetaConfig();
            }

            // The floating menu switches the API host to types 1, 2, 0 and 3. Each switch repeats
            // the logout and full reset so no data from the previous host remains.
            findViewById(R.id.fab_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("请用测试服账号登录");
                    PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", 1);
                    // Host 1 stores an empty value for the cached object-storage info, while hosts
                    // 2, 0 and 3 remove the key.
                    PreferenceHelper.getInstance().putString("LOCAL_OSS_INFO", "");
                    CacheManager.getInstance().logout(true);
                    DatabaseManager.getInstance().clear();
                    UserPreferences.getInstance().clear();
                    YQRetrofitHelper.getInstance().reset();
                    Injection.rest();
                    fetchMetaConfig();
                }
            });
            findViewById(R.id.fab_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("请用生产服账号登录");
                    PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", 2);
                    PreferenceHelper.getInstance().remove("LOCAL_OSS_INFO");
                    CacheManager.getInstance().logout(true);
                    DatabaseManager.getInstance().clear();
                    UserPreferences.getInstance().clear();
                    YQRetrofitHelper.getInstance().reset();
                    Injection.rest();
                    fetchMetaConfig();
                }
            });
            findViewById(R.id.fab_3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("请用生产服账号登录");
                    PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", 0);
                    PreferenceHelper.getInstance().remove("LOCAL_OSS_INFO");
                    CacheManager.getInstance().logout(true);
                    DatabaseManager.getInstance().clear();
                    UserPreferences.getInstance().clear();
                    YQRetrofitHelper.getInstance().reset();
                    Injection.rest();
                    fetchMetaConfig();
                }
            });
            findViewById(R.id.fab_4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("请用自动化测试服账号登录");
                    PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", 3);
                    PreferenceHelper.getInstance().remove("LOCAL_OSS_INFO");
                    CacheManager.getInstance().logout(true);
                    DatabaseManager.getInstance().clear();
                    UserPreferences.getInstance().clear();
                    YQRetrofitHelper.getInstance().reset();
                    Injection.rest();
                    fetchMetaConfig();
                }
            });
            findViewById(R.id.fab_5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    String tag = "YQTestTokenDialog";
                    YQTestTokenDialog testTokenDialog = new YQTestTokenDialog();

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(testTokenDialog, tag);
                    // Allowing state loss stops the commit from throwing if the click lands after
                    // the activity has saved its state.
                    transaction.commitAllowingStateLoss();
                }
            });
        }
    }

    private TypedValue getActiveColorAttr() {
        // Resolves the theme attribute each time. Callers use the resulting resourceId as the
        // underline drawable, so the underline follows the active theme.
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
    }

    private TypedValue getInactiveColorAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_9b9b9b_a0a0a0);
    }

    /**
     * 切换注册协议选中状态
     */
    private void togglePolicyAgreement() {
        // Flips the shared flag and mirrors it into both icons, so the SMS and password layouts
        // always show the same agreement state. The SMS and login clicks read this same flag.
        if (ResourceHelper.getInstance().isSelected()) {
            policySelectedIcon.setSelected(false);
            emailPolicySelectedIcon.setSelected(false);
            ResourceHelper.getInstance().setSelected(false);
        } else {
            policySelectedIcon.setSelected(true);
            emailPolicySelectedIcon.setSelected(true);
            ResourceHelper.getInstance().setSelected(true);
        }
    }

    /**
     * 输入账号变化时更新清除按钮显示
     */
    private void updateClearIcons() {
        // Each clear icon shows only when its field is non-empty and focused. The eye toggle
        // follows the password field's rule.
        usernameClearIcon.setVisibility(usernameEdit.getText().length() > 0 && usernameFocused ? View.VISIBLE : View.GONE);
        passwordClearIcon.setVisibility(passwordEdit.getText().length() > 0 && passwordFocused ? View.VISIBLE : View.GONE);
        eyeCheckBox.setVisibility(passwordEdit.getText().length() > 0 && passwordFocused ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建可点击的条款链接（协议 + 隐私政策）
     */
    private void setupPolicyText() {
        String userAgreementUrl = "https://www.app-site.example/agreement/userAgreement.html";
        String loginPolicyUrl = "https://www.app-site.example/agreement/loginPolicy-211123.html";

        // The span offsets are fixed character positions: 6 to 12 for the user agreement and 13 to
        // the end for the login policy. They must be changed if the agree_policy text changes.
        policySpannable = new SpannableString(getString(R.string.agree_policy));
        policySpannable.setSpan(new URLSpanNoUnderline(userAgreementUrl) {
            @Override
            public void onClick(@NonNull View widget) {
                // Rapid repeat taps show a toast instead of opening the page twice.
                if (ClickThrottle.isRapidClick()) {
                    showToastRes(R.string.fast_text);
                    return;
                }
                openPolicyPage(true);
            }
        }, 6, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        policySpannable.setSpan(new URLSpanNoUnderline(loginPolicyUrl) {
            @Override
            public void onClick(@NonNull View widget) {
                if (ClickThrottle.isRapidClick()) {
                    showToastRes(R.string.fast_text);
                    return;
                }
                openPolicyPage(false);
            }
        }, 13, policySpannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Only the SMS-mode text is colored here. The password-mode text is colored when
        // switchLoginMode shows it.
        highlightPolicyLinks(policySpannable, 6, 12, 13);
        policyText.setText(policySpannable);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        // The same spannable starts in both TextViews. switchLoginMode later replaces the second
        // one's text with loginPolicySpannable.
        emailPolicyText.setText(policySpannable);
        emailPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

        // Uses the same fixed offsets as the text above, so login_agree_policy must keep the same
        // layout.
        loginPolicySpannable = new SpannableString(getString(R.string.login_agree_policy));
        loginPolicySpannable.setSpan(new URLSpanNoUnderline(userAgreementUrl) {
            @Override
            public void onClick(@NonNull View widget) {
                if (ClickThrottle.isRapidClick()) {
                    showToastRes(R.string.fast_text);
                    return;
                }
                openPolicyPage(true);
            }
        }, 6, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        loginPolicySpannable.setSpan(new URLSpanNoUnderline(loginPolicyUrl) {
            @Override
            public void onClick(@NonNull View widget) {
                if (ClickThrottle.isRapidClick()) {
                    showToastRes(R.string.fast_text);
                    return;
                }
                openPolicyPage(false);
            }
        }, 13, loginPolicySpannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        policySelectedIcon = findViewById(R.id.iv_policy_selected);
        // Both icons start from the shared agreement flag, so a choice made earlier is shown on
        // entry.
        policySelectedIcon.setSelected(ResourceHelper.getInstance().isSelected());
        emailPolicySelectedIcon = findViewById(R.id.iv_email_login_policy_selected);
        emailPolicySelectedIcon.setSelected(ResourceHelper.getInstance().isSelected());
        // Both hit areas route through onClick to togglePolicyAgreement.
        findViewById(R.id.view_policy_selected1).setOnClickListener(this);
        findViewById(R.id.view_policy_selected2).setOnClickListener(this);
    }

    private void initViews() {
        isShow = getIntent().getBooleanExtra("INTENT_IS_SHOW", false);
        tourByOneLayout = findViewById(R.id.ll_tour_by_one);
        boolean isFromTourSy = getIntent().getBooleanExtra("INTENT_FROM_TOUR_SY", false);
        ImageView tourClose = findViewById(R.id.tour_close);
        TextView tourLogin = findViewById(R.id.sy_login);
        welcomeText = findViewById(R.id.tv_tour_welcome);
        rewardLayout = findViewById(R.id.layout_prompt_register_reward);
        TextView rewardText = findViewById(R.id.tv_tour_prompt);
        rewardText.setText(UrlBuilder.fromHtmlCompat(getString(R.string.complimentary_courses_and_vouchers)));
        phoneLine = findViewById(R.id.line_tour_phone);
        nameLine = findViewById(R.id.line_tour_name);
        passwordLine = findViewById(R.id.line_tour_psd);

        // SMS mode is the initial layout.
        tourByOneLayout.setVisibility(View.VISIBLE);

        // The login flag is cleared as soon as this screen opens.
        LoginPreferences.getInstance().setLoggedIn(false);

        // This link is shown only when isShow is true. Its click runs onBackPressed, which then
        // simply finishes.
        tourLogin.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tourClose.setOnClickListener(this);
        tourLogin.setOnClickListener(this);

        policyText = findViewById(R.id.policy_text);
        emailPolicyText = findViewById(R.id.email_login_policy_text);
        autoRegisterText = findViewById(R.id.tv_automatic_registration);

        setupPolicyText();
    }

    private void initPhoneInput() {
        phoneEdit = findViewById(R.id.edit_phone_number);
        TextView passwordLoginBtn = findViewById(R.id.password_login);
        TextView smsLoginBtn = findViewById(R.id.text_sms);
        smsLoginBtn.setOnClickListener(this);
        passwordLoginBtn.setOnClickListener(this);
        findViewById(R.id.image_empty).setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        phoneEdit.setOnClickListener(this);
        // Focus starts in the phone field.
        phoneEdit.requestFocus();
    }

    private void initCountdown() {
        YQRoundProgressBar progress = findViewById(R.id.progress_bar);
        TextView timerText = findViewById(R.id.left_time);
        // Started at once. rewardCallback hides the banner when the countdown ends, and onPause
        // and onRestart stop and restart it.
        countdownTimer = new CountdownHelper(this, progress, timerText);
        countdownTimer.setListener(rewardCallback);
        countdownTimer.startCountdown();
    }

    private void fetchUserAndRoute() {
        // The user is refreshed before routing so routeByUserState reads current session data.
        // Failures go to the base error handler.
        Injection.provideUserRepository().userGet(new YQICourseCallback<YQUserLogin>() {
            @Override
            public void onSuccess(YQUserLogin userLogin) {
                routeByUserState();
            }

            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(YQTourActivity.this, exception);
            }
        });
    }

    private void routeByUserState() {
        // The test environment checks profile completeness and other builds check address
        // completeness. Incomplete data leads to exam-target setup instead of home.
        boolean needAddress = !(isTestEnv ? UserSession.getInstance().isProfileComplete() : UserSession.getInstance().isAddressComplete());
        if (needAddress) {
            navigateToExamTarget();
        } else {
            navigateHome();
        }
    }

    private void navigateHome() {
        showWechatGuideIfNeed(new WechatGuideCallback() {
            @Override
            public void onSkipped() {
                // Setting the counter to -1 makes updateRewardVisibility hide the banner from now
                // on. The new-task and clear-task flags leave home as the only screen in the task.
                ServerTimeProvider.getInstance().resetCounter(-1);
                ARouter.getInstance()
                        .build("/homeactivity/home")
                        .withString("INTENT_FORWARD_TAG", "YQTourActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation();
                finish();
            }

            @Override
            public void onJumped() {
                // When the guide jumps elsewhere, this screen just closes without opening home.
                finish();
            }
        });
    }

    private void fetchEventTokenAndLogin() {
        // An existing dot token means this setup already ran, so neither the token request nor the
        // one-key page is repeated.
        if (!TextUtils.isEmpty(UserSession.getInstance().getDotToken())) return;
        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // The trigger is created only here, so onTrigger can never fire when the screen
                // was opened with isShow.
                if (!isShow) {
                    rewardDialog = new DelayedTrigger();
                    rewardDialog.setListener(YQTourActivity.this);
                    showAdvertisement();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
            }
        });
    }

    private void fetchMetaConfig() {
        // The result is not used here. The call only refetches config after an environment reset.
        Injection.provideConfigRepository().metaConfig(new YQICourseCallback<AppMetaConfig>() {
            @Override
            public void onSuccess(AppMetaConfig appMetaConfig) {
            }

            @Override
            public void onFailure(ApiException exception) {
            }
        });
    }

    /**
     * 点击"验证码登录"时的处理逻辑
     */
    private void verifyPhoneAndRegister(final String phone) {
        YQUserRepository.getInstance().verifyPhone(phone, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                navigateToSmsVerify(phone, false, false);
            }

            @Override
            public void onFailure(ApiException exception) {
                int code = exception.getCode();
                // Only codes 686 and 687 stop the flow with the account-closed notice. Any other
                // failure still proceeds to SMS verification, the same as success.
                if (code == 686 || code == 687) {
                    showAccountClose(exception.getCode());
                } else {
                    navigateToSmsVerify(phone, false, false);
                }
            }
        });
    }

    /**
     * 切换登录方式（验证码 / 密码）
     */
    private void switchLoginMode(boolean isPasswordMode) {
        // Each switch copies the phone from the hidden field into the visible one and places the
        // cursor at its end, so the number typed in one mode carries over.
        isSmsLoginMode = !isPasswordMode;
        if (isPasswordMode) {
            autoRegisterText.setVisibility(View.GONE);
            tourByOneLayout.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            welcomeText.setText(R.string.passward_login);
            String inputPhone = phoneEdit.getText().toString();
            usernameEdit.setText(inputPhone);
            usernameEdit.setSelection(inputPhone.length());
            usernameEdit.requestFocus();
            // Recolors the text before showing it. Each call adds new color spans to the shared
            // spannable.
            highlightPolicyLinks(loginPolicySpannable, 6, 12, 13);
            emailPolicyText.setText(loginPolicySpannable);
        } else {
            autoRegisterText.setVisibility(View.VISIBLE);
            tourByOneLayout.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);
            welcomeText.setText(R.string.login_register);
            String inputPhone = usernameEdit.getText().toString();
            phoneEdit.setText(inputPhone);
            phoneEdit.setSelection(inputPhone.length());
            phoneEdit.requestFocus();
            highlightPolicyLinks(policySpannable, 6, 12, 13);
            policyText.setText(policySpannable);
        }
    }

    @SuppressLint("HardwareIds")
    private void visitorLogin() {
        // The network is checked before the device login so an offline tap only shows a toast.
        if (!NetworkUtils.isConnected()) {
            showToastRes(R.string.network_error);
            return;
        }

        Injection.provideUserRepository().deviceLogin(LocaleManager.getInstance().getDeviceId(), LocaleManager.getInstance().getDeviceToken(), YQUserRepository.VISITOR_MODE_CLICK_ROUND, true,
                new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        Map<String, String> params = getPageParams();
                        // Source 2 marks this visitor path in event 7403. Routing then continues
                        // as for a normal login.
                        params.put("source", "2");
                        ActiveLogHelper.logWithParams(7403, params);
                        fetchUserAndRoute();
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleRequestError(YQTourActivity.this, exception);
                    }
                });
    }

    private void updateRewardVisibility(boolean isResume) {
        // A counter of zero or below always hides the banner and leaves the countdown untouched.
        // For example, a counter of 30 on pause hides the banner and stops the countdown; a
        // restart in SMS mode shows it and starts the countdown again.
        int counter = ServerTimeProvider.getInstance().getCounter();
        if (counter <= 0) {
            rewardLayout.setVisibility(View.GONE);
            return;
        }
        // On resume in password mode the banner stays as it was, so it does not reappear over the
        // password form.
        if (loginContainer.getVisibility() == View.VISIBLE && isResume) return;
        rewardLayout.setVisibility(isResume ? View.VISIBLE : View.GONE);
        if (isResume) {
            countdownTimer.start();
        } else {
            countdownTimer.stop();
        }
    }

    private void showAdvertisement() {
        // Without a page tracker there are no page params, so the one-key page is not started.
        if (pageTracker == null) return;

        OneKeyLoginManager.getInstance().startTourOneKey(
                this,
                pageTracker.getParams(),
                0, 0,
                new OneKeyLoginManager.AuthPageListener() {
                    @Override
                    public void onPageCreated(int errorCode) {
                    }

                    @Override
                    public void onAuthStart() {
                        isAdShown = true;
                    }

                    @Override
                    public void onAuthEnd() {
                        if (rewardDialog != null) {
                            rewardDialog.rescheduleDelayed(10f);
                        }
                    }

                    @Override
                    public void onPageDestroyed(int errorCode) {
                    }
                },
                new OneKeyLoginManager.OneKeyListener() {
                    @Override
                    public void onSuccess2(int type) {
                    }

                    @Override
                    public void onFailure2(int type) {
                    }
                });
    }

    private void onLoginSuccess() {
    }

    private void resetLoginState() {
    }

    /**
     * 提交登录
     */
    public void submitLogin() {
        // Old errors are cleared first, so only the current attempt's problems are shown.
        usernameEdit.setError(null);
        passwordEdit.setError(null);

        String account = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Both checks always run, so both messages can appear together. If both fail, focus goes
        // to the account field because its check runs last. For example, account "2..." with
        // password "abc" sets the password error, shows the phone toast, and focuses the account
        // field.
        if (!isPasswordValid(password)) {
            passwordEdit.setError(getString(R.string.error_password));
            focusView = passwordEdit;
            cancel = true;
        }
        // Only the leading 1 is checked here. The 11-character length is already enforced by the
        // login watcher enabling the button.
        if (!account.startsWith("1")) {
            showToast(getString(R.string.error_phone_text));
            focusView = usernameEdit;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoading();
            Injection.provideUserRepository().userLogin(account, password, new LoginCallback<YQUserLogin>() {
                @Override
                public void onFailure(ApiException exception) {
                    hideLoading();
                    if (exception.getCode() == 607) {
                        showToast(getString(R.string.phone_not_register));
                    } else if (exception.getCode() == 603) {
                        showCustomDialog(R.string.prompt, getString(R.string.pass_or_phone_error), R.string.confirm, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);
                    } else if (exception.getCode() == 660) {
                        showCustomDialog(R.string.prompt, getString(R.string.more_login_error), R.string.got_it, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);
                    } else if (exception.getCode() == 685) {
                        // Switching first copies the account into the phone field, so reading
                        // phoneEdit on the next line yields the number just typed.
                        switchLoginMode(false);
                        navigateToSmsVerify(phoneEdit.getText().toString(), false, false);
                    } else {
                        handleRequestError(YQTourActivity.this, exception);
                    }
                }

                @Override
                public void onSuccess(YQUserLogin yqUserLogin) {
                    hideLoading();
                    // Goes home directly, without the user refresh that visitor login performs.
                    navigateHome();
                    onLoginSuccess();
                }

                // The login type reported by onAccountClose is passed straight to showAccountClose.
                @Override
                public void onAccountClose(int yqLoginType) {
                    hideLoading();
                    showAccountClose(yqLoginType);
                }
            });
        }
    }

    /**
     * 初始化登录相关视图
     */
    public void initLoginViews() {
        usernameEdit = findViewById(R.id.username);
        TextView smsLoginBtn = findViewById(R.id.sms_login);
        loginContainer = findViewById(R.id.login_container);

        // One watcher serves both fields, so editing either one re-evaluates the login button.
        usernameEdit.addTextChangedListener(loginWatcher);
        passwordEdit = findViewById(R.id.password);
        TextView forgetPwdText = findViewById(R.id.forget_password);
        TextView loginButtonText = findViewById(R.id.text_login);
        usernameClearIcon = findViewById(R.id.login_image_empty);

        eyeCheckBox = findViewById(R.id.eye_psd);
        passwordClearIcon = findViewById(R.id.psd_image_empty);

        forgetPwdText.setOnClickListener(this);
        smsLoginBtn.setOnClickListener(this);
        loginButtonText.setOnClickListener(this);
        usernameClearIcon.setOnClickListener(this);
        passwordClearIcon.setOnClickListener(this);
        eyeCheckBox.setOnCheckedChangeListener(this);

        // Set after the listener is attached, so any state change runs onCheckedChanged, which
        // masks the password and sets the matching icon.
        eyeCheckBox.setChecked(true);

        usernameEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        passwordEdit.addTextChangedListener(loginWatcher);
        // Both fields share one focus handler. onFocusChange tells them apart by view id.
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
    }

    /**
     * redirect to exam_target page
     */
    protected void navigateToExamTarget() {
        // The counter is reset before leaving, so the reward banner stays hidden afterwards.
        ServerTimeProvider.getInstance().resetCounter(-1);
        if (isTestEnv) {
            ARouter.getInstance()
                    .build("/login/choose_exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .withInt("FROM_TYPE", 2)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/login/exam_target")
                    .withString("INTENT_FORWARD_TAG", "YQTourActivity")
                    .withInt("FROM_TYPE", 2)
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .withBoolean("INTENT_FROM_HOME", true)
                    .withBoolean("INTENT_FROM_TOUR", true)
                    .navigation();
        }
    }

    /**
     * 注册 / 忘记密码 流程中，redirect to user check phone code
     */
    public void navigateToSmsVerify(String phone, boolean forgetPassword, boolean changePhone) {
        // Sets the page-track upload count to 1 before launching SMS verification.
        PageTrackManager.getInstance().setUploadCount(1);
        Postcard postcard = ARouter.getInstance()
                .build("/login/register_sms_verify")
                .withString("PHONE_NUMBER", phone)
                .withBoolean("FORGET_PASSWORD", forgetPassword)
                .withBoolean("INTENT_FROM_TOUR", true)
                .withBoolean("CHANGE_PHONE_NUMBER", changePhone);
        // A pending countdown is reused only for the same phone, minus the whole seconds since the
        // SMS screen returned. For example, 60 seconds reported 25 seconds ago sends 35. Otherwise
        // the phone is remembered and MAX_VALUE signals no pending countdown.
        if (leftTime != Integer.MAX_VALUE && lastPhone.equals(phone)) {
            long seconds = (System.currentTimeMillis() - lastSmsTimeMillis) / 1000;
            leftTime -= seconds;
            postcard.withInt("ENTER_LEFT_TIME", leftTime);
        } else {
            lastPhone = phone;
            postcard.withInt("ENTER_LEFT_TIME", Integer.MAX_VALUE);
        }
        // Request code 67 brings the result back to onActivityResult, which stores the new
        // leftTime.
        postcard.navigation(this, 67);
    }

    /**
     * 导航至注册手机号输入页
     *
     * @param key   路由参数键名
     * @param value 路由参数值
     */
    public void navigateToRegisterPhone(String key, boolean value) {
        // Request code 106. A result code of 65 from this screen switches back to SMS mode.
        ARouter.getInstance()
                .build("/login/register_phone_number")
                .withString("INTENT_FORWARD_TAG", "YQTourActivity")
                .withBoolean(key, value)
                .navigation(this, 106);
    }

    /**
     * 注册 / forget 流程中，redirect to user complete detail profile
     */
    public void navigateToRegisterComplete(String token, String phone) {
        ARouter.getInstance()
                .build("/login/register_complete")
                .withString("TOKEN", token)
                .withString("PHONE_NUMBER", phone)
                .withBoolean("INTENT_FROM_SPLASH", false)
                .navigation();
        // This screen closes once the profile page is launched.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 67) {
            // Any return from SMS verification resets the counter to -1. A cancel drops the
            // pending countdown; otherwise the time is stored so navigateToSmsVerify can subtract
            // elapsed seconds, and a missing extra gives 0.
            ServerTimeProvider.getInstance().resetCounter(-1);
            if (resultCode == RESULT_CANCELED) {
                leftTime = Integer.MAX_VALUE;
            } else {
                lastSmsTimeMillis = System.currentTimeMillis();
                leftTime = data.getIntExtra("ENTER_LEFT_TIME", 0);
            }
        } else if (requestCode == 106) {
            if (resultCode == 65) {
                switchLoginMode(false);
            }
        } else if (requestCode == 108) {
            if (resultCode == RESULT_OK) {
                // An OK result on request 108 starts SMS verification with the phone from
                // whichever mode is showing.
                navigateToSmsVerify((isSmsLoginMode ? phoneEdit : usernameEdit).getText().toString(), false, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.text_sms) {
            // SMS sign-in is checked in order: agreement, then network, then rapid clicks. Each
            // failed check returns before any request is made.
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
            phoneEdit.setError(null);
            String phone = phoneEdit.getText().toString();
            // lastPhone is seeded on the first tap only. navigateToSmsVerify updates it later.
            if (TextUtils.isEmpty(lastPhone)) {
                lastPhone = phone;
            }
            if (phone.startsWith("1")) {
                verifyPhoneAndRegister(phone);
            } else {
                showToast(getString(R.string.error_phone_text));
            }

            // Event 7401 is logged with the typed phone even when the prefix check above rejected
            // it.
            Map<String, String> params = getPageParams();
            params.put("phone", phone);
            ActiveLogHelper.logWithParams(7401, params);
        } else if (id == R.id.image_empty) {
            phoneEdit.setText("");
        } else if (id == R.id.text_login) {
            // Password login checks only agreement and rapid clicks. No network check is made
            // here.
            if (!ResourceHelper.getInstance().isSelected()) {
                showToastRes(R.string.please_select_user_privacy);
                return;
            }
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            submitLogin();
        } else if (id == R.id.forget_password) {
            navigateToRegisterPhone("FORGET_PASSWORD", true);
        } else if (id == R.id.login_image_empty) {
            usernameEdit.setText("");
        } else if (id == R.id.psd_image_empty) {
            passwordEdit.setText("");
        } else if (id == R.id.sms_login) {
            switchLoginMode(false);
        } else if (id == R.id.password_login) {
            switchLoginMode(true);
        } else if (id == R.id.tour_close) {
            if (isShow) {
                finish();
            } else {
                UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_AGREE_GOV", false);
                PreferenceHelper.getInstance().putBoolean("KEY_VISITOR_FIRST_INTENT_TO_HOME", true);
                visitorLogin();
            }
        } else if (id == R.id.view_policy_selected1 || id == R.id.view_policy_selected2) {
            togglePolicyAgreement();
        } else if (id == R.id.sy_login) {
            // Goes through onBackPressed, which finishes at once because isShow is true whenever
            // this link is visible.
            onBackPressed();
        }
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        int id = view.getId();
        // Each field's focus flag is kept separately, so the field that did not change keeps its
        // stored state. Both underlines are redrawn on every focus event.
        if (id == R.id.username) {
            usernameFocused = isFocused;
        } else if (id == R.id.password) {
            passwordFocused = isFocused;
        }
        updateClearIcons();

        if (usernameFocused) {
            nameLine.setBackground(ContextCompat.getDrawable(this, getActiveColorAttr().resourceId));
        } else {
            nameLine.setBackground(ContextCompat.getDrawable(this, getInactiveColorAttr().resourceId));
        }
        if (passwordFocused) {
            passwordLine.setBackground(ContextCompat.getDrawable(this, getActiveColorAttr().resourceId));
        } else {
            passwordLine.setBackground(ContextCompat.getDrawable(this, getInactiveColorAttr().resourceId));
        }
    }

    /**
     * open web view of policy
     */
    protected void openPolicyPage(boolean isPersonal) {
        // true opens the user agreement and false opens the login policy, with the page title
        // chosen to match.
        ARouter.getInstance()
                .build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "用户隐私协议")
                .withString("URL", isPersonal ? "https://www.app-site.example/agreement/userAgreement.html" : "https://www.app-site.example/agreement/loginPolicy-211123.html")
                .withString("INTENT_WEBVIEW_TITLE", isPersonal ? getString(R.string.title_activity_policy_person) : getString(R.string.title_activity_policy_login))
                .navigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to PermissionManager after the base handling.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * URLSpan that suppresses underlines.
     */
    private static class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            super.updateDrawState(paint);
            // Removes the underline after the base class applies its link styling.
            paint.setUnderlineText(false);
        }
    }

    @Override
    public void onPause() {
        // Hides the banner and stops the countdown whenever the screen loses focus, as long as the
        // counter is positive.
        updateRewardVisibility(false);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when returning from the stopped state. A pause that never reaches
        // onStop leaves the banner hidden until the next restart.
        updateRewardVisibility(true);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stored phone number is cleared each time the screen stops.
        UserPreferences.getInstance().putString("PHONE_NUMBER", "");
    }

    /**
     * Apply the active color attribute to the policy text spans.
     */
    public void highlightPolicyLinks(SpannableString text,
            int agreeStart, int agreeEnd,
            int policyStart) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, typedValue, true);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                agreeStart, agreeEnd, 0);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                policyStart, text.length(), 0);
    }

    @Override
    public void onTrigger() {
        // If the one-key page has started, the trigger does nothing. Otherwise a failure toast is
        // shown and resetLoginState is called.
        if (isAdShown) return;
        showToast(getString(R.string.login_faild));
        resetLoginState();
    }
}

/*
 * Runs the screen where a user enters a phone verification code sent by SMS or voice, in one of
 * five flows picked from intent extras in a fixed order: forgot password, change phone, tour login
 * or registration, account cancellation, and plain registration. onCreate reads the extras, then
 * initViews either requests a new code or resumes a countdown handed back by an earlier instance
 * of the screen. A Timer ticks once per second on a background thread and posts to a
 * CountdownHandler, which updates the resend button on the main thread until the count reaches
 * zero. When the code input completes, submitVerifyCode calls the matching repository method and
 * routes onward: password reset, registration completion, home, exam target, the tour, or back to
 * the caller with a result code chosen by interceptTarget. Pressing back returns the seconds left
 * so a relaunch can continue the same countdown.
 */
package com.zalravia.login.moduleSms;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.WechatGuideCallback;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQWhySmsReceiveFailDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.ChallengeTimerManager;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.FeatureFlags;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.VerCodeInputView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;
import com.zalravia.logicprocessor.model.user.YQUserDeviceGet;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.user.YQUserSmsReceive;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Reached through ARouter at this path and not by direct class reference; callers pass
 * PHONE_NUMBER, the flow flags, INTENT_INTERCEPT_TARGET and optionally ENTER_LEFT_TIME as extras.
 */
@Route(path = "/login/register_sms_verify")
public class YQRegisterSmsVerifyActivity extends YQBaseActivity implements View.OnClickListener {

    private TextView phoneNumberView;

    private Button resendButton;

    private String phoneNumber;

    /**
     * Lower bound in seconds for a countdown that follows a fresh send; for example, an interval
     * of 30 from the server is raised to 60 in onCodeSent.
     */
    private static final int MIN_RESEND_INTERVAL = 60;

    private YQUserRepository userRepository;

    private boolean isForgetPassword;

    private boolean isChangePhone;

    private boolean isAccountCancel;

    private CountdownTask countdownTask;

    private Timer countdownTimer;

    /**
     * Countdown length in seconds. It stays 0 until a code is sent or a left time is resumed, and
     * onBackPressed uses that 0 to return RESULT_CANCELED.
     */
    private int smsInterval;

    /**
     * Seconds still shown on the resend button; only the tick handler lowers it, and
     * startCountdown resets it from smsInterval.
     */
    private int remainingSeconds;

    private LinearLayout voiceCodeLayout;

    /**
     * Picks SMS (false) or voice (true) delivery for the next requestCode call, and hides the
     * voice link once a voice code has been sent.
     */
    public boolean isVoiceCode;

    /**
     * Set only by tapping resend and cleared when the countdown ends; while it is true and seconds
     * remain, the voice link is refused. The automatic first request leaves it false, so voice is
     * allowed during the first countdown.
     */
    private boolean isSmsRequested = false;

    public boolean isFromTour;

    /**
     * Holds the code most recently completed in the input view; submitVerifyCode sends this value
     * and showDebugCode displays it.
     */
    private String verifyCode;

    /**
     * Seconds carried over from an earlier instance through ENTER_LEFT_TIME; Integer.MAX_VALUE
     * when the extra is absent.
     */
    private int enterLeftTime;

    private VerCodeInputView verCodeInputView;

    private CountdownHandler handler;

    /**
     * Static and holding the activity only through a WeakReference, so messages still queued do
     * not keep a finished activity alive. What 0 is a countdown tick and what 1 shows the
     * code-sent toast; each message is dropped once the activity is gone or finishing.
     */
    static class CountdownHandler extends Handler {
        WeakReference<YQRegisterSmsVerifyActivity> activityRef;

        CountdownHandler(YQRegisterSmsVerifyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            YQRegisterSmsVerifyActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (message.what) {
                case 0:
                    // Tick trace for a 60 second interval: the first tick shows 60 and lowers the
                    // count to 59, so 60 ticks display 60 down to 1 and the next tick sees 0 and
                    // takes the finishing branch.
                    if (activity.remainingSeconds > 0) {
                        // For an SMS code, the voice option appears once 30 or fewer seconds
                        // remain; after a voice send it stays hidden until the countdown ends.
                        if (activity.remainingSeconds <= 30 && !activity.isVoiceCode)
                            activity.voiceCodeLayout.setVisibility(View.VISIBLE);
                        String necessaryInfo = activity.getString(R.string.resend_with_time, String.valueOf(activity.remainingSeconds));
                        activity.resendButton.setText(necessaryInfo);
                        activity.resendButton.setEnabled(false);
                        activity.remainingSeconds--;
                    } else {
                        activity.voiceCodeLayout.setVisibility(View.VISIBLE);
                        activity.resendButton.setText(activity.getString(R.string.resend));
                        activity.resendButton.setEnabled(true);
                        // Clearing the flag lets the voice link request a code again after the
                        // countdown ends.
                        activity.isSmsRequested = false;

                        // Stops further ticks. The timer is nulled because a cancelled
                        // java.util.Timer cannot schedule again, so startCountdown must create a
                        // new one.
                        activity.countdownTask.cancel();
                        if (activity.countdownTimer != null) {
                            activity.countdownTimer.cancel();
                            activity.countdownTimer = null;
                        }
                    }
                    break;
                case 1:
                    activity.showToast(R.string.verify_code_send);
                    break;
            }
        }
    }

    /**
     * Runs on the Timer's own thread and cannot touch views there, so each run only posts a tick
     * message to the handler.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    private static final int INVALID_VALUE = -1;

    /**
     * Routing target read from INTENT_INTERCEPT_TARGET, default 0. Nonzero values make several
     * success paths finish with a result code for the caller instead of opening home.
     */
    private int interceptTarget;

    /**
     * Fetches the account data tied to this device. On success it stores the login and either
     * returns 1007 to the caller, when a target was given, or goes home, then logs the completion
     * event. On failure it logs out locally and sends the user to pick an exam target.
     */
    private void receiveUserDeviceData() {
        userRepository.userReceiveDeviceData(new YQICourseCallback<YQUserLogin>() {
            @Override
            public void onSuccess(YQUserLogin userLogin) {
                UserSession.getInstance().saveLogin(userLogin);
                if (interceptTarget != 0) {
                    setResult(1007);
                    finish();
                } else {
                    navigateHome();
                }

                reportCompleteEvent();
            }

            @Override
            public void onFailure(ApiException e) {
                CacheManager.getInstance().logout(false);
                navigateToExamTarget();
            }
        });
    }

    /**
     * Derives from_scene from the channel id and logs event 9. The default is 4; the first match
     * among "1_", "2_", "3_" and "5_" picks 1, 2, 3 or 5. The last three also send the channel
     * id's last character as sub_from_scene; for example, "ab3_7" gives from_scene 3 and
     * sub_from_scene "7".
     */
    private void reportRegisterScene() {
        String channelId = AppConfig.getInstance().getChannelId();
        int fromScene = 4;
        String subFromScene = "-1";
        if (channelId != null) {
            if (AppConfig.getInstance().getChannelId().contains("1_")) {
                fromScene = 1;
            } else if (AppConfig.getInstance().getChannelId().contains("2_")) {
                subFromScene = AppConfig.getInstance().getChannelId().substring(AppConfig.getInstance().getChannelId().length() - 1,
                        AppConfig.getInstance().getChannelId().length());
                fromScene = 2;
            } else if (AppConfig.getInstance().getChannelId().contains("3_")) {
                fromScene = 3;
                subFromScene = AppConfig.getInstance().getChannelId().substring(AppConfig.getInstance().getChannelId().length() - 1,
                        AppConfig.getInstance().getChannelId().length());
            } else if (AppConfig.getInstance().getChannelId().contains("5_")) {
                fromScene = 5;
                subFromScene = AppConfig.getInstance().getChannelId().substring(AppConfig.getInstance().getChannelId().length() - 1,
                        AppConfig.getInstance().getChannelId().length());
            }
        }
        // The channel id is cleared after one report, so a later registration does not reuse this
        // scene.
        AppConfig.getInstance().setChannelId(null);
        Map<String, String> spellingParams = getPageParams();
        spellingParams.put("from_scene", String.valueOf(fromScene));
        if (!subFromScene.equals("-1"))
            spellingParams.put("sub_from_scene", subFromScene);
        spellingParams.put("register_type", "2");
        spellingParams.put("visitor_ab_test", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0)));
        JSONObject jsonObject = PageTrackManager.getInstance().buildPreParams(2);
        Iterator<String> iterator = jsonObject.keys();
        // Keys from the tracking pre-params overwrite page params of the same name.
        while (iterator.hasNext()) {
            String key = iterator.next();
            spellingParams.put(key, jsonObject.optString(key));
        }
        ActiveLogHelper.logWithParams(9, spellingParams);
    }

    /**
     * The registration scene is reported only after the event token call succeeds and only for a
     * first registration; a failure is ignored.
     */
    private void reportEventToken(final boolean isNeedRegister) {
        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (isNeedRegister)
                    reportRegisterScene();
            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    /**
     * Asks the server whether this device id has data. Yes leads to receiveUserDeviceData, no
     * leads to exam-target selection, and a request failure falls back to home.
     */
    private void checkDevice() {
        YQUserRepository userRepo = Injection.provideUserRepository();
        userRepo.deviceGet(ScreenUtils2.getInstance().getDeviceId(), new YQICourseCallback<YQUserDeviceGet>() {
            @Override
            public void onSuccess(YQUserDeviceGet userDeviceGet) {
                if (userDeviceGet.isHasData()) {
                    receiveUserDeviceData();
                } else {
                    navigateToExamTarget();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                navigateHome();
            }
        });
    }

    private void initViews() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Same keyboard toggle as in onCreate; it runs again here each time the views are set up.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        phoneNumberView = findViewById(com.alsavik.questionbank.R.id.phone_number);

        showPhoneHint();

        resendButton = findViewById(R.id.btn_sms_timer);
        resendButton.setOnClickListener(this);
        findViewById(R.id.side_text_title).setOnClickListener(this);

        voiceCodeLayout = findViewById(R.id.ll_voice_code);
        TextView tryVoiceView = findViewById(R.id.tv_try_voice);
        tryVoiceView.setOnClickListener(this);

        countdownTimer = new Timer();
        handler = new CountdownHandler(YQRegisterSmsVerifyActivity.this);

        userRepository = Injection.provideUserRepository();

        // a non-negative left time continues the countdown of an earlier request
        if (enterLeftTime == Integer.MAX_VALUE) {
            requestCode();
        } else if (enterLeftTime >= 0) {
            showDebugCode();
            // A resumed value is used as is and not raised to MIN_RESEND_INTERVAL; a left time of
            // 0 ends on the first tick and enables resend at once.
            smsInterval = enterLeftTime;
            startCountdown();
        } else {
            requestCode();
        }

        verCodeInputView = findViewById(R.id.verify_code);
        verCodeInputView.requestInputFocus();
        // Each completed entry submits at once, so a wrong code triggers a request and the failure
        // paths clear the input for the next try.
        verCodeInputView.setOnCompleteListener(s -> onCodeComplete(s));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishedSession(true);
        trackPageEvent("page_id", 7600);
        setContentView(R.layout.activity_register_sms_verify);
        setStatusBarColorAttr(R.attr.color_f5f5f5_121212);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // The extras are read before initStyle and initViews because initViews needs the phone
        // number, the flow flags and the left time to show the hint and choose between requesting
        // and resuming.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        isFromTour = getIntent().getBooleanExtra("INTENT_FROM_TOUR", false);

        handler = new CountdownHandler(YQRegisterSmsVerifyActivity.this);

        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");

        interceptTarget = getIntent().getIntExtra("INTENT_INTERCEPT_TARGET", 0);

        // Page params set here travel with every event that later calls getPageParams.
        putPageParam("phone", phoneNumber);
        trackPageEvent("is_visitor", isPrivacyAgreed ? 1 : 0);

        isForgetPassword = getIntent().getBooleanExtra("FORGET_PASSWORD", false);
        isChangePhone = getIntent().getBooleanExtra("CHANGE_PHONE_NUMBER", false);
        isAccountCancel = getIntent().getBooleanExtra("INTENT_ACCOUNT_CANCEL", false);
        // The account-cancellation flow shows an extra view that the other flows keep hidden.
        if (isAccountCancel)
            findViewById(R.id.cancel_user_action).setVisibility(View.VISIBLE);

        // Reads Integer.MAX_VALUE when the extra is missing, so initViews requests a new code.
        enterLeftTime = getIntent().getIntExtra("ENTER_LEFT_TIME", Integer.MAX_VALUE);

        initStyle();

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the task and timer so the background thread sends no more ticks after the screen is
     * gone.
     */
    @Override
    public void onDestroy() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Resets the counter, then opens home as a new task that clears the back stack. When a
     * login-back bean was stored, for example by navigateToExamTarget or checkCourseMap, it is
     * posted first. Otherwise the WeChat guide may run, and home opens only if the user skips it.
     * Both paths finish this screen.
     */
    private void navigateHome() {
        TimeUtils.getInstance().resetCounter(-1);
        if (EventBusHelper.getInstance().getLoginBackBean() != null) {
            EventPublisher.getInstance().postLoginBack(EventBusHelper.getInstance().getLoginBackBean());
            ARouter.getInstance().build("/homeactivity/home")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .withString("INTENT_FORWARD_TAG", "YQRegisterSmsVerifyActivity")
                    .navigation();
            finish();
        } else {
            showWechatGuideIfNeed(new WechatGuideCallback() {
                @Override
                public void onJumped() {
                    finish();
                }

                @Override
                public void onSkipped() {
                    ARouter.getInstance().build("/homeactivity/home")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .withString("INTENT_FORWARD_TAG", "YQRegisterSmsVerifyActivity")
                            .navigation();
                    finish();
                }
            });
        }
    }

    /**
     * Logs event 7601 with the upload count as source_type plus the tracking pre-params; any
     * exception is printed and swallowed so registration continues.
     */
    private void reportSourceEvent() {
        try {
            Map<String, String> params = getPageParams();
            params.put("source_type", String.valueOf(PageTrackManager.getInstance().getUploadCount()));

            JSONObject jsonObject = PageTrackManager.getInstance().buildPreParams(2);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, jsonObject.optString(key));
            }
            ActiveLogHelper.logWithParams(7601, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For target 1003, stores a back bean of type 70 whose course id comes from a "map_id"
     * preference; for example, "map_id42" gives 42. A remainder that is not an integer, such as in
     * "map_idx", makes Integer.parseInt throw NumberFormatException. The test environment flag
     * chooses between two exam-target routes, and this screen is not finished here.
     */
    protected void navigateToExamTarget() {
        FeatureFlags.getInstance().setReady(true);
        TimeUtils.getInstance().resetCounter(-1);
        if (interceptTarget == 1003) {
            YQLoginBackBean backBean = new YQLoginBackBean();
            backBean.setBackType(70);
            String objectStr = PreferenceHelper.getInstance().getString("PREFERENCE_ABTEST_OBJECT_ID", null);
            if (objectStr != null && objectStr.contains("map_id")) {
                backBean.setCourseId(Integer.parseInt(objectStr.replace("map_id", "")));
            }
            EventBusHelper.getInstance().setLoginBackBean(backBean);
        }
        if (isTestEnv) {
            ARouter.getInstance().build("/login/choose_exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .withString("INTENT_FORWARD_TAG", "YQRegisterSmsVerifyActivity")
                    .withInt("FROM_TYPE", 0)
                    .navigation();
        } else {
            ARouter.getInstance().build("/login/exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .withString("INTENT_FORWARD_TAG", "YQRegisterSmsVerifyActivity")
                    .withInt("FROM_TYPE", 0)
                    .navigation();
        }
    }

    /**
     * Passes the verified code along with the phone number, and finishes so back from the reset
     * screen does not return here.
     */
    public void navigateToPasswordReset(String code, String phoneNumber) {
        ARouter.getInstance().build("/login/pass_word_reset")
                .withString("CODE", code)
                .withString("PHONE_NUMBER", phoneNumber)
                .navigation();
        finish();
    }

    public void navigateToRegisterComplete(String token, String phoneNumber) {
        ARouter.getInstance().build("/login/register_complete")
                .withString("TOKEN", token)
                .withString("PHONE_NUMBER", phoneNumber)
                .navigation();
        finish();
    }

    /**
     * Loads the course map and decides where a logged-in user goes. A null map leaves the screen
     * open.
     */
    private void checkCourseMap(int mapId) {
        final YQMapsDataSource slotsDataSource = Injection.provideMapsRepository();
        slotsDataSource.getMapQuery(mapId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap map) {
                // A null map leaves this screen open with no navigation.
                if (map == null)
                    return;
                int courseType = map.getType();
                map.getExam();
                boolean isAbleToLearningOver = false;
                // Types 4, 5 and 6 count as learnable only when bought or on trial; other types
                // use isAdd. For types 4 to 6 with no progress data, the flag stays false.
                if (courseType != 4 && courseType != 5 && courseType != 6) {
                    isAbleToLearningOver = map.isAdd();
                } else if (map.getProgress() != null) {
                    boolean isBuy = map.getProgress().getIsBought() == 1;
                    boolean isTrial = map.getProgress().getIsTrial() == 1;
                    if (isBuy || isTrial)
                        isAbleToLearningOver = true;
                    // Target 1002 with a course neither bought nor on trial returns 998 without
                    // going home.
                    if (!isAbleToLearningOver && interceptTarget == 1002) {
                        setResult(998);
                        finish();
                        return;
                    }
                    // A bought course under target 1003 stores a back bean of type 71 with the map
                    // id and goes home, where the bean is posted.
                    if (isBuy && interceptTarget == 1003) {
                        YQLoginBackBean backBean = new YQLoginBackBean();
                        backBean.setBackType(71);
                        backBean.setCourseId(map.getId());
                        EventBusHelper.getInstance().setLoginBackBean(backBean);
                        navigateHome();
                        return;
                    }
                }
                // Any remaining 1003 case opens the map page and returns 998, whether or not the
                // course is learnable.
                if (interceptTarget == 1003) {
                    openMapPage();
                    setResult(998);
                    finish();
                    return;
                }
                // Trace: target 1005 with a learnable course sets collapsed and returns 998; a
                // course that is not learnable goes home.
                if (isAbleToLearningOver) {
                    if (interceptTarget == 1005)
                        AppConfig.getInstance().setCollapsed(true);
                    if (interceptTarget == 1002)
                        AppConfig.getInstance().setCollapsed(true);
                    setResult(998);
                    finish();
                } else {
                    navigateHome();
                }
            }

            // When the map cannot be loaded, the user goes home.
            @Override
            public void onDataNotAvailable(ApiException e) {
                navigateHome();
            }
        });
    }

    /**
     * Routes an existing user after a tour login. A stored AB test id containing "map_id" goes
     * through checkCourseMap, a stored id without it does nothing and leaves the screen open, and
     * no stored id maps interceptTarget to a result.
     */
    protected void onLoginSuccessRoute() {
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_DISAGREE_PRO", false);
        String abtestObjectId = PreferenceHelper.getInstance().getString("PREFERENCE_ABTEST_OBJECT_ID", null);
        if (abtestObjectId != null) {
            if (abtestObjectId.contains("map_id")) {
                checkCourseMap(Integer.parseInt(abtestObjectId.replace("map_id", "")));
            }
        } else {
            if (interceptTarget == 1002)
                AppConfig.getInstance().setCollapsed(true);
            // 1002 and 998 both return 998, with 1002 also setting collapsed; 1004, 1000 and 1006
            // are returned unchanged; any other target goes home.
            if (interceptTarget == 1002 || interceptTarget == 998) {
                setResult(998);
                finish();
            } else if (interceptTarget == 1004) {
                setResult(1004);
                finish();
            } else if (interceptTarget == 1000) {
                setResult(1000);
                finish();
            } else if (interceptTarget == 1006) {
                setResult(1006);
                finish();
            } else {
                navigateHome();
            }
        }
    }

    private void initStyle() {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute with resolveRefs true gives the resource id behind the theme attribute,
        // which the toolbar background call takes.
        getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, typedValue, true);
        initToolbarTitle();
        setToolbarBackground(typedValue.resourceId);
        initActionBar();
        setTextTitleText("");
        setTitleVisibility(View.VISIBLE);
        setTitleText(R.string.sms_got_fail);
    }

    private void showPhoneHint() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true);

        // Colors characters from index 7 to the end of the formatted message with the resolved
        // theme color.
        String wholeDisplayLis = getString(R.string.verify_code_has_send, phoneNumber);
        SpannableString spelling = StringUtils.getInstance().setColorSpan(this, wholeDisplayLis, typedValue.resourceId,
                7, wholeDisplayLis.length());

        phoneNumberView.setText(spelling);
    }

    /**
     * Only in test mode and only for API host types 1 or 3 does it reveal the debug view showing
     * verifyCode after a fixed label.
     */
    private void showDebugCode() {
        if (AppState.getInstance().isTestMode()) {
            int mode = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (mode == 1 || mode == 3) {
                TextView whatDebug = findViewById(R.id.debug_code);
                whatDebug.setVisibility(View.VISIBLE);
                whatDebug.setText("生产服不显示该验证码： " + verifyCode);
            }
        }
    }

    /**
     * Shown from a network callback, so it commits with state loss allowed to avoid an exception
     * if the state was already saved; any other error is printed and ignored.
     */
    private void showVoiceSmsDialog() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            YQReceiveVoiceSmsDialog voiceDlg = new YQReceiveVoiceSmsDialog();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(voiceDlg, "voiceSmsDialog");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common success path for every request branch: it picks the toast by delivery mode, enforces
     * the minimum interval, then starts the countdown.
     */
    private void onCodeSent() {
        if (isVoiceCode) {
            voiceCodeLayout.setVisibility(View.GONE);
            showToast(R.string.voice_sent);
        } else {
            showToast(R.string.sms_sent);
        }

        if (smsInterval < MIN_RESEND_INTERVAL) {
            smsInterval = MIN_RESEND_INTERVAL;
        }

        showDebugCode();

        startCountdown();
    }

    private void onCodeComplete(String code) {
        verifyCode = code;
        submitVerifyCode();
    }

    @Override
    public void onClick(View view) {
        // Resend always switches back to SMS and marks the request, which starts the voice
        // cooldown check.
        if (view.getId() == R.id.btn_sms_timer) {
            isSmsRequested = true;
            isVoiceCode = false;
            requestCode();
        } else if (view.getId() == R.id.tv_try_voice) {
            // For example, with 45 seconds left after tapping resend, a voice tap only shows the
            // once-per-minute toast and sends nothing.
            if (isSmsRequested && remainingSeconds > 0) {
                showToast(R.string.one_minute_only_get_once_sms);
            } else {
                isVoiceCode = true;
                requestCode();
            }
        } else if (view.getId() == R.id.side_text_title) {
            // The help dialog cannot be dismissed by tapping outside or by pressing back.
            FragmentManager fm = getSupportFragmentManager();
            YQWhySmsReceiveFailDialog whatError = new YQWhySmsReceiveFailDialog();
            whatError.setCancelable(false);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(whatError, "smsReceiveFail");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same flow order as requestCode, so the first true flag decides the verify call.
     * Loading is shown before the call and hidden in every callback, and most failure paths clear
     * the input.
     */
    @SuppressLint("HardwareIds")
    private void submitVerifyCode() {

        showLoading();

        if (isForgetPassword) {
            userRepository.userForgetPasswordVerify(phoneNumber, verifyCode, new YQICourseCallback<YQUserSmsReceive>() {
                @Override
                public void onSuccess(YQUserSmsReceive userSmsReceive) {
                    hideLoading();
                    if (isForgetPassword) {
                        navigateToPasswordReset(verifyCode, phoneNumber);
                    } else {
                        String token = userSmsReceive.getToken();
                        navigateToRegisterComplete(token, phoneNumber);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    // Error 607 shows a prompt whose confirm button finishes this screen with
                    // result 65; other errors only toast the server message.
                    if (e.getCode() == 607) {
                        showCustomDialog(R.string.prompt, e.getMessage(), R.string.confirm, 0,
                                (dialog, which) -> onPromptConfirmed(dialog, which), null, false);
                    } else {
                        showToast(e.getMessage());
                    }
                    verCodeInputView.clearInput();
                }

                private void onPromptConfirmed(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(65);
                    finish();
                }
            });
        } else if (isChangePhone) {

            userRepository.userChangePhone(phoneNumber, verifyCode, false, new YQICourseCallback<YQUserSmsReceive>() {
                @Override
                public void onSuccess(YQUserSmsReceive userSmsReceive) {
                    hideLoading();

                    showToast(R.string.change_success_please_re_login);
                    clearPageParams();

                    // A phone change ends in a toast asking the user to log in again, page params
                    // are cleared, and the tour opens.
                    navigateToTour();
                    finish();
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    if (e.getCode() == 604) {
                        showToast(R.string.phone_number_already_registered);
                    } else {
                        showToast(R.string.input_correct_verify);
                    }

                    verCodeInputView.clearInput();
                }
            });
        } else if (isFromTour) {
            // Tour flow: verifying the code also logs the user in, passing the device token with
            // the phone number and code.
            userRepository.userSmsVerify(phoneNumber, verifyCode, ScreenUtils2.getInstance().getDeviceToken()
                    , new YQICourseCallback<YQUserLogin>() {
                @Override
                public void onSuccess(YQUserLogin userLogin) {
                    hideLoading();
                    UserSession.getInstance().saveLogin(userLogin);
                    ChallengeTimerManager.getInstance().cancelTimer();
                    // The event token call runs for every login, but the registration scene is
                    // logged only when the user is new.
                    reportEventToken(userLogin.isFirstRegister());
                    if (userLogin.isFirstRegister()) {
                        // New users get today's welfare dialog and web view counters reset to 0;
                        // the keys end with the server date, so each day has its own key.
                        String welfareKey = "WELFARE_DIALOG_SHOW_TIME" +
                                TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());
                        PreferenceHelper.getInstance().putInt(welfareKey, 0);
                        AppConfig.getInstance().setLastSyncTime(0L);
                        String webViewKey = "WELFARE_WEB_VIEW_TIME" +
                                TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());
                        PreferenceHelper.getInstance().putInt(webViewKey, 0);
                        reportSourceEvent();
                        // checkDevice does the routing for a new user, while the calls after it
                        // run right away without waiting for it.
                        checkDevice();
                        uploadIdfa();
                        YQUserRepository.getInstance().appRegister(YQRegisterSmsVerifyActivity.this);
                    } else {
                        // Existing users go through intercept routing only when the caller set a
                        // target; otherwise they go home.
                        if (interceptTarget != 0) {
                            onLoginSuccessRoute();
                        } else {
                            navigateHome();
                        }
                    }
                }

                // Tour failures give no message and only clear the input.
                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    verCodeInputView.clearInput();
                }
            });
        } else if (isAccountCancel) {
            // Cancellation sends only the code, without the phone number, and on success logs out
            // and returns to the tour.
            YQUserRepository.getInstance().cancelUser(verifyCode, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    showToast("账号已注销");
                    logOutAndNavigateTour();
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    showToast(R.string.input_correct_verify);
                    verCodeInputView.clearInput();
                }
            });
        } else {
            // Plain registration passes the token already stored in the user session to the
            // completion screen.
            userRepository.userVerify(phoneNumber, verifyCode, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    String token = UserSession.getInstance().getToken();
                    navigateToRegisterComplete(token, phoneNumber);
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    showToast(R.string.input_correct_verify);
                    verCodeInputView.clearInput();
                }
            });
        }
    }

    private void uploadIdfa() {
        Injection.provideUserRepository().userMetaIDFA(true);
    }

    /**
     * Sends a code for the active flow. Change phone reuses its verify call with an empty code,
     * and the tour and cancellation flows share one endpoint with scene numbers 0 and 6. Every
     * success copies the server interval when a result exists, then calls onCodeSent. Error 631
     * opens the voice dialog and enables resend; other errors go to handleApiError.
     */
    public void requestCode() {
        showLoading();
        if (isForgetPassword) {
            userRepository.userForgetPassword(phoneNumber, isVoiceCode, new YQICourseCallback<YQUserSmsReceive>() {
                @Override
                public void onSuccess(YQUserSmsReceive result) {
                    hideLoading();
                    if (result != null) {
                        verifyCode = "917206";
                        smsInterval = result.getSmsInterval();
                    }

                    onCodeSent();
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    if (e.getCode() != 631) {
                        handleApiError(YQRegisterSmsVerifyActivity.this, e);
                    } else {
                        showVoiceSmsDialog();
                        resendButton.setEnabled(true);
                        resendButton.setText(R.string.resend);
                    }
                }
            });
        } else if (isChangePhone) {
            userRepository.userChangePhone(phoneNumber, "", isVoiceCode, new YQICourseCallback<YQUserSmsReceive>() {
                @Override
                public void onSuccess(YQUserSmsReceive result) {
                    hideLoading();
                    if (result != null) {
                        verifyCode = "917206";
                        smsInterval = result.getSmsInterval();
                    }

                    onCodeSent();
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    if (e.getCode() != 631) {
                        handleApiError(YQRegisterSmsVerifyActivity.this, e);
                    } else {
                        showVoiceSmsDialog();
                        resendButton.setEnabled(true);
                        resendButton.setText(R.string.resend);
                    }
                }
            });
        } else if (isFromTour) {
            userRepository.userSmsSendCode(phoneNumber, isVoiceCode, 0, new YQICourseCallback<YQUserSmsReceive>() {
                @Override
                public void onSuccess(YQUserSmsReceive result) {
                    hideLoading();
                    if (result != null) {
                        verifyCode = "917206";
                        smsInterval = result.getSmsInterval();
                    }

                    onCodeSent();
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    if (e.getCode() != 631) {
                        handleApiError(YQRegisterSmsVerifyActivity.this, e);
                    } else {
                        showVoiceSmsDialog();
                        resendButton.setEnabled(true);
                        resendButton.setText(R.string.resend);
                    }
                }
            });
        } else if (isAccountCancel) {
            userRepository.userSmsSendCode(phoneNumber, isVoiceCode, 6, new YQICourseCallback<YQUserSmsReceive>() {
                @Override
                public void onSuccess(YQUserSmsReceive result) {
                    hideLoading();
                    if (result != null) {
                        verifyCode = "917206";
                        smsInterval = result.getSmsInterval();
                    }

                    onCodeSent();
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    if (e.getCode() != 631) {
                        handleApiError(YQRegisterSmsVerifyActivity.this, e);
                    } else {
                        showVoiceSmsDialog();
                        resendButton.setEnabled(true);
                        resendButton.setText(R.string.resend);
                    }
                }
            });
        } else {
            userRepository.userRegister(phoneNumber, isVoiceCode, new YQICourseCallback<YQUserSmsReceive>() {
                @Override
                public void onSuccess(YQUserSmsReceive result) {
                    hideLoading();
                    if (result != null) {
                        verifyCode = "917206";
                        smsInterval = result.getSmsInterval();
                    }

                    onCodeSent();
                }

                @Override
                public void onFailure(ApiException e) {
                    hideLoading();
                    if (e.getCode() != 631) {
                        handleApiError(YQRegisterSmsVerifyActivity.this, e);
                    } else {
                        showVoiceSmsDialog();
                        resendButton.setEnabled(true);
                        resendButton.setText(R.string.resend);
                    }
                }
            });
        }
    }

    /**
     * Cancels any task and timer already running so only one countdown ticks at a time, then shows
     * the full count at once before the first tick.
     */
    private void startCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        resendButton.setEnabled(false);
        remainingSeconds = smsInterval;
        resendButton.setText(getString(R.string.resend_with_time, String.valueOf(remainingSeconds)));
        if (countdownTimer == null)
            countdownTimer = new Timer();
        countdownTask = new CountdownTask();
        // A delay of 0 makes the first tick run at once, and ticks repeat every 1000 ms with fixed
        // delay.
        countdownTimer.schedule(countdownTask, 0L, 1000L);
    }

    /**
     * With no code sent, smsInterval is still 0 and the caller gets RESULT_CANCELED. Otherwise the
     * seconds left go back as ENTER_LEFT_TIME; for example, leaving with 42 seconds lets a
     * relaunch resume at 42, and leaving after the count ends returns 0, which enables resend on
     * the first tick.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        if (smsInterval == 0) {
            setResult(RESULT_CANCELED);
        } else {
            intent.putExtra("ENTER_LEFT_TIME", remainingSeconds);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Logs event 7201 with the page params, including the phone; any exception is printed so
     * navigation is not interrupted.
     */
    public void reportCompleteEvent() {
        try {
            ActiveLogHelper.logWithParams(7201, getPageParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

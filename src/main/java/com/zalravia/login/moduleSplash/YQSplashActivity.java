/*
 * Runs the launch screen. It uses stored privacy-consent flags and session state to decide whether
 * to show the privacy dialog, wait out a minimum splash time, or log the device in as a visitor,
 * and then routes to home, a splash ad, the tour or the exam-target screen. Most paths end in
 * routeAfterEventToken, which makes sure an event token is requested before routeByStep picks the
 * screen from one of six step constants. Several fields are shared across asynchronous callbacks:
 * startTimeMillis is written in onCreate and read when the splash delay is computed, timeStatus is
 * written by handleOneKeyLogin and read by the timeout listener, and mobPushData is filled from
 * the launch intent and passed on to home. Alongside routing, onCreate fires independent requests
 * for meta config, AB models, a one-time device-id send and analytics events.
 */
package com.zalravia.login.moduleSplash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mob.pushsdk.MobPushUtils;
import com.zalravia.R;
import com.zalravia.base.WechatGuideCallback;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQPersonalDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CacheCleaner;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.LoginPreferences;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.extensible.homeworkvideo.VideoHomeworkDb;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.commodity.YQCommodityRepository;
import com.zalravia.logicprocessor.model.commodity.YQCommonAbModelList;
import com.zalravia.logicprocessor.model.commodity.YQCommonAbTestQuery;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.utils.YQAdDownloadHelper;
import com.zalravia.cache.VideoProgressCache;
import com.zalravia.video.download.DownloadDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏页面
 */
@Route(path = "/login/splash")
public class YQSplashActivity extends YQBaseActivity {
    /**
     * Set in onCreate before checkPrivacyFlow runs; scheduleSplashDelay subtracts it from the
     * current time to work out how much of the minimum splash time is left.
     */
    private long startTimeMillis;
    /**
     * Stays 0 until requestPhoneNumber answers, then becomes 1 for a non-phone result or 2 for a
     * phone result; the timeout in startTimeoutRoute opens the tour only while it is 0 or 1.
     */
    private int timeStatus = 0;
    /**
     * Stays empty unless handleMobPush finds a registration id and parses push data from the
     * launch intent; navigateHome hands it to the home screen as INTENT_MOB_STRING.
     */
    private String mobPushData = "";
    /**
     * Minimum time in milliseconds the splash stays up before the ad-window check runs, counted
     * from startTimeMillis.
     */
    private static final int splashMinDurationMs = 1_500;
    /**
     * Step codes read by routeByStep, where each code selects one branch of the switch.
     */
    private static final int STEP_HOME = 0;
    private static final int STEP_TARGET = 1;
    private static final int STEP_TOUR = 2;
    private static final int STEP_SPLASH_AD = 3;
    private static final int STEP_DELAY = 4;
    private static final int STEP_VISITOR = 5;

    /**
     * 设备登录，成功后按参数进入考试目标页或切换考试目标
     */
    private void loginDevice(boolean hostChanged) {
        showLoading();
        // With hostChanged true the request uses the auto-enter visitor mode, and success leads
        // through fetchUserThenNavigate to the exam-target screen; with false it uses the
        // disagree-privacy mode, and success leads to switchTargetAndRoute. A failure only hides
        // the loading view and shows the message, so no route is taken from here.
        Injection.provideUserRepository().deviceLogin(
                LocaleManager.getInstance().getDeviceId(), LocaleManager.getInstance().getDeviceInfo(),
                hostChanged ? YQUserRepository.VISITOR_MODE_AUTO_ENTER : YQUserRepository.VISITOR_MODE_DISAGREE_PRIVACY,
                hostChanged, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiException) {
                hideLoading();
                showToast(apiException.getMessage());
            }

            @Override
            public void onSuccess() {
                if (hostChanged) {
                    fetchUserThenNavigate();
                } else {
                    switchTargetAndRoute();
                }
            }
        });
    }

    /**
     * 获取 AB 测试配置
     */
    private void fetchAbTestQuery() {
        // Asks for the AB model of scene 8 for this device and hands it to ResourceHelper as the
        // scroll offset; a failure leaves ResourceHelper untouched.
        Injection.provideCommdityRepository().commonAbTestQuery(8, LocaleManager.getInstance().getDeviceId(),
                new YQICourseCallback<YQCommonAbTestQuery>() {
            @Override
            public void onSuccess(YQCommonAbTestQuery data) {
                ResourceHelper.getInstance().setScrollOffset(data.getModel());
            }

            @Override
            public void onFailure(ApiException apiException) {
            }
        });
    }

    /**
     * 设置服务器地址选项，未设置时默认为 1
     */
    private void initApiHostPreference() {
        // Outside test mode nothing is written.
        if (!AppState.getInstance().isTestMode()) {
            return;
        }

        // -1 marks an unset preference, which becomes 1; any stored choice is written back as it
        // is, so a host picked earlier is kept.
        int existingHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", -1);
        if (existingHostType == -1) {
            PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", 1);
        } else {
            PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", existingHostType);
        }
    }

    /**
     * 按步骤路由：首页、引导页、闪屏广告、游客模式
     */
    private void routeByStep(int step) {
        // Every tracked branch shares page_id; STEP_TOUR and STEP_VISITOR also add the cached
        // visitor AB model, which reads -1 while loadAbModels has not stored one.
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("page_id", String.valueOf(12300));

        switch (step) {
            case STEP_HOME:
                navigateHome();
                break;
            // Goes to the same destination as STEP_HOME, but first turns tracking back on
            // (onCreate switched it off) and logs the target event.
            case STEP_TARGET:
                setSkipTracking(false);
                trackPageStart();
                ActiveLogHelper.logWithParams(12303, pageParams);
                navigateHome();
                break;

            // Turns page tracking back on and logs the visitor AB value, then starts the
            // phone-number request with its timeout, which decides between the tour and one-key
            // login.
            case STEP_TOUR:
                setSkipTracking(false);
                trackPageStart();
                pageParams.put("ab_test", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", -1)));
                ActiveLogHelper.logWithParams(12301, pageParams);
                startTimeoutRoute();
                break;
            case STEP_SPLASH_AD:
                // The URL is read again here rather than passed in, so showSplashScreenAd checks
                // whatever is cached at this moment.
                String cachedUrl = UserPreferences.getInstance().getString("PREFERENCE_SPLASH_SCREEN_AD_URL", "");
                showSplashScreenAd(cachedUrl);
                break;
            case STEP_DELAY:
                // Waits 2000 ms on the main thread before making the same phone-number request as
                // STEP_TOUR, without the tracking that STEP_TOUR does.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTimeoutRoute();
                    }
                }, 2_000);
                break;
            case STEP_VISITOR:
                // Resets the government-agreement flag, marks that the visitor's first entry
                // should go home, and starts the auto-enter device login, which ends on the
                // exam-target screen.
                UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_AGREE_GOV", false);
                PreferenceHelper.getInstance().putBoolean("KEY_VISITOR_FIRST_INTENT_TO_HOME", true);
                loginDevice(true);
                pageParams.put("ab_test", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", -1)));
                ActiveLogHelper.logWithParams(12301, pageParams);
                break;
            default:
                // Every call in this class passes one of the six step constants, so this branch
                // runs only for other values.
                navigateTour(false);
                break;
        }
    }

    /**
     * 获取event_token完成后再路由
     */
    private void routeAfterEventToken(int step) {
        final int toStep = step;
        // With a dot token already cached, the step runs at once; otherwise the token is requested
        // first and the step runs on either outcome, so a token failure does not stop routing.
        if (!TextUtils.isEmpty(UserSession.getInstance().getDotToken())) {
            routeByStep(toStep);
            return;
        }

        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                routeByStep(toStep);
            }

            @Override
            public void onFailure(ApiException apiException) {
                // 失败时也继续路由
                routeByStep(toStep);
            }
        });
    }

    private void navigateExamTarget() {
        // isTestEnv selects the choose-target screen; otherwise the exam-target screen is told
        // that it was opened from the tour and the splash.
        if (isTestEnv) {
            ARouter.getInstance().build("/login/choose_exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .navigation();
        } else {
            ARouter.getInstance().build("/login/exam_target")
                    .withString("INTENT_FORWARD_TAG", "YQSplashActivity")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .withBoolean("INTENT_FROM_TOUR", true)
                    .navigation();
        }
        // Finishing after navigation keeps the splash out of the back stack.
        finish();
    }

    private void navigateHome() {
        // The WeChat guide helper decides the outcome: if it jumped elsewhere the splash only
        // closes, and if it was skipped home opens.
        showWechatGuideIfNeed(new WechatGuideCallback() {
            @Override
            public void onJumped() {
                finish();
            }

            @Override
            public void onSkipped() {
                // NEW_TASK with CLEAR_TASK removes every activity of the task before home starts,
                // so home becomes the task root, and the push data parsed in onCreate travels with
                // it.
                ARouter.getInstance().build("/homeactivity/home")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .withString("INTENT_FORWARD_TAG", "YQSplashActivity")
                        .withString("INTENT_MOB_STRING", mobPushData)
                        .navigation();
                finish();
            }
        });
    }

    /**
     * 检测广告图片是否已下载，存在则进入闪屏广告页
     */
    private void showSplashScreenAd(String cachedUrl) {
        String folderPath = YQAdDownloadHelper.getImagePathLocation();
        // Only the part after the last slash names the local file. For a cached URL ending in
        // /ads/a.png the image is looked up as folder + "/a.png"; a URL without a slash is used
        // whole, because lastIndexOf returns -1 and the substring starts at 0.
        String filePath = cachedUrl.substring(cachedUrl.lastIndexOf("/") + 1);
        String imageUrl = folderPath + "/" + filePath;

        if (new File(imageUrl).exists()) {
            ARouter.getInstance().build("/login/splash_screen")
                    .withString("IMAGE_PATH", imageUrl)
                    .navigation();
            finish();
        } else {
            // When the image has not been downloaded, the cached URL is cleared so later launches
            // skip this ad, and the user is routed home instead.
            UserPreferences.getInstance().putString("PREFERENCE_SPLASH_SCREEN_AD_URL", "");
            routeAfterEventToken(0);
        }
    }

    /**
     * Opens the tour screen with isFromLogout as INTENT_IS_SHOW, which is true only after a
     * successful one-key login, and then closes the splash.
     */
    private void navigateTour(boolean isFromLogout) {
        ResourceHelper.getInstance().setChannelId("1_1");//连接渠道
        ARouter.getInstance().build("/login/tour")
                .withString("INTENT_FORWARD_TAG", "YQSplashActivity")
                .withBoolean("INTENT_IS_SHOW", isFromLogout)
                .withInt("FROM_TYPE", 3)
                .navigation();
        finish();
    }

    /**
     * currentSeconds is the wall time in seconds taken when scheduleSplashDelay ran, not when this
     * method runs. Both window edges are exclusive: with a start of 1000 and an end of 2000, times
     * 1001 to 1999 show the ad, while 1000 or 2000 go home.
     */
    private void checkSplashAdTime(long currentSeconds) {
        String cachedUrl = UserPreferences.getInstance().getString("PREFERENCE_SPLASH_SCREEN_AD_URL", "");
        long startSeconds = UserPreferences.getInstance().getLong("PREFERENCE_SPLASH_SCREEN_START_TIME", 0L);
        long endSeconds = UserPreferences.getInstance().getLong("PREFERENCE_SPLASH_SCREEN_END_TIME", 0L);

        // An end time of 0 means no end was stored, so only a non-empty URL and the start bound
        // matter.
        if (endSeconds == 0) {
            // 无结束时间: 广告 URL 存在且当前时间大于起始时间，则显示广告
            if (cachedUrl.length() > 0 && currentSeconds > startSeconds) {
                routeAfterEventToken(STEP_SPLASH_AD);
            } else {
                routeAfterEventToken(STEP_HOME);
            }
        } else {
            // 有结束时间: 广告 URL 存在且当前时间在起始时间和结束时间之间，则显示广告
            if (cachedUrl.length() > 0 && currentSeconds < endSeconds && currentSeconds > startSeconds) {
                routeAfterEventToken(STEP_SPLASH_AD);
            } else {
                routeAfterEventToken(STEP_HOME);
            }
        }
    }

    private void handleOneKeyLogin(DelayedTrigger delayedJob, int code, boolean loginByPhone) {
        timeStatus = loginByPhone ? 2 : 1;
        // A phone result opens the tour directly and leaves the timer running; timeStatus is now
        // 2, so the timer's later trigger does not open the tour again.
        if (loginByPhone) {
            navigateTour(false);
        } else {
            // Any other result stops the timer first, so the timeout cannot act alongside the
            // branch below.
            delayedJob.cancel();
            // Only code 1022 opens the one-key login page; any other code falls back to the tour.
            if (code == 1022) {
                ResourceHelper.getInstance().setChannelId("1_1");//连接渠道
                OneKeyLoginManager.getInstance().loginOneKey(YQSplashActivity.this,
                        "SY_ONE_KEY_TYPE_AGREE_PERSONAL", 0, 0,
                        new OneKeyLoginManager.OneKeyListener() {
                    @Override
                    public void onSuccess2(int code) {
                        // Code 0 on success opens the tour with INTENT_IS_SHOW set to true and
                        // records click type 2; other codes do nothing here.
                        if (code == 0) {
                            navigateTour(true);
                            OneKeyLoginManager.getInstance().trackClickType(2);
                        }
                    }

                    @Override
                    public void onFailure2(int code) {
                        // Code 0 on failure closes the splash without taking another route; other
                        // codes leave it open.
                        if (code == 0) {
                            finish();
                        }
                    }
                });
            } else {
                navigateTour(false);
            }
        }
    }

    private void setupLogo() {
        ImageView topLogo = findViewById(R.id.logo);
        ImageView bottomLogo = findViewById(R.id.logo_bottom);
        // The cast holds only while logo_bottom sits inside a RelativeLayout.
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLogo.getLayoutParams();

        // Pads get the pad launch images and an 80 dp bottom margin, phones get the phone images
        // and 40 dp. The margin is converted to pixels, and the params are set back so the layout
        // picks up the change.
        if (LocaleManager.getInstance().isPad()) {
            topLogo.setImageResource(R.drawable.bg_pad_launch1);
            bottomLogo.setImageResource(R.drawable.bg_pad_launch2);
            bottomParams.bottomMargin = ResourceHelper.getInstance().dpToPxApply(80.0F);
        } else {
            topLogo.setImageResource(R.drawable.bg_launch1);
            bottomLogo.setImageResource(R.drawable.bg_launch2);
            bottomParams.bottomMargin = ResourceHelper.getInstance().dpToPxApply(40.0F);
        }

        bottomLogo.setLayoutParams(bottomParams);
    }

    // 应用启动事件上报
    private void reportLaunchEvent() {
        // The launch event is logged only when isPrivacyAgreed is true and the session is not
        // activated.
        if (!isPrivacyAgreed) {
            return;
        }
        if (UserSession.getInstance().isActivated()) {
            return;
        }
        ActiveLogHelper.logWithParams(20200, new HashMap<>());
    }

    private void fetchMetaConfig() {
        // Both callbacks are empty, so no step in this activity waits on the result.
        Injection.provideConfigRepository().metaConfig(new YQICourseCallback<AppMetaConfig>() {
            @Override
            public void onSuccess(AppMetaConfig appMetaConfig) {
            }

            @Override
            public void onFailure(ApiException apiException) {
            }
        });
    }

    // 处理 MobPush 数据，没有推送数据时上报来源事件
    private void handleMobPush() {
        // Push data is parsed from the launch intent only when a push registration id exists; a
        // null parse result leaves mobPushData empty.
        if (!TextUtils.isEmpty(PushTagManager.getRegistrationId())) {
            final JSONArray pushArray = MobPushUtils.parseMainPluginPushIntent(getIntent());
            if (pushArray != null) {
                LogUtils2.logError("MobPush===>>>splash" + pushArray);
                mobPushData = pushArray.toString();
            }
        }
        // The source event is reported when there is no registration id or no parsed push data, so
        // a launch carrying push data skips it.
        if (TextUtils.isEmpty(PushTagManager.getRegistrationId()) || TextUtils.isEmpty(mobPushData)) {
            reportSourceEvent();
        }
    }

    private void initAnalytics() {
        // Each branch of checkPrivacyFlow, and each answer to the privacy dialog, calls this
        // before routing.
        fetchAbTestQuery();
        reportNetworkStatus();
    }

    private void fetchEventTokenThenReport() {
        // Follows the same token-first pattern as routeAfterEventToken, except that a token
        // failure skips the launch report.
        if (!TextUtils.isEmpty(UserSession.getInstance().getDotToken())) {
            reportLaunchEvent();
            return;
        }

        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject eventTokenData) {
                reportLaunchEvent();
            }

            @Override
            public void onFailure(ApiException apiException) {
            }
        });
    }

    private void sendDeviceIdOnce() {
        // Both outcomes set PREFERENCE_HAS_START_APP, so the device id is sent only on the first
        // launch and a failed send is not repeated.
        boolean hasStarted = UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_START_APP", false);
        if (hasStarted) {
            return;
        }
        Injection.provideUserRepository().userCommonSendDeviceId(new YQICourseCallback<YQUserLogin>() {
            @Override
            public void onSuccess(YQUserLogin yqUserLogin) {
                UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_START_APP", true);
            }

            @Override
            public void onFailure(ApiException apiException) {
                UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_START_APP", true);
            }
        });
    }

    /**
     * Told when loadAbModels has finished, whatever its outcome.
     */
    private interface AbLoadCallback {
        void onComplete();
    }

    private void loadAbModels(AbLoadCallback callback) {
        // The callback, when one is given, is called once on each exit path: no network, already
        // cached, success and failure.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // A stored visitor model other than -1 counts as loaded, so once scene 15 has been stored
        // no further request is made, whatever is stored for scene 32.
        if (PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", -1) != -1) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        YQCommodityRepository commodityRepository = Injection.provideCommdityRepository();
        List<Integer> sceneIds = new ArrayList<>();
        sceneIds.add(15);
        sceneIds.add(32);

        commodityRepository.commonAbModelList(sceneIds, new YQICourseCallback<YQCommonAbModelList>() {
            @Override
            public void onSuccess(YQCommonAbModelList data) {
                // Example: models for scene 15 with value 2 and scene 32 with value 1 store 2 as
                // the visitor value and 1 as the gift-bag value. Other scenes are ignored, and a
                // reply without scene 15 leaves the visitor value at -1, so the next call asks
                // again. A null list stores nothing.
                if (data.getModels() != null) {
                    for (YQCommonAbModelList.Models models : data.getModels()) {
                        if (models.getSceneId() == 15) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_VISITOR", models.getModel());
                        }
                        if (models.getSceneId() == 32) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_NEW_GIFT_BAG", models.getModel());
                        }
                    }
                }

                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    private void reportSourceEvent() {
        Map<String, String> pageParams = getPageParams();
        pageParams.put("source", String.valueOf(1));
        ActiveLogHelper.logWithParams(16, pageParams);
    }

    private void switchTargetAndRoute() {
        // In a test environment the test-specific channel and target strings are used; otherwise
        // the channel is empty and the national-exam target is used. The exam name is the first
        // configured exam date, or empty when the list is empty.
        final String channelName = this.isTestEnv ? getString(R.string.chinese) : "";
        final String examType = getString(R.string.teacher_certification);
        final String studyStage = getString(R.string.exam_written);
        final String examTarget = this.isTestEnv ? getString(R.string.target_primary) : getString(R.string.national_exam);
        List<String> examDates = AppMetaConfig.getInstance().getExamDateList();
        String examName = examDates.isEmpty() ? "" : examDates.get(0);

        Injection.provideUserRepository().userSwitchTarget(channelName, examType, examTarget, studyStage,
                "\u5317\u4eac", "", examName, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiException) {
                // A failed switch still routes to STEP_TARGET after the error is handled, so the
                // user reaches home either way.
                YQSplashActivity.this.handleRequestError(YQSplashActivity.this, apiException);
                routeAfterEventToken(STEP_TARGET);
            }

            @Override
            public void onSuccess() {
                YQSplashActivity.this.hideLoading();
                // On success the session gets the chosen exam and study stage, then reset() runs
                // and the stored live choice is emptied before routing.
                UserSession.getInstance().setExam(examType);
                UserSession.getInstance().setTestType(studyStage);
                UserSession.getInstance().reset();
                UserPreferences.getInstance().putString("KEY_LIVE_CHOOSE", "");
                routeAfterEventToken(STEP_TARGET);
            }
        });
    }

    private void showPrivacyDialog() {
        try {
            // Agreement to the government terms is reset before the dialog appears.
            UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_AGREE_GOV", false);
            ResourceHelper.getInstance().setAdShown(true);
            FragmentManager fragmentManager = getSupportFragmentManager();
            YQPersonalDialog privacyDialog = new YQPersonalDialog();
            // A non-cancelable dialog cannot be dismissed by back or an outside touch, so only its
            // two buttons move the flow on.
            privacyDialog.setCancelable(false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(privacyDialog, "personalDialog");
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved; the commit is carried out later on the main thread, so the callback set
            // just below is in place before any button can be tapped.
            fragmentTransaction.commitAllowingStateLoss();

            privacyDialog.setCallback(new YQPersonalDialog.AgreeCallback() {
                @Override
                public void onClickAgree() {
                    // On agreement, the device id and cache are set up, then the permission
                    // switches are enabled, then the AB models are loaded; only after these finish
                    // are the consent versions stored and a route chosen.
                    initDeviceId();
                    PermissionDialogHelper.enableAllSwitchesWithCallback(new PermissionDialogHelper.ShanYanCallback() {
                        @Override
                        public void onShanYanSuccess() {
                            loadAbModels(new AbLoadCallback() {
                                @Override
                                public void onComplete() {
                                    // Together with SPLASH_IS_SHOW_PRIVACY_PROTOCOL_DIALOG set to
                                    // true, these values make a later launch that reaches that
                                    // check in checkPrivacyFlow go to STEP_DELAY instead of
                                    // showing the dialog.
                                    UserPreferences.getInstance().putInt("PREFERENCE_LOCAL_PERSONAL_GOV", AppMetaConfig.getInstance().getPersonalGovVersion());
                                    UserPreferences.getInstance().putInt("PREFERENCE_LOCAL_PERSONAL", AppMetaConfig.getInstance().getPrivacyVersionNumber());
                                    UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_DISAGREE_PRO", false);
                                    UserPreferences.getInstance().putBoolean("SPLASH_IS_SHOW_PRIVACY_PROTOCOL_DIALOG", true);

                                    initAnalytics();
                                    // The AB result is read only after loadAbModels has completed:
                                    // visitor variant two logs in as a visitor, and every other
                                    // case runs the tour step.
                                    if (ResourceHelper.getInstance().isAbTestVisitorTwo()) {
                                        initApiHostPreference();
                                        routeAfterEventToken(STEP_VISITOR);
                                    } else {
                                        routeAfterEventToken(STEP_TOUR);
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onClickDisagree() {
                    // PREFERENCE_HAS_DISAGREE_PRO is not written on the disagree path, and
                    // checkPrivacyFlow reads it with a default of true, so the next launch that
                    // reaches that check repeats the disagree-mode device login once and then
                    // clears the flag.
                    loadAbModels(new AbLoadCallback() {
                        @Override
                        public void onComplete() {
                            UserPreferences.getInstance().putBoolean("SPLASH_IS_SHOW_PRIVACY_PROTOCOL_DIALOG", true);

                            initAnalytics();
                            loginDevice(false);
                            initApiHostPreference();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPrivacyFlow() {
        // A false isPrivacyAgreed and an activated session both take the timed splash path: wait
        // out the minimum display time, then check the ad window.
        if (!isPrivacyAgreed) {
            initAnalytics();
            scheduleSplashDelay();
            return;
        }

        if (UserSession.getInstance().isActivated()) {
            initAnalytics();
            scheduleSplashDelay();
            return;
        }

        // The protocol flag is written only after a dialog answer, and its default is false, so
        // the dialog shows until one is given.
        boolean isShowProtocol = UserPreferences.getInstance().getBoolean("SPLASH_IS_SHOW_PRIVACY_PROTOCOL_DIALOG", false);
        if (isShowProtocol) {
            // A missing disagree flag counts as disagreement; it is cleared right away, so only
            // one launch repeats the disagree-mode login.
            boolean isDisagree = UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true);
            initAnalytics();

            if (isDisagree) {
                UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_DISAGREE_PRO", false);
                loginDevice(false);
            } else {
                routeAfterEventToken(STEP_DELAY);
            }
        } else {
            showPrivacyDialog();
        }
    }

    private void scheduleSplashDelay() {
        // Example: with 10000 stored in onCreate and 10300 now, the wait is 1500 - 300 = 1200 ms.
        // After 1500 ms or more the wait is clamped to 0, and the check is still posted rather
        // than run inline.
        long elapsedMillis = System.currentTimeMillis();
        long currentSeconds = elapsedMillis / 1_000L;
        long delayMillis = splashMinDurationMs - (elapsedMillis - startTimeMillis);
        if (delayMillis <= 0L) {
            delayMillis = 0L;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> checkSplashAdTime(currentSeconds), delayMillis);
    }

    private void startTimeoutRoute() {
        // The trigger and the phone-number request race each other, and timeStatus tells the
        // trigger whether the phone path has already opened the tour.
        final DelayedTrigger delayedJob = new DelayedTrigger();
        delayedJob.rescheduleDelayed(1.5f);
        delayedJob.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                LogUtils2.logError(">>>>>闪验取号>>>>> 超时timeStatus" + timeStatus);
                // Only 0 (no answer yet) or 1 (a non-phone answer) opens the tour and releases the
                // one-key auth page.
                if (timeStatus == 0 || timeStatus == 1) {
                    navigateTour(false);
                    OneKeyLoginManager.getInstance().releaseAuthPage();
                }
                delayedJob.cancel();
            }
        });

        // Each result goes to handleOneKeyLogin together with the same trigger, so that method can
        // cancel it.
        OneKeyLoginManager.getInstance().requestPhoneNumber((code, loginByPhone) -> {
            handleOneKeyLogin(delayedJob, code, loginByPhone);
        }, getPageParams());
    }

    private void fetchUserThenNavigate() {
        // Both outcomes end on the exam-target screen; a failure first shows its message.
        Injection.provideUserRepository().userGet(new YQICourseCallback<YQUserLogin>() {
            @Override
            public void onSuccess(YQUserLogin yqUserLogin) {
                navigateExamTarget();
            }

            @Override
            public void onFailure(ApiException apiException) {
                hideLoading();
                showToast(apiException.getMessage());
                navigateExamTarget();
            }
        });
    }

    public void initDeviceId() {
        // In test mode a random UUID becomes the device id when none is stored, and an unset API
        // host defaults to 1; the cache cleaner runs in every mode.
        if (AppState.getInstance().isTestMode()) {
            String deviceId = UserPreferences.getInstance().getString("PREFERENCE_DEVICE_ID", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                UserPreferences.getInstance().putString("PREFERENCE_DEVICE_ID", deviceId);
            }

            int hostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", -1);
            if (hostType == -1) {
                PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", 1);
            }
        }
        new CacheCleaner().clean();
    }

    public void reportNetworkStatus() {
        Map<String, String> pageParams = new HashMap<>();
        // The mapping is connected logs "0" and not connected logs "1".
        pageParams.put("network_status", NetworkUtils.getInstance().isConnected() ? "0" : "1");
        ActiveLogHelper.logWithParams(5, pageParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, it closes at once and none of the
        // start-up work below runs.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Tracking is cleared and switched off here; routeByStep switches it back on only for the
        // target and tour steps.
        PageTrackManager.getInstance().clearStack();
        setFinishedSession(true);
        setSkipTracking(true);
        trackPageEvent("page_id", 12300);

        LoginPreferences.getInstance().setLoggedIn(false);
        ResourceHelper.getInstance().setDebugMode(false);

        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_START_APPLICATION", false);

        setContentView(R.layout.activity_splash);
        // Taken before checkPrivacyFlow runs, so the minimum splash time counts from here.
        startTimeMillis = System.currentTimeMillis();
        VideoHomeworkDb.openDatabase();
        DownloadDatabase.openDatabase();
        VideoProgressCache.getInstance().clearProgress();
        UserPreferences.getInstance().putInt("INTENT_HOME_LIVE_COURSE_REQUEST", 0);

        // checkPrivacyFlow starts the routing; the calls after it are independent requests whose
        // results that flow does not wait for, and setupLogo fills the views created by
        // setContentView.
        checkPrivacyFlow();
        Injection.provideCommdityRepository().getCommonOperationReport();
        handleMobPush();
        sendDeviceIdOnce();
        fetchEventTokenThenReport();
        loadAbModels(null);
        fetchMetaConfig();
        setupLogo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on the splash until a route closes it; every
            // other key keeps its default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

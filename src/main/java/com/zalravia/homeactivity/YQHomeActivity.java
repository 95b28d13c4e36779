/*
 * Runs the home screen as a single activity that keeps up to five bottom-tab fragments in
 * R.id.container, each under its own tag. A tab switch hides the current fragment and shows the
 * target, adding the target first if it is missing, and currentFragment and currentTab record the
 * result. Startup runs from onCreate through init and loadUserInfo to loadAbTests. That step
 * builds the tabs and the first fragment, then chains the welfare dialog, the new-user guide, the
 * personal and protocol dialogs, data recovery and the main ad. Push payloads, deep links, sticky
 * bus events and activity results are routed onto tabs or child fragments.
 */
package com.zalravia.homeactivity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.tools.ToastUtils;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.zalravia.R;
import com.zalravia.base.AppContextHolder;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.LogEventCodes;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.AgreementListener;
import com.zalravia.base.dialog.WelfareCallback;
import com.zalravia.base.dialog.YQDataRecoveryDialog;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.dialog.YQPersonalDialog;
import com.zalravia.base.dialog.YQProtocolDialog;
import com.zalravia.base.dialog.YQWelfareDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.loading.PushTagMessage;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NotchDetector;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.extensible.homeworkvideo.HomeworkVideoUploader;
import com.zalravia.extensible.homeworkvideo.OssTaskManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.lightlearn.YQLibraryHomeFragment;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQSDKManagerCheck;
import com.zalravia.logicprocessor.model.batch.YQProcessPendingDataModel;
import com.zalravia.logicprocessor.model.commodity.YQCommodityRepository;
import com.zalravia.logicprocessor.model.commodity.YQCommonAbModelList;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLivingLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMessageRepository;
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.YQCheckMyPending;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQAdDownloadHelper;
import com.zalravia.login.moduleSplash.YQLoginTipView;
import com.zalravia.map.home.YQContainerFragment;
import com.zalravia.gensee.GenseeVodManager;
import com.zalravia.video.download.VodPresenterFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 首页。
 */

@Route(path = "/homeactivity/home")
@SuppressLint("ClickableViewAccessibility")
public class YQHomeActivity extends ShareBaseActivity implements CompoundButton.OnCheckedChangeListener, IListener {

    /**
     * Tag of the question-bank container fragment shown for TAB_MISSION; every switch path looks
     * it up with findFragmentByTag before creating a new instance.
     */
    private static final String MISSION_TAG = "TAG_MISSION";

    private static final String LIVE_TAG = "TAG_LIVE";

    private static final String COURSE_TAG = "TAG_COURSE";

    /**
     * The sticky String subscription in initViews29 switches to the mine tab when it receives
     * exactly this value, and onActivityResult and fetchRecallMessage find the mine fragment by
     * it.
     */
    public static final String TOGETHER_TAG = "TAG_TOGETHER";

    private static final String LIGHT_LEARN_TAG = "TAG_LIGHT_LEARN";

    /**
     * Indexes into tabViews and the values stored under PREFERENCE_HOME_CURRENT_TAB; selectTab
     * highlights the view at the given index and greys out the rest.
     */
    private static final int TAB_MISSION = 0;
    private static final int TAB_COURSE = 1;
    private static final int TAB_LIVE = 2;
    private static final int TAB_LIGHT_LEARN = 3;
    private static final int TAB_TOGETHER = 4;

    /**
     * Created lazily by showDebugPageId2 and added to the decor view once; later calls only
     * replace its text.
     */
    private TextView debugPageIdView;

    /**
     * The three subscriptions are created in initViews29, registered with DisposableManager there,
     * and removed again in onDestroyHook.
     */
    private Disposable loginBackSubscription;
    private Disposable tagSubscription;
    private Disposable stringSubscription;

    /**
     * Set from the checkMyPending2 reply; together with taskCount and signedIn it decides whether
     * mineRedDot is turned on.
     */
    public int messageCount; // 未读消息数量

    private ImageView freeCourseAnimView;

    public int taskCount; // 待办任务数

    /**
     * Null until initTabs runs after the A/B request settles, which is why selectTab returns early
     * while it is null; holds five views indexed by the TAB_ constants.
     */
    private TextView[] tabViews; // 底部Tab按钮

    public boolean signedIn; // 是否已签到

    private CheckBox attentionCheckBox;

    /**
     * Shared scratch value for theme attribute lookups in selectTab and refreshTabTextColor; it is
     * created in initTabs, so those lookups depend on initTabs having run.
     */
    private TypedValue typedValue;

    /**
     * Opened in fetchRecallMessage just before the request, and holds the recall red-dot read
     * flag.
     */
    private SharedPreferences recallPrefs;

    /**
     * 是否是从【我的】进入的。
     */
    private boolean fromMine;

    private YQMessageRepository messageRepository; // 广告消息Repository

    public YQRecallMessageModel.RecallMessageBean recallMessage; // 召回消息

    /**
     * Last index passed to selectTab; showNewGiftEntry reads it to keep the gift entry hidden
     * while the mine tab is showing.
     */
    private int currentTab;

    private RelativeLayout givingFloorLayout; // 底部新手礼包

    private boolean fromErrorLibrary;

    private ObjectAnimator guideAnimator;

    private boolean fromFreeLive; // 是否从免费直播跳转到首页

    private YQNewCoursePopWindow newCoursePopWindow;

    private boolean fromCourseMall; // 是否从课城跳转到首页

    private boolean fromLightVideo; // 是否从轻学视频进入

    private boolean fromMyMission;

    /**
     * Read from IS_FROM_LESSON_LIST_POSITION in onCreate; when nonzero, initDefaultFragment hands
     * it to the first mission fragment through setPendingIndex.
     */
    private int pendingFirstTab;

    public View mineRedDot;

    /**
     * dragLastRawX and dragLastRawY hold the previous move position, so each move adds only the
     * delta. downRawX and downRawY keep the press point so ACTION_UP can tell a tap from a drag.
     */
    protected int dragLastRawX;
    protected int dragLastRawY;
    protected int downRawX;
    protected int downRawY;

    private RelativeLayout newGiftLayout; // 右上角新人礼包按钮
    private YQAd newGiftAd; // 右上角新人礼包广告

    private boolean extraFlag;

    private ImageView guideFullImage;
    private ImageView guideWrapImage;
    private ImageView guideSkipImage;

    private ImageView guideMineTaskImage, guideMineCourseImage; // 个人中心引导

    private RelativeLayout guideTopLayout, guideBottomLayout, guideLayerLayout;
    private TextView skipText, nextText; // 跳过、下一步

    private ConstraintLayout guidePlanBLayout; // B方案引导
    /**
     * Four drawable ids shown in order by showNewGuide; the first depends on the map A/B group and
     * the last on the interchange group.
     */
    private int[] guideImageIds; // 引导图片

    private ImageView courseLivingImage;

    private YQLesson liveLesson; // 进行中的直播课程

    /**
     * Server-time seconds of the last successful liveNow reply. It starts at zero, so the first
     * throttle check compares against the whole current timestamp and passes.
     */
    private long lastLiveRequestTime; // 上次拉取进行中直播的时间

    private RelativeLayout fakeLiveTabLayout; // 直播tab动画

    private YQLoginTipView loginTipView; // 一键登录tip

    /**
     * 当前fragment.
     */
    private Fragment currentFragment = null;

    /**
     * True only after switchFragmentByTitle takes the live branch; selectTab uses it to choose
     * between polling liveNow and resetting the fake live tab image.
     */
    public boolean liveTabSelected = false; // 是否选中直播tab

    /**
     * Set when the mine tab is selected. It makes selectTab persist the mine-guide flag and lets
     * onBackPressed dismiss the mine fragment's popup before asking to quit.
     */
    private boolean pendingMineGuide = false;

    public boolean hasRecallMessage = false; // 是否有召回消息

    /**
     * -1 until the first live or course selection during a first login; cancelGuideAnimation sets
     * -2 so selectTab stops waiting on it.
     */
    private int firstSelectedTab = -1;

    public boolean lightLearnMode = false; // 当前是否处于轻学tab

    public boolean fromLightDetails = false;

    private boolean courseTabMode = false; // 底部已点击课程Tab

    /**
     * Ad id read from the launching intent by readIntentAdId and exposed through getAdId. Each tab
     * switch resets it to -1 except the course and back-to-top branches.
     */
    private int adId = -1;

    /**
     * Maps bottom-bar view ids to tab tags. The fake live layout shares the LIVE_TAG route with
     * tab_course, and visible tab texts are passed as titles because switchFragmentByTitle picks
     * its branch by that text.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tab_mission) {
                // Mission and mine use fixed titles because switchTab only requires the title to
                // be non-empty for those two tags.
                switchTab(MISSION_TAG, "题库");
            } else if (id == R.id.tab_light_learn) {
                switchTab(LIGHT_LEARN_TAG, ((TextView) findViewById(R.id.tab_light_learn)).getText().toString());
            } else if (id == R.id.tab_live) {
                // View tab_live holds the course tab and tab_course holds the live tab, matching
                // how initTabs fills tabViews, so the tags here follow that layout.
                switchTab(COURSE_TAG, ((TextView) findViewById(R.id.tab_live)).getText().toString());
            } else if (id == R.id.tab_course || id == R.id.layout_fake_tab_live_plan_b) {
                switchTab(LIVE_TAG, ((TextView) findViewById(R.id.tab_course)).getText().toString());
            } else if (id == R.id.tab_activity) {
                switchTab(TOGETHER_TAG, "我的");
            }
        }
    };

    /**
     * Registered in onCreate or registerMobPush and removed in onDestroy; only the
     * opened-notification callback acts, and the other callbacks just log.
     */
    MobPushReceiver mobPushReceiver = new MobPushReceiver() {
        @Override
        public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
            LogUtils2.logError("MobPush===>>>onAliasCallback" + alias);
        }

        @Override
        public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
            LogUtils2.logError("MobPush===>>>onCustomMessageReceive" + message);
        }

        @Override
        public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
            // Only notification opens that carry an extras map are handled; the pushData extra
            // goes to handleMobPushData, which ignores it when empty and parses it as JSON
            // otherwise.
            HashMap<String, String> extras = message.getExtrasMap();
            if (extras != null) {
                String pushData = extras.get("pushData");
                handleMobPushData(pushData);
                LogUtils2.logError("MobPush===>>>onNotifyMessageReceive" + message);
            }
        }

        @Override
        public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
            LogUtils2.logError("MobPush===>>>onNotifyMessageReceive" + message);
        }

        @Override
        public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
            LogUtils2.logError("MobPush===>>>onTagsCallback");
        }
    };

    /**
     * 该方法用于还原选中的tab。
     */
    private void restoreCurrentTab() {
        // Called from every onResume and after the tabs are first built. The checks run in
        // priority order, so a free-live or error-library entry beats course mall, which beats
        // mine, light learn and mission. The from* flags are cleared in onStop and switchTab, so a
        // deep-link target applies only until the user leaves or changes tab.
        boolean isFirstLogin = PreferenceStore.getInstance().getBoolean2("PREFERENCE_FIRST_LOGIN", true);
        // The light-details flag is reread from preferences because onCreate and switchTab write
        // it there, not only into the field.
        fromLightDetails = PreferenceStore.getInstance().getBoolean2("IS_FROM_LIGHT_DETAILS", false);
        // Once the first-login flag is false the guide animation is stopped and firstSelectedTab
        // becomes -2.
        if (!isFirstLogin) {
            cancelGuideAnimation();
        }
        if (fromFreeLive || fromErrorLibrary) {
            showLiveTab();
        } else if (fromCourseMall) {
            showCourseTab();
        } else if (fromMine) {
            showMineTab();
        } else if (fromLightDetails || fromLightVideo) {
            showLightLearnTab();
        } else if (fromMyMission) {
            showMissionTab();
        }
    }

    /**
     * Builds the first visible fragment only when the user has an exam target and nothing is shown
     * yet, so a second call from the other loadAbTests path does nothing. Chooses between free
     * live, a night-mode VIP redirect to a stored tab, a collage entry to the course tab, or the
     * mission tab, then puts the result into the container in one transaction.
     */
    private void initDefaultFragment() {
        if (UserSession.getInstance().hasExamTarget() && currentFragment == null) {
            // A mission fragment is built and selected first, and later branches may replace it;
            // pendingFirstTab is applied only to this first instance.
            YQContainerFragment missionFragment = YQContainerFragment.newInstance(TAB_MISSION);
            YQBaseFragment fragment = missionFragment;
            selectTab(TAB_MISSION);
            if (pendingFirstTab != 0) {
                missionFragment.setPendingIndex(pendingFirstTab);
            }

            // One-shot flag: when it is set, the free live fragment is shown and the flag is
            // cleared, so the next start takes the normal path.
            boolean needToForwardFree = PreferenceStore.getInstance().getBoolean2(
                    "PREFERENCE_FREE_FRAGMENT_TO_CHANGE_TARGET", false);
            // COURSE_TAG is the starting tag and stays in use for the collage branch and the
            // night-mode course branch, which set no other tag.
            String tag = COURSE_TAG;
            if (!needToForwardFree) {
                // 夜间模式免费课VIP样式跳转
                if (PreferenceStore.getInstance().getBoolean2("IS_NIGHT_MODE_FREE_VIP", false)) {
                    // Reads the stored tab index and then resets both the index and the night-mode
                    // flag, so this redirect runs once.
                    int tabIndex = PreferenceStore.getInstance().getInt2("PREFERENCE_HOME_CURRENT_TAB", -1);
                    PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", -1);
                    PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", false);
                    ((TextView) findViewById(R.id.tab_light_learn)).setText(R.string.data_library);
                    AppConfig.getInstance().setScrollToTop(false);
                    AppConfig.getInstance().resetTabState();
                    // For example, a stored 2 (TAB_LIVE) yields a live container under LIVE_TAG,
                    // and 1 keeps COURSE_TAG. Any other value, including the -1 default, uses
                    // MISSION_TAG for the mission fragment.
                    if (tabIndex == TAB_LIVE) {
                        fragment = YQLiveContainerFragment.newInstance();
                        selectTab(TAB_LIVE);
                        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_LIVE);
                        tag = LIVE_TAG;
                    } else if (tabIndex == TAB_COURSE) {
                        fragment = YQContainerFragment.newInstance(1);
                        selectTab(TAB_COURSE);
                        ListenerManagerEase.getInstance().sendBroadCast("showSearch", Boolean.FALSE);
                        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_COURSE);
                    } else if (tabIndex == TAB_TOGETHER) {
                        if (AppConfig.getInstance().isMyCourseExpose()) {
                            fragment = YQMinePlanBFragment.newInstance();
                        } else {
                            fragment = YQMineFragment.newInstance();
                        }
                        selectTab(TAB_TOGETHER);
                        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_TOGETHER);
                        tag = TOGETHER_TAG;
                    } else {
                        tag = MISSION_TAG;
                    }
                } else if (getIntent().getBooleanExtra("INTENT_FROM_COLLAGE", false)) {
                    fragment = YQContainerFragment.newInstance(1);
                    selectTab(TAB_COURSE);
                    initLiveFilter();
                    ListenerManagerEase.getInstance().sendBroadCast("showSearch", Boolean.FALSE);
                } else {
                    if (getIntent().getIntExtra("INTENT_INTERCEPT_TARGET", 0) == 999) {
                        fragment = YQContainerFragment.newInstance(TAB_MISSION);
                        selectTab(TAB_MISSION);
                    } else {
                        fragment = YQContainerFragment.newInstance(TAB_MISSION);
                        selectTab(TAB_MISSION);
                    }
                    tag = MISSION_TAG;
                }
            } else {
                fragment = new YQFreeLiveFragment();
                selectTab(TAB_LIVE);
                PreferenceStore.getInstance().putBoolean("PREFERENCE_FREE_FRAGMENT_TO_CHANGE_TARGET", false);
                tag = LIVE_TAG;
            }

            // replace removes whatever is already in the container; commitAllowingStateLoss lets
            // this run from network callbacks even after the activity state may have been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment,
                    tag).commitAllowingStateLoss();

            currentFragment = fragment;
            // Debug-only overlay refresh, posted one second later so the page id is read after the
            // new fragment is visible.
            schedulePageIdDebug();
        }
    }

    private void initPreloads() {
    }

    private void initLiveFilter() {
    }

    /**
     * 检查是否更新。
     */
    protected void checkAppVersion() {
        forceUpdate = false;
        // Copies two server config values into preferences before the version comparison.
        PreferenceStore.getInstance().putInt("PREFERENCE_OFFLINE_TOTAL_COUNT",
                AppMetaConfig.getInstance().getOfflineTotalCount());
        PreferenceStore.getInstance().putInt("PERFERENCE_FREE_SWITCH_TIME",
                AppMetaConfig.getInstance().getFreeSwitchTime());
        // Compares three version codes. Below the minimum forces an update with a quit button and
        // no background download; below the latest offers an optional update that downloads in the
        // background. For example, current 100 with minimum 105 shows the forced dialog, while
        // current 100 with minimum 90 and latest 110 shows the optional one.
        final int minSupportVersionCode = AppMetaConfig.getInstance().getMinVersionCode();
        final int latestVersionCode = AppMetaConfig.getInstance().getLatestVersionCode();
        downloadUrl = AppMetaConfig.getInstance().getDownloadUrl();
        String newVersionName = AppMetaConfig.getInstance().getVersionName();
        String releaseNote = AppMetaConfig.getInstance().getReleaseNote();
        final int currentVersionCode = ScreenUtils2.getInstance().getVersionCode();
        if (minSupportVersionCode > currentVersionCode) {
            isBackgroundDownload = false;
            String title = getResources().getString(R.string.force_update, newVersionName);
            checkUpdate(title, releaseNote, R.string.quit);
        } else if (latestVersionCode > currentVersionCode) {
            isBackgroundDownload = true;
            String title = getResources().getString(R.string.dialog_update, newVersionName);
            checkUpdate(title, releaseNote, R.string.update_dialog_negative);
        } else if (forceUpdate) {
            showToast(R.string.no_new_version);
        }
        // Marks the first launch as consumed, so later reads of FIRST_LAUNCH return false.
        if (PreferenceStore.getInstance().getBoolean2("FIRST_LAUNCH", true)) {
            PreferenceStore.getInstance().putBoolean("FIRST_LAUNCH", false);
        }
    }

    /**
     * Starts the push SDK through SdkInitializer only when the local government personal version
     * is positive, push is not closed by the user and isMobSwitchOpen is false. registerMobPush
     * then runs as the init callback.
     */
    final void initMobPush() {
        if (PreferenceStore.getInstance().getIntValue("PREFERENCE_LOCAL_PERSONAL_GOV") <= 0) {
            return;
        }
        if (YQSDKManagerCheck.isMobClosedByUser()) {
            return;
        }
        if (YQSDKManagerCheck.isMobSwitchOpen()) {
            return;
        }
        SdkInitializer.initMobPushWithCallback(() -> registerMobPush());
    }

    /**
     * Does nothing outside debug mode; otherwise it posts showDebugPageId2 on the main looper
     * after one second.
     */
    private void schedulePageIdDebug() {
        if (!AppState.getInstance().isDebugMode()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> showDebugPageId2(), 1000L);
    }

    /**
     * Shows the mine red dot from the local unread cache right away, then refines it with the
     * server's counts. The dot is only ever turned on here, never hidden.
     */
    private void checkMyPending2() {
        if (new MessageCacheDao().countUnreadUserMessages() > 0 && !isPrivacyAgreed) {
            mineRedDot.setVisibility(View.VISIBLE);
        }
        Injection.provideUserRepository().checkMyPending(new
                YQICourseCallback<YQCheckMyPending>() {
                    @Override
                    public void onSuccess(YQCheckMyPending result) {
                        messageCount = result.getMessageCount();
                        taskCount = result.getTaskCount();
                        signedIn = result.isSignIn();
                        // Any unread message, any pending task or a missing sign-in shows the dot,
                        // so messageCount 0 with taskCount 2 still shows it; isPrivacyAgreed true
                        // suppresses it.
                        if (!isPrivacyAgreed && (messageCount > 0 || taskCount > 0 || !signedIn)) {
                            mineRedDot.setVisibility(View.VISIBLE);
                        }
                        // When the user has not signed in and notifications are both checked and
                        // enabled, recordTaskPushTime stores the sign-in push date at most once
                        // per day.
                        if (!signedIn && AppState.getInstance().isNotificationCheckOn()
                                && AppState.getInstance().isNotificationEnabled(YQHomeActivity.this)) {
                            recordTaskPushTime();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleApiError(YQHomeActivity.this, e);
                    }
                });
    }

    /**
     * Returning the flag from onTouch consumes every touch on the layout when true and lets
     * touches pass through to views below when false.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchIntercept(boolean isecept, RelativeLayout mineGuideLayout) {

        mineGuideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isecept;

            }
        });
    }

    /**
     * Runs only with a push registration id. INTENT_MOB_STRING must be a JSON array, and each
     * object is re-serialized and passed to handleMobPushData in order. A parse error ends the
     * loop and is only logged.
     */
    private void handleMobPushIntent() {
        if (!TextUtils.isEmpty(PushTagManager.getRegistrationId())) {
            String id = getIntent().getStringExtra("INTENT_MOB_STRING");
            if (id != null && !TextUtils.isEmpty(id)) {
                LogUtils2.logError("MobPush===>>>intent" + id);
                try {
                    JSONArray dataArray = new JSONArray(id);
                    for (int index = 0; index < dataArray.length(); index++) {
                        JSONObject itemObject = dataArray.getJSONObject(index);
                        String data = itemObject.toString();
                        handleMobPushData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs the protocol choice, 1 for agree and 0 for disagree, together with the exam target
     * index and the map A/B group.
     */
    private void reportAgreeChoice(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("is_agree", String.valueOf(type));
        params.put("test_type", String.valueOf(getExamTargetIndex()));
        params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getMapAbTest()));
        ActiveLogHelper.logWithParams(119, params);
    }

    /**
     * New comers skip the main ad request, so this path does not lead on to showMainAdDialog or
     * showFindGuide for them.
     */
    private void fetchMainMetaAds() {
        if (UserSession.getInstance().isNewComer()) {
            return;
        }

        Injection.provideMessageRepository().getHomeMainMetaAds(new YQICourseCallback<YQMetaAdsTargetsModel>() {
            @Override public void onSuccess(YQMetaAdsTargetsModel result) {
                showMainAdDialog(result);
            }

            @Override public void onFailure(ApiException e) {
                handleApiError(YQHomeActivity.this, e);
            }
        });
    }

    /**
     * Looks up exam plus exam type, joined as one string, in the exam_target_compare array and
     * returns its index. A missing value or no match returns 1. For example, if the joined string
     * equals the third entry, the result is 2.
     */
    private int getExamTargetIndex() {
        String exam = UserSession.getInstance().getExam();
        String examType = UserSession.getInstance().getExamType();
        if (TextUtils.isEmpty(exam)) {
            return 1;
        }
        if (TextUtils.isEmpty(examType)) {
            return 1;
        }
        String ccc = exam + examType;
        String[] targetArray = getResources().getStringArray(R.array.exam_target_compare);
        for (int i = 0; i < targetArray.length; i++) {
            if (ccc.equals(targetArray[i])) {
                return i;
            }
        }
        return 1;
    }

    /**
     * 版本变化时检查是否需要恢复数据，否则拉取首页广告。
     */
    private void checkDataRecovery() {
        // Privacy-agreed users skip recovery and go straight to the main ad. Otherwise recovery is
        // asked once per installed version code. A matching code, a false result or a failure all
        // fall through to the main ad; a failure leaves the stored code unchanged, so the check
        // repeats on the next start.
        if (isPrivacyAgreed) {
            fetchMainMetaAds();
            return;
        }
        int versionCode = ScreenUtils2.getInstance().getVersionCode();
        int localVersionCode = PreferenceHelper.getInstance().getInt("KEY_VERSION_CODE");
        if (versionCode == localVersionCode) {
            fetchMainMetaAds();
            return;
        }

        Injection.provideUserRepository().userRecoveryColdData(new YQICourseCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) {
                // Stores the current version before acting, so later starts on the same version
                // skip this request. When cold data exists, the recovery dialog is shown instead
                // of the main ad.
                PreferenceHelper.getInstance().putInt("KEY_VERSION_CODE", versionCode);
                if (result) {
                    FragmentManager fm = getSupportFragmentManager();
                    YQDataRecoveryDialog fragment = new YQDataRecoveryDialog();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(fragment, "dataRecoveryDialog");
                    ft.commitAllowingStateLoss();
                } else {
                    fetchMainMetaAds();
                }
            }

            @Override public void onFailure(ApiException e) {
                fetchMainMetaAds();
            }
        });
    }

    /**
     * 显示协议弹窗。
     */
    private void showProtocolDialog() {
        // The upgrade dialog appears only when privacy is not agreed, VIP consent is still -1 and
        // the old VIP's end time is after the server time. Every other case goes straight to
        // checkDataRecovery.
        if (!isPrivacyAgreed) {
            YQVIPStatusModel.VIPBean oldVipBean = YQUserPrivilege.getInstance().getOldVipBean();
            boolean needUpgradePrivacy = (YQUserPrivilege.getInstance().getVipIsConsent() == -1 && oldVipBean != null &&
                    oldVipBean.getEndTime() > TimeUtils.getInstance().getServerTimeSeconds());
            if (needUpgradePrivacy) {
                FragmentManager fm = getSupportFragmentManager();
                YQProtocolDialog fragment = new YQProtocolDialog();
                // A signed old VIP gets upgrade type 1; the same signed check decides, on
                // disagree, whether the server must unsign the user first.
                if (oldVipBean != null && oldVipBean.getIsSign() == 1) {
                    fragment.setUpgradeType(1);
                }
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(fragment, "YQProtocolDialog");
                ft.commitAllowingStateLoss();
                // 上报协议弹窗.
                reportProtocolShown();
                // The callback is attached after commitAllowingStateLoss, which runs the
                // transaction later on the main thread, so the listener is set before the dialog
                // can be clicked.
                fragment.setProtocolCallBack(new AgreementListener() {
                    @Override
                    public void onClickAgree() {
                        // Agreeing stores consent 1 locally and in the server choice log, then
                        // continues the startup chain with checkDataRecovery.
                        reportAgreeChoice(1);
                        YQUserPrivilege.getInstance().setVipIsConsent(1);
                        YQUserRepository.getInstance().setUserChooseLog(1);
                        checkDataRecovery();
                    }

                    @Override
                    public void onClickDisagree() {
                        reportAgreeChoice(0);
                        if (oldVipBean != null && oldVipBean.getIsSign() == 1) {
                            // For signed users, consent changes only when the unsign reply has
                            // is_success true. A false or missing flag, or an unreadable body,
                            // leaves consent unchanged and does not continue to checkDataRecovery.
                            Injection.provideUserRepository().userUnSign(YQUserPrivilege.getInstance().getVipSignId(),
                                    new YQICourseCallback<ResponseBody>() {
                                        @Override
                                        public void onSuccess(ResponseBody result) {
                                            if (result != null) {
                                                try {
                                                    String json = result.string();
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    boolean isSuccess = false;
                                                    if (jsonObject.has("is_success")) {
                                                        isSuccess = jsonObject.optBoolean("is_success");
                                                    }
                                                    if (isSuccess) {
                                                        YQUserPrivilege.getInstance().setVipIsConsent(0);
                                                        YQUserRepository.getInstance().setUserChooseLog(0);
                                                        checkDataRecovery();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(ApiException error) {
                                            showMessage(error.getMessage());
                                        }
                                    });
                        } else {
                            YQUserPrivilege.getInstance().setVipIsConsent(0);
                            YQUserRepository.getInstance().setUserChooseLog(0);
                            checkDataRecovery();
                        }
                    }
                });
            } else {
                checkDataRecovery();
            }
        } else {
            checkDataRecovery();
        }
    }

    /**
     * Opens an ad passed in INTENT_TO_HOME_AND_AD unless the night-mode VIP redirect is pending;
     * onCreate calls it before setContentView.
     */
    private void handleIntentAd() {
        if (PreferenceStore.getInstance().getBoolean2("IS_NIGHT_MODE_FREE_VIP", false)) {
            return;
        }

        YQAd ad = (YQAd) getIntent().getParcelableExtra("INTENT_TO_HOME_AND_AD");
        if (ad == null) {
            return;
        }
        String fromTag = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        openAd(ad, fromTag);
    }

    /**
     * 上报源信息.
     */
    private void reportHomeSource(int source, String deepLink) {

        // Callers in this class pass source 2 for push data and 3 for a link saved from an HTML
        // launch; the link is added only when non-empty.
        Map<String, String> params = collectPageParams();
        params.put("source", String.valueOf(source));
        if (!TextUtils.isEmpty(deepLink)) {
            params.put("link", deepLink);
        }
        ActiveLogHelper.logWithParams(16, params);
    }

    private void fetchEventToken() {
        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only the fact of success is stored under PREFERENCE_HAS_IN_HOME; the returned
                // object is not read here.
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_IN_HOME", true);
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQHomeActivity.this, e);
            }
        });
    }

    /**
     * True when the exam matches teacher_certification and the province is empty, or when it
     * matches teacher_recruitment and either province or city is empty. A null exam becomes an
     * empty string before the comparison.
     */
    private boolean isTeacherProfileIncomplete() {
        String profession = UserSession.getInstance().getExam() == null ? "" : UserSession.getInstance().getExam();
        String nativeProvince = UserSession.getInstance().getProvince();
        String nativeCity = UserSession.getInstance().getCity();
        if (TextUtils.equals(profession, getString(R.string.teacher_certification))
                && TextUtils.isEmpty(nativeProvince)) {
            return true;
        } else if (TextUtils.equals(profession, getString(R.string.teacher_recruitment))
                && (TextUtils.isEmpty(nativeProvince) || TextUtils.isEmpty(nativeCity))) {
            return true;
        }
        return false;
    }

    private void loadLiveNow() {
        // Server time in seconds drives both the cached end-time check and the five-minute
        // throttle. INTENT_HOME_LIVE_COURSE_REQUEST holds the end time of the last live lesson
        // found; while that end is still ahead, for example end 1000 at now 900, the fake tab
        // shows with no request.
        long currentTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        long lastLiveRequestInterval = currentTimestamp - lastLiveRequestTime;

        // 进行中的直播尚未结束时直接显示直播tab
        if (PreferenceStore.getInstance().getLong2("INTENT_HOME_LIVE_COURSE_REQUEST", 0L) > currentTimestamp) {
            setFakeLiveTab(true);
            return;
        }
        // With lastLiveRequestTime 1000, a call at 1200 does nothing and a call at 1301 sends a
        // request. The time updates only on success, so a failed request is retried on the next
        // selectTab.
        if (lastLiveRequestInterval > 300L) { // 每五分钟拉取一次
            Injection.provideLessonRepository().liveNow(new YQICourseCallback<YQLivingLesson>() {
                @Override
                public void onSuccess(YQLivingLesson result) {
                    lastLiveRequestTime = TimeUtils.getInstance().getServerTimeSeconds();
                    liveLesson = result.getLesson();
                    if (liveLesson != null) {
                        String exam = liveLesson.getExam();
                        if (!TextUtils.isEmpty(exam) && liveLesson.getTestType() != null
                                && !liveLesson.getTestType().isEmpty()) {
                            // who encodes the lesson group from the first test type only: 0 for
                            // certification written, 1 for certification non-written, 2 for other
                            // exams written and 3 for other exams non-written.
                            int who = 0;
                            String level = liveLesson.getTestType().get(0);
                            if (TextUtils.equals(exam, getString(R.string.teacher_certification))) {
                                if (!TextUtils.equals(level, getString(R.string.written))) {
                                    who = 1;
                                }
                            } else {
                                who = TextUtils.equals(level, getString(R.string.written)) ? 2 : 3;
                            }
                            PreferenceStore.getInstance().putInt("INTENT_HOME_LIVE_COURSE_INDEX", who);
                        }
                        long endTime = liveLesson.getEndTime();
                        PreferenceStore.getInstance().putLong("INTENT_HOME_LIVE_COURSE_REQUEST", endTime);
                        setFakeLiveTab(true);
                    } else {
                        // With no live lesson, the fake tab is hidden and the normal live tab view
                        // is shown again.
                        setFakeLiveTab(false);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleApiError(YQHomeActivity.this, e);
                }
            });
        }
    }

    /**
     * 拉取开屏广告和右上角浮标广告。
     */
    private void fetchSplashFloatAds() {
        // One request feeds two features: the splash ad is cached in preferences, and the float
        // icon becomes the draggable new-gift entry.
        messageRepository.getHomeSplashScreenFloatIconAds(new YQICourseCallback<YQMetaAdsTargetsModel>() {
            @Override
            public void onSuccess(YQMetaAdsTargetsModel result) {
                if (result == null) {
                    return;
                }
                cacheSplashAd(result.getSplashScreen());
                showNewGiftEntry(result.getHomeFloatIcon());
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQHomeActivity.this, e);
            }
        });
    }

    /**
     * Like the other show*Tab helpers, it needs an existing currentFragment and reuses a fragment
     * found by tag or adds a new one. When the target differs it calls onPause and onResume by
     * hand, then stores the tab index and swaps visibility in a single commit.
     */
    private void showCourseTab() {
        if (currentFragment == null) {
            return;
        }
        Fragment targetFragment;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        selectTab(TAB_COURSE);
        targetFragment = fm.findFragmentByTag(COURSE_TAG);
        if (targetFragment == null) {
            targetFragment = YQContainerFragment.newInstance(1);
            ft.add(R.id.container, targetFragment, COURSE_TAG);
        }
        // The tag lookup runs before the pending add is committed, so a newly created fragment
        // never equals currentFragment here and always gets the manual lifecycle calls.
        if (currentFragment != fm.findFragmentByTag(COURSE_TAG)) {
            currentFragment.onPause();
            targetFragment.onResume();
        }
        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_COURSE);
        ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        currentFragment = targetFragment;
        schedulePageIdDebug();
        // Course-mall deep links carry a page index, a category id and an ad id, defaulting to 0,
        // -1 and -1; the local adId shadows the field, which keeps its own value.
        if (fromCourseMall) {
            int currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
            int categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
            int adId = getIntent().getIntExtra("INTENT_AD_ID", -1);
            YQContainerFragment tmpFragment = (YQContainerFragment) targetFragment;
            tmpFragment.selectCoursePage(currentIndex, categoryId, adId);
        }
    }

    private void fetchQuestionComment() {
        YQMessageRepository.getInstance().getQuestionComment(new YQICourseCallback<YQMetaAdsTargetsModel>() {
            @Override
            public void onSuccess(YQMetaAdsTargetsModel data) {
                // Stores the question comment ads in AppConfig; nothing is shown from here.
                AppConfig.getInstance().setAds(data.getQuestionComment());
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQHomeActivity.this, e);
            }
        });
    }


    private void showLiveTab() {
        if (currentFragment == null) {
            return;
        }
        Fragment targetFragment;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        selectTab(TAB_LIVE);
        targetFragment = fm.findFragmentByTag(LIVE_TAG);
        if (targetFragment == null) {
            targetFragment = YQLiveContainerFragment.newInstance();
            ft.add(R.id.container, targetFragment, LIVE_TAG);
        }
        if (currentFragment != fm.findFragmentByTag(LIVE_TAG)) {
            currentFragment.onPause();
            targetFragment.onResume();
        }
        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_LIVE);
        ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        currentFragment = targetFragment;

        schedulePageIdDebug();
        // Clears fromErrorLibrary after use, so the next onResume does not jump back to live for
        // that reason.
        fromErrorLibrary = false;
        if (fromFreeLive) {
            // Free-live deep links pass a page index and an optional child index, defaulting to 0
            // and -1.
            int currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
            int childIndex = getIntent().getIntExtra("CHILD_INDEX", -1);
            YQLiveContainerFragment tmpFragment = (YQLiveContainerFragment) targetFragment;
            tmpFragment.setCurrentPosition(currentIndex, childIndex);
        }
    }

    private void fetchRecallMessage() {
        // The private preference file is opened before the request so the callback can read the
        // red-dot flag.
        recallPrefs = this.getSharedPreferences("recall_red_read", MODE_PRIVATE);
        Injection.provideCourseShowRepository().getRecallMessage(new
                YQICourseCallback<YQRecallMessageModel>() {
                    @Override
                    public void onSuccess(YQRecallMessageModel data) {
                        StudyDataManager.getInstance().setRecallMessages(data.getRecall_message());
                        // Of the stored recall messages, only the one with id 2 is used here.
                        recallMessage = StudyDataManager.getInstance().getRecallMessageById(2);
                        if (recallMessage != null) {
                            hasRecallMessage = true;

                            // The read flag defaults to true and is written back as true, so when
                            // privacy is not agreed the mine dot is shown on each successful
                            // fetch.
                            boolean hasRead = recallPrefs.getBoolean("recall_red_read_status", true);
                            if (hasRead && !isPrivacyAgreed) {
                                SharedPreferences.Editor editor = recallPrefs.edit();
                                editor.putBoolean("recall_red_read_status", true);
                                editor.apply();
                                mineRedDot.setVisibility(View.VISIBLE);
                            }
                            // Only the plain mine fragment receives the recall message; the plan B
                            // variant, chosen when my-course expose is on, is not told.
                            if (!AppConfig.getInstance().isMyCourseExpose()) {
                                YQMineFragment mineFragment =
                                        (YQMineFragment) getSupportFragmentManager().findFragmentByTag(TOGETHER_TAG);
                                if (mineFragment != null) {
                                    mineFragment.onRecallMessage(recallMessage);
                                }
                            }
                        }
                        // checkMyPending2 runs only after a successful recall fetch, so a failure
                        // here also skips the pending counts and their red dot.
                        checkMyPending2();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleApiError(YQHomeActivity.this, e);
                    }
                });
    }

    private void showLightLearnTab() {
        if (currentFragment == null) {
            return;
        }
        Fragment targetFragment;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        selectTab(TAB_LIGHT_LEARN);
        targetFragment = fm.findFragmentByTag(LIGHT_LEARN_TAG);
        if (targetFragment == null) {
            targetFragment = YQLibraryHomeFragment.newInstance();
            ft.add(R.id.container, targetFragment, LIGHT_LEARN_TAG);
        }
        if (currentFragment != fm.findFragmentByTag(LIGHT_LEARN_TAG)) {
            currentFragment.onPause();
            targetFragment.onResume();
        }
        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_LIGHT_LEARN);
        ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        currentFragment = targetFragment;

        schedulePageIdDebug();

    }

    /**
     * 该方法用于获取用户信息。
     */
    private void loadUserInfo(boolean isFromHome) {

        // When the fresh user data shows no exam target, the user is sent to the exam target
        // chooser and loadAbTests is skipped, so no tabs are built in that case. Otherwise
        // isFromHome decides whether the A/B load starts.
        Injection.provideUserRepository().userGet(new YQICourseCallback<YQUserLogin>() {
            @Override
            public void onSuccess(YQUserLogin result) {
                if (!UserSession.getInstance().hasExamTarget()) {
                    goChooseExamTarget();
                    return;
                }
                if (isFromHome) {
                    loadAbTests();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQHomeActivity.this, e);
            }
        });
    }

    /**
     * 该方法用于显示"我的"页面。
     */
    private void showMineTab() {
        if (currentFragment == null) {
            return;
        }
        Fragment targetFragment;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        selectTab(TAB_TOGETHER);
        targetFragment = fm.findFragmentByTag(TOGETHER_TAG);
        if (targetFragment == null) {
            // Plan B is chosen when my-course expose is on. onActivityResult casts the
            // TOGETHER_TAG fragment by the same flag, so every creation site must use this same
            // rule.
            if (AppConfig.getInstance().isMyCourseExpose()) {
                targetFragment = YQMinePlanBFragment.newInstance();
            } else {
                targetFragment = YQMineFragment.newInstance();
            }
            ft.add(R.id.container, targetFragment, TOGETHER_TAG);
        }
        if (currentFragment != fm.findFragmentByTag(TOGETHER_TAG)) {
            currentFragment.onPause();
            targetFragment.onResume();
        }
        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_TOGETHER);
        ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        currentFragment = targetFragment;

        schedulePageIdDebug();
    }

    private void fetchVip() {
        // Only failures are acted on; the success result is not read here.
        Injection.provideUserRepository().getVip(new YQICourseCallback<YQVIPStatusModel>() {

            @Override
            public void onSuccess(YQVIPStatusModel result) {
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQHomeActivity.this, e);
            }
        });
    }

    /**
     * 该方法用于显示"题库"页面。
     */
    private void showMissionTab() {
        if (currentFragment == null) {
            return;
        }
        Fragment targetFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        selectTab(TAB_MISSION);
        targetFragment = fm.findFragmentByTag(MISSION_TAG);
        if (targetFragment == null) {
            targetFragment = YQContainerFragment.newInstance(0);
            ft.add(R.id.container, targetFragment, MISSION_TAG);
        }
        if (currentFragment != fm.findFragmentByTag(MISSION_TAG)) {
            currentFragment.onPause();
            targetFragment.onResume();
        }
        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_MISSION);
        ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        currentFragment = targetFragment;

        schedulePageIdDebug();
        if (fromMyMission) {
            int currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
            // Indexes above 3 skip page selection. For example, CURRENT_INDEX 2 with INTENT_AD_ID
            // 7 calls selectPlanPage(2, 7).
            if (currentIndex > 3) {
                return;
            }
            int adId = getIntent().getIntExtra("INTENT_AD_ID", -1);
            YQContainerFragment tmpFragment = (YQContainerFragment) targetFragment;
            tmpFragment.selectPlanPage(currentIndex, adId);
        }
    }

    private void fetchVipLists() {
        Injection.providePrivilegeRepository().getVipLists(new
                YQICourseCallback<YQVipListModel>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Failures show the server's message to the user; the success result is
                        // not read here.
                        showMessage(e.getMessage());
                    }

                    @Override
                    public void onSuccess(YQVipListModel result) {
                    }
                });
    }

    /**
     * Highlights one tab, then refreshes each piece of bottom-bar state that depends on the
     * selection: the gift entry, the mine-guide flag, the live poll or fake-tab image, the fake
     * tab text colour, first-login tracking and the light-learn red dot.
     */
    private void selectTab(int index) {
        // tabViews is built by initTabs after the A/B request, so earlier callers get neither the
        // highlight nor any of the side effects below.
        if (tabViews == null) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            if (i == index) {
                // Colours come from theme attributes, so the same code serves day and night
                // themes; the shared typedValue is overwritten on each lookup.
                getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                tabViews[i].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                tabViews[i].setSelected(true);

            } else {
                getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, typedValue, true);
                tabViews[i].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                tabViews[i].setSelected(false);
            }
        }

        boolean isFirstLogin = PreferenceStore.getInstance().getBoolean2("PREFERENCE_FIRST_LOGIN", true);
        // The new-gift entry is shown only on the mission tab and hidden on the others.
        updateNewGiftVisibility(index == TAB_MISSION);
        if (pendingMineGuide) {
            markMineGuideShown();
        }
        // While the live tab is not selected, the live fragment's courseRequestHandled flag is
        // cleared and the current live status is polled through the loadLiveNow throttle.
        if (!liveTabSelected) {
            if (currentFragment instanceof YQLiveContainerFragment) {
                ((YQLiveContainerFragment) currentFragment).courseRequestHandled = false;
            }
            loadLiveNow();
        } else if (courseLivingImage.getVisibility() == View.VISIBLE
                || fakeLiveTabLayout.getVisibility() == View.VISIBLE) {
            if (liveLesson != null && liveLesson.isSubscribe()) {
                showToast(R.string.toast_live);
            }
            // When the live tab is selected while the living badge or fake tab is visible,
            // subscribers get a toast and the animated image is replaced by a static drawable for
            // the current theme.
            ImageView gif = findViewById(R.id.fake_tab_live_gif);
            gif.setImageDrawable(ContextCompat.getDrawable(this, isNightMode ? R.drawable.tab_gif_course_default00_night :
                    R.drawable.tab_gif_course_default00));
        }

        refreshTabTextColor();
        // During a first login, the light-learn red dot is left alone until a live or course tab
        // has been chosen. For example, selecting mission first returns here; selecting live next
        // sets firstSelectedTab to 2, and every later call continues.
        if (isFirstLogin) {
            if (firstSelectedTab == -1 && (index == TAB_LIVE || index == TAB_COURSE)) {
                firstSelectedTab = index;
            }
            if (firstSelectedTab == -1) {
                return;
            }
        }

        // Leaving light learn while its red dot is flagged hides the dot and broadcasts
        // lightRedHide to registered listeners.
        if (index != TAB_LIGHT_LEARN && AppConfig.getInstance().isLightRedDotVisible()) {
            findViewById(R.id.light_red_dot).setVisibility(View.GONE);
            ListenerManagerEase.getInstance().sendBroadCast("lightRedHide", Boolean.TRUE);
        }
    }

    /**
     * The tabs and the first fragment are built only after the A/B request settles. Offline or on
     * failure they are still built, but the welfare and dialog chain starts only on success.
     */
    private void loadAbTests() {
        if (!NetworkUtils.isConnected()) {
            initTabs();
            initDefaultFragment();
            restoreCurrentTab();
            return;
        }

        YQCommodityRepository commodityRepository = Injection.provideCommdityRepository();
        // Scene ids requested in one call; the reply models are stored below under a preference
        // key chosen by scene id.
        List<Integer> sceneIdList = new ArrayList<>();
        sceneIdList.add(4);
        sceneIdList.add(16);
        sceneIdList.add(15);
        sceneIdList.add(18);
        sceneIdList.add(19);
        sceneIdList.add(22);
        sceneIdList.add(23);
        sceneIdList.add(25);
        sceneIdList.add(25);
        sceneIdList.add(26);
        sceneIdList.add(27);
        sceneIdList.add(28);
        sceneIdList.add(24);
        sceneIdList.add(29);
        sceneIdList.add(30);
        sceneIdList.add(31);
        sceneIdList.add(32);
        sceneIdList.add(33);

        commodityRepository.commonAbModelList(sceneIdList, new YQICourseCallback<YQCommonAbModelList>() {
            @Override
            public void onSuccess(YQCommonAbModelList result) {

                // Models whose scene id has no branch below are ignored; a null model list still
                // goes on to build the tabs.
                if (result.getModels() != null) {
                    for (YQCommonAbModelList.Models models : result.getModels()) {
                        // 根据sceneID保存对应的abtest分组
                        if (models.getSceneId() == 16) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_STUDY_CARD", models.getModel());
                        }
                        if (models.getSceneId() == 15) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_VISITOR", models.getModel());
                        }
                        if (models.getSceneId() == 18) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_COURSE_DETAILS_FREE_TRY", models.getModel());
                        }
                        if (models.getSceneId() == 19) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_MY_COURSE_EXPOSE", models.getModel());
                        }
                        if (models.getSceneId() == 22) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_MAP_PRACTICE_ANSWER_SHEET", models.getModel());
                        }
                        if (models.getSceneId() == 23) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_DO_EXECISE", models.getModel());
                        }
                        if (models.getSceneId() == 25) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_RANDOM_EXECISE", 1);
                        }
                        if (models.getSceneId() == 25) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_LEVEL_CHALLENGE", 1);
                        }
                        if (models.getSceneId() == 26) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_ERROR_LIBRARY", models.getModel());
                        }
                        if (models.getSceneId() == 27) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_LEARN_CARD_HOT", models.getModel());
                        }
                        if (models.getSceneId() == 28) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_LEARN_CARD_STYLE", models.getModel());
                        }
                        if (models.getSceneId() == 24) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_VIDEO", models.getModel());
                        }
                        if (models.getSceneId() == 29) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_AD_ICON", models.getModel());
                        }
                        if (models.getSceneId() == 30) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_QUESTION_EXTERNAL_DISPLAY", models.getModel());
                        }
                        if (models.getSceneId() == 31) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_INTERCHANGE", models.getModel());
                        }
                        if (models.getSceneId() == 32) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_NEW_GIFT_BAG", models.getModel());
                        }
                        if (models.getSceneId() == 33) {
                            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_NEW_USER_DO_EXERCISE", models.getModel());
                        }
                    }
                }

                // Order matters: the tabs must exist before initDefaultFragment selects one, and
                // currentFragment must exist before restoreCurrentTab can switch away from it.
                initTabs();
                initDefaultFragment();
                restoreCurrentTab();
                // Only this success path continues into the welfare, guide and dialog chain.
                showNoviceWelfareOrContinue();
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQHomeActivity.this, e);
                initTabs();
                initDefaultFragment();
                restoreCurrentTab();
            }
        });
    }

    /**
     * 该方法用于显示主要广告弹窗。
     */
    private void showMainAdDialog(YQMetaAdsTargetsModel result) {
        // A skipped, empty or shown ad each leads to showFindGuide, either immediately or when the
        // dialog is dismissed; an exception is only logged.
        boolean needShow = shouldShowMainAd();

        if (!needShow) {
            showFindGuide();
            return;
        }

        try {
            YQAd data = null;
            // The daily counter picks the ad: 0 shows the main ad and 1 the second ad. After
            // showing, 0 becomes 1 and 1 becomes 2, and shouldShowMainAd then blocks further ads
            // for the rest of the day.
            int number = PreferenceStore.getInstance().getInt2("PREFERENCE_USER_ACTIVATE_ADS_TODAY_HAS_SEND", 0);
            if (number == 1) {
                data = result.getMainSecondAd();
            } else {
                data = result.getMainAd();
            }
            if (data == null) {
                showFindGuide();
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            YQAdsDialog fragment = new YQAdsDialog();
            fragment.setCancelable(false);
            fragment.setAd(data);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, "ads");
            ft.commitAllowingStateLoss();
            // 记录时间
            long time = TimeUtils.getInstance().getDayStartSeconds();
            PreferenceStore.getInstance().putLong("PREFERENCE_USER_ACTIVATE_ADS_TODAY_ZERO_POINT", time);
            PreferenceStore.getInstance().putInt("PREFERENCE_USER_ACTIVATE_ADS_TODAY_HAS_SEND",
                    (number == 0 ? 1 : 2));
            fragment.setDismissListener(new YQAdsDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    showFindGuide();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据IP查询信息。
     */
    private void fetchLocationByIp() {
        Injection.provideConfigRepository().getUserLocationByIpAddress(new YQICourseCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * 显示右上角新人广告。
     */
    private void showNewGiftEntry(YQAd ad) {
        // A null icon leaves any earlier gift entry as it was; otherwise the ad is kept for clicks
        // and visibility updates, and its exposure is reported.
        if (ad == null) {
            return;
        }
        newGiftAd = ad;
        initNewGiftLayout();
        newGiftLayout.setVisibility(View.VISIBLE);
        ImageView gift = findViewById(R.id.new_gift_img);
        GlideImageLoader.getInstance().loadUrlInActivity(this, ad.getBgUrl(), gift);

        // 上报广告曝光
        reportAdExposure(ad);
        // 在"我的"页面时隐藏新人礼包入口
        if (null != newGiftLayout && currentTab == TAB_TOGETHER) {
            // The entry is hidden again if the mine tab is current, because selectTab only shows
            // it on mission.
            newGiftLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 判断是否显示主要弹窗广告。
     */
    private boolean shouldShowMainAd() {
        // Users without a token never see the main ad.
        if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            return false;
        }
        // 一天最多展示两次
        long todayZeroPoint = TimeUtils.getInstance().getDayStartSeconds();

        // The stored day start defaults to today, so a first run counts as the same day with a
        // zero counter. A new day resets the counter to 0 and stores today's start. For example, a
        // count of 2 from yesterday becomes 0 today and returns true.
        long zeroPoint = PreferenceStore.getInstance().getLong2("PREFERENCE_USER_ACTIVATE_ADS_TODAY_ZERO_POINT",
                TimeUtils.getInstance().getDayStartSeconds());
        if (todayZeroPoint == zeroPoint) {
            int hasSend = PreferenceStore.getInstance().getInt2("PREFERENCE_USER_ACTIVATE_ADS_TODAY_HAS_SEND", 0);
            return hasSend < 2;
        } else {
            PreferenceStore.getInstance().putInt("PREFERENCE_USER_ACTIVATE_ADS_TODAY_HAS_SEND", 0);
            PreferenceStore.getInstance().putLong("PREFERENCE_USER_ACTIVATE_ADS_TODAY_ZERO_POINT", todayZeroPoint);
            return true;
        }
    }

    /**
     * Gates the new-comer welfare dialog by login, a per-day count and the time since the last
     * show.
     */
    private boolean shouldShowWelfare() {
        if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            return false;
        }
        // The per-day counter key ends with the formatted server date, so each day starts counting
        // from 0.
        String key = "WELFARE_DIALOG_SHOW_TIME" + TimeUtils.getInstance().formatDashDate(
                TimeUtils.getInstance().getServerTimeSeconds());
        int todayHasShow = PreferenceHelper.getInstance().getInt(key, 0);
        // At most two shows per day pass: stored counts 0 and 1 pass, and 2 fails.
        boolean todayShowOneTime = todayHasShow <= 1;
        // A zero stored show time means the dialog was never shown and passes at once; otherwise
        // getHoursUntilTodayTime on the last show time must give at least 1.
        int showAgo = TimeUtils.getHoursUntilTodayTime(String.valueOf(
                AppConfig.getInstance().getWelfareShowTime() == 0L ? TimeUtils.getInstance().getServerTimeSeconds()
                        : AppConfig.getInstance().getWelfareShowTime()));
        if (todayShowOneTime) {
            return AppConfig.getInstance().getWelfareShowTime() == 0L || showAgo >= 1;
        }
        return false;
    }

    /**
     * 标记我的页面引导已显示.
     */
    private void markMineGuideShown() {
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_MINE_GUIDE", true);
    }

    /**
     * 设置FakeLiveTab的显示。
     */
    private void setFakeLiveTab(boolean show) {
        // Showing hides the real live tab view and starts the fake layout's frame animation. The
        // drawable is cast to AnimationDrawable, so both anim resources must be animation lists.
        if (show) {
            findViewById(R.id.layout_fake_tab_live_plan_b).setVisibility(View.VISIBLE);
            ImageView imageView = findViewById(R.id.fake_tab_live_gif);
            int resId = isNightMode ? R.drawable.anim_free_live_plan_b_night_gif : R.drawable.anim_free_live_plan_b_gif;
            imageView.setImageResource(resId);
            AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();
            tabViews[TAB_LIVE].setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_fake_tab_live_plan_b).setVisibility(View.GONE);
            tabViews[TAB_LIVE].setVisibility(View.VISIBLE);
        }
        // The living badge is hidden whether the fake tab is shown or not.
        courseLivingImage.setVisibility(View.GONE);
    }

    /**
     * 显示新人福利弹窗。
     */
    private void showWelfareDialog(YQMetaAdsTargetsModel result) {
        // Every path that does not throw ends in continueAfterWelfare: when blocked, when there is
        // no novice ad, 800 ms after a confirm, or on close.
        if (!shouldShowWelfare()) {
            continueAfterWelfare();
            return;
        }
        try {
            YQAd ad = result.getNoviceMainAd();
            if (ad == null) {
                continueAfterWelfare();
                return;
            }
            // Marks the ad's new-comer source as 1 before it is bundled into the dialog arguments.
            ad.setNewComerSource(1);
            YQWelfareDialog dialog = new YQWelfareDialog();
            dialog.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_AD", ad);
            dialog.setArguments(bundle);
            // Records the show time and bumps today's counter before showing, which feeds the next
            // shouldShowWelfare check; for example, a second show today makes the counter 2 and
            // blocks further shows.
            AppConfig.getInstance().setWelfareShowTime(TimeUtils.getInstance().getServerTimeSeconds());
            String key = "WELFARE_DIALOG_SHOW_TIME" + TimeUtils.getInstance().formatDashDate(
                    TimeUtils.getInstance().getServerTimeSeconds());
            int showCount = PreferenceHelper.getInstance().getInt(key, 0) + 1;
            PreferenceHelper.getInstance().putInt(key, showCount);
            Map<String, String> params = collectPageParams();
            params.put("ad_id", String.valueOf(ad.getId()));
            params.put("ab_test_32", String.valueOf(AppConfig.getInstance().getNewGiftBagAbTest()));
            ActiveLogHelper.logWithParams(14, params);
            dialog.showDialog(getSupportFragmentManager());
            dialog.setWelfareCallback(new WelfareCallback() {
                private void closeAndContinue() {
                    continueAfterWelfare();
                }

                @Override
                public void onConfirm() {
                    Map<String, String> clickParams = collectPageParams();
                    clickParams.put("ad_id", String.valueOf(ad.getId()));
                    clickParams.put("ab_test_32", String.valueOf(AppConfig.getInstance().getNewGiftBagAbTest()));
                    ActiveLogHelper.logWithParams(15, clickParams);
                    // Jump targets are tried in order: a WeChat number, a mini program, a QQ
                    // group, and then any link without the newcomer or whole paths through openAd.
                    // Links with those paths go to openNewComerAd.
                    if (ad.getJumpType().equals("wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment wechatDialog = new YQFreeWechatDialog("2");
                        FragmentTransaction ft = fm.beginTransaction();
                        Bundle wechatBundle = new Bundle();
                        wechatBundle.putString("wxNumber", ad.getWxNumber());
                        wechatDialog.setArguments(wechatBundle);
                        ft.add(wechatDialog, "freeWechat");
                        ft.commitAllowingStateLoss();
                    } else if (TextUtils.equals(ad.getJumpType(), "mini_program")) {
                        openMiniProgram(YQHomeActivity.this, ad.getJumpObj(), ad.getJumpParam());
                    } else if (ad.isQQGroup()) {
                        openQQGroup(ad, "2");
                    } else if (!ad.getLink().contains("/newcomer/") && !ad.getLink().contains("/qbweb/whole/")) {
                        openAd(ad, "YQHomeActivity");
                    } else {
                        openNewComerAd(ad, YQHomeActivity.this);
                    }
                    // The startup chain continues 800 ms after the jump has been started.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> closeAndContinue(), 800L);
                }

                @Override
                public void onClose() {
                    continueAfterWelfare();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示我的页面引导。
     */
    private void showMineGuide() {
        // Visible only when the screen was not opened from the exam target page, the guide was not
        // yet shown and privacy is not agreed. The drawable is cast to GifDrawable, so the view
        // must hold a gif.
        ImageView guideGif = (GifImageView) findViewById(R.id.mine_guide_view);
        boolean fromExamTarget = TextUtils.equals(pageTitle, "YQExamTargetActivity");
        boolean hasShown = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HOME_MINE_GUIDE_HAS_SHOW", false);
        boolean showGuide = !fromExamTarget && !hasShown && !isPrivacyAgreed;
        guideGif.setVisibility(showGuide ? View.VISIBLE : View.GONE);
        if (showGuide) {
            ((GifDrawable) guideGif.getDrawable()).start();
        }
    }

    /**
     * Looks up the free-course animation view once, and only after the mine guide has been shown
     * and before the user has entered a free course room.
     */
    private void initFreeCourseGuide() {
        if (freeCourseAnimView != null) {
            return;
        }
        boolean hasShowMineGuide = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HOME_MINE_GUIDE_HAS_SHOW"
                , false);
        if (!hasShowMineGuide) {
            return;
        }
        // 若进入过免费课直播间则不再显示
        boolean hasEnterFreeCourse = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_FREE_COURSE",
                false);
        if (hasEnterFreeCourse) {
            return;
        }
        freeCourseAnimView = findViewById(R.id.animation_free_course);
    }

    /**
     * Only new comers with a welfare slot today and no deep-link entry fetch the novice ad; every
     * other path goes straight to continueAfterWelfare. A failed request stops the chain there.
     */
    private void showNoviceWelfareOrContinue() {
        if (!UserSession.getInstance().isNewComer()) {
            continueAfterWelfare();
            return;
        }

        if (!shouldShowWelfare()) {
            continueAfterWelfare();
            return;
        }

        if (!fromCourseMall && !fromFreeLive && !fromLightVideo && !fromMine) {
            Injection.provideMessageRepository().getNoviceMainMetaAds(new YQICourseCallback<YQMetaAdsTargetsModel>() {
                @Override public void onSuccess(YQMetaAdsTargetsModel result) {
                    if (result.isNoviceMain()) {
                        showWelfareDialog(result);
                    } else {
                        continueAfterWelfare();
                    }
                }

                @Override public void onFailure(ApiException e) {
                    handleApiError(YQHomeActivity.this, e);
                }
            });
            return;
        }
        continueAfterWelfare();
    }

    /**
     * Called once from onCreate after setContentView. It wires views, runs first-start SDK work,
     * fetches the float ads and processes links from an HTML launch.
     */
    private void init() {
        messageRepository = Injection.provideMessageRepository();
        String forwardTag = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // Overwrites the pageTitle set in onCreate with a non-null value.
        pageTitle = (forwardTag == null ? "" : forwardTag);

        initPreloads();

        // One-time work until the flag is stored: player SDK preparation behind switches, resuming
        // pending uploads, migrating PDF paths and processing pending data. The flag is written
        // only after all of it runs, so an exception leaves it unset for the next start.
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_START_APPLICATION", false)) {
            YQSDKManagerCheck.Companion companion = YQSDKManagerCheck.Companion;
            if (companion.isGenseeSwitchOpen()) {
                new VodPresenterFactory().createVodPresenter("").onReady();
            }
            if (companion.isPolyvSwitchOpen()) {
                new VodPresenterFactory().createPolyvPresenter(null).onReady();
            }
            if (companion.isOssSwitchOpen()) {
                HomeworkVideoUploader.getInstance();
                HomeworkVideoUploader.getInstance().resumePendingUploads();
            }
            PdfDownloadController.migrateLegacyPaths();
            new VodPresenterFactory().verifyPresenters();
            new YQProcessPendingDataModel().processPendingData();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_START_APPLICATION", true);
        }
        // The activation call is sent on every creation of this screen.
        Injection.provideConfigRepository().userActivate();

        courseLivingImage = findViewById(R.id.course_living);
        attentionCheckBox = findViewById(com.alsavik.questionbank.R.id.check_box);
        LinearLayout attentionLayout = findViewById(R.id.attention);
        attentionCheckBox.setOnCheckedChangeListener(this);
        mineRedDot = findViewById(R.id.mine_red_dot); // 底部我的红点

        givingFloorLayout = (RelativeLayout) findViewById(R.id.rl_giving_floor); // 底部新手礼包

        guideFullImage = (ImageView) findViewById(R.id.new_guide_full);

        guideWrapImage = findViewById(R.id.new_guide_wrap);
        guideSkipImage = findViewById(R.id.guide_skip);

        guideTopLayout = findViewById(R.id.top_bac);
        guideLayerLayout = (RelativeLayout) findViewById(R.id.layer_full);

        guidePlanBLayout = findViewById(R.id.cl_guide_plan_b); // B方案 底部跳过、下一步布局

        skipText = (TextView) findViewById(R.id.tv_skip); // 跳过
        nextText = (TextView) findViewById(R.id.tv_next); // 下一步

        guideMineTaskImage = (ImageView) findViewById(R.id.new_guide_mine_task);
        guideMineCourseImage = (ImageView) findViewById(R.id.new_guide_mine_course);

        RelativeLayout newGuideLayout = findViewById(R.id.rl_new_guide);
        guideBottomLayout = (RelativeLayout) findViewById(R.id.bottom_bac);
        loginTipView = findViewById(R.id.login_tip_view);

        // An empty click listener makes the guide container clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        newGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        fetchSplashFloatAds();

        // parseHtmlIntent must run first because it stores the HTML flag and path read next.
        // checkHtmlToHome then keeps the flag for logged-out users and clears it for logged-in
        // ones.
        parseHtmlIntent();
        if (UserSession.getInstance().isLogin()
                && PreferenceStore.getInstance().getBoolean2("IS_HTML_TO_HOME_ACTIVITY", false)) {
            String deepLink = PreferenceStore.getInstance().getString2("HTML_TO_HOME_ACTIVITY", "");
            handleDeepLink(deepLink);
            reportHomeSource(3, deepLink);
        }
        checkHtmlToHome();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void handleMobPushData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Only objects with a deepLink string open a page; the open is then acknowledged to
            // the push SDK and reported with source 2.
            if (jsonObject.has("deepLink") && jsonObject.getString("deepLink") != null) {
                String deepLink = jsonObject.getString("deepLink");
                handleDeepLink(deepLink);
                MobPush.notificationClickAck(getIntent());
                reportHomeSource(2, deepLink);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleDeepLink(String deepLink) {
        if (!TextUtils.isEmpty(deepLink)) {
            openDeepLinkPage(deepLink);
        }
    }

    /**
     * Does nothing until a float gift ad has arrived, or once the user has closed it, so a closed
     * entry stays hidden across tab switches.
     */
    private void updateNewGiftVisibility(boolean show) {
        if (newGiftAd != null && !AppConfig.getInstance().isNewGiftClosed()) {
            newGiftLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 解析h5拉起app的页面
     */
    protected void parseHtmlIntent() {
        Uri data = getIntent().getData();
        // URIs shorter than 35 characters are ignored; longer ones keep only the text after the
        // first 35 characters as the stored path.
        if (null != data && data.toString().length() >= 35) {
            PreferenceStore.getInstance().putBoolean("IS_HTML_TO_HOME_ACTIVITY", true);
            String path = data.toString().substring(35);
            PreferenceStore.getInstance().putString("HTML_TO_HOME_ACTIVITY", path);
        }
    }

    private void cacheSplashAd(YQAd data) {
        // With no splash ad, the cached image folder and the stored URL are cleared.
        if (data == null) {
            new StorageUtils().clearStorageSubdir("/image/");
            PreferenceStore.getInstance().putString("PREFERENCE_SPLASH_SCREEN_AD_URL", "");
            return;
        }
        String latestBgUrl = PreferenceStore.getInstance().getString2("PREFERENCE_SPLASH_SCREEN_AD_URL", "");
        PreferenceStore.getInstance().putString("PREFERENCE_SPLASH_SCREEN_AD", new Gson().toJson(data));
        PreferenceStore.getInstance().putString("PREFERENCE_SPLASH_SCREEN_AD_TITILE", data.getTitle());
        PreferenceStore.getInstance().putInt("PREFERENCE_SPLASH_SCREEN_AD_ID", data.getId());
        // The image download starts only when the background URL is present and differs from the
        // stored one.
        if (!TextUtils.isEmpty(data.getBgUrl()) && !latestBgUrl.equals(data.getBgUrl())) {
            YQAdDownloadHelper.loadUrl(data);
        }
    }

    private void continueAfterWelfare() {
        // First-time users see the new guide, which itself ends in checkPersonalDialog; others go
        // straight to checkPersonalDialog.
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_MISSION", false)) {
            checkPersonalDialog();
        } else {
            showNewGuide();
        }
        // Cleared after the check above. onCreate also clears it and onStop sets it, so
        // checkPersonalDialog skips once the screen has been stopped.
        PreferenceStore.getInstance().putBoolean("INTENT_TO_SETTING", false);
        // A pending VIP detail request switches to the mine tab and opens the VIP detail page,
        // clearing the request so it runs once.
        if (AppConfig.getInstance().isPendingVipDetail()) {
            AppConfig.getInstance().setPendingVipDetail(false);
            switchTab(TOGETHER_TAG, "我的");
            ARouter.getInstance().build("/privilege/vip_detail").navigation();
        }
    }

    private void checkPersonalDialog() {
        if (PreferenceStore.getInstance().getBoolean2("INTENT_TO_SETTING", false)) {
            return;
        }
        showPersonalDialog();
    }

    /**
     * 显示新手引导。
     */
    private void showNewGuide() {
        // guideStep lives in a one-element array so the click listeners can advance it; step 0 is
        // shown immediately and the counter becomes 1.
        final int[] guideStep = {0};
        UserSession.getInstance().getExamType();
        int mapAbTest = AppConfig.getInstance().getMapAbTest();
        int interchangeAbTest = AppConfig.getInstance().getInterchangeAbTest();
        final int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        // The first image depends on the map A/B group: 0 gives plan A, 2 or 3 plan C and any
        // other value plan B. The last image depends on the interchange group.
        guideImageIds = new int[]{mapAbTest == 0 ? R.drawable.ic_question_bank_guide_written_plan_a
                : mapAbTest != 2 && mapAbTest != 3 ? R.drawable.ic_question_bank_guide_written_plan_b
                : R.drawable.ic_question_bank_guide_written_plan_c,
                R.drawable.ic_course_mall_plan_b,
                R.drawable.ic_free_live_broadcast_plan_b,
                interchangeAbTest == 0 ? R.drawable.ic_database_plan_b : R.drawable.ic_guide_exchange};
        final View nextView = nextText;
        final ImageView guideImage = guideWrapImage;
        final View skipView = skipText;
        guidePlanBLayout.setVisibility(View.VISIBLE);
        guideLayerLayout.setVisibility(View.VISIBLE);
        guideImage.setImageDrawable(ContextCompat.getDrawable(this, guideImageIds[guideStep[0]]));
        guideStep[0]++;
        guideImage.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        guideTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the top dim layer are forwarded as a click on the guide image.
                guideImage.performClick();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the fourth image, one more tap hides every guide layer, marks the mission
                // guide as seen and moves on to checkPersonalDialog.
                if (guideStep[0] >= 4) {
                    guideLayerLayout.setVisibility(View.GONE);
                    guideImage.setVisibility(View.GONE);
                    skipView.setVisibility(View.GONE);
                    guidePlanBLayout.setVisibility(View.GONE);
                    guideTopLayout.setVisibility(View.GONE);
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_MISSION", true);
                    PreferenceHelper.getInstance().putBoolean("KEY_V741_NEW_FIND_SHOW", true);
                    checkPersonalDialog();
                    return;
                }
                guideImage.setImageDrawable(ContextCompat.getDrawable(YQHomeActivity.this, guideImageIds[guideStep[0]]));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guidePlanBLayout.getLayoutParams();
                // 每一步提示条对应的底部tab边距
                int[] margins = new int[4];
                // Worked for a 1080 px screen: step 1 uses left margin 135, step 2 uses left
                // margin 232 (0.215 times 1080, truncated), and step 3 aligns right with right
                // margin 0. margins[0] is never read here because guideStep is at least 1.
                margins[0] = 5;
                margins[1] = (int) (screenWidth * 0.125);
                margins[2] = (int) (screenWidth * 0.215);
                margins[3] = 0;
                if (guideStep[0] > 2) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(0, 0, margins[guideStep[0]], 10);
                } else {
                    layoutParams.setMargins(margins[guideStep[0]], 0, 0, 10);
                }
                guidePlanBLayout.setLayoutParams(layoutParams);
                guideStep[0]++;
            }
        });
        // Skip ends the guide at any step and leaves the same stored state as finishing.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideImage.setVisibility(View.GONE);
                guideLayerLayout.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                guidePlanBLayout.setVisibility(View.GONE);
                guideTopLayout.setVisibility(View.GONE);
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_MISSION", true);
                PreferenceHelper.getInstance().putBoolean("KEY_V741_NEW_FIND_SHOW", true);
                checkPersonalDialog();
            }
        });
    }

    /**
     * reportDeviceOpen and reportDeviceActive build the same payload, page params plus device and
     * channel ids, and differ only in the event code.
     */
    public void reportDeviceOpen() {
        Map<String, String> params = collectPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannelId());
        ActiveLogHelper.logWithParams(7501, params);
    }

    public void reportDeviceActive() {
        Map<String, String> params = collectPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannelId());
        ActiveLogHelper.logWithParams(7301, params);
    }

    /**
     * 界面跳转处理。
     */
    protected void openDeepLinkPage(String deepLink) {
        // Tries in-app routing first; a link it cannot match opens in the web view route under the
        // SMS-link tag.
        if (!new YQAdsDeepLinkActivity(this, "短信链接", null).matchDeepLink(deepLink)) {
            ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "短信链接")
                    .withString("URL", deepLink).navigation();
        }
    }

    private void showQuitDialog() {
        // The confirm dialog is built when the trigger fires, and the trigger is cancelled right
        // after showing it.
        final DelayedTrigger quitDialogTrigger = new DelayedTrigger();
        quitDialogTrigger.rescheduleDelayed(0.2f);
        quitDialogTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                showConfirmDialog(0, getString(R.string.quit_app), R.string.yes, R.string.no, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming resets these video and course prompt preferences and releases
                        // the player SDK when its switch is on, then performs the normal back
                        // action.
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_CLICK_FOLLOW_VIDEO", true);
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", true);
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", true);
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_FIRST", true);
                        PreferenceStore.getInstance().putString("PREFERENCE_COURSE_CHECK_INDEX", "");
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY",
                                true);
                        if (YQSDKManagerCheck.Companion.isGenseeSwitchOpen()) {
                            GenseeVodManager.releaseSdk();
                        }
                        // super.onBackPressed is called directly because this class's own override
                        // would show the quit dialog again.
                        YQHomeActivity.super.onBackPressed();
                    }
                }, null);
                quitDialogTrigger.cancel();
            }
        });
    }

    /**
     * 打开Ad链接。
     */
    private void openAd(YQAd data, String adFromTag) {
        // A missing source tag falls back to the same SMS-link label that openDeepLinkPage uses.
        if (TextUtils.isEmpty(adFromTag)) {
            adFromTag = "短信链接";
        }
        if (!new YQAdsDeepLinkActivity(this, adFromTag, data).matchDeepLink(data.getLink())) {
            ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", adFromTag)
                    .withString("URL", data.getLink()).navigation();
        }
    }

    private void reportAdExposure(YQAd data) {
        Injection.provideMessageRepository().adExposure(data);
    }

    /**
     * 刷新直播tab文字颜色
     */
    private void refreshTabTextColor() {
        // The fake live tab text takes the selected colour only while liveTabSelected is true.
        TextView liveTabText = findViewById(R.id.fake_tab_live_text);
        if (liveTabSelected) {
            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, typedValue, true);
        }
        liveTabText.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    }

    public void reportDeviceSettings(boolean result) {
        Map<String, String> params = collectPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannelId());
        ActiveLogHelper.logWithParams(111, params);
    }

    /**
     * Runs only when privacy is agreed and the stored one-key show time is not today. With
     * shouldShowPopup, the first-open flag is consumed and the popup appears only for users who
     * registered today, on their first open, with isAgreedAndUsable true. Without it, the popup
     * shows directly.
     */
    private void checkDailySyPopup(boolean shouldShowPopup) {
        if (!isPrivacyAgreed) {
            return;
        }

        try {
            // 今日注册，且首次打开APP
            boolean isRegisterToday = TimeUtils.getInstance().isToday(TimeUtils.getInstance()
                    .formatDateTimeFull(UserSession.getInstance().getRegisterTime()));
            // Read before the flag is cleared below, so the first call still sees true.
            boolean isFirstOpen = PreferenceHelper.getInstance().getBoolean("PREFERENCE_FIRST_OPNE", true);

            boolean isTodayOpenSY = TimeUtils.getInstance().isToday(TimeUtils.getInstance()
                    .formatDateTimeFull(PreferenceHelper.getInstance().getInt("PREFERENCE_TODAY_HOME_SY_SHOW_TIME", 0)));
            if (!isTodayOpenSY) {
                if (shouldShowPopup) {
                    if (PreferenceHelper.getInstance().getBoolean("PREFERENCE_FIRST_OPNE", true)) {
                        PreferenceHelper.getInstance().putBoolean("PREFERENCE_FIRST_OPNE", false);
                    }
                    if (isRegisterToday && isFirstOpen && isAgreedAndUsable()) {
                        showOneKeyLogin(true);
                    }
                } else {
                    showOneKeyLogin(false);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected void checkHtmlToHome() {
        // Logged-out users keep the HTML flag set and go to the tour; logged-in users have it
        // cleared after init has handled the stored link.
        boolean canGoToMainPage = UserSession.getInstance().isLogin();
        if (!canGoToMainPage) {
            PreferenceStore.getInstance().putBoolean("IS_HTML_TO_HOME_ACTIVITY", true);
            navigateToTour();
        } else {
            PreferenceStore.getInstance().putBoolean("IS_HTML_TO_HOME_ACTIVITY", false);
        }
    }

    protected void goChooseExamTarget() {
        ARouter.getInstance().build("/login/choose_exam_target").withBoolean("INTENT_IS_FROM_REGISTER", true)
                .withBoolean("INTENT_FROM_HOME", true).withString("INTENT_FORWARD_TAG", "YQHomeActivity").navigation();
    }

    /**
     * 打开消息页面
     */
    protected void openNotice() {
        Intent noticeIntent = new Intent(this, YQNoticeActivity.class);
        noticeIntent.putExtra("INTENT_FORWARD_TAG", "YQHomeActivity");
        // Request code 7 comes back to onActivityResult, which invalidates the options menu.
        startActivityForResult(noticeIntent, 7);
    }

    /**
     * 显示"发现"新功能引导。
     */
    public void showFindGuide() {
        // Shown until dismissed once, and only when the app's version name equals a fixed value.
        boolean hasShown = PreferenceHelper.getInstance().getBoolean("KEY_V741_NEW_FIND_SHOW");
        boolean canShow = TextUtils.equals(ScreenUtils2.getVersionName(), "7.41");
        ImageView newFindGuide = findViewById(R.id.iv_new_find_guide);
        if (!hasShown && canShow) {
            newFindGuide.setVisibility(View.VISIBLE);
            // Centres the 192 dp image over the fourth of five equal slots. On a 1080 px screen
            // each slot is 216 px and its centre is 648 + 108 = 756, so a 576 px image gets left
            // margin 468.
            int imageWidth = AppConfig.getInstance().dpToPx(192.0F);
            int divideWidth = ScreenUtils2.getInstance().getScreenWidth() / 5;
            int marginLeft = divideWidth * 3 + divideWidth / 2 - imageWidth / 2;
            RelativeLayout.LayoutParams textViewLayoutParams =
                    (RelativeLayout.LayoutParams) newFindGuide.getLayoutParams();
            textViewLayoutParams.leftMargin = marginLeft;
            newFindGuide.setLayoutParams(textViewLayoutParams);
            newFindGuide.setOnClickListener(v -> onNewFindGuideClick(newFindGuide, v));
            return;
        }
        newFindGuide.setVisibility(View.GONE);
    }

    private void onNewFindGuideClick(ImageView newFindGuide, View view) {
        newFindGuide.setVisibility(View.GONE);
        PreferenceHelper.getInstance().putBoolean("KEY_V741_NEW_FIND_SHOW", true);
        switchTab(LIGHT_LEARN_TAG, "发现");
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initNewGiftLayout() {

        // Looked up again on every call, and the touch listener below replaces any earlier one.
        newGiftLayout = findViewById(R.id.slide_new_gift);
        TypedValue adCloseValue = new TypedValue();
        boolean nightMode = StudyDataManager.getInstance().isNightMode();
        getTheme().resolveAttribute(R.attr.ic_adclose, adCloseValue, true);
        ImageView giftClose = findViewById(R.id.gift_close);
        // Night mode uses the theme's close icon; day mode uses a fixed drawable.
        if (nightMode) {
            giftClose.setImageResource(adCloseValue.resourceId);
        } else {
            giftClose.setImageResource(R.drawable.icon_closed_novice_entrance_default);
        }
        //屏幕宽度
        int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        int screenHeight = ScreenUtils2.getInstance().getScreenHeight();
        int statusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight();

        //这里参数设置为WRAP_CONTENT避免自适应手机尺寸问题 切勿设置固定值
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        newGiftLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View widget, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer index, so the switch sees plain down,
                // move and up actions.
                int ea = event.getAction() & MotionEvent.ACTION_MASK;
                int offsetX;
                int offSetY;
                switch (ea) {
                    case MotionEvent.ACTION_DOWN:
                        dragLastRawX = (int) event.getRawX();
                        dragLastRawY = (int) event.getRawY();
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offsetX = (int) event.getRawX() - dragLastRawX;
                        offSetY = (int) event.getRawY() - dragLastRawY;
                        // l and r hold the proposed left and top positions after adding the
                        // finger's movement since the last event.
                        int l = widget.getLeft() + offsetX;
                        int r = widget.getTop() + offSetY;
                        //通过点击坐标点改变相对屏幕左边距和相对屏幕顶边距，再重新设置给自定义的控件
                        params.leftMargin = l;
                        params.topMargin = r;

                        // Clamps to the screen. With width 1080 and a 200 px widget, the left
                        // margin stays within 0 to 880; the top stays between the status bar
                        // height and the screen height minus the status bar and widget heights.
                        int thiWidth = screenWidth - widget.getWidth();
                        int thiHeight = screenHeight - statusBarHeight - widget.getHeight();
                        if (l <= 0) {
                            params.leftMargin = 0;
                        }
                        if (l >= thiWidth) {
                            params.leftMargin = thiWidth;
                        }
                        if (r <= statusBarHeight) {
                            params.topMargin = statusBarHeight;
                        }
                        if (r >= thiHeight) {
                            params.topMargin = thiHeight;
                        }

                        newGiftLayout.setLayoutParams(params);
                        dragLastRawX = (int) event.getRawX();
                        dragLastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float dx = event.getRawX() - downRawX;
                        float dy = event.getRawY() - downRawY;
                        // Less than 10 px of travel on both axes counts as a tap and triggers the
                        // view's click; anything longer keeps the dragged position.
                        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                            //单击屏幕的时候触发
                            try {
                                newGiftLayout.performClick();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //通过点击坐标点改变移动后的相对屏幕左边距和相对屏幕顶边距，解决坐标问题。
                            newGiftLayout.setLayoutParams(params);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the later move and up events coming to this
                // listener.
                return true;
            }
        });
    }

    @Override
    public void notifyEvent(String eventName, Object data) {
        // Handles two broadcasts: lightRedHide hides the light-learn red dot, and scrollToTop
        // switches the light-learn tab between back-to-top and its normal label and stores that
        // state.
        if (!TextUtils.isEmpty(eventName) && eventName.equals("lightRedHide") && data instanceof Boolean) {
            findViewById(R.id.light_red_dot).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(eventName) && eventName.equals("scrollToTop") && data instanceof Boolean) {
            Boolean isScrollToTop = (Boolean) data;
            updateLightLearnTab(isScrollToTop);
            AppConfig.getInstance().setScrollToTop(isScrollToTop);
        }
        if (!AppConfig.getInstance().isQuickPopShown() && !courseTabMode) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mine fragment receives every result whatever the request code, and the class it is
        // cast to follows the my-course expose flag.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (AppConfig.getInstance().isMyCourseExpose()) {
            YQMinePlanBFragment fragment =
                    (YQMinePlanBFragment) getSupportFragmentManager().findFragmentByTag(TOGETHER_TAG);
            if (null == fragment) {
                ft.add(R.id.container, YQMinePlanBFragment.newInstance(), TOGETHER_TAG);
            } else {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            YQMineFragment fragment = (YQMineFragment) getSupportFragmentManager().findFragmentByTag(TOGETHER_TAG);
            if (null == fragment) {
                ft.add(R.id.container, YQMineFragment.newInstance(), TOGETHER_TAG);
            } else {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Each request code is then forwarded to one tab fragment. For example, 19 goes to the
        // course container, and 22, 99 or 1010 go to the live container.
        switch (requestCode) {
            case 7:
                invalidateOptionsMenu();
                break;
            case 8: {
                YQContainerFragment missionFragment =
                        (YQContainerFragment) getSupportFragmentManager().findFragmentByTag(MISSION_TAG);
                if (missionFragment != null) {
                    missionFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case 19: {
                YQContainerFragment courseFragment =
                        (YQContainerFragment) getSupportFragmentManager().findFragmentByTag(COURSE_TAG);
                if (courseFragment != null) {
                    courseFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case 22:
            case 99:
            case 1010: {
                YQLiveContainerFragment liveFragment =
                        (YQLiveContainerFragment) getSupportFragmentManager().findFragmentByTag(LIVE_TAG);
                if (liveFragment != null) {
                    liveFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            // Codes 53 and 69 with result 1 set fromErrorLibrary, so the next onResume opens the
            // live tab through restoreCurrentTab.
            case 53:
                if (resultCode == 1) {
                    fromErrorLibrary = true;
                }
                initFreeCourseGuide();
                break;
            case 58:
                if (resultCode == RESULT_OK) {
                    YQLiveContainerFragment liveFragment =
                            (YQLiveContainerFragment) getSupportFragmentManager().findFragmentByTag(LIVE_TAG);
                    if (liveFragment != null) {
                        liveFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 69:
                if (resultCode == 1) {
                    fromErrorLibrary = true;
                }
                break;
            case 90:
            case 101: {
                YQLibraryHomeFragment libraryHomeFragment =
                        (YQLibraryHomeFragment) getSupportFragmentManager().findFragmentByTag(LIGHT_LEARN_TAG);
                if (libraryHomeFragment != null) {
                    libraryHomeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            // Code 111 with RESULT_OK refreshes the current mission page.
            case 111:
                if (resultCode == RESULT_OK) {
                    YQContainerFragment missionFragment =
                            (YQContainerFragment) getSupportFragmentManager().findFragmentByTag(MISSION_TAG);
                    if (missionFragment != null) {
                        missionFragment.refreshCurrentPage();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Root window insets exist only from API 23, so the notch flag is recorded only there.
        if (Build.VERSION.SDK_INT >= 23) {
            // 记录是否为刘海屏
            PreferenceHelper.getInstance().putBoolean("IS_NOTCH_SCREEN",
                    NotchDetector.hasNotch(this, getWindow().getDecorView().getRootWindowInsets()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the light-learn fragment, then closes an open mine popup, and
        // only then asks to quit.
        if (lightLearnMode && currentFragment instanceof YQLibraryHomeFragment
                && ((YQLibraryHomeFragment) currentFragment).handleBackPressed()) {
            return;
        }

        if (pendingMineGuide && currentFragment instanceof YQMinePlanBFragment
                && ((YQMinePlanBFragment) currentFragment).getPopupWindow() != null
                && ((YQMinePlanBFragment) currentFragment).getPopupWindow().isShowing()) {
            ((YQMinePlanBFragment) currentFragment).getPopupWindow().dismiss();
            return;
        }
        if (pendingMineGuide && currentFragment instanceof YQMineFragment
                && ((YQMineFragment) currentFragment).getExamTargetPopup() != null
                && ((YQMineFragment) currentFragment).getExamTargetPopup().isShowing()) {
            ((YQMineFragment) currentFragment).getExamTargetPopup().dismiss();
            return;
        }
        showQuitDialog();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists the checkbox state and swaps its background to match.
        PreferenceStore.getInstance().putBoolean("ATTENTION_NEXT", isChecked);
        if (isChecked) {
            attentionCheckBox.setBackground(ContextCompat.getDrawable(this, R.drawable.course_icon_select1_selected));
        } else {
            attentionCheckBox.setBackground(ContextCompat.getDrawable(this, R.drawable.course_icon_select1_default));
        }
    }

    @SuppressLint("NewApi")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.attention) {
            attentionCheckBox.setChecked(!PreferenceStore.getInstance().getBoolean3("ATTENTION_NEXT"));
            if (PreferenceStore.getInstance().getBoolean3("ATTENTION_NEXT")) {
                attentionCheckBox.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .course_icon_select1_default));
            } else {
                attentionCheckBox.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .course_icon_select1_selected));
            }
        } else if (id == R.id.search) {
            ARouter.getInstance().build("/search/course_search").navigation();
        } else if (id == R.id.slide_new_gift) {
            // The gift entry opens its float ad; closing it is remembered in AppConfig, so
            // updateNewGiftVisibility keeps it hidden.
            openAd(newGiftAd, "YQHomeActivity");
        } else if (id == R.id.gift_close) {
            AppConfig.getInstance().setNewGiftClosed(true);
            newGiftLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: handleIntentAd runs before the layout is set, the from* flags are
        // read before init and later restoreCurrentTab use them, and loadUserInfo starts the
        // tab-building chain.
        super.onCreate(savedInstanceState);
        setFinishedSession(true);
        trackPageEvent("page_id", Integer.MAX_VALUE);
        PageTrackManager.getInstance().setPageCostSent(false);
        /*屏幕常亮*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handleIntentAd();
        setContentView(R.layout.activity_home);
        initCoursePopWindow();
        fromCourseMall = getIntent().getBooleanExtra("IS_FROM_COURSE_MALL_DEEP_LINK", false);
        fromFreeLive = getIntent().getBooleanExtra("IS_FROM_FREE_LIVE_DEEP_LINK", false);
        fromLightVideo = getIntent().getBooleanExtra("IS_FROM_LIGHT_VIDEO_DEEP_LINK", false);
        fromMine = getIntent().getBooleanExtra("INTENT_FROM_MINE", false);
        fromErrorLibrary = getIntent().getBooleanExtra("INTENT_ERROR_LIBRARY", false);
        fromLightDetails = getIntent().getBooleanExtra("IS_FROM_LIGHT_DETAILS", false);
        fromMyMission = getIntent().getBooleanExtra("IS_FROM_HOME_MY_MISSION_DEEP_LINK", false);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        pendingFirstTab = getIntent().getIntExtra("IS_FROM_LESSON_LIST_POSITION", 0);
        readIntentAdId();
        PreferenceStore.getInstance().putBoolean("IS_FROM_LIGHT_DETAILS", fromLightDetails);
        PreferenceStore.getInstance().putBoolean("INTENT_TO_SETTING", false);
        // A home screen that is not the task root and has no forward tag finishes itself; finish
        // does not return, so the rest of onCreate still runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP &&
                !isTaskRoot() && TextUtils.isEmpty(pageTitle)) {
            finish();
        }
        // First-login tracking by phone: no stored phone, or a different phone, marks a first
        // login and stores the current phone, while the same phone clears the flag. onStop clears
        // the flag again.
        String phone = PreferenceStore.getInstance().getString2("PREFERENCE_FIRST_LOGIN_PHONE", "");
        if (TextUtils.isEmpty(phone)) {
            PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_LOGIN", true);
            PreferenceStore.getInstance().putString("PREFERENCE_FIRST_LOGIN_PHONE", UserSession.getInstance().getPhone());
        } else if (TextUtils.equals(phone, UserSession.getInstance().getPhone())) {
            PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_LOGIN", false);
        } else {
            PreferenceStore.getInstance().putString("PREFERENCE_FIRST_LOGIN_PHONE", UserSession.getInstance().getPhone());
            PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_LOGIN", true);
        }

        TimeUtils.getInstance().startServerTimeSync();
        init();
        loadUserInfo(true);
        fetchEventToken();
        checkAppVersion();
        CacheManager.initialize();
        Injection.provideConfigRepository().getCourseRateConfig();
        AppContextHolder.getInstance().init(getApplicationContext());
        // Registers for the broadcasts handled in notifyEvent.
        ListenerManagerEase.getInstance().registerListener(this);

        fetchVip();
        fetchVipLists();
        fetchQuestionComment();
        fetchRecallMessage();
        fetchLocationByIp();

        // Push work needs a registration id. A stopped push is restarted when its switch is on,
        // then the receiver is attached, tags and alias are uploaded, and any push payload in the
        // launch intent is handled.
        if (!TextUtils.isEmpty(PushTagManager.getRegistrationId())) {
            if (YQSDKManagerCheck.isMobSwitchOpen() && MobPush.isPushStopped()) {
                MobPush.restartPush();
            }
            MobPush.addPushReceiver(mobPushReceiver);
            PushTagManager.getInstance().uploadNewUserTags();
            PushTagManager.getInstance().uploadNewUserAlias();
            LogUtils2.logError("MobPush===>>>注册ID:" + PushTagManager.getRegistrationId());
            handleMobPushIntent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the push receiver added in onCreate or registerMobPush.
        if (null != mobPushReceiver) {
            MobPush.removePushReceiver(mobPushReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes pageTitle from the new intent and runs push payload handling again.
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG");
        handleMobPushIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null && currentFragment instanceof YQBaseFragment) {
            ((YQBaseFragment) currentFragment).startPageTracking(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentFragment != null && currentFragment instanceof YQBaseFragment) {
            ((YQBaseFragment) currentFragment).pausePageTracking();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restoreCurrentTab runs on each resume, so deep-link flags still set from onCreate are
        // applied here once currentFragment exists.
        restoreCurrentTab();
        // A paused zero-price new gift bag shows a one-time claimed toast and clears both flags.
        if (AppConfig.getInstance().isPaused() && AppConfig.getInstance().isNewGiftBagZero()) {
            ToastUtils.s(this, "VIP已领取");
            AppConfig.getInstance().setPaused(false);
            AppConfig.getInstance().setNewGiftBagZero(false);
        }
        PreferenceHelper.getInstance().putObject("PREFERENCE_ABTEST_OBJECT_ID", null);
        // Shows the mine label when privacy is not agreed, overriding the text initTabs chose.
        if (null != tabViews && tabViews.length == 5 && !isPrivacyAgreed) {
            tabViews[TAB_TOGETHER].setText(R.string.mine);
        }

        if (loginTipView.shouldShow(getSupportFragmentManager())) {
            loginTipView.setVisibility(View.VISIBLE);
            loginTipView.startShow();
        } else {
            loginTipView.setVisibility(View.GONE);
        }

        // A pending mission refresh is consumed once, and only while the user is not signed in.
        if (!AppConfig.getInstance().isSignedIn() && AppConfig.getInstance().isMissionRefreshPending()) {
            AppConfig.getInstance().setMissionRefreshPending(false);
            YQContainerFragment fragment =
                    (YQContainerFragment) getSupportFragmentManager().findFragmentByTag(MISSION_TAG);
            if (fragment != null) {
                fragment.refreshCurrentPage();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends first-login state and makes checkPersonalDialog skip until the
        // flag is cleared. It also clears the deep-link entry fields and their intent extras so
        // onResume does not replay them; fromErrorLibrary is left for showLiveTab to clear.
        PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_LOGIN", false);
        PreferenceStore.getInstance().putBoolean("INTENT_TO_SETTING", true);
        fromCourseMall = false;
        fromMyMission = false;
        fromFreeLive = false;
        fromLightDetails = false;
        fromLightVideo = false;
        fromMine = false;

        if (getIntent() != null) {
            getIntent().putExtra("IS_FROM_COURSE_MALL_DEEP_LINK", false);
            getIntent().putExtra("IS_FROM_FREE_LIVE_DEEP_LINK", false);
            getIntent().putExtra("IS_FROM_LIGHT_VIDEO_DEEP_LINK", false);
            getIntent().putExtra("INTENT_FROM_MINE", false);
            getIntent().putExtra("INTENT_ERROR_LIBRARY", false);
            getIntent().putExtra("IS_FROM_LIGHT_DETAILS", false);
            getIntent().putExtra("IS_FROM_HOME_MY_MISSION_DEEP_LINK", false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Login-return actions run each time the window gains focus; handleLoginBack clears the
        // bean, so each action runs once.
        if (hasFocus) {
            handleLoginBack();
        }
    }

    @Override
    public void initViews29() {
        super.initViews29();
        // Sticky subscriptions receive the last posted value even if it was posted before this
        // screen subscribed.
        loginBackSubscription = RxBus.getInstance().toStickyObservable(YQLoginBackBean.class)
                .subscribe(new Consumer<YQLoginBackBean>() {
                    @Override
                    public void accept(YQLoginBackBean bean) throws Exception {
                        // With privacy agreed, the login-back bean is ignored and stays sticky.
                        // Otherwise it is handed to EventBusHelper for handleLoginBack and removed
                        // from the bus.
                        if (isPrivacyAgreed) {
                            return;
                        }
                        if (bean != null) {
                            EventBusHelper.getInstance().setLoginBackBean(bean);
                            RxBus.getInstance().removeSticky(YQLoginBackBean.class);
                        }
                    }
                });
        stringSubscription = RxBus.getInstance().toStickyObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String tab) throws Exception {
                // The sticky value is removed before it is checked, so a tab request is acted on
                // once.
                RxBus.getInstance().removeSticky(String.class);
                if (TextUtils.isEmpty(tab)) {
                    return;
                }
                if (TextUtils.equals(tab, TOGETHER_TAG)) {
                    switchTab(TOGETHER_TAG, "我的");
                }
            }
        });
        tagSubscription = RxBus.getInstance().toObservable(PushTagMessage.class)
                .subscribe(new Consumer<PushTagMessage>() {
                    @Override
                    public void accept(PushTagMessage message) throws Exception {
                        if (message == null) {
                            return;
                        }
                        String[] addTags = message.getAddTags();
                        String[] deleteTags = message.getRemoveTags();
                        // Message types: 1 adds, 2 deletes, 3 replaces all tags, 4 clears tags and
                        // stops push, and 5 deletes then adds whichever arrays are non-empty;
                        // other types are ignored.
                        switch (message.getType()) {
                            case 1:
                                MobPush.addTags(addTags);
                                break;
                            case 2:
                                MobPush.deleteTags(deleteTags);
                                break;
                            case 3:
                                MobPush.cleanTags();
                                MobPush.addTags(addTags);
                                break;
                            case 4:
                                MobPush.cleanTags();
                                MobPush.stopPush();
                                break;
                            case 5:
                                if (deleteTags != null && deleteTags.length > 0) {
                                    MobPush.deleteTags(deleteTags);
                                }
                                if (addTags != null && addTags.length > 0) {
                                    MobPush.addTags(addTags);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        DisposableManager.add(loginBackSubscription);
        DisposableManager.add(tagSubscription);
        DisposableManager.add(stringSubscription);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.remove(loginBackSubscription);
        DisposableManager.remove(tagSubscription);
        DisposableManager.remove(stringSubscription);
    }

    private void initTabs() {

        // Builds a new tab array and shared TypedValue on each call, then binds each index to its
        // view; the live index uses view tab_course and the course index uses view tab_live.
        tabViews = new TextView[5];
        typedValue = new TypedValue();
        tabViews[TAB_MISSION] = (TextView) findViewById(R.id.tab_mission);
        tabViews[TAB_TOGETHER] = (TextView) findViewById(R.id.tab_activity);
        tabViews[TAB_MISSION].setOnClickListener(tabClickListener);
        tabViews[TAB_TOGETHER].setOnClickListener(tabClickListener);
        TypedValue missionTop = new TypedValue();
        TypedValue activityTop = new TypedValue();
        TypedValue myCourseTop = new TypedValue();
        TypedValue backTopPlanBTop = new TypedValue();

        // The course selector attribute ends up as the course tab's icon and the together selector
        // as the live tab's icon; the light-learn icon depends on the interchange flag.
        getTheme().resolveAttribute(R.attr.act_home_bottom_bar_course_plan_b_selector, activityTop,
                true);
        getTheme().resolveAttribute(R.attr.act_home_bottom_bar_together_plan_b_selector, missionTop, true);
        getTheme().resolveAttribute(R.attr.bg_tab_light_learn, myCourseTop, true);

        getTheme().resolveAttribute(AppConfig.getInstance().isInterchange() ?
                        R.attr.act_home_bottom_bar_exchange_selector :
                        R.attr.act_home_bottom_bar_library_plan_b_selector,
                backTopPlanBTop, true);

        tabViews[TAB_LIVE] = (TextView) findViewById(R.id.tab_course);

        fakeLiveTabLayout = findViewById(R.id.layout_fake_tab_live_plan_b);

        tabViews[TAB_COURSE] = (TextView) findViewById(R.id.tab_live);
        tabViews[TAB_LIGHT_LEARN] = (TextView) findViewById(R.id.tab_light_learn);
        tabViews[TAB_LIVE].setText(R.string.live_in_future_text);

        tabViews[TAB_COURSE].setText(R.string.new_course_shopping);

        tabViews[TAB_LIVE].setCompoundDrawablesRelativeWithIntrinsicBounds(0, missionTop.resourceId, 0, 0);
        tabViews[TAB_COURSE].setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                activityTop.resourceId, 0, 0);

        tabViews[TAB_LIVE].setOnClickListener(tabClickListener);
        fakeLiveTabLayout.setOnClickListener(tabClickListener);
        tabViews[TAB_COURSE].setOnClickListener(tabClickListener);
        tabViews[TAB_LIGHT_LEARN].setOnClickListener(tabClickListener);

        // Shows not_log_in when consent is ready, otherwise mine; onResume may switch it back to
        // mine.
        tabViews[TAB_TOGETHER].setText(isConsentReady() ? R.string.not_log_in : R.string.mine);
        for (TextView tabView : tabViews) {
            tabView.setVisibility(View.VISIBLE);
        }

        tabViews[TAB_LIGHT_LEARN].setText(AppConfig.getInstance().isInterchange() ?
                R.string.interchange :
                R.string.data_library);
        tabViews[TAB_LIGHT_LEARN].setCompoundDrawablesRelativeWithIntrinsicBounds(0, backTopPlanBTop.resourceId, 0, 0);
    }

    /**
     * Starts this screen again once consent, caches and login have been reset.
     */
    final void restartAfterReset() {
        recreate();
    }

    /**
     * 显示个人信息保护弹窗。
     */
    final void showPersonalDialog() {
        // Push initialization is attempted first on each call, before any dialog decision.
        initMobPush();
        // PREFERENCE_HAS_DISAGREE_PRO defaults to true, so unless it was stored as false the
        // personal dialog is skipped and the protocol dialog follows.
        boolean hasDisagree = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true);
        if (hasDisagree) {
            showProtocolDialog();
            return;
        }
        int pro = AppMetaConfig.getInstance().getPersonalVersion();
        int gov = AppMetaConfig.getInstance().getPersonalGovVersion();
        int localGov = PreferenceStore.getInstance().getIntValue("PREFERENCE_LOCAL_PERSONAL_GOV");
        int localPro = PreferenceStore.getInstance().getIntValue("PREFERENCE_LOCAL_PERSONAL");
        // If neither server version is newer than the local one, the flow goes straight to the
        // protocol dialog. For example, server personal 3 and gov 2 against local 3 and 1 shows
        // the government text with type 1.
        if (pro <= localPro && gov <= localGov) {
            showProtocolDialog();
            return;
        }

        try {
            AppConfig.getInstance().setPersonalDialogShowing(true);
            FragmentManager fm = getSupportFragmentManager();
            YQPersonalDialog fragment = new YQPersonalDialog();
            fragment.setCancelable(false);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, "personalDialog");
            int type;
            boolean isGov;
            // Both texts newer, or only gov newer, uses the government text with type 1; only
            // personal newer uses the personal text with type 2.
            if (gov > localGov && pro > localPro) {
                fragment.setPersonChange(true);
                fragment.setPersonGov(true);
                fragment.setContentText(AppMetaConfig.getInstance().getPersonalGovContent());
                ft.commitAllowingStateLoss();
                type = 1;
                isGov = true;
            } else if (pro > localPro) {
                fragment.setPersonChange(true);
                fragment.setPersonGov(false);
                fragment.setContentText(AppMetaConfig.getInstance().getPersonalContent());
                ft.commitAllowingStateLoss();
                type = 2;
                isGov = false;
            } else {
                fragment.setPersonChange(true);
                fragment.setPersonGov(true);
                fragment.setContentText(AppMetaConfig.getInstance().getPersonalGovContent());
                ft.commitAllowingStateLoss();
                type = 1;
                isGov = true;
            }
            // The listener receives the type and both server versions to act on the user's choice.
            fragment.setCallback(new PersonalDialogListener(this, fragment, type, gov, pro, isGov));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDebugPageId2() {
        if (!AppState.getInstance().isDebugMode()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        collectPageIds(fragments, params);
        // The overlay is created and added to the decor view only once.
        if (null == debugPageIdView) {
            debugPageIdView = new TextView(this);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(debugPageIdView);
            decorView.bringChildToFront(debugPageIdView);
        }
        // A missing page id shows as 0.
        String pageIdString = TextUtils.isEmpty(params.get("page_id")) ? "0" : params.get("page_id");
        int pageId = Integer.parseInt(pageIdString);
        debugPageIdView.setText(getString(R.string.debug_page_id, pageId, getClass().getSimpleName()));
        debugPageIdView.setTextColor(getResources().getColor(R.color.color_27c2b2));
        debugPageIdView.setTextSize(AppConfig.getInstance().scaleTextSize(5.0f));
    }

    /**
     * Walks visible, menu-visible fragments depth first, merging each base fragment's tracker
     * params. page_id and page_name are kept only for ids that LogEventCodes lists, and children
     * are visited after their parent, so a deeper listed fragment overrides.
     */
    @SuppressLint("RestrictedApi")
    private void collectPageIds(List<Fragment> fragments, Map<String, String> params) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && fragment.isVisible() && fragment.isMenuVisible()) {
                if (fragment instanceof YQBaseFragment) {
                    params.putAll(((YQBaseFragment) fragment).getPageTracker().getParams());
                    if (LogEventCodes.isListed(Integer.parseInt(getPageId(params)))) {
                        params.put("page_id", getPageId(params));
                        params.put("page_name", fragment.getClass().getSimpleName());
                    }
                }
                collectPageIds(fragment.getChildFragmentManager().getFragments(), params);
            }
        }
    }

    /**
     * 处理登录后需要继续执行的跳转。
     */
    private void handleLoginBack() {
        // Consumes the stored login-back bean once: each known back type routes to a tab, a page
        // or an ad, and the bean is cleared at the end.
        YQLoginBackBean loginBackBean = EventBusHelper.getInstance().getLoginBackBean();
        if (loginBackBean == null) {
            return;
        }
        int backType = loginBackBean.getBackType();
        if (backType == 0) {
            return;
        }
        switch (backType) {
            case 10:
            case 11:
            case 20:
            case 21: {
                // Tab switches are deferred through a DelayedTrigger instead of running at once.
                DelayedTrigger liveTabTrigger = new DelayedTrigger();
                liveTabTrigger.rescheduleDelayed(1.0f);
                liveTabTrigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        switchTab(LIVE_TAG, "免费直播");
                    }
                });
                break;
            }
            case 30:
            case 31: {
                YQLoginBackBean.AllLiveLessonBean allLiveLessonBean = new YQLoginBackBean.AllLiveLessonBean();
                allLiveLessonBean.setLoginBackBean(loginBackBean);
                EventBusHelper.getInstance().setAllLiveLessonBean(allLiveLessonBean);
                openFreeLiveAll();
                break;
            }
            case 40:
            case 41:
            case 42:
            case 43: {
                YQLoginBackBean.WelfareLessonBean welfareLessonBean = new YQLoginBackBean.WelfareLessonBean();
                welfareLessonBean.setLoginBackBean(loginBackBean);
                EventBusHelper.getInstance().setWelfareLessonBean(welfareLessonBean);
                openWelfareLesson(loginBackBean);
                break;
            }
            case 60: {
                DelayedTrigger findTabTrigger = new DelayedTrigger();
                findTabTrigger.rescheduleDelayed(1.0f);
                findTabTrigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        switchTab(LIGHT_LEARN_TAG, "发现");
                    }
                });
                break;
            }
            case 70:
            case 71: {
                // A zero course id skips the map navigation.
                int courseId = loginBackBean.getCourseId();
                if (courseId != 0) {
                    loadMapAndNavigate(courseId, backType);
                }
                break;
            }
            case 72: {
                YQAd ad = EventBusHelper.getInstance().getNewComerAd();
                if (ad != null) {
                    openNewComerAd(ad, this);
                }
                // The new-comer ad is cleared whether or not it was opened.
                EventBusHelper.getInstance().clearNewComerAd();
                break;
            }
            default:
                break;
        }
        EventBusHelper.getInstance().setLoginBackBean(null);
    }

    /**
     * 切换Tab.
     */
    private void switchTab(String toTab, String title) {
        // An empty title aborts before any state changes; otherwise the deep-link flags are
        // cleared even if currentFragment turns out to be null.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        fromCourseMall = false;
        fromFreeLive = false;
        fromLightDetails = false;
        fromLightVideo = false;
        fromMyMission = false;
        fromMine = false;
        getIntent().removeExtra("IS_FROM_COURSE_MALL_DEEP_LINK");
        getIntent().removeExtra("INTENT_FROM_MINE");

        PreferenceStore.getInstance().putBoolean("IS_FROM_LIGHT_DETAILS", false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment targetFragment = null;
        if (currentFragment == null) {
            return;
        }

        // Leaving the light-learn tab restores its normal label and icon.
        if (!toTab.equals(LIGHT_LEARN_TAG)) {
            updateLightLearnTab(false);
        }

        // Leaving the mine tab lets its fragment clean up: plan B gets onLeaveTab, and the plain
        // fragment clears its exposed ads.
        if (!toTab.equals(TOGETHER_TAG) && currentFragment == fm.findFragmentByTag(TOGETHER_TAG)) {
            if (currentFragment instanceof YQMinePlanBFragment) {
                ((YQMinePlanBFragment) currentFragment).onLeaveTab();
            } else {
                ((YQMineFragment) currentFragment).clearExposedAds();
            }
        }

        if (!toTab.equals(LIGHT_LEARN_TAG) && currentFragment == fm.findFragmentByTag(LIGHT_LEARN_TAG)) {
            if (currentFragment instanceof YQLibraryHomeFragment) {
                ((YQLibraryHomeFragment) currentFragment).setUserVisibleHint(false);
            }
        }

        // Course, live and light-learn tags are resolved by title text in switchFragmentByTitle;
        // only mission and mine are handled by tag here.
        switch (toTab) {
            case COURSE_TAG:
            case LIVE_TAG:
            case LIGHT_LEARN_TAG:
                targetFragment = switchFragmentByTitle(title, fm, ft);
                break;
            case MISSION_TAG:
                adId = -1;
                liveTabSelected = false;
                pendingMineGuide = false;
                lightLearnMode = false;
                courseTabMode = false;
                selectTab(TAB_MISSION);
                targetFragment = fm.findFragmentByTag(MISSION_TAG);
                if (targetFragment == null) {
                    targetFragment = YQContainerFragment.newInstance(TAB_MISSION);
                    ft.add(R.id.container, targetFragment, MISSION_TAG);
                }
                if (currentFragment != fm.findFragmentByTag(MISSION_TAG)) {
                    currentFragment.onPause();
                    // Mission exposure is tracked with fromAd true, and course exposure with
                    // false.
                    PageTrackManager.getInstance().setFromAd(true);
                    ((YQContainerFragment) targetFragment).trackPageExposure();
                }
                PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_MISSION);
                PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_IS_FROM_DEEP_LINK", false);
                ListenerManagerEase.getInstance().sendBroadCast("showSearch", Boolean.TRUE);
                break;
            case TOGETHER_TAG:
                adId = -1;
                liveTabSelected = false;
                lightLearnMode = false;
                courseTabMode = false;
                pendingMineGuide = true;
                selectTab(TAB_TOGETHER);
                targetFragment = fm.findFragmentByTag(TOGETHER_TAG);
                if (targetFragment == null) {
                    if (AppConfig.getInstance().isMyCourseExpose()) {
                        targetFragment = YQMinePlanBFragment.newInstance();
                    } else {
                        targetFragment = YQMineFragment.newInstance();
                    }
                    ft.add(R.id.container, targetFragment, TOGETHER_TAG);
                }
                // The mine fragment is notified on every selection, even when it is already
                // current.
                if (targetFragment instanceof YQMinePlanBFragment) {
                    ((YQMinePlanBFragment) targetFragment).onTabSelected();
                } else {
                    ((YQMineFragment) targetFragment).trackEvent7201();
                }
                if (currentFragment != fm.findFragmentByTag(TOGETHER_TAG)) {
                    PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_TOGETHER);
                    currentFragment.onPause();
                }
                PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_IS_FROM_DEEP_LINK", false);
                ListenerManagerEase.getInstance().sendBroadCast("showSearch", Boolean.TRUE);
                break;
            default:
                break;
        }

        // A null target, for example from an unknown tag, leaves the transaction uncommitted and
        // the current fragment unchanged.
        if (currentFragment != null && targetFragment != null) {
            ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
            currentFragment = targetFragment;
            schedulePageIdDebug();
        }

    }

    /**
     * The first parameter is the tab title, matched against the texts set by initTabs and
     * updateLightLearnTab: the live text, the course shopping text and back-to-top. Any other
     * title is treated as the light-learn tab.
     */
    private Fragment switchFragmentByTitle(String toTab, FragmentManager fm, FragmentTransaction ft) {
        Fragment targetFragment = null;
        if (TextUtils.equals(toTab, getString(R.string.live_in_future_text))) {
            adId = -1;
            liveTabSelected = true;
            pendingMineGuide = false;
            lightLearnMode = false;
            courseTabMode = false;
            selectTab(TAB_LIVE);
            targetFragment = fm.findFragmentByTag(LIVE_TAG);
            if (targetFragment == null) {
                targetFragment = YQLiveContainerFragment.newInstance();
                ft.add(R.id.container, targetFragment, LIVE_TAG);
            }
            if (currentFragment != fm.findFragmentByTag(LIVE_TAG)) {
                if (currentFragment != null) {
                    currentFragment.onPause();
                }
            }
            initLiveFilter();
            PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_LIVE);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_IS_FROM_DEEP_LINK", false);
            ListenerManagerEase.getInstance().sendBroadCast("showSearch", Boolean.TRUE);
        } else if (TextUtils.equals(toTab, getString(R.string.new_course_shopping))) {
            liveTabSelected = false;
            pendingMineGuide = false;
            lightLearnMode = false;
            courseTabMode = true;
            selectTab(TAB_COURSE);
            targetFragment = fm.findFragmentByTag(COURSE_TAG);
            if (targetFragment == null) {
                targetFragment = YQContainerFragment.newInstance(1);
                ft.add(R.id.container, targetFragment, COURSE_TAG);
            }
            if (currentFragment != fm.findFragmentByTag(COURSE_TAG)) {
                currentFragment.onPause();
                PageTrackManager.getInstance().setFromAd(false);
                ((YQContainerFragment) targetFragment).trackPageExposure();
            }
            PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_COURSE);
        } else if (toTab.equals(getString(R.string.back_to_the_top))) {
            // Back-to-top on the light-learn tab refreshes its content and restores the normal
            // label without changing the tab flags or highlight.
            targetFragment = fm.findFragmentByTag(LIGHT_LEARN_TAG);
            if (targetFragment == null) {
                targetFragment = YQLibraryHomeFragment.newInstance();
                ft.add(R.id.container, targetFragment, LIGHT_LEARN_TAG);
            }
            if (currentFragment != fm.findFragmentByTag(LIGHT_LEARN_TAG)) {
                currentFragment.onPause();
                targetFragment.onResume();
            }
            if (currentFragment instanceof YQLibraryHomeFragment) {
                ((YQLibraryHomeFragment) currentFragment).refreshCurrentTab();
            } else {
                ((YQLibraryHomeFragment) targetFragment).refreshCurrentTab();
            }
            updateLightLearnTab(false);
        } else {
            adId = -1;
            liveTabSelected = false;
            pendingMineGuide = false;
            courseTabMode = false;
            lightLearnMode = true;
            selectTab(TAB_LIGHT_LEARN);
            targetFragment = fm.findFragmentByTag(LIGHT_LEARN_TAG);
            if (targetFragment == null) {
                targetFragment = YQLibraryHomeFragment.newInstance();
                ft.add(R.id.container, targetFragment, LIGHT_LEARN_TAG);
            }
            ((YQLibraryHomeFragment) targetFragment).setUserVisibleHint(true);
            if (currentFragment != fm.findFragmentByTag(LIGHT_LEARN_TAG)) {
                currentFragment.onPause();
                targetFragment.onResume();
            }
            if (AppConfig.getInstance().isScrollToTop()) {
                updateLightLearnTab(true);
            }

            PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_LIGHT_LEARN);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_IS_FROM_DEEP_LINK", false);
            ListenerManagerEase.getInstance().sendBroadCast("showSearch", Boolean.TRUE);
            showLightLearnTab();
            // 标记"发现"新功能引导已展示
            PreferenceHelper.getInstance().putBoolean("KEY_V741_NEW_FIND_SHOW", true);
            findViewById(R.id.iv_new_find_guide).setVisibility(View.GONE);
        }
        return targetFragment;
    }

    /**
     * 打开免费直播全部。
     */
    private void openFreeLiveAll() {
        String exam = UserSession.getInstance().getExam();
        String examType = UserSession.getInstance().getExamType();
        // An empty exam or exam type falls back to fixed defaults before routing.
        if (TextUtils.isEmpty(exam)) {
            exam = "教师资格证";
        }
        if (TextUtils.isEmpty(examType)) {
            examType = "笔试";
        }
        ARouter.getInstance().build("/coursehome/free_live_all").withString("TYPE", examType)
                .withString("INTENT_EXAM_NAME", exam).navigation();
    }

    private void openWelfareLesson(YQLoginBackBean bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("WELFARE_LESSON_COURSE", bean.getCourseId());
        ARouter.getInstance().build("/togethercourse/welfare_lesson").with(bundle).navigation();
    }

    private void showCourseShopAttention() {
        // Shown once. The offsets come from the content pre-measured in initCoursePopWindow: with
        // a 1080 px popup and a 216 px tab, the x offset is |1080 - 432| / 2 = 324, and the
        // negative y offset lifts it above the tab by its height plus the tab's.
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_NEW_COURSE_SHOP_ATTENTION", false)) {
            int xOffset = Math.abs(newCoursePopWindow.getContentView().getMeasuredWidth()
                    - findViewById(R.id.tab_course).getWidth() * 2) / 2;
            int yOffset = -(newCoursePopWindow.getContentView().getMeasuredHeight()
                    + findViewById(R.id.tab_course).getHeight());
            PopupWindowCompat.showAsDropDown(newCoursePopWindow, findViewById(R.id.tab_course), xOffset, yOffset,
                    Gravity.TOP);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_NEW_COURSE_SHOP_ATTENTION", true);
        }
    }

    private void showOneKeyLogin(boolean isFirstShow) {
        // Needs the page tracker for its params; a success code of 0 stores the current server
        // time as the show time.
        if (pageTracker == null) {
            return;
        }
        OneKeyLoginManager.getInstance().oneKeyLoginWithDialog(this, pageTracker.getParams(),
                "SY_ONE_KEY_TYPE_MINE", 2, 999, isFirstShow ? 1 : 0, new OneKeyLoginManager.OneKeyListener() {
                    @Override
                    public void onSuccess2(int code) {
                        if (code == 0) {
                            PreferenceHelper.getInstance().putLong("PREFERENCE_TODAY_HOME_SY_SHOW_TIME",
                                    TimeUtils.getInstance().getServerTimeSeconds());
                        }
                    }

                    @Override
                    public void onFailure2(int code) {
                    }
                }, () -> {}, result -> {});
    }

    private void registerMobPush() {
        MobPush.addPushReceiver(mobPushReceiver);
        PushTagManager.getInstance().uploadNewUserAlias();
        LogUtils2.logWithTag("MobPush", "MobPush===>>>注册ID:" + PushTagManager.getRegistrationId());
    }

    private void initCoursePopWindow() {
        if (!isPrivacyAgreed) {
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_AGREE_GOV", true);
        }
        newCoursePopWindow = new YQNewCoursePopWindow(this);
        View popWindowView = newCoursePopWindow.getContentView();
        newCoursePopWindow.setWidth(ScreenUtils2.getInstance().getScreenWidth());
        newCoursePopWindow.setHeight(ScreenUtils2.getInstance().getScreenHeight());
        // Pre-measures the content at full screen size, so showCourseShopAttention can use the
        // measured sizes before the popup is shown.
        popWindowView.measure(toMeasureSpec(newCoursePopWindow.getWidth()),
                toMeasureSpec(newCoursePopWindow.getHeight()));
    }

    /**
     * WRAP_CONTENT 时不限制尺寸，否则按精确尺寸测量。
     */
    public int toMeasureSpec(int dimension) {
        // WRAP_CONTENT becomes UNSPECIFIED and any other value becomes EXACTLY; getSize keeps only
        // the size bits, so 1080 gives an exact 1080 spec.
        int mode = (dimension == ViewGroup.LayoutParams.WRAP_CONTENT) ? View.MeasureSpec.UNSPECIFIED :
                View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension), mode);
    }

    public void recordTaskPushTime() {
        // Always updates the check time, then stores today's date number only when it differs from
        // the stored one; a parse failure is only logged.
        TimeUtils.getInstance().setCheckTime(TimeUtils.getInstance().getServerTimeSeconds());
        try {
            int today = Integer.parseInt(TimeUtils.getInstance().formatDateNumber(
                    TimeUtils.getInstance().getServerTimeSeconds()));
            if (today == PreferenceStore.getInstance().getInt2("PREFERENCE_TASK_CENTER_PUSH_TIME", 0)) {
                return;
            }
            PreferenceStore.getInstance().putInt("PREFERENCE_TASK_CENTER_PUSH_TIME", today);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLightLearnTab() {
        // Adds a new light-learn fragment and makes it current; the tab highlight is not changed
        // here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        YQLibraryHomeFragment targetFragment = YQLibraryHomeFragment.newInstance();
        ft.add(R.id.container, targetFragment, LIGHT_LEARN_TAG);
        PreferenceStore.getInstance().putInt("PREFERENCE_HOME_CURRENT_TAB", TAB_LIGHT_LEARN);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_IS_FROM_DEEP_LINK", false);
        if (currentFragment != null && targetFragment != null) {
            ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
            currentFragment = targetFragment;
            schedulePageIdDebug();
        }
    }

    public int getAdId() {
        return adId;
    }

    private void reportProtocolShown() {
        Map<String, String> params = new HashMap<>();
        params.put("test_type", String.valueOf(getExamTargetIndex()));
        params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getMapAbTest()));
        ActiveLogHelper.logWithParams(118, params);
    }

    private void cancelGuideAnimation() {
        // -2 differs from the -1 sentinel, so selectTab stops waiting for a first live or course
        // selection.
        firstSelectedTab = -2;
        ObjectAnimator animator = guideAnimator;
        if (animator != null && animator.isRunning()) {
            guideAnimator.cancel();
        }
    }

    /**
     * 更新轻学tab的文字和图标（回到顶部 / 资料库 / 兑换）
     */
    public void updateLightLearnTab(boolean isScrollToTop) {
        // True shows the back-to-top label and icon; false restores the exchange or library label
        // and icon depending on the interchange flag.
        TextView backToTopTab = findViewById(R.id.tab_light_learn);
        TypedValue missionTop = new TypedValue();
        if (isScrollToTop) {
            getTheme().resolveAttribute(R.attr.act_home_bottom_bar_back_to_top_plan_b, missionTop, true);
        } else {
            getTheme().resolveAttribute(AppConfig.getInstance().isInterchange() ?
                            R.attr.act_home_bottom_bar_exchange_selector :
                            R.attr.act_home_bottom_bar_library_plan_b_selector,
                    missionTop, true);
        }
        backToTopTab.setText(
                isScrollToTop ? R.string.back_to_the_top :
                        AppConfig.getInstance().isInterchange() ? R.string.interchange :
                                R.string.data_library);
        backToTopTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, missionTop.resourceId, 0, 0);
    }

    public void readIntentAdId() {
        // Two forward tags from the question-bank home areas set adId to 0, overriding any value
        // from the intent.
        adId = getIntent().getIntExtra("INTENT_AD_ID", -1);
        if (!TextUtils.isEmpty(pageTitle)
                && (pageTitle.equals("题库首页功能区") || pageTitle.equals("题库首页活动区"))) {
            adId = 0;
        }
    }

    /**
     * 获取页面标志id (-1为非指定页)
     */
    public String getPageId(Map<String, String> params) {
        String pageId = params.get("page_id");
        return TextUtils.isEmpty(pageId) ? "-1" : pageId;
    }

    protected Fragment getFallbackFragment() {
        return null;
    }

}

/*
 * Runs the home activity's "mine" tab. The fragment binds the profile, exam-target, course,
 * diamond, message, recall, survey, assessment and ad-banner views of fragment_mine, and routes
 * their clicks to ARouter pages or dialogs. Session data comes from the UserSession singleton and
 * PreferenceStore. Repository calls made through Injection refresh pending counts, course status,
 * crystals, assessments and ads; their callbacks update views and often end in
 * updateRedDotVisibility, which sets the host activity's mineRedDot. The inherited isLoggedIn
 * flag, set from UserSession.hasNoPhone() in initView, gates ads, popups, click routing and red
 * dots. onCreateView builds helpers before initView, onStart and onResume refresh data, onStop
 * clears ad-exposure state, and onDestroy cancels pending assessment polls.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.ExamTargetPopup;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQChangeTargetDialog;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.dialog.YQVipDueRemindDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQLifecycleBanner;
import com.zalravia.base.view.banner.BannerHelper;
import com.zalravia.base.view.banner.BannerListener;
import com.zalravia.base.view.BorderTransform;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.PrivacyDialogHelper;
import com.zalravia.cache.AssessCache;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.AssessHistoryModel;
import com.zalravia.logicprocessor.model.user.YQAssessDetailModel;
import com.zalravia.logicprocessor.model.user.YQCheckMyPending;
import com.zalravia.logicprocessor.model.user.YQStartAssessModel;
import com.zalravia.logicprocessor.model.user.YQUserAssessModel;
import com.zalravia.logicprocessor.model.user.YQUserSurveyQueryModel;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Acts as the single click listener for every row wired in initView, and as an IListener so
 * notifyEvent can refresh the unread message badge when the help-desk library reports a notice.
 */
public class YQMineFragment extends YQBaseFragment implements View.OnClickListener, IListener {
    /**
     * Set in onAttach by casting the context, so the host must be a YQHomeActivity. It supplies
     * resources, toasts, fragment managers, the intent and mineRedDot.
     */
    private YQHomeActivity homeActivity;
    /**
     * Created in onCreateView before initView. updateMessageCount does nothing while this is null.
     */
    private MessageCacheDao unreadCounter;
    private Disposable busSubscription;
    /**
     * Last count read from unreadCounter. updateRedDotVisibility reads it, and so does the VIP
     * click branch, which re-shows the tab dot when it is above zero.
     */
    private int unreadMessageCount;
    /**
     * Title and URL come from the host's recall message or from onRecallMessage. A click on
     * layout_recall opens the web view only when recallUrl is non-empty.
     */
    private String recallTitle;
    private String recallUrl;
    private TextView messageCountView;
    private LinearLayout recallLayout;
    private View recallRedDot;
    private ScrollView scrollView;
    private RelativeLayout assessLayout;
    private TextView assessCreateTimeView;
    private View assessRedDot;
    private TextView assessCorrectRateView;
    private TextView assessSpeedView;
    private View assessCorrectRateStatus;
    private View assessSpeedStatus;
    private LinearLayout assessEmptyLayout;
    private LinearLayout assessResultLayout;
    private LinearLayout surveyLayout;
    private LinearLayout bannerParent;
    private YQLifecycleBanner banner;
    /**
     * Filled by checkPending. While false it counts toward the tab red dot; once true,
     * updateSignInIcon swaps in the checked-in image.
     */
    public boolean signedIn;
    /**
     * Read when the delayed exam-target popup fires. onTargetChanged clears it so no further popup
     * appears, and onStart sets it back to true.
     */
    private boolean popupEnabled = true;
    private ImageView identityIcon;
    private ImageView avatarView;
    private View view;
    /**
     * Ids of ads already reported as exposed during the current visible period. onStop empties the
     * list through setVisibleState(false).
     */
    private final List<Integer> adIds = new ArrayList<>();
    /**
     * Pending task count from checkPending. A positive value shows the make-diamonds dot and feeds
     * the tab red dot.
     */
    private int taskCount;
    private View makeDiamonds;
    private View examTargetRedDot;
    /**
     * Starts from the stored preference in onCreate, which defaults to true. updateCourseStatus
     * recomputes it and writes it back.
     */
    private boolean hasGotGift;
    private View giftIcon;
    private ExamTargetPopup examTargetPopup;
    private TextView recallTextView;
    private SharedPreferences sp;
    /**
     * Loaded from the recall_red_read preferences in updateRecallBanner. While true, the recall
     * red dot is shown; clicking the recall row sets it to false.
     */
    private boolean hasRead;
    /**
     * Number of ads in adsModel, set in loadMetaAds just before setupAdBanner. It is the modulus
     * used when mapping banner positions to ads.
     */
    private int adsCount;
    private YQMetaAdsModel adsModel;
    private TextView diamondCountView;
    private View diamondLayout;
    private View placeholderView;
    /**
     * Read from AppState in onCreateView before initView, because the avatar and placeholder
     * choices in initView depend on it.
     */
    private boolean isDarkMode;
    /**
     * Created only when startAssess succeeds, so scheduleAssessPoll posts nothing before then.
     * onDestroy removes its pending callbacks.
     */
    private Handler handler;
    /**
     * Set by the getUserAssess callback. The assessment row becomes visible only in
     * updateAssessView after this is set, so openAssess and getAssessColorRes run with it filled.
     */
    private YQUserAssessModel assessModel;
    /**
     * One-element holder for the current poll step, starting at 1. The poll runnable increments
     * it, and checkAssessStatus sets it to 10 to end polling.
     */
    final int[] assessPollStep = new int[]{1};
    /**
     * Maps poll step to delay in milliseconds; initAssessDelays fills it in onResume.
     */
    SparseArray<Long> assessDelays = new SparseArray<>();
    /**
     * True between onResume and onStop. Exposure reports and markAdViewed calls happen only while
     * it is set.
     */
    private boolean isVisibleToUser;

    /**
     * Builds a full-screen rectangle from the display size and passes it to getLocalVisibleRect.
     * That call overwrites the rectangle with the view's visible part and decides the result, so
     * it is true whenever any part of the view is on screen.
     */
    public static boolean isViewVisibleInActivity(Activity activity, View view, int offsetDp) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        Rect windowRect = new Rect(0, 0, screenWidth, screenHeight);
        int[] position = new int[2];
        view.getLocationInWindow(position);
        // The view's window y-position plus offsetDp converted to pixels is stored as the view's
        // tag as an Integer. For example, y 300 with a 10 dp offset on a 3x density screen becomes
        // 330.
        position[1] += AppConfig.getInstance().dpToPxApply(offsetDp);
        view.setTag(position[1]);
        if (view.getLocalVisibleRect(windowRect)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the host's tab red dot only when isLoggedIn is false and at least one reason holds.
     * The reasons are unread messages, a visible recall dot, a visible assessment row whose
     * ASSESS_RED_DOT flag for this user is still false, an incomplete exam target, pending tasks,
     * or not yet signed in. Otherwise it hides the dot.
     */
    private void updateRedDotVisibility() {
        if (!isLoggedIn && (unreadMessageCount > 0 || recallRedDot.getVisibility() == View.VISIBLE || (assessLayout.getVisibility() == View.VISIBLE && !PreferenceStore.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().getId(), false)) || isTargetIncomplete() || taskCount > 0 || !signedIn)) {
            homeActivity.mineRedDot.setVisibility(View.VISIBLE);
        } else {
            homeActivity.mineRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user's task data. On success it stores the crystal count in the session and
     * redraws diamond_count. Failures and null results leave the previous count on screen.
     */
    private void loadCrystalTask() {
        Injection.provideCrystalRepository().getTaskMy(new YQICourseCallback<YQTaskMyModel>() {
            @Override
            public void onSuccess(YQTaskMyModel task) {
                if (task != null) {
                    UserSession.getInstance().setCrystals(task.getCrystals());
                    YQMineFragment.this.updateCrystalCount();
                }
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * The fill-reward badge stays visible until the session reports the user info as finished.
     */
    private void updateFillRewardView() {
        view.findViewById(R.id.fill_reward).setVisibility(UserSession.getInstance().isUserInfoFinished() ? View.GONE : View.VISIBLE);
    }

    /**
     * When the session has no phone, shows the login/register entry in place of the nickname and
     * attaches the click listener to it here rather than in initView.
     */
    private void updateLoginOrRegView() {
        if (UserSession.getInstance().hasNoPhone()) {
            view.findViewById(R.id.mine_login_or_reg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mine_login_or_reg).setOnClickListener(this);
            view.findViewById(R.id.mine_nick_name).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.mine_login_or_reg).setVisibility(View.GONE);
            view.findViewById(R.id.mine_nick_name).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the display size in pixels from the resources' DisplayMetrics.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    /**
     * Loads the avatar with a default drawable used when no photo URL loads. The default is picked
     * at random once and saved under PREFERENCE_DEFAULT_PHOTO, so later calls reuse the same
     * drawable.
     */
    private void updateAvatar() {
        String photoUrl = UserSession.getInstance().getPhotoUrl();
        TypedValue typedValue = new TypedValue();
        homeActivity.getTheme().resolveAttribute(R.attr.color_ffffff_a0a0a0, typedValue, true);
        // A stored 0 means no default has been chosen yet.
        int resId = PreferenceStore.getInstance().getInt2("PREFERENCE_DEFAULT_PHOTO", 0);
        if (resId == 0) {
            switch (AppConfig.getInstance().getRandomInt(2)) {
                case 0:
                    resId = R.drawable.bg_default_avatar1;
                    break;
                case 1:
                    resId = R.drawable.bg_default_avatar2;
                    break;
                // Any value from getRandomInt other than 0 or 1 falls to the third avatar.
                default:
                    resId = R.drawable.bg_default_avatar3;
            }

            PreferenceStore.getInstance().putInt("PREFERENCE_DEFAULT_PHOTO", resId);
        }

        // Passes the default drawable, the photo URL, 2 dp converted to pixels, and a white or
        // grey colour chosen by dark mode to ImageUtils.
        ImageUtils.loadRoundedImage(this.avatarView, resId, photoUrl, AppConfig.getInstance().dpToPxApply(2.0F), this.getResources().getColor(this.isDarkMode ? R.color.color_a0a0a0 : R.color.color_ffffff));
        if (this.isDarkMode) {
            // In dark mode the image is drawn at alpha 165 of 255, about 65% opacity; otherwise it
            // is fully opaque.
            this.avatarView.setImageAlpha(165);
        } else {
            this.avatarView.setImageAlpha(255);
        }

    }

    /**
     * First records the id of the newest cached history entry as ASSESS_CHANGE_ID, then fetches
     * the current assessment. updateAssessView compares the fresh id against that value to decide
     * whether to re-arm the assessment red dot. Fetch failures change nothing.
     */
    private void loadUserAssess() {
        YQUserAssessModel assessModel = AssessCache.getInstance().getAssessHistory();
        if (assessModel != null && assessModel.getAssessHistory() != null && assessModel.getAssessHistory().size() > 0) {
            // Only the first history entry is used, and the write is skipped when the cache is
            // empty or missing.
            PreferenceStore.getInstance().putString("ASSESS_CHANGE_ID", ((AssessHistoryModel)assessModel.getAssessHistory().get(0)).getId());
        }

        Injection.provideUserRepository().getUserAssess(new YQICourseCallback<YQUserAssessModel>() {
            @Override
            public void onSuccess(YQUserAssessModel assess) {
                YQMineFragment.this.assessModel = assess;
                YQMineFragment.this.updateAssessView();
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * Re-reads the read flag each time it runs. The recall row is shown only while the host has a
     * recall message. This method only ever turns the recall dot on; the recall click is what
     * hides it.
     */
    private void updateRecallBanner() {
        this.hasRead = this.sp.getBoolean("recall_red_read_status", false);
        if (homeActivity.hasRecallMessage) {
            if (this.hasRead) {
                this.recallRedDot.setVisibility(View.VISIBLE);
            }

            this.recallLayout.setVisibility(View.VISIBLE);
            if (homeActivity.recallMessage != null) {
                this.recallTitle = homeActivity.recallMessage.getTitle();
                // The URL is kept from an earlier message when the new one has no other_info.
                if (homeActivity.recallMessage.getOther_info() != null) {
                    this.recallUrl = homeActivity.recallMessage.getOther_info().getUrl();
                }

                this.recallTextView.setText(homeActivity.recallMessage.getTitle());
            }
        } else {
            this.recallLayout.setVisibility(View.GONE);
        }

    }

    /**
     * One poll of the assessment started by startAssess, looked up by the USER_ASSESS_ID it saved.
     * Any outcome other than the finished case schedules the next poll, and so does a failure.
     */
    private void checkAssessStatus() {
        Injection.provideUserRepository().getUserAssessDetail(PreferenceStore.getInstance().getString2("USER_ASSESS_ID", ""), 0, new YQICourseCallback<YQAssessDetailModel>() {
            @Override
            public void onSuccess(YQAssessDetailModel result) {
                // Counts as finished when the detail's id differs from the current model's
                // userAssessId and the evaluation status is 2 or 4.
                if (!TextUtils.equals(result.getUserAssessDetail().getId(), YQMineFragment.this.assessModel.getUserAssessId()) && (result.getEvaluationStatus() == 2 || result.getEvaluationStatus() == 4)) {
                    // Writing false re-arms the red dot, because the assessment dot is shown while
                    // this flag is false.
                    PreferenceStore.getInstance().putBoolean("ASSESS_RED_DOT" + UserSession.getInstance().getId(), false);
                    // Saves the detail's create time as the last start time, which
                    // updateAssessView checks for the one-hour gap.
                    PreferenceStore.getInstance().putLong("LAST_START_ASSESS_TIME" + UserSession.getInstance().getId(), result.getUserAssessDetail().getCreateTime());
                    YQMineFragment.this.loadUserAssess();
                    // Step 10 is past the limit of 6 in scheduleAssessPoll, so polling stops after
                    // this reload.
                    YQMineFragment.this.assessPollStep[0] = 10;
                } else {
                    YQMineFragment.this.scheduleAssessPoll();
                }

            }

            @Override
            public void onFailure(ApiException e) {
                YQMineFragment.this.scheduleAssessPoll();
            }
        });
    }

    /**
     * Checks run in order: rapid clicks get a toast, a missing network gets a toast, and a null ad
     * is ignored. A WeChat-number ad opens the free WeChat dialog, a QQ-group ad opens the group
     * dialog, and every other ad goes through openAdLink.
     */
    private void handleAdClick(YQAd ad) {
        if (ClickThrottle.isRapidClick()) {
            this.showResToast(R.string.fast_text);
        } else if (!NetworkUtils.isConnected()) {
            homeActivity.showNoNetworkToast();
        } else if (ad != null) {
            // The WeChat path needs both the jump type and a non-empty number; a wx_number ad
            // without a number falls through to the later branches.
            if (TextUtils.equals(ad.getJumpType(), "wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
                this.handleAdSideEffect(ad);
                FragmentManager fm = this.getFragmentManager();
                YQFreeWechatDialog dialog = new YQFreeWechatDialog("3");
                FragmentTransaction ft = fm.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber", ad.getWxNumber());
                dialog.setArguments(bundle);
                ft.add(dialog, "freeWechat");
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved.
                ft.commitAllowingStateLoss();
            } else if (ad.isQQGroup()) {
                this.handleAdSideEffect(ad);
                this.showQqGroupDialog(ad, "YQMyMissionFragment");
            } else {
                String deepLink = ad.getLink();
                String title = homeActivity.getString(R.string.app_name);
                this.openAdLink(deepLink, title, "题库首页轮播广告", ad);
            }
        }
    }

    /**
     * Asks the server to start an assessment for the model's to-detail id and saves the returned
     * id as USER_ASSESS_ID for checkAssessStatus. The poll handler is created here, so polling
     * begins only after a successful start. The first poll uses step 1, whose delay is 0.
     */
    private void startAssess() {
        Injection.provideUserRepository().getUserStartAssess("", "", "" + this.assessModel.getToDetailAssessId(), new YQICourseCallback<YQStartAssessModel>() {
            @Override
            public void onSuccess(YQStartAssessModel result) {
                PreferenceStore.getInstance().putString("USER_ASSESS_ID", result.getUserAssessId());
                YQMineFragment.this.handler = new Handler();
                YQMineFragment.this.scheduleAssessPoll();
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * Builds the exam-target label in online mode. For teacher certification a province is
     * required; for teacher recruitment both province and city are required. When a requirement is
     * missing, the to-be-perfected text is appended after a dash and the exam-target red dot is
     * shown. Other exams get no prefix and leave the dot as it was.
     */
    private void updateTargetTextFull() {
        String exam = UserSession.getInstance().getExam() == null ? "" : UserSession.getInstance().getExam();
        String testType = UserSession.getInstance().getTestType() == null ? "" : UserSession.getInstance().getTestType();
        String province = UserSession.getInstance().getProvince();
        String city = UserSession.getInstance().getCity();
        String prefix = "";
        if (exam.equals(homeActivity.getResources().getString(R.string.teacher_certification))) {
            prefix = this.getString(R.string.teacher_certification_reduce);
            if (TextUtils.isEmpty(province)) {
                testType = testType + "-" + homeActivity.getResources().getString(R.string.sensors_to_be_perfected);
                this.examTargetRedDot.setVisibility(View.VISIBLE);
            } else {
                this.examTargetRedDot.setVisibility(View.GONE);
            }
        } else if (exam.equals(homeActivity.getResources().getString(R.string.teacher_recruitment))) {
            prefix = this.getString(R.string.teacher_recruitment_reduce);
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                this.examTargetRedDot.setVisibility(View.GONE);
            } else {
                testType = testType + "-" + homeActivity.getResources().getString(R.string.sensors_to_be_perfected);
                this.examTargetRedDot.setVisibility(View.VISIBLE);
            }
        }

        // For example, the recruitment prefix plus test type "T" with no city gives prefix + "T-"
        // + the to-be-perfected text.
        String targetText = prefix + testType;
        targetText = targetText.length() != 0 ? targetText : "";
        ((TextView)this.view.findViewById(R.id.target_text)).setText(targetText);
        // Runs last so the tab dot sees the exam-target state just computed.
        this.updateRedDotVisibility();
    }

    /**
     * Shows the survey row only when the server says a survey exists. On failure the error goes to
     * handleRequestError and the row keeps its current visibility.
     */
    private void loadSurveyQuery() {
        Injection.provideUserRepository().getUserSurveyQuery(new YQICourseCallback<YQUserSurveyQueryModel>() {
            @Override
            public void onSuccess(YQUserSurveyQueryModel result) {
                boolean hasSurvey = result.isHasSurvey();
                YQMineFragment.this.surveyLayout.setVisibility(hasSurvey ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(ApiException e) {
                YQMineFragment.this.handleRequestError(e);
            }
        });
    }

    /**
     * Sets the full nickname, the identity badge and a circle-cropped avatar. It does nothing
     * until onCreateView has inflated the view. In initView it runs after updateAvatar, so this
     * Glide load is the later of the two.
     */
    private void refreshUserInfo() {
        if (this.view != null) {
            String username = UserSession.getInstance().getUsername();
            ((TextView)this.view.findViewById(R.id.mine_nick_name)).setText(username);

            // The identity badge appears only for users with identity one, and clicking it opens
            // the identity URL from AppMetaConfig in the web view.
            if (UserSession.getInstance().hasUserIdentityOne()) {
                this.identityIcon.setVisibility(View.VISIBLE);
                this.identityIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "短信链接").withString("URL", AppMetaConfig.getInstance().getUserIdentityUrl1()).navigation();
                    }
                });
            } else {
                this.identityIcon.setVisibility(View.GONE);
            }

            int defaultResource = this.isDarkMode ?
                    R.drawable.head_big_night : R.drawable.head_big;
            // The night or day default head image serves as both placeholder and error image, and
            // results are cached on disk.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(defaultResource)
                    .error(defaultResource)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleCropTransform());
            // An empty photo URL loads the default resource directly instead of a URL request.
            if (TextUtils.isEmpty(UserSession.getInstance().getPhotoUrl())) {
                GlideImageLoader.getInstance().loadResourceWithOptionsInContext(
                        AppConfig.getInstance().getAppContext(),
                        defaultResource,
                        requestOptions,
                        this.avatarView);
            } else {
                GlideImageLoader.getInstance().loadUrlWithOptionsInContext(
                        AppConfig.getInstance().getAppContext(),
                        UserSession.getInstance().getPhotoUrl(),
                        requestOptions,
                        this.avatarView);
            }

        }
    }

    /**
     * Sizes the banner, hands the ads to BannerHelper, and reports exposures as pages are
     * selected. It reaches the final hide only when there are no ad URLs or the banner view is
     * missing.
     */
    private void setupAdBanner() {
        List<String> urls = this.adsModel.getAdsUrl();
        if (urls != null && urls.size() != 0) {
            if (this.banner != null) {
                this.banner.setVisibility(View.VISIBLE);
                // Width -1 is MATCH_PARENT, and the height is width × 10 / 45 in integer maths. A
                // 1080 px wide screen gives 10800 / 45 = 240 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, ScreenUtils2.getInstance().getScreenWidth() * 10 / 45);
                this.banner.setLayoutParams(params);
                (new BannerHelper()).setupBanner(homeActivity, "MINE_PLAN_A", this.banner, this.adsModel.getAds(), new BannerListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Maps the banner's page position onto the ad list. Java's % can return a
                        // negative value, so one is corrected: position -1 with 3 ads gives -1 % 3
                        // = -1, then +3 = 2, the last ad. Position 7 gives index 1.
                        int index = position % YQMineFragment.this.adsCount;
                        if (index < 0) {
                            index += YQMineFragment.this.adsCount;
                        }

                        YQAd ad = (YQAd)YQMineFragment.this.adsModel.getAds().get(index);
                        if (ad != null) {
                            YQMineFragment.this.reportAdExposure(ad);
                        }

                    }

                    @Override
                    public void onAdClick(@NonNull YQAd ad) {
                        YQMineFragment.this.handleAdClick(ad);
                    }
                });
                // Returning here keeps the banner visible; only the fall-through path hides it.
                return;
            }
        }
        this.banner.setVisibility(View.GONE);

    }

    /**
     * Builds a VipStatusCard over the VIP logo and go-VIP row while the host is alive. It runs
     * from initView, after a purchase bus event, and when the VIP detail page returns.
     */
    private void showVipDialog() {
        if (homeActivity != null && !homeActivity.isFinishing()) {
            new VipStatusCard(homeActivity, (ImageView)this.view.findViewById(R.id.iv_vip_logo)
                    , (RelativeLayout)this.view.findViewById(R.id.rl_go_vip));
        }

    }

    /**
     * Applies the course summary from checkPending. The gift flag is true only when the server
     * shows the pack and the new-user gift is enabled; it is saved so onStart can hide the icon
     * before new data arrives.
     */
    private void updateCourseStatus(YQCourseCheckMyCourseModel.ShowStatusBean status) {
        if (this.view != null) {
            TextView numberCourseBought = this.view.findViewById(R.id.count_bought);
            TextView currentLive = this.view.findViewById(R.id.current_live);
            this.hasGotGift = status.isShowPack() && AppConfig.getInstance().isNewUserGiftEnabled();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_GET_NEW_USER_GIFT", this.hasGotGift);
            this.giftIcon.setVisibility(this.hasGotGift ? View.VISIBLE : View.GONE);
            currentLive.setText(status.isLessonOnLive() ? homeActivity.getString(R.string.live_broadcasting_of_courses) : "");
            currentLive.setVisibility(status.isLessonOnLive() ? View.VISIBLE : View.GONE);
            if (this.isAdded()) {
                // A count of 0 shows the not_got_any_course string; otherwise the number is
                // followed by the suffix, so 3 shows as "3个".
                numberCourseBought.setText(status.getUserCourseCount() == 0 ? homeActivity.getString(R.string.not_got_any_course) : status.getUserCourseCount() + "个");
            }

            // The add-course label is hidden while a lesson is live or the gift icon is shown;
            // otherwise it shows the no-course string or the count.
            if (status.isLessonOnLive() || this.hasGotGift) {
                this.view.findViewById(R.id.add_course).setVisibility(View.GONE);
            } else {
                TextView addCourse = this.view.findViewById(R.id.add_course);
                addCourse.setVisibility(View.VISIBLE);
                int count = status.getUserCourseCount();
                if (count == 0) {
                    addCourse.setText(R.string.no_course_fragment);
                } else if (this.isAdded()) {
                    addCourse.setText(count + "个");
                }
            }

        }
    }

    /**
     * Shows the exam-target popup 1.5 seconds later, but only when isLoggedIn is false. The
     * delayed runnable re-checks popupEnabled and the fragment state, because the user may have
     * changed the target or left the page during the delay.
     */
    @SuppressLint({"NewApi"})
    private void showExamTargetPopup(final boolean isProvince) {
        if (!this.isLoggedIn) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!YQMineFragment.this.popupEnabled) {
                        return;
                    }

                    if (YQMineFragment.this.homeActivity != null && !YQMineFragment.this.homeActivity.isFinishing() && YQMineFragment.this.isAdded()) {
                        // An existing popup is dismissed and dropped first, so at most one popup
                        // is held.
                        if (YQMineFragment.this.examTargetPopup != null) {
                            if (YQMineFragment.this.examTargetPopup.isShowing()) {
                                YQMineFragment.this.examTargetPopup.dismiss();
                            }

                            YQMineFragment.this.examTargetPopup = null;
                        }

                        View popup = View.inflate(YQMineFragment.this.homeActivity, R.layout.pop_change_exam_target, null);
                        YQMineFragment.this.examTargetPopup = new ExamTargetPopup(YQMineFragment.this.homeActivity, popup, isProvince);
                        // Anchored to the top of the scroll view. isProvince tells ExamTargetPopup
                        // whether the province or the city is missing.
                        YQMineFragment.this.examTargetPopup.showAtLocation(YQMineFragment.this.scrollView, Gravity.TOP, 0, 0);
                        YQMineFragment.this.examTargetPopup.setListener(new ExamTargetPopup.ExamTargetListener() {
                            @Override
                            public void onTargetChanged() {
                                YQMineFragment.this.popupEnabled = false;
                            }
                        });
                        YQMineFragment.this.examTargetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Every dismissal leads on to the VIP due reminder, so that dialog
                                // follows the popup.
                                YQMineFragment.this.showVipDueDialog();
                            }
                        });
                        YQMineFragment.this.examTargetPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Key code 4 is KeyEvent.KEYCODE_BACK. Back dismisses the popup
                                // and clears the field; returning true consumes the key, so the
                                // activity does not also handle it.
                                if (keyCode == 4) {
                                    if (YQMineFragment.this.examTargetPopup != null) {
                                        if (YQMineFragment.this.examTargetPopup.isShowing()) {
                                            YQMineFragment.this.examTargetPopup.dismiss();
                                        }

                                        YQMineFragment.this.examTargetPopup = null;
                                    }

                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                }
            }, 1500L);
        }
    }

    /**
     * When the exam-target red dot is visible, meaning the target is incomplete, this routes to
     * the choose-exam-target page. Otherwise it shows the non-cancelable change-target dialog
     * through the platform FragmentManager.
     */
    private void openChangeTargetDialog() {
        if (this.examTargetRedDot.getVisibility() == View.VISIBLE) {
            ARouter.getInstance().build("/login/choose_exam_target").withBoolean("KEY_CHOOSE_EXAM_TARGET", true).navigation();
        } else {
            android.app.FragmentManager fm = homeActivity.getFragmentManager();
            android.app.FragmentTransaction ft = fm.beginTransaction();
            YQChangeTargetDialog yqChangeTargetDialog = new YQChangeTargetDialog();
            yqChangeTargetDialog.setForwardTag("YQChangeTargetDialog_Mine");
            yqChangeTargetDialog.setCancelable(false);
            ft.add(yqChangeTargetDialog, "changeTargetDialog");
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * viewId 0, used by login/register and intent code 60, always opens the user-info page, and so
     * does any id when the meta config hides user info. Otherwise the avatar opens a full-screen
     * viewer of the photo URL with 0.9 dim, and the nickname row does nothing.
     */
    private void onPersonalInfoClick(int viewId) {
        if (viewId == 0) {
            ARouter.getInstance().build("/mine/user_info_test").navigation();
        } else if (!AppMetaConfig.getInstance().isShowUserInfo()) {
            ARouter.getInstance().build("/mine/user_info_test").navigation();
        } else if (viewId != R.id.ll_mine_nick_name) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(UserSession.getInstance().getPhotoUrl());
            YQImgViewPageDialog vpDialog = YQImgViewPageDialog.newInstance()
                    .setImageUrls(urls)
                    .setStartPosition(0)
                    .setDimAmount(0.9F);
            vpDialog.showDirect(homeActivity.getSupportFragmentManager());
        }
    }

    /**
     * Renders the assessment row for statuses 1 to 6 while the fragment is attached, then may
     * start a new assessment. Status 1 hides the row. Statuses 2 and 3 show placeholder tips
     * (never assessed, under evaluation). Status 4 shows the no-records layout with the create
     * time. Statuses 5 and 6 show the rate and speed, and 6 also colours the two trend markers.
     */
    private void updateAssessView() {
        if (this.isAdded()) {
            // A userAssessId different from the one saved by loadUserAssess is a new assessment,
            // so the red-dot flag is reset to false to show the dot again.
            if (!this.assessModel.getUserAssessId().equals(PreferenceStore.getInstance().getString2("ASSESS_CHANGE_ID", ""))) {
                PreferenceStore.getInstance().putBoolean("ASSESS_RED_DOT" + UserSession.getInstance().getId(), false);
            }

            String createTimeTip = "";
            String correctRateTip = "";
            String speedTip = "";
            switch(this.assessModel.getAssessStatus()) {
                case 1:
                    this.assessLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    this.assessLayout.setVisibility(View.VISIBLE);
                    this.assessResultLayout.setVisibility(View.VISIBLE);
                    this.assessEmptyLayout.setVisibility(View.GONE);
                    createTimeTip = this.getString(R.string.not_assess_history);
                    // The dot shows until the per-user ASSESS_RED_DOT flag is set true.
                    this.assessRedDot.setVisibility(PreferenceStore.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().getId(), false) ? View.GONE : View.VISIBLE);
                    correctRateTip = this.getString(R.string.assess_history_correct_rate_empty);
                    speedTip = this.getString(R.string.assess_history_speed_empty);
                    break;
                // Status 3 leaves the red dot as it was.
                case 3:
                    this.assessResultLayout.setVisibility(View.VISIBLE);
                    this.assessEmptyLayout.setVisibility(View.GONE);
                    this.assessLayout.setVisibility(View.VISIBLE);
                    createTimeTip = this.getString(R.string.assess_under_evaluation);
                    correctRateTip = this.getString(R.string.assess_history_correct_rate_empty);
                    speedTip = this.getString(R.string.assess_history_speed_empty);
                    break;
                case 4:
                    this.assessLayout.setVisibility(View.VISIBLE);
                    this.assessRedDot.setVisibility(PreferenceStore.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().getId(), false) ? View.GONE : View.VISIBLE);
                    this.assessEmptyLayout.setVisibility(View.VISIBLE);
                    this.assessResultLayout.setVisibility(View.GONE);
                    createTimeTip = this.getString(R.string.assess_create_time, this.assessModel.getAssessCreateTime());
                    break;
                case 5:
                    this.assessLayout.setVisibility(View.VISIBLE);
                    this.assessResultLayout.setVisibility(View.VISIBLE);
                    this.assessEmptyLayout.setVisibility(View.GONE);
                    createTimeTip = this.getString(R.string.assess_create_time, this.assessModel.getAssessCreateTime());
                    correctRateTip = this.getString(R.string.assess_correct_rate, "" + this.assessModel.getAssessCorrectRate());
                    speedTip = this.getString(R.string.assess_speed, "" + this.assessModel.getAssessSpeed());
                    this.assessRedDot.setVisibility(PreferenceStore.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().getId(), false) ? View.GONE : View.VISIBLE);
                    break;
                case 6:
                    this.assessLayout.setVisibility(View.VISIBLE);
                    this.assessResultLayout.setVisibility(View.VISIBLE);
                    this.assessEmptyLayout.setVisibility(View.GONE);
                    createTimeTip = this.getString(R.string.assess_create_time, this.assessModel.getAssessCreateTime());
                    correctRateTip = this.getString(R.string.assess_correct_rate, "" + this.assessModel.getAssessCorrectRate());
                    speedTip = this.getString(R.string.assess_speed, "" + this.assessModel.getAssessSpeed());
                    this.assessRedDot.setVisibility(PreferenceStore.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().getId(), false) ? View.GONE : View.VISIBLE);
                    this.assessCorrectRateStatus.setBackgroundResource(this.getAssessColorRes(0));
                    this.assessCorrectRateStatus.setVisibility(View.VISIBLE);
                    this.assessSpeedStatus.setBackgroundResource(this.getAssessColorRes(1));
                    this.assessSpeedStatus.setVisibility(View.VISIBLE);
            }

            // When isLoggedIn is true, the assessment dot stays hidden whatever the status branch
            // set.
            if (this.isLoggedIn) {
                this.assessRedDot.setVisibility(View.GONE);
            }

            this.assessCreateTimeView.setText(createTimeTip);
            TypedValue typedValue = new TypedValue();
            homeActivity.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);
            // Empty tips, as in statuses 1 and 4, skip the span so the text views keep their
            // previous text. The guard also keeps the end index from becoming -1.
            if (correctRateTip.length() > 0) {
                Spanned correctRateText = StringUtils.getInstance().getColorSpanned(homeActivity, correctRateTip, 0, correctRateTip.length() - 1, typedValue);
                this.assessCorrectRateView.setText(correctRateText);
            }

            if (speedTip.length() > 0) {
                Spanned spannedSpeedTip = StringUtils.getInstance().getColorSpanned(homeActivity, speedTip, 0, speedTip.length() - 1, typedValue);
                this.assessSpeedView.setText(spannedSpeedTip);
            }

            // Start a new assessment at most once a week, and only an hour after the last one
            boolean isWeekTime = TimeUtils.getInstance().isWithinSameWeek(PreferenceStore.getInstance().getLong2(UserSession.getInstance().getId() + "week", 0L), TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
            // A new assessment starts only outside the marked week, with some history, with a
            // network connection, and at least an hour after LAST_START_ASSESS_TIME, read as 0
            // when missing.
            if (!isWeekTime && this.assessModel.assessHistoryNotEmpty() && NetworkUtils.isConnected() && TimeUtils.getInstance().isAtLeastOneHourApart(PreferenceStore.getInstance().getLong2("LAST_START_ASSESS_TIME" + UserSession.getInstance().getId(), 0L), TimeUtils.getInstance().getServerTimeSeconds())) {
                // The marker is stored before startAssess, so later renders in the same week skip
                // the start even if the request fails.
                PreferenceStore.getInstance().putLong(UserSession.getInstance().getId() + "week", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
                this.startAssess();
            }
        }
    }

    /**
     * Needs a network connection. When isLoggedIn is false the dialog gets a forward tag;
     * otherwise its arguments bundle stays empty. Exceptions thrown while building or committing
     * the dialog are only printed.
     */
    private void showShareDialog() {
        if (!NetworkUtils.isConnected()) {
            homeActivity.showNoNetworkToast();
        } else {
            try {
                Bundle bundle = new Bundle();
                if (!this.isLoggedIn) {
                    bundle.putString("INTENT_FORWARD_TAG", "YQMineActivity");
                }

                Fragment shareDialog = YQShareDialog.newInstance().setActivity(homeActivity).initWeiboApi();
                shareDialog.setArguments(bundle);
                FragmentTransaction ft = homeActivity.getSupportFragmentManager().beginTransaction();
                ft.add(shareDialog, "shareDialog");
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * With books enabled, the ebook row is shown and clickable. Otherwise it is removed and
     * iv_blank turns INVISIBLE, which keeps its layout space, unlike GONE.
     */
    private void updateEbookView() {
        View ebookView = this.view.findViewById(R.id.layout_my_ebook);
        View ivBlank = this.view.findViewById(R.id.iv_blank);
        if (AppMetaConfig.getInstance().isBookShow()) {
            ebookView.setVisibility(View.VISIBLE);
            ebookView.setOnClickListener(this);
            ivBlank.setVisibility(View.GONE);
        } else {
            ebookView.setVisibility(View.GONE);
            ivBlank.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Step to delay: 1→0 s, 2→60 s, 3→180 s, 4→300 s, 5→600 s, 6→3600 s. Clearing first keeps
     * repeated onResume calls from mixing in stale entries.
     */
    private void initAssessDelays() {
        this.assessDelays.clear();
        this.assessDelays.put(1, 0L);
        this.assessDelays.put(2, 60000L);
        this.assessDelays.put(3, 180000L);
        this.assessDelays.put(4, 300000L);
        this.assessDelays.put(5, 600000L);
        this.assessDelays.put(6, 3600000L);
    }

    /**
     * Posts the next poll only while the step is below 6 and startAssess has created the handler.
     * The delay is read from assessDelays for the current step.
     */
    private void scheduleAssessPoll() {
        if (this.assessPollStep[0] < 6 && this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (YQMineFragment.this.assessPollStep[0] <= 10) {
                        YQMineFragment.this.checkAssessStatus();
                        // The step moves on as soon as the request is sent, before its callback.
                        // Trace: step 1 runs at 0 s and becomes 2; a failed result waits 60 s
                        // (step 2→3), then 180 s, 300 s and 600 s. After the fifth poll the step
                        // is 6 and nothing more is posted.
                        YQMineFragment.this.assessPollStep[0]++;
                    }

                }
            }, this.assessDelays.get(this.assessPollStep[0]));
        }
    }

    /**
     * Shows at most the first five characters of the username, so "abcdefgh" becomes "abcde". It
     * runs when the user-info page returns.
     */
    private void updateShortNickName() {
        String username = UserSession.getInstance().getUsername();
        if (username.length() > 5) {
            username = username.substring(0, 5);
        }

        ((TextView)this.view.findViewById(R.id.mine_nick_name)).setText(username);
    }

    /**
     * YQAdsDeepLinkActivity handles the link when it recognises it. Any other link opens the
     * shared web view with the title, sharing enabled, and the ad id.
     */
    private void openAdLink(String deepLink, String title, String forwardTag, YQAd ad) {
        YQAdsDeepLinkActivity yqAdsDeepLinkActivity = new YQAdsDeepLinkActivity(homeActivity, forwardTag, ad);
        if (!yqAdsDeepLinkActivity.matchDeepLink(deepLink)) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", forwardTag)
                    .withString("URL", deepLink).withString("INTENT_WEBVIEW_TITLE", title)
                    .withBoolean("INTENT_SHARE", true).withInt("INTENT_AD_ID", ad.getId()).navigation();
        }

    }

    /**
     * Starts the one-key login dialog only when the host and pageHelper exist. A failure with
     * request code 0 sets AppConfig's searching flag, which checkOneKeyLogin checks before trying
     * again.
     */
    private void oneKeyLogin() {
        if (homeActivity != null && this.pageHelper != null) {
            OneKeyLoginManager.getInstance().oneKeyLoginWithDialog(homeActivity, this.pageHelper.getParams(), "SY_ONE_KEY_TYPE_MINE", 1, 999, 0, new OneKeyLoginManager.OneKeyListener() {
                @Override
                public void onSuccess2(int requestCode) {
                }

                @Override
                public void onFailure2(int requestCode) {
                    if (requestCode == 0) {
                        AppConfig.getInstance().setSearching(true);
                    }

                }
            }, () -> {
            }, (any) -> {
            });
        }
    }

    /**
     * With no history, the first-assessment page opens with request code 84 and needs a
     * connection. With history, the detail page opens for the current userAssessId.
     */
    private void openAssess() {
        if (this.assessModel.isNotHistory()) {
            if (!NetworkUtils.isConnected()) {
                homeActivity.showNoNetworkToast();
            } else {
                ARouter.getInstance().build("/assess/first").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_FIRST_ASSESS_FROM_MINE").navigation(homeActivity, 84);
            }
        } else {
            ARouter.getInstance().build("/assess/detail").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_DETAIL_ASSESS").withString("USER_ASSESS_ID", this.assessModel.getUserAssessId()).navigation();
        }

    }

    /**
     * Request code 94 is shared with openMakeDiamond; onActivityResult maps its result codes 60
     * and 61 to follow-up actions.
     */
    private void openDiamondConsumption() {
        ARouter.getInstance().build("/diamond/consumption_diamond")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation(homeActivity, 94);
    }

    /**
     * The AppConfig A/B flag chooses between the plan-b and standard error-knowledge pages.
     */
    private void openErrorKnowledgeSet() {
        if (AppConfig.getInstance().isErrorLibraryAb()) {
            ARouter.getInstance().build("/mine/error_knowledge_set_plan_b")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
        } else {
            ARouter.getInstance().build("/mine/error_knowledge_set")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
        }

    }

    private void openFavorite() {
        ARouter.getInstance().build("/mine/favorite")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
    }

    private void openHelpCenter() {
        ARouter.getInstance().build("/mine/help_center")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
    }

    /**
     * enterBySignIn is true only from the sign-in row, letting the diamond page know how it was
     * entered.
     */
    private void openMakeDiamond(boolean enterBySignIn) {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").withBoolean("INTENT_SIGN_IN_ENTER", enterBySignIn)
                .navigation(homeActivity, 94);
    }

    /**
     * Opened with request code 0, which onActivityResult answers by refreshing the message count
     * and crystals.
     */
    private void openNotice() {
        ARouter.getInstance().build("/homeactivity/notice")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                .navigation(this.getActivity(), 0);
    }

    private void openMyAddress() {
        ARouter.getInstance().build("/myaddress/my_address")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
    }

    private void openMyCourse() {
        ActiveLogHelper.logWithParams(8226, this.getPageParams());
        ARouter.getInstance().build("/my_course/container")
                .withString("INTENT_FORWARD_TAG", "YQCourseFragment").navigation();
    }

    private void openMyExpress() {
        ARouter.getInstance().build("/order/my_express")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
    }

    private void openMyPlan() {
        ARouter.getInstance().build("/mine/my_plan").navigation();
    }

    private void openMyVoucher() {
        ARouter.getInstance().build("/voucher/my_voucher")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
    }

    private void openNoteBook() {
        ARouter.getInstance().build("/mine/note_book").navigation();
    }

    /**
     * Joins exam and test type with nulls treated as empty, so exam "A" with a null test type
     * sends "A". Request code 99 makes onActivityResult rebuild the VIP card.
     */
    private void openVipDetail(int from) {
        String examTestType = ((UserSession.getInstance().getExam() == null) ?
                "" : UserSession.getInstance().getExam()) + ((UserSession.getInstance().getTestType() == null) ?
                "" : UserSession.getInstance().getTestType());
        ARouter.getInstance().build("/privilege/vip_detail")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                .withInt("INTENT_VIP_FROM_ORDER", from)
                .withString("INTENT_EXAM_TEST_TYPE", examTestType)
                .navigation(this.getActivity(), 99);
    }

    private void openRedeemCode() {
        ARouter.getInstance().build("/mine/redeem_code").navigation();
    }

    private void openSetting() {
        ARouter.getInstance().build("/setting/setting")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
    }

    private void openSurvey() {
        // The first added separator is '&', so these parameters join any query the survey base URL
        // already carries. api_version is fixed at 34.
        String url = UrlConfig.getSurveyUrl() + "&exam=" + UserSession.getInstance().getExam() + "&test_type=" + UserSession.getInstance().getTestType() + "&api_version=" + "34" + "&app_version=" + ScreenUtils2.getAppVersion();
        ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "用户调研").withString("URL", url).navigation();
    }

    /**
     * Looks up the views, wires listeners, refreshes every section, then loads ads. It runs from
     * onCreateView and again when the bus sends MINE_REFRESH_DATA, so each step here must tolerate
     * running twice.
     */
    private void initView() {
        this.view.findViewById(R.id.setting).setOnClickListener(this);
        this.messageCountView = this.view.findViewById(R.id.message_count);
        this.avatarView = this.view.findViewById(com.alsavik.questionbank.R.id.my_photo);
        this.giftIcon = this.view.findViewById(R.id.image_gift_mycourse);
        this.diamondCountView = this.view.findViewById(R.id.diamond_count);
        this.diamondLayout = this.view.findViewById(R.id.layout_diamond_count);
        this.recallLayout = this.view.findViewById(R.id.ll_recall);
        this.recallTextView = this.view.findViewById(R.id.mine_recall);
        this.scrollView = this.view.findViewById(com.alsavik.questionbank.R.id.scroll_view);
        this.banner = this.view.findViewById(R.id.banner);
        this.bannerParent = this.view.findViewById(R.id.banner_parent);
        this.examTargetRedDot = this.view.findViewById(R.id.view_exam_target_red_dot);
        this.makeDiamonds = this.view.findViewById(R.id.mine_make_diamonds_red_dot);

        this.view.findViewById(R.id.my_course).setOnClickListener(this);
        this.view.findViewById(R.id.setting).setOnClickListener(this);
        this.view.findViewById(R.id.layout_my_record).setOnClickListener(this);
        this.view.findViewById(R.id.layout_my_express).setOnClickListener(this);
        this.view.findViewById(R.id.my_information).setOnClickListener(this);
        this.view.findViewById(R.id.change_target).setOnClickListener(this);
        this.view.findViewById(R.id.make_diamond).setOnClickListener(this);
        this.view.findViewById(R.id.layout_help_center).setOnClickListener(this);
        this.view.findViewById(R.id.layout_my_plan).setOnClickListener(this);
        this.view.findViewById(R.id.app_recommend).setOnClickListener(this);
        this.view.findViewById(R.id.my_address).setOnClickListener(this);
        this.view.findViewById(R.id.my_voucher).setOnClickListener(this);
        this.view.findViewById(R.id.redeem_code).setOnClickListener(this);
        this.view.findViewById(R.id.message).setOnClickListener(this);
        this.view.findViewById(com.alsavik.questionbank.R.id.my_photo).setOnClickListener(this);
        this.view.findViewById(R.id.ll_mine_nick_name).setOnClickListener(this);
        this.view.findViewById(R.id.layout_error_set).setOnClickListener(this);
        this.view.findViewById(R.id.layout_notebook).setOnClickListener(this);
        this.view.findViewById(R.id.layout_offline_download).setOnClickListener(this);
        this.view.findViewById(R.id.layout_diamond_count).setOnClickListener(this);
        this.view.findViewById(R.id.layout_recall).setOnClickListener(this);
        this.view.findViewById(R.id.my_survey).setOnClickListener(this);
        this.view.findViewById(R.id.layout_favorite).setOnClickListener(this);
        this.view.findViewById(R.id.rl_go_vip).setOnClickListener(this);
        this.view.findViewById(R.id.rl_sign_in).setOnClickListener(this);
        this.view.findViewById(R.id.iv_vip_logo).setOnClickListener(this);
        this.updateEbookView();
        this.surveyLayout = this.view.findViewById(R.id.ll_my_survey);
        this.recallRedDot = this.view.findViewById(R.id.recall_red_dot);
        this.assessLayout = this.view.findViewById(R.id.rl_mine_assess);
        this.assessLayout.setOnClickListener(this);
        this.assessCreateTimeView = this.view.findViewById(R.id.tv_assess_create_time);
        this.assessRedDot = this.view.findViewById(R.id.v_assess_red_dot);
        this.assessCorrectRateView = this.view.findViewById(R.id.tv_assess_correct_rate);
        this.assessSpeedView = this.view.findViewById(R.id.tv_assess_speed);
        this.assessEmptyLayout = this.view.findViewById(R.id.ll_assess_answer_records_not_found);
        this.assessResultLayout = this.view.findViewById(R.id.ll_assess_label_result);
        this.assessCorrectRateStatus = this.view.findViewById(R.id.v_assess_correct_rate_status);
        this.assessSpeedStatus = this.view.findViewById(R.id.v_assess_speed_status);
        this.view.findViewById(R.id.vip_red_dot);
        this.identityIcon = this.view.findViewById(R.id.iv_user_identity);
        // Mode 0 is Context.MODE_PRIVATE. This file holds the recall read flag.
        this.sp = this.getActivity().getSharedPreferences("recall_red_read", 0);
        if (AppMetaConfig.getInstance().isShowUserInfo()) {
            this.view.findViewById(R.id.ll_my_information).setVisibility(View.VISIBLE);
        }

        // isLoggedIn must be set before the updates and the ad load that follow, since all of
        // them branch on it.
        this.isLoggedIn = UserSession.getInstance().hasNoPhone();
        // Runs before the avatar and user info so the tab red dot reflects unread messages.
        this.updateMessageCount();
        this.updateAvatar();
        this.refreshUserInfo();
        this.updateCrystalCount();
        this.updateFillRewardView();
        this.updateLoginOrRegView();
        this.updateRecallBanner();
        this.loadSurveyQuery();
        this.showVipDialog();
        if (homeActivity != null) {
            // When the activity was opened with INTENT_FROM_MINE, its CODE extra (60 or 61)
            // triggers the matching action once the views exist.
            boolean fromMine = homeActivity.getIntent().getBooleanExtra("INTENT_FROM_MINE", false);
            int code = homeActivity.getIntent().getIntExtra("CODE", 0);
            if (fromMine) {
                this.handleIntentCode(code);
            }
        }

        // Runs last, after isLoggedIn is set, because loadMetaAds returns early when it is true.
        this.loadMetaAds();
    }

    /**
     * Request code 15 is handled in onActivityResult by refreshing the nickname, fill reward,
     * messages and crystals.
     */
    private void openUserInfo() {
        ARouter.getInstance().build("/mine/user_info").navigation(homeActivity, 15);
    }

    /**
     * The same 3001 value goes both to the session limit and to the page's FROM_TYPE extra.
     */
    private void openVideoWatchLog() {
        AppConfig.getInstance().setSessionLimit(3001);
        ARouter.getInstance().build("/mine/video_watch_log").withString("INTENT_FORWARD_TAG", "YQMineActivity").withInt("FROM_TYPE", 3001).navigation();
    }

    private void trackSignIn() {
        ActiveLogHelper.logWithParams(8206, this.getPageParams());
    }

    private void trackDiamond() {
        ActiveLogHelper.logWithParams(8207, this.getPageParams());
    }

    // Reports each ad once while the page is visible
    private void reportAdExposure(YQAd ad) {
        if (!this.isVisibleToUser) {
            return;
        }

        // A repeat of an id reported earlier in this visible period is skipped; only the first
        // selection of each ad is sent.
        if (this.adIds != null && this.adIds.contains(ad.getId())) {
            return;
        }

        if (this.adIds == null) {
            return;
        }

        this.adIds.add(ad.getId());
        Injection.provideMessageRepository().adExposure(ad);
    }

    /**
     * Marks the ad as viewed only while the page is visible, before the WeChat or QQ dialogs open.
     */
    private void handleAdSideEffect(YQAd ad) {
        if (this.isVisibleToUser) {
            this.markAdViewed(ad);
        }

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public YQMineFragment() {
    }

    public static YQMineFragment newInstance() {
        return new YQMineFragment();
    }

    /**
     * Same check as isViewVisibleInActivity but without an offset or tag. The result comes from
     * getLocalVisibleRect alone and is boxed as a Boolean.
     */
    public static Boolean isViewInWindow(Context context, View targetView) {
        int screenWidth = getScreenSize(context).x;
        int screenHeight = getScreenSize(context).y;
        Rect windowRect = new Rect(0, 0, screenWidth, screenHeight);
        int[] position = new int[2];
        targetView.getLocationInWindow(position);
        if (targetView.getLocalVisibleRect(windowRect)) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * Sends the page-8200 view log with the previous-pages JSON, then event 8205 with the A/B
     * mode. JSONObject.put can throw, so everything sits in a try block that prints failures.
     */
    private void trackPageView() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("page_id", String.valueOf(8200));
            JSONObject jsonObject = PageTrackManager.getInstance().buildPrePagesParams();
            jsonObject.put("page_id", 8200);
            ActiveLogHelper.sendActiveLog(8200, jsonObject);
            params.put("ab_mode", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0)));
            ActiveLogHelper.logWithParams(8205, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pulls pending counts and course status. taskCount and signedIn are set before the message
     * refresh, because updateMessageCount ends in updateRedDotVisibility, which reads both.
     * Failures leave every view as it was.
     */
    private void checkPending() {
        Injection.provideUserRepository().checkMyPending(new YQICourseCallback<YQCheckMyPending>() {
            @Override
            public void onSuccess(YQCheckMyPending result) {
                if (result != null) {
                    YQMineFragment.this.taskCount = result.getTaskCount();
                    YQMineFragment.this.signedIn = result.isSignIn();
                    int messageCount = result.getMessageCount();
                    // New server messages trigger a fetch that refreshes the badge when it
                    // succeeds; otherwise the local count is redrawn right away.
                    if (messageCount > 0) {
                        YQMineFragment.this.checkMessages(false);
                    } else {
                        YQMineFragment.this.updateMessageCount();
                    }

                    if (result.getShowStatus() != null) {
                        YQMineFragment.this.updateCourseStatus(result.getShowStatus());
                    }

                    // The make-diamonds dot needs isLoggedIn to be false and at least one pending
                    // task.
                    YQMineFragment.this.makeDiamonds.setVisibility(!YQMineFragment.this.isLoggedIn && YQMineFragment.this.taskCount > 0 ? View.VISIBLE : View.GONE);
                    YQMineFragment.this.updateSignInIcon();

                }
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * fromClick distinguishes a tap on the message row, which opens the notice page after the
     * fetch and reports errors, from a background refresh, which only redraws the badge and
     * ignores failures.
     */
    private void checkMessages(final boolean fromClick) {
        if (fromClick) {
            this.hideProgressBar();
        }

        Injection.provideMessageRepository().userMessage(new YQResponseCallback() {
            @Override
            public void onSuccess() {
                if (fromClick) {
                    YQMineFragment.this.dismissLoading();
                    YQMineFragment.this.openNotice();
                } else {
                    YQMineFragment.this.updateMessageCount();
                }

            }

            @Override
            public void onFailure(ApiException e) {
                if (fromClick) {
                    YQMineFragment.this.handleRequestError(e);
                }

            }
        });
    }

    /**
     * Resolves the theme colour for a trend line's status: 1 rise, 2 decline, 3 unchanged. Any
     * other status leaves resourceId at 0, and setBackgroundResource(0) removes the marker's
     * background.
     */
    private int getAssessColorRes(int line) {
        TypedValue typedValue = new TypedValue();
        switch(this.assessModel.getAssessStatus(line)) {
            case 1:
                homeActivity.getTheme().resolveAttribute(R.attr.fra_mine_assess_rise, typedValue, true);
                break;
            case 2:
                homeActivity.getTheme().resolveAttribute(R.attr.fra_mine_assess_decline, typedValue, true);
                break;
            case 3:
                homeActivity.getTheme().resolveAttribute(R.attr.fra_mine_assess_unchanged, typedValue, true);
        }

        return typedValue.resourceId;
    }

    /**
     * Offline variant of the target label: the same prefixes, but no completeness suffix and no
     * change to the exam-target red dot.
     */
    private void updateTargetTextBasic() {
        String exam = UserSession.getInstance().getExam() == null ? "" : UserSession.getInstance().getExam();
        String testType = UserSession.getInstance().getTestType() == null ? "" : UserSession.getInstance().getTestType();
        String prefix = "";
        if (exam.equals(this.getString(R.string.teacher_certification))) {
            prefix = this.getString(R.string.teacher_certification_reduce);
        } else if (exam.equals(this.getString(R.string.teacher_recruitment))) {
            prefix = this.getString(R.string.teacher_recruitment_reduce);
        }

        String targetText = prefix + testType;
        targetText = targetText.length() != 0 ? targetText : "";
        ((TextView)this.view.findViewById(R.id.target_text)).setText(targetText);
    }

    /**
     * Shows a toast and stops without a network connection. No ads are requested while isLoggedIn
     * is true. A result with at least one ad shows the banner parent and stores the model and
     * count before setupAdBanner; empty or failed results leave the banner area as it was.
     */
    private void loadMetaAds() {
        if (!NetworkUtils.isConnected()) {
            homeActivity.showNoNetworkToast();
        } else {
            if (this.isLoggedIn) {
                return;
            }

            Injection.provideMessageRepository().metaAds("product_group_operate", new YQICourseCallback<YQMetaAdsModel>() {
                @Override
                public void onSuccess(YQMetaAdsModel result) {
                    if (result != null) {
                        List<YQAd> ads = result.getAds();
                        if (!ads.isEmpty()) {
                            YQMineFragment.this.bannerParent.setVisibility(View.VISIBLE);
                            YQMineFragment.this.adsModel = result;
                            YQMineFragment.this.adsCount = result.getAds().size();
                            YQMineFragment.this.setupAdBanner();
                        }

                    }
                }

                @Override
                public void onFailure(ApiException e) {
                }
            });
        }
    }

    /**
     * Safe to call before initView; it does nothing until diamond_count has been looked up.
     */
    private void updateCrystalCount() {
        if (this.diamondCountView != null) {
            this.diamondCountView.setText(String.valueOf(UserSession.getInstance().getCrystals()));
        }
    }

    /**
     * Mirrors the rules in updateTargetTextFull: certification needs a province, recruitment needs
     * both province and city. It returns false whenever the host is finishing or the fragment is
     * detached.
     */
    private boolean isTargetIncomplete() {
        if (homeActivity != null && !homeActivity.isFinishing() && this.isAdded()) {
            String exam = UserSession.getInstance().getExam() == null ? "" : UserSession.getInstance().getExam();
            String province = UserSession.getInstance().getProvince();
            String city = UserSession.getInstance().getCity();
            if (exam.equals(this.getString(R.string.teacher_certification)) && TextUtils.isEmpty(province)) {
                return true;
            }

            if (exam.equals(this.getString(R.string.teacher_recruitment)) && (TextUtils.isEmpty(province) || TextUtils.isEmpty(city))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the unread count from the local message cache and redraws the badge. Counts above 99
     * show "···" (for example 120), lower positive counts show the number (7 shows "7"), and zero
     * hides the badge. It always finishes by recomputing the tab red dot.
     */
    private void updateMessageCount() {
        if (this.unreadCounter != null && this.messageCountView != null) {
            this.unreadMessageCount = this.unreadCounter.countUnreadUserMessages();
            if (this.unreadMessageCount > 0) {
                this.messageCountView.setVisibility(View.VISIBLE);
                if (this.unreadMessageCount > 99) {
                    this.messageCountView.setText("···");
                } else {
                    this.messageCountView.setText(String.valueOf(this.unreadMessageCount));
                }
            } else {
                this.messageCountView.setVisibility(View.GONE);
            }

            this.updateRedDotVisibility();
        }
    }

    public PopupWindow getExamTargetPopup() {
        return this.examTargetPopup;
    }

    /**
     * Applies a recall message pushed from outside. Unlike updateRecallBanner, it also hides the
     * dot when hasRead is false, using the value cached at the last updateRecallBanner call.
     */
    public void onRecallMessage(YQRecallMessageModel.RecallMessageBean m) {
        this.recallLayout.setVisibility(View.VISIBLE);
        if (this.hasRead) {
            this.recallRedDot.setVisibility(View.VISIBLE);
        } else {
            this.recallRedDot.setVisibility(View.GONE);
        }

        this.recallTitle = m.getTitle();
        if (m.getOther_info() != null) {
            this.recallUrl = m.getOther_info().getUrl();
        }

        this.recallTextView.setText(this.recallTitle);
    }

    /**
     * Chooses between the exam-target popup and the VIP due reminder. When the per-user click
     * count is above 3, only the reminder is shown. The popup is considered on the first check,
     * with no stored date, or when the stored date is today; in both cases the current date is
     * stored again. A missing province gives the province popup, and a missing city for any exam
     * except certification gives the city popup.
     */
    public void checkExamTargetPopup() {
        boolean shown = false;

        try {
            if (PreferenceStore.getInstance().getInt2("KEY_CLICK_EXAM_TARGET" + UserSession.getInstance().getId(), 0) > 3) {
                this.showVipDueDialog();
                return;
            }

            String currentTime = TimeUtils.getInstance().getCurrentDate(3);
            String showTime = PreferenceStore.getInstance().getString2("KEY_EXAM_TARGET_POP" + UserSession.getInstance().getId(), "");
            if (TextUtils.isEmpty(showTime)) {
                PreferenceStore.getInstance().putString("KEY_EXAM_TARGET_POP" + UserSession.getInstance().getId(), currentTime);
                String exam = UserSession.getInstance().getExam() == null ? "" : UserSession.getInstance().getExam();
                if (TextUtils.isEmpty(UserSession.getInstance().getProvince())) {
                    this.showExamTargetPopup(true);
                    shown = true;
                } else if (!exam.equals(homeActivity.getResources().getString(R.string.teacher_certification)) && TextUtils.isEmpty(UserSession.getInstance().getCity())) {
                    this.showExamTargetPopup(false);
                    shown = true;
                }
            } else if (TimeUtils.getInstance().isToday(showTime)) {
                PreferenceStore.getInstance().putString("KEY_EXAM_TARGET_POP" + UserSession.getInstance().getId(), currentTime);
                String exam = UserSession.getInstance().getExam() == null ? "" : UserSession.getInstance().getExam();
                if (TextUtils.isEmpty(UserSession.getInstance().getProvince())) {
                    this.showExamTargetPopup(true);
                    shown = true;
                } else if (!exam.equals(homeActivity.getResources().getString(R.string.teacher_certification)) && TextUtils.isEmpty(UserSession.getInstance().getCity())) {
                    this.showExamTargetPopup(false);
                    shown = true;
                }
            }

            // When no popup was scheduled, the reminder is shown directly; otherwise the popup's
            // dismiss listener shows it.
            if (!shown) {
                this.showVipDueDialog();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Code 60 opens personal info and 61 opens the exam-target change; the same pair is used for
     * result codes from request 94.
     */
    public void handleIntentCode(int code) {
        if (code == 60) {
            this.onPersonalInfoClick(0);
        } else if (code == 61) {
            this.openChangeTargetDialog();
        }

    }

    /**
     * Offers one-key login only while the session has no phone and no earlier attempt has set the
     * searching flag; any exception is printed.
     */
    public void checkOneKeyLogin() {
        try {
            if (UserSession.getInstance().hasNoPhone() && !AppConfig.getInstance().isSearching()) {
                this.oneKeyLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only switches to the checked-in image; nothing here switches it back.
     */
    public void updateSignInIcon() {
        if (this.signedIn) {
            ((ImageView)this.view.findViewById(R.id.rl_sign_in)).setImageResource(R.drawable.ic_my_data_checked_in);
        }

    }

    /**
     * Shows the VIP due reminder when isLoggedIn is false, a VIP status model exists with a
     * non-zero status, and isShowDueDialog returns something other than -1. That value is passed
     * to the dialog as FROM_TYPE.
     */
    public void showVipDueDialog() {
        if (homeActivity != null && !this.isLoggedIn) {
            YQVIPStatusModel vipStatusModel = YQUserPrivilege.getInstance().getModel();
            if (vipStatusModel != null && vipStatusModel.getVipStatus() != 0) {
                int vipDialogType = vipStatusModel.isShowDueDialog();
                if (vipDialogType != -1) {
                    YQVipDueRemindDialog vipDueRemindDialog = new YQVipDueRemindDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_VIP_BEAN", vipStatusModel.getCurrentExamTestTypeVipBean());
                    bundle.putInt("FROM_TYPE", vipDialogType);
                    vipDueRemindDialog.setArguments(bundle);
                    FragmentTransaction ft = homeActivity.getSupportFragmentManager().beginTransaction();
                    ft.add(vipDueRemindDialog, "YQVipDueRemindDialog");
                    ft.commitAllowingStateLoss();
                    // The confirm callback opens VIP detail with source 19.
                    // commitAllowingStateLoss only schedules the transaction, so the listener is
                    // set before the dialog runs.
                    vipDueRemindDialog.setOnConfirmListener(new YQVipDueRemindDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            YQMineFragment.this.openVipDetail(19);
                        }
                    });
                }
            }

        }
    }

    /**
     * Empties the exposure list so each ad can be reported again in the next visible period.
     */
    public void clearExposedAds() {
        this.adIds.clear();
    }

    public void trackEvent7201() {
        ActiveLogHelper.logWithParams(7201, this.getPageParams());
    }

    /**
     * Sends event 8202 with the page params plus the device id and channel.
     */
    public void trackEvent8202() {
        Map<String, String> params = this.getPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannel());
        ActiveLogHelper.logWithParams(8202, params);
    }

    /**
     * Subscribes to String events on the RxBus. A purchase refreshes the VIP card, and a
     * data-refresh recomputes isLoggedIn and re-runs initView. The subscription is registered with
     * DisposableManager.
     */
    @Override
    public void onViewReady() {
        super.onViewReady();
        this.busSubscription = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String next) throws Exception {
                        if (next.equals("BUY_SUCCESS_REFRESH")) {
                            YQMineFragment.this.showVipDialog();
                        } else if (next.equals("MINE_REFRESH_DATA")) {
                            YQMineFragment.this.isLoggedIn = UserSession.getInstance().hasNoPhone();
                            YQMineFragment.this.initView();
                        }

                    }
                });
        DisposableManager.addDisposable(this.busSubscription);
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        // Hands the bus subscription to DisposableManager.addDisposableSafely when the page is
        // being torn down.
        DisposableManager.addDisposableSafely(this.busSubscription);
    }

    /**
     * Request code 23; no case for it appears in this fragment's onActivityResult.
     */
    public void openVideoManagement() {
        ARouter.getInstance().build("/setting/video_management")
                .withString("INTENT_FORWARD_TAG", "YQSettingActivity").navigation(homeActivity, 23);
    }

    @Override
    public void notifyEvent(String event, Object object) {
        // Only the im_notice_text event matters. The callback may arrive off the main thread, so
        // the badge update is posted to the UI thread.
        if (!TextUtils.isEmpty(event) && "im_notice_text".equals(event)) {
            try {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YQMineFragment.this.updateMessageCount();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Refreshes the parts that may have changed on the page that just returned. Request 0 is the
     * notice page, 4 the avatar with RESULT_OK (-1), 15 user info, 94 the diamond pages, and 99
     * VIP detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 0:
                this.updateMessageCount();
                this.loadCrystalTask();
                break;
            case 4:
                if (resultCode == -1) {
                    int resourceId = this.isDarkMode ?
                            R.drawable.head_big_night : R.drawable.head_big;
                    // After an avatar change, the photo reloads with a 3 dp border in white, or in
                    // grey in dark mode, rather than the circle crop refreshUserInfo uses.
                    RequestOptions requestOptions = (new RequestOptions())
                            .placeholder(resourceId)
                            .error(resourceId)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new BorderTransform(AppConfig.getInstance().dpToPxApply(3.0F), this.getResources().getColor(this.isDarkMode ? R.color.color_a0a0a0 : R.color.color_ffffff)));
                    if (TextUtils.isEmpty(UserSession.getInstance().getPhotoUrl())) {
                        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(AppConfig.getInstance().getAppContext(),
                                resourceId, requestOptions, this.avatarView);
                    } else {
                        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(AppConfig.getInstance().getAppContext(),
                                UserSession.getInstance().getPhotoUrl(), requestOptions, this.avatarView);
                    }
                }
                break;
            case 15:
                this.updateShortNickName();
                this.updateFillRewardView();
                this.updateMessageCount();
                this.loadCrystalTask();
                break;
            case 94:
                // Result codes 60 and 61 from the diamond pages map to the same actions as
                // handleIntentCode.
                if (resultCode == 60) {
                    this.onPersonalInfoClick(0);
                } else if (resultCode == 61) {
                    this.openChangeTargetDialog();
                }
                break;
            case 99:
                this.showVipDialog();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity.
        homeActivity = (YQHomeActivity)context;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // When isLoggedIn is true, every view outside the exempt list is sent to the login
        // intercept with code 997. The exempt views are change target, share, settings, help,
        // plan, make diamond, go-VIP, sign-in, error set, ebook, course and record. The VIP logo
        // is not exempt.
        if (viewId != R.id.change_target && viewId != R.id.app_recommend && viewId != R.id.setting && viewId != R.id.layout_help_center && viewId != R.id.layout_my_plan && viewId != R.id.make_diamond && viewId != R.id.rl_go_vip && viewId != R.id.rl_sign_in && viewId != R.id.layout_error_set && viewId != R.id.layout_my_ebook && viewId != R.id.my_course && viewId != R.id.layout_my_record && this.isLoggedIn) {
            AppConfig.getInstance().setPageSize(22);
            // Taps on the nickname, login entry, avatar or nickname row use the intercept that
            // carries the agreement flag INTENT_CLICK_LOGIN.
            if (viewId == R.id.mine_nick_name || viewId == R.id.mine_login_or_reg || viewId == com.alsavik.questionbank.R.id.my_photo || viewId == R.id.ll_mine_nick_name) {
                this.navigateToInterceptWithAgreement(997, "INTENT_CLICK_LOGIN", true);
            } else {
                this.navigateToIntercept(this.getActivity(), 997);
            }

        } else {
            if (view.getId() == R.id.setting) {
                this.openSetting();
            } else if (view.getId() == R.id.my_course) {
                this.openMyCourse();
            } else if (view.getId() != R.id.rl_go_vip && view.getId() != R.id.iv_vip_logo) {
                if (view.getId() == R.id.layout_my_record) {
                    this.openVideoWatchLog();
                } else if (view.getId() == R.id.layout_my_express) {
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    }

                    this.openMyExpress();
                } else if (view.getId() == R.id.my_information) {
                    (new PrivacyDialogHelper(homeActivity, "YQMineFragment", this.getString(R.string.people_perm_text), new PrivacyDialogHelper.PrivacyDialogCallback() {
                        @Override
                        public void onClickAgree() {
                            // The user-info page opens only after the privacy prompt is accepted;
                            // declining does nothing.
                            YQMineFragment.this.openUserInfo();
                        }

                        @Override
                        public void onClickDisagree() {
                        }
                    })).showPrivacyDialog();
                } else if (view.getId() == R.id.change_target) {
                    this.openChangeTargetDialog();
                    Map<String, String> params = this.getPageParams();
                    params.put("source", String.valueOf(0));
                    // Event 8221 is sent with source 0 after the change-target action starts.
                    ActiveLogHelper.logWithParams(8221, params);
                } else if (view.getId() == R.id.layout_my_plan) {
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    }

                    this.openMyPlan();
                } else if (view.getId() == R.id.make_diamond) {
                    AppConfig.getInstance().setPageSize(22);
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    } else {
                        this.trackDiamond();
                        this.openMakeDiamond(false);
                    }
                } else if (view.getId() == R.id.layout_help_center) {
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    }

                    this.openHelpCenter();
                    ActiveLogHelper.logWithParams(8215, this.getPageParams());
                } else if (view.getId() == R.id.app_recommend) {
                    this.showShareDialog();
                    ActiveLogHelper.logWithParams(8223, this.getPageParams());
                } else if (view.getId() == R.id.my_address) {
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    }

                    this.openMyAddress();
                } else if (view.getId() == R.id.my_voucher) {
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    }

                    this.openMyVoucher();
                } else if (view.getId() == R.id.redeem_code) {
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    }

                    this.openRedeemCode();
                } else if (view.getId() == R.id.message) {
                    if (!NetworkUtils.isConnected()) {
                        homeActivity.showNoNetworkToast();
                        return;
                    }

                    // The notice page opens only after the message fetch succeeds.
                    this.checkMessages(true);
                } else if (view.getId() != com.alsavik.questionbank.R.id.my_photo && view.getId() != R.id.ll_mine_nick_name) {
                    if (view.getId() == R.id.mine_login_or_reg) {
                        this.onPersonalInfoClick(0);
                    } else if (view.getId() == R.id.layout_diamond_count) {
                        if (!NetworkUtils.isConnected()) {
                            homeActivity.showNoNetworkToast();
                            return;
                        }

                        this.openDiamondConsumption();
                    } else if (view.getId() == R.id.layout_offline_download) {
                        this.openVideoManagement();
                    } else if (view.getId() == R.id.layout_error_set) {
                        this.openErrorKnowledgeSet();
                    } else if (view.getId() == R.id.layout_notebook) {
                        this.openNoteBook();
                    } else if (view.getId() == R.id.layout_recall) {
                        // Without a recall URL the tap is ignored and the dot stays. Otherwise the
                        // dot is hidden and the read flag cleared in memory and in preferences
                        // before the web view opens.
                        if (!TextUtils.isEmpty(this.recallUrl)) {
                            this.recallRedDot.setVisibility(View.GONE);
                            this.hasRead = false;
                            SharedPreferences.Editor editor = this.sp.edit();
                            editor.putBoolean("recall_red_read_status", false);
                            editor.apply();
                            ARouter.getInstance().build("/base/web_view")
                                    .withInt("FROM_TYPE", 1)
                                    .withString("INTENT_WEBVIEW_TITLE", this.recallTitle)
                                    .withString("URL", this.recallUrl)
                                    .withString("INTENT_FORWARD_TAG", "福利活动WebView")
                                    .navigation();
                        }
                    } else if (view.getId() == R.id.my_survey) {
                        this.openSurvey();
                        ActiveLogHelper.logWithParams(8225, this.getPageParams());
                    } else if (viewId == R.id.rl_mine_assess) {
                        this.openAssess();
                    } else if (view.getId() == R.id.layout_favorite) {
                        this.openFavorite();
                    } else if (view.getId() == R.id.rl_sign_in) {
                        AppConfig.getInstance().setPageSize(22);
                        if (!NetworkUtils.isConnected()) {
                            homeActivity.showNoNetworkToast();
                            return;
                        }

                        this.trackSignIn();
                        this.openMakeDiamond(true);
                    } else if (view.getId() == R.id.layout_my_ebook) {
                        if (!NetworkUtils.isConnected()) {
                            homeActivity.showNoNetworkToast();
                            return;
                        }

                        ARouter.getInstance().build("/privilege/e_book_list")
                                .withInt("INTENT_SOURCE", 3).navigation();
                    }
                } else {
                    // Avatar and nickname-row taps go to onPersonalInfoClick with their own id.
                    this.onPersonalInfoClick(viewId);
                }
            } else {
                if (!NetworkUtils.isConnected()) {
                    homeActivity.showNoNetworkToast();
                    return;
                }

                // The go-VIP row passes source 1 and the logo passes 0.
                this.openVipDetail(view.getId() != R.id.rl_go_vip ? 0 : 1);

                // Re-shows the tab dot when unread messages remain.
                if (this.unreadMessageCount > 0) {
                    homeActivity.mineRedDot.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when nothing is stored, until updateCourseStatus writes a value.
        this.hasGotGift = PreferenceStore.getInstance().getBoolean2("PREFERENCE_GET_NEW_USER_GIFT", true);
        // Page id 8200 and the A/B mode are recorded first, so trackPageView and the later
        // getPageParams calls include them.
        this.recordPageParam("page_id", 8200);
        this.recordPageParam("ab_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0));
        this.trackPageView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Must exist before initView so updateMessageCount can read the cache.
        this.unreadCounter = new MessageCacheDao();
        this.isDarkMode = AppState.getInstance().isNightMode();
        this.initView();
        // Registered here and unregistered in onDestroyView, so notifyEvent only runs while the
        // view exists.
        ListenerManagerEase.getInstance().registerListener(this);
        this.checkOneKeyLogin();
        return this.view;
    }

    @Override
    public void onDestroyView() {
        ListenerManagerEase.getInstance().unRegisterListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops queued assessment polls so none runs after destruction.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sends event 8205 each time the tab is shown again.
        if (!this.isHidden()) {
            Map<String, String> params = new HashMap<>();
            params.put("page_id", String.valueOf(8200));
            params.put("ab_mode", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0)));
            ActiveLogHelper.logWithParams(8205, params);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.isAdded() && this.isVisible()) {
            // Usage time is seconds since onResume stored pageIndex; resuming at 1000 s and
            // pausing at 1045 s sends 45.
            ActiveLogHelper.logPageUsage(8200, (int)(System.currentTimeMillis() / 1000L - (long)this.pageIndex));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored in whole seconds since the epoch for onPause.
        this.pageIndex = (int)(System.currentTimeMillis() / 1000L);
        this.updateCrystalCount();
        this.updateMessageCount();
        // The assessment is fetched when not in online mode, or in test mode.
        if (!this.isOnlineMode || AppState.getInstance().isTestMode()) {
            this.loadUserAssess();
        }

        // Refilled on every resume, before any poll posted later reads it.
        this.initAssessDelays();
        this.refreshUserInfo();
        if (this.banner != null) {
            this.banner.start();
        }

        // Turned on only after the data refresh, so exposures from banner pages start counting
        // from here.
        this.isVisibleToUser = true;
        this.setVisibleState(true);
        this.updateLoginOrRegView();
        // In online mode the reminder comes from the exam-target popup path in onStart instead.
        if (!this.isOnlineMode) {
            this.showVipDueDialog();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.isOnlineMode) {
            // Online mode uses the full label with completeness checks and red dot; otherwise the
            // basic label.
            this.updateTargetTextFull();
        } else {
            this.updateTargetTextBasic();
        }

        this.checkPending();
        // Hides the gift icon from the stored flag before checkPending's response arrives.
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_GET_NEW_USER_GIFT", false)) {
            this.giftIcon.setVisibility(View.GONE);
        }

        // The exam-target popup is considered only in online mode and once the mine guide has been
        // shown.
        if (this.isOnlineMode && PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_MINE_GUIDE", false)) {
            this.checkExamTargetPopup();
        }

        // Re-enables popups after a target change disabled them in an earlier visit.
        this.popupEnabled = true;
        // On screens shorter than 1980 px, before the guide has been shown, the scroll view is
        // moved down by 45 dp. The scroll is posted so it runs after layout.
        if (ScreenUtils2.getInstance().getScreenHeight() < 1980 && !PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_MINE_GUIDE", false)) {
            this.scrollView.post(new Runnable() {
                @Override
                public void run() {
                    YQMineFragment.this.scrollView.scrollTo(0, AppConfig.getInstance().dpToPxApply(45.0F));
                }
            });
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the visible state, which also empties the exposure list through setVisibleState.
        this.isVisibleToUser = false;
        this.setVisibleState(false);
    }

    /**
     * Sends event 8201 with the page params plus the device id and channel.
     */
    public void trackEvent8201() {
        Map<String, String> params = this.getPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannel());
        ActiveLogHelper.logWithParams(8201, params);
    }

    public void trackEvent7302() {
        Map<String, String> params = this.getPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannel());
        ActiveLogHelper.logWithParams(7302, params);
    }

    public void trackEvent7301() {
        Map<String, String> params = this.getPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannel());
        ActiveLogHelper.logWithParams(7301, params);
    }

    /**
     * Only the hidden state has an effect: it empties the exposure list. Passing true does
     * nothing.
     */
    public void setVisibleState(boolean state) {
        if (!state) {
            this.clearExposedAds();
        }

    }

    /**
     * Sends event 8204 with the page params plus the device id and channel.
     */
    public void trackEvent8204() {
        Map<String, String> params = this.getPageParams();
        params.put("device_id", ScreenUtils2.getInstance().getDeviceId());
        params.put("channel_id", ScreenUtils2.getInstance().getChannel());
        ActiveLogHelper.logWithParams(8204, params);
    }
}

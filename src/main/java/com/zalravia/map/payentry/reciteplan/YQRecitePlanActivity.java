/*
 * Shows one recite plan, picked by the MISSION_ID extra, and keeps its header, progress bar,
 * refund state, plan card, trial view, reminder row and bottom ad in step with server data.
 * onCreate binds the views and calls loadMapData; that fetches the map, and on success
 * loadRecitePlanProgress fetches user progress and ends in bindPlanData, which fills the screen.
 * The fields map, userMap and progressList hold the data every later step reads, and flags such as
 * needRefresh, skipProgressUpdate and refundPending carry state between these async callbacks. A
 * RECITE_PLAN_REFRESH_DATA bus event runs the same chain again with needRefresh set, so the card
 * is updated in place rather than rebuilt. Sharing captures the scroll view as a poster after
 * switching it to day colours and hiding the ads and buttons.
 */
package com.zalravia.map.payentry.reciteplan;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQBottomCalendaBaseDialog;
import com.zalravia.base.fragment.YQCommonBuyDialog;
import com.zalravia.base.fragment.YQPosterShareDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenshotUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.banner.UiHandler;
import com.zalravia.cache.MapCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQPlanUserMapBean;
import com.zalravia.logicprocessor.model.mission.YQRecitePlanProgressBean;
import com.zalravia.logicprocessor.model.mission.YQUserPlanProgressBean;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBeanList;
import com.zalravia.map.YQReciteSeekBarRelativeLayout;
import com.zalravia.map.dialog.YQMapConsultDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 计划首页
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/recite/plan")
public class YQRecitePlanActivity extends ShareBaseActivity implements View.OnClickListener, YQRecitePlanTaskFragment.LevelSelectListener {
    /**
     * Plan id taken from the MISSION_ID extra; it defaults to 0 when the extra is absent, and
     * every repository call, cache lookup, route and ad request in this class is keyed by it.
     */
    private int missionId;
    private String examArr;
    private String examTypeArr;
    private RelativeLayout titleLayout;
    private LinearLayout formLayout;
    private YQRecitePlanTryView tryView;
    private RelativeLayout topLayout;
    private ImageView topBgChallengeImage;
    private ImageView challengeImage;
    private ImageView backImage;
    private TextView titleText;
    private ImageView moreImage;
    private TextView taskProgressText;
    private TextView taskProgressNumberText;
    private TextView targetAmountText;
    private ImageView refundImage;
    private TextView refundEndTimeText;
    private TextView refundPromptText;
    private ImageView topBgImage;
    private RelativeLayout endLayout;
    private TextView endText;
    private TextView questionCountText;
    private YQRecitePlanCardView planCardView;
    private YQReciteSeekBarRelativeLayout seekBarLayout;
    private SeekBar progressBar;
    private RelativeLayout seekBarPercentLayout;
    private TextView seekBarPercentText;
    private RelativeLayout undoneTaskLayout;
    private LinearLayout undoneLookMoreLayout;
    private RelativeLayout completeTaskLayout;
    private TextView completeCongratulateText;
    private LinearLayout completeShareLayout;
    private LinearLayout completeLookMoreLayout;
    private ImageView bottomBannerImage;
    private ImageView bottomBannerImage2;
    private LinearLayout bottomFunctionLayout;
    private LinearLayout consultLayout;
    private LinearLayout topicListLayout;
    private RelativeLayout topicGuideLayout;
    private ImageView topicGuideCenterImage;
    private ImageView topicGuideRightImage;
    private NestedScrollView scrollView;
    private LinearLayout contentLayout;
    private RelativeLayout shareLayout;
    private View shareTitlePlaceholder;
    private TextView shareCongratulateText;
    private TextView shareTitleText;
    private RelativeLayout shareScanLayout;
    private TextView recitedAmountText;
    private TextView share1Text;
    private TextView share2Text;
    private TextView share3Text;
    private RelativeLayout feedbackLayout;
    private LinearLayout remindTimeLayout;
    private ImageView remindTimeIcon;
    private TextView remindTimeText;
    private LinearLayout remindTimeLayout2;
    private ImageView remindTimeIcon2;
    private TextView remindTimeText2;
    /**
     * Per-level progress from the last progress response. It starts empty and is replaced whole
     * (not merged) on each non-null response; countCompletedChapters copies its statuses onto the
     * map's levels.
     */
    private List<YQUserPlanProgressBean> progressList = new ArrayList<>();
    private UiHandler bannerHelper = new UiHandler();
    private YQMapsRepository mapsRepository;
    private YQMap map;
    private YQPlanUserMapBean userMap;
    /**
     * Set once the reminder calendar has been opened, so later loadMapData calls (for example
     * after a refresh event) do not open it again.
     */
    private boolean calendarShowing = false;
    /**
     * Total number of items to recite, copied from userMap in bindPlanData.
     */
    private int reciteTotalNum = 0;
    private int recitedNum = 0;
    /**
     * Current chapter completion in whole percent (0 to 100). bindPlanData compares it with
     * exactly 100 to pick the finished layouts.
     */
    private int progressPercent = 0;
    /**
     * Percent shown by the previous updateProgress call; a refresh animates the bar only when the
     * new value is higher than this.
     */
    private int lastProgressPercent = 0;
    /**
     * Gain since the last update, shown as "+N%". Example: going from 33 to 66 stores 33.
     */
    private int progressIncrease = 0;
    /**
     * Mirror of map.isSwitchRemind(), refreshed whenever updateRemindTime runs with a non-null
     * map.
     */
    private boolean switchRemind;
    /**
     * Set when bindPlanData reaches any finished or expired refund branch; adjustLayoutHeight uses
     * it to pick the taller header heights.
     */
    private boolean refundFlag = false;
    /**
     * Outcome written by bindPlanData: 1 means finished with no deposit, 2 means finished before
     * the refund deadline, 3 means the deadline passed or the plan was finished too late.
     */
    private int refundStatus = 0;
    /**
     * True while the refund badge should be shown. captureSharePoster reads it to decide whether
     * refundImage is shown again after the capture.
     */
    private boolean refundPending = false;
    /**
     * Set only by the refresh event. It makes loadMapData skip its loading dialog, makes
     * updateProgress animate the gain, and makes bindPlanData update the card in place;
     * bindPlanData clears it afterwards.
     */
    private boolean needRefresh = false;
    /**
     * Set by onActivityResult for result codes 10002 to 10006. The next updateProgress call then
     * returns without touching the bar and clears the flag.
     */
    private boolean skipProgressUpdate = false;
    /**
     * Bought state from userMap. It stays false until the first progress response arrives, so code
     * that runs before bindPlanData sees the not-bought case.
     */
    private boolean bought;
    /**
     * Copied from map.isVipAddedNoBought() in bindPlanData. Such plans are treated like bought
     * ones for the trial view and reminder row, but take no part in the refund rules.
     */
    public boolean vipAddedNoBought;
    /**
     * Read from INTENT_FROM_PAY_MAP. It forces the reminder calendar open once with its switch
     * checked, then showRemindTimeDialog clears it.
     */
    private boolean fromPayMap;
    /**
     * Copy of the plan from MapCache. Its reminder switch takes priority over the server value,
     * and it is handed to the plan card.
     */
    private YQMap cachedMap;
    /**
     * Set by the reminder buttons so that showRemindTimeDialog opens the calendar even when
     * fromPayMap is false.
     */
    private boolean showRemindDialog;
    /**
     * Makes sure adjustLayoutHeight requests the bottom ad at most once, although that method runs
     * each time the window gains focus.
     */
    private boolean bannerShown = false;
    /**
     * True only when an ad inside its time window was loaded into a banner; captureSharePoster
     * shows banners again only when this is set.
     */
    private boolean hasBottomAd = false;
    /**
     * First ad from the last ad response. It is stored even when the ad is outside its time
     * window, and the banner click handler reads its link, title and id.
     */
    private YQHomeworkCompleteAdBean.AdsBean bottomAd;
    private ArrayList<YQNewContact> contacts;
    private Disposable eventSubscription;
    /**
     * Single timer for hiding the "+N%" tip. It is reused so each new tip reschedules it rather
     * than stacking timers.
     */
    private DelayedTrigger tipAnimator;
    /**
     * Timer that delays the reload after a refresh event. It is cancelled in onDestroy and
     * onDestroyHook.
     */
    private DelayedTrigger refreshAnimator;
    private YQReciteTopicListFragment topicListFragment;
    /**
     * Dialog that is open while a poster is captured; captureSharePoster saves or shares through
     * it and then dismisses it.
     */
    private YQPosterShareDialog posterShareDialog;

    /**
     * Fills the share URL format from UrlConfig with missionId; showShareDialog passes the result
     * to the share dialog.
     */
    protected String getShareUrl() {
        return String.format(UrlConfig.getReciteShareUrlFormat(), missionId);
    }

    /**
     * Fits the map name into the width of shareTitlePlaceholder by cutting the text just before
     * the last "》" and inserting "..." there. It runs posted from onWindowFocusChanged so the
     * placeholder has been measured. If the name is missing or the text measures 0, the title is
     * left as it was.
     */
    private void updateShareTitle() {
        if (map == null) {
            return;
        }
        String name = map.getName();
        if (name == null) {
            return;
        }
        String share = getString(R.string.recite_summary_map_name, name);
        float textWidth = shareTitleText.getPaint().measureText(share);
        // The placeholder has a measured width of 0 until it has been laid out. In that case any
        // text is too wide, and the loop below trims the left part down to nothing.
        float viewWidth = shareTitlePlaceholder.getMeasuredWidth(); // 获取占位视图的宽度
        if (textWidth == 0) {
            return;
        }
        if (textWidth > viewWidth) {
            // 处理溢出情况
            int index = share.lastIndexOf("》");
            // With no "》" in the string there is no point to cut at, so the full text is set even
            // though it overflows.
            if (index != -1) {
                String before = share.substring(0, index);
                String after = share.substring(index);

                // The part after the mark, together with "...", is always kept whole; only the
                // part before the mark is shortened to make the text fit.
                String left = before;
                String right = "..." + after;

                float leftWidth = shareTitleText.getPaint().measureText(left);
                float rightWidth = shareTitleText.getPaint().measureText(right);

                // Drops one character at a time from the end of the left part until left plus
                // right fits the placeholder, or the left part is empty. Example: placeholder 300
                // px and right part 60 px means the left part must measure 240 px or less.
                while (viewWidth - leftWidth < rightWidth && !left.isEmpty()) {
                    left = left.substring(0, left.length() - 1);
                    leftWidth = shareTitleText.getPaint().measureText(left);
                }

                String share2 = left + right;
                shareTitleText.setText(share2);
            } else {
                shareTitleText.setText(share);
            }
        } else {
            shareTitleText.setText(share);
        }
    }

    /**
     * The plan card is always switched. The page colours below change only in night mode, because
     * in day mode the page already uses the light look the poster needs.
     */
    private void setSharePosterUi(boolean isPoster) {
        planCardView.setSharePosterUI(isPoster);
        if (!isNightMode) {
            return;
        }
        // For the poster, fixed light colours and day drawables are set directly so the captured
        // image is light whatever the theme is.
        if (isPoster) {
            contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5f5f5));
            topBgImage.setImageResource(R.drawable.bg_my_task_center);
            formLayout.setBackgroundResource(R.drawable.bg_radius_15dp_solid_ffffff);
            taskProgressText.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            taskProgressNumberText.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            recitedAmountText.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            targetAmountText.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            endText.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            share1Text.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            share2Text.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            refundEndTimeText.setTextColor(ContextCompat.getColor(this, R.color.color_666666));

            questionCountText.setTextColor(ContextCompat.getColor(this, R.color.color_ffad04));
            share3Text.setTextColor(ContextCompat.getColor(this, R.color.color_ffad04));

            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_5dp_fff5df_ffad04_shape_day));
            endText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_recite_end_right_day), null);
        } else {
            // Restores the page by resolving theme attributes, so the colours come out right for
            // whichever theme is active. typedValue33 carries colours and typedValue44 carries
            // drawables.
            TypedValue typedValue33 = new TypedValue();
            TypedValue typedValue44 = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, typedValue33, true);
            contentLayout.setBackgroundColor(ContextCompat.getColor(this, typedValue33.resourceId));

            getTheme().resolveAttribute(R.attr.bg_my_task_center, typedValue44, true);
            topBgImage.setBackgroundResource(typedValue44.resourceId);
            getTheme().resolveAttribute(R.attr.bg_15dp_ffffff_1b1b1b, typedValue44, true);
            formLayout.setBackgroundResource(typedValue44.resourceId);
            getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue33, true);
            taskProgressText.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            taskProgressNumberText.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            recitedAmountText.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            targetAmountText.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            endText.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            share1Text.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            share2Text.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            refundEndTimeText.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));

            getTheme().resolveAttribute(R.attr.color_faa919_e69c03, typedValue33, true);
            questionCountText.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));
            share3Text.setTextColor(ContextCompat.getColor(this, typedValue33.resourceId));

            getTheme().resolveAttribute(R.attr.progress_5dp_fff5df_ffad04_shape, typedValue44, true);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, typedValue44.resourceId));
            getTheme().resolveAttribute(R.attr.ic_recite_end_right, typedValue44, true);
            endText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, typedValue44.resourceId), null);
        }
    }

    /**
     * Opens the poster share dialog. When the user picks a channel, a loading dialog is shown and
     * captureSharePoster runs only after a 1.0 delay from DelayedTrigger, so the loading state is
     * visible before the page is changed for the capture.
     */
    private void showPosterShareDialog() {
        // 检查ScrollView是否有效
        if (scrollView == null) {
            return;
        }
        // A new dialog is created every time, and the field is replaced, so captureSharePoster
        // always works with the dialog the user just picked a channel in.
        posterShareDialog = createPosterShareDialog();
        if (!posterShareDialog.isAdded()) {
            posterShareDialog.showDirect(getSupportFragmentManager());
        }
        posterShareDialog.setListener(new YQPosterShareDialog.ShareListener() {
            @Override
            public void onShare(int shareType) {
                showLoadingWithStyle(false, R.style.YQBaseDialogFragment);
                DelayedTrigger delayedTrigger = new DelayedTrigger();
                delayedTrigger.scheduleDelayed(1.0f);
                delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        captureSharePoster(shareType);
                    }
                });
            }
        });
    }

    /**
     * Needs the map for the share title, so it does nothing before the map has loaded. The share
     * text starts with the current user's name.
     */
    private void showShareDialog() {
        if (map == null) {
            return;
        }
        String nickname = UserSession.getInstance().getUsername();
        String shareContent = nickname + "给你推荐了一个搞定简答的超强计划，点击看看吧～";
        YQShareDialog dialog = createShareDialog();
        Bundle args = new Bundle();
        args.putString("RECITE_BUY_SHARE_TITLE", map.getName());
        args.putString("RECITE_BUY_SHARE_URL", getShareUrl());
        args.putString("RECITE_BUY_SHARE_CONTENT", shareContent);
        dialog.setArguments(args);
        if (!dialog.isAdded()) {
            dialog.showDirect(getSupportFragmentManager());
        }
    }

    /**
     * Saves the current server time in millis under LAST_CHANGE_TARGET_REMIND. addMapToPlan reads
     * this value so the dialog is shown at most once in the same week.
     */
    private void showChangeTargetDialog() {
        PreferenceStore.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));

        showCustomDialog(
                R.string.change_exam_target,
                getString(R.string.change_target_for_scene),
                R.string.confirm,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showToast(R.string.network_error);
                            return;
                        }

                        // Confirming the dialog leads to a route that depends on isTestEnv;
                        // without a network connection it only shows a toast and does not
                        // navigate.
                        if (isTestEnv) {
                            ARouter.getInstance().build("/login/choose_exam_target").navigation();
                        } else {
                            ARouter.getInstance().build("/login/exam_target").withString("INTENT_FORWARD_TAG", pageTitle).withBoolean("INTENT_FROM_HOME", true).navigation();
                        }
                    }
                }, null, false);
    }

    /**
     * Builds a new topic list from the card's question trunks, with the card's current page
     * selected. Choosing a topic or a question moves the card pager to that task index; choosing a
     * task id opens the recite list for that question.
     */
    private void showTopicListFragment() {
        if (planCardView == null) {
            return;
        }
        topicListFragment = null;
        topicListFragment = new YQReciteTopicListFragment();
        topicListFragment.setTrunks(planCardView.getQuestionTrunksList());
        topicListFragment.setSelectedIndex(planCardView.getPagerPosition());
        topicListFragment.showDirect(getSupportFragmentManager());
        topicListFragment.setListener(new YQReciteTopicListFragment.TopicSelectListener() {

            @Override
            public void onTopicSelected(int taskIndex, int questionIndex) {
                planCardView.setPagerCurrentPosition(taskIndex);
            }

            @Override
            public void onQuestionSelected(int taskIndex, int levelIndex, int questionIndex) {
                planCardView.setPagerCurrentPosition(taskIndex);
            }

            @Override
            public void onTaskIdSelected(int realTaskId) {
                openReciteList(realTaskId);
            }
        });
    }

    /**
     * Stores the map in MapCache. loadRecitePlanProgress reads it back by id, which is how the
     * reminder switch and click marks survive reloads.
     */
    private void cacheMap(YQMap map) {
        MapCache.getInstance().saveMap(map);
    }

    /**
     * Sends a trial flag that is true only when the map is not bought (getBought() is not 1) and
     * was not added through VIP. On success the local map is marked as a trial under the same
     * condition, and failures are ignored.
     */
    private void updateMapSortTime() {
        Injection.provideMapsRepository().updateSortTime(missionId, !(map.getBought() == 1 || vipAddedNoBought), new YQMapsDataSource.TrialStatusMapCallback() {
            @Override
            public void onSuccess() {
                if (map.getBought() != 1) {
                    if (!vipAddedNoBought) {
                        map.setIsTrial(1);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    /**
     * Logs event 4105 with the page parameters, adding is_notice as "1" or "0" to match the new
     * switch state.
     */
    private void reportRemindSwitch(boolean switchRemind) {
        Map<String , String> params = getPageParams();
        params.put("is_notice", switchRemind ? "1" : "0");
        ActiveLogHelper.logWithParams(4105, params);
    }

    /**
     * Returns the cached copy of a plan by id, or whatever MapCache returns when nothing was
     * stored for that id.
     */
    private YQMap getCachedMap(int id) {
        return MapCache.getInstance().getMap(id);
    }

    /**
     * Returns false while the map has not loaded yet, so callers can use it before the first
     * response.
     */
    public boolean isVipExpiredMap() {
        if (map != null) {
            return map.isAddMapByVipExpirationEnd();
        }
        return false;
    }

    /**
     * First hands the result to the plan card page that is showing, then reloads when the VIP page
     * (request 99) or the purchase page (request 109) returns RESULT_OK. Any exception in this
     * handling is printed and not thrown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (planCardView != null) {
                // These result codes suppress the next progress bar update, so the bar does not
                // move when the user returns with one of them.
                if (resultCode == 10002 || resultCode == 10003 || resultCode == 10004
                        || resultCode == 10005 || resultCode == 10006) {
                    skipProgressUpdate = true;
                }

                // Only the fragment at the current pager position receives the result; the other
                // pages do not.
                List<Fragment> fragmentList = planCardView.getFragmentList();
                if (!fragmentList.isEmpty()) {
                    int position = planCardView.getPagerPosition();
                    Fragment child = fragmentList.get(position);
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }

            // 统一处理需要加载地图数据的场景
            if ((requestCode == 99 && RESULT_OK == resultCode) ||
                    (requestCode == 109 && RESULT_OK == resultCode)) {
                // Requests 99 and 109 are started by openVipDetail and the tv_buy click, so a
                // successful purchase reloads the plan and its bought state.
                loadMapData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新咨询联系人及咨询入口
     */
    private void updateContacts() {
        // Nothing can be read before the map has loaded.
        if (map == null) {
            return;
        }
        // Contacts are replaced on every map load, and the topic list guide runs here so it can
        // choose its layout based on whether the consult button will be shown.
        contacts = map.getContacts();
        // 题目列表交互引导
        showTopicListGuide();

        // On the first load bought is still false, because it is only set from userMap later;
        // bindTryView hides the consult entry once the plan turns out to be bought.
        if (bought) {
            return;
        }
        // This only makes the entry visible; it is never hidden here, so an entry shown earlier
        // stays visible if the contact list becomes empty.
        if (contacts.size() > 0) {
            consultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the mission type list filtered by the exam from the intent, with the recite flag set
     * and from-type 1.
     */
    private void openMissionTypeList() {
        ARouter.getInstance().build("/mission/type")
                .withString("ENTRY_TYPE", examArr)
                .withString("INTENT_EXAM_TYPE_ARR", getString(R.string.written))
                .withBoolean("INTENT_SHOW_RECITE", true)
                .withInt("MISSION_TYPE_FROM_TYPE", 1)
                .navigation(this);
    }

    /**
     * Passes the plan id, recited count, plan name and the chosen question id to the recite list.
     * It does nothing until the map has loaded, because the name comes from the map.
     */
    private void openReciteList(int realTaskId) {
        if (map != null) {
            ARouter.getInstance().build("/recite/recite_list")
                    .withInt("MISSION_ID", missionId)
                    .withInt("INTENT_RECITED_NUM", recitedNum)
                    .withString("MISSION_NAME", map.getName())
                    .withInt("INTENT_QUESTION_ID", realTaskId)
                    .navigation();
        }
    }

    /**
     * 学习模式-透传所有的 图片张数
     */
    private void openLearnMode() {
        // Passes the map's own id and its instruction image list to the learn mode page.
        if (map == null) return;
        ARouter.getInstance().build("/learn/mode")
                .withInt("MISSION_ID", map.getId())
                .withStringArrayList("KEY_LEARN_IMG_LIST", map.getInstructionImgs())
                .navigation();
    }

    /**
     * Started with request code 99, which onActivityResult handles by reloading the map when the
     * result is RESULT_OK. This reads map directly, so it must only be reached after the map has
     * loaded.
     */
    private void openVipDetail() {
        ARouter.getInstance().build("/privilege/vip_detail")
                .withString("INTENT_FORWARD_TAG", "YQRecitePlanActivity")
                .withString("INTENT_EXAM_TEST_TYPE", map.getExamTestTypeFirstIndex())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this, 99);
    }

    /**
     * 将当前地图加入计划
     */
    public void addMapToPlan() {
        // The loading dialog is shown before the null check; on success it is hidden here, and on
        // failure handleError takes over.
        showLoading();
        if (map == null) {
            return;
        }
        mapsRepository.addMap(map, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onFailure(ApiException e) {
                handleError(YQRecitePlanActivity.this, e);
            }

            @Override
            public void onSuccess() {
                hideLoading();
                // Compares the stored time of the last change-target reminder with the server time
                // to see whether both fall in the same week; 0L is used when no reminder was
                // stored yet.
                boolean remindedThisWeek = TimeUtils.getInstance().isWithinSameWeek(
                        PreferenceStore.getInstance().getLong("LAST_CHANGE_TARGET_REMIND", 0L),
                        TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));

                String exam = UserSession.getInstance().getExam();
                String testType = UserSession.getInstance().getTestType();

                // A null examArr counts as a match for any non-null exam. Example: exam "A,B" with
                // examArr "B" matches; exam null never matches.
                boolean examMatched = (exam != null && (examArr == null || exam.contains(examArr)));
                boolean testTypeMatched = (testType != null && testType.contains(examTypeArr));
                // 本周已提醒过不显示弹框，考试与类型都匹配时不显示
                if (!remindedThisWeek && (!examMatched || !testTypeMatched)) {
                    // Shown only when no reminder was given this week and either the exam or the
                    // test type differs from the user's current target.
                    showChangeTargetDialog();
                }
                // Tells other screens, through the broadcast manager, that this plan was added.
                ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", missionId);
            }
        });
    }

    /**
     * Public entry point so other components can update the map's sort time.
     */
    public void refreshMapSort() {
        updateMapSortTime();
    }

    /**
     * 统计已完成的章节数，并标记各章节的完成状态
     */
    public int countCompletedChapters() {
        // Copies each level's status from progressList onto the map's levels, then for every
        // chapter counts flagged levels with status 1 and 0 against getObligatoryTotalAmount.
        // Chapters where all of them are done get progress 2 and are counted; the others get 0
        // (none done) or 1 (some done).
        int passedChapterCount = 0;
        // Reads the map without a null check, so callers must make sure map and its chapter list
        // are loaded first.
        List<YQChapter> chapters = map.getChapterData();
        for (int c = 0; c < chapters.size(); ++c) {
            YQChapter chapter = chapters.get(c);
            // Chapters with no levels are skipped: their state is left as it was and they are not
            // counted, although updateProgress still counts them in its total.
            if (chapter == null
                    || chapter.getLevels() == null
                    || chapter.getLevels().isEmpty()) {
                continue;
            }
            // 标记完成状态
            for (int l = 0; l < chapter.getLevels().size(); ++l) {
                // With no progress entries, no status is copied; existing level statuses are kept
                // and used in the counts below.
                if (progressList.isEmpty()) {
                    break;
                }

                for (int index = 0; index < progressList.size(); ++index) {
                    YQUserPlanProgressBean progress = progressList.get(index);
                    // Progress ids arrive as strings and are parsed for every pair. A non-numeric
                    // id throws NumberFormatException, which is not caught in this method.
                    int realLevelId = Integer.parseInt(progress.getRealLevelId());
                    YQLevel level = chapter.getLevels().get(l);
                    if (level.getRealLevelId() == realLevelId) {
                        level.setCompletedStatus(progress.getStatus());
                    }
                }
            }

            // The total comes from the chapter itself, not from counting the levels here. A
            // chapter whose total is 0 and which has no flagged completed level matches as passed.
            int obligatoryAmount = chapter.getObligatoryTotalAmount();
            int obligatoryCompleted = 0;
            int obligatoryUnCompleted = 0;

            for (int m = 0; m < chapter.getLevels().size(); ++m) {
                YQLevel task = chapter.getLevels().get(m);
                // Only levels for which isElective() returns true take part in the counts below;
                // levels with any status other than 0 or 1 are in neither count.
                if (task.isElective()) {
                    if (task.getCompletedStatus() == 1) {
                        obligatoryCompleted++;
                    }
                    if (task.getCompletedStatus() == 0) {
                        obligatoryUnCompleted++;
                    }
                }
            }

            // Example: total 3 with three flagged levels at status 1 gives state 2 and counts the
            // chapter; one at status 1 and two at status 0 gives state 1.
            if (obligatoryCompleted == obligatoryAmount) {
                // 章节任务完成
                passedChapterCount++;
                chapter.setTaskCompletedProgress(2);
            } else {
                // 进行中
                if (obligatoryUnCompleted == obligatoryAmount) {
                    // State 0 is used only when every flagged level is still at status 0.
                    chapter.setTaskCompletedProgress(0);
                } else {
                    chapter.setTaskCompletedProgress(1);
                }
            }
        }
        return passedChapterCount;
    }

    /**
     * 加载计划进度
     */
    private void loadRecitePlanProgress() {
        // The second step of loading. It runs after getMapQuery and ends in bindPlanData, so it
        // assumes map is already set.
        mapsRepository.getRecitePlanProgress(missionId, new YQMapsDataSource.RecitePlanProgressCallback() {
            @Override
            public void onFailure(ApiException e) {
                handleError(YQRecitePlanActivity.this, e);
            }

            @Override
            public void onSuccess(YQRecitePlanProgressBean data) {

                hideLoading();
                // A null response keeps the previous userMap and progressList. bindPlanData still
                // runs, and it stops early only if userMap was never set.
                if (data != null) {
                    userMap = data.getUserMap();
                    progressList = data.getProgress();
                    map.setQuestionTrunks(data.getQuestionTrunks());
                }

                // 提醒开关以缓存中的值为准
                cachedMap = getCachedMap(missionId);
                // The local reminder switch wins over the server copy, because changes made in the
                // calendar dialog are stored in the cache.
                if (cachedMap != null) {
                    map.setSwitchRemind(cachedMap.isSwitchRemind());
                }

                // The card receives the cached copy, which can be null when this plan was never
                // cached.
                if (planCardView != null) {
                    planCardView.setMapDao(cachedMap);
                }

                // The analytics events are sent after binding, so is_bought reflects the value
                // bindPlanData just set.
                bindPlanData();
                trackPageEvent("map_id", missionId);
                trackPageEvent("is_bought", bought ? 1 : 0);
            }
        });
    }

    /**
     * 加载地图信息，未加入计划时自动加入
     */
    private void loadMapData() {
        // A refresh triggered by a bus event reloads quietly, without the loading dialog.
        if (!needRefresh) {
            showLoading();
        }
        // On success the map is stored and the progress request is started; adding the plan and
        // updating contacts run in the same callback, before that progress request has answered.
        mapsRepository.getMapQuery(missionId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {
                handleError(YQRecitePlanActivity.this, e);
            }

            @Override
            public void onMapQueryLoaded(YQMap data) {
                // Any earlier map is replaced here before the null check, so a null response also
                // clears it.
                map = data;
                if (map == null) {
                    hideLoading();
                    showToast(R.string.error);
                    return;
                }
                // 弹出一次即可
                if (!calendarShowing) {
                    // 弹出提醒
                    showRemindTimeDialog();
                }
                // Binding happens in this request's callback, so the screen is filled only after
                // both responses have arrived.
                loadRecitePlanProgress();

                // Plans not yet in the user's list are added automatically when the page opens.
                if (!map.isAdd()) {
                    addMapToPlan();
                }
                updateContacts();
            }
        });
    }

    @Override
    public void onLevelSelected(int chapterIndex, int levelIndex) {
        // Ignores selections until the map and its chapters have loaded.
        if (map == null || map.getChapterData() == null) {
            return;
        }

        // VIP到期后加入的计划，弹出购买提示
        if (map.isAddMapByVipExpirationEnd()) {
            // Plans added after VIP expiry cannot be opened level by level; the user is shown the
            // buy prompt instead.
            showVipBuyDialog();
            return;
        }

        List<YQChapter> chapters = map.getChapterData();
        // An out-of-range chapter index is ignored rather than throwing.
        if (chapters.size() <= chapterIndex) {
            return;
        }
        // Marks the chapter as clicked and caches the map right away, so the mark survives reloads
        // that restore state from MapCache.
        chapters.get(chapterIndex).setItemClickStatus(1);

        cacheMap(map);
    }

    @Override
    public void onClick(View view) {
        // Every click on the page goes through this single handler, which branches on the view id.
        int id = view.getId();

        // For plans added after VIP expiry, every click except back, buy, go VIP, share, more,
        // feedback, closing the feedback panel and the two reminder buttons opens the buy prompt
        // instead.
        if (map != null && map.isAddMapByVipExpirationEnd() && (id != R.id.iv_recite_back && id != R.id.tv_buy && id != R.id.tv_go_vip && id != R.id.tv_share
                && id != R.id.iv_recite_more && id != R.id.tv_feedback && id != R.id.rl_feed_back_view && id != R.id.ll_recite_remind_time
                && id != R.id.ll_recite_remind_time2)
        ) {
            showVipBuyDialog();
            return;
        }

        if (id == R.id.iv_recite_back) {
            finish();
        } else if (id == R.id.iv_recite_more) {
            feedbackLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_recite_end) {
            // 不做处理
        } else if (id == R.id.iv_recite_bottom_banner || id == R.id.iv_recite_bottom_banner2) {
            // An ad is handled only after one was stored and it has a non-empty link.
            if (bottomAd != null && !TextUtils.isEmpty(bottomAd.getLink())) {
                // 尝试进行Android AppLink解析
                String link = bottomAd.getLink();
                YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(this, "YQRecitePlanActivity", null);
                // The in-app deep link handler gets the first try; only a link it cannot handle is
                // opened in the web view, with the ad's title.
                boolean handled = deepLinkActivity.matchDeepLink(link);
                if (!handled) {
                    // 如果AppLink无法处理，则使用默认逻辑
                    ARouter.getInstance().build("/base/web_view")
                            .withString("INTENT_FORWARD_TAG", "YQRecitePlanActivity")
                            .withString("URL", bottomAd.getLink())
                            .withString("INTENT_WEBVIEW_TITLE", bottomAd.getTitle())
                            .navigation();
                }
                // The click is reported for this plan and ad whichever way the link was opened.
                AdReporter.getInstance().reportAdMapEvent(missionId, bottomAd.getId());
            }
        } else if (id == R.id.ll_recite_undone_look_more || id == R.id.ll_recite_complete_look_more) {
            openMissionTypeList();
            ActiveLogHelper.logWithParams(4102, getPageParams());
        } else if (id == R.id.ll_recite_complete_share_achieve) {
            showPosterShareDialog();
        } else if (id == R.id.ll_recite_consult) {
            // When isPrivacyAgreed is true, the click is routed to interceptBasicWithActivity with
            // code 998 and the consult dialog is not opened.
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 998);
                return;
            }
            showConsultDialog();
        } else if (id == R.id.ll_recite_topic_list) {
            showTopicListFragment();
        } else if (id == R.id.rl_feed_back_view) {
            feedbackLayout.setVisibility(View.GONE);
        } else if (id == R.id.ll_recite_remind_time || id == R.id.ll_recite_remind_time2) {
            showRemindDialog = true;
            showRemindTimeDialog();

            feedbackLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_share) {
            showShareDialog();

            feedbackLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_feedback) {
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 997);
                return;
            }

            // Before opening the feedback page, a special config with scenes id 7 and empty
            // metadata is stored in AppConfig; the same isPrivacyAgreed check as consult applies,
            // with code 997.
            YQSpecialConfigsBeanList configs = new YQSpecialConfigsBeanList();
            YQSpecialConfigsBeanList.MetadataBean metadata = new YQSpecialConfigsBeanList.MetadataBean();
            configs.setMetadata(metadata);
            configs.setScenes_id(7);

            AppConfig.getInstance().setSpecialConfigs(configs);

            // 关于反馈的主题，使用本地的定义
            ARouter.getInstance().build("/mine/roast")
                    .withString("INTENT_FEED_TYPE", getString(R.string.pay_map_feed_back))
                    .withInt("INTENT_COURSE_ID", missionId)
                    .navigation();

            feedbackLayout.setVisibility(View.GONE);
        } else if (id == R.id.recite_learn_explain) {
            openLearnMode();

            feedbackLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_recite_topic_list_guide) {
            topicGuideLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_buy) {
            // Opens the purchase page with request code 109; a RESULT_OK return makes
            // onActivityResult reload the plan. It reads map directly.
            ARouter.getInstance().build("/detail/mode")
                    .withString("INTENT_FORWARD_TAG", "YQRecitePlanActivity")
                    .withInt("MISSION_ID", missionId)
                    .withString("INTENT_EXAM_ARR", map.getExam())
                    .withString("INTENT_EXAM_TYPE_ARR", map.getTestTypeFirstIndex())
                    .navigation(this, 109);
        } else if (id == R.id.tv_go_vip) {
            openVipDetail();
        }
    }

    /**
     * 有咨询联系人时弹出咨询对话框
     */
    private void showConsultDialog() {
        // Does nothing without contacts or before the map has loaded. The contact list given to
        // the dialog is built by the map from the stored contacts.
        if (contacts == null || contacts.size() == 0) {
            return;
        }

        if (map == null) {
            return;
        }
        YQMapConsultDialogFragment dialogFragment = new YQMapConsultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", missionId);
        bundle.putInt("TYPE", 1);
        bundle.putString("INTENT_FORWARD_TAG", pageTitle);
        dialogFragment.setArguments(bundle);
        dialogFragment.setContacts(map.getContactList(contacts, true));
        dialogFragment.show(getSupportFragmentManager(), "consult");
    }

    /**
     * VIP到期提示购买弹框
     */
    public void showVipBuyDialog() {
        // Adds the dialog through a transaction committed with commitAllowingStateLoss, which does
        // not throw if the activity state has already been saved. Confirming the dialog opens the
        // VIP detail page.
        FragmentManager fm = getSupportFragmentManager();
        YQCommonBuyDialog yqCommonBuyDialog = new YQCommonBuyDialog();

        Bundle args = new Bundle();
        args.putInt("ARG_PARAM1", R.string.vip_certification_expiration_end);
        args.putInt("ARG_PARAM2", R.string.go_to_save_money);
        args.putInt("ARG_PARAM3", R.string.close);
        yqCommonBuyDialog.setArguments(args);
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(yqCommonBuyDialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();

        yqCommonBuyDialog.setConfirmListener(this::openVipDetail);
    }

    /**
     * 绑定计划数据
     */
    private void bindPlanData() {
        // Needs both responses; if either is missing it returns before any view is touched.
        if (map == null) return;
        if (userMap == null) return;
        // bought and vipAddedNoBought are refreshed first, because the progress, reminder, refund
        // and trial steps below all read them.
        bought = userMap.isBought();
        vipAddedNoBought = map.isVipAddedNoBought();
        map.getStars();
        trackPageEvent("is_bought", bought ? 1 : 0);
        titleText.setText(map.getName());
        // 待背记总数
        reciteTotalNum = userMap.getReciteTotalNum();
        targetAmountText.setText("" + reciteTotalNum);
        // 已背记数
        recitedNum = userMap.getRecitedNum();
        questionCountText.setText("" + recitedNum);

        // updateProgress must run before the refund branches, because they test progressPercent
        // against 100, and before needRefresh is cleared below, because it reads that flag.
        updateProgress();
        updateRemindVisibility();
        // 设置状态
        boolean containDeposit = map.isContainDeposit();
        // Shared Glide options for the success GIF that both finished branches load.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        // Refund rules apply only to plans with a deposit that were not added through VIP. Other
        // plans go to the else branch, which sets refundStatus to 1 when finished.
        if (containDeposit && !vipAddedNoBought) {
            // Server time and the refund and finish dates are all compared in seconds; a refund
            // date of 0 means no deadline is shown.
            long now = TimeUtils.getInstance().getServerTimeSeconds();
            long refundTime = userMap.getRefundDate();
            long finishedTime = userMap.getFinishedTime();
            if (refundTime != 0) {
                refundEndTimeText.setVisibility(View.VISIBLE);
                refundEndTimeText.setText("退费截止：" + TimeUtils.getInstance().formatChineseMonthDayTimeSec(refundTime));
            }

            // The refund label and badge are set first, and refundPending is set to true. The
            // branches below undo these once the deadline has passed.
            taskProgressText.setText(R.string.recite_refund_task_progress);
            refundImage.setVisibility(View.VISIBLE);
            refundPending = true;
            // 完成
            if (progressPercent == 100) {
                // Finishing counts for a refund only when it happened before the deadline.
                // Example: refundTime 1000 and finishedTime 900 gives status 2; finishedTime 1100
                // or 0 gives status 3.
                if (finishedTime < refundTime && finishedTime != 0) {
                    refundStatus = 2;
                    refundFlag = true;
                    undoneTaskLayout.setVisibility(View.GONE);
                    completeTaskLayout.setVisibility(View.VISIBLE);

                    challengeImage.setVisibility(View.VISIBLE);
                    topBgChallengeImage.setVisibility(View.VISIBLE);
                    completeCongratulateText.setText(R.string.recite_refund_complete_expired);
                    shareCongratulateText.setText(R.string.recite_refund_complete_expired);
                    GlideImageLoader.getInstance().loadGifInContext(this, R.drawable.bg_gif_topic_result_success, options, challengeImage, 1);

                    // The hour, minute and second of the finish time are passed back into
                    // getTimeOnDayOffset with a day offset of 1.
                    int currentY = Integer.parseInt(TimeUtils.getInstance().formatHourOnly(finishedTime));
                    int currentM = Integer.parseInt(TimeUtils.getInstance().formatMinuteOnly(finishedTime));
                    int currentS = Integer.parseInt(TimeUtils.getInstance().formatSecondOnly(finishedTime));
                    // The result is divided by 1000 so it can be compared with the server time in
                    // seconds; while that moment is still later than now, the refund prompt is
                    // shown.
                    long millisNextDay = TimeUtils.getInstance().getTimeOnDayOffset(finishedTime, 1, currentY, currentM, currentS) / 1000;
                    if (millisNextDay > now) {
                        refundPromptText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Finished but not in time for a refund: the screen falls back to the plain
                    // progress label, and the badge and finished layout are hidden.
                    refundStatus = 3;
                    refundFlag = true;
                    refundPending = false;
                    undoneTaskLayout.setVisibility(View.VISIBLE);
                    refundImage.setVisibility(View.GONE);
                    completeTaskLayout.setVisibility(View.GONE);
                    taskProgressText.setText(R.string.recite_task_progress);
                }
            } else {
                // 未完成
                if (refundTime != 0 && refundTime < now) {
                    // An unfinished plan whose deadline has passed loses its refund badge. With
                    // refundTime 0 this never happens, so the badge stays.
                    refundStatus = 3;
                    refundFlag = true;
                    refundPending = false;
                    undoneTaskLayout.setVisibility(View.VISIBLE);
                    refundImage.setVisibility(View.GONE);
                    completeTaskLayout.setVisibility(View.GONE);
                    taskProgressText.setText(R.string.recite_task_progress);
                }
            }
        } else {
            // Plans with no deposit always use the plain label; the deadline text is hidden unless
            // the VIP note below replaces it.
            taskProgressText.setText(R.string.recite_task_progress);
            refundEndTimeText.setVisibility(View.GONE);
            // VIP购买的同学，不参与退费
            if (vipAddedNoBought) {
                refundEndTimeText.setVisibility(View.VISIBLE);
                refundEndTimeText.setText("VIP购买的同学，不参与退费");
            }
            // 完成
            if (progressPercent == 100) {
                // Finishing a plan without a deposit shows the finished layout and the success
                // GIF, but no refund badge.
                refundStatus = 1;
                refundFlag = true;
                refundPending = false;
                undoneTaskLayout.setVisibility(View.GONE);
                refundImage.setVisibility(View.GONE);
                completeTaskLayout.setVisibility(View.VISIBLE);

                challengeImage.setVisibility(View.VISIBLE);
                topBgChallengeImage.setVisibility(View.VISIBLE);
                completeCongratulateText.setText(R.string.recite_refund_complete_task);
                shareCongratulateText.setText(R.string.recite_refund_complete_task);
                GlideImageLoader.getInstance().loadGifInContext(this, R.drawable.bg_gif_topic_result_success, options, challengeImage, 1);
            }
        }
        // After a refresh the card is updated in place with the new data; on the first load it is
        // bound fresh with this activity as listener.
        boolean refresh = needRefresh;
        if (refresh) {
            needRefresh = false;
            planCardView.updateData(map, userMap, progressList);
        } else {
            planCardView.bindData(this, map, userMap, progressList);
        }
        // The trial view, cache and VIP-expiry layout are updated last, because they read bought,
        // vipAddedNoBought and the chapter counts computed by the card above.
        bindTryView();
        cacheMap(map);
        updateVipEndLayout();
    }

    /**
     * The trial view is shown only when the plan is neither bought nor VIP-added, and gets the
     * chapter completion count from the card. Otherwise both the trial view and the consult entry
     * are hidden.
     */
    private void bindTryView() {
        if (!bought && !this.vipAddedNoBought) {
            tryView.bind(map, planCardView.getChapterCompletedTotalCount());
            tryView.setVisibility(View.VISIBLE);
        } else {
            // bought 或 vipAddedNoBought 都不显示试学
            consultLayout.setVisibility(View.GONE);
            tryView.setVisibility(View.GONE);
        }
        // The listener is set on every bind whether or not the view is visible. Without a network
        // connection it only shows a toast.
        tryView.setReciteTryRemindClickListener(new YQRecitePlanTryView.ReciteTryRemindListener() {
            @Override
            public void onReciteTryRemind(int mode) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkToast();
                    return;
                }

                // 如果是由充值计划页跳转过来的话
                if (pageTitle != null && pageTitle.equals("YQPayMapDetailsActivity")) {
                    // When the page was opened from the pay map details page, finishing returns
                    // there instead of opening a second detail page on top.
                    finish();
                } else {
                    ARouter.getInstance().build("/detail/mode")
                            .withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
                            .withInt("MISSION_ID", map.getId())
                            .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                            .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                            .withBoolean("INTENT_FROM_PAY_MAP", false)
                            .navigation();
                }
            }
        });
    }

    /**
     * 显示每日提醒时间及提醒开关状态
     */
    private void updateRemindTime() {
        // Reminder times are stored per plan id as hour-to-minute entries. The loop keeps the last
        // entry, and defaults of 20 and "00" are used when nothing is stored.
        Map<String, String> remindTimes = PreferenceStore.getInstance().loadPayMapRemindTimes(this, String.valueOf(missionId));
        String timeH = "20";
        String timeM = "00";

        for (Map.Entry<String, String> entry : remindTimes.entrySet()) {
            timeH = entry.getKey();
            timeM = entry.getValue();
        }

        // 显示的小时数比存储的少1
        int h = Integer.parseInt(timeH) - 1;
        // The displayed hour is the stored hour minus 1, and a "00" minute is shortened to "0"
        // because a "0" is always appended when the text is built. Example: the defaults 20 and
        // "00" show as 19:00.
        timeM = timeM.equals("00") ? "0" : timeM;
        remindTimeText.setText("每天" + h + ":" + timeM + "0提醒");
        remindTimeText2.setText("每天" + h + ":" + timeM + "0提醒");

        // Icons are updated only once the map has loaded, since the switch state comes from it.
        if (map != null) {
            TypedValue typedValue = new TypedValue();
            boolean switchRemind = map.isSwitchRemind();
            this.switchRemind = switchRemind;
            if (switchRemind) {
                getTheme().resolveAttribute(R.attr.ic_bank_remind_time_yes, typedValue, true);
            } else {
                getTheme().resolveAttribute(R.attr.ic_bank_remind_time_no, typedValue, true);
            }

            remindTimeIcon.setImageResource(typedValue.resourceId);
            remindTimeIcon2.setImageResource(typedValue.resourceId);
        }
    }

    /**
     * 更新挑战进度
     */
    private void updateProgress() {
        // Consumes the one-time skip set by onActivityResult; the bar and percent text keep their
        // previous values.
        if (skipProgressUpdate) {
            skipProgressUpdate = false;
            return;
        }

        // The total is every chapter, including those countCompletedChapters skipped for having no
        // levels.
        int totalProgress = map.getChapterData().size();
        int completedProgress = countCompletedChapters();
        // A one-element array, so the flag could be read from an inner class; the flag is set in
        // every branch below.
        boolean[] needUpdate = new boolean[1];
        if (completedProgress > 0 && totalProgress > 0) {
            // Integer division truncates. Example: 1 of 3 chapters gives 33, 2 of 3 gives 66.
            int value = (int) (((float) completedProgress / totalProgress) * 100);
            // Only a rise counts as a gain; an equal or lower value just moves the bar without the
            // "+N%" tip.
            if (value != lastProgressPercent && value > lastProgressPercent) {
                needUpdate[0] = true;
                progressIncrease = value - lastProgressPercent;
            } else {
                needUpdate[0] = false;
            }
            // When no chapter is complete, or there are no chapters, progressPercent keeps its
            // previous value rather than dropping to 0.
            progressPercent = value;
        } else {
            needUpdate[0] = false;
        }

        taskProgressNumberText.setText("" + progressPercent);
        // Only a refresh animates; on the first load the tip is hidden and the bar jumps straight
        // to the value.
        boolean refresh = needRefresh;
        if (refresh) {
            if (needUpdate[0] && progressIncrease > 0) {
                seekBarPercentText.setText("+" + progressIncrease + "%");
                // After a 0.5 delay the tip is shown, the bar moves and the hide timer starts.
                // Example: 33 to 66 shows "+33%".
                DelayedTrigger animator2 = new DelayedTrigger();
                animator2.rescheduleDelayed(0.5f);
                animator2.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        seekBarPercentLayout.setVisibility(View.VISIBLE);
                        seekBarLayout.setProgress(progressPercent);
                        // 自动取消显示
                        showProgressTip();
                    }
                });
            } else {
                seekBarLayout.setProgress(progressPercent);
            }
        } else {
            seekBarPercentLayout.setVisibility(View.GONE);
            seekBarLayout.setProgress(progressPercent);
        }
        // The value is remembered even when nothing was animated, so the next refresh compares
        // against what is on screen.
        lastProgressPercent = progressPercent;
        skipProgressUpdate = false;
    }

    /**
     * Each call reschedules the same trigger to 3, so a new tip restarts the hide timer instead of
     * adding another one.
     */
    private void showProgressTip() {
        if (tipAnimator == null) {
            tipAnimator = new DelayedTrigger();
        }
        tipAnimator.rescheduleDelayed(3f);
        tipAnimator.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                seekBarPercentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * bought || vip，显示调整提醒按钮
     */
    private void updateRemindVisibility() {
        // Both reminder rows are hidden first, so at most one is visible when this returns.
        remindTimeLayout.setVisibility(View.GONE);
        remindTimeLayout2.setVisibility(View.GONE);
        // The reminder row appears only for plans the map marks as bought (getBought() is 1) or
        // that were VIP-added; trial plans show neither row.
        if (map.getBought() == 1 || vipAddedNoBought) {
            // The first row is used for bought plans with a deposit and for VIP-added plans; other
            // bought plans use the second row.
            if ((bought && map.isContainDeposit()) || vipAddedNoBought) {
                remindTimeLayout.setVisibility(View.VISIBLE);
            } else {
                remindTimeLayout2.setVisibility(View.VISIBLE);
            }
        }
        // The reminder text and icons are refreshed even when both rows stay hidden.
        updateRemindTime();
    }

    /**
     * Switches the page to its poster look, captures the scroll view, passes the bitmap to the
     * share dialog and then puts the page back. The capture is posted to a Handler so the
     * visibility changes are laid out before the bitmap is taken.
     */
    private void captureSharePoster(int index) {
        // Day colours are applied first, so the poster is light even when the app is in night
        // mode.
        setSharePosterUi(true);

        shareScanLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        // The banners' visibility is saved before hiding them, so each banner can be restored
        // exactly as it was.
        final int bannerVisibility = bottomBannerImage.getVisibility();
        final int banner2Visibility = bottomBannerImage2.getVisibility();
        bottomBannerImage.setVisibility(View.GONE);
        bottomBannerImage2.setVisibility(View.GONE);
        completeTaskLayout.setVisibility(View.GONE);
        refundImage.setVisibility(View.GONE);
        bottomFunctionLayout.setVisibility(View.GONE);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ScreenshotUtils.captureView(scrollView);
                if (bitmap != null) {
                    // Picked channel 1 saves the image, 2 and 3 share it to targets 0 and 1; any
                    // other value, or a null bitmap, only restores the page.
                    switch (index) {
                        case 1:
                            posterShareDialog.saveBitmap(bitmap, false);
                            break;
                        case 2:
                            posterShareDialog.shareBitmap(0, bitmap);
                            break;
                        case 3:
                            posterShareDialog.shareBitmap(1, bitmap);
                            break;
                    }
                }

                // Restoring always runs after the capture, whether or not the bitmap was taken.
                setSharePosterUi(false);

                completeTaskLayout.setVisibility(View.VISIBLE);
                bottomFunctionLayout.setVisibility(View.VISIBLE);
                shareScanLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                // Banners come back only when an ad was actually shown and the
                // PREFERENCE_HAS_AGREE_GOV preference is true, the same conditions under which
                // they were first loaded.
                if (hasBottomAd && PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_AGREE_GOV", false)) {
                    bottomBannerImage.setVisibility(bannerVisibility);
                    bottomBannerImage2.setVisibility(banner2Visibility);
                }
                // The refund badge is shown again only while the plan still qualifies for a
                // refund.
                if (refundPending) {
                    refundImage.setVisibility(View.VISIBLE);
                }
                if (posterShareDialog != null) {
                    posterShareDialog.dismissAllowingStateLoss();
                }
                hideLoading();
            }
        });
    }

    /**
     * 每日提醒时间
     */
    private void showRemindTimeDialog() {
        // Runs only when the page was opened from the pay map or a reminder button asked for it,
        // so ordinary loads never show the calendar.
        if (fromPayMap || showRemindDialog) {
            // 重置标识，避免重复触发
            showRemindDialog = false;
            calendarShowing = true;
            // This dialog is added through the platform android.app FragmentManager, not the
            // support manager used by the other dialogs on this page.
            YQBottomCalendaBaseDialog dialog = new YQBottomCalendaBaseDialog(this);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            dialog.setTargetId(missionId);
            // fromPayMap is read here before it is cleared at the end of this method, so only the
            // first opening forces the switch on.
            dialog.setForceChecked(fromPayMap);
            if (!TextUtils.isEmpty(map.getName())) {
                dialog.setTitle(map.getName());
            } else {
                dialog.setTitle(getString(R.string.app_name));
            }
            // Turning the switch updates the map, redraws the reminder icons and logs the new
            // state; status changes are ignored.
            dialog.setListener(new YQBottomCalendaBaseDialog.RemindListener() {
                @Override
                public void onStatusChanged(int type) {

                }

                @Override
                public void onSwitchChanged(boolean switchRemind) {
                    map.setSwitchRemind(switchRemind);
                    updateRemindTime();
                    reportRemindSwitch(switchRemind);
                }

            });

            // Committed allowing state loss, so calling this from an async callback after the
            // state was saved does not throw.
            transaction.add(dialog, "YQBottomCalendaDialog");
            transaction.commitAllowingStateLoss();

            fromPayMap = false;
        }
    }

    /**
     * Reads the intent extras before initViews and loadMapData, because both use missionId, and
     * the add-plan check uses the exam extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_plan);
        trackPageEvent("page_id", 4100);

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        examArr = getIntent().getStringExtra("INTENT_EXAM_ARR");
        examTypeArr = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        fromPayMap = getIntent().getBooleanExtra("INTENT_FROM_PAY_MAP", false);
        mapsRepository = Injection.provideMapsRepository();
        trackPageEvent("map_id", missionId);

        // Views must be bound before loadMapData, because its callbacks write to them.
        initViews();
        loadMapData();
    }

    /**
     * Binds every view and sets this activity as the click listener for the page's buttons; the
     * VIP-expiry buttons are wired later in updateVipEndLayout.
     */
    private void initViews() {
        planCardView = findViewById(R.id.recite_plan_card_view);
        titleLayout = findViewById(R.id.rl_recite_title);
        formLayout = findViewById(R.id.ll_recite_form);
        topLayout = findViewById(R.id.rl_recite_top);
        topBgChallengeImage = findViewById(R.id.bg_challenge_top);
        challengeImage = findViewById(R.id.bg_challenge);
        backImage = findViewById(R.id.iv_recite_back);
        titleText = findViewById(R.id.tv_recite_title);
        moreImage = findViewById(R.id.iv_recite_more);
        taskProgressText = findViewById(R.id.tv_recite_task_progress);
        taskProgressNumberText = findViewById(R.id.tv_recite_task_progress_number);
        targetAmountText = findViewById(R.id.tv_recite_target_amount);
        refundImage = findViewById(R.id.iv_recite_complete_refund);
        endLayout = findViewById(R.id.rl_recite_end);
        questionCountText = findViewById(R.id.tv_recite_question_count);
        seekBarLayout = findViewById(R.id.rl_seek_bar);
        progressBar = findViewById(R.id.recite_progress_bar);
        seekBarPercentLayout = findViewById(R.id.rl_recite_seek_bar_percentage);
        seekBarPercentText = findViewById(R.id.tv_recite_seek_bar_percentage);
        refundEndTimeText = findViewById(R.id.tv_recite_refund_end_time);
        refundPromptText = findViewById(R.id.tv_recite_refund_prompt);
        topBgImage = findViewById(R.id.iv_recite_top_bg);
        undoneTaskLayout = findViewById(R.id.rl_recite_undone_task);
        undoneLookMoreLayout = findViewById(R.id.ll_recite_undone_look_more);
        completeTaskLayout = findViewById(R.id.rl_recite_complete_task);
        completeCongratulateText = findViewById(R.id.tv_recite_complete_task_congratulate);
        completeShareLayout = findViewById(R.id.ll_recite_complete_share_achieve);
        completeLookMoreLayout = findViewById(R.id.ll_recite_complete_look_more);
        bottomBannerImage = findViewById(R.id.iv_recite_bottom_banner);
        bottomBannerImage2 = findViewById(R.id.iv_recite_bottom_banner2);
        bottomFunctionLayout = findViewById(R.id.ll_recite_bottom_function);
        consultLayout = findViewById(R.id.ll_recite_consult);
        topicListLayout = findViewById(R.id.ll_recite_topic_list);
        topicGuideLayout = findViewById(R.id.rl_recite_topic_list_guide);
        topicGuideCenterImage = findViewById(R.id.iv_recite_topic_list_center_guide);
        topicGuideRightImage = findViewById(R.id.iv_recite_topic_list_guide_right);

        scrollView = findViewById(R.id.recite_scroll_view);
        contentLayout = findViewById(R.id.ll_recite);
        shareLayout = findViewById(R.id.rl_recite_share);
        shareTitlePlaceholder = findViewById(R.id.share_title_placeholder);
        shareCongratulateText = findViewById(R.id.tv_recite_share_congratulate);
        shareTitleText = findViewById(R.id.tv_share_title);
        shareScanLayout = findViewById(R.id.rl_share_scan_code);

        recitedAmountText = findViewById(R.id.tv_recite_amount);
        endText = findViewById(R.id.tv_recite_end);
        share1Text = findViewById(R.id.tv_share_1);
        share2Text = findViewById(R.id.tv_share_2);
        share3Text = findViewById(R.id.tv_share_3);

        feedbackLayout = findViewById(R.id.rl_feed_back_view);
        remindTimeLayout = findViewById(R.id.ll_recite_remind_time);
        remindTimeIcon = findViewById(R.id.iv_recite_remind_time);
        remindTimeText = findViewById(R.id.tv_recite_remind_time);
        remindTimeLayout2 = findViewById(R.id.ll_recite_remind_time2);
        remindTimeIcon2 = findViewById(R.id.iv_recite_remind_time2);
        remindTimeText2 = findViewById(R.id.tv_recite_remind_time2);
        tryView = findViewById(R.id.recite_try_count);

        seekBarLayout.bindViews();
        // The seek bar is display only; it is disabled so the user cannot drag the progress.
        seekBarLayout.setEnabled(false);

        backImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        bottomBannerImage.setOnClickListener(this);
        bottomBannerImage2.setOnClickListener(this);
        undoneLookMoreLayout.setOnClickListener(this);
        completeLookMoreLayout.setOnClickListener(this);
        completeShareLayout.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
        topicListLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        remindTimeLayout.setOnClickListener(this);
        remindTimeLayout2.setOnClickListener(this);
        topicGuideLayout.setOnClickListener(this);
        // Level taps on the plan card come back through onLevelSelected.
        planCardView.setLevelOnItemClickListener(this);

        findViewById(R.id.recite_learn_explain).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    /**
     * The VIP-expiry panel is hidden first and shown only for plans added after VIP expiry when
     * the VIP list model has loaded. It reads map directly, so it must run after the map has
     * loaded.
     */
    private void updateVipEndLayout() {
        findViewById(R.id.layout_vip_end).setVisibility(View.GONE);

        if (!map.isAddMapByVipExpirationEnd()) {
            return;
        }

        YQVipListModel yqVipListModel = YQUserPrivilege.getInstance().getVipListModel();
        if (yqVipListModel == null) {
            return;
        }
        findViewById(R.id.layout_vip_end).setVisibility(View.VISIBLE);
        TextView vipNameText = findViewById(R.id.tv_vip_name);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.tv_go_vip).setOnClickListener(this);
        // The buy button is hidden when the plan is off sale; the go-VIP button stays.
        findViewById(R.id.tv_buy).setVisibility(map.isOffSale() ? View.GONE : View.VISIBLE);

        // 对应的VIP类型
        if (!map.isAllowVips()) {
            // The VIP name is filled only when the map allows VIPs; otherwise the panel stays
            // visible with its default text.
            return;
        }
        // The first allowed VIP's first exam test type picks the VIP entry; a null or empty array
        // leaves the name unset.
        String[] examTestType = map.getAllowedVips().get(0).getExamTestType();
        if (examTestType == null || examTestType.length == 0) {
            return;
        }
        VipDetailBean vipDetailBean = yqVipListModel.getVip(examTestType[0]);
        if (vipDetailBean == null) {
            return;
        }
        vipNameText.setText(getString(R.string.vip_which_end, vipDetailBean.getName()));
    }

    /**
     * Saves the card position, detaches the banner callback, cancels a pending refresh and caches
     * the map, so the next visit to this plan can restore its state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (planCardView != null) {
            planCardView.saveCardPosition();
        }
        if (bannerHelper != null) {
            bannerHelper.setCallback(null);
        }
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
        }

        // The map is cached in onStop too; doing it again here keeps changes made between stop and
        // destroy.
        if (map != null) {
            cacheMap(map);
        }
    }

    /**
     * The card adapter is refreshed each time the page comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 刷新计划卡片
        if (planCardView != null) {
            planCardView.notifyAdapter();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (map != null) {
            cacheMap(map);
        }
    }

    /**
     * Sets the header image heights from two flags, using topLayout's measured width. It runs
     * posted from onWindowFocusChanged so the width is known.
     */
    private void adjustLayoutHeight() {
        int width = topLayout.getWidth();
        boolean showPrompt = (refundEndTimeText.getVisibility() == View.VISIBLE);

        // Example: refundFlag with the deadline text visible gives 190 dp; refundFlag alone gives
        // 170; the deadline text alone gives 130; neither gives 100.
        int height;
        if (refundFlag && showPrompt) {
            height = AppConfig.getInstance().dpToPxContext(this, 190.0f);
        } else if (refundFlag) {
            height = AppConfig.getInstance().dpToPxContext(this, 170.0f);
        } else if (showPrompt) {
            height = AppConfig.getInstance().dpToPxContext(this, 130.0f);
        } else {
            height = AppConfig.getInstance().dpToPxContext(this, 100.0f);
        }

        // 更新图片视图布局
        challengeImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // All three header images get the same width and height so they overlap exactly.
        topBgChallengeImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        topBgImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // 显示底部广告
        if (!bannerShown) {
            final String PREFERENCE_HAS_AGREE_GOV = "PREFERENCE_HAS_AGREE_GOV";
            // The bottom ad is requested only after the PREFERENCE_HAS_AGREE_GOV preference is
            // true; until then each focus change checks again.
            if (PreferenceStore.getInstance().getBoolean2(PREFERENCE_HAS_AGREE_GOV, false)) {
                bannerShown = true;

                showBottomBanner();
            }
        }
    }

    /**
     * Runs every time the window gains focus. The layout work is posted so it runs after the view
     * sizes are measured.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayoutHeight();
                        updateShareTitle();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the banner slot from the space left on screen. Example: screen 2000 px minus status
     * bar 80 px is 1920; with a 150 px title, 1500 px content and 90 dp converting to 270 px, the
     * sum is also 1920, so the first banner is used.
     */
    private void showBottomBanner() {
        int screenHeight = ScreenUtils2.getInstance().getScreenHeight(); // 获取屏幕高度
        int statuHeight = ScreenUtils2.getInstance().getStatusBarHeight(); // 获取状态栏高度
        // Only when the content leaves more than 90 dp of free space is the second banner slot
        // used; otherwise the ad goes in the first banner slot.
        if (screenHeight - statuHeight > titleLayout.getMeasuredHeight() + contentLayout.getMeasuredHeight() + AppConfig.getInstance().dpToPxContext(this, 90.0f)) {
            loadBottomAd(bottomBannerImage2);
        } else {
            loadBottomAd(bottomBannerImage);
        }
    }

    /**
     * 首次进入时显示题目列表引导
     */
    private void showTopicListGuide() {
        // The guide is shown once per install; the preference is set to true as soon as it is
        // shown.
        final boolean showGuide = PreferenceStore.getInstance().getBoolean2("RECITE_PLAN_TOPIC_LIST_GUIDE", false);
        if (!showGuide) {
            topicGuideLayout.setVisibility(View.VISIBLE);
            // 未购买且有咨询按钮时使用右侧提示，否则使用居中提示
            boolean showConsult = (!(bought || vipAddedNoBought) && contacts != null && contacts.size() > 0);
            // The guide image is placed to match the layout, whether or not the consult entry will
            // be visible.
            if (showConsult) {
                topicGuideRightImage.setVisibility(View.VISIBLE);
                topicGuideCenterImage.setVisibility(View.GONE);
            } else {
                topicGuideCenterImage.setVisibility(View.VISIBLE);
                topicGuideRightImage.setVisibility(View.GONE);
            }

            PreferenceStore.getInstance().putBoolean("RECITE_PLAN_TOPIC_LIST_GUIDE", true);
        }
    }

    /**
     * Requests the recite_pack_bottom ad for this plan and shows only the first ad. Failures and
     * empty responses leave the banner hidden.
     */
    private void loadBottomAd(ImageView imageView) {
        Injection.provideLessonRepository().getProductAd(missionId, 1,
                "recite_pack_bottom", new YQICourseCallback<YQHomeworkCompleteAdBean>() {
                    @Override
                    public void onSuccess(YQHomeworkCompleteAdBean bean) {
                        if (bean == null || bean.getAds() == null || bean.getAds().isEmpty()) {
                            return;
                        }
                        // The ad is stored before its time window is checked, so the banner click
                        // handler can read it even when the banner is not shown.
                        bottomAd = bean.getAds().get(0);

                        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();


                        int startTime = bean.getAds().get(0).getStartTime();
                        int endTime = bean.getAds().get(0).getEndTime();

                        // The window bounds are exclusive: an ad is shown only when the server
                        // time is strictly after its start time and strictly before its end time.
                        boolean inValidTime = serverTimeSeconds > startTime && serverTimeSeconds < endTime;
                        if (inValidTime) {
                            imageView.setVisibility(View.VISIBLE);
                            hasBottomAd = true;

                            // The banner is loaded with 10 dp rounded corners, and the impression
                            // is reported only when the ad is actually shown.
                            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(YQRecitePlanActivity.this, 10.0f)));
                            Glide.with(YQRecitePlanActivity.this).load(bottomAd.getBgUrl()).apply(options).into(imageView);

                            // 埋点日志
                            AdReporter.getInstance().reportAdImpression(missionId, bottomAd.getId());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * Subscribes to string events on RxBus. A refresh event reloads the plan after a short delay,
     * and a finish event closes the page. The subscription is registered with DisposableManager
     * and disposed in onDestroyHook.
     */
    @Override
    public void initViews29() {
        super.initViews29();
        eventSubscription = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String log) throws Exception {
                        try {
                            // Each refresh event reschedules the one shared trigger to 0.2 instead
                            // of making a new one; when it fires, needRefresh is set so the reload
                            // runs quietly and animates the progress gain.
                            if (log.equals("RECITE_PLAN_REFRESH_DATA")) {
                                // 延时刷新
                                if (refreshAnimator == null) {
                                    refreshAnimator = new DelayedTrigger();
                                }
                                refreshAnimator.rescheduleDelayed(0.2f);
                                refreshAnimator.setListener(new DelayedTrigger.TriggerListener() {
                                    @Override
                                    public void onTrigger() {
                                        needRefresh = true;
                                        loadMapData();
                                    }
                                });
                            } else if (log.equals("RECITE_PLAN_FINISH")) {
                                // Lets other screens close this page by posting
                                // RECITE_PLAN_FINISH.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Kept in the field so onDestroyHook can dispose this exact subscription.
        DisposableManager.addDisposable(eventSubscription);
    }

    /**
     * Disposes the bus subscription and cancels any pending delayed reload, so neither can fire
     * after the page is gone.
     */
    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.dispose(eventSubscription);
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
        }
    }

    /**
     * Opens the service chat with the queue info passed in, plus this plan's id, name and price;
     * it does nothing before the map has loaded.
     */
    @Override
    protected void onPageMissing(String queueInfo) {
        super.onPageMissing(queueInfo);
        if (map == null) {
            return;
        }
        // The price comes from the loaded map and is sent as a double together with counselKey.
        double price = map.getPrice();
        ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", queueInfo)
                .withInt("INTENT_COURSE_ID", missionId)
                .withDouble("INTENT_COURSE_PRICE", price)
                .withString("INTENT_COURSE_NAME", map.getName())
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity")
                .navigation();
    }
}

/*
 * Runs the question-bank plan screen for one map, whose id arrives as the MISSION_ID extra.
 * onCreate binds the views and prepares the pager, then loadMapData fetches the map,
 * loadQuestionBankProgress fetches its progress, and updateMapView renders everything. If the
 * network is down or a request fails, loadMapFromLocal renders from MapCache instead. The map,
 * progressBean, userMapBean, chapters and fragments fields are shared by every render step, and
 * forceReload switches a render from building the chapter cards to updating them in place. RxBus
 * events, activity results and onResume start reloads, and the map is written back to MapCache on
 * refresh, stop and destroy so its show-once flags persist.
 */
package com.zalravia.map.plan;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQBottomCalendaDialog;
import com.zalravia.base.dialog.YQQuestionBankStatisticalAndUnlockDialog;
import com.zalravia.base.fragment.YQCommonBuyDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.view.pager.YQZoomOutPageTransformer;
import com.zalravia.base.view.timer_view.CountTimerCallbacks;
import com.zalravia.base.view.timer_view.CourseTimeViewUpdater;
import com.zalravia.base.view.timer_view.YQCourseTimerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.MapCache;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionBankProgressBean;
import com.zalravia.logicprocessor.model.mission.YQQuestionChapterInfoSaveBean;
import com.zalravia.logicprocessor.model.mission.YQUserQuestionMapBean;
import com.zalravia.logicprocessor.model.mission.YQUserQuestionProgressBean;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBeanList;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.map.dialog.YQMapRecreateConsultDialogFragment;
import com.zalravia.map.dialog.YQPlanBottomAdDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 题库首页
 */
@Route(path = "/question/bank")
public class YQQuestionBankPlanActivity extends YQNoRecreateActivity implements View.OnClickListener {

    private ImageView backImage;
    /**
     * Read from the MISSION_ID extra, defaulting to 0. It keys the repository calls, MapCache,
     * preference keys and the routes opened from this screen.
     */
    private int missionId;
    private TextView titleText;
    private LinearLayout bottomFunctionLayout;
    private TextView unlockRefundText;
    private LinearLayout trainingPlanLayout;
    private LinearLayout wrongCollectLayout;
    private LinearLayout feedbackLayout;
    private RelativeLayout kanBanLayout;
    private RelativeLayout taskLayout;
    private LinearLayout cupLayout;
    private ImageView cupImage;
    private TextView cupText;
    private FrameLayout topBgLayout;
    private ImageView topBgImage;
    private ImageView challengeTopImage;
    private ImageView challengeImage;
    private ImageView taskLabelImage;
    private RelativeLayout taskProgressLayout;
    private TextView taskProgressText;
    private TextView progressNumberText;

    private TextView targetAmountText;
    private TextView questionCountText;
    private ImageView completeRefundImage;
    private SeekBar progressBar;
    private TextView refundEndTimeText;
    private ImageView moreImage;
    private LinearLayout taskStartLayout;
    private TextView startExplainText;
    private LinearLayout closeRemindLayout;
    private YQCourseTimerView refundCountdownView;
    private TextView refundRemindTimeText;
    private TextView notDoneCountText;
    private TextView taskNameText;
    private RelativeLayout taskStatusLayout;
    private TextView unlockNoText;
    private TextView unlockYesText;
    private LinearLayout remindTimeLayout;
    private ImageView remindTimeImage;
    private TextView remindTimeText;
    private ImageView backInitImage;
    private RelativeLayout feedBackLayout;
    /**
     * Exam and test-type strings from the intent. They are passed on to the error-collect page and
     * the chapter cards, and are compared with the session in addMapToUser.
     */
    private String examArr;
    private String examTypeArr;
    private RelativeLayout guideLayout;
    private RelativeLayout completeRefundLayout;
    private LinearLayout consultLayout;
    /**
     * Stores the last visible card per mission. getInitialPage reads it back when every chapter is
     * finished.
     */
    private YQQuestionBankSaveInfo saveInfo;
    private RelativeLayout titleBarLayout;
    /**
     * Created lazily by checkLockedChapters and cancelled in onDestroy.
     */
    private DelayedTrigger scrollTimer;
    private RelativeLayout viewPagerLayout;
    private ViewPager cardViewPager;
    private YQQuestionBankTryView tryView;
    private ViewFlipper adFlipper;
    /**
     * Mirrors map.isVipAddedNoBought() after each render. When true, the try view, the deposit
     * texts and the refund deadline are suppressed.
     */
    private boolean vipAddedNoBought = false;

    /**
     * True when the screen was opened from a pay map. It makes the first successful load show the
     * reminder calendar with forced reminding, and is then cleared.
     */
    private boolean calendarPending;
    /**
     * Makes sure the adapter is attached to the pager only once, on the first render that reaches
     * updateMapView.
     */
    private boolean adapterSet = false;
    private YQMapsRepository mapsRepository;
    private YQMap map;
    private YQUserQuestionMapBean userMapBean;
    private List<YQUserQuestionProgressBean> progressList;
    /**
     * Progress for the map. It supplies the chapter list, completed counts and the user map bean,
     * and it is also stored on map.
     */
    private YQQuestionBankProgressBean progressBean;
    /**
     * The cached copy of the map, read from MapCache after the progress loads. Its show-once flags
     * decide whether a result cup is shown again.
     */
    private YQMap savedMap;
    /**
     * Holds one YQQuestionBankTaskFragment per chapter, at the same index as chapters. The pager
     * adapter reads this same list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    public List<YQChapter> chapters = new ArrayList<>();
    private YQFragmentViewPagerAdapter pagerAdapter;
    private int progressPercent = 0;
    private int currentPage = 0;
    /**
     * Card chosen from the training-plan dialog, or -1 when none is chosen. The PLAN_AGAIN event
     * prefers it over currentPage.
     */
    private int pendingTaskIndex = -1;
    private int questionTotalCount = 0;
    private int completeQuestionCount = 0;
    /**
     * Starts equal to calendarPending. While it is true and nothing is done, the header shows the
     * start panel instead of progress.
     */
    public boolean payMapEntry;
    /**
     * True while the back-to-start button is showing, so checkLockedChapters does not reschedule
     * it.
     */
    private boolean positionLocked = false;
    /**
     * Marks a reload of data already on screen. It hides the loading spinner, makes updateMapView
     * refresh the cards in place and keeps currentPage when every chapter is finished.
     * updateMapView clears it.
     */
    private boolean forceReload = false;
    private boolean trainPlanOpen = false;
    private boolean refundExpired = false;
    /**
     * Set when a result cup is shown, so the next onResume reloads once.
     */
    private boolean refreshOnResume = false;
    private boolean remindSwitchOn;
    private ArrayList<YQNewContact> contactList;
    private boolean calendarRequested;
    private boolean taskCompleted = false;
    public boolean isBought;
    private boolean containsDeposit = false;
    /**
     * The training-plan dialog that is currently open, if any. refreshChapterFragments pushes a
     * new map to it while trainPlanOpen is true.
     */
    private YQQuestionTrainPlanFragment trainPlanFragment;
    private Disposable planSubscription;
    private Disposable chapterSubscription;

    @Override
    public void initData() {
        super.initData();
        planSubscription = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String type) throws Exception {
                        // Any other string on the bus falls through to default and is ignored.
                        switch (type) {
                            case "QUESTION_BANK_PLAN_FINISH":
                                if (map != null) {
                                    // Caches the map before finishing so local flags and chapter
                                    // info survive.
                                    saveMapCache(map);
                                }

                                finish();
                                break;
                            case "QUESTION_BANK_PLAN_AGAIN":
                                try {
                                    planTaskTriggered = true;
                                    // Targets the card picked in the training plan when one is
                                    // pending, otherwise the visible card. The cast expects every
                                    // entry to be a task fragment, and any failure is printed and
                                    // ignored.
                                    YQQuestionBankTaskFragment indexOf = (YQQuestionBankTaskFragment) fragments.get(pendingTaskIndex == -1 ? currentPage : pendingTaskIndex);
                                    indexOf.continueLastChapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "QUESTION_BANK_PLAN_NEXT":
                                planTaskTriggered = true;
                                // Always uses the visible card, unlike PLAN_AGAIN, which can use
                                // pendingTaskIndex.
                                YQQuestionBankTaskFragment indexOf = (YQQuestionBankTaskFragment) fragments.get(currentPage);
                                indexOf.openNextLevel();
                                break;
                            case "QUESTION_BANK_PLAN_REFRESH_DATA":
                                reloadPlanData();
                                break;
                            default:
                                break;
                        }
                    }
                });
        chapterSubscription = RxBus.getInstance().toObservable(YQQuestionChapterInfoSaveBean.class)
                .subscribe(new Consumer<YQQuestionChapterInfoSaveBean>() {
                    @Override
                    public void accept(YQQuestionChapterInfoSaveBean infoSaveBean) throws Exception {
                        // Accepts only beans whose map id matches the loaded map; beans for other
                        // maps are dropped. Saving into map and then reloading makes the cards
                        // show the new chapter info.
                        if (map != null && infoSaveBean != null && infoSaveBean.getMapId() == map.getId()) {
                            map.saveQuestionChapterInfo(infoSaveBean);
                            reloadPlanData();
                        }
                    }
                });

        DisposableManager.addDisposable(planSubscription);
        DisposableManager.addDisposable(chapterSubscription);
    }

    @Override
    public void onDestroyCleanup() {
        super.onDestroyCleanup();
        DisposableManager.addDisposableSafely(planSubscription);
        DisposableManager.addDisposableSafely(chapterSubscription);
    }

    /**
     * Fills missionId into the format string from UrlConfig; showShareDialog sends the result as
     * the share link.
     */
    protected String getShareUrl() {
        return String.format(UrlConfig.getRecitationBagBuyUrl(), missionId);
    }

    public void refreshProgressUi() {
        // Rendering needs all three of map, progress and user map. If any is missing, the header
        // keeps its previous state.
        if (map == null || progressBean == null || userMapBean == null) {
            return;
        }
        containsDeposit = map.isContainDeposit();
        questionTotalCount = userMapBean.getQuestionTotalCount();
        // Counts the questions completed across the current chapters list, so chapters must
        // already be refreshed before this runs, as updateMapView does.
        completeQuestionCount = progressBean.getCompleteQuestionTotalCount(chapters);
        // 题目数量
        targetAmountText.setText(questionTotalCount + "");
        // 已完成的题目数
        questionCountText.setText(completeQuestionCount + "");
        // 计算完成百分比
        if (completeQuestionCount > 0 && questionTotalCount > 0) {
            // For example, 37 of 120 done gives 30.83, which floor makes 30. The percentage
            // reaches 100 only when completed equals or passes the total.
            progressPercent = (int) Math.floor((float) completeQuestionCount / (float) questionTotalCount * 100);
        } else {
            progressPercent = 0;
        }
        taskCompleted = progressPercent == 100;
        progressNumberText.setText(progressPercent + ""); // 设置文本
        progressBar.setProgress(progressPercent); // 设置进度条
        // Entered from a pay map with nothing done yet: the start panel replaces the progress bar.
        // Its text depends on whether a deposit refund applies.
        if (payMapEntry && completeQuestionCount <= 0) {
            completeRefundImage.setVisibility(View.GONE);
            taskStartLayout.setVisibility(View.VISIBLE);
            closeRemindLayout.setVisibility(View.GONE);
            taskProgressLayout.setVisibility(View.GONE);
            // The refund explanation is used only for deposit maps that were not added through
            // VIP.
            if (!containsDeposit || vipAddedNoBought) {
                startExplainText.setText(R.string.bank_complete_explain);
            } else {
                startExplainText.setText(R.string.bank_refund_explain);
            }
        } else {
            taskStartLayout.setVisibility(View.GONE);
            taskProgressLayout.setVisibility(View.VISIBLE);
            // Maps without a deposit, or added through VIP, skip all the refund logic below.
            if (!containsDeposit || vipAddedNoBought) {
                showCompleteTaskState();
            } else {
                long currentServerTime = TimeUtils.getInstance().getServerTimeSeconds();
                long finishedTime = userMapBean.getFinishedTime();
                long refundTime = userMapBean.getRefundDate();
                // A refund date of 0 means there is none, so the deadline label is left as it is.
                if (refundTime != 0) {
                    refundEndTimeText.setVisibility(View.VISIBLE);
                    refundEndTimeText.setText("退费截止：" + TimeUtils.getInstance().formatDate(refundTime));
                }
                completeRefundImage.setVisibility(View.VISIBLE);
                // A refund price of 0, or one equal to the full price, counts as a full refund and
                // gets the brush image with weight 1.7. Any other price uses the themed
                // partial-refund image with weight 1.9.
                if (map != null && (map.getDepositActivityRefundPrice() == 0 || map.getDepositActivityRefundPrice() == map.getPrice())) {
                    completeRefundImage.setImageResource(R.drawable.ic_bank_brush_refund);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) completeRefundLayout.getLayoutParams();
                    params.weight = 1.7f;
                    completeRefundLayout.setLayoutParams(params);
                } else {
                    TypedValue refund = new TypedValue();
                    getTheme().resolveAttribute(R.attr.ic_refund_partial, refund, true);
                    completeRefundImage.setImageResource(refund.resourceId);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) completeRefundLayout.getLayoutParams();
                    params.weight = 1.9f;
                    completeRefundLayout.setLayoutParams(params);
                }
                if (taskCompleted) {
                    completeRefundImage.setVisibility(View.GONE);
                    // Once the task is complete, the result depends on when it was finished. For
                    // example, finished at 1000 with a refund date of 1200 shows the refund
                    // success; finished at 1300 shows the failure.
                    if (finishedTime < refundTime) {
                        showCompleteTaskRefund();
                    } else {
                        showRefundFailed();
                    }
                } else if (isBought) {
                    // The refund window is over when the date is missing or not later than server
                    // time; refundExpired records this.
                    if (refundTime == 0 || refundTime <= currentServerTime) {
                        refundExpired = true;
                        showRefundFailed();
                    } else {
                        refundExpired = false;
                        String startTimeCheck = String.valueOf(refundTime);
                        int hourDiff = TimeUtils.getDiffFromNow(startTimeCheck);
                        boolean finished = progressBean.isAbleRefund(map.getUnlockType(), chapters);
                        // The countdown shows only when the deadline is 0 to 5 hours away and the
                        // progress bean reports the chapters as refundable. For example, a gap of
                        // 3 hours with refundable progress shows the countdown, while 8 hours
                        // shows the plain state. When the task is neither complete nor bought,
                        // neither branch runs.
                        if (hourDiff < 0 || hourDiff >= 6 || !finished || taskCompleted) {
                            showCompleteTaskState();
                        } else {
                            showRefundCountdown();
                        }
                    }
                }
            }
            if (vipAddedNoBought) {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                refundEndTimeText.setVisibility(View.INVISIBLE);
            }
            if (taskCompleted) {
                taskLabelImage.setVisibility(View.VISIBLE);
                TypedValue label = new TypedValue();
                getTheme().resolveAttribute(R.attr.ic_bank_task_complete, label, true);
                taskLabelImage.setImageResource(label.resourceId);
            } else {
                taskLabelImage.setVisibility(View.GONE);
            }
        }
        // Persisting here stores the show-once flags that the show* methods just set on map.
        saveMapCache(map);
    }

    public void showVipBuyDialog() {
        // Committed with commitAllowingStateLoss, so the dialog can be added even after the state
        // is saved. Confirming opens VIP detail for request code 99, which reloads the map on
        // success.
        FragmentManager manager = getSupportFragmentManager();
        YQCommonBuyDialog dialogFragment = new YQCommonBuyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_PARAM1", R.string.vip_certification_expiration_end);
        bundle.putInt("ARG_PARAM2", R.string.go_to_save_money);
        bundle.putInt("ARG_PARAM3", R.string.close);
        dialogFragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialogFragment, "dialog");
        transaction.commitAllowingStateLoss();
        dialogFragment.setConfirmListener(() -> openVipDetail());
    }

    /**
     * 初始化视图
     */
    private void bindViews() {
        // Must run after setContentView. It binds every view and sends all clicks to onClick. The
        // feedback row is hidden for trial users.
        titleBarLayout = findViewById(R.id.rl_bank_title);
        backImage = findViewById(R.id.iv_bank_back);
        titleText = findViewById(R.id.tv_bank_title);
        bottomFunctionLayout = findViewById(R.id.ll_bank_bottom_function);
        unlockRefundText = findViewById(R.id.tv_bank_unlock_refund);
        trainingPlanLayout = findViewById(R.id.ll_bank_training_plan);
        wrongCollectLayout = findViewById(R.id.ll_bank_wrong_collect);
        feedbackLayout = findViewById(R.id.ll_feedback);
        feedbackLayout.setVisibility(isTrialUser ? View.GONE : View.VISIBLE);
        kanBanLayout = findViewById(R.id.rl_kan_ban);
        taskLayout = findViewById(R.id.rl_bank_task);
        cupLayout = findViewById(R.id.ll_bank_cup);
        cupImage = findViewById(R.id.iv_bank_task_cup);
        cupText = findViewById(R.id.tv_bank_task_cup);
        topBgLayout = findViewById(R.id.fl_top_bg);
        topBgImage = findViewById(R.id.iv_recite_top_bg);
        challengeTopImage = findViewById(R.id.bg_challenge_top);
        challengeImage = findViewById(R.id.bg_challenge);
        taskLabelImage = findViewById(R.id.iv_bank_task_label);
        taskProgressLayout = findViewById(R.id.rl_bank_task_progress);
        taskProgressText = findViewById(R.id.tv_recite_task_progress);
        progressNumberText = findViewById(R.id.tv_recite_task_progress_number);
        targetAmountText = findViewById(R.id.tv_recite_target_amount);
        questionCountText = findViewById(R.id.tv_recite_question_count);
        completeRefundImage = findViewById(R.id.iv_recite_complete_refund);
        completeRefundLayout = findViewById(R.id.rl_recite_complete_refund);
        progressBar = findViewById(R.id.bank_progress_bar);
        refundEndTimeText = findViewById(R.id.tv_task_refund_end_time);
        moreImage = findViewById(R.id.iv_recite_more);
        taskStartLayout = findViewById(R.id.ll_bank_task_start);
        startExplainText = findViewById(R.id.tv_bank_start_explain);
        closeRemindLayout = findViewById(R.id.ll_bank_task_close_remind);
        refundCountdownView = findViewById(R.id.tv_bank_refund_countdown);
        refundRemindTimeText = findViewById(R.id.tv_bank_refund_remind_time);
        notDoneCountText = findViewById(R.id.tv_bank_not_done_count);
        taskNameText = findViewById(R.id.tv_bank_task_name);
        taskStatusLayout = findViewById(R.id.rl_bank_task_status);
        unlockNoText = findViewById(R.id.tv_bank_task_unlock_no);
        unlockYesText = findViewById(R.id.tv_bank_task_unlock_yes);
        remindTimeLayout = findViewById(R.id.ll_bank_remind_time);
        remindTimeImage = findViewById(R.id.iv_bank_remind_time);
        remindTimeText = findViewById(R.id.tv_bank_remind_time);
        backInitImage = findViewById(R.id.back_init_position);
        feedBackLayout = findViewById(R.id.rl_feed_back_view);
        consultLayout = findViewById(R.id.ll_bank_consult);
        viewPagerLayout = findViewById(R.id.rl_view_pager);
        guideLayout = findViewById(R.id.glide_guide);
        TextView iKnow = findViewById(R.id.i_know);
        tryView = findViewById(R.id.question_bank_try_count);
        adFlipper = findViewById(R.id.view_flipper);
        backImage.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        unlockRefundText.setOnClickListener(this);
        trainingPlanLayout.setOnClickListener(this);
        wrongCollectLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        remindTimeLayout.setOnClickListener(this);
        taskProgressLayout.setOnClickListener(this);
        backInitImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
        iKnow.setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        saveInfo = new YQQuestionBankSaveInfo(this);
        cardViewPager = findViewById(R.id.card_view_pager);
        // Runs last so the pager and saveInfo already exist. The adapter is built here but
        // attached later in updateMapView.
        setupViewPager();
    }

    private void showAdFlipper(List<YQHomeworkCompleteAdBean.AdsBean> ads) {
        // Keeps only ads whose window strictly contains server time. With start 100 and end 200,
        // an ad shows at 150 but not at 100 or 200. Each kept ad opens its link in the web view
        // route.
        long currentTimeStamp = TimeUtils.getInstance().getServerTimeSeconds();
        adFlipper.removeAllViews();
        for (final YQHomeworkCompleteAdBean.AdsBean ad : ads) {
            int startTime = ad.getStartTime();
            int endTime = ad.getEndTime();
            if (currentTimeStamp > startTime && currentTimeStamp < endTime) {
                View view = View.inflate(YQQuestionBankPlanActivity.this, R.layout.plan_view_flipper_layout, null);
                TextView tvContent = view.findViewById(R.id.tv_ad_title);
                tvContent.setText(ad.getTitle());
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ad.getLink();
                        String title = ad.getTitle();
                        ARouter.getInstance().build("/base/web_view")
                                .withString("INTENT_FORWARD_TAG", "YQEntryFragment")
                                .withString("URL", url)
                                .withString("INTENT_WEBVIEW_TITLE", title)
                                .navigation();
                    }
                });
                adFlipper.addView(view);
            }
        }

        // Flipping starts only with two or more ads. With none, the flipper is hidden.
        if (adFlipper.getChildCount() > 0) {
            adFlipper.setVisibility(View.VISIBLE);
            if (adFlipper.getChildCount() <= 1) {
                adFlipper.stopFlipping();
            } else {
                adFlipper.startFlipping();
            }
        } else {
            adFlipper.setVisibility(View.GONE);
        }
    }

    private void setupViewPager() {
        // Called only from bindViews during onCreate, where forceReload is still false.
        if (forceReload) {
            return;
        }
        cardViewPager.setPageTransformer(true, new YQZoomOutPageTransformer());
        cardViewPager.setPageMargin(3);
        // 预加载左右各3页
        cardViewPager.setOffscreenPageLimit(3);
        // The adapter wraps the live fragments list, so cards appended later appear after
        // notifyDataSetChanged.
        pagerAdapter = new YQFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change records the page and refreshes the task footer for that
                // chapter.
                currentPage = position;
                updateChapterTask(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void openErrorCollect() {
        // Hands the chapters over through the StudyDataManager singleton before routing, because
        // the route carries only ids and exam strings.
        StudyDataManager.getInstance().setErrorCollectFlag(false);
        StudyDataManager.getInstance().setChapters(chapters);
        ARouter.getInstance().build("/question/bank_error_collect")
                .withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXAM_ARR", examArr)
                .withString("INTENT_EXAM_TYPE_ARR", examTypeArr)
                .navigation();
    }

    private void openDetailMode(int id) {
        // Uses the exam and test type from the user session, not the intent values that
        // openErrorCollect passes.
        ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
                .withInt("MISSION_ID", id)
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .navigation();
    }

    private void openVipDetail() {
        // Request code 99 makes onActivityResult reload the map when the result is RESULT_OK.
        ARouter.getInstance().build("/privilege/vip_detail")
                .withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("INTENT_EXAM_TEST_TYPE", map.getExamTestTypeFirstIndex())
                .navigation(this, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the result to the visible card first. Then codes 99 (VIP detail) and 109 (buy)
        // both reload the map on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (!fragments.isEmpty()) {
            Fragment currentFragment = fragments.get(cardViewPager.getCurrentItem());
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 99 && resultCode == RESULT_OK) {
            loadMapData();
        }
        if (requestCode == 109 && resultCode == RESULT_OK) {
            loadMapData();
        }
    }

    private void reportTestLearnStatus(int selectedOption) {
        // Logs event 1101 with the page params and the option picked in the try view.
        Map<String, String> paramMap = getPageParams();
        paramMap.put("test_learn_status", String.valueOf(selectedOption));
        ActiveLogHelper.logWithParams(1101, paramMap);
    }

    /**
     * 当前页之前未解锁的章节不少于3个时，显示回到初始位置按钮3秒
     */
    private void checkLockedChapters() {
        // Only cards past index 2 qualify, and not while the button is already showing.
        if (currentPage > 2 && !positionLocked) {
            try {
                int lockCount = 0;
                if (chapters != null && !chapters.isEmpty() && chapters.size() >= currentPage) {
                    // Counts locked chapters from the current page down to index 1; index 0 is
                    // never counted. On page 4 with chapters 2 to 4 locked the count is 3, so the
                    // button shows.
                    for (int i = currentPage; i > 0; i--) {
                        if (!chapters.get(i).isUnlock()) {
                            lockCount++;
                        }
                    }
                    if (lockCount >= 3) {
                        positionLocked = true;
                        backInitImage.setVisibility(View.VISIBLE);
                        if (scrollTimer == null) {
                            scrollTimer = new DelayedTrigger();
                        }
                        // The timer is reused and rescheduled to 3 seconds. When it fires it hides
                        // the button and clears positionLocked. Any exception in this block is
                        // printed and ignored.
                        scrollTimer.rescheduleDelayed(3.0F);
                        scrollTimer.setListener(new DelayedTrigger.TriggerListener() {
                            @Override
                            public void onTrigger() {
                                positionLocked = false;
                                backInitImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupTryView() {
        // The try view shows only for users who neither bought the map nor added it through VIP.
        if (!isBought && !vipAddedNoBought) {
            tryView.setCanTryData(map);
            tryView.setVisibility(View.VISIBLE);
            tryView.setCallBack(new YQQuestionBankTryView.TryCallback() {
                @Override
                public void onTry(int index) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showNoNetworkToast();
                        return;
                    }
                    reportTestLearnStatus(index);
                    // When opened from the pay map details page, finishing returns there instead
                    // of stacking the detail page again.
                    if (pendingMessage != null && pendingMessage.equals("YQPayMapDetailsActivity")) {
                        // 从付费地图详情页进入时直接返回
                        finish();
                    } else {
                        openDetailMode(missionId);
                    }
                }
            });
        } else {
            tryView.setVisibility(View.GONE);
        }
    }

    private void loadChapterFragments() {
        // Only reached while no fragments exist. The fragments list is appended to, not cleared, so
        // the pager ends up with one fragment per chapter at the same index. Later loads take the
        // refresh path and update these fragments in place.
        chapters = progressBean.getChapterList(map);
        if (chapters != null && !chapters.isEmpty()) {
            StudyDataManager.getInstance().setMap(map);
            for (int i = 0; i < chapters.size(); i++) {
                YQChapter chapter = chapters.get(i);
                // Each fragment receives its index, so card i always maps to chapters.get(i).
                fragments.add(YQQuestionBankTaskFragment.newInstance(i, chapter, map.getId(), examTypeArr));
            }
        }
    }

    private void updateChapterTask(int index) {
        // Sets the footer for the chapter at index and quietly ignores indexes outside the list.
        // It also runs checkLockedChapters first.
        try {
            if (chapters != null && !chapters.isEmpty() && chapters.size() > index) {
                checkLockedChapters();
                YQChapter chapter = chapters.get(index);
                if (chapter == null) {
                    return;
                }
                if (!TextUtils.isEmpty(chapter.getName())) {
                    taskNameText.setText(chapter.getName());
                }
                int status = chapter.getTaskCompletedProgress();
                if (chapter.isUnlock()) {
                    unlockNoText.setVisibility(View.GONE);
                    unlockYesText.setVisibility(View.VISIBLE);
                    // Status 2 shows finished and 1 shows in progress. Any other status shows in
                    // progress on the first chapter and the unlock text on the others.
                    if (status == 2) {
                        unlockYesText.setText(R.string.finished);
                    } else if (status == 1) {
                        unlockYesText.setText(R.string.recite_task_process);
                    } else {
                        if (index == 0) {
                            unlockYesText.setText(R.string.recite_task_process);
                        } else {
                            unlockYesText.setText(R.string.bank_unlock);
                        }
                    }
                } else {
                    unlockNoText.setVisibility(View.VISIBLE);
                    unlockYesText.setVisibility(View.GONE);
                    unlockNoText.setText(R.string.bank_no_unlocked);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMapFromLocal() {
        // Offline or failure fallback. Without a cached map the fields keep their previous values,
        // and updateMapView returns early if any of them is still null.
        map = findMapById(missionId);
        if (map != null) {
            progressBean = map.getQuestionBankProgressBean();
        }
        if (progressBean != null) {
            userMapBean = progressBean.getUserMap();
            progressList = progressBean.getProgress();
        }
        updateMapView();
    }

    private void refreshChapterFragments() {
        // The flag is cleared by updateMapView after getInitialPage has read it.
        if (chapters != null) {
            chapters.clear();
        }
        // Cards are updated in place by index, so their positions and the pager state are kept.
        chapters = progressBean.getChapterList(map);
        if (chapters != null && !chapters.isEmpty() && fragments != null && !fragments.isEmpty()) {
            for (int j = 0; j < chapters.size(); j++) {
                YQChapter chapter2 = chapters.get(j);
                YQQuestionBankTaskFragment fragmentAt = (YQQuestionBankTaskFragment) fragments.get(j);
                if (fragmentAt != null && map != null) {
                    fragmentAt.setData(map, chapter2);
                }
            }
        }
        if (trainPlanOpen && trainPlanFragment != null) {
            trainPlanFragment.updateMap(map);
        }
    }

    private void updateRemindText() {
        // Only the last entry of the stored map is used. If nothing is stored, hour "20" and
        // minutes "00" are used; minutes then become "0", a "0" is appended in the text and the
        // hour drops by one, so the label reads 每天19:00提醒.
        Map<String, String> result = PreferenceStore.getInstance().loadPayMapRemindTimes(this, missionId + "");
        String hour = "20";
        String minutes = "00";
        for (Map.Entry<String, String> entry : result.entrySet()) {
            hour = entry.getKey();
            minutes = entry.getValue();
        }
        int hour1 = Integer.parseInt(hour);
        if (minutes.equals("00")) {
            minutes = "0";
        }
        int hour2 = hour1 - 1;
        remindTimeText.setText("每天" + hour2 + ":" + minutes + "0提醒");
        if (map != null) {
            TypedValue remind = new TypedValue();
            // The icon follows the map's remind switch, which loadQuestionBankProgress copies from
            // the cache.
            remindSwitchOn = map.isSwitchRemind();
            if (remindSwitchOn) {
                getTheme().resolveAttribute(R.attr.ic_bank_remind_time_yes, remind, true);
            } else {
                getTheme().resolveAttribute(R.attr.ic_bank_remind_time_no, remind, true);
            }
            remindTimeImage.setImageResource(remind.resourceId);
        }
    }

    /**
     * targetCode为顶部背景高度(dp)，102时显示未完成背景，其余显示完成背景
     */
    private void updateTopBackground(int targetCode) {
        // Posted so that topBgLayout has been laid out and getWidth returns its real width. The dp
        // height is converted to pixels for all three layers.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int realWidth = topBgLayout.getWidth();
                int realHeight = AppConfig.getInstance().dpToPxContext(YQQuestionBankPlanActivity.this, targetCode);
                challengeImage.setLayoutParams(new FrameLayout.LayoutParams(realWidth, realHeight));
                challengeTopImage.setLayoutParams(new FrameLayout.LayoutParams(realWidth, realHeight));
                topBgImage.setLayoutParams(new FrameLayout.LayoutParams(realWidth, realHeight));
                TypedValue bg = new TypedValue();
                if (targetCode == 102) {
                    getTheme().resolveAttribute(R.attr.ic_plan_undone_task, bg, true);
                } else {
                    getTheme().resolveAttribute(R.attr.ic_plan_complete_task, bg, true);
                }
                topBgImage.setImageResource(bg.resourceId);
            }
        });
    }

    private void updateViewPagerHeight() {
        // Posted so the measured heights are available. The pager gets the screen height minus the
        // header, task and function heights and a fixed 200 px; for example, 2000 - (300 + 400 +
        // 150 + 200) = 950.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int windowHeight = ScreenUtils2.getInstance().getScreenHeight();
                int titleHeight = kanBanLayout.getMeasuredHeight();
                int bottomHeight = taskLayout.getMeasuredHeight();
                int functionHeight = bottomFunctionLayout.getMeasuredHeight();
                int realHeight = windowHeight - (titleHeight + bottomHeight + functionHeight + 200);
                int realWidth = titleBarLayout.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realHeight);
                viewPagerLayout.setLayoutParams(params);
            }
        });
    }

    private void updateVipEndLayout() {
        // Hidden by default. It shows only for maps added when a VIP expired, and only if the VIP
        // list model is loaded.
        View vipEndLayout = findViewById(R.id.layout_vip_end);
        vipEndLayout.setVisibility(View.GONE);
        if (!map.isAddMapByVipExpirationEnd()) {
            return;
        }
        YQVipListModel vipListModel = YQUserPrivilege.getInstance().getVipListModel();
        if (vipListModel == null) {
            return;
        }
        findViewById(R.id.layout_vip_end).setVisibility(View.VISIBLE);
        TextView vipNameTv = findViewById(R.id.tv_vip_name);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.tv_go_vip).setOnClickListener(this);
        // The buy button is hidden for maps that are off sale.
        findViewById(R.id.tv_buy).setVisibility(map.isOffSale() ? View.GONE : View.VISIBLE);
        if (!map.isAllowVips()) {
            return;
        }
        // Uses the first allowed VIP's first exam test type to look up the VIP name shown in the
        // banner.
        String[] examTestTypes = ((YQVIPStatusModel.VIPBean) map.getAllowedVips().get(0)).getExamTestType();
        if (examTestTypes == null || examTestTypes.length == 0) {
            return;
        }
        String examTestType = examTestTypes[0];
        VipDetailBean vipDetailBean = vipListModel.getVip(examTestType);
        if (vipDetailBean == null) {
            return;
        }
        vipNameTv.setText(getString(R.string.vip_which_end, vipDetailBean.getName()));
    }

    private void showPlanAdDialog(YQHomeworkCompleteAdBean.AdsBean ad) {
        // Shows the popup at most once per server day per mission. The timestamp is stored before
        // the dialog shows, so a second load on the same day skips it.
        long currentTimeStamp = TimeUtils.getInstance().getServerTimeSeconds();
        long localTimeStamp = PreferenceStore.getInstance().getLong2(missionId + "KEY_SHOW_QUESTION_PLAN", 0L);
        boolean isSameDay = TimeUtils.getInstance().isSameDayAsServer(localTimeStamp);
        if (!isSameDay) {
            PreferenceStore.getInstance().putLong(missionId + "KEY_SHOW_QUESTION_PLAN", currentTimeStamp);
            YQPlanBottomAdDialog
                    .newInstance()
                    .setAd(ad)
                    .setCanceledOnTouchOutside2(true)
                    .showDialog(getSupportFragmentManager());
        }
    }

    private void saveMapCache(YQMap cacheMap) {
        MapCache.getInstance().saveMap(cacheMap);
    }

    private void reportNoticeSwitch(boolean isRemind) {
        // Logs event 1102 with is_notice set to 1 or 0.
        Map<String, String> paramMap = getPageParams();
        paramMap.put("is_notice", isRemind ? "1" : "0");
        ActiveLogHelper.logWithParams(1102, paramMap);
    }

    private void loadProductAd(final String adType) {
        // "paid_map_popup" shows the first ad as a dialog if its window contains server time. Any
        // other type fills the flipper. Empty or null results do nothing, and failures go to
        // handleApiError.
        Injection.provideLessonRepository().getProductAd(missionId, 1, adType, new YQICourseCallback<YQHomeworkCompleteAdBean>() {
            @Override
            public void onSuccess(YQHomeworkCompleteAdBean result) {
                if (result == null || result.getAds() == null || result.getAds().isEmpty()) {
                    return;
                }

                if (adType.equals("paid_map_popup")) {
                    YQHomeworkCompleteAdBean.AdsBean ad = (YQHomeworkCompleteAdBean.AdsBean) result.getAds().get(0);
                    long currentTimeStamp = TimeUtils.getInstance().getServerTimeSeconds();
                    int startTime = ((YQHomeworkCompleteAdBean.AdsBean) result.getAds().get(0)).getStartTime();
                    int endTime = ((YQHomeworkCompleteAdBean.AdsBean) result.getAds().get(0)).getEndTime();
                    if (currentTimeStamp > startTime && currentTimeStamp < endTime) {
                        ad.setShowAd(true);
                        showPlanAdDialog(ad);
                    }
                } else {
                    if (result.getAds().isEmpty()) {
                        adFlipper.setVisibility(View.GONE);
                    } else {
                        showAdFlipper(result.getAds());
                    }
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleApiError(YQQuestionBankPlanActivity.this, apiException);
            }
        });
    }

    /**
     * 计算初始展示页
     */
    private int getInitialPage() {
        int nextPage = 0;
        // Without completed questions it always returns 0. For example, statuses [2,1,0] return 1
        // (case 1), [2,2,0,0] return 1 (case 2), and all 2 returns the saved card, or currentPage
        // during a forced reload.
        if (chapters != null && !chapters.isEmpty() && completeQuestionCount > 0) {
            int size = chapters.size();
            boolean hasInProgress = false;
            int finishCount = 0;
            int lastPosition = 0;
            for (int position = 0; position < size; position++) {
                int status = chapters.get(position).getTaskCompletedProgress();
                // 1=正在进行,2=已完成
                if (status == 1) {
                    hasInProgress = true;
                    nextPage = position;
                    break;
                } else if (status == 2) {
                    finishCount++;
                    lastPosition = position;
                }
            }
            // 情况1，存在正在进行的闯关
            if (hasInProgress) {
                return nextPage;
            }
            // 情况2，部分闯关已完成
            if (finishCount > 0 && finishCount < size) {
                return lastPosition;
            }

            // 情况3，所有闯关完成
            if (finishCount == size && saveInfo != null) {
                return forceReload ? currentPage : saveInfo.getCardPosition(missionId);
            }
        }
        return nextPage;
    }

    /**
     * 获取最后一个已解锁的节点
     *
     * @return 索引下标
     */
    private int getLastUnlockedIndex() {
        // Returns the highest unlocked index, not the end of the first unlocked run. For example,
        // [unlocked, unlocked, locked, unlocked] gives 3; if nothing is unlocked it gives 0.
        int position = 0;
        if (chapters != null && !chapters.isEmpty()) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).isUnlock()) {
                    position = i;
                }
            }
        }
        return position;
    }

    private YQMap findMapById(int mapId) {
        return MapCache.getInstance().getMap(mapId);
    }

    /**
     * 加载地图数据
     */
    private void loadMapData() {
        // Offline, it renders the cached map instead. The spinner shows only on the first load,
        // not on forced reloads.
        if (!NetworkUtils.isNetworkAvailable()) {
            loadMapFromLocal();
            return;
        }
        if (!forceReload) {
            showLoading();
        }
        mapsRepository.getMapQuery(missionId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap queryMap) {
                map = queryMap;
                // A null map shows an error toast and, unlike onDataNotAvailable, does not fall
                // back to the cache.
                if (map == null) {
                    dismissLoading();
                    showToast(R.string.error);
                    return;
                }
                savePageParam("is_bought", map.getBought());
                // Clears the skip flag set in onCreate now that the map is known, then starts page
                // tracking.
                setSkipAutoActions(false);
                initPageTracking();

                if (!map.isAdd()) {
                    // Adds the map to the user's list the first time. addMapToUser may then prompt
                    // the user to change exam target.
                    addMapToUser();
                }
                showRemindCalendar();
                // Only the progress request leads to updateMapView. The contacts and the remind
                // row are set from the map while it is in flight.
                loadQuestionBankProgress();
                loadContacts();

                // The remind row shows only for bought maps or maps added through VIP.
                if (map.getBought() != 1 && !map.isVipAddedNoBought()) {
                    remindTimeLayout.setVisibility(View.GONE);
                } else {
                    remindTimeLayout.setVisibility(View.VISIBLE);
                }
                updateVipEndLayout();
            }

            @Override
            public void onDataNotAvailable(ApiException apiException) {
                handleApiError(YQQuestionBankPlanActivity.this, apiException);
                loadMapFromLocal();
            }
        });
    }

    private void loadQuestionBankProgress() {
        mapsRepository.getQuestionBankProgress(missionId, new YQMapsDataSource.QuestionBankProgressCallback() {
            @Override
            public void onSuccess(YQQuestionBankProgressBean progressBeanValue) {
                // A null bean keeps the earlier progress fields but still renders.
                dismissLoading();
                if (progressBeanValue != null) {
                    progressBean = progressBeanValue;
                    userMapBean = progressBean.getUserMap();
                    progressList = progressBean.getProgress();
                    map.setQuestionBankProgressBean(progressBean);
                    // Copies the locally saved chapter info and remind switch from the cached map
                    // onto the fresh server map, so they survive a refresh. savedMap also supplies
                    // the show-once flags.
                    savedMap = findMapById(missionId);
                    if (savedMap != null) {
                        map.setQuestionInfoSaveList(savedMap.getQuestionInfoSaveList());
                        map.setSwitchRemind(savedMap.isSwitchRemind());
                    }
                }
                updateMapView();
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleApiError(YQQuestionBankPlanActivity.this, apiException);
                loadMapFromLocal();
            }
        });
    }

    private void updateMapView() {
        if (map == null || progressBean == null || userMapBean == null) {
            return;
        }
        // Order matters here: the chapters are rebuilt before refreshProgressUi counts them, and
        // getInitialPage reads forceReload before it is cleared below.
        isBought = userMapBean.isBought();
        vipAddedNoBought = map.isVipAddedNoBought();
        savePageField("is_bought", String.valueOf(isBought ? 1 : 0));
        titleText.setText(map.getName());
        if (forceReload || !fragments.isEmpty()) {
            refreshChapterFragments();
        } else {
            loadChapterFragments();
        }
        refreshProgressUi();
        updateRemindText();
        if (!adapterSet) {
            adapterSet = true;
            // The adapter is attached on the first render, once the fragments exist.
            cardViewPager.setAdapter(pagerAdapter);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateChapterTask(this.currentPage = getInitialPage());
        forceReload = false;
        // The card is moved after forceReload is cleared, so the next onPageSelected sees a normal
        // state.
        cardViewPager.setCurrentItem(currentPage);
        checkLockedChapters();
        setupTryView();
        showPayGuide();

        final long currentServerTime = TimeUtils.getInstance().getServerTimeSeconds();
        int depositActivitySwitch = userMapBean.getDepositActivitySwitch();
        // The deadline is the deposit activity time when the switch equals 1, otherwise the refund
        // date. For example, switch 1 with time 500 and server time 600 loads both ads; a
        // completed task loads them regardless.
        boolean isOpenDepositActivity = (depositActivitySwitch == 1);
        long depositActivityTime;
        if (isOpenDepositActivity) {
            //是否开启了退费活动
            depositActivityTime = userMapBean.getDepositActivityTime();
        } else {
            depositActivityTime = userMapBean.getRefundDate();
        }
        if ((depositActivityTime != 0 && depositActivityTime < currentServerTime) || taskCompleted) {
            loadProductAd("paid_map_repurchase");
            loadProductAd("paid_map_popup");
        }
    }

    /**
     * 读取联系人
     */
    private void loadContacts() {
        if (map == null) {
            return;
        }
        contactList = map.getContacts();
        // Only makes the consult row visible; it is never hidden here.
        if (contactList.size() > 0) {
            consultLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showStatisticalDialog(int clickType) {
        // Mode 0 comes from tapping the progress bar and mode 1 from the unlock-refund menu item.
        YQQuestionBankStatisticalAndUnlockDialog.newInstance()
                .setMap(map)
                .setMode(clickType)
                .setWithRefund(containsDeposit)
                .showDialog(getSupportFragmentManager());
    }

    private void showRefundCountdown() {
        taskProgressLayout.setVisibility(View.GONE);
        closeRemindLayout.setVisibility(View.VISIBLE);
        taskStartLayout.setVisibility(View.GONE);
        long currentTs = TimeUtils.getInstance().getServerTimeSeconds();
        long refundTime = userMapBean.getRefundDate();
        refundRemindTimeText.setText("退费截止：" + TimeUtils.formatDateTime(refundTime));
        // Remaining questions equal total minus completed; for example, 120 - 37 = 83.
        int notFinishCount = questionTotalCount - completeQuestionCount;
        notDoneCountText.setText(notFinishCount + ""); // 设置文本

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        refundCountdownView.setTimeLayout(R.layout.layout_question_countdown_time, params)
                .setSuffixLayout(R.layout.layout_question_countdown_suffix, null)
                .setViewUpdater(new CourseTimeViewUpdater(R.id.tv_time, R.id.tv_suffix));
        // Takes the seconds left until the refund date in milliseconds; 7200 s left gives
        // 7,200,000 ms. A tick reporting 0 switches to the failed state.
        refundCountdownView.start((refundTime - currentTs) * 1000L);
        refundCountdownView.setOnCountTimeListener(new CountTimerCallbacks.CountTimeListener() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onTick(long leftTime) {
                if (leftTime == 0) {
                    showRefundFailed();
                }
            }
        });
    }

    /**
     * 显示完成任务的状态
     */
    private void showCompleteTaskState() {
        cupLayout.setVisibility(View.GONE);
        challengeImage.setVisibility(View.GONE);
        challengeTopImage.setVisibility(View.GONE);
        closeRemindLayout.setVisibility(View.GONE);
        updateTopBackground(102);
        // The completion cup shows once per map: only when the cached map has not recorded it. The
        // flag set on map is persisted later by saveMapCache.
        if (taskCompleted) {
            if (savedMap != null) {
                if (!savedMap.isShowCompleteTask()) {
                    showCompleteRefund();
                }
            } else {
                showCompleteRefund();
            }
            if (map != null) {
                map.setShowCompleteTask(true);
            }
        }
    }

    private void showCompleteRefund() {
        // Flags a reload on the next resume, plays the success GIF and grows the top background to
        // 183 dp.
        refreshOnResume = true;
        cupLayout.setVisibility(View.VISIBLE);
        cupImage.setImageResource(R.drawable.ic_refund_succeeded1);
        cupText.setText(R.string.bank_task_complete);
        challengeImage.setVisibility(View.VISIBLE);
        challengeTopImage.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions().
                diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                fitCenter();
        GlideImageLoader.getInstance().loadGifInContext(this, R.drawable.bg_gif_topic_result_success, options, challengeImage, 1);
        updateTopBackground(183);
    }

    private void showCompleteTaskRefund() {
        cupLayout.setVisibility(View.GONE);
        challengeImage.setVisibility(View.GONE);
        challengeTopImage.setVisibility(View.GONE);
        closeRemindLayout.setVisibility(View.GONE);
        updateTopBackground(102);
        // Same show-once pattern as the completion state, using the complete-task-refund flag.
        if (savedMap != null) {
            if (!savedMap.isShowCompleteTaskRefund()) {
                showCompleteRefund();
            }
        } else if (map != null) {
            showCompleteRefund();
        }
        if (map != null) {
            map.setShowCompleteTaskRefund(true);
        }
    }

    private void showPayGuide() {
        // The guide shows once per user id, since the preference is switched off as soon as it
        // shows. It hides itself after 3 seconds and is skipped when there are no chapters or
        // cards.
        boolean showGuide = PreferenceStore.getInstance().getBoolean2("KEY_PAY_QUESTION_GUIDE" + UserSession.getInstance().getId(), true);
        chapters = progressBean.getChapterList(map);
        if (chapters == null || chapters.isEmpty() || fragments == null || fragments.isEmpty()) {
            return;
        }
        if (showGuide) {
            guideLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideLayout.setVisibility(View.GONE);
                }
            }, 3000);
            PreferenceStore.getInstance().putBoolean("KEY_PAY_QUESTION_GUIDE" + UserSession.getInstance().getId(), false);
        }
    }

    private void showRefundFailed() {
        taskProgressLayout.setVisibility(View.VISIBLE);
        closeRemindLayout.setVisibility(View.GONE);
        cupLayout.setVisibility(View.GONE);
        taskLabelImage.setVisibility(View.VISIBLE);
        closeRemindLayout.setVisibility(View.GONE);
        updateTopBackground(102);
        // The failure cup shows once per map, tracked by the refund-expired flag on the cached
        // map. It also shows when there is no cached copy.
        if (savedMap != null && !savedMap.isShowRefundExpired()) {
            refreshOnResume = true;
            cupLayout.setVisibility(View.VISIBLE);
            cupImage.setImageResource(R.drawable.ic_refund_fail_cup);
            cupText.setText(R.string.bank_task_undone);
            updateTopBackground(183);
        } else if (savedMap == null) {
            refreshOnResume = true;
            cupLayout.setVisibility(View.VISIBLE);
            cupImage.setImageResource(R.drawable.ic_refund_fail_cup);
            cupText.setText(R.string.bank_task_undone);
            updateTopBackground(183);
        }
        TypedValue label = new TypedValue();
        // The label is complete when the task finished after the deadline, and undone otherwise.
        if (taskCompleted) {
            getTheme().resolveAttribute(R.attr.ic_bank_task_complete, label, true);
        } else {
            getTheme().resolveAttribute(R.attr.ic_bank_task_undone, label, true);
        }
        taskLabelImage.setImageResource(label.resourceId);
        if (map != null) {
            map.setShowRefundExpired(true);
        }
    }

    /**
     * 展示订阅弹框
     */
    private void showRemindCalendar() {
        // Runs for a pay-map entry or a tap on the remind row. Forced reminding applies only to
        // the pay-map case, and both flags are cleared so each request opens the dialog once.
        if (calendarPending || calendarRequested) {
            calendarRequested = false;
            YQBottomCalendaDialog calendarDialog = new YQBottomCalendaDialog(YQQuestionBankPlanActivity.this);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            calendarDialog.setScheduleId(missionId);
            calendarDialog.setForceRemind(calendarPending);
            if (map != null && !TextUtils.isEmpty(map.getName())) {
                calendarDialog.setCourseName(map.getName());
            } else {
                calendarDialog.setCourseName(getString(R.string.app_name));
            }
            calendarDialog.setReminderListener(new YQBottomCalendaDialog.ReminderListener() {
                @Override
                public void onReminderFinished(boolean isRemind) {
                    // The chosen switch is stored on map and then shown and logged.
                    map.setSwitchRemind(isRemind);
                    updateRemindText();
                    reportNoticeSwitch(isRemind);
                }

                @Override
                public void onReminderToggled(int i) {
                }
            });
            transaction.add(calendarDialog, "YQBottomCalendaDialog");
            transaction.commitAllowingStateLoss();
            calendarPending = false;
        }
    }


    private void showShareDialog() {
        if (map == null) {
            return;
        }
        String realName = UserSession.getInstance().getUsername();
        // The share text uses the current username, and the dialog is skipped if it is already
        // added.
        String message = realName + "给你推荐了一个不错的刷题计划，点击看看吧~";
        YQShareDialog shareDialog = createShareDialog();
        Bundle args = new Bundle();
        args.putString("RECITE_BUY_SHARE_TITLE", map.getName());
        args.putString("RECITE_BUY_SHARE_URL", getShareUrl());
        args.putString("RECITE_BUY_SHARE_CONTENT", message);
        shareDialog.setArguments(args);
        if (shareDialog.isAdded()) {
            return;
        }
        shareDialog.showDialog(getSupportFragmentManager());
    }

    private void showConsultDialog() {
        // Needs both contacts and the map. TYPE 1 and the forward tag are passed on to the consult
        // dialog.
        if (contactList == null || contactList.size() == 0) {
            return;
        }
        if (map == null) {
            return;
        }
        YQMapRecreateConsultDialogFragment consultDialog = new YQMapRecreateConsultDialogFragment();
        Bundle args = new Bundle();
        args.putInt("course_id", missionId);
        args.putInt("TYPE", 1);
        args.putString("INTENT_FORWARD_TAG", pendingMessage);
        consultDialog.setArguments(args);
        consultDialog.setContacts(map.getContactList(contactList, true));
        consultDialog.show(getSupportFragmentManager(), "consult");
    }

    /**
     * 切换目标类型弹框
     */
    private void showChangeTargetDialog() {
        // The prompt time is recorded first; addMapToUser skips the prompt while it falls in the
        // same week.
        PreferenceStore.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
        showCancelableDialog(
                R.string.change_exam_target,
                getString(R.string.change_target_for_scene),
                R.string.confirm,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            if (isTrialUser) {
                                ARouter.getInstance()
                                        .build("/login/choose_exam_target")
                                        .navigation();
                            } else {
                                ARouter.getInstance()
                                        .build("/login/exam_target")
                                        .withString("INTENT_FORWARD_TAG", "YQQuestionBankTaskFragment")
                                        .withBoolean("INTENT_FROM_HOME", true)
                                        .navigation();
                            }
                        } else {
                            showToast(R.string.network_error);
                        }
                    }
                }, null, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For maps added when a VIP expired, any click outside the listed ids opens the VIP buy
        // dialog instead of its own action.
        if (map != null && map.isAddMapByVipExpirationEnd() && id != R.id.tv_buy &&
                id != R.id.i_know && id != R.id.tv_go_vip
                && id != R.id.iv_bank_back && id != R.id.tv_feedback &&
                id != R.id.rl_feed_back_view && id != R.id.iv_recite_more
                && id != R.id.tv_share && id != R.id.ll_bank_remind_time) {
            showVipBuyDialog();
            return;
        }
        if (id == R.id.iv_bank_back) {
            finish();
        } else if (id == R.id.ll_bank_training_plan) {
            trainPlanOpen = true;
            showTrainPlanDialog();
        } else if (id == R.id.ll_bank_wrong_collect) {
            openErrorCollect();
            // After a pay-map entry, leaving for the error page clears the entry flag and reloads,
            // so the start panel gives way to the progress view.
            if (payMapEntry) {
                payMapEntry = false;
                forceReload = true;
                loadMapData();
            }
        } else if (id == R.id.ll_bank_remind_time) {
            // Set before the call so the dialog opens without forced reminding.
            calendarRequested = true;
            showRemindCalendar();
        } else if (id == R.id.rl_bank_task_progress) {
            showStatisticalDialog(0);
        } else if (id == R.id.back_init_position) {
            positionLocked = false;
            backInitImage.setVisibility(View.GONE);
            // Jumps to the furthest unlocked chapter.
            int position = getLastUnlockedIndex();
            cardViewPager.setCurrentItem(position);
        } else if (id == R.id.iv_recite_more) {
            feedBackLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_feed_back_view) {
            feedBackLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_bank_unlock_refund) {
            if (map == null || !NetworkUtils.isNetworkAvailable()) {
                showMessage(getResources().getString(R.string.connect_fail_toast));
                return;
            }
            showStatisticalDialog(1);
            feedBackLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_share) {
            showShareDialog();
            feedBackLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_feedback || id == R.id.ll_feedback) {
            // When an intercept is needed, the intercept page opens instead, with code 997 for
            // feedback and 998 for consult.
            if (needsIntercept) {
                openInterceptPage(this, 997);
                return;
            }
            // Sets a special config with scene 6 before opening the feedback page.
            YQSpecialConfigsBeanList list = new YQSpecialConfigsBeanList();
            YQSpecialConfigsBeanList.MetadataBean bean = new YQSpecialConfigsBeanList.MetadataBean();
            list.setMetadata(bean);
            list.setScenes_id(6);
            AppConfig.getInstance().setSpecialConfigs(list);
            ARouter.getInstance().build("/mine/roast")
                    .withString("INTENT_FEED_TYPE", getString(R.string.pay_map_feed_back))
                    .withInt("INTENT_COURSE_ID", missionId)
                    .navigation();
            feedBackLayout.setVisibility(View.GONE);
        } else if (id == R.id.ll_bank_consult) {
            if (needsIntercept) {
                openInterceptPage(this, 998);
                return;
            }
            showConsultDialog();
        } else if (id == R.id.i_know) {
            guideLayout.setVisibility(View.GONE);
        } else if (id == R.id.glide_guide) {
            // 点击引导层本身不做处理
        } else if (id == R.id.tv_buy) {
            ARouter.getInstance().build("/detail/mode")
                    .withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
                    .withInt("MISSION_ID", missionId)
                    .withString("INTENT_EXAM_ARR", map.getExam())
                    .withString("INTENT_EXAM_TYPE_ARR", map.getTestTypeFirstIndex())
                    .navigation(this, 109);
        } else if (id == R.id.tv_go_vip) {
            ARouter.getInstance().build("/privilege/vip_detail")
                    .withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
                    .withString("INTENT_EXAM_TEST_TYPE", map.getExamTestTypeFirstIndex())
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this, 99);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips automatic page actions until loadMapData clears the flag. The intent extras are
        // read before bindViews and loading, which depend on them.
        setSkipAutoActions(true);
        savePageParam("page_id", 1100);
        setContentView(R.layout.activity_question_bank_plan);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        examArr = getIntent().getStringExtra("INTENT_EXAM_ARR");
        examTypeArr = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        calendarPending = getIntent().getBooleanExtra("INTENT_FROM_PAY_MAP", false);
        pendingMessage = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // One extra, INTENT_FROM_PAY_MAP, drives both the forced calendar and the start-panel
        // state.
        payMapEntry = calendarPending;
        mapsRepository = Injection.provideMapsRepository();
        savePageField("map_id", String.valueOf(missionId));
        setRequestCode(missionId);
        PreferenceHelper.getInstance().putString("PREFERENCE_ABTEST_OBJECT_ID", "map_id" + missionId);
        bindViews();
        loadMapData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveInfo != null) {
            // Saves the visible card so getInitialPage can reopen it when every chapter is
            // finished.
            saveInfo.saveCardPosition(missionId, currentPage);
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        if (map != null) {
            saveMapCache(map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after a result cup was shown, with forceReload keeping the cards and
        // spinner in place.
        if (refreshOnResume) {
            refreshOnResume = false;
            forceReload = true;
            loadMapData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (map != null) {
            saveMapCache(map);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void addMapToUser() {
        // After a successful add, prompts the user to change exam target unless they were already
        // prompted this week or the session exam and test type contain the intent's values. A null
        // examArr counts as a match for the exam. It then broadcasts addMapSuccess with missionId.
        showLoading();
        if (map == null) {
            return;
        }
        Injection.provideMapsRepository().addMap(map, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                TypedValue exam = new TypedValue();
                boolean isTarget = TimeUtils.getInstance().isWithinSameWeek(PreferenceStore.getInstance().getLong2("LAST_CHANGE_TARGET_REMIND", 0L),
                        TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
                String getExam = UserSession.getInstance().getExam();
                String getTestType = UserSession.getInstance().getTestType();
                boolean b = getExam != null && (examArr == null || getExam.contains(examArr));
                boolean e = getTestType != null && getTestType.contains(examTypeArr);
                if (!isTarget && (!b || !e)) {
                    showChangeTargetDialog();
                }
                ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", missionId);
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleApiError(YQQuestionBankPlanActivity.this, apiException);
            }
        });
    }

    private void showTrainPlanDialog() {
        if (map == null) {
            return;
        }
        // Builds a new dialog each time with the current map and chapters, and sets trainPlanOpen
        // so reloads update it.
        trainPlanFragment = YQQuestionTrainPlanFragment.newInstance(-1, "0");
        trainPlanFragment.setMap(map);
        trainPlanFragment.setChapters(chapters);
        trainPlanFragment.setListener(new YQQuestionTrainPlanFragment.Callback() {
            @Override
            public void onWrongCollectClick() {
                openErrorCollect();
            }

            @Override
            public void onChapterSelected(int position) {
                if (cardViewPager != null) {
                    cardViewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onStageSelected(int stageIndex, int periodIndex) {
                // Jumps to the chosen stage card, asks that card to open the review level, then
                // returns to the page that was visible. pendingTaskIndex stays set until
                // dismissal, so PLAN_AGAIN targets that card.
                int index = currentPage;
                pendingTaskIndex = stageIndex;
                cardViewPager.setCurrentItem(stageIndex);
                if (!fragments.isEmpty()) {
                    YQQuestionBankTaskFragment indexOf = (YQQuestionBankTaskFragment) fragments.get(stageIndex);
                    if (indexOf != null) {
                        indexOf.onReviewLevelClicked(periodIndex);
                    }
                }
                cardViewPager.setCurrentItem(index);
            }

            @Override
            public void onDismiss() {
                trainPlanOpen = false;
                pendingTaskIndex = -1;
            }
        });
        trainPlanFragment.showDialog(getSupportFragmentManager());
    }

    private void reloadPlanData() {
        // Caches the map first. If the night mode changed the activity is recreated; otherwise a
        // forced reload refreshes the cards in place.
        if (map != null) {
            saveMapCache(map);
        }
        boolean currentNightMode = AppState.getInstance().isNightMode();
        if (isNightMode == currentNightMode) {
            forceReload = true;
            loadMapData();
        } else {
            recreate();
        }
    }

    /**
     * Set true by the PLAN_AGAIN and PLAN_NEXT events before they are forwarded to a card.
     */
    public boolean planTaskTriggered = false;
}

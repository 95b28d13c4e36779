/*
 * Shows a long-term question-bank plan: one paged card per chapter, with a header for progress,
 * refund state and reminders above it. onCreate reads the intent extras, builds the views and the
 * pager, then calls loadMapFromNetwork. That call chains getMapQuery, then
 * loadQuestionBankProgress, then bindMapData; if the device is offline or a request fails, it
 * falls back to the copy in MapCache. bindMapData either builds the chapter fragments for the
 * first time or pushes new data into the existing ones, depending on the shared forceReload flag.
 * It then redraws the header and picks the page to show. RxBus events, activity results and
 * onResume all trigger that same reload path. currentMap is written back to MapCache at many
 * points, so its show-once flags survive, and cachedMap is read back to decide whether a
 * celebration or refund-failed cup is displayed again.
 */
package com.zalravia.map.longterm;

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
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQBottomCalendaDialog;
import com.zalravia.base.dialog.YQQuestionBankStatisticalAndUnlockDialog;
import com.zalravia.base.fragment.YQCommonBuyDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.pager.YQZoomOutPageTransformer;
import com.zalravia.base.view.timer_view.CountTimerCallbacks;
import com.zalravia.base.view.timer_view.CourseTimeViewUpdater;
import com.zalravia.base.view.timer_view.YQCourseTimerView;
import com.zalravia.cache.MapCache;
import com.zalravia.extensible.request.ApiException;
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
import com.zalravia.map.dialog.YQMapRecreateConsultDialogFragment;
import com.zalravia.map.dialog.YQPlanBottomAdDialog;
import com.zalravia.map.plan.YQQuestionBankSaveInfo;
import com.zalravia.map.plan.YQQuestionBankTryView;
import com.zalravia.map.plan.YQQuestionTrainPlanFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Reached through the ARouter path "/long/term". The activity is its own click listener: initViews
 * and updateVipEndLayout register it on every tappable view, and onClick dispatches by view id.
 */
@Route(path = "/long/term")
public class YQLongTermPlanActivity extends YQNoRecreateActivity implements View.OnClickListener {

	private ImageView backImage;
	private TextView titleText;
	private ViewPager cardViewPager;
	private LinearLayout bottomFunctionBar;
	private TextView unlockRefundText;
	private LinearLayout trainingPlanButton;
	private LinearLayout wrongCollectButton;
	private LinearLayout feedbackButton;
	private ViewFlipper adFlipper;
	private ImageView moreImage;
	private RelativeLayout feedbackView;
	private LinearLayout consultLayout;
	private RelativeLayout guideOverlay;
	private YQQuestionBankTryView tryView;

	/**
	 * Starts equal to the INTENT_FROM_PAY_MAP extra. While true and no question is completed, the
	 * header shows the start explanation instead of the progress bar. It is cleared on the first
	 * tap of the wrong-collect button.
	 */
	public boolean payMapMode;
	private LinearLayout cupLayout;
	private ImageView taskCupImage;
	private TextView taskCupText;
	private FrameLayout topBackground;
	private ImageView topBgImage;
	private ImageView challengeTopImage;
	private ImageView challengeImage;
	private ImageView taskLabelImage;
	private RelativeLayout taskBar;
	private RelativeLayout taskProgressLayout;
	private TextView taskProgressText;
	private SeekBar progressBar;
	private TextView taskProgressNumberText;
	private LinearLayout taskStartLayout;
	private TextView startExplainText;
	private ImageView completeRefundImage;
	private TextView targetAmountText;
	private LinearLayout closeRemindLayout;
	private YQCourseTimerView refundCountdownView;
	private RelativeLayout completeRefundLayout;
	private TextView questionCountText;
	private TextView notDoneCountText;
	private TextView refundRemindTimeText;
	private TextView stagesNameText;
	private TextView stagesLineText;
	private TextView stagesTagText;
	private RelativeLayout titleBar;
	private LinearLayout remindTimeLayout;
	private ImageView remindTimeImage;
	private TextView remindTimeText;
	private RelativeLayout kanBanView;
	private ImageView backInitPositionImage;
	private RelativeLayout viewPagerLayout;

	private YQMapsRepository mapsRepository;
	/**
	 * currentMap is the map being shown. cachedMap is the MapCache copy read when progress loads;
	 * its show-once flags decide whether the cup states appear again.
	 */
	private YQMap currentMap, cachedMap;
	private YQQuestionBankProgressBean progressBean;
	private YQUserQuestionMapBean userQuestionMap;
	private List<YQUserQuestionProgressBean> userProgressList;

	/**
	 * Created once in setupViewPager over the fragments list. pagerAdapterSet makes sure
	 * setAdapter runs only once; later loads just call notifyDataSetChanged.
	 */
	private YQFragmentViewPagerAdapter pagerAdapter;
	private boolean pagerAdapterSet = false;
	/**
	 * Matches chapters by index. A chapter with a desc gets a YQLongTermTeacherSeeFragment, and
	 * every other chapter gets a YQLongTermBankTaskFragment. The bus handlers cast entries to the
	 * task type.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	public List<YQChapter> chapters = new ArrayList<>();
	private List<Integer> stageIndexes = new ArrayList<>();
	/**
	 * Written by the page-change listener and by computeInitialPage. Saved per mission through
	 * saveInfo in onDestroy.
	 */
	private int currentPage = 0;
	/**
	 * Holds -1 unless a stage was picked in the training-plan sheet. It is set in onStageSelected
	 * and reset in onDismiss, and the "again" event prefers it over currentPage.
	 */
	private int pendingPageIndex = -1;
	private YQQuestionBankSaveInfo saveInfo;
	private int totalQuestionCount = 0;
	private int completedQuestionCount = 0;
	private boolean backButtonShown = false;
	/**
	 * False on the first load. When true, bindMapData updates the existing fragments instead of
	 * appending new ones, no loading dialog is shown, and computeInitialPage keeps currentPage in
	 * the case where every chapter has status 2.
	 */
	private boolean forceReload = false;
	/**
	 * Lazily created in updateBackButton to hide the back-to-position button later; it is
	 * cancelled in onDestroy.
	 */
	private DelayedTrigger autoScroller;
	private boolean trainPlanShowing = false;
	private YQQuestionTrainPlanFragment trainPlanFragment;
	/**
	 * Set whenever a cup state is first displayed. onResume consumes it and does one in-place
	 * reload.
	 */
	private boolean needsRefreshOnResume = false;
	private boolean refundExpiredNow = false;
	private boolean isAllDone = false;
	private boolean containsDeposit = false;
	private boolean isVipAddedNoBought = false;
	public boolean isBought;
	public boolean planActionPending = false;
	/**
	 * Recomputed only when both counts are positive; otherwise it keeps its previous value, which
	 * starts at 0.
	 */
	private int progressPercent = 0;
	private int nextChapterIndex = 0;

	private ArrayList<YQNewContact> contacts;
	private int missionId;
	private String examArr;
	private String examTestTypes;
	private boolean remindSwitchOn;
	/**
	 * Set by a tap on the remind-time row so that showCalendarDialog passes its guard once; that
	 * method clears it again.
	 */
	private boolean calendarDialogPending;
	/**
	 * Taken from the INTENT_FROM_PAY_MAP extra. It makes the first successful map load open the
	 * calendar dialog with forced reminding, and is then cleared.
	 */
	private boolean fromPayMapIntent;
	private Disposable eventSubscription, questionChapterSubscription;

	/**
	 * Subscribes to two RxBus streams and registers both subscriptions with DisposableManager.
	 * onDestroyCleanup passes the same two disposables on again.
	 */
	@Override
	public void initData() {
		super.initData();
		// String tags from the bus drive finishing, refreshing and chapter navigation on the
		// fragments.
		eventSubscription = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
			@Override
			public void accept(String tag) throws Exception {
				switch (tag) {
					// The map is cached before finishing so that local flags and saved chapter
					// info are kept.
					case "QUESTION_BANK_PLAN_FINISH":
						if (currentMap != null) {
							cacheMap(currentMap);
						}
						finish();
						break;
					case "QUESTION_BANK_PLAN_REFRESH_DATA":
						refreshMapData();
						break;
					case "QUESTION_BANK_PLAN_AGAIN":
						try {
							planActionPending = true;
							// A stage chosen in the training-plan sheet takes priority over the
							// visible page. If the entry there is a teacher fragment, the cast
							// throws, and the catch below logs and ignores it.
							int pendingChapterIndex = pendingPageIndex == -1 ? currentPage : pendingPageIndex;
							YQLongTermBankTaskFragment fragment = (YQLongTermBankTaskFragment) fragments
									.get(pendingChapterIndex);
							fragment.reopenCurrentChapter();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Targets the fragment of the visible page. This case has no try block, so a
					// page holding a teacher fragment would throw out of the consumer.
					case "QUESTION_BANK_PLAN_NEXT":
						planActionPending = true;
						YQLongTermBankTaskFragment fragment = (YQLongTermBankTaskFragment) fragments.get(currentPage);
						fragment.openNextLevel();
						break;
					case "QUESTION_BANK_PLAN_NEXT_CHAPTER":
						// Skips two pages ahead of the visible one; for example, currentPage 3
						// targets fragments.get(5).
						nextChapterIndex = currentPage + 2;
						YQLongTermBankTaskFragment fragmentNext = (YQLongTermBankTaskFragment) fragments
								.get(nextChapterIndex);
						fragmentNext.openNextLevel();
						break;
				}
			}
		});
		// Chapter-save events are applied only when their map id matches the shown map. The map
		// stores the info, and refreshMapData then caches the map and reloads it in place.
		questionChapterSubscription = RxBus.getInstance().toObservable(YQQuestionChapterInfoSaveBean.class).subscribe(new Consumer<YQQuestionChapterInfoSaveBean>() {
			@Override
			public void accept(YQQuestionChapterInfoSaveBean saveInfoBean) {
				if (currentMap != null && saveInfoBean != null
						&& saveInfoBean.getMapId() == currentMap.getId()) {
					currentMap.saveQuestionChapterInfo(saveInfoBean);
					refreshMapData();
				}
			}
		});
		DisposableManager.addDisposable(eventSubscription);
		DisposableManager.addDisposable(questionChapterSubscription);
	}

	@Override
	public void onDestroyCleanup() {
		super.onDestroyCleanup();
		DisposableManager.addDisposableSafely(eventSubscription);
		DisposableManager.addDisposableSafely(questionChapterSubscription);
	}

	/**
	 * Substitutes missionId into the buy-page URL template from UrlConfig.
	 */
	protected String getShareUrl() {
		return String.format(UrlConfig.getRecitationBagBuyUrl(), missionId);
	}

	/**
	 * Needs the map, the progress bean and the user map; if any is null it returns before touching
	 * views. Example: 83 of 250 done gives floor(83/250*100) = 33. isAllDone is true only when the
	 * floor is exactly 100, so 249 of 250 stays at 99.
	 */
	public void updateProgressDisplay() {
		if (currentMap == null || progressBean == null || userQuestionMap == null) {
			return;
		}
		containsDeposit = currentMap.isContainDeposit();

		totalQuestionCount = userQuestionMap.getQuestionTotalCount();
		completedQuestionCount = progressBean.getCompleteQuestionTotalCount(chapters);
		targetAmountText.setText(totalQuestionCount + "");
		questionCountText.setText(completedQuestionCount + "");
		if (completedQuestionCount > 0 && totalQuestionCount > 0) {
			progressPercent = (int) Math.floor((float) completedQuestionCount / (float) totalQuestionCount * 100f);
		}
		isAllDone = (progressPercent == 100);
		taskProgressNumberText.setText(progressPercent + "");
		progressBar.setProgress(progressPercent);
		// In pay-map mode with nothing done, the start layout replaces the progress bar. The
		// refund wording is used only for deposit maps that were not added by VIP without buying.
		if (payMapMode && completedQuestionCount <= 0) {
			taskStartLayout.setVisibility(View.VISIBLE);
			closeRemindLayout.setVisibility(View.GONE);
			taskProgressLayout.setVisibility(View.GONE);
			if (containsDeposit && !isVipAddedNoBought) {
				startExplainText.setText(com.zalravia.R.string.bank_refund_explain);
			} else {
				startExplainText.setText(com.zalravia.R.string.bank_complete_explain);
			}
		} else {
			taskStartLayout.setVisibility(View.GONE);
			taskProgressLayout.setVisibility(View.VISIBLE);
			// Deposit maps pick a refund deadline. It is the deposit activity time only when the
			// activity switch equals 1 and the user bought the map; otherwise it is the normal
			// refund date.
			if (containsDeposit && !isVipAddedNoBought) {
				long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
				long finishTime = userQuestionMap.getFinishedTime();
				boolean hasActivityRefund = userQuestionMap.getDepositActivitySwitch() == 1;
				long refundDate;
				if (!hasActivityRefund || !isBought) {
					refundDate = userQuestionMap.getRefundDate();
				} else {
					refundDate = userQuestionMap.getDepositActivityTime();
				}
				// A deadline of 0 means none is set, so the end-time label stays in its current
				// state.
				if (refundDate != 0) {
					refundEndTimeText.setVisibility(View.VISIBLE);
					refundEndTimeText.setText("退费截止：" + TimeUtils.getInstance().formatChineseMonthDayTimeSec(refundDate));
				}
				completeRefundImage.setVisibility(View.VISIBLE);
				// A refund price of 0, or one equal to the full price, gets the full-refund image
				// and weight 1.7. Any other value resolves the partial-refund theme image and uses
				// weight 1.9.
				if (currentMap != null && (currentMap.getDepositActivityRefundPrice() == 0
						|| currentMap.getDepositActivityRefundPrice() == currentMap.getPrice())) {
					completeRefundImage.setImageResource(com.zalravia.R.drawable.ic_bank_brush_refund);
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) completeRefundLayout.getLayoutParams();
					param.weight = 1.7f;
					completeRefundLayout.setLayoutParams(param);
				} else {
					TypedValue typedValue = new TypedValue();
					getTheme().resolveAttribute(com.zalravia.R.attr.ic_refund_partial, typedValue, true);
					completeRefundImage.setImageResource(typedValue.resourceId);
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) completeRefundLayout.getLayoutParams();
					param.weight = 1.9f;
					completeRefundLayout.setLayoutParams(param);
				}
				// When every question is done, finishing before the deadline counts as a completed
				// refund; finishing on or after it counts as a failed refund.
				if (isAllDone) {
					completeRefundImage.setVisibility(View.GONE);
					if (finishTime < refundDate) {
						showCompleteTaskRefund();
					} else {
						showRefundFailed();
					}
				} else if (isBought) {
					if (refundDate != 0 && refundDate > currentTime) {
						refundExpiredNow = false;
						// The helper's result, stored as days, must fall in 0..5, and
						// progressBean.isAbleRefund must agree, for the countdown to replace the
						// plain no-refund state.
						int days = TimeUtils.getHoursUntilTodayTime(String.valueOf(refundDate));
						boolean isAbleRefund = progressBean.isAbleRefund(currentMap.getUnlockType(), chapters);
						if (days >= 0 && days < 6 && isAbleRefund && !isAllDone) {
							showRefundCountdown();
						} else {
							showNoRefundState();
						}
					} else {
						refundExpiredNow = true;
						showRefundFailed();
					}
				}
			} else {
				// Maps without a deposit, or added by VIP without buying, never show refund states
				// here.
				showNoRefundState();
			}
			if (isAllDone) {
				taskLabelImage.setVisibility(View.VISIBLE);
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(com.zalravia.R.attr.ic_bank_task_complete, typedValue, true);
				taskLabelImage.setImageResource(typedValue.resourceId);
			}
		}
		// Caching at the end keeps the show-once flags that the state methods above just set on
		// currentMap.
		cacheMap(currentMap);
	}

	/**
	 * Hides the cup and challenge images and shrinks the header to 102 dp. When all is done, the
	 * completion celebration shows only if the cached map has not recorded it yet, or if no cached
	 * map exists. The flag is then set on currentMap.
	 */
	private void showNoRefundState() {
		cupLayout.setVisibility(View.GONE);
		challengeImage.setVisibility(View.GONE);
		challengeTopImage.setVisibility(View.GONE);
		closeRemindLayout.setVisibility(View.GONE);
		updateTopBackground(102);
		if (isAllDone) {
			if (cachedMap != null) {
				if (!cachedMap.isShowCompleteTask()) {
					showCompleteTask();
				}
			} else {
				showCompleteTask();
			}
			if (currentMap != null) {
				currentMap.setShowCompleteTask(true);
			}
		}
	}

	private TextView refundEndTimeText;

	/**
	 * Looks up every view, registers the activity as click handler and prepares the pager.
	 * saveInfo must exist before bindMapData runs computeInitialPage, and setupViewPager must run
	 * here so that pagerAdapter exists before the first bind.
	 */
	private void initViews() {
		titleBar = (RelativeLayout) findViewById(com.zalravia.R.id.rl_bank_title);
		backImage = (ImageView) findViewById(com.zalravia.R.id.iv_bank_back);
		titleText = (TextView) findViewById(com.zalravia.R.id.tv_bank_title);
		bottomFunctionBar = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_bottom_function);
		unlockRefundText = (TextView) findViewById(com.zalravia.R.id.tv_bank_unlock_refund);
		trainingPlanButton = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_training_plan);
		wrongCollectButton = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_wrong_collect);
		feedbackButton = (LinearLayout) findViewById(com.zalravia.R.id.ll_feedback);
		// isTrialUser comes from the base activity; trial users get no feedback entry in the
		// bottom bar.
		feedbackButton.setVisibility(isTrialUser ? View.GONE : View.VISIBLE);
		kanBanView = (RelativeLayout) findViewById(com.zalravia.R.id.rl_kan_ban);
		taskBar = (RelativeLayout) findViewById(com.zalravia.R.id.rl_bank_task);
		cupLayout = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_cup);
		taskCupImage = (ImageView) findViewById(com.zalravia.R.id.iv_bank_task_cup);
		taskCupText = (TextView) findViewById(com.zalravia.R.id.tv_bank_task_cup);
		topBackground = (FrameLayout) findViewById(com.zalravia.R.id.fl_top_bg);
		topBgImage = (ImageView) findViewById(com.zalravia.R.id.iv_recite_top_bg);
		challengeTopImage = (ImageView) findViewById(com.zalravia.R.id.bg_challenge_top);
		challengeImage = (ImageView) findViewById(com.zalravia.R.id.bg_challenge);
		taskLabelImage = (ImageView) findViewById(com.zalravia.R.id.iv_bank_task_label);
		taskProgressLayout = (RelativeLayout) findViewById(com.zalravia.R.id.rl_bank_task_progress);
		taskProgressText = (TextView) findViewById(com.zalravia.R.id.tv_recite_task_progress);
		taskProgressNumberText = (TextView) findViewById(com.zalravia.R.id.tv_recite_task_progress_number);
		targetAmountText = (TextView) findViewById(com.zalravia.R.id.tv_recite_target_amount);
		questionCountText = (TextView) findViewById(com.zalravia.R.id.tv_recite_question_count);
		completeRefundImage = (ImageView) findViewById(com.zalravia.R.id.iv_recite_complete_refund);
		completeRefundLayout = (RelativeLayout) findViewById(com.zalravia.R.id.rl_recite_complete_refund);
		progressBar = (SeekBar) findViewById(com.zalravia.R.id.bank_progress_bar);
		refundEndTimeText = (TextView) findViewById(com.zalravia.R.id.tv_task_refund_end_time);
		moreImage = (ImageView) findViewById(com.zalravia.R.id.iv_recite_more);
		taskStartLayout = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_task_start);
		startExplainText = (TextView) findViewById(com.zalravia.R.id.tv_bank_start_explain);
		closeRemindLayout = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_task_close_remind);
		refundCountdownView = (YQCourseTimerView) findViewById(com.zalravia.R.id.tv_bank_refund_countdown);
		refundRemindTimeText = (TextView) findViewById(com.zalravia.R.id.tv_bank_refund_remind_time);
		notDoneCountText = (TextView) findViewById(com.zalravia.R.id.tv_bank_not_done_count);
		stagesNameText = (TextView) findViewById(com.zalravia.R.id.tv_stages_name);
		stagesLineText = (TextView) findViewById(com.zalravia.R.id.tv_stages_line);
		stagesTagText = (TextView) findViewById(com.zalravia.R.id.tv_stages_tag);
		remindTimeLayout = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_remind_time);
		remindTimeImage = (ImageView) findViewById(com.zalravia.R.id.iv_bank_remind_time);
		remindTimeText = (TextView) findViewById(com.zalravia.R.id.tv_bank_remind_time);
		backInitPositionImage = (ImageView) findViewById(com.zalravia.R.id.back_init_position);
		feedbackView = (RelativeLayout) findViewById(com.zalravia.R.id.rl_feed_back_view);
		consultLayout = (LinearLayout) findViewById(com.zalravia.R.id.ll_bank_consult);
		guideOverlay = (RelativeLayout) findViewById(com.zalravia.R.id.glide_guide);
		TextView iKnowText = findViewById(com.zalravia.R.id.i_know);
		tryView = (YQQuestionBankTryView) findViewById(com.zalravia.R.id.question_bank_try_count);
		adFlipper = (ViewFlipper) findViewById(com.zalravia.R.id.view_flipper);
		findViewById(com.zalravia.R.id.ll_bank_name).setOnClickListener(this);
		backImage.setOnClickListener(this);
		guideOverlay.setOnClickListener(this);
		unlockRefundText.setOnClickListener(this);
		trainingPlanButton.setOnClickListener(this);
		wrongCollectButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		remindTimeLayout.setOnClickListener(this);
		taskProgressLayout.setOnClickListener(this);
		backInitPositionImage.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		consultLayout.setOnClickListener(this);
		iKnowText.setOnClickListener(this);
		findViewById(com.zalravia.R.id.tv_feedback).setOnClickListener(this);
		findViewById(com.zalravia.R.id.tv_share).setOnClickListener(this);
		// Persists the pager position per mission. It is read back by computeInitialPage and
		// written in onDestroy.
		saveInfo = new YQQuestionBankSaveInfo(this);
		viewPagerLayout = (RelativeLayout) findViewById(com.zalravia.R.id.rl_view_pager);
		cardViewPager = (ViewPager) findViewById(com.zalravia.R.id.card_view_pager);
		setupViewPager();
	}

	/**
	 * Only ads whose window strictly contains the server time get a page. Flipping runs only when
	 * more than one page was added.
	 */
	private void showAdFlipper(final List<YQHomeworkCompleteAdBean.AdsBean> ads) {
		adFlipper.removeAllViews();
		long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
		for (final YQHomeworkCompleteAdBean.AdsBean ad : ads) {
			int startTime = ad.getStartTime();
			int endTime = ad.getEndTime();
			// Both bounds are strict, so an ad whose start time equals the current server second
			// is skipped.
			if (currentTime > startTime && currentTime < endTime) {
				View rootView = View.inflate(this, com.zalravia.R.layout.plan_view_flipper_layout, null);
				TextView textView = rootView.findViewById(com.zalravia.R.id.tv_ad_title);
				textView.setText(ad.getTitle());
				// Each title opens the ad link in the shared web-view route, using the ad title as
				// the page title.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						ARouter.getInstance().build("/base/web_view")
								.withString("INTENT_FORWARD_TAG", "YQEntryFragment")
								.withString("URL", ad.getLink())
								.withString("INTENT_WEBVIEW_TITLE", ad.getTitle())
								.navigation();
					}
				});
				adFlipper.addView(rootView);
			}
		}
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

	/**
	 * Returns early when forceReload is set, which would leave pagerAdapter unset. The only caller
	 * is initViews, and the flag is still false at that point.
	 */
	private void setupViewPager() {
		if (forceReload) return;
		cardViewPager.setPageTransformer(true, new YQZoomOutPageTransformer());
		cardViewPager.setPageMargin(3);
		// Keeps up to three pages on each side of the current one alive, so neighbouring chapter
		// fragments stay attached.
		cardViewPager.setOffscreenPageLimit(3);
		pagerAdapter = new YQFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
		cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentPage in step with swipes; the stage labels and the back button
				// check follow from that.
				currentPage = position;
				updateStageLabels(currentPage);
			}

			@Override public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void openWrongCollect() {
		// The task chapters travel through the StudyDataManager singleton, because the route
		// carries only ids and strings.
		StudyDataManager.getInstance().setChapters(getTaskChapters());
		ARouter.getInstance().build("/question/bank_error_collect")
				.withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
				.withInt("MISSION_ID", missionId)
				.withString("INTENT_EXAM_ARR", examArr)
				.withString("INTENT_EXAM_TYPE_ARR", examTestTypes)
				.navigation();
	}

	/**
	 * Uses the exam and test type from the user session, not the values passed to this activity.
	 */
	private void openMapDetail(int id) {
		ARouter.getInstance().build("/detail/mode")
				.withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
				.withInt("MISSION_ID", id)
				.withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
				.withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
				.navigation();
	}

	/**
	 * Request code 99 makes onActivityResult reload in place on RESULT_OK. currentMap must be
	 * non-null here.
	 */
	private void openVipDetailPage() {
		ARouter.getInstance().build("/privilege/vip_detail")
				.withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
				.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.withString("INTENT_EXAM_TEST_TYPE", currentMap.getExamTestTypeFirstIndex())
				.navigation(this, 99);
	}

	/**
	 * Logs event 1101 with the page parameters plus the try status.
	 */
	private void reportLearnStatus(int status) {
		Map<String, String> params = getPageParams();
		params.put("test_learn_status", String.valueOf(status));
		ActiveLogHelper.logWithParams(1101, params);
	}

	/**
	 * Runs only past page 2 and while the button is hidden. It counts locked task chapters from
	 * currentPage down to index 1; for example, page 5 with indexes 3, 4 and 5 locked gives 3,
	 * which shows the button.
	 */
	private void updateBackButton() {
		if (currentPage <= 2 || backButtonShown) return;
		try {
			if (chapters == null || chapters.isEmpty()) return;
			if (chapters.size() >= currentPage) {
				int lockedCount = 0;
				for (int i = currentPage; i > 0; i--) {
					if (!chapters.get(i).isUnlock() && chapters.get(i).getDesc() == null) {
						lockedCount++;
					}
				}
				if (lockedCount >= 3) {
					backButtonShown = true;
					backInitPositionImage.setVisibility(View.VISIBLE);
					if (autoScroller == null) {
						autoScroller = new DelayedTrigger();
					}
					// The listener resets backButtonShown and hides the button, so the check can
					// run again on later page changes.
					autoScroller.rescheduleDelayed(3);
					autoScroller.setListener(new DelayedTrigger.TriggerListener() {
						@Override public void onTrigger() {
							backButtonShown = false;
							backInitPositionImage.setVisibility(View.GONE);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The try view appears only for users who neither bought the map nor got it through VIP. A try
	 * needs a network connection; it logs the status, then either finishes (when opened from the
	 * pay-map details screen) or opens the map detail.
	 */
	private void setupQuestionTry() {
		if (!isBought && !isVipAddedNoBought) {
			tryView.setCanTryData(currentMap);
			tryView.setVisibility(View.VISIBLE);
			tryView.setCallBack(new YQQuestionBankTryView.TryCallback() {
				@Override
				public void onTry(int status) {
					if (NetworkUtils.isConnected()) {
						reportLearnStatus(status);
						// pendingMessage is set in onCreate from the INTENT_FORWARD_TAG extra.
						if (pendingMessage != null && pendingMessage.equals("YQPayMapDetailsActivity")) {
							finish();
						} else {
							openMapDetail(missionId);
						}
					} else {
						showNoNetworkToast();
					}
				}
			});
		} else {
			tryView.setVisibility(View.GONE);
		}
	}

	/**
	 * First-load path only: it appends one fragment per chapter without clearing the list, and
	 * refreshes go through refreshFragments instead. The index i given to a task fragment equals
	 * its pager position.
	 */
	private void loadChapters() {
		chapters = progressBean.getChapterList(currentMap);
		stageIndexes = progressBean.getStageIndex();
		if (chapters == null || chapters.isEmpty()) return;
		StudyDataManager.getInstance().setMap(currentMap);
		for (int i = 0; i < chapters.size(); i++) {
			YQChapter chapter = chapters.get(i);
			if (chapter.getDesc() != null) {
				fragments.add(YQLongTermTeacherSeeFragment.newInstance(chapter.getDesc()));
			} else {
				fragments.add(YQLongTermBankTaskFragment
						.newInstance(i, chapter, currentMap.getId(), examTestTypes));
			}
		}
	}

	/**
	 * Truncates the stage name after 10 characters and the tag after 6, adding "..."; a
	 * 12-character name shows its first 10 characters plus "...". The tag and its separator stay
	 * hidden unless the chapter has a non-empty tag. An empty stage name leaves the previous text
	 * in place.
	 */
	private void updateStageLabels(int position) {
		try {
			if (chapters == null || chapters.isEmpty()) return;
			if (chapters.size() <= position) return;
			updateBackButton();
			YQChapter chapter = chapters.get(position);
			if (chapter == null) {
				return;
			}
			stagesLineText.setVisibility(View.GONE);
			stagesTagText.setVisibility(View.GONE);
			if (chapter.getStagesBean() != null) {
				if (!TextUtils.isEmpty(chapter.getStagesBean().getName())) {
					if (chapter.getStagesBean().getName().length() > 10) {
						stagesNameText.setText(chapter.getStagesBean().getName().substring(0, 10) + "...");
					} else {
						stagesNameText.setText(chapter.getStagesBean().getName());
					}
				}
				if (!TextUtils.isEmpty(chapter.getTag())) {
					stagesLineText.setVisibility(View.VISIBLE);
					stagesTagText.setVisibility(View.VISIBLE);
					if (chapter.getTag().length() > 6) {
						stagesTagText.setText(chapter.getTag().substring(0, 6) + "...");
					} else {
						stagesTagText.setText(chapter.getTag());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Offline and failure fallback. It rebuilds state from the MapCache copy, and bindMapData
	 * simply returns if any piece is missing.
	 */
	private void loadLocalData() {
		currentMap = loadCachedMap(missionId);
		if (currentMap != null) {
			progressBean = currentMap.getQuestionBankProgressBean();
		}
		if (progressBean != null) {
			userQuestionMap = progressBean.getUserMap();
			userProgressList = progressBean.getProgress();
		}
		bindMapData();
	}

	/**
	 * Clears forceReload, which bindMapData restores afterwards. The fresh chapter data goes into
	 * the existing fragments by index, up to the shorter of the two lists; no fragment is added or
	 * removed.
	 */
	private void refreshFragments() {
		forceReload = false;
		if (chapters != null) {
			chapters.clear();
		}
		chapters = progressBean.getChapterList(currentMap);
		stageIndexes = progressBean.getStageIndex();
		if (chapters != null && !chapters.isEmpty() && fragments != null && !fragments.isEmpty()) {
			for (int i = 0; i < chapters.size() && i < fragments.size(); i++) {
				YQChapter chapter = chapters.get(i);
				if (fragments.get(i) instanceof YQLongTermTeacherSeeFragment) {
					YQLongTermTeacherSeeFragment fragment = (YQLongTermTeacherSeeFragment) fragments.get(i);
					if (fragment != null) {
						fragment.setDescription(chapter.getDesc());
					}
				}
				if (fragments.get(i) instanceof YQLongTermBankTaskFragment) {
					YQLongTermBankTaskFragment fragment = (YQLongTermBankTaskFragment) fragments.get(i);
					if (fragment != null) {
						if (currentMap != null) {
							fragment.setMapAndChapter(currentMap, chapter);
						}
					}
				}
			}
		}
		// An open training-plan sheet also receives the reloaded map.
		if (trainPlanShowing && trainPlanFragment != null) {
			trainPlanFragment.updateMap(currentMap);
		}
	}

	/**
	 * The defaults are "20" and "00". When the stored map has entries, the loop leaves the last
	 * entry it visits. The hour shown is one less than the stored hour, and "00" becomes "0"
	 * before the literal "0" is appended, so the defaults display as 19:00.
	 */
	private void updateRemindTime() {
		String remindHour = "20";
		String remindMinute = "00";
		Map<String, String> remindTimes = PreferenceStore.getInstance().loadPayMapRemindTimes(this, missionId + "");
		for (Map.Entry<String, String> entry : remindTimes.entrySet()) {
			remindHour = entry.getKey();
			remindMinute = entry.getValue();
		}
		int hour = Integer.parseInt(remindHour) - 1;
		String minute = remindMinute.equals("00") ? "0" : remindMinute;
		remindTimeText.setText("每天" + hour + ":" + minute + "0提醒");
		if (currentMap != null) {
			TypedValue typedValue = new TypedValue();
			// The icon follows the map's remind switch, and that switch is also remembered in
			// remindSwitchOn.
			remindSwitchOn = currentMap.isSwitchRemind();
			if (remindSwitchOn) {
				getTheme().resolveAttribute(com.zalravia.R.attr.ic_bank_remind_time_yes, typedValue, true);
			} else {
				getTheme().resolveAttribute(com.zalravia.R.attr.ic_bank_remind_time_no, typedValue, true);
			}
			remindTimeImage.setImageResource(typedValue.resourceId);
		}
	}

	/**
	 * Posted to a Handler so that topBackground has a measured width. All three images get that
	 * width and the given height in dp; 102 selects the undone artwork and any other value selects
	 * the complete artwork.
	 */
	private void updateTopBackground(final int topDp) {
		new Handler().post(new Runnable() {
			@Override public void run() {
				int width = topBackground.getWidth();
				int height = AppConfig.getInstance().dpToPxContext(YQLongTermPlanActivity.this, topDp);
				challengeImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				challengeTopImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				topBgImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				TypedValue typedValue = new TypedValue();
				if (topDp == 102) {
					getTheme().resolveAttribute(com.zalravia.R.attr.ic_plan_undone_task, typedValue, true);
				} else {
					getTheme().resolveAttribute(com.zalravia.R.attr.ic_plan_complete_task, typedValue, true);
				}
				topBgImage.setImageResource(typedValue.resourceId);
			}
		});
	}

	/**
	 * Posted so the measured heights are available. Example: a 2000 px screen with bars of 300,
	 * 250 and 150 px plus the 200 px reserve gives a 1100 px pager.
	 */
	private void resizeViewPager() {
		new Handler().post(new Runnable() {
			@Override public void run() {
				int screenHeight = ScreenUtils2.getInstance().getScreenHeight();
				int topHeight = kanBanView.getMeasuredHeight();
				int taskHeight = taskBar.getMeasuredHeight();
				int bottomHeight = bottomFunctionBar.getMeasuredHeight();
				int pagerHeight = screenHeight - (topHeight + taskHeight + bottomHeight + 200);
				int width = titleBar.getWidth();
				viewPagerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, pagerHeight));
			}
		});
	}

	/**
	 * Hidden by default, and shown only for maps added when a VIP expired, once the VIP list is
	 * loaded. The buy button is hidden for off-sale maps. The VIP name comes from the first exam
	 * test type of the first allowed VIP.
	 */
	private void updateVipEndLayout() {
		View vipEndLayout = findViewById(com.zalravia.R.id.layout_vip_end);
		vipEndLayout.setVisibility(View.GONE);
		if (!currentMap.isAddMapByVipExpirationEnd()) return;
		YQVipListModel vipListModel = YQUserPrivilege.getInstance().getVipListModel();
		if (vipListModel == null) return;
		vipEndLayout.setVisibility(View.VISIBLE);
		TextView vipName = findViewById(com.zalravia.R.id.tv_vip_name);
		findViewById(com.zalravia.R.id.tv_buy).setOnClickListener(this);
		findViewById(com.zalravia.R.id.tv_go_vip).setOnClickListener(this);
		findViewById(com.zalravia.R.id.tv_buy).setVisibility(currentMap.isOffSale() ? View.GONE : View.VISIBLE);
		if (!currentMap.isAllowVips()) return;
		String[] vipExamTestTypes = currentMap.getAllowedVips().get(0).getExamTestType();
		if (vipExamTestTypes == null || vipExamTestTypes.length == 0) return;
		VipDetailBean vip = vipListModel.getVip(vipExamTestTypes[0]);
		if (vip == null) return;
		vipName.setText(getString(com.zalravia.R.string.vip_which_end, vip.getName()));
	}

	/**
	 * Limits the popup to one per server day per mission. The stored timestamp, in server seconds,
	 * defaults to 0 and is updated before the dialog is shown.
	 */
	private void showPlanBottomAd(YQHomeworkCompleteAdBean.AdsBean ad) {
		long currentTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
		long lastShowTimestamp = PreferenceStore.getInstance()
				.getLong2(missionId + "KEY_SHOW_QUESTION_PLAN", 0L);
		boolean isToday = TimeUtils.getInstance().isSameDayAsServer(lastShowTimestamp);
		if (!isToday) {
			PreferenceStore.getInstance()
					.putLong(missionId + "KEY_SHOW_QUESTION_PLAN", currentTimestamp);
			YQPlanBottomAdDialog.newInstance()
					.setAd(ad)
					.setGravityBottom(true)
					.showDirect(getSupportFragmentManager());
		}
	}

	/**
	 * Needs a loaded map. The title, URL and content go to the share dialog as arguments, and it
	 * is shown only if it is not already added.
	 */
	private void shareMapPlan() {
		if (currentMap == null) return;
		String content = UserSession.getInstance().getUsername() + "给你推荐了一个不错的刷题计划，点击看看吧~";
		YQShareDialog shareDialog = createShareDialog();
		Bundle bundle = new Bundle();
		bundle.putString("RECITE_BUY_SHARE_TITLE", currentMap.getName());
		bundle.putString("RECITE_BUY_SHARE_URL", getShareUrl());
		bundle.putString("RECITE_BUY_SHARE_CONTENT", content);
		shareDialog.setArguments(bundle);
		if (!shareDialog.isAdded()) {
			shareDialog.showDirect(getSupportFragmentManager());
		}
	}

	/**
	 * Stores the current time in milliseconds under LAST_CHANGE_TARGET_REMIND before showing the
	 * dialog; addMapToUser reads it to limit the prompt to once per week. On confirm, trial users
	 * and regular users go to different exam-target routes, and both need a network connection.
	 */
	private void showChangeTargetDialog() {
		PreferenceStore.getInstance().putLong("LAST_CHANGE_TARGET_REMIND",
				TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
		showCancelableDialog(com.zalravia.R.string.change_exam_target,
				getString(com.zalravia.R.string.change_target_for_scene), com.zalravia.R.string.confirm,
				com.zalravia.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if (!NetworkUtils.isConnected()) {
							showToast(com.zalravia.R.string.network_error);
						} else {
							if (isTrialUser) {
								ARouter.getInstance().build("/login/choose_exam_target").navigation();
							} else {
								ARouter.getInstance().build("/login/exam_target")
										.withString("INTENT_FORWARD_TAG", "YQQuestionBankTaskFragment")
										.withBoolean("INTENT_FROM_HOME", true).navigation();
							}
						}
					}
				}, null, false);
	}

	/**
	 * Shows the refund-success celebration only the first time: when a cached map exists its flag
	 * decides, and otherwise currentMap must be present. The flag is then recorded on currentMap.
	 */
	private void showCompleteTaskRefund() {
		cupLayout.setVisibility(View.GONE);
		challengeImage.setVisibility(View.GONE);
		challengeTopImage.setVisibility(View.GONE);
		closeRemindLayout.setVisibility(View.GONE);
		updateTopBackground(102);
		if (cachedMap != null) {
			if (!cachedMap.isShowCompleteTaskRefund()) {
				showCompleteTask();
			}
		} else if (currentMap != null) {
			showCompleteTask();
		}
		if (currentMap != null) {
			currentMap.setShowCompleteTaskRefund(true);
		}
	}

	/**
	 * Reassigns chapters from the progress bean before checking it. The guide overlay is shown
	 * once per user id, then hidden after 3000 ms. The preference is cleared at once, so later
	 * loads skip it.
	 */
	private void showPayGuide() {
		boolean showGuide = PreferenceStore.getInstance().getBoolean2("KEY_PAY_QUESTION_GUIDE"
				+ UserSession.getInstance().getId(), true);
		chapters = progressBean.getChapterList(currentMap);
		stageIndexes = progressBean.getStageIndex();
		if (chapters == null || chapters.isEmpty()) return;
		if (fragments == null || fragments.isEmpty()) return;
		if (showGuide) {
			guideOverlay.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					guideOverlay.setVisibility(View.GONE);
				}
			}, 3 * 1000);
			PreferenceStore.getInstance().putBoolean("KEY_PAY_QUESTION_GUIDE"
					+ UserSession.getInstance().getId(), false);
		}
	}

	/**
	 * The cup and the 183 dp header appear only on the first display, decided the same way as the
	 * other show-once states. The task label uses the complete image if all is done and the undone
	 * image otherwise. The flag is recorded on currentMap.
	 */
	private void showRefundFailed() {
		taskProgressLayout.setVisibility(View.VISIBLE);
		closeRemindLayout.setVisibility(View.GONE);
		cupLayout.setVisibility(View.GONE);
		taskLabelImage.setVisibility(View.VISIBLE);
		closeRemindLayout.setVisibility(View.GONE);
		updateTopBackground(102);
		if (cachedMap != null) {
			if (!cachedMap.isShowRefundExpired()) {
				needsRefreshOnResume = true;
				cupLayout.setVisibility(View.VISIBLE);
				taskCupImage.setImageResource(com.zalravia.R.drawable.ic_refund_fail_cup);
				taskCupText.setText(com.zalravia.R.string.bank_task_undone);
				updateTopBackground(183);
			}
		} else {
			needsRefreshOnResume = true;
			cupLayout.setVisibility(View.VISIBLE);
			taskCupImage.setImageResource(com.zalravia.R.drawable.ic_refund_fail_cup);
			taskCupText.setText(com.zalravia.R.string.bank_task_undone);
			updateTopBackground(183);
		}
		TypedValue typedValue = new TypedValue();
		if (isAllDone) {
			getTheme().resolveAttribute(com.zalravia.R.attr.ic_bank_task_complete, typedValue, true);
		} else {
			getTheme().resolveAttribute(com.zalravia.R.attr.ic_bank_task_undone, typedValue, true);
		}
		taskLabelImage.setImageResource(typedValue.resourceId);
		if (currentMap != null) {
			currentMap.setShowRefundExpired(true);
		}
	}

	/**
	 * Mode 0 comes from the progress tap and mode 1 from the unlock-refund tap; the deposit flag
	 * is passed along as well.
	 */
	private void showStatisticalDialog(int type) {
		YQQuestionBankStatisticalAndUnlockDialog.newInstance()
				.setMap(currentMap)
				.setMode(type)
				.setWithRefund(containsDeposit)
				.showDirect(getSupportFragmentManager());
	}

	/**
	 * Counts down from the normal refund date. Example: 90 000 seconds left gives 90 000 000 ms.
	 * The not-done label is the total minus the completed count.
	 */
	private void showRefundCountdown() {
		taskProgressLayout.setVisibility(View.GONE);
		closeRemindLayout.setVisibility(View.VISIBLE);
		taskStartLayout.setVisibility(View.GONE);
		long now = TimeUtils.getInstance().getServerTimeSeconds();
		long refundDate = userQuestionMap.getRefundDate();
		refundRemindTimeText.setText("退费截止：" + TimeUtils.getInstance().formatMonthDayTimeStatic(refundDate));
		int notDoneCount = totalQuestionCount - completedQuestionCount;
		notDoneCountText.setText(notDoneCount + "");
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		refundCountdownView.setTimeLayout(com.zalravia.R.layout.layout_question_countdown_time, layout)
				.setSuffixLayout(com.zalravia.R.layout.layout_question_countdown_suffix, null)
				.setViewUpdater(new CourseTimeViewUpdater(com.zalravia.R.id.tv_time, com.zalravia.R.id.tv_suffix));
		refundCountdownView.startCountdown(1000L * (refundDate - now));
		refundCountdownView.setOnCountTimeListener(new CountTimerCallbacks.CountTimeListener() {
			@Override
			public void onEnd() {
			}

			@Override
			public void onTick(long times) {
				// A tick reporting 0 switches the header to the refund-failed state.
				if (times == 0) {
					showRefundFailed();
				}
			}
		});
	}

	/**
	 * Displays the success cup and animation, enlarges the header to 183 dp and asks onResume to
	 * reload once.
	 */
	private void showCompleteTask() {
		needsRefreshOnResume = true;
		cupLayout.setVisibility(View.VISIBLE);
		taskCupImage.setImageResource(com.zalravia.R.drawable.ic_refund_succeeded1);
		taskCupText.setText(com.zalravia.R.string.bank_task_complete);
		challengeImage.setVisibility(View.VISIBLE);
		challengeTopImage.setVisibility(View.VISIBLE);
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.fitCenter();
		GlideImageLoader.getInstance().loadGifInContext(this, com.zalravia.R.drawable.bg_gif_topic_result_success,
				options, challengeImage, 1);
		updateTopBackground(183);
	}

	/**
	 * Uses the stage id and tag of the pager's current item, or -1 and "" when no chapters are
	 * loaded. The sheet receives only task chapters.
	 */
	private void openTrainPlan() {
		if (currentMap == null) return;
		int stageId = -1;
		String tag = "";
		if (chapters != null && !chapters.isEmpty() && chapters.size() > currentPage && cardViewPager != null) {
			stageId = chapters.get(cardViewPager.getCurrentItem()).getStageId();
			tag = chapters.get(cardViewPager.getCurrentItem()).getTag();
		}
		trainPlanFragment = YQQuestionTrainPlanFragment.newInstance(stageId, tag);
		trainPlanFragment.setMap(currentMap);
		trainPlanFragment.setChapters(getTaskChapters());
		trainPlanFragment.setListener(new YQQuestionTrainPlanFragment.Callback() {
			@Override
			public void onWrongCollectClick() {
				openWrongCollect();
			}

			@Override
			public void onStageSelected(int index, int chapter) {
				// Moves the pager to the chosen stage so that its fragment can start practice,
				// then returns to the page the user was on. pendingPageIndex remembers the stage
				// for the "again" event.
				int current = currentPage;
				pendingPageIndex = index;
				cardViewPager.setCurrentItem(index);
				if (!fragments.isEmpty()) {
					YQLongTermBankTaskFragment fragment = (YQLongTermBankTaskFragment) fragments.get(index);
					if (fragment != null) {
						fragment.onLevelPractice(chapter);
					}
				}
				cardViewPager.setCurrentItem(current);
			}

			@Override
			public void onChapterSelected(int chapter) {
				if (cardViewPager != null) {
					// Translates a real chapter id into a pager index; an id with no match lands
					// on page 0.
					int index = findPageForChapterId(chapter);
					cardViewPager.setCurrentItem(index);
				}
			}

			@Override
			public void onDismiss() {
				// Ends the override of pendingPageIndex so that bus events target the visible page
				// again.
				trainPlanShowing = false;
				pendingPageIndex = -1;
			}
		});
		trainPlanFragment.showDirect(getSupportFragmentManager());
	}

	/**
	 * Committed with commitAllowingStateLoss, so showing it after the state is saved does not
	 * throw. Confirming opens the VIP detail page with request code 99.
	 */
	public void showVipEndBuyDialog() {
		FragmentManager fm = getSupportFragmentManager();
		YQCommonBuyDialog commonBuyDialog = new YQCommonBuyDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("ARG_PARAM1", com.zalravia.R.string.vip_certification_expiration_end);
		bundle.putInt("ARG_PARAM2", com.zalravia.R.string.go_to_save_money);
		bundle.putInt("ARG_PARAM3", com.zalravia.R.string.close);
		commonBuyDialog.setArguments(bundle);
		androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(commonBuyDialog, "dialog");
		transaction.commitAllowingStateLoss();
		commonBuyDialog.setConfirmListener(new YQCommonBuyDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				openVipDetailPage();
			}
		});
	}

	/**
	 * Caches first so that local edits survive the reload. The reload runs only when the
	 * activity's isNightMode value matches AppState's current one, and it is done in place with
	 * forceReload.
	 */
	private void refreshMapData() {
		if (currentMap != null) {
			cacheMap(currentMap);
		}
		boolean refreshEnable = AppState.getInstance().isNightMode();
		if (isNightMode == refreshEnable) {
			forceReload = true;
			loadMapFromNetwork();
		}
	}

	private void cacheMap(YQMap map) {
		MapCache.getInstance().saveMap(map);
	}

	/**
	 * Logs event 1102 with is_notice set to 1 or 0.
	 */
	private void reportNoticeSwitch(boolean isRemind) {
		Map<String, String> params = getPageParams();
		params.put("is_notice", isRemind ? "1" : "0");
		ActiveLogHelper.logWithParams(1102, params);
	}

	/**
	 * "paid_map_popup" uses only the first ad, and only inside its strict time window. Any other
	 * type fills the flipper. An empty or null response changes nothing, and failures go to the
	 * base error handler.
	 */
	private void loadProductAd(final String type) {
		Injection.provideLessonRepository().getProductAd(missionId, 1, type,
				new YQICourseCallback<YQHomeworkCompleteAdBean>() {
					@Override
					public void onSuccess(YQHomeworkCompleteAdBean data) {
						if (data != null && data.getAds() != null && !data.getAds().isEmpty()) {
							if (type.equals("paid_map_popup")) {
								YQHomeworkCompleteAdBean.AdsBean ad = data.getAds().get(0);
								long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
								int startTime = data.getAds().get(0).getStartTime();
								int endTime = data.getAds().get(0).getEndTime();
								if (currentTime > startTime && currentTime < endTime) {
									ad.setShowAd(true);
									showPlanBottomAd(ad);
								}
							} else {
								if (data.getAds().isEmpty()) {
									adFlipper.setVisibility(View.GONE);
								} else {
									showAdFlipper(data.getAds());
								}
							}
						}
					}

					@Override
					public void onFailure(ApiException e) {
						handleError(YQLongTermPlanActivity.this, e);
					}
				});
	}

	/**
	 * Returns 0 when there are no chapters or nothing is done. The first chapter with status 1
	 * wins. Otherwise the last chapter with status 2 is used when some but not all chapters have
	 * it. When every chapter has status 2, a reload keeps currentPage and a first load restores
	 * the saved position. Example: [2,2,0,1] gives 3 and [2,2,0] gives 1.
	 */
	private int computeInitialPage() {
		if (chapters == null || chapters.isEmpty()) return 0;
		if (completedQuestionCount <= 0) return 0;
		int undoneIndex = 0;
		int doingCount = 0;
		int doingIndex = 0;
		boolean hasUndone = false;
		for (int i = 0, size = chapters.size(); i < size; i++) {
			int status = chapters.get(i).getTaskCompletedProgress();
			if (status == 1) {
				undoneIndex = i;
				hasUndone = true;
				break;
			}
			if (status == 2) {
				doingCount++;
				doingIndex = i;
			}
		}
		if (hasUndone) {
			return undoneIndex;
		}
		if (doingCount > 0 && doingCount < chapters.size()) {
			return doingIndex;
		}
		if (doingCount == chapters.size() && saveInfo != null) {
			return forceReload ? currentPage : saveInfo.getCardPosition(missionId);
		}
		return 0;
	}

	/**
	 * The highest index whose chapter is unlocked, or 0 if none is; the back-to-position button
	 * uses it.
	 */
	private int findLastUnlockedPage() {
		if (chapters == null || chapters.isEmpty()) return 0;
		int last = 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).isUnlock()) {
				last = i;
			}
		}
		return last;
	}

	private YQMap loadCachedMap(int mapId) {
		return MapCache.getInstance().getMap(mapId);
	}

	/**
	 * Without a connection it loads from cache. The loading dialog appears only on the first load.
	 * A null map stops with an error toast. A map not yet on the user's list is added before the
	 * calendar dialog, the progress request, the consult button and the VIP-end layout are
	 * handled.
	 */
	private void loadMapFromNetwork() {
		if (!NetworkUtils.isConnected()) {
			loadLocalData();
			return;
		}
		if (!forceReload) {
			showLoading();
		}
		mapsRepository.getMapQuery(missionId, new YQMapsDataSource.GetMapQueryCallback() {
			@Override
			public void onMapQueryLoaded(YQMap map) {
				currentMap = map;

				if (currentMap == null) {
					showToast(com.zalravia.R.string.error);
					return;
				}

				if (!currentMap.isAdd()) {
					addMapToUser();
				}

				showCalendarDialog();

				loadQuestionBankProgress();

				updateConsultVisibility();

				updateVipEndLayout();
			}

			@Override
			public void onDataNotAvailable(ApiException throwable) {
				handleError(YQLongTermPlanActivity.this, throwable);
				loadLocalData();
			}
		});
	}

	/**
	 * On success it dismisses loading and copies the saved chapter info and the remind switch from
	 * the cached map onto the fresh instance. It also sets cachedMap for the show-once checks. A
	 * null bean still calls bindMapData with the previous state; a failure falls back to the
	 * cache.
	 */
	private void loadQuestionBankProgress() {
		mapsRepository.getQuestionBankProgress(missionId, new YQMapsDataSource.QuestionBankProgressCallback() {
			@Override
			public void onSuccess(YQQuestionBankProgressBean bean) {
				dismissLoading();
				if (bean != null) {
					progressBean = bean;
					userQuestionMap = progressBean.getUserMap();
					userProgressList = progressBean.getProgress();
					currentMap.setQuestionBankProgressBean(progressBean);
					cachedMap = loadCachedMap(missionId);
					if (cachedMap != null) {
						currentMap.setQuestionInfoSaveList(cachedMap.getQuestionInfoSaveList());
						currentMap.setSwitchRemind(cachedMap.isSwitchRemind());
					}
				}
				bindMapData();
			}

			@Override
			public void onFailure(ApiException throwable) {
				handleError(YQLongTermPlanActivity.this, throwable);
				loadLocalData();
			}
		});
	}


	/**
	 * The order matters here. forceReload is saved because refreshFragments clears it, then
	 * restored just for computeInitialPage and cleared again. updateProgressDisplay must run
	 * before the ad check, because it sets isAllDone.
	 */
	private void bindMapData() {
		if (currentMap == null || progressBean == null || userQuestionMap == null) {
			return;
		}

		isBought = userQuestionMap.isBought();
		isVipAddedNoBought = currentMap.isVipAddedNoBought();
		titleText.setText(currentMap.getName());
		boolean reloading = forceReload;
		if (forceReload) {
			refreshFragments();
		} else {
			loadChapters();
		}
		updateProgressDisplay();
		updateRemindTime();
		if (!pagerAdapterSet) {
			pagerAdapterSet = true;
			cardViewPager.setAdapter(pagerAdapter);
		}
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		forceReload = reloading;
		currentPage = computeInitialPage();
		forceReload = false;
		updateStageLabels(currentPage);
		cardViewPager.setCurrentItem(currentPage);
		updateBackButton();
		setupQuestionTry();
		showPayGuide();
		long currentTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
		// Unlike updateProgressDisplay, the deposit activity time is chosen here whenever its
		// switch equals 1, whether or not the map was bought.
		boolean hasDepositActivity = userQuestionMap.getDepositActivitySwitch() == 1;
		long dateTimestamp = hasDepositActivity ? userQuestionMap.getDepositActivityTime()
				: userQuestionMap.getRefundDate();
		// Reads as (deadline set and passed) or all done; either condition loads both ad types.
		if (dateTimestamp != 0 && dateTimestamp < currentTimestamp || isAllDone) {
			loadProductAd("paid_map_repurchase");
			loadProductAd("paid_map_popup");
		}
	}

	/**
	 * Shows the consult entry when the map has contacts; nothing here hides it again.
	 */
	private void updateConsultVisibility() {
		if (currentMap == null) return;
		contacts = currentMap.getContacts();
		if (contacts.size() > 0) {
			consultLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens only for a pay-map launch or after a remind-time tap, and clears both flags. Forced
	 * reminding applies only to the pay-map case. A finished choice updates the map switch,
	 * refreshes the remind label and logs it.
	 */
	private void showCalendarDialog() {
		if (fromPayMapIntent || calendarDialogPending) {
			calendarDialogPending = false;
			YQBottomCalendaDialog dialog = new YQBottomCalendaDialog(this);
			// This dialog goes through the framework FragmentManager, not the support one used for
			// the other dialogs.
			android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
			dialog.setScheduleId(missionId);
			dialog.setForceRemind(fromPayMapIntent);
			if (!TextUtils.isEmpty(currentMap.getName())) {
				dialog.setCourseName(currentMap.getName());
			} else {
				dialog.setCourseName(getString(com.zalravia.R.string.app_name));
			}
			dialog.setReminderListener(new YQBottomCalendaDialog.ReminderListener() {

				@Override
				public void onReminderFinished(boolean isRemind) {
					currentMap.setSwitchRemind(isRemind);
					updateRemindTime();
					reportNoticeSwitch(isRemind);
				}

				@Override
				public void onReminderToggled(int type) {

				}
			});
			transaction.add(dialog, "YQBottomCalendaDialog");
			transaction.commitAllowingStateLoss();
			fromPayMapIntent = false;
		}
	}

	/**
	 * Needs loaded contacts and a map. The dialog receives the course id, type 1, the forward tag
	 * and the map's formatted contact list.
	 */
	private void openConsultDialog() {
		if (contacts == null || contacts.size() == 0) return;
		if (currentMap == null) return;
		YQMapRecreateConsultDialogFragment consultDialogFragment = new YQMapRecreateConsultDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("course_id", missionId);
		bundle.putInt("TYPE", 1);
		bundle.putString("INTENT_FORWARD_TAG", pendingMessage);
		consultDialogFragment.setArguments(bundle);
		consultDialogFragment.setContacts(currentMap.getContactList(contacts, true));
		consultDialogFragment.show(getSupportFragmentManager(), "consult");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// The result is forwarded to the fragment on the current page first. Codes 99 (VIP detail)
		// and 109 (map detail purchase) reload in place when the result is RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		if (!fragments.isEmpty()) {
			Fragment fragment = fragments.get(cardViewPager.getCurrentItem());
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 99) {
			if (resultCode == RESULT_OK) {
				forceReload = true;
				loadMapFromNetwork();
			}
		}
		if (requestCode == 109) {
			if (resultCode == RESULT_OK) {
				forceReload = true;
				loadMapFromNetwork();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// For maps added when a VIP expired, every click outside the listed ids shows the buy
		// dialog and stops there.
		if (currentMap != null && currentMap.isAddMapByVipExpirationEnd()) {
			if (id != com.zalravia.R.id.tv_buy
					&& id != com.zalravia.R.id.i_know
					&& id != com.zalravia.R.id.tv_go_vip
					&& id != com.zalravia.R.id.iv_bank_back
					&& id != com.zalravia.R.id.tv_share
					&& id != com.zalravia.R.id.tv_feedback
					&& id != com.zalravia.R.id.rl_feed_back_view
					&& id != com.zalravia.R.id.iv_recite_more
					&& id != com.zalravia.R.id.ll_bank_remind_time) {
				showVipEndBuyDialog();
				return;
			}
		}
		if (id == com.zalravia.R.id.iv_bank_back) {
			finish();
			return;
		}
		// The training-plan button and the bank name both open the training-plan sheet.
		if (id == com.zalravia.R.id.ll_bank_training_plan
			|| id == com.zalravia.R.id.ll_bank_name) {
			trainPlanShowing = true;
			openTrainPlan();
			return;
		}
		if (id == com.zalravia.R.id.ll_bank_wrong_collect) {
			openWrongCollect();
			// The first tap in pay-map mode also leaves that mode and reloads, so the header
			// switches from the start layout to the progress bar.
			if (payMapMode) {
				payMapMode = false;
				forceReload = true;
				loadMapFromNetwork();
			}
			return;
		}
		if (id == com.zalravia.R.id.ll_bank_remind_time) {
			// Sets the pending flag so that showCalendarDialog passes its guard for this tap.
			calendarDialogPending = true;
			showCalendarDialog();
			return;
		}
		if (id == com.zalravia.R.id.rl_bank_task_progress) {
			showStatisticalDialog(0);
			return;
		}
		if (id == com.zalravia.R.id.back_init_position) {
			// Hides the button at once and jumps to the last unlocked chapter.
			backButtonShown = false;
			backInitPositionImage.setVisibility(View.GONE);
			cardViewPager.setCurrentItem(findLastUnlockedPage());
			return;
		}
		if (id == com.zalravia.R.id.iv_recite_more) {
			feedbackView.setVisibility(View.VISIBLE);
			return;
		}
		if (id == com.zalravia.R.id.rl_feed_back_view) {
			feedbackView.setVisibility(View.GONE);
			return;
		}
		if (id == com.zalravia.R.id.tv_bank_unlock_refund) {
			if (currentMap == null || !NetworkUtils.isConnected()) {
				showToast(getResources().getString(com.zalravia.R.string.connect_fail_toast));
				return;
			}
			showStatisticalDialog(1);
			feedbackView.setVisibility(View.GONE);
			return;
		}
		if (id == com.zalravia.R.id.tv_share) {
			shareMapPlan();
			feedbackView.setVisibility(View.GONE);
			return;
		}
		if (id == com.zalravia.R.id.tv_feedback || id == com.zalravia.R.id.ll_feedback) {
			YQSpecialConfigsBeanList specialConfigsBeanList = new YQSpecialConfigsBeanList();
			YQSpecialConfigsBeanList.MetadataBean metadata = new YQSpecialConfigsBeanList.MetadataBean();
			specialConfigsBeanList.setMetadata(metadata);
			specialConfigsBeanList.setScenes_id(6);
			AppConfig.getInstance().setSpecialConfigs(specialConfigsBeanList);
			ARouter.getInstance().build("/mine/roast")
					.withString("INTENT_FEED_TYPE", getString(com.zalravia.R.string.pay_map_feed_back))
					.withInt("INTENT_COURSE_ID", missionId)
					.navigation();
			feedbackView.setVisibility(View.GONE);
			return;
		}
		if (id == com.zalravia.R.id.ll_bank_consult) {
			// needsIntercept comes from the base activity; when it is set, the intercept page
			// opens with request code 998 instead of the consult dialog.
			if (needsIntercept) {
				openInterceptPage(this, 998);
				return;
			}
			openConsultDialog();
			return;
		}
		if (id == com.zalravia.R.id.i_know) {
			guideOverlay.setVisibility(View.GONE);
			return;
		}
		// The guide overlay is a click target handled as a no-op, so taps on it do nothing.
		if (id == com.zalravia.R.id.glide_guide) {
			return;
		}
		// Opens the map detail with request code 109, whose RESULT_OK triggers a reload.
		if (id == com.zalravia.R.id.tv_buy) {
			ARouter.getInstance().build("/detail/mode")
					.withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
					.withInt("MISSION_ID", missionId)
					.withString("INTENT_EXAM_ARR", currentMap.getExam())
					.withString("INTENT_EXAM_TYPE_ARR", currentMap.getTestTypeFirstIndex())
					.navigation(this, 109);
		} else if (id == com.zalravia.R.id.tv_go_vip) {
			ARouter.getInstance().build("/privilege/vip_detail")
					.withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
					.withString("INTENT_EXAM_TEST_TYPE", currentMap.getExamTestTypeFirstIndex())
					.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.navigation(this, 99);
		}
	}

	/**
	 * Reads every extra before initViews and the first load, because both depend on missionId and
	 * the pay-map flags. It also stores "map_id" plus the mission id as the A/B test object.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zalravia.R.layout.activity_long_term_plan);
		missionId = getIntent().getIntExtra("MISSION_ID", 0);
		examArr = getIntent().getStringExtra("INTENT_EXAM_ARR");
		examTestTypes = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
		fromPayMapIntent = getIntent().getBooleanExtra("INTENT_FROM_PAY_MAP", false);
		pendingMessage = getIntent().getStringExtra("INTENT_FORWARD_TAG");
		payMapMode = fromPayMapIntent;

		mapsRepository = Injection.provideMapsRepository();

		setRequestCode(missionId);

		PreferenceHelper.getInstance().putString("PREFERENCE_ABTEST_OBJECT_ID", "map_id" + missionId);

		initViews();
		loadMapFromNetwork();
	}

	/**
	 * Saves the pager position for this mission, cancels the pending hide of the back button and
	 * caches the map.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (saveInfo != null) {
			saveInfo.saveCardPosition(missionId, currentPage);
		}
		if (autoScroller != null) {
			autoScroller.cancel();
		}
		if (currentMap != null) {
			cacheMap(currentMap);
		}
	}

	/**
	 * Performs at most one in-place reload per request, because the flag is consumed before
	 * loading.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (needsRefreshOnResume) {
			needsRefreshOnResume = false;
			forceReload = true;
			loadMapFromNetwork();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (currentMap != null) {
			cacheMap(currentMap);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Returns a new list holding only the chapters without a desc, that is, the ones backed by
	 * task fragments.
	 */
	public List<YQChapter> getTaskChapters() {
		List<YQChapter> taskChapters = new ArrayList<>();
		if (chapters == null || chapters.isEmpty()) return taskChapters;
		for (YQChapter chapter : chapters) {
			if (chapter.getDesc() == null) {
				taskChapters.add(chapter);
			}
		}
		return taskChapters;
	}

	/**
	 * Returns the last matching index, or 0 when nothing matches. For example, real ids [7,8,8]
	 * with 8 give 2.
	 */
	public int findPageForChapterId(int chapterId) {
		if (chapters == null || chapters.isEmpty()) return 0;
		int page = 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).getRealChapterId() == chapterId) {
				page = i;
			}
		}
		return page;
	}

	/**
	 * Shows loading before the null check. On success it prompts to change the exam target only
	 * when no prompt was recorded in the same week and the session's exam or test type does not
	 * contain the values passed in. A null value passed in counts as a match, and a null session
	 * value counts as a mismatch. It then broadcasts "addMapSuccess" with the mission id.
	 */
	public void addMapToUser() {
		showLoading();
		if (currentMap == null) return;
		Injection.provideMapsRepository().addMap(currentMap, new YQMapsDataSource.GetUserAddMapCallback() {
			@Override
			public void onSuccess() {
				dismissLoading();
				TypedValue typedValue = new TypedValue();
				long lastRemindTimestamp = PreferenceStore.getInstance()
						.getLong2("LAST_CHANGE_TARGET_REMIND", 0L);
				long currentTimestampLong = TimeUtils.getInstance().getServerTimeSeconds();
				long currentTimestamp = TimeUtils.getInstance().toMillis(currentTimestampLong);
				boolean notRemindBefore = TimeUtils.getInstance()
						.isWithinSameWeek(lastRemindTimestamp, currentTimestamp);
				String examArrInfo = UserSession.getInstance().getExam();
				String testTypeInfo = UserSession.getInstance().getTestType();
				boolean examMatched = examArrInfo != null && (examArr == null || examArrInfo.contains(examArr));
				boolean testTypeMatched = testTypeInfo != null && (examTestTypes == null || testTypeInfo.contains(examTestTypes));
				if (!notRemindBefore && (!examMatched || !testTypeMatched)) {
					showChangeTargetDialog();
				}
				ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", missionId);
			}

			@Override
			public void onFailure(ApiException e) {
				handleError(YQLongTermPlanActivity.this, e);
			}
		});
	}
}

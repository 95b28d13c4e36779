/*
 * Shows one learning card at a time in a WebView, lets the reader step through the cards of a
 * chapter list and across chapters, reads the card's text aloud, and reports reading progress.
 * Startup runs initData (intent extras and the shared chapter list), then initViews, then
 * initSpeech, which locates the starting card and calls refreshTestSite; that fetches the
 * material, renders it in the page and builds the speech text. chapterIndex, testSiteIndex,
 * testSites, currentTestSite and testSiteId describe the current position and change together on
 * every navigation step. Each step and each pause first closes a progress record, and onPause
 * submits the pending records.
 */
package com.zalravia.homeactivity.learncard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.YQTextToSpeechManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.view.YQScrollWebView;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.learncard.YQCardChapterBean;
import com.zalravia.logicprocessor.model.learncard.YQCardLevelBean;
import com.zalravia.logicprocessor.model.learncard.YQCardTestSiteBean;
import com.zalravia.logicprocessor.model.mission.YQContentElementModel;
import com.zalravia.logicprocessor.model.mission.YQContentModel;
import com.zalravia.logicprocessor.model.mission.YQDocumentContentModel;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQRecordMaterial;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识卡片详情页
 */
@Route(path = "/learncard/details")
public class YQCardDetailActivity extends YQBaseActivity implements View.OnClickListener {

	/**
	 * Renders the bundled material.html page, which receives the material JSON through a
	 * JavaScript init call and reports its scroll percentage back.
	 */
	private YQScrollWebView webView;
	private TextView titleView;
	private TextView chapterView;
	private TextView previousButton;
	private TextView nextButton;
	private ImageView listenIcon;                   //听语音图标
	private LottieAnimationView playingAnimation;   //播放中动画
	/**
	 * Created only in initSpeech together with speechManager; every method that uses it checks
	 * speechManager first, so the two are either both set or both null.
	 */
	private Handler handler;

	//当前栏目
	private int tabId;
	/**
	 * Intent extras default to -1; chapterId and the starting testSiteId are only used to find the
	 * first card in chapters.
	 */
	private int chapterId;
	//开始的测验位置ID
	private int testSiteId;
	/**
	 * Both ids are copied into the metadata of every progress record and never change after
	 * initData.
	 */
	private int materialGroupId;
	private int levelId;

	/**
	 * Shared chapter list taken from StudyDataManager; chapterIndex is an index into it.
	 */
	private List<YQCardChapterBean> chapters;

	/**
	 * Position of currentChapter in chapters, moved by one on each chapter change; the title shows
	 * it plus one.
	 */
	private int chapterIndex = 0;
	private YQCardChapterBean currentChapter;

	/**
	 * Index into testSites, which holds a copy of the current chapter's card list and is replaced
	 * whenever the chapter changes.
	 */
	private int testSiteIndex = 0;
	private List<YQCardTestSiteBean> testSites = new ArrayList<>();
	private YQCardTestSiteBean currentTestSite;


	/**
	 * When true, the next listen tap starts speaking from the beginning; when false (playing or
	 * paused), the tap resumes instead.
	 */
	private boolean isSpeechIdle = true;            //是否播放器空闲
	/**
	 * Reset just before speak() and set by the onStart callback, so the timeout task can tell
	 * whether playback actually began.
	 */
	private boolean hasSpeechStarted = false;       //语音播放器是否启动
	private String speechText;
	private YQTextToSpeechManager speechManager;

	/**
	 * Number of content items whose trimmed text starts with "http", counted by buildSpeechText
	 * and sent as the image count.
	 */
	private int imageCount = 0;
	/**
	 * Set by any listen tap and cleared after each progress record, so it covers only the current
	 * reading interval.
	 */
	private boolean hasPlayed = false;

	/**
	 * -1 means no rating was given, and the field is then left out of the record's metadata.
	 */
	private int textbookFeedback = -1;
	private YQMaterial material;

	// 上报相关
	private long startTimeMillis = 0;
	/**
	 * Last scroll percentage reported by the web view, or the initial estimate from
	 * updateScrollProgress; reset to 0 after each record.
	 */
	private int scrollProgress = 0;

	/**
	 * Records waiting to be sent; recordMaterialProgress appends, and a successful submit in
	 * onPause removes the ones that were sent.
	 */
	private ArrayList<YQRecordMaterial> materialRecords;

	/**
	 * Created on first use and kept for the activity's lifetime, so each test site id is reported
	 * at most once per screen.
	 */
	private List<Integer> reportedMaterialIds;

	private TextView upDownView;
	private TextView chapterNameView;
	private View transitionView;
	/**
	 * The two flags tell which chapter move the transition overlay is offering, so its opposite
	 * button can cancel it instead of navigating.
	 */
	private boolean isShowingPreviousChapter;
	private boolean isShowingNextChapter;
	/**
	 * Level whose id matches the current card's group id, looked up again by updateTitles on each
	 * refresh.
	 */
	private YQCardLevelBean currentLevel;

	/**
	 * initViews must run before initSpeech, because initSpeech loads the first card and that
	 * writes to the title, button and listen views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPageEvent("page_id", 12600);
		// The A/B group values are read from preferences with a default of 0 and attached as page
		// parameters.
		trackPageEvent("hot_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_HOT", 0));
		trackPageEvent("ui_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_STYLE", 0));
		setContentView(R.layout.activity_card_detail);
		initData();
		initViews();
		initSpeech();
	}

	@Override
	protected void onDestroy() {
		// Publishes the card the reader ended on, tagged with the tab id, and then frees the
		// speech player.
		super.onDestroy();
		saveTestSiteState();
		releaseSpeech();
	}


	/**
	 * 页面焦点离开
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the current reading interval first, so the record for the visible card is part of
		// the submission.
		recordMaterialProgress();

		// A copy is sent so that the success callback removes exactly these records, even if more
		// are appended before it runs.
		final ArrayList<YQRecordMaterial> sentRecords = new ArrayList<>(materialRecords);
		YQUserRepository.getInstance().submitLearnProgress(sentRecords, 2, new YQResponseCallback() {
			@Override
			public void onSuccess() {
				// Sent records are removed only on success. After a failure they stay in the list and
				// are sent again with the next pause.
				materialRecords.removeAll(sentRecords);
			}

			@Override
			public void onFailure(ApiException exception) {
			}
		});
	}

	/**
	 * 上报变量准备上报
	 * */
	private void recordMaterialProgress() {
		// No record is made before the material has loaded.
		if (null == material || null == material.getMaterial()) {
			return;
		}

		YQRecordMaterial.MaterialMetadata materialMetadata = new YQRecordMaterial.MaterialMetadata();
		materialMetadata.setLevelId(levelId);
		materialMetadata.setMaterialGroupId(materialGroupId);
		// Word count is the length of the assembled speech text, or 0 when there is none.
		materialMetadata.setContentWordCount(null != speechText && !TextUtils.isEmpty(speechText) ? speechText.length() : 0);
		materialMetadata.setContentImageCount(imageCount);

		if (-1 != textbookFeedback) {
			materialMetadata.setTextbookFeedback(textbookFeedback);
		}

		materialMetadata.setIsPlayed(hasPlayed ? 1 : 0);
		materialMetadata.setVersion(material.getMaterial().getVersion());
		materialMetadata.setMaterialCardId(tabId);

		YQRecordMaterial record = new YQRecordMaterial();
		record.setMaterialId(material.getMaterial().getId());
		record.setStartTime(String.valueOf(startTimeMillis));

		// Duration uses the same server clock as the start value, e.g. a start of 1000 and a
		// current value of 1045 give "45".
		long timestamp = TimeUtils.getInstance().getServerTimeSeconds() - startTimeMillis;
		record.setDuration(String.valueOf(timestamp));
		// A reported 99 is rounded up to 100, e.g. 99 becomes 100 while 98 stays 98.
		record.setProgress(scrollProgress == 99 ? 100 : scrollProgress);
		record.setMetadata(materialMetadata);

		//重新计算统计时间范围
		scrollProgress = 0;
		hasPlayed = false;
		startTimeMillis = TimeUtils.getInstance().getServerTimeSeconds();

		materialRecords.add(record);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the id of the clicked view; every navigation branch stops speech before
		// moving.
		if (view.getId() == R.id.iv_details_back) {
			// Speech is released before finishing so the player stops with the screen; onDestroy
			// releases it again.
			releaseSpeech();
			finish();

		} else if (view.getId() == R.id.tv_previous) {
			// Stopping first keeps the previous card's text from being read over the next card.
			suspendSpeech();
			navigatePrevious(true);

		} else if (view.getId() == R.id.tv_next) {
			suspendSpeech();
			navigateNext(true);
		} else if (view.getId() == R.id.tv_transition_previous) {
			// If the overlay was offering the next chapter, this button only dismisses it;
			// otherwise it commits a backward move with navigatePrevious(false).
			suspendSpeech();
			// Speech was just stopped, so the icon is reset to its idle state when there is text
			// to read.
			showListenIcon();
			if (isShowingNextChapter) {
				isShowingNextChapter = false;
				transitionView.setVisibility(View.GONE);
			} else {
				navigatePrevious(false);
			}
		} else if (view.getId() == R.id.tv_transition_next) {
			suspendSpeech();
			showListenIcon();
			if (isShowingPreviousChapter) {
				isShowingPreviousChapter = false;
				transitionView.setVisibility(View.GONE);
			} else {
				navigateNext(false);
			}
		} else if (view.getId() == R.id.iv_listen) {
			// Any listen tap, including a resume, marks the current interval as played.
			hasPlayed = true;
			if (isSpeechIdle) {
				if (null != speechManager) {
					reportListenClick();
					hasSpeechStarted = false;
					// The start flag is cleared right before speaking; the task posted next checks
					// it after 3 seconds and shows a failure toast if onStart never arrived.
					speechManager.speak(speechText);

					//定时检查播放状态
					handler.postDelayed(speechTimeoutTask, 3 * 1000);
				}
			} else {
				if (null != speechManager) {
					speechManager.resume();
				}
			}
		} else if (view.getId() == R.id.lottie_playing) {
			// Tapping the playing animation pauses speech and leaves isSpeechIdle false, so the
			// next listen tap resumes.
			pauseSpeech();
		}
	}

	/**
	 * 根据语音播放状态切换图标与动画
	 */
	private final YQTextToSpeechManager.SpeechListener speechListener = new YQTextToSpeechManager.SpeechListener() {
		// Both callbacks switch to the UI thread with runOnUiThread before touching the icon and
		// animation views.
		@Override
		public void onStart() {
			runOnUiThread(this::showPlayingAnimation);
		}

		@Override
		public void onFinish() {
			runOnUiThread(this::restoreListenIcon);
		}

		//播放结束,恢复收听图标
		private void restoreListenIcon() {
			// Marking the player idle makes the next listen tap start the text again from the
			// beginning.
			isSpeechIdle = true;
			playingAnimation.clearAnimation();
			playingAnimation.setVisibility(View.GONE);

			listenIcon.setVisibility(View.VISIBLE);

			listenIcon.setImageResource(R.drawable.ic_study_card_listen);
		}


		/**
		 * 动画显示方法
		 */
		private void showPlayingAnimation() {
			// Marking the player busy makes later listen taps resume, and setting the start flag
			// stops the timeout toast.
			isSpeechIdle = false;
			hasSpeechStarted = true;     //文字已经开始播放

			listenIcon.setVisibility(View.GONE);

			playingAnimation.setVisibility(View.VISIBLE);
			playingAnimation.playAnimation();
		}
	};

	/**
	 * 播放语音计时
	 */
	private final Runnable speechTimeoutTask = new Runnable() {
		@Override
		public void run() {
			// Only shows a toast; it does not stop or retry playback.
			if (!hasSpeechStarted) {
				showToastMessage("播放失败");
			}
		}
	};


	/**
	 * 初始化界面UI控件
	 */
	private void initViews() {
		ImageView backButton = findViewById(R.id.iv_details_back);
		titleView = findViewById(R.id.tv_details_title);
		chapterView = findViewById(R.id.tv_details_chapter);
		webView = findViewById(R.id.card_web_view);

		previousButton = findViewById(R.id.tv_previous);
		nextButton = findViewById(R.id.tv_next);

		backButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		transitionView = findViewById(R.id.transition);
		upDownView = findViewById(R.id.tv_up_down);
		chapterNameView = findViewById(R.id.tv_chapter_name);
		TextView transitionPreviousButton = findViewById(R.id.tv_transition_previous);
		TextView transitionNextButton = findViewById(R.id.tv_transition_next);
		transitionPreviousButton.setOnClickListener(this);
		transitionNextButton.setOnClickListener(this);

		listenIcon = findViewById(R.id.iv_listen);
		playingAnimation = findViewById(R.id.lottie_playing);

		//web view 配置
		WebSettings settings = webView.getSettings();
		// JavaScript is needed because the material is handed to the page through a javascript:
		// URL and the page sends commands back through prompt().
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");

		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
	}


	/**
	 * 加载当前测验的素材
	 */
	private void loadTestSiteDetails() {
		// Fetches the material for the current testSiteId; on success the page is rendered and the
		// speech text is rebuilt from the same material.
		showLoading();
		YQUserRepository.getInstance().getTestSiteDetailsData(testSiteId, new YQMapLevelDataSource.GetMaterialQueryCallback() {
			@Override
			public void onDataNotAvailable(ApiException exception) {
				handleApiError(YQCardDetailActivity.this, exception);
			}

			@Override
			public void onMaterialQueryLoaded(YQMaterial materialModel) {
				dismissLoading();
				material = materialModel;
				// Both speech views stay hidden until buildSpeechText finds readable text.
				listenIcon.setVisibility(View.GONE);
				playingAnimation.setVisibility(View.GONE);
				loadMaterialWebPage();
				buildSpeechText();
			}
		});
	}

	/**
	 * 加载web view 地址
	 */
	private void loadMaterialWebPage() {
		// Needs both the wrapper and its inner material; without either, the page is left as it
		// was.
		if (null == material) {
			return;
		}

		if (null == material.getMaterial()) {
			return;
		}

		try {
			// The flag is set before serializing so it is part of the JSON the page receives.
			material.getMaterial().setNewMaterial(true);
			String materialJson = YQGsonUtils.toJson(material.getMaterial());
			JSONObject object = new JSONObject(materialJson);
			webView.setWebChromeClient(createWebChromeClient());

			// A new client is installed on each load, and it holds this material's JSON for its
			// onPageFinished call.
			webView.setWebViewClient(new WebViewClient() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public void onPageFinished(WebView view, String url) {
					// After every page load the view goes back to the top, the page is initialised
					// with the material, and an exposure is reported for the card.
					webView.scrollTo(0, 0);
					webView.loadUrl("javascript:init(" + object + ", '')");

					reportMaterialExposure(testSiteId);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every navigation the page starts is handed to an external ACTION_VIEW
					// intent, and returning true keeps the WebView on the material page.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
			});

			// Night mode is passed to the page as the query parameter mode=1.
			if (isNightMode) {
				webView.loadUrl("file:///android_asset/html/material.html?mode=1");
			} else {
				webView.loadUrl("file:///android_asset/html/material.html");
			}

			webView.setScrollPercentListener(new YQScrollWebView.ScrollPercentListener() {
				@Override
				public void onScrollPercent(int percent) {
					scrollProgress = percent;
				}
			});

			// One second after loading, the initial progress is estimated from the viewport ratio,
			// so content that cannot be scrolled still gets a value.
			webView.postDelayed(this::updateScrollProgress, 1000);
		} catch (
				JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Missing extras become -1, which matches no chapter or card during the initial lookup.
		tabId = getIntent().getIntExtra("TAB_ID", -1);
		chapterId = getIntent().getIntExtra("TEST_SITE_CHAPTER_ID", -1);
		testSiteId = getIntent().getIntExtra("TEST_SITE_ID", -1);
		materialGroupId = getIntent().getIntExtra("TEST_MATERIAL_GROUP_ID", -1);
		levelId = getIntent().getIntExtra("TEST_SITE_LEVEL_ID", -1);
		chapters = StudyDataManager.getInstance().getCardChapters();

		// Starts the first reading interval at screen creation.
		startTimeMillis = TimeUtils.getInstance().getServerTimeSeconds();

		materialRecords = new ArrayList<>();
	}


	/**
	 * 初始化封装的语音播放管理类
	 */
	private void initSpeech() {
		// Without chapters nothing is located or loaded, and speechManager and handler remain
		// null.
		if (null == chapters || 0 == chapters.size()) {
			return;
		}

		speechManager = new YQTextToSpeechManager(this);
		speechManager.setSpeechListener(speechListener);

		handler = new Handler();


		// If no card matches, currentChapter and currentTestSite stay null; refreshTestSite still
		// loads material for the intent's testSiteId, while titles and buttons are left unchanged.
		locateCurrentTestSite();
		refreshTestSite();
	}

	/**
	 * 优先按深度链接打开地址,否则使用内置网页打开
	 */
	private void openWebPage(String url, String title) {
		// A URL matched by the deep link handler is opened there; any other URL goes to the in-app
		// web page route with the given title.
		YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(this, "material_live_card_detail", null);
		if (adsDeepLinkActivity.matchDeepLink(url)) {
			return;
		}
		ARouter.getInstance().build("/base/web_view")
				.withString("INTENT_FORWARD_TAG", "material_live_card_detail")
				.withString("URL", url)
				.withString("TITLE_NAME", title)
				.navigation();
	}

	/**
	 * 教材反馈曝光上码接口
	 */
	private void reportFeedbackExposure() {
		if (material == null) {
			return;
		}

		// Reports that the feedback area was shown for this material id and version; failures go
		// through the shared API error handling.
		Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedbackExposure(material.getMaterial().getId(), material.getMaterial().getVersion(), new YQResponseCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(ApiException exception) {
				handleApiError(YQCardDetailActivity.this, exception);
			}
		});
	}

	/**
	 * 按可见高度占内容高度的比例估算初始阅读进度
	 */
	private void updateScrollProgress() {
		// Ratio of view height to scaled content height, e.g. 500 / (2000 × 1.0) = 0.25 gives 25;
		// content of 400 gives 1.25, which is capped at 100; zero content height gives an infinite
		// ratio and so 100.
		Float contentHeight = webView.getContentHeight() * webView.getScale();
		Float webViewHeight = (float) webView.getHeight();
		Float thumbHeight = webViewHeight / contentHeight;

		if (thumbHeight > 1) {
			scrollProgress = 100;
		} else {
			scrollProgress = (int) (thumbHeight * 100);
		}
	}

	/**
	 * 加载上一测验完成操作
	 *
	 * @param shouldNavigate 为 true 时切换章节前先显示章节过渡页
	 */
	private void navigatePrevious(boolean shouldNavigate) {
		// The network and fast-tap checks run before anything else, so a rejected tap does not
		// close the reading interval.
		if (!NetworkUtils.isNetworkAvailable()) {
			showNoNetworkToast();
			return;
		}

		if (ClickThrottle.isQuickTap()) {
			showMessageRes(R.string.fast_text);
			return;
		}

		// The record is taken before the position checks, so a tap that cannot move still starts a
		// new interval.
		recordMaterialProgress();

		try {
			if (null == chapters || 0 == chapters.size()) {
				return;
			}

			if (null == testSites || 0 == testSites.size()) {
				return;
			}

			if (null == currentChapter) {
				return;
			}

			if (null == currentTestSite) {
				return;
			}

			// lastType 1 means an earlier card in the same chapter and 2 means the previous
			// chapter; 0 makes no move, and updateNavigationButtons disables the button in that
			// case.
			int type = currentTestSite.getLastType();
			if (1 == type) {
				int prePosition = testSiteIndex - 1;
				if (prePosition < 0 || prePosition >= testSites.size()) {
					return;
				}

				testSiteIndex--;
				currentTestSite = testSites.get(testSiteIndex);
				testSiteId = currentTestSite.getId();
				refreshTestSite();
				recordTestSiteVisit(1);
			} else if (2 == type) {
				int chapterPosition = chapterIndex - 1;
				if (chapterPosition < 0 || chapterPosition >= chapters.size()) {
					return;
				}
				// With shouldNavigate true, only the overlay with the target chapter's name is
				// shown; the chapter changes when the overlay's button calls
				// navigatePrevious(false).
				if (shouldNavigate) {
					isShowingPreviousChapter = true;
					transitionView.setVisibility(View.VISIBLE);
					if (isNightMode) {
						findViewById(R.id.iv_top).setAlpha(0.2F);
						findViewById(R.id.iv_bottom).setAlpha(0.2F);
					}

					YQCardChapterBean cardChapterBean = chapters.get(chapterPosition);
					chapterNameView.setText(cardChapterBean.getName());
					upDownView.setText("上一章");

				} else {
					isShowingPreviousChapter = false;
					transitionView.setVisibility(View.GONE);
					// Moving back lands on the last card of the previous chapter, e.g. a chapter
					// with 4 cards opens at index 3.
					chapterIndex--;
					currentChapter = chapters.get(chapterIndex);

					List<YQCardTestSiteBean> list = currentChapter.getAllTestSiteList();

					if (null == list || 0 == list.size()) {
						return;
					}

					testSites.clear();
					testSites.addAll(list);

					testSiteIndex = list.size() - 1;
					currentTestSite = list.get(testSiteIndex);
					testSiteId = currentTestSite.getId();
					refreshTestSite();

					recordTestSiteVisit(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载下一测验操作
	 *
	 * @param shouldNavigate 为 true 时切换章节前先显示章节过渡页
	 */
	private void navigateNext(boolean shouldNavigate) {
		if (!NetworkUtils.isNetworkAvailable()) {
			showNoNetworkToast();
			return;
		}

		// Same entry checks and record as navigatePrevious; nextType is read with the same
		// meanings as lastType.
		if (ClickThrottle.isQuickTap()) {
			showMessageRes(R.string.fast_text);
			return;
		}

		recordMaterialProgress();

		try {
			if (null == chapters || 0 == chapters.size()) {
				return;
			}

			if (null == testSites || 0 == testSites.size()) {
				return;
			}

			if (null == currentChapter) {
				return;
			}

			if (null == currentTestSite) {
				return;
			}

			int type = currentTestSite.getNextType();
			if (1 == type) {
				int nextPosition = testSiteIndex + 1;
				if (nextPosition >= testSites.size()) {
					return;
				}

				testSiteIndex++;
				currentTestSite = testSites.get(testSiteIndex);
				testSiteId = currentTestSite.getId();
				refreshTestSite();
				recordTestSiteVisit(2);
			} else if (2 == type) {
				int chapterPosition = chapterIndex + 1;
				// Only the upper bound is checked here, because chapterIndex + 1 cannot be
				// negative.
				if (chapterPosition >= chapters.size()) {
					return;
				}
				if (shouldNavigate) {
					isShowingNextChapter = true;
					transitionView.setVisibility(View.VISIBLE);
					if (isNightMode) {
						findViewById(R.id.iv_top).setAlpha(0.2F);
						findViewById(R.id.iv_bottom).setAlpha(0.2F);
					}

					YQCardChapterBean cardChapterBean = chapters.get(chapterPosition);
					chapterNameView.setText(cardChapterBean.getName());
					upDownView.setText("下一章");

				} else {
					isShowingNextChapter = false;
					transitionView.setVisibility(View.GONE);
					chapterIndex++;
					currentChapter = chapters.get(chapterIndex);

					List<YQCardTestSiteBean> list = currentChapter.getAllTestSiteList();

					if (null == list || 0 == list.size()) {
						return;
					}

					testSites.clear();
					testSites.addAll(list);

					// Moving forward into a chapter always opens its first card.
					testSiteIndex = 0;
					currentTestSite = list.get(testSiteIndex);
					testSiteId = currentTestSite.getId();
					refreshTestSite();

					recordTestSiteVisit(2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载上一测验/下一测验 对应的操作数据/上报数据
	 */
	private void refreshTestSite() {
		// Titles are updated before the asynchronous material request starts; the buttons depend
		// only on the current card, so they are updated right away.
		updateTitles();
		loadTestSiteDetails();
		updateNavigationButtons();
	}

	/**
	 * 上报切换测验时/切换章节时的数据
	 *
	 * @param navigate 0 初次定位, 1 上一个, 2 下一个
	 */
	private void recordTestSiteVisit(int navigate) {
		// The navigate value tells how the card was reached: 0 for the first lookup, 1 for
		// previous, 2 for next.
		AdReporter.getInstance().reportExpose(testSiteId, navigate);
	}

	/**
	 * 记录当前测验所在栏目并发出当前测验
	 */
	private void saveTestSiteState() {
		if (null != currentTestSite) {
			// The tab id is stored on the card before it is published, so the receiver also knows
			// which tab it belongs to.
			currentTestSite.setCardTabId(tabId);
			EventPublisher.getInstance().postCardTestSite(currentTestSite);
		}
	}

	/**
	 * 更新顶部标题文本
	 */
	private void updateTitles() {
		if (null != currentChapter) {
			// The chapter number is the one-based index turned into Chinese numerals by AppConfig,
			// followed by the chapter name.
			String title = "第" + AppConfig.toChineseNumber(chapterIndex + 1) + "章 " + currentChapter.getName();
			titleView.setText(title);
		}

		if (null != currentTestSite) {
			// Both numbers are one-based, e.g. parentIndex 0, position 2 and name "X" give "1.3
			// X"; the integer addition happens before the string concatenation.
			String chapter = currentTestSite.getParentIndex() + 1 + "." + (currentTestSite.getPosition() + 1) + " " + currentTestSite.getName();
			// Cleared first so a level found for the previous card is not kept when no level
			// matches this one.
			currentLevel = null;
			if (null != currentChapter) {
				for (YQCardLevelBean level : currentChapter.getLevels()) {
					if (level.getId() == currentTestSite.getGroupId()) {
						currentLevel = level;
						break;
					}
				}
				if (null != currentLevel) {
					// When a level matches the card's group id, its name is put in front, e.g.
					// "L-1.3 X".
					chapter = currentLevel.getName() + "-" + chapter;
				}
			}
			chapterView.setText(chapter);
		}
	}


	/**
	 * 第一次加载屏幕时对章节位置,测验的定位
	 * */
	private void locateCurrentTestSite() {
		try {
			if (null == chapters || 0 == chapters.size()) {
				return;
			}

			for (int i = 0; i < chapters.size(); i++) {
				YQCardChapterBean chapterBean = chapters.get(i);
				// A chapter is chosen only if its id matches the intent's chapter id and one of
				// its cards matches the intent's test site id.
				if (chapterId != chapterBean.getId()) {
					continue;
				}

				List<YQCardTestSiteBean> list = chapterBean.getAllTestSiteList();
				if (null == list || 0 == list.size()) {
					continue;
				}

				for (int k = 0; k < list.size(); k++) {
					YQCardTestSiteBean cardTestSiteBean = list.get(k);
					if (cardTestSiteBean.getId() != testSiteId) {
						continue;
					}

					currentChapter = chapterBean;
					currentTestSite = cardTestSiteBean;

					chapterIndex = i;
					testSiteIndex = k;

					// testSites receives copies of the chapter's card references, so the later
					// clear and addAll calls leave the chapter's own list unchanged.
					testSites.addAll(chapterBean.getAllTestSiteList());

					recordTestSiteVisit(0);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新上一个/下一个按钮的文字与可用状态
	 * */
	private void updateNavigationButtons() {
		if (null == currentChapter) {
			return;
		}

		if (null == currentTestSite) {
			return;
		}

		previousButton.setEnabled(true);
		String previousText = "上一个";

		// Type 0 disables the button but keeps the plain label; any value other than 0, 1 or 2
		// leaves the button enabled with the plain label.
		int lastType = currentTestSite.getLastType();
		switch (lastType) {
			case 1:
				previousText = "上一个";
				break;

			case 2:
				previousText = "上一章";
				break;

			case 0:
				previousText = "上一个";
				previousButton.setEnabled(false);
				break;
		}

		previousButton.setText(previousText);

		nextButton.setEnabled(true);
		String nextText = "下一个";

		int nextType = currentTestSite.getNextType();
		switch (nextType) {
			case 1:
				nextText = "下一个";
				break;

			case 2:
				nextText = "下一章";
				break;

			case 0:
				nextText = "下一个";
				nextButton.setEnabled(false);
				break;
		}

		nextButton.setText(nextText);
	}

	/**
	 * 将素材内容拼接为语音播放文本,并统计图片数量
	 */
	private void buildSpeechText() {
		// Walks documents, then elements, then content items; text items are appended untrimmed,
		// and a full stop is added after the last item of an element if it lacks one, e.g. ["A",
		// "B"] gives "AB。" and ["A。"] gives "A。".
		imageCount = 0;
		StringBuilder builder = new StringBuilder();

		// Called only after a material has loaded, so material and its inner material are present
		// here.
		List<YQDocumentContentModel> documentContents = material.getMaterial().getDocumentContentList();
		for (YQDocumentContentModel documentContent : documentContents) {
			List<YQContentElementModel> contentElements = documentContent.getContentElementList();
			if (null == contentElements) {
				continue;
			}

			for (YQContentElementModel contentElementModel : contentElements) {
				List<YQContentModel> contentList = contentElementModel.getContent();
				if (null == contentList) {
					continue;
				}

				//元素个数减一
				int lastIndex = contentList.size() - 1;
				for (int i = 0; i < contentList.size(); i++) {
					YQContentModel yqContentModel = contentList.get(i);
					String text = yqContentModel.getText();
					if (TextUtils.isEmpty(text)) {
						continue;
					}

					String trimmedText = text.trim();
					if (TextUtils.isEmpty(trimmedText)) {
						continue;
					}

					// Items that start with "http" after trimming are counted as images and are
					// never read aloud.
					if (trimmedText.startsWith("http")) {
						imageCount++;
					} else {
						builder.append(text);
						// The full stop is checked only on the element's last item, so no stop is
						// added when that last item is blank or an image.
						if (i == lastIndex) {
							if (!text.endsWith("。")) {
								builder.append("。");
							}
						}
					}
				}
			}
		}

		speechText = builder.toString();

		// With no readable text, the listen icon stays hidden as set when the material loaded.
		if (!TextUtils.isEmpty(speechText)) {
			isSpeechIdle = true;

			listenIcon.setVisibility(View.VISIBLE);
			listenIcon.setImageResource(R.drawable.ic_study_card_listen);
		}
	}

	/**
	 * 教材反馈提交
	 */
	private void submitTextbookFeedback(int score) {
		if (material == null) {
			return;
		}

		// The score is stored before the request, so the next progress record includes it whether
		// or not the request succeeds.
		textbookFeedback = score;
		showLoading();
		Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedback(material.getMaterial().getId(), material.getMaterial().getVersion(), textbookFeedback, 3, null, new YQResponseCallback() {
			@Override
			public void onSuccess() {
				dismissLoading();
			}

			@Override
			public void onFailure(ApiException exception) {
				dismissLoading();
			}
		});
	}

	/**
	 * 打开反馈页
	 */
	private void openFeedback(int shortiness) {
		if (material == null) {
			return;
		}
		// Opens the feedback page for the current material with the score last chosen in the page,
		// or 0 if none was chosen.
		ARouter.getInstance().build("/mission/feed_back")
				.withString("CHAPTER_NAME", material.getMaterial().getName())
				.withInt("MATERIAL_ID", material.getMaterial().getId())
				.withInt("INTENT_VERSION", material.getMaterial().getVersion())
				.withInt("INTENT_SCORE", shortiness)
				.withInt("INTENT_SOURCE", 3)
				.navigation(this, 84);
	}

	/**
	 * 停止播放并取消播放超时检查
	 */
	private void suspendSpeech() {
		// Stops playback and drops any pending timeout check, but leaves the icon state to the
		// caller.
		if (speechManager != null) {
			speechManager.stop();
			handler.removeCallbacks(speechTimeoutTask);
		}
	}

	/**
	 * 音频系统暂停,暂停图标
	 */
	private void pauseSpeech() {
		// Shows the pause drawable and leaves isSpeechIdle false, so the listen icon now resumes
		// playback.
		if (speechManager != null) {
			speechManager.pause();
		}

		playingAnimation.clearAnimation();
		playingAnimation.setVisibility(View.GONE);

		listenIcon.setVisibility(View.VISIBLE);
		listenIcon.setImageResource(R.drawable.ic_study_card_pause);
	}

	/**
	 * 取消播放超时检查并释放语音播放器
	 */
	private void releaseSpeech() {
		// Can run twice, once from the back button and again from onDestroy.
		if (speechManager != null) {
			handler.removeCallbacks(speechTimeoutTask);
			speechManager.release();
		}
	}

	/**
	 * 上报点击收听
	 */
	private void reportListenClick() {
		// Adds the current material id to the page parameters before logging the listen event.
		Map value = getPageParams();
		value.put("material_id", String.valueOf(material.getMaterial().getId()));
		ActiveLogHelper.logWithParams(5404, value);
	}

	/**
	 * Resets to the idle listen icon only when there is speech text; otherwise the views are left
	 * as they are.
	 */
	private void showListenIcon() {
		if (!TextUtils.isEmpty(speechText)) {
			isSpeechIdle = true;

			listenIcon.setVisibility(View.VISIBLE);
			listenIcon.setImageResource(R.drawable.ic_study_card_listen);

			playingAnimation.clearAnimation();
			playingAnimation.setVisibility(View.GONE);
		}
	}

	/**
	 * A new client is created for each page load, so feedbackScore starts at 0 again for each
	 * material.
	 */
	public WebChromeClient createWebChromeClient() {
		return new WebChromeClient() {
			private CustomViewCallback customViewCallback = null;
			private int feedbackScore;

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {

			}

			@Override
			public void onHideCustomView() {

			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				try {
					JSONObject object = new JSONObject(defaultValue);
					LogUtils.e(message + "==" + object.toString());
					if (!NetworkUtils.isNetworkAvailable()) {
						ToastUtils.s(YQCardDetailActivity.this, getResources().getString(R.string.no_network_message));
					} else if (!checkFastClick()) {
						int type = -1;
						switch (message) {
							case "live":
								type = 0;
								break;
							case "exam":
								type = 1;
								break;
							case "ad":
								type = 2;
								break;
							case "feedback":
								type = 3;
								break;
							case "moreSuggest":
								type = 4;
								break;
							case "FeedbackExpose":
								type = 5;
								break;
							case "image":
								type = 6;
								break;
						}
						switch (type) {
							case 0: { // 打开直播课程。
								if (material == null) {
									break;
								}
								// A code of "comingsoon" shows a notice instead of requesting the
								// live course.
								String code = object.optString("code");
								if (code.equals("comingsoon")) {
									showPromptDialog(R.string.prompt, R.string.course_is_coming);
									result.cancel();
									return true;
								}
								// Any other code is sent with the material id to get a live course
								// URL, which is then opened through openWebPage.
								Injection.provideMapLevelRepository()
										.getMaterialLive(material.getId(), code, new YQMapLevelDataSource.GetMaterialLiveCallback() {
											@Override
											public void onMaterialLiveLoaded(String url) {
												openWebPage(url, getString(R.string.live_course));
											}

											@Override
											public void onDataNotAvailable(ApiException exception) {
												showToastMessage(exception.getMessage());
											}
										});
								break;
							}
							case 1: {
								int code = object.optInt("code");
								String title = object.optString("title");
								break;
							}
							case 3: // 反馈，评分
								// index 1 maps to a score of 5, index 2 to 3, and any other value
								// to 0; the score is submitted immediately and remembered for the
								// moreSuggest command.
								int index = object.optInt("index");
								switch (index) {
									case 1:
										feedbackScore = 5;
										break;
									case 2:
										feedbackScore = 3;
										break;
									default:
										feedbackScore = 0;
										break;
								}
								submitTextbookFeedback(feedbackScore);
								break;
							case 4: // 打开反馈页
								openFeedback(feedbackScore);
								break;
							case 5:
								reportFeedbackExposure();
								break;
							case 6:
								// Opens a full-screen viewer holding just the one tapped image
								// URL.
								String imageUrl = object.optString("url");
								ArrayList<String> urls = new ArrayList<>();
								urls.add(imageUrl);
								YQImgViewPageDialog.newInstance()
										.setImageUrls(urls)
										.setDimAmount(0.9f)
										.showDirect(getSupportFragmentManager());
								break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				result.cancel();
				return true;
			}

		};
	}

	/**
	 * 上报页面素材曝光次数,且只上报每个素材一次
	 * */
	private void reportMaterialExposure(int testSiteId) {
		// Keyed by test site id and kept for the whole screen, so returning to a card does not
		// report it again.
		if (null == reportedMaterialIds) {
			reportedMaterialIds = new ArrayList<>();
		}

		if (!reportedMaterialIds.contains(testSiteId)) {
			Map value = getPageParams();
			value.put("material_id", String.valueOf(testSiteId));
			ActiveLogHelper.logWithParams(12601, value);
			reportedMaterialIds.add(testSiteId);
		}
	}
}

/*
 * Drives the challenge screen in one of two modes, chosen by constructor and by the level's judge
 * dimension. In pager mode, questions are paged in a custom ViewPager whose swiping stays locked
 * until the WebView JavaScript prompt reports an answer; submitAnswer then allows a right swipe,
 * and goToNextQuestion advances and relocks. In split mode, a top WebView, a bottom WebView and a
 * drag handle live in layout_content; attachViews and detachViews add and remove them,
 * toggleDragPanel shows or hides the lower pair, and the handle's touch listener resizes both
 * panes. A judge dimension of 2 selects pager behaviour: loadQuestions runs only then, while the
 * split-mode methods return early. The child count of layout_content, extraViewsAttached and the
 * LayoutParams captured during drags are the state these methods share.
 */
package com.zalravia.map;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.viewpager.widget.ViewPager;

import com.zalravia.R;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;

import org.json.JSONObject;

class ChallengePagerController implements ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener {

	private YQChallengeActivity activity;
	/**
	 * Created only by the split-mode constructor; setupDragHandle writes into it, so that method
	 * depends on this constructor having run.
	 */
	private TypedValue typedValue;
	private WebView topWebView;
	private ImageView dragHandle;
	private WebView bottomWebView;
	private int touchDownX;
	private int touchDownY;
	private View rootView;
	private static final int DIMENSION_TWO = 2;
	private LayoutParams buttonLayoutParams;
	/**
	 * These three params are captured on every handle touch and reused by attachViews to restore
	 * the last dragged layout; they stay null until the handle is first touched.
	 */
	private RelativeLayout.LayoutParams topWebViewLayoutParams;
	private RelativeLayout.LayoutParams bottomWebViewLayoutParams;
	private YQChallengePagerAdapter pagerAdapter;
	private YQChallengeViewPager viewPager;
	private ArrayList<YQQuestion> questions;
	private int questionCount;
	/**
	 * A layout_content child count of three or more is treated as meaning the bottom WebView and
	 * the handle are attached alongside the top WebView.
	 */
	private final int maxChildViews = 3;
	/**
	 * Set by detachViews from the child count and read by attachViews, so a detach/attach cycle
	 * restores the lower pane only if it was showing.
	 */
	private boolean extraViewsAttached;
	int pageCursor;
	RelativeLayout.LayoutParams[] buttonParamsHolder;
	RelativeLayout.LayoutParams[] topParamsHolder;
	RelativeLayout.LayoutParams[] bottomParamsHolder;
	/**
	 * Raw Y of the previous touch event, so each MOVE applies only the distance moved since the
	 * last event.
	 */
	private int lastTouchY;
	private YQLevelMetaData levelMetaData;

	/**
	 * Pager mode: makes the pager visible and hides layout_content, the reverse of the other
	 * constructor.
	 */
	ChallengePagerController(YQChallengeActivity activity, YQChallengeViewPager viewPager,
							 ArrayList<YQQuestion> questions, View rootView,
							 YQLevelMetaData levelMetaData) {
		buttonParamsHolder = new RelativeLayout.LayoutParams[1];
		topParamsHolder = new RelativeLayout.LayoutParams[1];
		bottomParamsHolder = new RelativeLayout.LayoutParams[1];
		this.activity = activity;
		this.questions = questions;
		pagerAdapter = new YQChallengePagerAdapter(activity, questions, this, levelMetaData);
		this.rootView = rootView;
		this.levelMetaData = levelMetaData;
		rootView.findViewById(com.alsavik.questionbank.R.id.view_pager).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.layout_content).setVisibility(View.GONE);
		this.viewPager = viewPager;
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		// Swiping starts locked; submitAnswer unlocks it for a right swipe.
		viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.none);
		// Set here and in loadQuestions; updateData replaces the list but never this count.
		questionCount = questions.size();
	}

	/**
	 * Split mode: viewPager, pagerAdapter and questions stay null here, so pager-only methods such
	 * as submitAnswer and goToNextQuestion cannot be used on an instance built this way.
	 */
	ChallengePagerController(YQChallengeActivity activity, WebView topWebView, WebView bottomWebView, View rootView,
			YQLevelMetaData levelMetaData) {
		buttonParamsHolder = new RelativeLayout.LayoutParams[1];
		topParamsHolder = new RelativeLayout.LayoutParams[1];
		bottomParamsHolder = new RelativeLayout.LayoutParams[1];
		this.activity = activity;
		typedValue = new TypedValue();
		this.topWebView = topWebView;
		this.bottomWebView = bottomWebView;
		this.rootView = rootView;
		this.levelMetaData = levelMetaData;
		dragHandle = new ImageView(activity);
		rootView.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
		rootView.findViewById(com.alsavik.questionbank.R.id.view_pager).setVisibility(View.GONE);
	}

	/**
	 * Looks up the question at the pager's current item and reports the answer to the activity. It
	 * then locks further answers and allows only a right swipe, so the user can move on but not
	 * back.
	 */
	private void submitAnswer(String answer, int correct) {
		PushTagManager.getInstance().addExerciseTagIfNeeded();
		int index = viewPager.getCurrentItem();
		YQQuestion question = questions.get(index);
		activity.onChoiceAnswered(question, answer, correct);
		activity.setAnswerLocked(true);
		viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.right);
	}

	void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * On the last page nothing moves, but swiping is still relocked. Example: questionCount 5 at
	 * index 4 stays on page 4 with swiping set to none.
	 */
	void goToNextQuestion() {
		int index = viewPager.getCurrentItem();
		if (index + 1 < questionCount) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
		viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.none);
	}

	/**
	 * A skip is recorded as an empty answer with correct 0 before the adapter reloads the current
	 * page.
	 */
	void skipQuestion() {
		submitAnswer("", 0);
		pagerAdapter.loadPage(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only a user drag reaches this state; programmatic page changes settle without dragging,
		// so they do not open the timeout dialog.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			activity.showTimeOutDialog();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		pagerAdapter.loadPage(index);
	}

	/**
	 * Has no effect for dimension 2. With fullscreen true, it adds the lower pair if missing,
	 * gives bottomWebView the fixed height, centres the handle, and pushes topWebView down by that
	 * same height. With fullscreen false, it removes the pair and gives topWebView full
	 * match_parent params.
	 */
	void toggleDragPanel(boolean fullscreen) {
		if (levelMetaData.getJudgeDimension() == DIMENSION_TWO) {
			return;
		}
		LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (fullscreen) {
			// This guard keeps the views from being added twice; addView throws
			// IllegalStateException for a view that already has a parent.
			if (((RelativeLayout) rootView.findViewById(R.id.layout_content)).getChildCount() < maxChildViews) {
				((RelativeLayout) rootView.findViewById(R.id.layout_content)).addView(bottomWebView, bottomLayoutParams);
				((RelativeLayout) rootView.findViewById(R.id.layout_content)).addView(dragHandle, buttonLayoutParams);
			}
			int webViewHeight = AppConstants.SCREEN_QUARTER_WIDTH_63;
			bottomLayoutParams.height = webViewHeight;
			buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonLayoutParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
			topLayoutParams.topMargin = webViewHeight;
			topWebView.setLayoutParams(topLayoutParams);
			dragHandle.setLayoutParams(buttonLayoutParams);
			bottomWebView.setLayoutParams(bottomLayoutParams);
		} else {
			if (((RelativeLayout) rootView
					.findViewById(R.id.layout_content)).getChildCount() >= maxChildViews) {
				((RelativeLayout) rootView.findViewById(R.id.layout_content)).removeView(bottomWebView);
				((RelativeLayout) rootView.findViewById(R.id.layout_content)).removeView(dragHandle);
			}
			topWebView.setLayoutParams(topLayoutParams);
		}
	}

	/**
	 * The JS prompt serves as a message channel, with the JSON payload in defaultValue. Message
	 * "image" opens the "url" field as an image. Any other message submits the "answer" and
	 * "correct" fields; for example {"answer":"B","correct":1} leads to submitAnswer("B", 1).
	 * Missing fields read as "" and 0 through optString and optInt. Returning true tells the
	 * WebView the prompt was handled, so it shows no dialog.
	 */
	WebChromeClient createWebChromeClient() {
		return new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
									  String defaultValue, JsPromptResult result) {
				try {
					JSONObject json = new JSONObject(defaultValue);
					if ("image".equals(message)) {
						String imgUrl = json.optString("url");
						activity.navigateImage("YQChallengeActivity", imgUrl);
						result.cancel();
					} else {
						String answer = json.optString("answer");
						int correct = json.optInt("correct");
						submitAnswer(answer, correct);
						result.cancel();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		};
	}

	/**
	 * Has no effect for dimension 2. The handle is measured with UNSPECIFIED specs to get its
	 * intrinsic height before it has been laid out. The single-element arrays let the anonymous
	 * listener update values that Java requires to be effectively final.
	 */
	@SuppressLint("ClickableViewAccessibility")
	void setupDragHandle() {
		if (levelMetaData.getJudgeDimension() == DIMENSION_TWO) {
			return;
		}
		boolean[] isFirstTop = {true};
		boolean[] isFirstBottom = {true};
		int[] constantTop = {0};
		int[] constantBottom = {0};
		activity.getTheme().resolveAttribute(R.attr.act_material_slide, typedValue, true);
		dragHandle.setImageResource(typedValue.resourceId);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		dragHandle.measure(widthSpec, heightSpec);
		int barImageViewHeight = dragHandle.getMeasuredHeight();
		dragHandle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The params are re-read on each event so the listener follows whatever
				// attachViews or toggleDragPanel last set, and they are stored in the fields
				// attachViews reuses.
				buttonLayoutParams = (RelativeLayout.LayoutParams) dragHandle.getLayoutParams();
				topWebViewLayoutParams = (RelativeLayout.LayoutParams) topWebView.getLayoutParams();
				bottomWebViewLayoutParams = (RelativeLayout.LayoutParams) bottomWebView.getLayoutParams();
				// ACTION_MASK removes the pointer-index bits, so multi-pointer actions compare
				// against the plain constants.
				int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
				switch (actionMasked) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = (int) event.getRawY();
					touchDownX = (int) event.getRawX();
					touchDownY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// drag the handle, clamped between a top limit and a bottom limit
					int dy = (int) event.getRawY() - lastTouchY;
					// Example: handle top 300 px, lastTouchY 800 and rawY 820 give dy 20, so the
					// handle margin becomes 320, the top view moves down 20 and the bottom view
					// grows by 20.
					int buttonNewY = dragHandle.getTop() + dy;
					int topNewY = topWebView.getTop() + dy;
					int bottomNewHeight = bottomWebView.getHeight() + dy;
					// The lower limit is the screen height minus 225 dp and the upper limit is 50
					// dp from the top; both are converted to pixels.
					int basicTop = ScreenUtils2.getInstance().getScreenHeight() - AppConfig.getInstance().dpToPxApply(225.0F);
					int minTop = AppConfig.getInstance().dpToPxApply(50.0F);
					buttonLayoutParams.topMargin = buttonNewY;
					topWebViewLayoutParams.topMargin = topNewY;
					bottomWebViewLayoutParams.height = bottomNewHeight;
					if (buttonNewY <= minTop) {
						// At the upper limit the handle sits at minTop, the top view starts just
						// below it and the bottom height is pinned. Example: minTop 100 px and a
						// 40 px handle give a handle margin of 100, a top margin of 140 and a
						// bottom height of 140.
						if (isFirstTop[0]) {
							constantTop[0] = minTop + barImageViewHeight;
						}
						bottomWebViewLayoutParams.height = constantTop[0];
						buttonLayoutParams.topMargin = minTop;
						topWebViewLayoutParams.topMargin = minTop + barImageViewHeight;
						isFirstTop[0] = false;
					}
					// At the lower limit the handle is held at basicTop, the top view starts one
					// handle height below it, and the bottom height is pinned to basicTop plus the
					// handle height.
					if (buttonNewY >= basicTop) {
						if (isFirstBottom[0]) {
							constantBottom[0] = basicTop + barImageViewHeight;
						}
						bottomWebViewLayoutParams.height = constantBottom[0];
						buttonLayoutParams.topMargin = basicTop;
						topWebViewLayoutParams.topMargin = basicTop + barImageViewHeight;
						isFirstBottom[0] = false;
					}
					dragHandle.setLayoutParams(buttonLayoutParams);
					topWebView.setLayoutParams(topWebViewLayoutParams);
					bottomWebView.setLayoutParams(bottomWebViewLayoutParams);
					lastTouchY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// Moving less than 10 px on both axes counts as a tap and goes through
					// performClick; anything larger is treated as a finished drag.
					if (Math.abs(event.getRawX() - touchDownX) < 10
							&& Math.abs(event.getRawY() - touchDownY) < 10) {
						try {
							dragHandle.performClick();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						dragHandle.setLayoutParams(buttonLayoutParams);
						topWebView.setLayoutParams(topWebViewLayoutParams);
						bottomWebView.setLayoutParams(bottomWebViewLayoutParams);
					}
					break;
				}
				dragHandle.setLayoutParams(buttonLayoutParams);
				topWebView.setLayoutParams(topWebViewLayoutParams);
				bottomWebView.setLayoutParams(bottomWebViewLayoutParams);
				// Returning true consumes ACTION_DOWN, which is required for the following MOVE
				// and UP events to reach this listener.
				return true;
			}
		});
	}

	/**
	 * This swaps the list and metadata without touching the adapter or pager. The new judge
	 * dimension decides which of the mode-guarded methods act on later calls.
	 */
	void updateData(ArrayList<YQQuestion> questions, YQLevelMetaData levelMetaData) {
		this.questions = questions;
		this.levelMetaData = levelMetaData;
	}

	/**
	 * Has no effect for dimension 2. It always adds topWebView, so detachViews must run between
	 * two calls. When the lower pane was attached before, it restores the pane using the last
	 * dragged params, or defaults if no drag has happened. setupDragHandle runs here before the
	 * handle is added.
	 */
	void attachViews() {
		if (levelMetaData.getJudgeDimension() == DIMENSION_TWO) {
			return;
		}
		((RelativeLayout) rootView.findViewById(R.id.layout_content)).addView(
				topWebView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		if (extraViewsAttached) {
			LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			int webViewHeight = AppConstants.SCREEN_QUARTER_WIDTH_63;
			bottomParams.topMargin = webViewHeight;
			// With no drag recorded, topWebView gets full-size params aligned to the parent
			// bottom, with a top margin equal to the bottom pane height.
			topWebView.setLayoutParams(topWebViewLayoutParams != null ? topWebViewLayoutParams : bottomParams);
			((RelativeLayout) rootView.findViewById(R.id.layout_content)).addView(
					bottomWebView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight));

			setupDragHandle();

			((RelativeLayout) rootView.findViewById(R.id.layout_content)).addView(
					dragHandle, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			RelativeLayout.LayoutParams centerlayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			centerlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			centerlayoutParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
			dragHandle.setLayoutParams(buttonLayoutParams != null ? buttonLayoutParams : centerlayoutParams);
			// Without a recorded drag, bottomWebView keeps the fixed height it was added with.
			if (bottomWebViewLayoutParams != null) {
				bottomWebView.setLayoutParams(bottomWebViewLayoutParams);
			}
		}
	}

	/**
	 * Runs only for dimension 2. It resets the count and the adapter, loads pages 0, -1 and 1, so
	 * the adapter must accept -1, and then returns to the first page with swiping locked.
	 */
	void loadQuestions(ArrayList<YQQuestion> questions) {
		if (levelMetaData.getJudgeDimension() != DIMENSION_TWO) {
			return;
		}
		this.questions = questions;
		questionCount = questions.size();
		pagerAdapter.setQuestions(questions);
		pagerAdapter.notifyDataSetChanged();
		pagerAdapter.loadPage(0);
		pagerAdapter.loadPage(-1);
		pagerAdapter.loadPage(1);
		viewPager.setCurrentItem(0);
		viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.none);
	}

	@Override
	public void prefetchAdjacentPages() {
		try {
			pagerAdapter.loadPage(viewPager.getCurrentItem() - 1);
			pagerAdapter.loadPage(viewPager.getCurrentItem() + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records whether the lower pane was present, then removes it and topWebView, leaving
	 * layout_content ready for attachViews to add them again.
	 */
	void detachViews() {
		if (((RelativeLayout) rootView.findViewById(
				R.id.layout_content)).getChildCount() >= maxChildViews) {
			extraViewsAttached = true;
			((RelativeLayout) rootView.findViewById(R.id.layout_content)).removeView(
					bottomWebView);
			((RelativeLayout) rootView.findViewById(R.id.layout_content)).removeView(dragHandle);
		} else {
			extraViewsAttached = false;
		}
		((RelativeLayout) rootView.findViewById(R.id.layout_content)).removeView(topWebView);
	}

	/**
	 * Swiping is unlocked to the right only while the activity reports itself suspended; otherwise
	 * the current swipe setting is kept.
	 */
	void setCurrentQuestion(int index) {
		viewPager.setCurrentItem(index);
		if (activity.isSuspended()) {
			viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.right);
		}
	}
}

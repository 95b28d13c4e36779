/*
 * Runs a step-by-step exam target picker. Each step's fragment (target, exam, exam type, address)
 * is added into R.id.container and reports its pick back through TargetExchangeListener. A picked
 * card is animated into a header row, replaced there by a text chip kept in itemViews, and then
 * the fragment chosen by resolveNextStep is added. Back drops the newest chip and fragment and
 * re-adds the one chosen by resolveBackStep. After the last step, or when skip is tapped, the
 * saved picks are sent through the user repository, and the screen then routes home or to course
 * details.
 */
package com.zalravia.login.moduleExamTarget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.util.ArrayList;

@SuppressLint("Registered")
public class YQExamTargetCommonActivity extends YQBaseActivity implements TargetExchangeListener, View.OnClickListener {
	public static int activeAnimationCount = 0;
	/**
	 * Tag from onTargetChosen for each step, keyed by step number; a repeated step replaces the
	 * earlier tag.
	 */
	private SparseArray<String> selectedValues = new SparseArray<>(4);
	/**
	 * Set when the step-2 text equals getExactKey(); read by the step resolvers and cleared when
	 * the step-2 fragment is restored.
	 */
	private boolean examSelected = false;
	/**
	 * Set when the step-1 text starts with getPrefixKey(); cleared when back returns to the step-1
	 * fragment.
	 */
	private boolean targetSelected = false;
	/**
	 * Set when the step-1 text ends with getSuffixKey(); makes title4 visible just before
	 * submitting.
	 */
	private boolean title4Shown = false;
	private String subjectType = "";
	private String extraInfo = "";
	private boolean fromHome = false;
	private boolean fromTour = false;
	private int fromType;
	private int itemPaddingX;
	private int textPadding;
	/**
	 * Header chips in the order they were added; back removes the last one, and getTargetX
	 * measures from its right edge.
	 */
	private ArrayList<View> itemViews;
	private int lineHeight;
	private FrameLayout container;
	private int titleMargin;
	private int itemOffset;
	private int targetBottom;
	private YQTargetExchangeFragment currentFragment;
	private int statusBarHeight;
	private int textSize;
	private boolean popChooseExamTarget;
	private boolean fromRegister;
	/**
	 * Step of the fragment on screen, 1 to 4; passed to resolveBackStep on back.
	 */
	private int currentStep = 1;
	/**
	 * Values sent by submitTarget, filled by saveSelection or by the skip defaults in onClick.
	 */
	private String teacherCertification;
	private String examWritten;
	private String examTarget;

	/**
	 * Suffix matched against the step-1 text to set title4Shown; null here.
	 */
	protected String getSuffixKey() {
		return null;
	}

	/**
	 * Exact step-2 text that sets examSelected; null here.
	 */
	protected String getExactKey() {
		return null;
	}

	/**
	 * Prefix of the step-1 text that sets targetSelected; null here.
	 */
	protected String getPrefixKey() {
		return null;
	}

	/**
	 * End X of the move animation. lastX is the on-screen right edge of the newest chip, or 0 when
	 * there is none: a chip at 40 with width 120 gives 160. calculateX combines that with the
	 * spacing values.
	 */
	private int getTargetX(int step, View view, String text) {
		int[] location = new int[2];

		int lastX = 0;
		if (itemViews.size() > 0) {
			int index = itemViews.size() - 1;
			itemViews.get(index).getLocationOnScreen(location);
			lastX = location[0] + itemViews.get(index).getWidth();
		}

		return calculateX(step, itemPaddingX, titleMargin, lineHeight, textPadding, lastX, view, text);
	}

	/**
	 * Hook for the moved card's end X; returns 0 here.
	 */
	protected int calculateX(int step, int itemPaddingX, int titleMargin, int lineHeight,
	                         int textPadding, int lastX, View view, String text) {
		return 0;
	}

	private int getTargetY(int step) {
		return calculateY(step, targetBottom, itemOffset);
	}

	/**
	 * Hook for the moved card's end Y; returns 0 here.
	 */
	protected int calculateY(int step, int targetBottom, int itemOffset) {
		return 0;
	}

	/**
	 * Leaves the picker after a successful submit. A stored INTERCEPT_TARGET of 998 is consumed
	 * (reset to 0) and leads to course details. Any other value is forwarded to the home route,
	 * which clears the task.
	 */
	private void exitToHome() {
		int whichTarget = PreferenceStore.getInstance().getIntValue("INTERCEPT_TARGET");
		if (whichTarget == 998) {
			PreferenceStore.getInstance().putInt("INTERCEPT_TARGET", 0);
			// This branch does not call finish; submitTarget's success callback finishes the
			// activity afterwards.
			ARouter.getInstance()
				.build("/course_details/details")
				.withString("INTENT_FORWARD_TAG", "YQExamTargetActivity")
				.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.withInt("INTENT_COURSE_ID", AppConfig.getInstance().getBatchSize())
				.navigation();
		} else {
			// Any pending login event gets its back type mapped before it is posted: 30, 31 and 40
			// to 43 become 10, 60 stays 60, and 0 or other values are left unchanged.
			if (EventBusHelper.getInstance().getLoginEvent() != null) {
				// 统一转换返回类型
				switch (EventBusHelper.getInstance().getLoginEvent().getBackType()) {
					case 0:
						break;
					case 30:
					case 31:
						EventBusHelper.getInstance().getLoginEvent().setBackType(10);
						break;
					case 40:
					case 41:
					case 42:
					case 43:
						EventBusHelper.getInstance().getLoginEvent().setBackType(10);
						break;
					case 60:
						EventBusHelper.getInstance().getLoginEvent().setBackType(60);
						break;
				}
				EventPublisher.getInstance().postLoginBack(EventBusHelper.getInstance().getLoginEvent());
			}
			ARouter.getInstance()
				.build("/homeactivity/home")
				.withString("INTENT_FORWARD_TAG", "YQExamTargetActivity")
				.withInt("INTENT_INTERCEPT_TARGET", whichTarget)
				.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.navigation();
			finish();
		}
	}

	/**
	 * Converts spacing from dp once, with textPadding and lineHeight doubled. It runs after
	 * initViews; these values are read only later, by the animation and width helpers.
	 */
	private void initDimens() {
		itemPaddingX = AppConfig.getInstance().dpToPxApply(20);
		textPadding = AppConfig.getInstance().dpToPxApply(15) * 2;
		titleMargin = AppConfig.getInstance().dpToPxApply(13);
		lineHeight = AppConfig.getInstance().dpToPxApply(1) * 2;
		targetBottom = AppConfig.getInstance().dpToPxApply(21);
		textSize = AppConfig.getInstance().dpToPxScaled(13);
		itemOffset = AppConfig.getInstance().dpToPxApply(10);
	}

	/**
	 * Needs setContentView and popChooseExamTarget first. The back arrow shows and the title hides
	 * only for the pop-up entry.
	 */
	private void initViews() {
		initToolbarTitle();
		TypedValue typedValue = new TypedValue();
		setHomeAsUp(popChooseExamTarget);
		setTitleVisibility(popChooseExamTarget ? View.GONE : View.VISIBLE);
		// The same TypedValue is reused, and each resolveAttribute overwrites it, so resourceId is
		// read right after each call.
		getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
		setTitleColor2(typedValue.resourceId);
		setTitleText(R.string.skip);
		findViewById(R.id.side_text_title).setOnClickListener(this);
		getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
		setToolbarBackground(typedValue.resourceId);

		itemViews = new ArrayList<>();
		container = findViewById(R.id.layout_select_target);
		statusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight();
		YQTargetExchangeFragment addressFragment = YQTargetExchangeFragmentTarget.newInstance();
		addressFragment.setListener(this);
		// The fragment tag is its step number as a string, the same scheme used when steps are
		// re-added.
		getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.container, addressFragment, String.valueOf(1))
			.show(addressFragment)
			.commit();

		currentFragment = addressFragment;
	}

	@Override
	public void onTargetChosen(int step, String fromTag, int[] title, int[] desc) {
		selectedValues.append(step, fromTag);
	}

	public FrameLayout getContainer() {
		return container;
	}

	/**
	 * Hook mapping targetSelected, examSelected and currentStep to the backStep for
	 * restoreFragment. It returns 0 here, which makes back leave the activity.
	 */
	protected int resolveBackStep(boolean visibility, boolean show, int level) {
		return 0;
	}

	/**
	 * Re-adds a fresh fragment for the step before backStep: 2 gives step 1, 3 gives step 2, 4
	 * gives step 3. Undoing step 1 clears targetSelected and title4Shown, and undoing step 2
	 * clears examSelected. Any other value falls to the default back handling.
	 */
	private void restoreFragment(int backStep) {
		YQTargetExchangeFragment fragment;
		switch (backStep) {
			case 2: {
				fragment = YQTargetExchangeFragmentTarget.newInstance();
				fragment.setListener(this);
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, String.valueOf(1))
					.show(fragment)
					.commit();
				currentStep = 1;
				currentFragment = fragment;
				targetSelected = false;
				title4Shown = false;
				break;
			}
			case 3: {
				fragment = YQTargetExchangeFragmentExam.newInstance();
				fragment.setListener(this);
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, String.valueOf(2))
					.show(fragment)
					.commit();
				currentStep = 2;
				currentFragment = fragment;
				examSelected = false;
				break;
			}
			case 4: {
				fragment = YQTargetExchangeFragmentExamType.newInstance();
				fragment.setListener(this);
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, String.valueOf(3))
					.show(fragment)
					.commit();
				currentStep = 3;
				currentFragment = fragment;
				break;
			}
			default: {
				super.onBackPressed();
				break;
			}
		}
	}

	/**
	 * Hook mapping the flags and the finished step to the argument for showNextFragment. It
	 * returns 0 here, which matches no case there, so nothing further is shown.
	 */
	protected int resolveNextStep(boolean targetSelected, boolean examSelected, int step) {
		return 0;
	}

	/**
	 * step is the one just finished. Steps 1 to 3 add the next fragment and update currentStep and
	 * currentFragment; 4 ends the flow by submitting.
	 */
	private void showNextFragment(int step) {
		YQTargetExchangeFragment fragment;
		switch (step) {
			case 1: {
				fragment = YQTargetExchangeFragmentExam.newInstance();
				fragment.setListener(this);
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, String.valueOf(2))
					.show(fragment)
					.commit();
				currentStep = 2;
				currentFragment = fragment;
				break;
			}
			case 2: {
				fragment = YQTargetExchangeFragmentExamType.newInstance();
				fragment.setListener(this);
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, String.valueOf(3))
					.show(fragment)
					.commit();
				currentStep = 3;
				currentFragment = fragment;
				break;
			}
			case 3: {
				fragment = YQTargetExchangeFragmentAddress.newInstance();
				fragment.setListener(this);
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, String.valueOf(4))
					.show(fragment)
					.commit();
				currentStep = 4;
				currentFragment = fragment;
				break;
			}
			case 4: {
				// title4 is looked up in the address fragment's content and shown only when the
				// step-1 text ended with the suffix key.
				TextView desc = currentFragment.getContentView().findViewById(R.id.title4);
				if (title4Shown) {
					desc.setVisibility(View.VISIBLE);
				}
				submitTarget();
				break;
			}
		}
	}

	protected float getViewWidth(View view) {
		return view.getWidth();
	}

	protected float getTextWidthWithPadding(String text) {
		return getTextWidth(text) + textPadding;
	}

	/**
	 * Estimates width as characters times the scaled font size, so 4 characters at textSize 39
	 * give 156. Real glyph widths are not measured.
	 */
	protected int getTextWidth(String text) {
		return text.length() * textSize;
	}

	public boolean isTargetSelected() {
		return targetSelected;
	}

	public boolean isFromHome() {
		return fromHome;
	}

	public boolean isFromTour() {
		return fromTour;
	}

	public boolean isFromRegister() {
		return fromRegister;
	}

	/**
	 * End scaleX: divideFloat of the estimated chip width (padding + text + lineHeight) and the
	 * card's current width. The card must already be laid out for its width to be meaningful.
	 */
	protected float computeScaleX(View view, String text) {
		int targetWidth = view.getWidth();
		int textWidth = textPadding + getTextWidth(text) + lineHeight;
		return com.zalravia.base.utils.AppConfig.getInstance().divideFloat(textWidth, targetWidth);
	}

	/**
	 * End scaleY: divideFloat of targetBottom and the card's current height.
	 */
	protected float computeScaleY(View view) {
		int targetHeight = view.getHeight();
		return com.zalravia.base.utils.AppConfig.getInstance().divideFloat(targetBottom, targetHeight);
	}

	/**
	 * While false, onBackPressed ignores presses; the animation end sets it true again.
	 */
	public void setBackEnabled(boolean b) {
		backEnabled = b;
	}

	private boolean backEnabled = true;

	/**
	 * Hides the card's description before it moves, so only its label travels into the header.
	 */
	@Override
	public void onTargetAnimated(int step, final String text, final View view, int[] sizes) {
		view.findViewById(R.id.desc).setVisibility(View.GONE);
		animateSelection(step, text, view, sizes);
	}

	@SuppressLint("RestrictedApi")
	public void setBackButtonVisible(boolean b) {
		setHomeAsUp(b);
	}

	public void setToolBarVisible(boolean isUp) {
		findViewById(com.alsavik.questionbank.R.id.tool_bar).setVisibility(isUp ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * With no chips, no step is finished yet and the default back runs. Otherwise the current
	 * fragment is hidden and removed, the newest chip is dropped, and resolveBackStep picks the
	 * fragment to re-add. An exception falls back to default back.
	 */
	@Override
	public void onBackPressed() {
		if (!backEnabled) {
			return;
		}
		if (itemViews.size() - 1 < 0) {
			super.onBackPressed();
			return;
		}

		getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
		getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();

		container.removeView(itemViews.get(itemViews.size() - 1));
		itemViews.remove(itemViews.size() - 1);
		container.requestLayout();

		try {
			restoreFragment(resolveBackStep(targetSelected, examSelected, currentStep));
		} catch (Exception e) {
			e.printStackTrace();
			super.onBackPressed();
		}
	}

	/**
	 * Saves the pick and sets the flags that steer the next step. It then runs two 600 ms
	 * animations at once: the inner layout grows 1.8x about its centre and stays there, while the
	 * whole card moves and scales.
	 */
	private void animateSelection(final int step, final String text, final View view, int[] location) {
		saveSelection(step, text);

		View target = view.findViewById(R.id.layout);
		// With step 1, a single text can set both targetSelected and title4Shown.
		if (step == 1 && text.startsWith(getPrefixKey())) {
			targetSelected = true;
		}
		if (step == 2 && text.equals(getExactKey())) {
			examSelected = true;
		}
		if (step == 1 && text.endsWith(getSuffixKey())) {
			title4Shown = true;
		}
		target.getLocationOnScreen(new int[2]);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(600);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		scaleAnimation.setFillAfter(true);

		AnimatorSet set = new AnimatorSet();
		// location is the card's start in screen coordinates. Y drops the status bar height, the
		// same offset used for the chip margin below.
		ObjectAnimator xAnimate = ObjectAnimator.ofFloat(view, "X", location[0], getTargetX(step, view, text));
		ObjectAnimator yAnimate = ObjectAnimator.ofFloat(view, "Y", location[1] - statusBarHeight, getTargetY(step));
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, computeScaleX(view, text));
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, computeScaleY(view));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(600);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			// Swaps the moved card for a static chip at the card's final screen position, then
			// advances.
			@Override
			public void onAnimationEnd(Animator animation) {
				int[] targetLocation = new int[2];
				view.getLocationOnScreen(targetLocation);
				view.setVisibility(View.GONE);
				container.removeView(view);

				// Inflating with container as parent, but not attached, gives
				// FrameLayout.LayoutParams, which the margins below rely on.
				TextView textView = (TextView) LayoutInflater.from(YQExamTargetCommonActivity.this)
					.inflate(R.layout.layout_animator_end_text, container, false);
				textView.setText(text);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();

				int statusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight();
				params.setMargins(targetLocation[0], targetLocation[1] - statusBarHeight,
					AppConfig.getInstance().dpToPxApply(13), 0);

				// Joining itemViews lets back remove the chip and lets getTargetX place the next
				// card after it.
				container.addView(textView);
				itemViews.add(textView);

				container.requestLayout();

				// finally re-enables back even when advancing fails and the default back runs.
				try {
					showNextFragment(resolveNextStep(targetSelected, examSelected, step));
				} catch (Exception e) {
					e.printStackTrace();
					YQExamTargetCommonActivity.super.onBackPressed();
				} finally {
					backEnabled = true;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		set.playTogether(scaleX, scaleY, xAnimate, yAnimate);

		target.startAnimation(scaleAnimation);
		set.start();
	}

	/**
	 * Step-1 text must contain the horizontal_line_large separator, which split treats as a
	 * regular expression. "X<sep>Y" yields teacherCertification X and examWritten Y; without the
	 * separator, index 1 is out of range.
	 */
	private void saveSelection(int step, String text) {
		switch (step) {
			case 1: {
				String[] titles = text.split(getString(R.string.horizontal_line_large));
				teacherCertification = titles[0];
				examWritten = titles[1];
				break;
			}
			case 2: {
				examTarget = text;
				break;
			}
			case 3: {
				subjectType = text;
				break;
			}
			case 4: {
				extraInfo = text;
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Sends the five picks in this order: subject type, certification, exam target, written exam,
	 * extra info. On success the session takes the certification and written exam, KEY_LIVE_CHOOSE
	 * is cleared and the screen exits. On failure an error is shown and the current step stays.
	 */
	private void submitTarget() {
		Injection.provideUserRepository().userSwitchTarget(
			subjectType,
			teacherCertification,
			examTarget,
			examWritten,
			extraInfo,
			new YQResponseCallback() {
				@Override
				public void onSuccess() {
					UserSession.getInstance().setExam(teacherCertification);
					UserSession.getInstance().setTestType(examWritten);
					UserSession.getInstance().reset();
					PreferenceStore.getInstance().putString("KEY_LIVE_CHOOSE", "");
					exitToHome();
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}

				@Override
				public void onFailure(ApiException error) {
					showRequestError(YQExamTargetCommonActivity.this, error);
				}
		});
	}

	/**
	 * Skip needs a connection, then submits defaults instead of the user's picks. Only the test
	 * environment sets a subject type, and it uses a different exam target. Otherwise subjectType
	 * keeps its current value, which is empty unless a step-3 pick was saved.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.side_text_title) {
			if (!NetworkUtils.isConnected()) {
				showToast(R.string.network_error);
				return;
			}
			// 跳过时提交默认目标
			if (isTestEnv) {
				subjectType = getString(R.string.chinese);
			}
			teacherCertification = getString(R.string.teacher_certification);
			examWritten = getString(R.string.exam_written);
			examTarget = isTestEnv ? getString(R.string.target_primary) : getString(R.string.national_exam);
			extraInfo = "";
			submitTarget();
		}
	}

	/**
	 * Intent extras are read before initViews, which depends on popChooseExamTarget.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exchange_target);

		pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
		fromRegister = getIntent().getBooleanExtra("INTENT_IS_FROM_REGISTER", false);
		popChooseExamTarget = getIntent().getBooleanExtra("KEY_POP_CHOOSE_EXAM_TARGET", false);
		fromHome = getIntent().getBooleanExtra("INTENT_FROM_HOME", false);
		fromTour = getIntent().getBooleanExtra("INTENT_FROM_TOUR", false);
		fromType = getIntent().getIntExtra("FROM_TYPE", -1);

		initViews();
		initDimens();
		setFinishedSession(!fromHome);
	}

	/**
	 * For the back key, super is skipped and false is returned, so Activity's default back-key
	 * handling does not start here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
	}
}

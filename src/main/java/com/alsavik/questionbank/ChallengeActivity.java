/*
 * Runs a timed quiz round. Questions come from AppSettings, from the saved-state bundle, from
 * ErrorLogDatabase or from a server request, and each one is pushed into a QuestionWebView through
 * javascript init calls. A shared Timer runs a 20 ms tick task and a countdown task. The
 * ChallengeHandler2 receives numbered messages (100, 101, 103, 104) that move the round between
 * questions. Answers reach the activity through the static entry points, are packed into a JSON
 * array, and at the end are scored into 0–3 stars. The result is then submitted or stored locally
 * before ChallengeResultActivity opens; random challenges skip scoring and submission. Round state
 * such as isPaused, isTimerActive, currentIndex and progressTicks is package-private so the helper
 * objects built with this activity can read and change it.
 */
package com.alsavik.questionbank;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.db.ErrorLogDatabase;
import com.alsavik.questionbank.dialog.ExitConfirmDialog;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.view.QuestionWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class ChallengeActivity extends BaseActivity2 implements View.OnClickListener {
	/**
	 * Converts the level's question time from seconds to milliseconds in onCreate.
	 */
	private static final int MILLIS_PER_SECOND = 1000;
	/**
	 * Upper bound on how many random questions are queried from ErrorLogDatabase for a random
	 * challenge.
	 */
	private static final int MAX_QUESTIONS_TO_LOAD = 15;

	/**
	 * One Timer carries both the tick task and every countdown task. onDestroy cancels it and sets
	 * it to null, and startRound creates a new one if it finds null.
	 */
	private Timer timer;
	/**
	 * Scheduled every 20 ms from onCreate, and only when questions exist.
	 */
	private TimerTask tickTask = new TickTask(this);
	/** Handler for the timer messages */
	ChallengeHandler2 handler;

	// API request codes
	private static final int SUBMIT_LEVEL = 11;
	/**
	 * Request codes come back through request.getCode() in handleResponse and onErrorResponse to
	 * choose how a reply is handled.
	 */
	private static final int LOAD_QUESTION = 10;

	// Activity request codes
	private static final int START_NEXT_LEVEL = 5;

	/** Time allocated for answering each question (in milliseconds) */
	int questionTimeMillis;
	/** Time spent for answering this question so far (in milliseconds) */
	int answerTimeMillis;

	/** Level ID of current challenge */
	private int levelId;
	/** Chapter ID of current challenge */
	private int chapterId;
	/**
	 * Read for both kinds of challenge; random challenges use it to pick the mission whose
	 * knowledge ids are queried.
	 */
	private int missionId;
	/** Level type of current challenge */
	private int levelType;

	/** Width of the progress container */
	private int screenWidth;
	/** Measured width of the stars */
	private int starWidth = 0;
	/** Measured width of the score */
	private int scoreWidth = 0;
	/** Maximum translation of the score TextView */
	private int maxTranslation;
	/** Width added to the slider width to get the width of the progress fill */
	int scoreTranslation = 0;

	/** Actual width of progress slider filled with color */
	int sliderWidth = 0;

	/** The packed answers for this challenge */
	private JSONArray answers;
	/** Questions of this challenge */
	private List<Question> questions;

	/**
	 * When true: 30 s per question, questions from the local database, no level lookup, and the
	 * result screen opens without any submission.
	 */
	private boolean isRandomChallenge;

	/**
	 * One listener instance serves both the pause panel and the reset view.
	 */
	private View.OnTouchListener touchListener = new ChallengeTouchListener(this);

	private ValueAnimator.AnimatorUpdateListener progressUpdateListener = new ProgressAnimationListener(this);

	private Level currentLevel;

	/**
	 * Zero here makes onCreate show a network error and finish. loadQuestions and the saved-state
	 * restore set it from the list size.
	 */
	int totalQuestions = 0;
	/** Remaining question count */
	TextView remainingText;
	/** Progress bar to indicate the time spent for answering current question */
	ProgressBar progressBar;
	/**
	 * Shows "3" at the start of each round, and pauseRound hides it.
	 */
	TextView countdownText;
	/**
	 * Its width is set to sliderWidth + scoreTranslation so that it grows with the correct count.
	 */
	View progressFill;

	private TextView scoreText;

	private ImageView starImage1;
	private ImageView starImage2;
	private ImageView starImage3;
	View overlay;

	/** Current stage of the round */
	int roundStage;

	/** Number of correct answers for this challenge so far */
	int correctCount;
	/** Number of stars earned in this challenge */
	private int stars = 0;

	/** Index of current question in the question list (zero based). */
	int currentIndex = 0;

	/** Web view rendering the questions */
	QuestionWebView webView;
	/** Counter for progress animation */
	int progressTicks;
	/**
	 * True during the start countdown and while paused. submitAnswer ignores answers while it is
	 * set.
	 */
	boolean isPaused;
	/**
	 * Kept so that startRound can cancel the previous countdown before it schedules a new one.
	 */
	CountdownTask countdownTask;
	/** Whether the timer is still active or not */
	boolean isTimerActive;

	/**
	 * Decoded as UTF-8 into answerSuffix in onCreate.
	 */
	private final byte[] suffixBytes = new byte[] { -16, -97, -103, -117, -16,
			-97, -103, -119, -16, -97, -104, -115, -16, -97, -104, -69 };
	/**
	 * Appended to the correct choice's text when the show-answer setting is on.
	 */
	private String answerSuffix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for the whole timed round.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_question);

		isRandomChallenge = getIntent().getBooleanExtra(
				"INTENT_IS_RANDOM_CHALLENGE", false);
		missionId = getIntent().getIntExtra("MISSION_ID", 0);
		if (!isRandomChallenge) {
			chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
			levelType = getIntent().getIntExtra("LEVEL_TYPE", 1);
			// loadLevel must run before the try block reads currentLevel. If the lookup failed,
			// currentLevel is null, the multiplication throws, and the rest of the block is
			// skipped. totalQuestions then stays 0, so the activity finishes.
			loadLevel(getIntent().getIntExtra("LEVEL_ID", 0));
		}
		// Created before any timer or click can post messages to it.
		handler = new ChallengeHandler2(this);
		try {
			if (!isRandomChallenge)
				questionTimeMillis = currentLevel.getQuestionTime()
						* MILLIS_PER_SECOND;
			else {
				questionTimeMillis = 30 * MILLIS_PER_SECOND;
				// Passes false so no round starts yet; the loaded list is stored in AppSettings
				// and read back two lines below.
				loadRandomQuestions(false);
			}
			// Must succeed before the questions are read, because any exception here skips the
			// rest of the try block.
			answerSuffix = new String(suffixBytes, "UTF-8");
			questions = AppSettings.getInstance().getQuestions();
			totalQuestions = questions == null ? 0 : questions.size();
			// Restore path when AppSettings no longer holds questions: the list is rebuilt from
			// the JSON string written in onSaveInstanceState and put back into AppSettings.
			if (totalQuestions == 0 && savedInstanceState != null) {
				questions = new ArrayList<Question>();
				String questionsString = savedInstanceState
						.getString("QUESTIONS");
				JSONArray questionsArray = new JSONArray(questionsString);
				JSONObject question;
				for (int i = 0; i < questionsArray.length(); i++) {
					question = questionsArray.optJSONObject(i);
					questions.add(new Question(question));
				}
				AppSettings.getInstance().setQuestions(questions);
				totalQuestions = questions == null ? 0 : questions.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Covers every failure above, because each one leaves totalQuestions at 0.
		if (totalQuestions == 0) { // There are no questions for this level
			// Inform user and quit
			showToast(R.string.error_network);
			finish();
		} else {
			webView = new QuestionWebView(this);
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			bindViews();

			timer = new Timer();
			// Constructed with the web view; the instance is not kept in a field.
			new JavascriptBridge(webView, null);

			// Set up web view for rendering questions
			webView.setWebChromeClient(new ChallengeChromeClient(this));
			webView.setWebViewClient(new ChallengeWebViewClient(this));
			// The page loads first; questions are injected into it later through javascript:init
			// calls.
			webView.loadUrl("file:///android_asset/html/index.html");

			// Initialize packed answer JSON array
			answers = new JSONArray();

			// Passes false so no question is injected while the page is still loading.
			startRound(false);

			// Start the timer
			timer.schedule(tickTask, 0, 20);
		}
	}

	/**
	 * Looks up every view again from the current layout. The night-mode toggle calls it after
	 * setContentView, so the web view must be detached from its old container before the addView
	 * at the end.
	 */
	private void bindViews() {
		countdownText = (TextView) findViewById(R.id.question_countdown);
		progressBar = (ProgressBar) findViewById(R.id.question_progress_bar);
		// The time bar runs on a 0–2000 scale; progressTicks and the tick code elsewhere drive its
		// value.
		progressBar.setMax(2000);
		starImage1 = (ImageView) findViewById(R.id.progress_score_1);
		starImage2 = (ImageView) findViewById(R.id.progress_score_2);
		starImage3 = (ImageView) findViewById(R.id.progress_score_3);
		// In a random challenge the star icons come from the theme's randomStar attribute, and two
		// button labels are replaced.
		if (isRandomChallenge) {
			final TypedValue star = new TypedValue();
			getTheme().resolveAttribute(R.attr.randomStar, star, true);
			starImage1.setImageResource(star.resourceId);
			starImage2.setImageResource(star.resourceId);
			starImage3.setImageResource(star.resourceId);
			((TextView) findViewById(R.id.question_continue))
					.setText(R.string.challenge_congratulations);
			((TextView) findViewById(R.id.question_next))
					.setText(R.string.challenge_unit_1);
		}
		progressFill = findViewById(R.id.progress_fill);
		remainingText = (TextView) findViewById(R.id.question_remaining_text);
		scoreText = (TextView) findViewById(R.id.progress_score);
		findViewById(R.id.question_paused_container).setOnTouchListener(
				touchListener);
		findViewById(R.id.question_reset).setOnTouchListener(touchListener);
		((ViewGroup) findViewById(R.id.question_container)).addView(webView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Places the star images and their count labels along the progress bar
	 */
	private void layoutMarkers() {
		// Stars and count labels sit at 60%, 80% and 100% of the usable width. For example, with
		// screenWidth 1000 and starWidth 40 they sit at 576, 768 and 960. With 15 questions the
		// labels read 9, 12 and 15, because the casts truncate.
		starImage1.setTranslationX((screenWidth - starWidth) * 0.6F);
		starImage2.setTranslationX((screenWidth - starWidth) * 0.8F);
		starImage3.setTranslationX(screenWidth - starWidth);
		TextView marker1 = (TextView) findViewById(R.id.progress_marker_1);
		TextView marker2 = (TextView) findViewById(R.id.progress_marker_2);
		TextView marker3 = (TextView) findViewById(R.id.progress_marker_3);
		marker1.setText(String.valueOf((int) (totalQuestions * 0.6)));
		marker1.setTranslationX((screenWidth - starWidth) * 0.6F);
		marker2.setText(String.valueOf((int) (totalQuestions * 0.8)));
		marker2.setTranslationX((screenWidth - starWidth) * 0.8F);
		marker3.setText(String.valueOf(totalQuestions));
		marker3.setTranslationX(screenWidth - starWidth);
	}

	@Override
	public void onBackPressed() {
		// While paused, back only resumes if the pause panel is showing. During the start
		// countdown that panel is hidden, so back does nothing. Otherwise back pauses the round.
		if (isPaused) {
			if (findViewById(R.id.question_paused_container).getVisibility() == View.VISIBLE)
				resumeRound();
		} else
			pauseRound();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pauses when the activity leaves the screen, except while it is closing for good.
		if (!isFinishing())
			pauseRound();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Widths are only known after layout, so they are measured here. For example, screenWidth
		// 1000, scoreWidth 60 and starWidth 40 give maxTranslation 1000 - 50 = 950.
		screenWidth = findViewById(R.id.progress_container).getWidth();
		starWidth = starImage1.getWidth();
		scoreWidth = scoreText.getWidth();
		maxTranslation = screenWidth - (scoreWidth + starWidth) / 2;
		layoutMarkers();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.question_continue:
			resumeRound();
			break;
		case R.id.question_retry:
			// Retry draws a fresh random set and restarts the round, or fetches the level's
			// questions again.
			if (isRandomChallenge)
				loadRandomQuestions(true);
			else
				fetchQuestions();
			break;
		case R.id.question_night:
			// The toggle rebuilds the whole layout. The web view is detached, the content view is
			// reset, the views are bound again, and the remaining count, markers and progress are
			// restored. The round is then left paused.
			super.setNightMode(!nightMode);
			AppSettings.getInstance().setNightMode(nightMode);
			if (nightMode)
				webView.loadUrl("javascript:nightMode()");
			else
				webView.loadUrl("javascript:daylightMode()");
			((ViewGroup) findViewById(R.id.question_container))
					.removeView(webView);
			setContentView(R.layout.activity_question);
			bindViews();
			remainingText.setText(String.valueOf(totalQuestions - currentIndex));
			layoutMarkers();
			showProgress(correctCount, false);
			remainingText.setText(String.valueOf(totalQuestions - currentIndex));
			pauseRound();
			break;
		case R.id.question_exit:
			ExitConfirmDialog dialog = new ExitConfirmDialog();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(dialog, "dialog");
			// commitAllowingStateLoss lets the dialog be added even after the state has been
			// saved.
			ft.commitAllowingStateLoss();
			break;
		case R.id.question_next:
			returnResult();
			break;
		case R.id.question_pause:
			pauseRound();
			break;
		}
	}

	/**
	 * Reports RESULT_OK with the current level id back to the caller and closes the activity.
	 */
	private void returnResult() {
		// Return success to the caller
		Intent resultIntent = new Intent();
		resultIntent.putExtra("LEVEL_ID", levelId);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Shows the cover and pause panel and hides the countdown and start labels. The pending 101
	 * message is removed only while isTimerActive is set.
	 */
	private void pauseRound() {
		isPaused = true;
		countdownText.setVisibility(View.GONE);
		findViewById(R.id.question_cover).setVisibility(View.VISIBLE);
		findViewById(R.id.question_paused_container).setVisibility(View.VISIBLE);
		findViewById(R.id.progress_start1).setVisibility(View.GONE);
		findViewById(R.id.progress_start2).setVisibility(View.GONE);
		if (isTimerActive)
			handler.removeMessages(101);
	}

	/**
	 * Posts message 101 again after 100 ms if the timer was active. resetProgress(false) then
	 * clears isTimerActive but leaves the bar's progress as it was.
	 */
	private void resumeRound() {
		findViewById(R.id.question_cover).setVisibility(View.GONE);
		if (isTimerActive)
			handler.sendEmptyMessageDelayed(101, 100);
		isPaused = false;
		resetProgress(false);
	}

	/**
	 * Collects each distinct knowledge id across every level of the mission's chapters; the String
	 * form lets contains() drop duplicates. It then queries at most 15 random questions for them
	 * and the mission's question types.
	 */
	private void loadRandomQuestions(boolean startRound) {
		Mission mission = UserInfo.getInstance().getMissionById(missionId);
		List<String> knowledgeIdsList = new ArrayList<String>();
		for (Chapter chapter : mission.getChapters()) {
			for (Level level : chapter.getLevels()) {
				String knowledge_id = String.valueOf(level.getKnowledgeId());
				if (!knowledgeIdsList.contains(knowledge_id))
					knowledgeIdsList.add(knowledge_id);
			}
		}
		// Sized exactly so that toArray fills this array instead of allocating a new one.
		String[] knowledgeIds = new String[knowledgeIdsList.size()];
		if (questions != null)
			questions.clear();
		questions = ErrorLogDatabase.getInstance().queryRandomQuestions(
				knowledgeIdsList.toArray(knowledgeIds), MAX_QUESTIONS_TO_LOAD,
				mission.getQuestionTypes());
		AppSettings.getInstance().setQuestions(questions);
		if (startRound)
			startRound(true);
	}

	/**
	 * Resets the challenge progress
	 */
	private void resetProgress(boolean startNew) {
		// Always clears isTimerActive. startNew also resets the tick count and the bar to zero.
		isTimerActive = false;
		if (startNew) {
			progressTicks = 0;
			progressBar.setProgress(progressTicks);
		}
	}

	/**
	 * levelId is assigned before the lookup, so it keeps the new id even if the lookup throws. In
	 * that case currentLevel keeps its previous value.
	 */
	private void loadLevel(int level_id) {
		levelId = level_id;
		try {
			currentLevel = UserInfo.getInstance().getMissionById(missionId)
					.getChapterById(chapterId).getLevelById(levelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message 100 is sent now and 101 after the delay: 1000 ms after an answer and 200 ms after a
	 * time-up.
	 */
	final void scheduleTick(int delay) {
		handler.sendEmptyMessage(100);
		handler.sendEmptyMessageDelayed(101, delay);
	}

	/**
	 * A type 1 level asks for its own knowledge id. A type 2 level asks for every level in the
	 * chapter that is not type 2. Any other type sends an empty id list. Any exception, including
	 * a null mission, chapter or level, shows a network error and finishes.
	 */
	private void fetchQuestions() {
		try {
			Mission theMission = UserInfo.getInstance().getMissionById(missionId);
			Chapter theChapter = theMission.getChapterById(chapterId);
			levelType = currentLevel.getType();
			JSONArray knowledge_ids = new JSONArray();
			if (currentLevel.getType() == 1) {
				knowledge_ids.put(currentLevel.getKnowledgeId());
			} else if (currentLevel.getType() == 2) {
				List<Level> levels = theChapter.getLevels();
				for (Level level : levels) {
					if (level.getType() != 2)
						knowledge_ids.put(level.getKnowledgeId());
				}
			}
			// When the network is unavailable, use locally stored questions
			if (!NetworkUtils.isNetworkAvailable()
					&& ErrorLogDatabase.getInstance().countQuestions(missionId) > 0) {
				// The offline result is wrapped as {"questions": [...]} so loadQuestions handles
				// it the same way as a server reply.
				JSONArray questionArry = ErrorLogDatabase.getInstance().queryQuestions(
						knowledge_ids, currentLevel.getQuestionCount(),
						theMission.getQuestionTypes());
				JSONObject responseData = new JSONObject();
				responseData.put("questions", questionArry);
				loadQuestions(responseData);
			} else {
				JSONObject requestData = new JSONObject();
				requestData.put("map_id", this.missionId);
				requestData.put("knowledge_ids", knowledge_ids);
				requestData.put("supported_version", 1);
				requestData.put("question_number", currentLevel.getQuestionCount());
				requestData.put("question_types", theMission.getQuestionTypes());
				requestData.put("token", UserInfo.getInstance()
						.getToken());
				// The reply arrives in handleResponse under LOAD_QUESTION; a failure goes to
				// onErrorResponse, which finishes the activity.
				sendRequest(requestData, LOAD_QUESTION);
			}
		} catch (Exception e) {
			showToast(R.string.error_network);
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * Clears and refills the existing list, then restarts the round with question 0 injected. A
	 * response without a "questions" array throws inside the try block and ends in a toast and
	 * finish.
	 */
	private void loadQuestions(JSONObject response) {
		try {
			questions.clear();
			JSONArray json_questions = response.optJSONArray("questions");
			for (int i = 0; i < json_questions.length(); i++) {
				JSONObject json_question = json_questions.optJSONObject(i);
				Question question = new Question(json_question);
				questions.add(question);
			}
			// Update the total question count
			totalQuestions = questions.size();
			AppSettings.getInstance().setQuestions(questions);
			startRound(true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(R.string.error_network);
			finish();
		}
	}

	/**
	 * Records the answer given to the current question
	 * 
	 * @param answer
	 *            the user's answer, may be empty
	 * @param correct
	 *            1 if the answer is correct
	 */
	private void recordAnswer(String answer, int correct) {
		// Without questions, the activity finishes instead of recording anything.
		if (questions != null && totalQuestions != 0) {
			try {
				Question question = questions.get(currentIndex);
				JSONObject answerData = new JSONObject();
				question.setUserAnswer(answer);
				answerData.put("id", question.getId());
				// An empty answer, as sent on time-up, leaves out the "answer" key but still
				// records the question as not correct.
				if (!TextUtils.isEmpty(answer))
					answerData.put("answer", answer);
				answerData.put("correct", correct == 1);
				answerData.put("knowledge_id", question.getKnowledgeId());
				// Rounded down to tenths of a second: 12345 ms becomes 123 after integer division,
				// then 12.3.
				answerData.put("elapsed_time",
						Math.floor(answerTimeMillis / 100) / 10.0);
				answers.put(answerData);
				// Reset so that the next question's time starts from zero.
				answerTimeMillis = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			finish();
	}

	/**
	 * Starts a new round for the current challenge
	 * 
	 * @param reloadQuestion
	 */
	private void startRound(boolean reloadQuestion) {
		// resetTicks sets isTimerActive, so submitAnswer ignores input until the countdown
		// finishes. Counters, answers, score and bar all return to zero.
		resetTicks();
		currentIndex = 0;
		progressTicks = 0;
		correctCount = 0;
		showProgress(correctCount, false);
		stars = 0;
		answerTimeMillis = 0;
		answers = new JSONArray();
		scoreText.setText("0");
		scoreText.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		if (!isRandomChallenge) {
			try {
				TextView tvStart1 = (TextView) findViewById(R.id.question_level_title);
				tvStart1.setText(getString(
						R.string.challenge_congratulations_format,
						currentLevel.getId(), currentLevel.getName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			((TextView) findViewById(R.id.progress_start1))
					.setText(R.string.random_challenge_title);
			((TextView) findViewById(R.id.progress_start2))
					.setText(R.string.random_challenge_subtitle);
		}
		// True on restarts, so question 0 is injected right away; the first round from onCreate
		// passes false.
		if (reloadQuestion)
			loadCurrentQuestion();

		// The round starts paused at stage 0 while the countdown runs, and the web view stays
		// hidden.
		isPaused = true;
		roundStage = 0;

		findViewById(R.id.question_cover).setVisibility(View.VISIBLE);
		findViewById(R.id.question_paused_container).setVisibility(View.GONE);
		findViewById(R.id.progress_start1).setVisibility(View.VISIBLE);
		findViewById(R.id.progress_start2).setVisibility(View.VISIBLE);
		countdownText.setVisibility(View.VISIBLE);
		countdownText.setText("3");
		webView.setVisibility(View.INVISIBLE);

		// Cancelling first ensures that only one countdown task ticks on the timer.
		if (countdownTask != null)
			countdownTask.cancel();
		countdownTask = new CountdownTask(this);
		// timer can be null after onDestroy.
		if (timer == null)
			timer = new Timer();
		timer.schedule(countdownTask, 0, 20);
	}

	final void resetTicks() {
		progressTicks = 0;
		isTimerActive = true;
	}

	/**
	 * Does nothing when currentIndex is past the last question. Exceptions are caught, so a bad
	 * question does not stop the round.
	 */
	final void loadCurrentQuestion() {
		try {
			if (currentIndex < totalQuestions) {
				remainingText
						.setText(String.valueOf(totalQuestions - currentIndex));
				if (AppSettings.getInstance().isShowAnswer()){
					try {
						// Mark the correct choice
						Question question = questions.get(currentIndex);
						JSONArray choices = question.getChoices();
						for (int index = 0; index < choices.length(); index++) {
							String ansMark = choices.optJSONObject(index).optString("mark");
							String ansString = choices.optJSONObject(index).optString("value");
							// Only the first choice whose mark equals the answer gets the suffix.
							if (question.getAnswer().equals(ansMark)) {
								ansString += answerSuffix;
								choices.optJSONObject(index).put("value",
										ansString);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				JSONObject questionObject = questions.get(currentIndex).getJson();
				// Online questions without local files are sent alone. Otherwise the file token is
				// passed as a second argument so the page can reach stored files.
				if (NetworkUtils.isNetworkAvailable() && !AppSettings.containsLocalFiles(questionObject.toString()))
					webView.loadUrl("javascript:init(" + questionObject + ")");
				else {
					String fileToken = AppSettings.getInstance().getFileToken();
					webView.loadUrl("javascript:init(" + questionObject + ", '" + fileToken + "')");
				}
				webView.onQuestionLoaded();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Correct answers are counted from the recorded answers, not from correctCount. With 15
	 * questions, 15 correct gives 3 stars, 12–14 gives 2 because 12 ≥ 12.0, 9–11 gives 1, and
	 * fewer gives 0. Online results go through SubmitRunnable; offline results are saved locally.
	 */
	final void finishRound() {
		resetTicks();

		if (!this.isRandomChallenge) {
			// Pack up result for current challenge
			JSONObject requestData = new JSONObject();
			JSONObject levelData = new JSONObject();

			try {
				int correctNum = 0;
				for (int i = 0; i < answers.length(); i++) {
					if (answers.optJSONObject(i).optBoolean("correct"))
						correctNum++;
				}
				JSONArray resultArry = new JSONArray();
				resultArry.put(String.valueOf(missionId));
				resultArry.put(String.valueOf(levelId));
				resultArry.put(String.valueOf(correctNum));
				// Statistics code 23 carries the mission id, level id and correct count as
				// strings.
				sendStatistics(23, resultArry);

				if (correctNum == totalQuestions) { // Excellent!
					stars = 3;
				} else if (correctNum >= (totalQuestions * 0.8)) { // Good
					stars = 2;
				} else if (correctNum >= (totalQuestions * 0.6)) { // Pass
					stars = 1;
				} else {
					stars = 0;
				}

				levelData.put("level_id", levelId);
				levelData.put("chapter_id", chapterId);
				levelData.put("questions", answers);
				levelData.put("star", stars);
				levelData.put("type", levelType);
				requestData.put("data", levelData);
				requestData.put("token", UserInfo.getInstance().getToken());
				requestData.put("map_id", this.missionId);

				if (NetworkUtils.isNetworkAvailable())
					runOnUiThread(new SubmitRunnable(this, requestData));
				else
					saveProgressLocally();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			openResult();
	}

	@SuppressWarnings("static-access")
	private void saveProgressLocally() {
		JSONObject levelData = new JSONObject();
		try {
			levelData.put("level_id", levelId);
			levelData.put("chapter_id", chapterId);
			levelData.put("questions", answers);
			levelData.put("star", stars);
			levelData.put("type", levelType);
			ErrorLogDatabase.getInstance().saveLevelResult(missionId, levelData);

			if (levelType == 2) {
				for (int i = 0; i < answers.length(); i++) {
					JSONObject answer = answers.optJSONObject(i);
					if (answer.optBoolean("correct"))
						continue;
					int knowledge_id = answer.optInt("knowledge_id");
					answer.remove("knowledge_id");
					ErrorLogDatabase.getInstance().saveWrongAnswer(answer, missionId, knowledge_id);
				}
			} else
				ErrorLogDatabase.getInstance().saveAnswers(answers, missionId,
						currentLevel.getKnowledgeId());

			// Summed in seconds and truncated to whole seconds when added to the totals.
			double elapsedTime = 0d;
			if (answers != null) {
				for (int i = 0; i < answers.length(); i++)
					elapsedTime += answers.optJSONObject(i)
							.optDouble("elapsed_time");
			}

			Mission mission = UserInfo.getInstance().getMissionById(missionId);
			currentLevel.setElapsedTime(currentLevel.getElapsedTime()
					+ (int) elapsedTime);
			currentLevel.setMaxCorrect(Math.max(currentLevel.getMaxCorrect(),
					correctCount));
			// Only an improvement adds stars to the mission. For example, a previous 1 and a new 3
			// add 2 and set the level to 3; a new 0 adds nothing.
			int deltaStars = stars > currentLevel.getStar() ? stars
					- currentLevel.getStar() : 0;
			currentLevel.setStar(Math.max(currentLevel.getStar(), stars));
			mission.setTotalCorrect(mission.getTotalCorrect() + correctCount);
			mission.setTotalQuestion(mission.getTotalQuestion()
					+ totalQuestions);
			mission.setTotalStar(deltaStars + mission.getTotalStar());
			mission.setTotalTime(mission.getTotalTime() + (int) elapsedTime);
			// The mission's current level moves forward only when at least one star was earned.
			if (stars > 0)
				mission.setCurLevel(levelId);
			ErrorLogDatabase.getInstance().saveMission(mission);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Display the level result
		openResult();
	}

	/**
	 * Recounts the correct answers from the recorded array. The reply comes back in
	 * onActivityResult under START_NEXT_LEVEL.
	 */
	private void openResult() {
		Intent intent = new Intent(this, ChallengeResultActivity.class);
		if (!this.isRandomChallenge) {
			intent.putExtra("CHAPTER_ID", chapterId);
			intent.putExtra("LEVEL_ID", levelId);
		}
		int correctNum = 0;
		for (int i = 0; i < answers.length(); i++) {
			if (answers.optJSONObject(i).optBoolean("correct"))
				correctNum++;
		}
		intent.putExtra("MISSION_ID", this.missionId);
		intent.putExtra("CORRECT_COUNT", correctNum);
		intent.putExtra("QUESTION_COUNT", totalQuestions);
		intent.putExtra("INTENT_IS_RANDOM_CHALLENGE", isRandomChallenge);
		startActivityForResult(intent, START_NEXT_LEVEL);
	}

	/**
	 * totalCount avoids division by zero. For example, screenWidth 1000, starWidth 40, sliderWidth
	 * 60, count 6 and 15 questions give scoreTranslation 960*6/15 + 40 - 60 = 364, a fill width of
	 * 424 and a score x of 950*6/15 = 380.
	 */
	private void showProgress(int count, boolean animate) {
		int totalCount = totalQuestions > 0 ? totalQuestions : 1;
		// Before the fill has been laid out its width is 0, so the score label's width is used
		// instead.
		sliderWidth = progressFill.getWidth() > 0 ? progressFill.getWidth()
				: scoreWidth;
		scoreTranslation = (screenWidth - starWidth) * count / totalCount + starWidth
				- sliderWidth;
		if (animate) {
			ValueAnimator va = ValueAnimator.ofInt(1);
			va.addUpdateListener(progressUpdateListener);
			va.start();
		} else {
			View sliderFill = findViewById(R.id.progress_fill);
			ViewGroup.LayoutParams fillParams = sliderFill.getLayoutParams();
			fillParams.width = sliderWidth + scoreTranslation;
			progressFill.setLayoutParams(fillParams);
		}

		scoreText.setVisibility(View.VISIBLE);
		scoreText.setText(String.valueOf(count));
		if (animate) {
			scoreText
					.animate()
					.translationX(maxTranslation * count / totalCount)
					.start();
		} else {
			scoreText.setX(maxTranslation * count / totalCount);
		}
		// At the milestone counts the star label already shows the number, so the moving score
		// label is hidden.
		if (count == totalQuestions * 0.6 || count == totalQuestions * 0.8 || count == totalQuestions)
			scoreText.setVisibility(View.GONE);

		TypedValue starFullValue = new TypedValue();
		TypedValue starEmpty = new TypedValue();
		getTheme().resolveAttribute(R.attr.starFull, starFullValue, true);
		getTheme().resolveAttribute(R.attr.star, starEmpty, true);
		// A star fills once the count reaches 60%, 80% or 100% of the question total.
		starImage1.setBackgroundResource(count >= totalCount * 0.6 ? starFullValue.resourceId : starEmpty.resourceId);
		starImage2.setBackgroundResource(count >= totalCount * 0.8 ? starFullValue.resourceId : starEmpty.resourceId);
		starImage3.setBackgroundResource(count >= totalCount ? starFullValue.resourceId : starEmpty.resourceId);
	}

	// Entry points for the helper classes

	static void animateProgress(ChallengeActivity activity, int count, boolean animate) {
		activity.showProgress(count, true);
	}

	static void submitAnswer(ChallengeActivity activity, String answer, int correct) {
		// Answers count only while the round is running, that is not paused and not between
		// questions. An answer that arrives after the last question triggers finishRound instead.
		if (!activity.isPaused && !activity.isTimerActive) {
			if (activity.currentIndex >= activity.totalQuestions) {
				activity.finishRound();
			} else {
				activity.recordAnswer(answer, correct);
				if (correct == 1) {
					activity.correctCount++;
					// The score display is updated on the UI thread; the next question follows
					// after 1000 ms through scheduleTick.
					activity.runOnUiThread(new ScoreUpdateRunnable(activity));
				}
				activity.scheduleTick(1000);
			}
		}
	}

	static void restartProgress(ChallengeActivity activity, boolean startNew) {
		activity.resetProgress(true);
	}

	static boolean setPaused(ChallengeActivity activity, boolean paused) {
		activity.isPaused = false;
		return false;
	}

	static void showGuideDialogIfNeeded(ChallengeActivity activity) {
		// Shown only once; the flag is stored as false after the first time.
		if (AppSettings.getInstance().getBoolean("NEW_TO_CHALLENGE", true)) {
			ExitConfirmDialog dialog = new ExitConfirmDialog();
			FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
			ft.add(dialog, "dialog");
			ft.commitAllowingStateLoss();
			AppSettings.getInstance().putBoolean("NEW_TO_CHALLENGE", false);
		}
	}

	/**
	 * Handles running out of time on the current question
	 */
	static void onTimeUp(ChallengeActivity activity) {
		// Message 103 is sent now and 104 after 200 ms. resetTicks sets isTimerActive so that
		// answers arriving late are ignored. An empty, wrong answer is then recorded and the next
		// tick follows after 200 ms.
		activity.handler.sendEmptyMessage(103);
		activity.handler.sendEmptyMessageDelayed(104, 200);
		activity.resetTicks();
		if (activity.currentIndex >= activity.totalQuestions) {
			activity.finishRound();
		} else {
			activity.recordAnswer("", 0);
			activity.scheduleTick(200);
		}
	}

	@Override
	protected final void applyDisplaySettings() {
		// Injects the current question again, then applies the stored font size and night mode to
		// the page.
		loadCurrentQuestion();
		int fontSize = AppSettings.getInstance().getInt("CURRENT_FONT_SIZE", 1);
		webView.loadUrl("javascript:fsize_change(" + fontSize + ")");
		if (nightMode)
			webView.loadUrl("javascript:nightMode()");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case START_NEXT_LEVEL:
			// Result code 4 draws a new random set and restarts. A null data intent returns to the
			// caller. Otherwise the next level's ids are read from the data, and fetchQuestions
			// restarts the round once its questions load.
			if (resultCode == 4) {
				loadRandomQuestions(true);
				break;
			}
			if (data == null) {
				returnResult();
			} else {
				showProgress(0, false);
				findViewById(R.id.question_paused_container).setVisibility(View.GONE);
				TextView textView = (TextView) findViewById(R.id.question_level_title);
				textView.setText("");
				chapterId = data.getIntExtra("CHAPTER_ID", 0);
				loadLevel(data.getIntExtra("LEVEL_ID", 0));
				fetchQuestions();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops both the tick and countdown tasks. Clearing the handler drops
		// every pending message so nothing runs after destroy.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The serialized list is what onCreate rebuilds when AppSettings has lost the questions.
		JSONArray questionsArray = new JSONArray();
		for (Question question : questions)
			questionsArray.put(question.getJson());
		outState.putString("QUESTIONS", questionsArray.toString());
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		// SUBMIT_LEVEL copies the server's "progress" object into the mission and saves it, then
		// opens the result screen even when the response is null. super.handleResponse still runs
		// afterwards.
		switch (request.getCode()) {
		case LOAD_QUESTION:
			loadQuestions(response);
			break;
		case SUBMIT_LEVEL:
			Mission mission = UserInfo.getInstance().getMissionById(missionId);
			if (mission != null && response != null) {
				JSONObject progressJson = response.optJSONObject("progress");
				mission.populateProgressFields(progressJson);
				ErrorLogDatabase.getInstance().saveMission(mission);
			}
			openResult();
			break;
		}
		super.handleResponse(request, response);
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}

	@Override
	public void onErrorResponse(Request request, VolleyError error) {
		hideLoading();
		// A failed submission with questions present falls back to saving locally, which also
		// opens the result screen. Any other failure goes to the base handler and finishes the
		// activity.
		if (request.getCode() == SUBMIT_LEVEL && questions != null && totalQuestions > 0)
			saveProgressLocally();
		else {
			super.onErrorResponse(request, error);
			finish();
		}
	}
}

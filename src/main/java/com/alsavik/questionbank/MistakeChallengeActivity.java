/*
 * Runs a practice round over the user's mistake questions inside a WebView. On create it picks up
 * to 20 questions at random, saves that selection, and shows a start screen with counts and a
 * remove-from-mistakes check box. Pressing rank_submit loads the question page;
 * showCurrentQuestion feeds the current question's JSON to the page's init script, and
 * recordAnswer logs each answer into answerLog. Once currentIndex reaches questionCount,
 * submitChallenge either sends the correct ids to the server (code 24) or removes them locally,
 * then opens MistakeResultActivity. That activity's result code decides whether to restart with a
 * new selection or finish.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.TextFormatter;
import com.alsavik.questionbank.db.ErrorLogDatabase;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.view.QuestionWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 错题闯关界面
 */
public class MistakeChallengeActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Upper bound on how many questions one round holds.
	 */
	private static final int MIN_SUBMIT_COUNT = 20;

	/**
	 * UTF-8 bytes decoded into suffix when the round starts and appended to the correct choice's
	 * text when answers are shown.
	 */
	private final byte[] suffixBytes = new byte[] { (byte) 0xF0, (byte) 0x9F, (byte) 0x99, (byte) 0x8B, //
			(byte) 0xF0, (byte) 0x9F, (byte) 0x99, (byte) 0x89, //
			(byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x8D, //
			(byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xBB//
	};

	private QuestionWebView webView;
	private int missionId;
	private String chapterName;
	/**
	 * Index into questions of the question on screen, reset to 0 when a new round starts.
	 */
	int currentIndex;
	int questionCount = 0;
	/**
	 * Shown in remaining_count and decremented each time a question is displayed.
	 */
	private int remainingCount;
	/**
	 * Size of the full mistake list before any question is removed by the random pick.
	 */
	private int unansweredCount;
	private String knowledgeIds;
	private boolean removeMistakes;
	private CheckBox removeCheck;
	private String suffix;
	/**
	 * True only between pressing rank_submit and the next setupViews, and used by onBackPressed to
	 * decide on the exit dialog.
	 */
	private boolean challengeStarted;
	List<Question> questions;

	ChallengeHandler handler;

	/**
	 * Sends message 100 right away and 101 half a second later to ChallengeHandler.
	 */
	static void scheduleNextQuestion(MistakeChallengeActivity activity, int position) {
		activity.handler.sendEmptyMessage(100);
		activity.handler.sendEmptyMessageDelayed(101, 500);
	}

	// Logs the answer to the current question, or submits once all questions are done
	static void recordAnswer(MistakeChallengeActivity activity, String answer, int correct) {
		if (activity.questions != null && activity.questionCount != 0) {
			// Reaching the end submits instead of logging, so the first call past the last
			// question triggers submitChallenge.
			if (activity.currentIndex >= activity.questionCount) {
				activity.submitChallenge();
			} else {
				try {
					Question question = activity.questions.get(activity.currentIndex);
					JSONObject log = new JSONObject();
					question.setUserAnswer(answer);
					log.put("id", question.getId());
					// The answer key is left out when the answer is empty, while the id and
					// correctness are always logged.
					if (!TextUtils.isEmpty(answer)) {
						log.put("answer", answer);
					}
					// Only a correct value of 1 counts as right; any other number logs false.
					log.put("correct", correct == 1);
					activity.answerLog.put(log);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			activity.finish();
		}
	}

	/**
	 * For each id it adds a log under missionId and then removes the log for that id, in that
	 * order.
	 */
	private void syncMistakes(JSONArray ids) {
		for (int i = 0; i < ids.length(); i++) {
			ErrorLogDatabase.getInstance().addLog(missionId, ids.optLong(i));
			ErrorLogDatabase.getInstance().removeLog(ids.optLong(i));
		}
	}

	/**
	 * Lets outside listeners reach the base back behaviour, which skips this class's exit dialog.
	 */
	static void performBackPressed(MistakeChallengeActivity activity) {
		activity.superOnBackPressed();
	}

	private void setupViews() {
		initToolbar();
		initBaseViews();

		chapterName = getIntent().getStringExtra("CHAPTER_NAME");

		findViewById(R.id.layout_start).setVisibility(View.VISIBLE);
		challengeStarted = false;
		findViewById(R.id.web).setVisibility(View.GONE);
		// remainingCount is the smaller of the mistake count and 20, so 7 mistakes give 7 and 35
		// give 20.
		remainingCount = unansweredCount < MIN_SUBMIT_COUNT ? unansweredCount : MIN_SUBMIT_COUNT;

		TextView header = (TextView) findViewById(R.id.chapter_name);
		header.setText(chapterName);
		TextView tip = (TextView) findViewById(R.id.mistake_number);
		tip.setText(TextFormatter.format(getString(nightMode ? 2131034273
				: 2131034272, unansweredCount)));

		TextView submit = (TextView) findViewById(2131493279);
		submit.setText(TextFormatter.format(getString(
				nightMode ? 2131034867 : 2131034866, remainingCount)));

		removeCheck = (CheckBox) findViewById(R.id.remove_check);
		removeCheck.setOnCheckedChangeListener(this);

		findViewById(R.id.emptyView).setVisibility(View.GONE);
		findViewById(R.id.loadingView2).setVisibility(View.VISIBLE);
		showMessage(2131034490);
	}

	/**
	 * Draws without replacement: each pick removes the chosen question, so the same question
	 * cannot appear twice.
	 */
	private void loadQuestions() {
		questions = AppSettings.getInstance().getMistakeQuestions();
		this.unansweredCount = questions.size();

		List<Question> selectedQuestions = new ArrayList<Question>();
		Random r = new Random();
		int scope = unansweredCount;
		int count = MIN_SUBMIT_COUNT;
		// Both branches set scope to the full count; count is capped at 20. With 25 mistakes it
		// picks 20 from a shrinking scope of 25, 24, ..., 6.
		if (unansweredCount > MIN_SUBMIT_COUNT) {
			scope = unansweredCount;
			count = MIN_SUBMIT_COUNT;
		} else {
			count = unansweredCount;
			scope = unansweredCount;
		}
		for (int i = count; i > 0; i--, scope--) {
			int rand = r.nextInt(scope);
			selectedQuestions.add(questions.get(rand));
			questions.remove(rand);
		}

		// The selection is stored through AppSettings rather than kept in a field.
		AppSettings.getInstance().saveQuestions(selectedQuestions);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on during the round.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(2130903113);

		missionId = getIntent().getIntExtra("MISSION_ID", 0);
		knowledgeIds = getIntent().getStringExtra("KNOWLEDGE_ID_ARRAY");

		webView = new QuestionWebView(this);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		ViewGroup rootView = (ViewGroup) findViewById(R.id.web);
		rootView.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(2130772148, typedValue, true);
		webView.setBackgroundColor(ContextCompat.getColor(this, typedValue.resourceId));
		handler = new ChallengeHandler(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");

		// 获取错题列表数据
		loadQuestions();

		setupViews();
	}

	final void showCurrentQuestion() {
		try {
			if (currentIndex < questionCount) {

				TextView count = ((TextView) findViewById(R.id.remaining_count));
				// Post-decrement shows the current value before lowering it, so 20 displays as
				// "20" and leaves 19.
				count.setText(String.valueOf(remainingCount--));

				// 如果开启显示答案，则修改选项值
				if (AppSettings.getInstance().isShowAnswer()) {
					try {
						Question question = questions.get(currentIndex);
						JSONArray choices = question.getChoices();

						for (int i = 0; i < choices.length(); i++) {
							String choice = choices.optJSONObject(i).optString("mark");
							String text = choices.optJSONObject(i).optString("value");

							// Only the first choice whose mark equals the answer gets the suffix,
							// and the choice JSON is changed in place.
							if (question.getAnswer().equals(choice)) {
								text += suffix;
								choices.optJSONObject(i).put("value", text);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				JSONObject json = questions.get(currentIndex).getJson();

				// The theme name is passed to init only when offline or when the question is
				// already cached.
				if (!NetworkUtils.isNetworkAvailable() || AppSettings.isQuestionCached(json.toString())) {
					String theme = AppSettings.getInstance().getThemeName();
					webView.loadUrl("javascript:init(" + json + ", '" + theme + "')");
				} else {
					webView.loadUrl("javascript:init(" + json + ")");
				}

				webView.startLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Request request, Object object) {
		handleResponse(request, (JSONObject) object);
	}

	/**
	 * Created fresh when a round starts; one entry per answered question with id, optional answer
	 * and a correct flag.
	 */
	JSONArray answerLog;

	final void submitChallenge() {
		if (removeMistakes) {
			JSONObject json = new JSONObject();
			try {
				// Only ids logged as correct are sent or removed.
				JSONArray ids = collectCorrectIds();

				// Online, the ids go out as error_logs with the map id and token under code 24,
				// and showResult waits for handleResponse. Offline, they are synced locally and
				// the result opens at once.
				if (NetworkUtils.isNetworkAvailable()) {
					JSONArray logArray = new JSONArray();
					JSONObject logJson = new JSONObject();
					logJson.put("question_ids", ids);
					logJson.put("map_id", missionId);
					logArray.put(logJson);

					json.put("error_logs", logArray);
					json.put("token", UserInfo.getInstance().getToken());
					sendRequest(json, 24, this, this);
				} else {
					syncMistakes(ids);
					showResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showResult();
		}
	}

	private void showResult() {
		Intent intent = new Intent(this, MistakeResultActivity.class);
		intent.putExtra("MISSION_ID", missionId);

		// 统计正确数量
		int correctCount = 0;
		// Counts true flags, so logs of true, false, true give 2.
		for (int i = 0; i < answerLog.length(); i++) {
			correctCount += (answerLog.optJSONObject(i).optBoolean("correct") ? 1 : 0);
		}
		intent.putExtra("CORRECT_COUNT", correctCount);
		intent.putExtra("QUESTION_COUNT", questionCount);
		intent.putExtra("IS_REMOVE", removeMistakes);
		intent.putExtra("UNANSWERED_COUNT", unansweredCount);
		intent.putExtra("CHAPTER_NAME", chapterName);
		intent.putExtra("KNOWLEDGE_ID_ARRAY", knowledgeIds);

		// onActivityResult acts on the result code this activity returns, not on this request
		// code.
		startActivityForResult(intent, 0);
	}

	private JSONArray collectCorrectIds() {
		JSONArray ids = new JSONArray();

		for (int i = 0; i < answerLog.length(); i++) {
			JSONObject log = answerLog.optJSONObject(i);
			if (log.optBoolean("correct", false)) {
				ids.put(log.optLong("id"));
			}
		}
		return ids;
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);
		switch (request.getCode()) {
		case 24:

			// 本地删除已经提交到服务器的错题记录
			ErrorLogDatabase.getInstance();
			// The ids are collected again from answerLog, which still holds this round's entries.
			ErrorLogDatabase.removeLogs(collectCorrectIds());
			showResult();
			break;

		default:
			break;
		}
	}

	/**
	 * Redraws the current question and then applies the stored font size index (default 1) and
	 * night mode through page scripts.
	 */
	protected final void applyReaderSettings() {
		showCurrentQuestion();

		// 调节字体大小
		int fontIndex = AppSettings.getInstance().getInt("CURRENT_FONT_SIZE", 1);
		webView.loadUrl("javascript:fsize_change(" + fontIndex + ")");

		if (nightMode) {
			webView.loadUrl("javascript:nightMode()");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Cancelling the result screen closes this screen too, with RESULT_FIRST_USER for the
		// caller.
		case RESULT_CANCELED:
			setResult(RESULT_FIRST_USER);
			finish();
			break;
		// An OK result starts a new round: the index is reset, a fresh random selection is made
		// and the start screen is shown again.
		case RESULT_OK:
			currentIndex = 0;
			loadQuestions();
			setupViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The exit confirmation appears only when the round has started with removal turned on;
		// otherwise it leaves at once with RESULT_FIRST_USER.
		if (removeMistakes && challengeStarted) {
			showDialog(2131034893, getString(2131034686), 2131034338,
					2131035060, null, new ExitConfirmListener(this));
		} else {
			setResult(RESULT_FIRST_USER);
			super.onBackPressed();
		}
	}

	/**
	 * Keeps removeMistakes in step with the box and picks the text colour from one of two theme
	 * attributes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TypedValue typedValue = new TypedValue();
		if (isChecked) {
			getTheme().resolveAttribute(2130772088, typedValue, true);
			removeMistakes = true;
		} else {
			getTheme().resolveAttribute(2130772080, typedValue, true);
			removeMistakes = false;
		}

		removeCheck.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_submit:
			findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
			findViewById(R.id.loadingView2).setVisibility(View.GONE);
			// The question list is read again from AppSettings at start, not taken from the
			// earlier selection.
			questions = AppSettings.getInstance().getMistakeQuestions();

			TextView count = ((TextView) findViewById(R.id.remaining_count));
			count.setText(String.valueOf(remainingCount));

			try {
				suffix = new String(suffixBytes, "UTF-8");

				// An empty or null list closes the screen with a toast; the break leaves the
				// switch, so the page is not loaded.
				questionCount = questions == null ? 0 : questions.size();
				if (questions == null || questions.size() == 0) {
					finish();
					showToast(2131035163);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			findViewById(R.id.web).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_start).setVisibility(View.GONE);
			challengeStarted = true;
			// Resets the answer log so a restarted round does not count earlier answers.
			answerLog = new JSONArray();

			new JavascriptBridge(webView, null);
			webView.setWebChromeClient(new QuestionChromeClient(this));
			webView.setWebViewClient(new QuestionWebViewClient(this));
			// Loads the bundled question page, which the clients set just above handle.
			webView.loadUrl("file:///android_asset/html/index.html");
			break;

		default:
			break;
		}
	}

	/**
	 * Calls the base back behaviour directly, skipping the exit dialog in onBackPressed.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}

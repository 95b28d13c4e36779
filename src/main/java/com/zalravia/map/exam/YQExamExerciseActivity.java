/*
 * Runs a timed exam session. Questions come from the launching intent or from StudyDataManager and
 * are shown one per page in a YQViewPager, while answers arrive from page WebViews through a
 * JavaScript prompt bridge. Each answer updates the question's time, the answered count and the
 * answers map, may be stored through MockExamDao, and then moves the pager on through a delayed
 * Handler message or, on the last question, submits. Submission totals per-category scores, scales
 * them by the exam's score rate and opens the answer sheet, whose result is read back here.
 * onCreate must parse the exam before loadQuestions, which calls init so the pager exists before
 * anything reads its current item.
 */
package com.zalravia.map.exam;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQMockRetryDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Exam exercise page
 */
@Route(path = "/exam/exercise")
@SuppressLint("SetJavaScriptEnabled")
public class YQExamExerciseActivity extends YQBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener {
    /**
     * Serves as question index 0, as the Handler message code for advancing, and as the default
     * for integer extras.
     */
    private static final int DEFAULT_VALUE = 0;
    /**
     * Doubled to 4 in updateExitText, the exit label length that is shown without a colored tail.
     */
    private static final int ALT_VALUE = 2;
    /**
     * Parsed in onCreate from INTENT_EXTRA_STRING or from the label StudyDataManager holds; its id
     * keys doubt marks, drafts and stored answers, and its score rate scales submitted scores.
     */
    private YQExam exam;
    private YQViewPager pager;
    private ArrayList<YQQuestion> questions;
    /**
     * Index of the page last accepted by onPageSelected; toggleDoubt and the draft button read it
     * instead of asking the pager.
     */
    private int currentPosition4;
    /**
     * Category name mapped to a JSON entry with myScore, totalScore, type and subjective;
     * computeScores rebuilds it, and submitExam sums its raw values.
     */
    private LinkedHashMap<String, JSONObject> categoryScores;
    /**
     * Question id as a string mapped to the scored answer JSON from AnswerRecorder; being a
     * LinkedHashMap, it keeps the order in which each question was first answered since the last
     * computeScores.
     */
    private LinkedHashMap<String, JSONObject> answers;
    /**
     * Server time in seconds when the current answering interval began; each charge of time to a
     * question resets it.
     */
    private long lastAnswerTime;
    /**
     * True while the pause overlay is up; onBackPressed branches on it.
     */
    private boolean paused;
    /**
     * Set by the first answer and not cleared in this class; it picks the exit label in
     * updateExitText.
     */
    private boolean hasAnswered;
    /**
     * Read from FROM_TYPE with default 6; values 4, 5 and 12 enable MockExamDao, resuming at
     * CURRENT_INDEX and the retest dialog, and 4, 12 and 13 choose a draft key.
     */
    private int fromType;
    private TextView leftQuestionView;
    /**
     * Number of answered questions; with totalCount it gives the remaining count shown and the
     * UNANSWERED_COUNT sent to the answer sheet.
     */
    private int answeredCount;
    private TextView doubtSignView;
    /**
     * Data part of the submission; submitExam replaces it and resetExercise empties it.
     */
    private JSONObject submitData;
    private int totalCount;
    /**
     * ExerciseHandler that moves to the next page after an answer.
     */
    private Handler handler;
    //Records the answers of mock exams
    private MockExamDao examRecorder;
    /**
     * From INTENT_MOCK_MAKE_UP; value 2 also enables the retest dialog, and resetExercise needs it
     * before deleting stored answers.
     */
    private int completedLabel;
    private String extraString;
    private int missionId;
    /**
     * Page to resume at for fromType 4, 5 or 12; used only when above 0.
     */
    private int currentIndex;
    protected int homeworkId;
    private YQExamExercisePagerAdapter pagerAdapter;
    /**
     * Pixel offset from the previous onPageScrolled call, compared to find the drag direction.
     */
    private int lastPosition = -1;
    private boolean isScrollingRight = true;
    /**
     * Set on any scroll state change and cleared only by result code 3 in onActivityResult;
     * onPageSelected charges time only while it is set.
     */
    private boolean isPageDragged = false;
    public int tempIndex = 0;
    /**
     * One-element holders for layout params built in onCreate; index 0 holds the value.
     */
    public RelativeLayout.LayoutParams[] centerLayoutParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] topLayoutParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] fullLayoutParams = new RelativeLayout.LayoutParams[1];
    /**
     * Main-thread handler for the doubt hint timeout; finish removes its pending callback.
     */
    private Handler uiHandler;
    private GifImageView doubtGifView;
    /**
     * Device clock seconds at load, used for use_time and ANSWER_LENGTH, unlike lastAnswerTime,
     * which uses server time.
     */
    private long startTime;
    private YQDraftDialog draftDialog;
    /**
     * Prefix joined with the exam id to key draft records; initDraftType sets it only for fromType
     * 4, 12 or 13.
     */
    private String draftType;
    private RelativeLayout challengeLayout;
    private Button challengeButton;
    /**
     * Consumes every touch, so the pause overlay blocks the pages under it.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Whether the course is bought; passed on to the answer sheet.
     */
    private boolean isBought;
    /**
     * Handles the retest dialog: the navigation button wipes this exam's stored answers, doubt
     * marks and drafts before closing, and any other button closes and keeps them.
     */
    private YQMockRetryDialog.RetryClickListener retestListener = new YQMockRetryDialog.RetryClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.navigation) {
                examRecorder.deleteExamAnswers(exam.getId());
                QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
                DraftRecordStore.getInstance().deleteDraftsByType(draftType
                        + exam.getId());
            }

            finish();
        }
    };

    /**
     * Resume exercise activity
     */
    private void hidePauseInfo() {
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        paused = false;
    }

    /**
     * Pause exercise activity
     */
    private void showPauseInfo() {
        // Hides the soft keyboard from the window before the overlay shows.
        hideSoftInput(getWindow().getDecorView().getWindowToken());
        paused = true;
        findViewById(R.id.layout_pause_info).setVisibility(View.VISIBLE);
    }

    /**
     * Reset exercises
     */
    private void resetExercise() {
        // Clears each question's answer, score and correct code, so pages render unanswered after
        // the adapter refresh below.
        for (YQQuestion question : questions) {
            question.setUserAnswer("");
            question.setUserScore(getString(R.string.decimal_format5));
            question.setCorrect(0);
        }

        answeredCount = 0;

        submitData = new JSONObject();
        pagerAdapter.notifyDataSetChanged();

        // Jumps back to the first question with animation.
        setCurrentQuestion(DEFAULT_VALUE, true);
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);

        // Rebuilds categoryScores and a new empty answers map, so earlier answers are not
        // submitted again.
        computeScores();

        // Stored mock answers are deleted only for fromType 4, 5 or 12 with completedLabel 2;
        // drafts are deleted in every case.
        if (fromType == 12 || fromType == 4 || fromType == 5) {
            if (completedLabel == 2) {
                examRecorder.deleteExamAnswers(exam.getId());
            }
        }

        DraftRecordStore.getInstance().deleteDraftsByType(draftType
                + exam.getId());
    }

    /**
     * Commit answers and jump to answer report
     */
    private void submitExam() {
        // Builds {exam_id, token, data:{user_answer, stats}}. Any exception is printed, and the
        // partly built body is still sent.
        JSONObject body = new JSONObject();
        submitData = new JSONObject();
        JSONArray scoreDetails = new JSONArray();
        JSONArray userAnswer = new JSONArray();
        JSONObject stats = new JSONObject();


        double myScore = 0;
        double mySubjectiveScore = 0;
        double myObjectiveScore = 0;
        double score = 0;

        try {
            // user_answer lists the values of the answers map in its insertion order.
            for (JSONObject item : answers.values()) {
                userAnswer.put(item);
            }

            // For each category, raw totals feed the overall sums before scaling, and the
            // subjective flag routes myScore to the subjective or the objective sum.
            for (JSONObject item : categoryScores.values()) {
                double totalScore = item.optDouble("totalScore");
                double sliceMyScore = item.optDouble("myScore");
                score += totalScore;
                myScore += sliceMyScore;

                if (item.optBoolean("subjective")) {
                    mySubjectiveScore += item.optDouble("myScore");
                } else {
                    myObjectiveScore += item.optDouble("myScore");
                }

                NumberFormat format = new DecimalFormat(getString(R.string.decimal_format2), DecimalFormatSymbols.getInstance(Locale.ROOT));
                if (exam != null) {
                    // Scaled values go into a copy of each category entry, so categoryScores keeps
                    // raw values. Example: myScore 12.5 with rate 1.5 gives 18.75, then it
                    // is rounded through the decimal_format2 pattern and parsed back to a double.
                    sliceMyScore = Double.parseDouble(format.format(sliceMyScore * exam.getScoreRate()));
                    totalScore = totalScore * exam.getScoreRate();
                    item = new JSONObject(item.toString());
                    item.put("totalScore", totalScore);
                    item.put("myScore", sliceMyScore);
                }
                scoreDetails.put(item);
            }

            // The sums are scaled once after the loop and rounded the same way. Locale.ROOT
            // symbols give a dot separator, so parseDouble can read the formatted text. Example:
            // myScore 40 with rate 1.5 gives 60.
            NumberFormat format = new DecimalFormat(getString(R.string.decimal_format2), DecimalFormatSymbols.getInstance(Locale.ROOT));
            if (exam != null) {
                myScore = Double.parseDouble(format.format(myScore * exam.getScoreRate()));
                mySubjectiveScore = Double.parseDouble(format.format(mySubjectiveScore * exam.getScoreRate()));
                myObjectiveScore = Double.parseDouble(format.format(myObjectiveScore * exam.getScoreRate()));
                score = score * exam.getScoreRate();


                stats.put("totalScore", score);
                // total_score comes from the exam's own total, while totalScore is the sum of
                // category totals built from the questions.
                stats.put("total_score", exam.getTotalScore() * exam.getScoreRate());
                stats.put("title", exam.getName());
                body.put("exam_id", exam.getId());
                stats.put("subjectiveScore", mySubjectiveScore);//Subjective questions score
                stats.put("objectiveScore", myObjectiveScore);//objective question score
                stats.put("myScore", myScore);
            }
            stats.put("scoreDetail", scoreDetails);
            // Seconds since loadQuestions, measured on the device clock.
            long endTime = System.currentTimeMillis() / 1000L;
            stats.put("use_time", endTime - startTime);
            submitData.put("user_answer", userAnswer);
            submitData.put("stats", stats);
            body.put("data", submitData);
            body.put("token", UserSession.getInstance().getToken());

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Time since the last charge goes to the question on screen, as in submitAnswer, before
        // questions are persisted for the answer sheet.
        int index = pager.getCurrentItem();
        YQQuestion question = questions.get(index);

        long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime;
        answerTime = answerTime + question.getAnswerTime();
        question.setAnswerTime(answerTime);
        lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();

        StudyDataManager.getInstance().setAndPersistQuestions(questions);

        // The answer sheet opens with request code 9, and onActivityResult reads its outcome.
        openAnswerSheet(fromType, body.toString(), missionId, YQGsonUtils.toJson(exam),
                getIntent().getIntExtra("MOCK_GROUP_ID", 0),
                getIntent().getIntExtra("MOCK_EXAM_ID", 0),
                getIntent().getLongExtra("END_TIME", 0), (System.currentTimeMillis() / 1000L - startTime), exam.getName(), isBought);
    }

    /**
     * Refresh the doubt mark icon of the current question, or toggle the doubt mark when clicked.
     *
     * @param upadateTheme true to toggle the doubt mark and save it, false to only refresh the icon
     */
    private void toggleDoubt(boolean upadateTheme) {
        // Stored doubt marks are the source of truth; the question's flag is copied from them.
        YQQuestion e = questions.get(currentPosition4);

        boolean isDoubt = QuestionStore.getInstance().hasDoubtSign(exam.getId(), e.getId());

        TypedValue signID = new TypedValue();

        // Refresh path: the icon matches the stored state.
        if (!upadateTheme){
        getTheme().resolveAttribute(isDoubt ? R.attr.act_doubt_signed_exam
                : R.attr.act_doubt_unsign_exam, signID, Boolean.TRUE);
        }
        e.setHasDoubt(isDoubt);//change data

        // Toggle path: the toast, icon, stored mark and flag all take the opposite of the old
        // state.
        if (upadateTheme) {//If you click the button, Set theme and save the data
            showToast(isDoubt ? getString(R.string.doubt_sign_failure)
                    : getString(R.string.doubt_sign_success));

            getTheme().resolveAttribute(isDoubt ? R.attr.act_doubt_unsign_exam
                    : R.attr.act_doubt_signed_exam, signID, Boolean.TRUE);
            //Change to local data storage
            if (isDoubt) {
                QuestionStore.getInstance().deleteDoubtSign(exam.getId(), e.getId());
                e.setHasDoubt(Boolean.FALSE);
            } else {
                QuestionStore.getInstance().saveDoubtSign(exam.getId(), e.getId());
                e.setHasDoubt(Boolean.TRUE);
            }
        }

        // Puts the icon above the label; resourceId is the drawable resolved from the chosen theme
        // attribute.
        doubtSignView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, signID.resourceId,
                0, 0);
    }

    /**
     * Displays question mark gif hints
     */
    private void showDoubtHint() {
        // Shown only while the preference flag is unset, and the flag is set right after the first
        // display.
        if (PreferenceStore.getInstance().getBoolean2(
                "PREFERENCE_HAS_SHOW_DOUBT_SIGN", false)) {
            return;
        }

        doubtGifView.setVisibility(View.VISIBLE);
        GifDrawable controller = (GifDrawable) doubtGifView.getDrawable();
        controller.start();
        // hideGifRunnable hides the hint after 3000 ms; finish removes that callback.
        uiHandler.postDelayed(hideGifRunnable, 3000);
        PreferenceStore.getInstance().putBoolean(
                "PREFERENCE_HAS_SHOW_DOUBT_SIGN", true);
    }

    Runnable hideGifRunnable = new Runnable() {

        @Override
        public void run() {
            doubtGifView.setVisibility(View.GONE);
        }
    };

    /**
     * Load the questions
     */
    private void loadQuestions() {
        // Intent extras come first, and the filtered set in StudyDataManager is the fallback.
        questions = getIntent().getParcelableArrayListExtra(
                "INTENT_EXAM_QUESTIONS");

        if (questions == null) {
            questions = StudyDataManager.getInstance().getFilteredQuestions();
        }

        // Missing or empty questions close the page before any views are set up, so pager stays
        // null; onStart checks for that.
        if (questions == null || questions.isEmpty()) {
            showToastRes(R.string.unknown_error);
            finish();
        }else{
            // Loads each question's doubt flag from the stored marks for this exam before pages
            // bind.
            for (int i = 0; i < questions.size(); i++) {
                YQQuestion e = questions.get(i);

                boolean isDoubt = QuestionStore.getInstance().hasDoubtSign(exam.getId(), e.getId());
                e.setHasDoubt(isDoubt);
            }
            // Must run before the lines below, because init creates the pager whose current item
            // decides the challenge layout.
            init();

            // Both clocks start once questions are shown: server time for per-question time,
            // device time for total use time.
            lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
            this.startTime = System.currentTimeMillis() / 1000L;
            initDraftType();

            if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get
                    (pager.getCurrentItem()))) {
                showChallengeLayout();
            } else {
                hideChallengeLayout();
            }
        }
    }

    /**
     * Calculation Score
     */
    private void computeScores() {
        try {
            // New maps replace the old ones, so this call also drops recorded answers; only totals
            // are filled here, and myScore starts at 0.0.
            answers = new LinkedHashMap<>();
            categoryScores = new LinkedHashMap<>();
            LinkedHashMap<String, JSONObject> knowledgeScore = new LinkedHashMap<>();

            for (int i = 0; i < questions.size(); ++i) {
                YQQuestion question = questions.get(i);

                JSONObject item = new JSONObject();
                // The first question of a category creates its entry, and subjective is taken from
                // that question.
                if (!categoryScores.containsKey(question.getCategory())) {
                    item.put("myScore", 0.0);
                    item.put("totalScore", 0.0);
                    item.put("type", question.getCategory());
                    item.put("subjective", question.isSubjective());
                    categoryScores.put(question.getCategory(), item);
                }

                if (!TextUtils.isEmpty(question.getKnowledge())) {
                    if (!knowledgeScore.containsKey(question.getKnowledge())) {
                        JSONObject knowledge = new JSONObject();
                        knowledge.put("score", 0);
                        knowledge.put("type", question.getKnowledge());
                        knowledgeScore.put(question.getKnowledge(), item);
                    }
                }

                // The running total is rounded through decimal_format2 before the question's score
                // string is added. Example: scores "2" and "3" in one category give 0, then 2,
                // then 5.
                double totalScore = categoryScores.get(question.getCategory())
                        .optDouble("totalScore");
                NumberFormat format = new DecimalFormat(getString(R.string.decimal_format2), DecimalFormatSymbols.getInstance(Locale.ROOT));
                totalScore = Double.parseDouble(format.format(totalScore));
                categoryScores.get(question.getCategory()).put("totalScore",
                        totalScore + Double.parseDouble(question.getScore()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Views are looked up again on each call, because switchNightMode reinflates the layout
        // and calls this as well.
        uiHandler = new Handler();

        challengeLayout = (RelativeLayout) findViewById(R.id.rl_challenge_new_topic);
        challengeButton = (Button) findViewById(R.id.btn_challenge_new_topic);
        findViewById(R.id.layout_pause_info).setOnTouchListener(
                blockTouchListener);
        findViewById(R.id.layout_center).setVisibility(View.GONE);
        doubtGifView = (GifImageView) findViewById(R.id.doubt_sign_image);
        showDoubtHint();
        doubtSignView = (TextView) findViewById(R.id.doubt_sign);
        leftQuestionView = (TextView) findViewById(R.id.text_left_question);

        // A new adapter wraps the same questions list, so question state survives reinflating.
        pager = (YQViewPager) findViewById(R.id.pager_exam_exercise);
        pagerAdapter = new YQExamExercisePagerAdapter(this,
                questions);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        ((TextView) findViewById(R.id.continue_challenge))
                .setText(R.string.continue_exercise);
        ((TextView) findViewById(R.id.exit))
                .setText(R.string.exit_exercise);

        // Resume position for fromType 4, 5 or 12 when CURRENT_INDEX is above 0.
        if (fromType == 12 || fromType == 4 || fromType == 5) {
            if (currentIndex > 0) {
                setCurrentQuestion(currentIndex, true);
            }
        }

        // Sets the doubt icon for the current question without changing stored marks.
        toggleDoubt(Boolean.FALSE);
    }

    /**
     * Open Report
     *
     * @param fromType       source type of the exercise
     * @param body           commit data
     * @param missionId      question set id
     * @param homeworkString exam json string
     * @param mockGroupId    mock exam group id
     * @param mockExamId     mock exam id
     * @param endTime        Examination end time
     * @param answerLength   time of answering questions
     * @param titleName      exam name
     * @param isBought       whether the course is bought
     */
    private void openAnswerSheet(int fromType, String body, int missionId,
                                 String homeworkString, int mockGroupId, int mockExamId, long endTime, long answerLength, String titleName, boolean isBought) {
        // The unanswered count and the make-up flag come from fields, not from the parameters.
        ARouter.getInstance().build("/explain/variety_answer_sheet")
                .withInt("FROM_TYPE", fromType)
                .withBoolean("IS_ANSWER_FINISHED", false)
                .withString("INTENT_EXAM_SUBMIT", body)
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXTRA_STRING", homeworkString)
                .withInt("MOCK_GROUP_ID", mockGroupId)
                .withInt("MOCK_EXAM_ID", mockExamId)
                .withInt("INTENT_MOCK_MAKE_UP", completedLabel)
                .withInt("UNANSWERED_COUNT", totalCount - answeredCount)
                .withLong("END_TIME", endTime)
                .withLong("ANSWER_LENGTH", answerLength)
                .withString("TITLE_NAME", titleName)
                .withInt("HOMEWORK_ID", homeworkId)
                .withBoolean("INTENT_IS_BOUGHT", isBought)
                .withString("INTENT_COURSE_NAME", "")
                .withLong("INTENT_COURSE_NAME", 0)
                .navigation(this, 9);
    }

    /**
     * Update the amount of pending questions
     */
    private void updateLeftCount() {
        // Remaining questions are totalCount minus answeredCount.
        leftQuestionView.setText(String.valueOf(totalCount - answeredCount));
    }

    /**
     * Jump to a question
     *
     * @param index question index, from 0
     */
    private void setCurrentQuestion(int index, boolean smooth) {
        // Ignores calls made before the pager exists, or with an index at or past the question
        // count.
        if (pager == null || questions == null
                || index >= questions.size()) {
            return;
        }
        // smooth animates the page change; false jumps directly.
        if (smooth) {
            pager.setCurrentItem(index);
        } else {
            pager.setCurrentItem(index, false);
        }
    }

    /**
     * Show the retest dialog
     */
    private void showRetestDialog() {
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        FragmentTransaction f = getFragmentManager().beginTransaction();
        YQMockRetryDialog retestDialog = new YQMockRetryDialog();
        Bundle args = new Bundle();
        args.putInt("MOCK_MAKE_UP_STATUS", 3);
        retestDialog.setArguments(args);
        retestDialog.setListener(retestListener);
        f.add(retestDialog, "retestBuyDialog");
        f.commitAllowingStateLoss();

    }

    private void showChallengeLayout() {
        challengeLayout.setVisibility(View.VISIBLE);
        // Hides the continue button inside the layout each time the layout is shown.
        findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
    }

    /**
     * Update progress text
     *
     * @param progress progress
     */
    private void updateProgress(int progress) {
        try {
            // The caller passes the 1-based position; with 10 questions, the first page shows
            // 1/10.
            setTextTitle(progress + "/"
                    + questions.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAnswer(YQQuestion question, String answer,
                            int correctCode, long time) {
        // Only fromType 4, 5 or 12 create examRecorder, so answers from other exercises are not
        // stored here.
        if (examRecorder != null) {
            examRecorder
                    .saveAnswer(
                            exam.getId(),
                            question.getId(),
                            answer,
                            correctCode,
                            correctCode == 1 ? question.getScore()
                                    : String.valueOf(0.0), time);
        }
    }

    private void init() {
        answeredCount = DEFAULT_VALUE;
        totalCount = questions.size();

        // initViews builds the pager and computeScores reads the questions; examRecorder is
        // created afterwards, so initViews runs without it.
        initViews();
        computeScores();

        if (fromType == 12 || fromType == 4 || fromType == 5) {
            examRecorder = new MockExamDao();
        }

    }

    public WebChromeClient createWebChromeClient() {
        // Pages report through JavaScript prompts. defaultValue carries JSON: message "image"
        // opens the image viewer with its url, and any other message is an answer with answer and
        // correct fields.
        return new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                try {
                    JSONObject object = new JSONObject(defaultValue);
                    if ("image".equals(message)) {
                        String vUrl = object.optString("url");
                        navigateImage("YQExamExerciseActivity", vUrl);
                        // Cancelling completes the prompt, and returning true tells the WebView
                        // that no native prompt dialog is needed.
                        result.cancel();
                    } else {
                        String answer = object.optString("answer");
                        int correctCode = object.optInt("correct");
                        submitAnswer(answer, correctCode);
                        result.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        };
    }

    public void submitAnswer(String answer, int correctCode) {
        PushTagManager.getInstance().addExerciseTagIfNeeded();

        int index = pager.getCurrentItem();
        YQQuestion question = questions.get(index);

        // Time since lastAnswerTime is added to what the question already had. Example: interval
        // start 1000, now 1030 and earlier 15 give 45 seconds.
        long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime;
        answerTime += question.getAnswerTime();
        question.setAnswerTime(answerTime);
        lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();

        // Counts the question only while it has no stored user answer at this point.
        if (TextUtils.isEmpty(question.getUserAnswer())) {
            ++answeredCount;
        }

        // The score JSON is keyed by question id, so it replaces an earlier answer to the same
        // question; it receives the freshly reset lastAnswerTime.
        answers.put(String.valueOf(question.getId()), AnswerRecorder.getInstance().scoreAnswer(question, correctCode, lastAnswerTime, answer, categoryScores, answers));

        LogUtils2.logError("recordAnswer" + correctCode);

        hasAnswered = true;
        question.setCorrect(correctCode);
        saveAnswer(question, answer, correctCode, answerTime);

        // The last question submits at once; otherwise message 0 asks ExerciseHandler to move to
        // index + 1 after 100 ms.
        if (index == totalCount - 1) {
            submitExam();
        } else {
            Message msg = Message.obtain();
            msg.what = DEFAULT_VALUE;
            msg.arg1 = index + 1;
            handler.sendMessageDelayed(msg, 100);
        }
    }

    public void updateExitText() {
        // The label depends on whether anything was answered in this session.
        String exitT = getString(hasAnswered ? R.string.exit_practice_save
                : R.string.exit_the_answer);

        // A four-character label is set as is; in longer labels, the text from index 4 on is
        // colored with the secondary theme color through colorSmallSpan.
        if (exitT.length() == ALT_VALUE + ALT_VALUE) {
            ((TextView) findViewById(R.id.exit)).setText(exitT);
        } else {
            TypedValue secondary = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, secondary,
                    Boolean.TRUE);
            ((TextView) findViewById(R.id.exit)).setText(StringUtils
                    .getInstance().colorSmallSpan(this, exitT, 4, exitT.length(), secondary));
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not keep the activity reachable.
     */
    static class ExerciseHandler extends Handler {
        WeakReference<YQExamExerciseActivity> weakReference;

        ExerciseHandler(YQExamExerciseActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DEFAULT_VALUE) {
                try {
                    // Advances only if the pager is still on the answered page, so a swipe during
                    // the 100 ms delay is not overridden; errors are printed and ignored.
                    if (weakReference.get().pager.getCurrentItem() == msg.arg1 - 1) {
                        weakReference.get().setCurrentQuestion(msg.arg1, Boolean.TRUE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Switch night mode
     */
    protected void switchNightMode(boolean b) {
        // The index is read before setContentView, since initViews makes a new pager that starts
        // over.
        int current = pager.getCurrentItem();

        super.setNightMode(b);

        AppState.getInstance().setNightMode(isNightMode);

        setContentView(R.layout.activity_exam_exercise);
        initViews();

        // The current page and its neighbours are rebound after the theme change.
        pagerAdapter.bindPage(current);
        pagerAdapter.bindPage(current - 1);
        pagerAdapter.bindPage(current + 1);
        setCurrentQuestion(current, true);
        updateLeftCount();
        updateProgress(current + 1);

        // Ends with the pause overlay shown.
        showPauseInfo();
    }

    @Override
    public void finish() {
        super.finish();

        // Drops the pending hint timeout, so it does not touch views after finishing.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideGifRunnable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the answer sheet opened with request code 9; missing data ends this page.
        if (requestCode == 9) {
            if (data == null) {
                finish();
                return;
            }
            switch (resultCode) {
                // Result code 0 passes the data up as RESULT_CANCELED and closes.
                case 0:
                    setResult(RESULT_CANCELED, data);
                    finish();
                    break;

                // Result code 3 returns to QUESTION_INDEX (default -1) without animation.
                // isPageDragged is cleared first, so that selection charges no time.
                case 3:
                    isPageDragged = Boolean.FALSE;
                    int index = data.getIntExtra(
                            "QUESTION_INDEX", -1);
                    if (pagerAdapter != null) {
                        pagerAdapter.bindPage(index);
                    }
                    if (index >= 0 && index < pagerAdapter.getCount()) {
                        setCurrentQuestion(index, false);
                    }

                    if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(index))) {
                        showChallengeLayout();
                    } else {
                        hideChallengeLayout();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When not paused, the retest dialog shows if answers are stored for fromType 4, 5, 12 or
        // completedLabel 2; otherwise doubt marks and drafts for this exam are cleared before
        // closing. A visible challenge layout records an empty answer with code 0 in both cases.
        if (!paused) {
            if ((fromType == 4 || fromType == 5 || fromType == 12 || completedLabel == 2) && examRecorder != null && examRecorder.hasAnswered(exam.getId())) {
                showRetestDialog();
                if (challengeLayout.getVisibility() == View.VISIBLE) {
                    submitAnswer("", 0);
                }
            } else {
                if (challengeLayout.getVisibility() == View.VISIBLE) {
                    submitAnswer("", 0);
                }
                QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
                DraftRecordStore.getInstance().deleteDraftsByType(draftType
                        + exam.getId());
                finish();
            }
        } else {
            // When paused, the first press hides the overlay; if the overlay is already hidden, it
            // clears and closes as above.
            if (findViewById(R.id.layout_pause_info).getVisibility() == View.VISIBLE) {
                hidePauseInfo();
            } else {
                QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
                DraftRecordStore.getInstance().deleteDraftsByType(draftType
                        + exam.getId());
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_pause) {
            showPauseInfo();
            // Pause also refreshes the exit label when the retest dialog would apply.
            if ((fromType == 4 || fromType == 5 || fromType == 12 || completedLabel == 2) && examRecorder != null && examRecorder.hasAnswered(exam.getId())) {
                updateExitText();
            }

        } else if (id == R.id.continue_challenge) {
            hidePauseInfo();

        } else if (id == R.id.restart) {//Repeat the exam process
            resetExercise();

        } else if (id == R.id.exit) {//exit
            // Exit mirrors back: the retest dialog if answers are stored, else doubt marks and
            // drafts are cleared and the page closes.
            if ((fromType == 4 || fromType == 5 || fromType == 12 || completedLabel == 2) && examRecorder != null && examRecorder.hasAnswered(exam.getId())) {
                updateExitText();
                showRetestDialog();
            } else {
                QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
                DraftRecordStore.getInstance().deleteDraftsByType(draftType
                        + exam.getId());
                finish();
            }

        } else if (id == R.id.night_mode) {//Switch Night Mode
            switchNightMode(!isNightMode);

        } else if (id == R.id.font_adjust) {//Font Adjustment
            showPinchTutorial();

        } else if (id == R.id.sheet) {
            // Rapid repeat clicks, as judged by checkFastClick, are ignored.
            if (checkFastClick()) {
                return;
            }
            submitExam();

        } else if (id == R.id.doubt_sign) {//Toggle the doubt mark of the current question
            if (checkFastClick()) {
                return;
            }

          toggleDoubt(true);

        } else if (id == R.id.draft_paper) {
            // A new draft dialog opens only when none is showing, keyed by the current question id
            // and by draftType plus the exam id.
            if (draftDialog == null || !draftDialog.isShowing()) {
                draftDialog = new YQDraftDialog(this);
                draftDialog.setDraftIds(
                        String.valueOf(questions.get(currentPosition4).getId())
                        , draftType
                                + exam.getId());//saved draft
                draftDialog.showWithAnimation();
            }
        } else if (id == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 19000);

        // Keeps the screen on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_exam_exercise);
        this.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        handler = new ExerciseHandler(this);
        // Defaults: FROM_TYPE is 6; the other extras default to 0 or false.
        fromType = getIntent().getIntExtra("FROM_TYPE", 6);
        homeworkId = getIntent().getIntExtra("HOMEWORK_ID", DEFAULT_VALUE);
        isBought = getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false);
        extraString = getIntent().getStringExtra("INTENT_EXTRA_STRING");
        // Empty exam JSON falls back to the label held by StudyDataManager.
        if (TextUtils.isEmpty(extraString)) {
            extraString = StudyDataManager.getInstance().getLabel();
        }
        currentIndex = getIntent().getIntExtra("CURRENT_INDEX", DEFAULT_VALUE);
        completedLabel = getIntent().getIntExtra(
                "INTENT_MOCK_MAKE_UP", DEFAULT_VALUE);
        try {
            RelativeLayout.LayoutParams topLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams centerLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams fullLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Full params take their height from SCREEN_QUARTER_WIDTH_63, which is reused as the
            // top margin of the top params; center params sit horizontally centered at
            // SCREEN_QUARTER_WIDTH_88 from the top.
            int topMargin = fullLayoutParam.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
            centerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            centerLayoutParam.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
            topLayoutParam.topMargin = topMargin;
            centerLayoutParams[DEFAULT_VALUE] = centerLayoutParam;
            topLayoutParams[DEFAULT_VALUE] = topLayoutParam;
            fullLayoutParams[DEFAULT_VALUE] = fullLayoutParam;
            // With no exam JSON, exam stays null; bad JSON shows an error and closes before
            // questions load.
            if (TextUtils.isEmpty(extraString)) {
                exam = null;
            } else {
                exam = YQGsonUtils.fromJson(new JSONObject(extraString), YQExam.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToastRes(R.string.unknown_error);
            finish();
            return;
        }

        if (exam != null) {
            trackPageEvent("exam_id", exam.getId());
        }

        missionId = getIntent().getIntExtra("MISSION_ID", DEFAULT_VALUE);
        // Runs last, after fromType, currentIndex and exam are set, since init reads them.
        loadQuestions();
    }

    @Override
    protected void onDestroy() {

        // Dismisses a showing draft dialog before the window goes away.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        super.onDestroy();

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Any state change, including a return to idle, marks the page as dragged.
        isPageDragged = true;
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        // arg1 is the offset fraction and arg2 the offset in pixels, so a growing pixel offset
        // counts as moving right. At offset 0 the direction stays as it was, but the pixel value
        // is still recorded.
        if (arg1 != 0) {
            if (lastPosition < arg2) {
                isScrollingRight = true;
            } else {
                isScrollingRight = false;
            }
        }

        lastPosition = arg2;

    }

    @Override
    public void onPageSelected(int index) {
        try {
            if (pager == null || questions == null) {
                return;
            }
            if (index >= questions.size() || questions.get(index) == null) {
                return;
            }
            // Records the index before refreshing the counters, page binding, title and doubt
            // icon.
            currentPosition4 = index;
            updateLeftCount();
            pagerAdapter.bindPage(index);
            updateProgress(index + 1);

            //Refresh the doubt mark
            toggleDoubt(Boolean.FALSE);

            // After a drag, time is charged to the page left behind: index - 1 when moving right,
            // index + 1 when moving left, and the selected page itself at index 0, or at the last
            // index when moving right. Example: going from 3 to 4 rightward charges question 3.
            if (isPageDragged) {
                YQQuestion question = null;
                if (isScrollingRight) {

                    if (index == questions.size() - 1) {
                        question = questions.get(index);
                    } else if (index == DEFAULT_VALUE) {
                        question = questions.get(index);
                    } else {
                        question = questions.get(index - 1);
                    }

                } else {
                    if (index == DEFAULT_VALUE) {
                        question = questions.get(index);
                    } else {
                        question = questions.get(index + 1);
                    }
                }

                // Time is charged only when the new page is not in text render mode; in that mode
                // the challenge layout shows instead.
                if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(index))){
                    showChallengeLayout();
                } else {
                    hideChallengeLayout();
                    long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime;
                    answerTime = answerTime + question.getAnswerTime();
                    question.setAnswerTime(answerTime);
                    lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Let the draft dialog that is still showing handle going to the background
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.refreshSurface();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If the challenge layout is visible on return, checks for an update and changes its
        // button text.
        if (challengeLayout.getVisibility() == View.VISIBLE) {
            checkVersionUpdate();
            challengeButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // pager is null when loadQuestions found no questions and closed early.
        if (pager == null) {
            return;
        }
        updateProgress(pager.getCurrentItem() + 1);
        updateLeftCount();
    }

    @Override
    public void refreshAdjacentPages() {
        try {
            // Rebinds both neighbours of the current page; any error is printed and ignored.
            pagerAdapter.bindPage(pager.getCurrentItem() - 1);
            pagerAdapter.bindPage(pager.getCurrentItem() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideChallengeLayout() {
        challengeLayout.setVisibility(View.GONE);
    }

    private void initDraftType() {
        // Other fromType values leave draftType unset.
        if (fromType == 12 || fromType == 13) {
            draftType = "DRAFT_TYPE_MOCK";
        } else if (fromType == 4) {
            draftType = "DRAFT_TYPE_EXAM_PAPER";
        }
    }
}

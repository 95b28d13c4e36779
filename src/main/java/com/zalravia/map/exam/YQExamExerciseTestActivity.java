/*
 * Runs one exam paper as a paged practice session: the exam is parsed from intent JSON, and each
 * question becomes a page of YQViewPager. Page WebViews report answers through the JS prompt
 * client to saveAnswer, which updates timing, scores and the upload batch. It then advances
 * through ExerciseHandler or, on the last question, builds the submission and opens the answer
 * sheet. Seconds since lastAnswerTime are charged to a question on page change, on answer and on
 * stop. Font and night mode changes rebuild the views in place, and picked images upload one at a
 * time through MediaUploadCallback, UploadResultTask and NextMediaTask.
 */
package com.zalravia.map.exam;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQMockRetryDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.QuestionJudge;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@Route(path =  "/exam/exercise/test")
@SuppressLint("SetJavaScriptEnabled")
public class YQExamExerciseTestActivity extends YQBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener {
    private static final int MODE_NONE         = 0;
    private static final int MODE_ANSWERING    = 2;
    Map<Integer, Integer> questionIndexMap;
    YQViewPager pager;
    YQExamExerciseTestPagerAdapter pagerAdapter;
    private boolean                                   isPaused;
    private ArrayList<YQQuestion>                     questions;
    /**
     * ExerciseHandler that performs the delayed move to the next page after an answer is saved.
     */
    private Handler                                   handler;
    private YQExam                                    exam;
    private int                                       missionId;
    protected int                                     homeworkId;
    /**
     * Answers collected for the scene batch submit, one object for each non-empty saved answer. It
     * is replaced with an empty array every time initViews runs, including the rebuilds for font
     * scale and night mode, and when empty, submitSceneAnswers just finishes.
     */
    private JSONArray                                 submitArray;
    /**
     * totalCount is the question count. blankCount rises once for each save on a question whose
     * stored user answer was still empty, and the left-count label shows totalCount minus
     * blankCount.
     */
    private int                                       blankCount;
    private int                                       totalCount;
    /**
     * Keyed by question id as a string. Because it is a LinkedHashMap, re-putting an id keeps its
     * first position, so user_answer in the submission stays in first-answer order.
     */
    private LinkedHashMap<String, JSONObject>         answerMap;         //生成答案数组
    private JSONObject                                answerJson;        //生成答案对象
    private boolean                                   answerChanged      = false;
    private MockExamDao                               examRepository;
    private int                                       fromType;
    private String                                    draftType;
    /**
     * Keyed by question category. Each entry holds raw myScore and totalScore plus type and a
     * subjective flag, is built by calculateScores and is passed to AnswerRecorder on every save.
     */
    private LinkedHashMap<String, JSONObject>         categoryScores;    //生成分数数组
    private boolean                                   isBought;
    private int                                       startIndex;
    private int                                       mockMakeUpType;
    private SubjectAnswerStore                        subjectiveRepo;
    private int                                       mockExamId;
    /**
     * Epoch seconds when the questions finished loading; use_time and ANSWER_LENGTH are the
     * current time minus this value.
     */
    private long                                      startTime;
    private Handler                          delayHandler;
    private String                                    intentExtraString;
    /**
     * Scroll direction tracking: swipedLeft becomes true when the pixel offset grew since the
     * previous scroll callback. pageScrolling is set by any scroll state change and is cleared
     * only when the answer sheet returns a chosen question.
     */
    private int                                       lastPageOffset = -1;
    private boolean                                   swipedLeft     = true;
    private boolean                                   pageScrolling  = false;
    private GifImageView                              doubtSignImage;
    private TextView doubtSignView;
    private YQDraftDialog                      draftDialog;
    private RelativeLayout                            newTopicLayout;
    private Button                                    newTopicButton;
    public int                            displayMode    = MODE_NONE;
    /**
     * Single-slot arrays that onCreate fills with layout params derived from screen constants.
     */
    public RelativeLayout.LayoutParams[]  centerParams   = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[]  topParams      = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[]  fullParams     = new RelativeLayout.LayoutParams[1];
    private TextView leftCountView;
    /**
     * Returning true consumes every touch, so taps on the pause overlay never reach the question
     * page beneath it.
     */
    private View.OnTouchListener      touchBlocker   = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Handles the retry dialog's buttons. The navigation button clears stored exam answers, doubt
     * marks and drafts, calls markAnswerUploaded for every question and closes. The positive
     * button sends the collected batch, which also ends with finish.
     */
    private YQMockRetryDialog.RetryClickListener retestListener = new YQMockRetryDialog.RetryClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.navigation) {
                examRepository.deleteExamAnswers(exam.getId());
                QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
                DraftRecordStore.getInstance().deleteDraftsByType(draftType + exam.getId());
                for (int i = 0; i < questions.size(); i++) {
                    subjectiveRepo.markAnswerUploaded(questions.get(i).getId(), 2, 1);
                }
                finish();
            } else if (v.getId() == R.id.positive) {
                submitSceneAnswers();
            }
        }
    };

    /**
     * Hides the doubt-mark guide animation; it is posted 3 seconds after the guide starts and
     * removed in finish.
     */
    Runnable hideDoubtGuideTask = new Runnable() {
        @Override
        public void run() {
            doubtSignImage.setVisibility(View.GONE);
        }
    };

    /**
     * Page index last accepted by onPageSelected; the doubt mark and the draft dialog read it
     * instead of asking the pager.
     */
    private int currentPosition5;

    /**
     * Server-clock seconds at which the current timing interval began. Every timing update adds
     * now minus this value to a question and then resets it to now.
     */
    public long lastAnswerTime;

    private void resumeExam() {
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        isPaused = false;
    }

    /**
     * The keyboard is hidden before the overlay appears. For sources 4, 5 and 12, or make-up type
     * 2, with answers already stored, the exit label is refreshed to match answerChanged.
     */
    private void pauseExam() {
        hideSoftInput(getWindow().getDecorView().getWindowToken());
        isPaused = true;
        findViewById(R.id.layout_pause_info).setVisibility(View.VISIBLE);
        if ((fromType == 4 ||
                fromType == 5 ||
                fromType == 12 ||
                mockMakeUpType == 2) &&
                examRepository.hasAnswered(exam.getId())) {
            updateExitLabel();
        }
    }

    /**
     * Clears every question's answer state, rebuilds scores from the cleared list and returns to
     * page 0. Stored exam answers are deleted only for sources 12, 4 or 5 combined with make-up
     * type 2, while drafts for the exam are always deleted.
     */
    private void restartExam() {
        for (YQQuestion question : questions) {
            question.setUserAnswer("");
            question.setUserScore(this.getString(R.string.decimal_format5));
            question.setCorrect(0);
            question.getUser_answer().setTimeout(0);
            question.setTimePassed(0);
            question.setHasDoubt(false);
        }

        blankCount = 0;
        answerJson = new JSONObject();
        pagerAdapter.notifyDataSetChanged();
        goToPage(0, true);
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        // With every user answer now empty, calculateScores leaves answerMap empty, and each
        // category total becomes the plain sum of its question scores.
        calculateScores();
        if ((fromType == 12 ||
                fromType == 4 ||
                fromType == 5) &&
                        mockMakeUpType == 2) {
            examRepository.deleteExamAnswers(exam.getId());
        }
        DraftRecordStore.getInstance().deleteDraftsByType(draftType + exam.getId());
    }

    /**
     * Builds the submission from answerMap and categoryScores with every score scaled by the
     * exam's score rate. It then charges the open interval to the visible question, persists the
     * questions and opens the answer sheet. A JSON error is logged, and whatever was built before
     * it is still sent.
     */
    private void submitExam() {
        JSONObject submitObject = new JSONObject();
        answerJson = new JSONObject();
        JSONArray scoreDetails = new JSONArray();
        JSONArray userAnswers = new JSONArray();
        JSONObject stats = new JSONObject();
        try {
            for (JSONObject answer : answerMap.values()) {
                userAnswers.put(answer);
            }
            Iterator<JSONObject> it = categoryScores.values().iterator();
            double totalScore = 0;
            double myScore = 0; //未换算分之前所得总分数
            double subScore = 0;
            double objectScore = 0;
            // Raw sums are accumulated before any scaling. Each category's myScore is added to the
            // subjective or the objective sum according to its subjective flag.
            while (it.hasNext()) {
                JSONObject score = it.next();
                double total = score.optDouble("totalScore");
                double my = score.optDouble("myScore");
                totalScore += total;
                myScore += my;
                if (score.optBoolean("subjective")) {
                    subScore += score.optDouble("myScore");
                } else {
                    objectScore += score.optDouble("myScore");
                }
                DecimalFormat df = new DecimalFormat(this.getString(R.string.decimal_format2));
                // The scaled values go into a copy, so categoryScores keeps the raw ones. For
                // example, myScore 12.5 with rate 1.5 becomes 18.75 before rounding to the
                // decimal_format2 pattern, and totalScore 20 becomes 30.
                if (exam != null) {
                    my *= exam.getScoreRate();
                    my = Double.parseDouble(df.format(my));
                    total *= exam.getScoreRate();
                    score = new JSONObject(score.toString());
                    score.put("totalScore", total);
                    score.put("myScore", my);
                }
                scoreDetails.put(score);
            }
            // 所得总分数换算分（模拟换算分）
            DecimalFormat df = new DecimalFormat(this.getString(R.string.decimal_format2));
            // The sums scale the same way as the categories: a raw myScore of 40 with rate 1.5
            // gives 60, rounded by decimal_format2. totalScore is scaled but not rounded, and
            // total_score uses the exam's own total. Without an exam, stats hold only scoreDetail
            // and use_time, and exam_id is absent.
            if (exam != null) {
                myScore *= exam.getScoreRate();
                myScore = Double.parseDouble(df.format(myScore));
                subScore *= exam.getScoreRate();
                subScore = Double.parseDouble(df.format(subScore));
                objectScore *= exam.getScoreRate();
                objectScore = Double.parseDouble(df.format(objectScore));
                totalScore *= exam.getScoreRate();
                stats.put("totalScore", totalScore);
                stats.put("total_score", exam.getTotalScore() * exam.getScoreRate());
                stats.put("title", exam.getName());
                submitObject.put("exam_id", exam.getId());
                stats.put("subjectiveScore", subScore);
                stats.put("objectiveScore", objectScore);
                stats.put("myScore", myScore);
            }
            stats.put("scoreDetail", scoreDetails);
            // Seconds since loading; for example, loading at 1000 and submitting at 1600 gives
            // 600.
            stats.put("use_time", (System.currentTimeMillis() / 1000L) - startTime);
            answerJson.put("user_answer", userAnswers);
            answerJson.put("stats", stats);
            submitObject.put("data", answerJson);
            submitObject.put("token", UserSession.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Charging the visible question before setAndPersistQuestions means the persisted list
        // includes the time spent on the final page.
        int currentPosition = pager.getCurrentItem();

        YQQuestion question = questions.get(currentPosition);
        long elapsedTime = TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime;
        question.setAnswerTime(elapsedTime + question.getAnswerTime());
        lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        // The answer sheet reports back through onActivityResult under request code 9.
        openAnswerSheet(fromType, submitObject.toString(), missionId,
                YQGsonUtils.toJson(exam),
                getIntent().getIntExtra("MOCK_GROUP_ID", 0),
                mockExamId,
                getIntent().getLongExtra("END_TIME", 0),
                (System.currentTimeMillis() / 1000L) - startTime,
                exam.getName(),
                isBought);
    }

    /**
     * Syncs the doubt icon for currentPosition5 with QuestionStore. Without a click, the icon
     * shows the stored state. With a click, the stored mark is toggled, and the icon and message
     * are chosen from the state before the toggle: a marked question is unmarked, gets the
     * unsigned icon and shows doubt_sign_failure.
     */
    private void updateDoubtMark(boolean clicked) {
        YQQuestion question = questions.get(currentPosition5);
        boolean hasDoubt = QuestionStore.getInstance().hasDoubtSign(exam.getId(), question.getId());
        TypedValue value = new TypedValue();
        if (!clicked) {
            this.getTheme().resolveAttribute(hasDoubt ? R.attr.act_doubt_signed_exam : R.attr.act_doubt_unsign_exam, value, true);
        }
        question.setHasDoubt(hasDoubt);
        if (clicked) {
            showMessage(hasDoubt ? this.getString(R.string.doubt_sign_failure) : this.getString(R.string.doubt_sign_success));
            this.getTheme().resolveAttribute(hasDoubt ? R.attr.act_doubt_unsign_exam : R.attr.act_doubt_signed_exam, value, true);
            if (hasDoubt) {
                QuestionStore.getInstance().deleteDoubtSign(exam.getId(), question.getId());
                question.setHasDoubt(false);
            } else {
                QuestionStore.getInstance().saveDoubtSign(exam.getId(), question.getId());
                question.setHasDoubt(true);
            }
        }
        doubtSignView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, value.resourceId, 0, 0);
    }

    private void showDoubtGuide() {
        // The guide plays only while the preference flag is unset. The flag is written the first
        // time it plays, and hideDoubtGuideTask removes the animation 3 seconds later.
        if (!UserPreferences.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_DOUBT_SIGN", false)) {
            doubtSignImage.setVisibility(View.VISIBLE);
            ((GifDrawable) doubtSignImage.getDrawable()).start();
            delayHandler.postDelayed(hideDoubtGuideTask, 3000L);
            UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", true);
        }
    }

    /**
     * When the DelayedTrigger fires, a stored font size other than the .95 default is applied with
     * a view rebuild, and the trigger is cancelled. At the default, the listener returns without
     * cancelling.
     */
    private void observeFontSize() {
        final DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(.25f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTrigger() {
                float size = UserPreferences.getInstance().getFloat2("CURRENT_FONT_SIZE", .95f);
                if (size == .95f) {
                    return;
                }
                applyFontScale(true, String.valueOf(size));
                trigger.cancel();
            }
        });
    }

    private void hideNewTopicButton() {
        newTopicLayout.setVisibility(View.GONE);
    }

    /**
     * Sources 12 and 13 share the mock draft key and source 4 uses the exam-paper key. Any other
     * source leaves draftType null, so draft keys become the text "null" followed by the exam id.
     */
    private void resolveDraftType() {
        if ((fromType == 12) || (fromType == 13)) {
            draftType = "DRAFT_TYPE_MOCK";
        } else if (fromType == 4) {
            draftType = "DRAFT_TYPE_EXAM_PAPER";
        }
    }

    /**
     * Questions come from the intent extra, or from StudyDataManager's filtered list when the
     * extra is absent. With no questions or no parsed exam, an error is shown and the activity
     * finishes before any view is set up. Otherwise each question's doubt flag is loaded, and
     * subjective answers are restored, before init builds the pages.
     */
    private void loadExamQuestions() {
        subjectiveRepo = new SubjectAnswerStore();
        ArrayList<YQQuestion> intentQuestions = getIntent().getParcelableArrayListExtra("INTENT_EXAM_QUESTIONS");
        if (intentQuestions == null) {
            intentQuestions = StudyDataManager.getInstance().getFilteredQuestions();
        }
        this.questions = intentQuestions;

        if (this.questions == null || this.questions.isEmpty() || exam == null) {
            showMessageRes(R.string.unknown_error);
            this.finish();
            return;
        }
        for (int i = 0; i < questions.size(); i++) {
            YQQuestion question = questions.get(i);
            question.setHasDoubt(QuestionStore.getInstance().hasDoubtSign(exam.getId(), question.getId()));
            if (question.isSubjective()) {
                subjectiveRepo.loadAnswer(question.getId(), 2, 0, question);
            }
        }
        // The timing interval starts before init, and startTime is taken just after it.
        this.lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
        init();
        startTime = System.currentTimeMillis() / 1000L;

        //初始化草稿箱类型
        resolveDraftType();
        // The new-topic button follows the render mode of the page shown after init, which may be
        // startIndex rather than 0.
        if (QuestionJudge.getInstance().isTextRenderMode(questions.get(pager.getCurrentItem()))) {
            showNewTopicButton();
        } else {
            hideNewTopicButton();
        }
    }

    /**
     * Rebuilds answerMap and categoryScores from the answers stored on the questions. Each
     * category's totalScore is rounded to decimal_format2 and then grows, per question, by the
     * user answer value for an answered subjective question and by the question score otherwise.
     * Two unanswered objective questions in one category scored 2.5 and 3 give a total of 5.5. An
     * exception stops the rebuild part way and is only logged.
     */
    private void calculateScores() {
        try {
            answerMap = new LinkedHashMap<>();
            categoryScores = new LinkedHashMap<>();
            LinkedHashMap<String, JSONObject> knowledgeScores = new LinkedHashMap<>();
            for (int i = 0; i < questions.size(); i++) {
                YQQuestion question = questions.get(i);
                JSONObject questionCate = new JSONObject();

                if (!categoryScores.containsKey(question.getCategory())) {
                    questionCate.put("myScore", 0.0);
                    questionCate.put("totalScore", 0.0);
                    questionCate.put("type", question.getCategory());
                    questionCate.put("subjective", question.isSubjective());
                    categoryScores.put(question.getCategory(), questionCate);
                }

                if (!TextUtils.isEmpty(question.getKnowledge()) && !knowledgeScores.containsKey(question.getKnowledge())) {
                    JSONObject knowledge = new JSONObject();
                    knowledge.put("score", 0);
                    knowledge.put("type", question.getKnowledge());
                    knowledgeScores.put(question.getKnowledge(), questionCate);
                }
                //重新统计分数
                DecimalFormat df = new DecimalFormat(this.getString(R.string.decimal_format2));

                double k = categoryScores.get(question.getCategory()).optDouble("totalScore");
                k = Double.parseDouble(df.format(k));
                categoryScores.get(question.getCategory()).put("totalScore", k + Double.parseDouble((question.isSubjective() && !TextUtils.isEmpty(question.getUser_answer().getUser_answer())) ? question.getUser_answer().getUser_answer() : question.getScore()));
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    // Only answered questions are scored, so answerMap holds one entry for each
                    // answered question id.
                    answerMap.put(String.valueOf(question.getId()), AnswerRecorder.getInstance().scoreAnswerWithSubjectiveFallback(question, question.getCorrect(), lastAnswerTime, question.getUser_answer().getUser_answer(), categoryScores, answerMap));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from init and again after each setContentView for font scale and night mode. Each
     * call therefore replaces delayHandler, the adapter and submitArray and rebinds every view
     * reference.
     */
    private void initViews() {
        delayHandler = new Handler();
        newTopicLayout = findViewById(R.id.rl_challenge_new_topic);
        newTopicButton = findViewById(R.id.btn_challenge_new_topic);
        findViewById(R.id.layout_pause_info).setOnTouchListener(touchBlocker);
        findViewById(R.id.layout_center).setVisibility(View.GONE);
        doubtSignImage = findViewById(R.id.doubt_sign_image);
        showDoubtGuide();
        doubtSignView = findViewById(R.id.doubt_sign);
        leftCountView = findViewById(R.id.text_left_question);
        pager = findViewById(R.id.pager_exam_exercise);
        pagerAdapter = new YQExamExerciseTestPagerAdapter(this, questions);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // Only these sources resume at startIndex; goToPage ignores an index at or past the
        // question count.
        if (fromType == 12 || fromType == 4 || fromType == 5) {
            if (startIndex > 0) {
                goToPage(startIndex, true);
            }
        }
        submitArray = new JSONArray();
        // On a rebuild, currentPosition5 still holds the page shown before, so the icon matches
        // that page.
        updateDoubtMark(false);
    }

    /**
     * Routes to the answer sheet with request code 9. It sends totalCount as UNANSWERED_COUNT and
     * takes mockMakeUpType and homeworkId from fields rather than from the parameters.
     */
    private void openAnswerSheet(int fromType, String intentExamSubmit, int missionId, String intentExtraString, int mockGroupId, int mockExamId, long l, long currentTimeMillis, String name, boolean isBought) {
        ARouter.getInstance().build("/explain/variety_answer_sheet")
                .withInt("FROM_TYPE", fromType)
                .withBoolean("IS_ANSWER_FINISHED", false)
                .withString("INTENT_EXAM_SUBMIT", intentExamSubmit)
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXTRA_STRING", intentExtraString)
                .withInt("MOCK_GROUP_ID", mockGroupId)
                .withInt("MOCK_EXAM_ID", mockExamId)
                .withInt("INTENT_MOCK_MAKE_UP", mockMakeUpType)
                .withInt("UNANSWERED_COUNT", totalCount)
                .withLong("END_TIME", l)
                .withLong("ANSWER_LENGTH", currentTimeMillis)
                .withString("TITLE_NAME", name)
                .withInt("HOMEWORK_ID", homeworkId)
                .withBoolean("INTENT_IS_BOUGHT", isBought)
                .withString("INTENT_COURSE_NAME", "")
                .withLong("INTENT_COURSE_NAME", 0L)
                .navigation(this, 9);
    }

    /**
     * Shows totalCount minus blankCount; for example, 20 questions with 3 counted saves shows 17.
     */
    private void refreshLeftCount() {
        leftCountView.setText(String.valueOf(this.totalCount - this.blankCount));
    }

    /**
     * Does nothing without a pager or questions, or when index is at or past the question count.
     * flag true animates the move, and false jumps directly.
     */
    private void goToPage(int index, boolean flag) {
        if (pager == null || questions == null) {
            return;
        }
        if (index >= questions.size()) {
            return;
        }
        if (flag) {
            pager.setCurrentItem(index);
        } else {
            pager.setCurrentItem(index, false);
        }
    }

    /**
     * Adds the retry dialog with make-up status 3 and retestListener. commitAllowingStateLoss lets
     * the transaction commit even after the activity state has been saved.
     */
    private void showRetestDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        YQMockRetryDialog retryDialog = new YQMockRetryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("MOCK_MAKE_UP_STATUS", 3);
        retryDialog.setArguments(bundle);
        retryDialog.setListener(retestListener);
        ft.add(retryDialog, "retestBuyDialog");
        ft.commitAllowingStateLoss();
    }

    private void showNewTopicButton() {
        newTopicLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
    }

    /**
     * Must run after questions are loaded: totalCount comes from the list, initViews needs the
     * list for the adapter, and calculateScores fills answerMap before any save. examRepository
     * exists only for sources 12, 4 and 5, and reportAnswer skips local saving without it.
     */
    private void init() {
        blankCount = 0;
        totalCount = questions.size();
        initViews();
        calculateScores();
        if (fromType == 12 || fromType == 4 || fromType == 5) {
            examRepository = new MockExamDao();
        }
    }

    /**
     * Sends the collected answers as one batch item of type 6 with mockExamId, adding map_id only
     * when missionId is non-zero. With nothing collected the activity simply finishes. Success,
     * failure or a JSON error all hide loading and finish.
     */
    private void submitSceneAnswers() {
        if (submitArray.length() == 0) {
            finish();
            return;
        }
        showLoading();
        JSONObject batchItem = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray batchArray = new JSONArray();
        EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_MOCK");
        try {
            if (missionId != 0) {
                batchItem.put("map_id", missionId);
            }
            batchItem.put("exam_id", mockExamId);
            batchItem.put("type", 6);
            batchItem.put("data", submitArray);
            batchArray.put(batchItem);
            body.put("batch", batchArray);
            YQQuestionSceneRepository.getInstance().sceneSubmit(body, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    Log.e("套卷", "提交错误：" + e.getMessage());
                    YQExamExerciseTestActivity.this.hideLoading();
                    YQExamExerciseTestActivity.this.finish();
                }

                @Override
                public void onSuccess() {
                    Log.e("套卷", "提交成功：");
                    YQExamExerciseTestActivity.this.hideLoading();
                    YQExamExerciseTestActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
            finish();
        }
    }

    /**
     * The title shows a one-based position over the question count, such as 3/20, so callers pass
     * position + 1.
     */
    private void updateProgress(int position) {
        try {
            setTextTitleText(position + "/" + this.questions.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves locally only when examRepository exists. The stored score is the answer text for a
     * correct subjective question, the question score for a correct objective one, and "0.0" for
     * any other correct value.
     */
    private void reportAnswer(YQQuestion question, String answer, int correct, long answerTime) {
        if (examRepository != null) {
            examRepository.saveAnswer(exam.getId(), question.getId(), answer, correct, correct == 1 ? question.isSubjective() ? answer : question.getScore() : "0.0", answerTime);
        }
    }

    /**
     * Loading stays visible until the chain ends in uploadMediaAt or UploadResultTask, or until an
     * upload fails.
     */
    private void uploadMediaList(List<LocalMedia> result) {
        showLoading();
        if (!result.isEmpty()) {
            uploadMediaAt(0, result.get(0), result);
        }
    }

    /**
     * Sets the resource font scale from the string, using 1.0 when it is empty. When recreate is
     * set and views exist, it inflates activity_exam_exercise, rebinds the current page and both
     * neighbours, and returns to the same page.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyFontScale(boolean recreate, String scale) {
        Configuration configuration = this.getResources().getConfiguration();
        configuration.fontScale = !TextUtils.isEmpty(scale) ? Float.valueOf(scale).floatValue() : 1.0f;
        this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
        if (recreate && pager != null && pagerAdapter != null) {
            int position = this.pager.getCurrentItem();
            this.setContentView(R.layout.activity_exam_exercise);
            this.initViews();
            pagerAdapter.bindPage(position);
            pagerAdapter.bindPage(position - 1);
            pagerAdapter.bindPage(position + 1);
            this.goToPage(position, true);
            this.updateProgress(position + 1);
        }
    }

    /**
     * Uses JS prompts as a message channel. The message "image" opens the url field of the JSON
     * default value, and any other message saves its answer and correct fields as the visible
     * page's answer. True is always returned, so the WebView shows no prompt dialog itself, and
     * bad JSON is only logged.
     */
    public WebChromeClient createJsPromptClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                try {
                    JSONObject data = new JSONObject(defaultValue);
                    if ("image".equals(message)) {
                        String origUrl = data.optString("url");
                        navigateImage("YQExamExerciseActivity", origUrl);
                        jsPromptResult.cancel();
                    } else {
                        String result = data.optString("answer");
                        int correct = data.optInt("correct");
                        saveAnswer(result, correct);
                        jsPromptResult.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
    }

    @Override
    public void refreshAdjacentPages() {
        try {
            pagerAdapter.bindPage(pager.getCurrentItem() - 1);
            pagerAdapter.bindPage(pager.getCurrentItem() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the answer for the visible page. The interval since lastAnswerTime is added to the
     * question's time, and a total of 86400 seconds, one day, or more is replaced by 60. A
     * non-empty answer joins submitArray, and every answer is scored into answerMap. The page then
     * advances after 100 ms, or the exam is submitted when this was the last question.
     */
    public void saveAnswer(String answer, int correct) {
        PushTagManager.getInstance().addExerciseTagIfNeeded();

        int currentPosition = pager.getCurrentItem();
        YQQuestion question = questions.get(currentPosition);
        long elapsedTime = TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime;
        long newElapsedTime = question.getAnswerTime() + elapsedTime;
        if (newElapsedTime >= 86400L){
            newElapsedTime = 60L;
        }
        question.setAnswerTime(newElapsedTime);
        question.getUser_answer().setElapsedTime((int)newElapsedTime);
        lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();

        // Counts the question as newly answered only when its stored answer is still empty at the
        // time of this save.
        if (TextUtils.isEmpty(question.getUserAnswer())) {
            blankCount++;
        }
        if (!TextUtils.isEmpty(answer)) {
            submitArray.put(AnswerRecorder.getInstance().buildAnswerObject(question.getId(), answer, (int)newElapsedTime, correct));
            Log.e("套卷", "保存");
        }
        answerMap.put(String.valueOf(question.getId()), AnswerRecorder.getInstance().scoreAnswer(question, correct, lastAnswerTime, answer, categoryScores, answerMap));
        LogUtils2.logError("recordAnswer" + correct);
        answerChanged = true;
        question.setCorrect(correct);
        reportAnswer(question, answer, correct, newElapsedTime);
        // ExerciseHandler moves only if the pager still shows arg1 - 1 when the message arrives,
        // so a manual swipe within the 100 ms takes precedence.
        if (currentPosition == totalCount - 1) {
            submitExam();
        } else {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = currentPosition + 1;
            this.handler.sendMessageDelayed(msg, 100L);
        }
    }

    /**
     * Picks the exit text by whether any answer was saved in this session. A four-character text
     * is shown plain. A longer one keeps its first four characters plain and passes the rest to
     * colorSmallSpan with a theme colour; a ten-character text, for example, has characters 4 to
     * 10 styled.
     */
    public void updateExitLabel() {
        String exitText = this.getString(!answerChanged ? R.string.exit_the_answer : R.string.exit_practice_save);
        if (exitText.length() == 4) {
            ((TextView) findViewById(R.id.exit)).setText(exitText);
        } else {
            TypedValue value = new TypedValue();
            this.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, value, true);
            ((TextView) findViewById(R.id.exit)).setText(StringUtils.getInstance().colorSmallSpan(this, exitText, 4, exitText.length(), value));
        }
    }

    /**
     * The page index is read first because the rebuild replaces the adapter. After rebinding, it
     * returns to that page, refreshes the counters and leaves the exam paused.
     */
    protected void switchNightMode(boolean enabled) {
        //保存状态
        int currentPosition = this.pager.getCurrentItem();
        super.setNightMode(enabled);
        AppState.getInstance().setNightMode(this.isNightMode);
        this.setContentView(R.layout.activity_exam_exercise);
        this.initViews();
        pagerAdapter.bindPage(currentPosition);
        pagerAdapter.bindPage(currentPosition - 1);
        pagerAdapter.bindPage(currentPosition + 1);
        this.goToPage(currentPosition, true);
        this.refreshLeftCount();
        this.updateProgress(currentPosition + 1);
        this.pauseExam();
    }

    /**
     * Removing the pending guide-hide task stops it from reaching views after the activity
     * finishes.
     */
    @Override
    public void finish() {
        super.finish();
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacks(this.hideDoubtGuideTask);
        }
    }

    /**
     * The pause overlay is hidden while the dialog is open. Each selection is stored and applied
     * at once with a rebuild, and confirming resumes the exam.
     */
    protected void showFontSizeDialog() {
        this.findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        YQChangeTextSizeDialog dialog = new YQChangeTextSizeDialog();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.add(dialog, "changeTextSizeDialog");
        transaction.commitAllowingStateLoss();
        dialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
            @Override
            public void onFontSizeSelected(float percent) {
                UserPreferences.getInstance().putFloat("CURRENT_FONT_SIZE", percent);
                YQExamExerciseTestActivity.this.applyFontScale(true, String.valueOf(percent));
            }

            @Override
            public void onConfirm() {
                YQExamExerciseTestActivity.this.resumeExam();
            }
        });
    }

    /**
     * Uploads item i unless its compress path already contains "map/subjective/", in which case it
     * moves on to the next item. After the last item, the adapter gets the list and loading ends.
     * The upload source is the compress path, or getAndroidQToPath when that is empty, tagged with
     * the visible question's id. For three items where only the second is already uploaded, item 0
     * uploads, and its result task then reaches item 1, which skips straight to item 2.
     */
    public void uploadMediaAt(int i, LocalMedia localMedia, List<LocalMedia> list) {
        if (TextUtils.isEmpty(localMedia.getCompressPath()) || !TextUtils.isEmpty(localMedia.getCompressPath()) && !localMedia.getCompressPath().contains("map/subjective/")) {
            OssUploader2.getInstance().uploadMediaFile(i, localMedia, questions.get(pager.getCurrentItem()).getId(), TextUtils.isEmpty(localMedia.getCompressPath()) ? localMedia.getAndroidQToPath() : localMedia.getCompressPath(), "map/subjective/", new MediaUploadCallback(this, list));
        } else if (i + 1 < list.size()) {
            uploadMediaAt(i + 1, list.get(i + 1), list);
        } else {
            pagerAdapter.onPhotosChanged(pager.getCurrentItem(), list);
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9 is the answer sheet. A missing Intent closes the activity. Result 0
        // passes cancellation up and closes, and result 3 returns to the question chosen on the
        // sheet.
        if (requestCode == 9) {
            if (data == null) {
                finish();
                return;
            }
            switch (resultCode) {
                case 0:
                    setResult(RESULT_CANCELED, data);
                    finish();
                    break;

                case 3:
                    pageScrolling = false;
                    // Clearing pageScrolling keeps the following page selection from charging time
                    // unless a scroll state change arrives first.
                    int index = data.getIntExtra("QUESTION_INDEX", -1);
                    if (this.pagerAdapter != null) {
                        this.pagerAdapter.bindPage(index);
                    }
                    if (index >= 0 && index < this.pagerAdapter.getCount()) {
                        this.goToPage(index, false);
                    }
                    if (QuestionJudge.getInstance().isTextRenderMode(this.questions.get(index))) {
                        this.showNewTopicButton();
                    } else {
                        this.hideNewTopicButton();
                    }
                    break;
            }
        } else if (requestCode == 188 && resultCode == -1 && data != null) {
            try {
                uploadMediaList(PictureSelector.obtainMultipleResult(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isPaused) {
            if (this.findViewById(R.id.layout_pause_info).getVisibility() == View.VISIBLE) {
                this.resumeExam();
            } else {
                this.pauseExam();
            }
        } else {
            this.pauseExam();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_pause) {
            this.pauseExam();
            if ((fromType == 4 || fromType == 5 || fromType == 12 || this.mockMakeUpType == 2) && this.examRepository.hasAnswered(this.exam.getId())) {
                this.updateExitLabel();
            }
        } else if (id == R.id.btn_challenge_new_topic) {
            this.checkVersionUpdate();
        } else if (id == R.id.continue_challenge) {
            this.resumeExam();
        } else if (id == R.id.draft_paper) {
            if (this.draftDialog == null || !this.draftDialog.isShowing()) {
                this.draftDialog = new YQDraftDialog(this);
                // A dialog that is already showing is kept. A new one is keyed by the current
                // question id and by draftType plus the exam id.
                this.draftDialog.setDraftIds(String.valueOf(questions.get(currentPosition5).getId()), draftType + exam.getId());
                this.draftDialog.showWithAnimation();
            }
        } else if (id == R.id.doubt_sign) {
            if (this.checkFastClick()) {
                return;
            }
            updateDoubtMark(true);
        } else if (id == R.id.exit) {
            // Exits at once when the source is not 4, 5 or 12 and make-up type is not 2, or when
            // nothing is stored and no subjective answer is pending; doubt marks and drafts are
            // cleared first. Otherwise the retry dialog offers to discard or submit.
            if (this.fromType != 4 && this.fromType != 5 &&
                    this.fromType != 12 && this.mockMakeUpType != 2 ||
                    (!this.examRepository.hasAnswered(this.exam.getId()) && !this.subjectiveRepo.hasPendingAnswer(this.questions))) {
                QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
                DraftRecordStore.getInstance().deleteDraftsByType(draftType + exam.getId());
                finish();
            } else {
                updateExitLabel();
                showRetestDialog();
            }
        } else if (id == R.id.font_adjust) {
            // Render types listed in the H5 config get the pinch tutorial instead of the font size
            // dialog.
            if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getRenderTypeKey())) {
                this.showPinchTutorial();
            } else {
                this.showFontSizeDialog();
            }
        } else if (id == R.id.night_mode) {
            this.switchNightMode(!this.isNightMode);
        } else if (id == R.id.restart) {
            YQConfirmDialog.newInstance().setContentText(this.getString(R.string.are_you_sure_to_start_again)).setListener(new YQConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(YQBaseDialogFragment yQBaseDialogFragment) {
                    yQBaseDialogFragment.dismiss();
                }

                @Override
                public void onConfirm(YQBaseDialogFragment yQBaseDialogFragment) {
                    yQBaseDialogFragment.dismiss();
                    YQExamExerciseTestActivity.this.restartExam();
                }
            }).setWidthMarginDp(30).setCanceledOnTouchOutside2(false).showDirect(getSupportFragmentManager());
        } else if (id == R.id.sheet) {
            if (this.checkFastClick()) {
                return;
            }
            this.submitExam();
        }
    }

    /**
     * Reads every intent extra before loadExamQuestions, which needs exam, fromType and
     * startIndex. The exam comes from INTENT_EXTRA_STRING, or from StudyDataManager's label when
     * that is empty; with neither, exam stays null. After a JSON error, exam also stays null, so
     * loadExamQuestions ends early as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 19000);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_exam_exercise_test);
        this.setStatusBarColorAttr(R.attr.color_f5f5f5_121212);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.handler = new ExerciseHandler(this);
        this.fromType = this.getIntent().getIntExtra("FROM_TYPE", 6);
        this.homeworkId = this.getIntent().getIntExtra("HOMEWORK_ID", 0);
        this.isBought = this.getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false);
        this.intentExtraString = this.getIntent().getStringExtra("INTENT_EXTRA_STRING");
        if (TextUtils.isEmpty(intentExtraString)) {
            intentExtraString = StudyDataManager.getInstance().getLabel();
        }
        this.startIndex = this.getIntent().getIntExtra("CURRENT_INDEX", 0);
        this.mockMakeUpType = this.getIntent().getIntExtra("INTENT_MOCK_MAKE_UP", 0);
        this.mockExamId = this.getIntent().getIntExtra("MOCK_EXAM_ID", 0);
        try {
            // fullParams spans the width with height SCREEN_QUARTER_WIDTH_63. topParams fills the
            // parent below that height. centerParams wraps content, centred horizontally,
            // SCREEN_QUARTER_WIDTH_88 from the top.
            RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams relativeLayoutCenter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams relativeLayoutCenterBnr = new RelativeLayout.LayoutParams(-1, -1);
            relativeLayoutCenterBnr.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
            relativeLayoutCenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayoutCenter.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
            relativeLayout.topMargin = relativeLayoutCenterBnr.height;
            this.centerParams[0] = relativeLayoutCenter;
            this.topParams[0] = relativeLayout;
            this.fullParams[0] = relativeLayoutCenterBnr;

            if (TextUtils.isEmpty(intentExtraString)) {
                exam = null;
            } else {
                JSONObject extraJson = new JSONObject(this.intentExtraString);
                exam = YQGsonUtils.fromJson(extraJson, YQExam.class);
            }
            if (exam != null) {
                trackPageEvent("exam_id", exam.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMessageRes(R.string.unknown_error);
            this.finish();
        }
        this.missionId = this.getIntent().getIntExtra("MISSION_ID", 0);
        this.loadExamQuestions();
        observeFontSize();
    }

    @Override
    protected void onDestroy() {
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialog.dismiss();
            this.draftDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change, including settling back to idle, sets the flag, and it stays
        // set.
        pageScrolling = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 is skipped so the settled position does not reset the direction. Offsets
        // of 100 then 240 pixels give swipedLeft true.
        if (positionOffset != 0.0F) {
            this.swipedLeft = this.lastPageOffset < positionOffsetPixels;
        }
        this.lastPageOffset = positionOffsetPixels;
    }

    /**
     * Time is credited to the page that was left. A forward swipe from 4 to 5 credits question 4.
     * Landing on the first page, or backward on the last, the current question is used instead.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (this.pager == null || this.questions == null) {
                return;
            }
            if (position >= this.questions.size()) {
                return;
            }
            if (questions.get(position) == null) {
                return;
            }
            this.currentPosition5 = position;
            this.refreshLeftCount();
            this.pagerAdapter.bindPage(position);
            this.updateProgress(position + 1);
            this.updateDoubtMark(false);
            // Time is charged only once pageScrolling is set, which after any scroll stays set
            // until the answer sheet returns a question.
            if (this.pageScrolling) {
                YQQuestion question;
                if (this.swipedLeft) {
                    if (position == this.questions.size() - 1) {
                        question = this.questions.get(position - 1);
                    } else if (position == 0) {
                        question = this.questions.get(position);
                    } else {
                        question = this.questions.get(position - 1);
                    }
                } else if (position == 0) {
                    question = this.questions.get(position);
                } else {
                    question = this.questions.get(position + 1);
                }
                // On a text-render page nothing is charged and lastAnswerTime is left alone, so
                // the interval keeps running into the next charge.
                if (QuestionJudge.getInstance().isTextRenderMode(this.questions.get(position))) {
                    this.showNewTopicButton();
                } else {
                    this.hideNewTopicButton();
                    question.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime + question.getAnswerTime());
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
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            // A draft dialog that is still showing is told the host paused.
            this.draftDialog.onHostPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarting the interval here, after onStop charged the open one, keeps the time spent
        // away from being counted. A visible new-topic layout has loading hidden and its button
        // relabelled.
        this.lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
        if (this.newTopicLayout.getVisibility() == View.VISIBLE) {
            this.hideLoading();
            this.newTopicButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //noinspection StatementWithEmptyBody
        if (this.pager == null) {
        } else {
            this.updateProgress(this.pager.getCurrentItem() + 1);
            this.refreshLeftCount();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.pager == null || this.questions == null || this.questions.isEmpty()) {
            return;
        }
        int currentPosition = this.pager.getCurrentItem();
        YQQuestion question = this.questions.get(currentPosition);
        long elapsedTime = TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime;
        long newElapsedTime = question.getAnswerTime() + elapsedTime;
        if (newElapsedTime >= 86400L){
            newElapsedTime = 60L;
        }
        question.setAnswerTime(newElapsedTime);
        question.getUser_answer().setElapsedTime((int)newElapsedTime);
        this.lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
    }

    /**
     * Holds the activity weakly so a pending next-page message does not keep it reachable. If the
     * activity is gone, get() returns null, and the resulting exception is caught and logged.
     */
    static class ExerciseHandler extends Handler {
        WeakReference<YQExamExerciseTestActivity> activityRef;

        ExerciseHandler(YQExamExerciseTestActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {  //跳转到下一到题
                try {
                    if (this.activityRef.get().pager.getCurrentItem() == msg.arg1 - 1) {
                        this.activityRef.get().goToPage(msg.arg1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

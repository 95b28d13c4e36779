/*
 * Runs a paged exam session: questions come from the intent or StudyDataManager, each page is
 * drawn by YQMapExamExerciseTestPagerAdapter, and answers arrive from page content through a
 * JavaScript prompt bridge. saveAnswer times each answer against lastAnswerTime, records it in
 * userAnswerMap, categoryScoreMap and answerArray, stores it through MockExamDao for challenge
 * exams and advances through ProgressHandler. submitExam turns the maps into a scored payload for
 * the answer sheet screen, while submitAnswers posts answerArray as one batch and closes. onCreate
 * must run loadQuestions, which calls init and initViews, before anything reads viewPager,
 * pagerAdapter or isChallengeMode; night mode and font changes rebuild the layout through
 * initViews again.
 */
package com.zalravia.map.exam;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQMockRetryDialog;
import com.zalravia.base.fragment.YQGenerateParseCardDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.utils.VibrateSoundPlayer;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

@Route(path = "/exam/map_exercise/test")
@SuppressLint("SetJavaScriptEnabled")
public class YQMapExamExerciseTestActivity extends ShareBaseActivity
    implements View.OnClickListener, ViewPager.OnPageChangeListener,
    EntryPagerListeners.EntryPagerListener, RotationObserver.RotationListener,
    AutoRotateHelper.OrientationCallback {

  private static final int ZERO_CODE = 0;
  private static final int TWO_CODE = 2;

  /**
   * Session start in epoch seconds; submitExam subtracts it from the current time to get this
   * session's use time.
   */
  private long startTime;
  private ArrayList<YQQuestion> questions;
  private YQExam exam;
  protected int homeworkId;
  private int mockExamId;
  private int missionId;
  private int answeredCount;
  private int totalCount;
  /*用于显示题目所用的变量*/
  private int currentIndex;
  /**
   * Server-time seconds at which timing of the current question last restarted; saveAnswer, onStop
   * and submitExam add now minus this to the question's answer time and then reset it.
   */
  public long lastAnswerTime;
  /**
   * Sum of the stored elapsed times of all questions, built up in buildScoreStats and added to
   * this session's seconds when the answer sheet opens.
   */
  private int elapsedTotal;
  private int startIndex;
  Map<Integer, Integer> categoryIndexMap;
  /**
   * Prefix chosen by resolveDraftType; the exam id is appended to it to form the key under which
   * drafts are stored and deleted.
   */
  private String draftType;
  private JSONObject submitData;

  public AutoRotateHelper sensorHelper;
  private boolean isPageDragged = false;
  private boolean isBought;
  public WatchTimeTracker helper;
  private int fromType;
  private int mockMakeUp;
  /**
   * Pixel offset from the previous onPageScrolled call, -1 before the first one; comparing it with
   * the next offset sets isScrollingRight.
   */
  private int lastScrollPos = -1;
  private boolean isScrollingRight = true;
  private RotationObserver orientationListener;
  /**
   * Answer objects keyed by question id as a string; LinkedHashMap keeps first-insertion order,
   * and putting an existing id again replaces its value without moving it.
   */
  private LinkedHashMap<String, JSONObject> userAnswerMap;
  /**
   * Per-category stats keyed by category, each holding myScore, totalScore, type and subjective;
   * created in buildScoreStats and updated through AnswerRecorder.
   */
  private LinkedHashMap<String, JSONObject> categoryScoreMap;
  private Handler timerHandler;
  /**
   * ProgressHandler that moves to the next question a moment after an answer.
   */
  private Handler handler;
  public boolean landscape = false;
  private TextView leftQuestionText;
  private TextView doubtSignView;
  private TextView doubtButton;
  private YQDraftDialog draftDialog;
  YQViewPager viewPager;
  YQMapExamExerciseTestPagerAdapter pagerAdapter;
  private GifImageView doubtGifView;
  public int layoutFlag = 0;
  public RelativeLayout.LayoutParams[] centerLayoutParams = new RelativeLayout.LayoutParams[1];
  public RelativeLayout.LayoutParams[] topLayoutParams = new RelativeLayout.LayoutParams[1];
  public RelativeLayout.LayoutParams[] fullLayoutParams = new RelativeLayout.LayoutParams[1];
  private String extraString;
  private RelativeLayout feedbackView;
  /**
   * Stays -1 unless checkPaidStatus sets 0, 1 or 2 on the first resume.
   */
  private int payStatus = -1;
  private boolean vipPayVisible = true;
  private boolean isVipUser = false;
  private boolean firstResume = true;
  private String vipPriceText;
  private boolean isChallengeMode;
  private boolean isPaused;
  private RelativeLayout newTopicLayout;
  private Button newTopicButton;
  private SubjectAnswerStore subjectAnswerStore;
  private int videoCount = 0;
  private int currentPage = 0;

  /**
   * Answers queued by saveAnswer for the batch submit; only non-empty answers are added.
   */
  private JSONArray answerArray;
  /**
   * examMode and challengeType are set to 1 or 0 in onCreate only when fromType is 4; otherwise
   * they keep 0 and -1.
   */
  private int examMode = 0;
  private int challengeType = -1;
  /**
   * Set once sendAnswerRecord stores an answer; updateExitText then picks the save variant of the
   * exit label in challenge mode.
   */
  private boolean answerSubmitted = false;
  /**
   * Consumes every touch on the pause overlay so taps never reach the question views beneath it.
   */
  private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
    @Override
    @SuppressLint("ClickableViewAccessibility") public boolean onTouch(View v, MotionEvent event) {
      return true;
    }
  };
  /**
   * The navigation button discards this exam's stored answers, doubt signs and drafts, calls
   * markAnswerUploaded for every question and closes; the positive button submits the queued
   * answers.
   */
  private YQMockRetryDialog.RetryClickListener retestDialogListener = new YQMockRetryDialog.RetryClickListener() {
    @Override public void onClick(View view) {
      if (view.getId() == R.id.navigation) {
        mockExamDao.clearAnswers(exam.getId(), challengeType);
        QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
        DraftRecordStore.getInstance().deleteDraftsByType(draftType + exam.getId());
        for (int index = 0; index < questions.size(); index++) {
          subjectAnswerStore.markAnswerUploaded(questions.get(index).getId(), 2, 1);
        }
        if (pagerAdapter != null) pagerAdapter.stopVideoTracking();
        finish();
      } else if (view.getId() == R.id.positive) {
        submitAnswers();
      }
    }
  };
  private boolean hasPaid;
  private MockExamDao mockExamDao;
  /**
   * Posted with a 3000 ms delay by showDoubtHint and removed again in finish.
   */
  Runnable hideDoubtHintRunnable = new Runnable() {
    @Override
    public void run() {
      doubtGifView.setVisibility(View.GONE);
    }
  };
  private ImageView soundSwitchView;

  /**
   * Holds the activity only weakly, so a delayed message cannot keep a finished activity alive.
   */
  static class ProgressHandler extends Handler {

    WeakReference<YQMapExamExerciseTestActivity> activityRef;

    ProgressHandler(YQMapExamExerciseTestActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      if (msg.what == 0) {
        try {
          // Moves only if the pager still shows the question before the target, so a page change
          // during the delay cancels the jump. Example: an answer on page 4 sends arg1 5, which is
          // applied only while page 4 is current. A cleared reference makes get() return null, and
          // the resulting exception is caught below.
          if (activityRef.get().viewPager.getCurrentItem() == msg.arg1 - 1) {
            activityRef.get().scrollToQuestion(msg.arg1, true);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Builds the submit payload and opens the answer sheet. User answers keep their insertion order.
   * Each category's myScore is scaled by the exam's score rate and then rounded with
   * decimal_format2, while totalScore is only scaled. For example, myScore 7.5 with rate 2 becomes
   * 15. The scaled values go into copies, so the stat objects in categoryScoreMap keep raw values.
   */
  private void submitExam() {
    JSONObject order = new JSONObject();
    submitData = new JSONObject();
    JSONArray categoryStats = new JSONArray();
    JSONArray answers = new JSONArray();
    JSONObject stats = new JSONObject();
    try {
      for (JSONObject item : userAnswerMap.values()) {
        answers.put(item);
      }
      Iterator<JSONObject> statsEntrys = categoryScoreMap.values().iterator();
      double myTotalScore = 0;
      double totalScore = 0;
      double subjectiveScore = 0;
      double objectiveScore = 0;
      while (statsEntrys.hasNext()) {
        JSONObject stat = statsEntrys.next();
        double itemTotalScore = stat.optDouble("totalScore");
        double itemMyScore = stat.optDouble("myScore");
        totalScore += itemTotalScore;
        myTotalScore += itemMyScore;
        if (stat.optBoolean("subjective")) {
          // The subjective and objective sums use the raw myScore, before any scaling.
          subjectiveScore += stat.optDouble("myScore");
        } else {
          objectiveScore += stat.optDouble("myScore");
        }
        NumberFormat f = new DecimalFormat(getString(R.string.decimal_format2));
        if (exam != null) {
          double scoreRate = exam.getScoreRate();
          itemMyScore = Double.parseDouble(f.format(itemMyScore * scoreRate));
          itemTotalScore = itemTotalScore * exam.getScoreRate();
          stat = new JSONObject(stat.toString());
          stat.put("totalScore", itemTotalScore);
          stat.put("myScore", itemMyScore);
        }
        categoryStats.put(stat);
      }
      // Totals are scaled after the loop. For example, categories scoring 3 and 4.5 with rate 2
      // give myScore 15. Without an exam, stats holds only scoreDetail and use_time.
      NumberFormat f = new DecimalFormat(getString(R.string.decimal_format2));
      if (exam != null) {
        myTotalScore = Double.parseDouble(f.format(myTotalScore * exam.getScoreRate()));
        subjectiveScore = Double.parseDouble(f.format(subjectiveScore * exam.getScoreRate()));
        objectiveScore = Double.parseDouble(f.format(objectiveScore * exam.getScoreRate()));
        totalScore = totalScore * exam.getScoreRate();
        stats.put("totalScore", totalScore);
        // total_score comes from the exam's declared total, while totalScore is the sum of the
        // categories.
        stats.put("total_score", exam.getTotalScore() * exam.getScoreRate());
        stats.put("title", exam.getName());
        order.put("exam_id", exam.getId());
        stats.put("subjectiveScore", subjectiveScore);
        stats.put("objectiveScore", objectiveScore);
        stats.put("myScore", myTotalScore);
      }
      stats.put("scoreDetail", categoryStats);
      // Seconds of this session only; elapsedTotal is left out here but added to the answer length
      // passed below.
      stats.put("use_time", ((System.currentTimeMillis() / 1000) - startTime));
      submitData.put("user_answer", answers);
      submitData.put("stats", stats);
      order.put("data", submitData);
      order.put("token", UserSession.getInstance().getToken());
    } catch (Exception e1) {
      // A JSON failure leaves the payload partly built, but the answer sheet still opens with it.
      e1.printStackTrace();
    }
    // Banks the time spent on the current question before the questions are persisted. Example:
    // now 500, lastAnswerTime 470 and a stored 12 give 42.
    int pos = viewPager.getCurrentItem();
    YQQuestion item = questions.get(pos);
    item.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime
        + item.getAnswerTime());
    lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
    StudyDataManager.getInstance().setAndPersistQuestions(questions);
    // Opened with request code 9, which onActivityResult handles.
    openAnswerSheet(fromType, order.toString(), missionId, YQGsonUtils.toJson(exam),
        getIntent().getIntExtra("MOCK_GROUP_ID", ZERO_CODE), mockExamId,
        getIntent().getLongExtra("END_TIME", ZERO_CODE),
        elapsedTotal + (System.currentTimeMillis() / 1000 - startTime), exam.getName(), isBought);
  }

  /**
   * With isShowToast false, the icon and button only mirror the stored doubt sign of the current
   * question. With true, the stored sign is flipped: a signed question is unsigned and an unsigned
   * one signed, and the button and icon show the new state. The toast text is chosen from the
   * state before the flip.
   */
  private void updateDoubtSign(boolean isShowToast) {
    YQQuestion question = questions.get(currentIndex);
    boolean isSigned = QuestionStore.getInstance().hasDoubtSign(exam.getId(), question.getId());
    TypedValue typedValue = new TypedValue();
    int actDoubtSign = R.attr.act_doubt_signed_exam;
    if (!isShowToast) {
      getTheme().resolveAttribute(
          isSigned ? R.attr.act_doubt_signed_exam : R.attr.act_doubt_unsign_exam, typedValue, true);
      doubtButton.setSelected(isSigned);
    }
    question.setHasDoubt(isSigned);
    if (isShowToast) {
      showToast(isSigned ? getString(R.string.doubt_sign_failure) : getString(R.string.doubt_sign_success));
      getTheme().resolveAttribute(
          isSigned ? R.attr.act_doubt_unsign_exam : actDoubtSign, typedValue, true);
      doubtButton.setSelected(!isSigned);
      if (isSigned) {
        QuestionStore.getInstance().deleteDoubtSign(exam.getId(), question.getId());
        question.setHasDoubt(false);
      } else {
        QuestionStore.getInstance().saveDoubtSign(exam.getId(), question.getId());
        question.setHasDoubt(true);
      }
    }
    doubtSignView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
  }

  /**
   * Shows the doubt-sign animation only once, as tracked by a stored flag that is written right
   * after the first showing; the view is hidden again after 3000 ms.
   */
  private void showDoubtHint() {
    boolean hasShowDoubtSign =
        PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_DOUBT_SIGN", false);
    if (hasShowDoubtSign) return;
    doubtGifView.setVisibility(View.VISIBLE);
    ((pl.droidsonroids.gif.GifDrawable) doubtGifView.getDrawable()).start();
    timerHandler.postDelayed(hideDoubtHintRunnable, 3000);
    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", true);
  }

  /**
   * After the trigger's 0.25 delay, reapplies a saved font scale. A stored value equal to the 0.95
   * default changes nothing. Any other value rebuilds the layout through applyFontScale and
   * cancels the trigger.
   */
  private void initFontSizeListener() {
    final DelayedTrigger trigger = new DelayedTrigger();
    trigger.rescheduleDelayed(0.25f);
    trigger.setListener(new DelayedTrigger.TriggerListener() {
      @Override @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) public void onTrigger() {
        float lastFontScale =
            PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95f);
        if (lastFontScale == 0.95f) return;
        applyFontScale(true, String.valueOf(lastFontScale));
        trigger.cancel();
      }
    });
  }

  private void hideNewTopicLayout() {
    newTopicLayout.setVisibility(View.GONE);
  }

  private void resolveDraftType() {
    // fromType 12 and 13 share the mock prefix, while 4 and 25 each get their own; any other value
    // leaves draftType unset.
    if (fromType == 12 || fromType == 13) {
      draftType = "DRAFT_TYPE_MOCK";
    } else if (fromType == 4) {
      draftType = "DRAFT_TYPE_EXAM_PAPER";
    } else if (fromType == 25) {
      draftType = "DRAFT_TYPE_EXAM_HOMEWORK";
    }
  }

  /**
   * Needs a non-empty question list and a parsed exam; otherwise it shows an error and finishes.
   * Doubt flags and saved subjective answers are restored into each question before init builds
   * the pages from them.
   */
  private void loadQuestions() {
    subjectAnswerStore = new SubjectAnswerStore();
    questions = getIntent().getParcelableArrayListExtra("INTENT_EXAM_QUESTIONS");
    if (questions == null) questions = StudyDataManager.getInstance().getFilteredQuestions();
    if (questions != null && !questions.isEmpty() && exam != null) {
      int size = questions.size();
      for (int index = 0; index < size; index++) {
        YQQuestion question = questions.get(index);
        question.setHasDoubt(
            QuestionStore.getInstance().hasDoubtSign(exam.getId(), question.getId()));
        if (question.isSubjective()) {
          subjectAnswerStore.loadAnswer(question.getId(), 2, 0, question);
        }
      }
      // init must come first, because it creates viewPager and sets isChallengeMode, and both are
      // read by the steps below.
      init();
      lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
      startTime = System.currentTimeMillis() / 1000;
      resolveDraftType();
      updateSoundSwitch();
      // The first page decides whether the new-topic overlay starts out visible.
      int pos = viewPager.getCurrentItem();
      if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(pos))) {
        showNewTopicLayout();
      } else {
        hideNewTopicLayout();
      }
    } else {
      showToastRes(R.string.unknown_error);
      finish();
    }
  }

  /**
   * The sound switch and the function bar background follow isChallengeMode, so this must run
   * after initViews has set it; the icon reflects the stored sound preference, which defaults to
   * off.
   */
  private void updateSoundSwitch() {
    soundSwitchView = (ImageView) findViewById(R.id.iv_sound_switch);
    if (isChallengeMode){
      soundSwitchView.setVisibility(View.VISIBLE);
    }else {
      soundSwitchView.setVisibility(View.GONE);
    }

    View bg = findViewById(R.id.ll_function);
    bg.setBackgroundResource(
        ThemeViewHelper.getInstance().resolveThemeValue(this, isChallengeMode? R.attr.bg_my_course_topdelete1 : R.attr.bg_my_course_topdelete2).resourceId);
    //设置声音图标
    boolean isOpenSound = PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false);
    TypedValue typedValue = new TypedValue();
    if (isOpenSound) {
      getTheme().resolveAttribute(R.attr.ic_sound_on_default_exercise, typedValue, true);
    } else {
      getTheme().resolveAttribute(R.attr.ic_sound_off_default_exercise, typedValue, true);
    }
    soundSwitchView.setImageResource(typedValue.resourceId);

  }

  /**
   * Rebuilds userAnswerMap and categoryScoreMap from the questions' stored answers and adds each
   * question's elapsed time to elapsedTotal, which is not reset here; restartExam zeroes it before
   * calling.
   */
  private void buildScoreStats() {
    try {
      userAnswerMap = new LinkedHashMap<>();
      categoryScoreMap = new LinkedHashMap<>();
      LinkedHashMap<String, JSONObject> baseTypeMap = new LinkedHashMap<>();
      JSONObject stat;
      JSONObject baseTypeStat;
      for (int index = 0; index < questions.size(); index++) {
        YQQuestion question = questions.get(index);
        elapsedTotal += question.getUser_answer().getElapsedTime();
        stat = new JSONObject();
        // Only the first question of a category creates its stat; later questions of that category
        // add to it.
        if (!categoryScoreMap.containsKey(question.getCategory())) {
          stat.put("myScore", 0.0d);
          stat.put("totalScore", 0.0d);
          stat.put("type", question.getCategory());
          stat.put("subjective", question.isSubjective());
          categoryScoreMap.put(question.getCategory(), stat);
        }
        if (!TextUtils.isEmpty(question.getKnowledge()) && !baseTypeMap.containsKey(question.getKnowledge())) {
          baseTypeStat = new JSONObject();
          baseTypeStat.put("score", 0);
          baseTypeStat.put("type", question.getKnowledge());
          baseTypeMap.put(question.getKnowledge(), stat);
        }
        // The running total is rounded with decimal_format2 before each addition. A subjective
        // question with a non-empty answer adds that answer parsed as a number, and any other
        // question adds its score. Example: a total of 3.0 plus a score of 2 gives 5.0.
        double itemTotalScore =
            categoryScoreMap.get(question.getCategory()).optDouble("totalScore");
        NumberFormat f = new DecimalFormat(getString(R.string.decimal_format2));
        itemTotalScore = Double.parseDouble(f.format(itemTotalScore));
        categoryScoreMap.get(question.getCategory())
            .put("totalScore", itemTotalScore + Double.parseDouble(
                question.isSubjective() && !TextUtils.isEmpty(question.getUser_answer().getUser_answer())
                    ? question.getUser_answer().getUser_answer() : question.getScore()));
        // Only questions that already hold an answer get an entry, scored by AnswerRecorder, which
        // also receives both maps.
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
          userAnswerMap.put(String.valueOf(question.getId()),
              AnswerRecorder.getInstance()
                  .scoreAnswerWithSubjectiveFallback(question, question.getCorrect(), lastAnswerTime,
                      question.getUser_answer().getUser_answer(), categoryScoreMap, userAnswerMap));
        }
      }
    } catch (Exception e) {
      // A failure such as a non-numeric score stops the loop, so later questions are missing from
      // both maps and from elapsedTotal.
      e.printStackTrace();
    }
  }

  /**
   * Creates the rotation helpers, which updateOrientation may start, and then stops both, so every
   * layout build begins with sensing off.
   */
  private void initOrientation() {
    initOrientationHelper();
    sensorHelper.stop();
    orientationListener.unregister();
  }

  /**
   * Also runs after setContentView in toggleNightMode and applyFontScale, so every view lookup,
   * the adapter and the listeners are created again. answerArray is created only on the first call,
   * so queued answers survive a rebuild.
   */
  private void initViews() {
    timerHandler = new Handler();
    newTopicLayout = (RelativeLayout) findViewById(R.id.rl_challenge_new_topic);
    newTopicButton = (Button) findViewById(R.id.btn_challenge_new_topic);
    findViewById(R.id.layout_pause_info).setOnTouchListener(blockTouchListener);
    findViewById(R.id.layout_center).setVisibility(View.GONE);
    doubtGifView = (GifImageView) findViewById(R.id.doubt_sign_image);
    // Needs only doubtGifView and timerHandler, both assigned above.
    showDoubtHint();
    doubtSignView = (TextView) findViewById(R.id.doubt_sign);
    doubtButton = (TextView) findViewById(R.id.tv_bank_unlock_refund);
    doubtButton.setSelected(false);
    leftQuestionText = (TextView) findViewById(R.id.text_left_question);
    viewPager = (YQViewPager) findViewById(R.id.pager_exam_exercise);
    feedbackView = (RelativeLayout) findViewById(R.id.rl_feed_back_view);
    // Video counts must be read before the adapter is built from them.
    loadCounts();
    initOrientation();
    VideoEvaluationCache.getInstance().clearAll();
    pagerAdapter =
        new YQMapExamExerciseTestPagerAdapter(this, questions, sensorHelper, orientationListener, videoCount,
            currentPage);
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(this);
    if (exam != null && exam.getName() != null) {
      ((TextView) findViewById(R.id.pause_level_name)).setText(exam.getName());
    }
    // Challenge exams resume at CURRENT_INDEX taken from the intent.
    if (isChallengeExam() && startIndex > 0) {
      scrollToQuestion(startIndex, true);
    }
    int lastFontSize =
        PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);
    AppConfig.getInstance().setFontScaleChanged(false);
    // Applies the stored font size to at most the first three pages, or fewer when the exam has
    // fewer questions.
    if (questions.size() >= 3) {
      pagerAdapter.updatePage(0, lastFontSize);
      pagerAdapter.updatePage(1, lastFontSize);
      pagerAdapter.updatePage(2, lastFontSize);
    } else if (questions.size() == 2) {
      pagerAdapter.updatePage(0, lastFontSize);
      pagerAdapter.updatePage(1, lastFontSize);
    } else if (questions.size() == 1) {
      pagerAdapter.updatePage(0, lastFontSize);
    }
    updateDoubtSign(false);
    pagerAdapter.loadPage(0);
    // isChallengeMode is only known from this point on, so code earlier in this method cannot rely
    // on it.
    isChallengeMode = StudyDataManager.getInstance().isLoaded();
    if (answerArray == null) {
      answerArray = new JSONArray();
    }
  }

  /**
   * Opens the answer sheet route for a result with request code 9, passing the submit payload and
   * session numbers. totalCount goes out as UNANSWERED_COUNT, and mockMakeUp and homeworkId are
   * read from fields rather than parameters.
   */
  private void openAnswerSheet(int fromType, String pendingResult, int missionId, String extra, int intExtra,
                               int mock_exam_id, long endTime, long answerLength, String name, boolean extraBoolean) {
    ARouter.getInstance().build("/explain/variety_answer_sheet").withInt("FROM_TYPE", fromType).withBoolean("IS_ANSWER_FINISHED", false).withString("INTENT_EXAM_SUBMIT", pendingResult).withInt("MISSION_ID", missionId).withString("INTENT_EXTRA_STRING", extra).withInt("MOCK_GROUP_ID", intExtra).withInt("MOCK_EXAM_ID",
        mock_exam_id).withInt("INTENT_MOCK_MAKE_UP",
        mockMakeUp).withInt("UNANSWERED_COUNT", totalCount).withLong("END_TIME", endTime).withLong("ANSWER_LENGTH",
        answerLength).withString("TITLE_NAME", name).withInt("HOMEWORK_ID",
        this.homeworkId).withBoolean("INTENT_IS_BOUGHT", extraBoolean).withString("INTENT_COURSE_NAME",
        "").withLong("INTENT_COURSE_NAME", ZERO_CODE).navigation(this, 9);
  }

  /**
   * True only for a challenge exam that has stored answers for this exam and examMode, or pending
   * subjective answers. The first test short-circuits, so mockExamDao, which init creates only for
   * these exams, is not touched otherwise.
   */
  private boolean canSubmit() {
    return isChallengeExam() && (mockExamDao.hasAnswered(exam.getId(), examMode) || subjectAnswerStore.hasPendingAnswer(
        questions));
  }

  /**
   * This result decides whether init creates MockExamDao, and so whether answers are stored
   * locally and exit can submit.
   */
  private boolean isChallengeExam() {
    return fromType == 4
        || fromType == 5
        || fromType == 25
        || fromType == 12
        || mockMakeUp == 2;
  }

  /**
   * Example: 20 questions with 5 answered shows 15.
   */
  private void updateLeftCount() {
    leftQuestionText.setText(String.valueOf(totalCount - answeredCount));
  }

  /**
   * Indexes at or past the end are ignored; smoothScroll false jumps without animation.
   */
  private void scrollToQuestion(int index, boolean smoothScroll) {
    if (viewPager == null || questions == null || index >= questions.size()) {
      return;
    }
    if (smoothScroll) {
      viewPager.setCurrentItem(index);
    } else {
      viewPager.setCurrentItem(index, false);
    }
  }

  /**
   * commitAllowingStateLoss lets the dialog be added even after the state has been saved, at the
   * cost of losing the transaction if the activity is recreated.
   */
  private void showRetestDialog() {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    YQMockRetryDialog alertDialog = new YQMockRetryDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("MOCK_MAKE_UP_STATUS", 3);
    alertDialog.setArguments(bundle);
    alertDialog.setListener(retestDialogListener);
    ft.add(alertDialog, "retestBuyDialog");
    ft.commitAllowingStateLoss();
  }

  /**
   * The continue button stays hidden whenever this overlay is shown.
   */
  private void showNewTopicLayout() {
    newTopicLayout.setVisibility(View.VISIBLE);
    findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
  }

  /**
   * With nothing queued, it just closes. Otherwise it posts one batch entry holding answerArray
   * under type 5, with map_id only when missionId is non-zero, and closes whether the request
   * succeeds, fails or the payload cannot be built.
   */
  private void submitAnswers() {
    if (answerArray.length() == 0) {
      finish();
      return;
    }
    if (pagerAdapter != null) pagerAdapter.stopVideoTracking();
    showLoading();
    JSONObject order = new JSONObject();
    JSONObject jsonObject = new JSONObject();
    JSONArray data = new JSONArray();
    EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_EXAM");
    try {
      if (missionId != 0) {
        order.put("map_id", missionId);
      }
      order.put("exam_id", mockExamId);
      order.put("type", 5);
      order.put("data", answerArray);
      data.put(order);
      jsonObject.put("batch", data);
      YQQuestionSceneRepository.getInstance().sceneSubmit(jsonObject, new YQResponseCallback() {
        @Override public void onSuccess() {
          Log.e("套卷", "提交成功：");
          hideLoading();
          finish();
        }

        @Override public void onFailure(ApiException apiException) {
          Log.e("套卷", "提交错误：" + apiException.getMessage());
          hideLoading();
          finish();
        }
      });
    } catch (Exception exception) {
      exception.printStackTrace();
      hideLoading();
      finish();
    }
  }

  /**
   * The title shows a 1-based position: updateProgress(1) with 20 questions reads 1/20, so callers
   * pass the index plus one.
   */
  private void updateProgress(int index) {
    try {
      setTextTitleText(index + "/" + questions.size());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the answer only when mockExamDao exists. The stored score is the answer text for a
   * correct subjective question, the question's score for a correct objective one, and 0.0
   * whenever correct is not 1.
   */
  private void sendAnswerRecord(YQQuestion question, String answer, int correct, long answerTime) {
    if (mockExamDao != null) {
      answerSubmitted = true;
      mockExamDao.upsertAnswer(exam.getId(), question.getId(), answer, correct,
          correct == 1 ? question.isSubjective() ? answer : question.getScore() : "0.0",
          answerTime, examMode, 1);
    }
  }

  /**
   * mockExamDao is created after initViews and buildScoreStats, so nothing reached from them can
   * store answers.
   */
  private void init() {
    answeredCount = 0;
    totalCount = questions.size();
    initViews();
    buildScoreStats();
    if (isChallengeExam()) {
      mockExamDao = new MockExamDao();
    }
  }

  /**
   * Starts the upload chain at the first picked item; an empty selection starts no upload.
   */
  private void handleImageSelection(List<LocalMedia> imgResults) {
    showLoading();
    if (!imgResults.isEmpty()) {
      uploadMedia(0, imgResults.get(0), imgResults);
    }
  }

  private void hidePausePanel() {
    findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
    isPaused = false;
  }

  /**
   * Hides the keyboard first and refreshes the exit label each time the panel opens.
   */
  private void showPausePanel() {
    hideSoftInput(getWindow().getDecorView().getWindowToken());
    isPaused = true;
    findViewById(R.id.layout_pause_info).setVisibility(View.VISIBLE);
    updateExitText();
  }

  /**
   * Clears each question's answer, score, correctness, timing and doubt flag, then rebuilds the
   * stats from the cleared answers, so userAnswerMap ends up empty. Stored answers for challenge
   * exams and this exam's drafts are deleted too.
   */
  private void restartExam() {
    for (YQQuestion question : questions) {
      question.setUserAnswer("");
      question.setUserScore(getString(R.string.decimal_format5));
      question.setCorrect(0);
      question.getUser_answer().setTimeout(0);
      question.getUser_answer().setElapsedTime(0);
      question.setTimePassed(0);
      question.setHasDoubt(false);
    }
    elapsedTotal = 0;
    answeredCount = 0;
    submitData = new JSONObject();
    pagerAdapter.notifyDataSetChanged();
    scrollToQuestion(0, true);
    findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
    buildScoreStats();
    if (isChallengeExam()) {
      mockExamDao.clearAnswers(exam.getId(), challengeType);
    }
    DraftRecordStore.getInstance().deleteDraftsByType(draftType + exam.getId());
  }

  /**
   * lengthType 0 uses the day unit and any other value the month unit; for example, length 7 with
   * type 0 reads as 7 days.
   */
  private String formatVipGoods(YQVipGoodsModel.VipGoods vipGoods) {
    int day = vipGoods.getLength();
    if (vipGoods.getLengthType() == 0) {
      return "赠送" + day + "天";
    } else {
      return "赠送" + day + "月";
    }
  }

  /**
   * Runs only while unpaid and with a current VIP. It takes the first goods entry of type 2,
   * formats it into vipPriceText and pushes that to the adapter. An empty result pushes the state
   * with the previous text, and a failed request changes nothing.
   */
  private void loadVipGoods() {
    if (hasPaid) {
      return;
    }
    VipDetailBean vipDetailBean = StudyDataManager.getInstance().getCurrentVip();
    if (vipDetailBean == null) {
      return;
    }
    Injection.providePrivilegeRepository().getVipGoods(vipDetailBean.getId(), new YQICourseCallback<YQVipGoodsModel>() {
      @Override public void onSuccess(YQVipGoodsModel model) {
        if (model == null || model.getVipGoods() == null || model.getVipGoods().isEmpty()) {
          if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.setVideoState(hasPaid, vipPriceText, false, payStatus, viewPager.getCurrentItem());
          }
          return;
        }
        for (YQVipGoodsModel.VipGoods vipGoods : model.getVipGoods()) {
          if (vipGoods.getType() != 2) {
            continue;
          }
          vipPriceText = formatVipGoods(vipGoods);
          if (pagerAdapter != null) {
            pagerAdapter.setVideoState(hasPaid, vipPriceText, false, payStatus,
                viewPager.getCurrentItem());
          }
          break;
        }
      }

      @Override public void onFailure(ApiException e) {

      }
    });
  }

  /**
   * Page content sends data through a JavaScript prompt: the message image opens the image at
   * data.url, and any other message saves data.answer with data.correct. Cancelling the result and
   * returning true marks the prompt as handled, so the WebView shows no dialog. Malformed JSON is
   * only logged.
   */
  public WebChromeClient createPromptClient() {
    WebChromeClient webChromeClient = new WebChromeClient() {
      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                JsPromptResult result) {
        try {
          JSONObject data = new JSONObject(defaultValue);
          if ("image".equals(message)) {
            String url2 = data.optString("url");
            navigateImage("YQExamExerciseActivity", url2);
            result.cancel();
          } else {
            String answer = data.optString("answer");
            int correct = data.optInt("correct");
            saveAnswer(answer, correct);
            result.cancel();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      }
    };

    return webChromeClient;
  }

  /**
   * currentPage is the cache's stored variable plus one; for example, a stored 2 gives 3.
   */
  public void loadCounts() {
    videoCount = VideoAuditionCache.getInstance().countRecords();
    currentPage = VideoAuditionCache.getInstance().getVariable() + 1;
  }

  /**
   * Registers the listener before attaching the callback; updateOrientation then applies the
   * current rotation setting.
   */
  protected void initOrientationHelper() {
    orientationListener = new RotationObserver(this, new Handler());
    sensorHelper = new AutoRotateHelper(getApplicationContext(), this);
    orientationListener.register();
    orientationListener.setListener(this);
    updateOrientation();
  }

  @Override public void onRotationChanged() {
    updateOrientation();
  }

  /**
   * When auto-rotate is not off, the sensor helper starts and the listener's own auto-rotate flag
   * is set to false. Otherwise orientation is locked to NOSENSOR and both helpers stop.
   */
  protected void updateOrientation() {
    if (sensorHelper == null || orientationListener == null) {
      return;
    }
    if (!isAutoRotateOff()) {
      sensorHelper.start(this);
      orientationListener.register();
      if (orientationListener.isAutoRotateEnabled()) {
        orientationListener.setAutoRotateEnabled(false);
      }
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      sensorHelper.stop();
      orientationListener.unregister();
    }
  }

  /**
   * A failed report is saved to QuestionDatabase; model 2 is sent as true and any other value as
   * false.
   */
  public void reportFeedback(final int id, final int model, final int bottomNav,
                             final int topNav) {
    Injection.provideMapFunctionRepository()
        .parseFeedback(id, model == 2, bottomNav, topNav,
            new YQResponseCallback() {
              @Override public void onSuccess() {

              }

              @Override public void onFailure(ApiException apiException) {
                QuestionDatabase.getInstance().saveQuestionFeed(id, model, bottomNav);
              }
            });
  }

  /**
   * Exposure reports use the same fallback, with model passed on unchanged.
   */
  public void reportFeedbackExposure(final int id, final int model, final int bottomNav) {
    Injection.provideMapFunctionRepository()
        .parseFeedbackExposure(id, model, bottomNav, new YQResponseCallback() {
          @Override public void onSuccess() {

          }

          @Override public void onFailure(ApiException apiException) {
            QuestionDatabase.getInstance().saveExposure(id, model, bottomNav);
          }
        });
  }

  public void saveAnswer(String answer, int correct) {
    PushTagManager.getInstance().addExerciseTagIfNeeded();
    int pos = viewPager.getCurrentItem();
    YQQuestion question = questions.get(pos);
    // Example: server time 1000, lastAnswerTime 940 and a stored answer time of 15 give 75
    // seconds. This is saved as both answer time and elapsed time before the clock restarts.
    long answerTime =
        TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime + question.getAnswerTime();
    question.setAnswerTime(answerTime);
    YQQuestion.UserAnswer userAnswerBean = question.getUser_answer();
    userAnswerBean.setElapsedTime((int) answerTime);
    lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
    // A question counts as answered only when it had no answer before, so answering it again does
    // not raise answeredCount.
    if (TextUtils.isEmpty(question.getUserAnswer())) {
      answeredCount++;
    }
    // Empty answers are still scored and stored below but are never queued for the batch submit.
    if (!TextUtils.isEmpty(answer)) {
      JSONObject answerObj = AnswerRecorder.getInstance()
          .buildAnswerObject(question.getId(), answer, (int) answerTime, correct);
      answerArray.put(answerObj);
      Log.e("套卷", "保存");
    }
    JSONObject userAnswer = AnswerRecorder.getInstance()
        .scoreAnswer(question, correct, lastAnswerTime, answer, categoryScoreMap, userAnswerMap);
    userAnswerMap.put(String.valueOf(question.getId()), userAnswer);
    LogUtils2.logError("recordAnswer" + correct);
    question.setCorrect(correct);
    sendAnswerRecord(question, answer, correct, answerTime);
    // Outside challenge mode, every answer advances after 100 ms, and the last question opens the
    // answer sheet instead. In challenge mode, only a correct answer advances, with a vibration
    // when the sound preference is on.
    if (!isChallengeMode) {
      if (pos == totalCount - 1) {
        submitExam();
      } else {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = pos + 1;
        handler.sendMessageDelayed(msg, 100);
      }
    } else if (answer != null) {
      if (correct == 1) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = pos + 1;
        handler.sendMessageDelayed(msg, 100);
//能切换到下一题的时候才播放
        boolean isOpen =
                PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false);
        if (isOpen){
          VibrateSoundPlayer.Companion.getInstance().playVibrate();
        }
      }
    }
  }

  /**
   * Does nothing when submitting is not possible. A four-character label is set as plain text. A
   * longer one keeps its first four characters and styles the rest with colorSmallSpan in the
   * theme color, so a 9-character label styles characters 4 to 8.
   */
  public void updateExitText() {
    if (!canSubmit()) {
      return;
    }
    String exitStr = null;
    if (isChallengeMode) {
      if (answerSubmitted) {
        exitStr = getString(R.string.exit_practice_voluntarily_save);
      } else {
        exitStr = getString(R.string.exit_the_answer);
      }
    } else {
      exitStr = getString(R.string.exit_practice_save);
    }
    if (exitStr.length() == 4) {
      ((TextView) findViewById(R.id.exit)).setText(exitStr);
    } else {
      TypedValue typedValue = new TypedValue();
      getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
      ((TextView) findViewById(R.id.exit)).setText(
          StringUtils.getInstance().colorSmallSpan(this, exitStr, 4, exitStr.length(), typedValue));
    }
  }

  protected void toggleNightMode(boolean nightMode) {
    // The page index is read before setContentView, because initViews builds a new adapter. That
    // page and its neighbours are then rebound, the position, counts and title are restored, and
    // the method ends with the pause panel shown.
    int pos = viewPager.getCurrentItem();
    super.setNightMode(nightMode);
    AppState.getInstance().setNightMode(isNightMode);
    setContentView(R.layout.activity_map_exam_exercise_test);
    initViews();
    pagerAdapter.bindPage(pos);
    pagerAdapter.bindPage(pos - 1);
    pagerAdapter.bindPage(pos + 1);
    scrollToQuestion(pos, true);
    updateLeftCount();
    updateProgress(pos + 1);
    showPausePanel();
  }

  /**
   * The chosen size is stored before applyFontScale rebuilds the layout; confirming only runs
   * hidePausePanel, since the panel is already hidden.
   */
  protected void showTextSizeDialog() {
    findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
    YQChangeTextSizeDialog dlg = new YQChangeTextSizeDialog();
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.add(dlg, "changeTextSizeDialog");
    ft.commitAllowingStateLoss();
    dlg.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
      @Override @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) public void onFontSizeSelected(float sizeValue) {
        PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", sizeValue);
        applyFontScale(true, String.valueOf(sizeValue));
      }

      @Override public void onConfirm() {
        hidePausePanel();
      }
    });
  }

  /**
   * When isPrivacyAgreed is set, the call goes to interceptBasicWithActivity with 1006 and no
   * share dialog opens; both share callbacks do nothing.
   */
  public void shareComment(YQCommentShareBean shareBean) {
    if (isPrivacyAgreed) {
      interceptBasicWithActivity(this, 1006);
      return;
    }
    showCommentsShareDialog(getKnowledgeName(), shareBean, (shareSuccess, shareType, how_consulted, total_consulted) -> {
    }, () -> {
    });
  }

  protected void showParseCard(YQQuestion question) {
    // Same routing as shareComment, with 997, before the parse card dialog.
    if (isPrivacyAgreed) {
      interceptBasicWithActivity(this, 997);
      return;
    }
    showParseCardDialog(question, new YQGenerateParseCardDialog.ShareListener() {
      @Override public void onShared(boolean shareSuccess,String shareType,int how_consulted,int total_consulted) {
      }
    }, new YQGenerateParseCardDialog.DismissListener() {
      @Override public void onDismissed() {

      }
    });
  }

  /**
   * Removes the pending hint-hiding runnable so it cannot touch the view after finishing.
   */
  @Override public void finish() {
    super.finish();
    if (timerHandler != null) {
      timerHandler.removeCallbacks(hideDoubtHintRunnable);
    }
  }

  //上传文件并注册回调的方法
  public void uploadMedia(int i, LocalMedia localMedia, List<LocalMedia> list) {
    // Skips the upload only when the compress path is non-empty and contains map/subjective/,
    // moving straight to the next item. Otherwise it uploads the compress path, or the Android Q
    // path when that is empty, and UploadCallback continues the chain after a success. Example:
    // with two items where only the first has the prefix, item 0 is skipped and item 1 uploaded.
    if (!TextUtils.isEmpty(localMedia.getCompressPath()) && (TextUtils.isEmpty(localMedia.getCompressPath()) || localMedia.getCompressPath()
        .contains("map/subjective/"))) {
      if (i + 1 < list.size()) {
        uploadMedia(i + 1, list.get(i + 1), list);
      } else {
        // Last item: refreshes the current page's photos and hides loading.
        pagerAdapter.updatePhotos(viewPager.getCurrentItem(), list);
        hideLoading();
      }
    } else {
      OssUploader2.getInstance()
          .uploadMediaFile(i, localMedia,
              questions.get(viewPager.getCurrentItem()).getId(),
              TextUtils.isEmpty(localMedia.getCompressPath()) ? localMedia.getAndroidQToPath() : localMedia.getCompressPath(),
              "map/subjective/", new UploadCallback(this, list));
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 9 is the answer sheet. Result 0 passes its data back and closes, result 3 clears
    // isPageDragged and jumps to QUESTION_INDEX, and missing data closes. Request 188 returns
    // picked images, 80 a note for the current question, and 1002 closes on RESULT_OK.
    if (requestCode == 9) {
      if (data != null) {
        if (resultCode == 0) {
          setResult(0, data);
          finish();
        } else if (resultCode == 3) {
          isPageDragged = false;
          int pos = data.getIntExtra("QUESTION_INDEX", -1);
          if (pagerAdapter != null) pagerAdapter.bindPage(pos);
          if (pos >= 0 && pos < pagerAdapter.getCount()) {
            scrollToQuestion(pos, false);
          }
          if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(pos))) {
            showNewTopicLayout();
          } else {
            hideNewTopicLayout();
          }
        }
      } else {
        finish();
      }
    } else if (requestCode == 188 && resultCode == RESULT_OK) {
      if (data != null) {
        try {
          handleImageSelection(PictureSelector.obtainMultipleResult(data));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (requestCode == 80 && resultCode == RESULT_OK) {
      if (data != null) {
        NotesBookListModel notesBean = data.getParcelableExtra("notesBean");
        questions.get(viewPager.getCurrentItem()).setQuestionNote(notesBean);
        pagerAdapter.updateNote(viewPager.getCurrentItem(), notesBean);
      }
    } else if (requestCode == 1002 && resultCode == RESULT_OK) {
      finish();
    }
  }

  /**
   * In landscape with an adapter, back calls setPlayerMuted(false, true) and goes no further.
   * Otherwise it toggles the pause panel while paused and opens it when not paused.
   */
  @Override public void onBackPressed() {
    if (pagerAdapter != null && landscape) {
      pagerAdapter.setPlayerMuted(false, true);
      return;
    } else {
      if (isPaused) {
        if (findViewById(R.id.layout_pause_info).getVisibility() == View.VISIBLE) {
          hidePausePanel();
        } else {
          showPausePanel();
        }
      } else {
        showPausePanel();
      }
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.button_pause) {
      showPausePanel();
    } else if (id == R.id.continue_challenge) {
      hidePausePanel();
    } else if (id == R.id.restart) {
      YQConfirmDialog.newInstance()
          .setContentText(getString(R.string.are_you_sure_to_start_again))
          .setListener(new YQConfirmDialog.ConfirmListener() {
            @Override public void onCancel(YQBaseDialogFragment dialogFragment) {
              dialogFragment.dismiss();
            }

            @Override public void onConfirm(YQBaseDialogFragment dialogFragment) {
              dialogFragment.dismiss();
              restartExam();
            }
          })
          .setWidthMarginDp(30)
          .setCanceledOnTouchOutside2(false)
          .showDirect(getSupportFragmentManager());
    } else if (id == R.id.exit) {
      // With something to submit, exit posts the queued answers in challenge mode and opens the
      // retest dialog otherwise. With nothing to submit, it drops this exam's doubt signs and
      // drafts and closes.
      if (canSubmit()) {
        updateExitText();
        if (isChallengeMode) {
          submitAnswers();
        } else {
          showRetestDialog();
        }
      } else {
        QuestionStore.getInstance().deleteDoubtSigns(exam.getId());
        DraftRecordStore.getInstance().deleteDraftsByType(draftType + exam.getId());
        finish();
      }
    } else if (id == R.id.night_mode) {
      toggleNightMode(!isNightMode);
    } else if (id == R.id.font_adjust) {
      // Device models listed for H5 rendering get the pinch tutorial instead of the size dialog.
      if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getDeviceModel())) {
        showPinchTutorial();
      } else {
        showTextSizeDialog();
      }
    } else if (id == R.id.sheet) {
      if (checkFastClick()) return;
      submitExam();
    } else if (id == R.id.doubt_sign || id == R.id.tv_bank_unlock_refund) {
      if (checkFastClick()) return;
      updateDoubtSign(true);
      feedbackView.setVisibility(View.GONE);
    } else if (id == R.id.draft_paper || id == R.id.tv_draft_paper) {
      feedbackView.setVisibility(View.GONE);

      // Allows one draft dialog at a time; drafts are keyed by the current question id and by
      // draftType plus the exam id.
      if (draftDialog == null || !draftDialog.isShowing()) {
        draftDialog = new YQDraftDialog(this);
        draftDialog.setDraftIds(String.valueOf(questions.get(currentIndex).getId()),
            draftType + exam.getId());
        draftDialog.showWithAnimation();
      }
    } else if (id == R.id.btn_challenge_new_topic) {
      checkVersionUpdate();
    } else if(id == R.id.iv_more){
      feedbackView.setVisibility(View.VISIBLE);
    } else if(id == R.id.rl_feed_back_view){
      feedbackView.setVisibility(View.GONE);
    } else if(id == R.id.iv_sound_switch){
      // The preference is read back after it is written, so the icon and toast follow the stored
      // value.
      boolean isOpen =
              PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false);
      PreferenceHelper.getInstance().putBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH",!isOpen);
      boolean isOpen2 =
              PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false);
      TypedValue typedValue = new TypedValue();
      if (isOpen2){
        VibrateSoundPlayer.Companion.getInstance().playVibrate();
        ToastUtils3.showResourceToastAt(R.string.open_phone_sound,Gravity.CENTER);
        getTheme().resolveAttribute(R.attr.ic_sound_on_default_exercise, typedValue, true);
      }else {
        ToastUtils3.showResourceToastAt(R.string.close_phone_sound,Gravity.CENTER);
        getTheme().resolveAttribute(R.attr.ic_sound_off_default_exercise, typedValue, true);
      }
      soundSwitchView.setImageResource(typedValue.resourceId);
    }
  }

  /**
   * Landscape is tracked only once the adapter exists; landscape calls setPlayerMuted(true, false)
   * and portrait setPlayerMuted(false, false).
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (pagerAdapter != null) {
        landscape = true;
        pagerAdapter.setPlayerMuted(true, false);
      }
    } else {
      if (pagerAdapter != null) {
        landscape = false;
        pagerAdapter.setPlayerMuted(false, false);
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_map_exam_exercise_test);
    setStatusBarColorAttr(R.attr.color_f5f5f5_121212);
    pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
    handler = new ProgressHandler(this);
    // FROM_TYPE defaults to 6, which isChallengeExam does not include.
    fromType = getIntent().getIntExtra("FROM_TYPE", 6);
    homeworkId = getIntent().getIntExtra("HOMEWORK_ID", 0);
    isBought = getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false);
    extraString = getIntent().getStringExtra("INTENT_EXTRA_STRING");
    if (TextUtils.isEmpty(extraString)) {
      extraString = StudyDataManager.getInstance().getLabel();
    }
    startIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
    mockMakeUp = getIntent().getIntExtra("INTENT_MOCK_MAKE_UP", 0);
    mockExamId = getIntent().getIntExtra("MOCK_EXAM_ID", 0);
    try {
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 14 is CENTER_HORIZONTAL; the
      // full-width params get a fixed height, and the top params start below it.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
      RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(-2, -2);
      RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(-1, -1);
      llp2.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
      lpCenter.addRule(14);
      lpCenter.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
      lp.topMargin = llp2.height;
      centerLayoutParams[0] = lpCenter;
      topLayoutParams[0] = lp;
      fullLayoutParams[0] = llp2;
      // exam comes from INTENT_EXTRA_STRING, falling back to StudyDataManager's label; with
      // neither, it stays null and loadQuestions closes the screen.
      if (TextUtils.isEmpty(extraString)) {
        exam = null;
      } else {
        exam = YQGsonUtils.fromJson(new JSONObject(extraString), YQExam.class);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      showToastRes(R.string.unknown_error);
      finish();
    }
    missionId = getIntent().getIntExtra("MISSION_ID", 0);
    helper = new WatchTimeTracker(this, 3);
    // loadQuestions builds the views and sets isChallengeMode, which the mode choice below relies
    // on.
    loadQuestions();
    initFontSizeListener();
    YQUserRepository.getInstance().channelExercise(this);
    if (fromType == 4) {
      // For fromType 4, both become 1 in challenge mode and 0 otherwise.
      challengeType = examMode = isChallengeMode ? 1 : 0;
    }
  }

  /**
   * The draft dialog is dismissed before super.onDestroy; the network receiver, rotation helpers
   * and video are released afterwards, each only when it was created.
   */
  @Override protected void onDestroy() {
    if (draftDialog != null && draftDialog.isShowing()) {
      draftDialog.dismiss();
      draftDialog = null;
    }
    super.onDestroy();
    if (pagerAdapter != null) pagerAdapter.unregisterNetworkReceiver();
    if (sensorHelper != null) {
      sensorHelper.stop();
      orientationListener.unregister();
    }
    if (pagerAdapter != null) pagerAdapter.pauseVideo();
  }

  @Override public void onPageScrollStateChanged(int state) {
    // Any change of scroll state sets isPageDragged, which onPageSelected reads when choosing its
    // path.
    isPageDragged = true;
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Example: offsets of 120 and then 300 pixels set isScrollingRight to true; a zero offset
    // keeps the old direction but still records the position.
    if (positionOffset != 0f) {
      isScrollingRight = lastScrollPos < positionOffsetPixels;
    }
    lastScrollPos = positionOffsetPixels;
  }

  /**
   * Out-of-range or null questions are ignored. After counts, title and doubt icon are updated, a
   * dragged change restarts the answer clock, or returns early when the new page needs the
   * new-topic overlay, which skips the sensor and player steps below.
   */
  @Override public void onPageSelected(int position) {
    try {
      if (viewPager == null || questions == null || position >= questions.size() || questions.get(
          position) == null) {
        return;
      }
      currentIndex = position;
      updateLeftCount();
      pagerAdapter.stopVideoTracking();
      pagerAdapter.bindPage(position);

      updateProgress(position + 1);
      updateDoubtSign(false);
      if (isPageDragged) {
        if (isScrollingRight) {
          if (position == questions.size() - 1) {
            YQQuestion question = questions.get(position);
          } else if (position == 0) {
            YQQuestion question = questions.get(position);
          } else {
            YQQuestion question = questions.get(position - 1);
          }
        } else {
          if (position == 0) {
            YQQuestion question = questions.get(position);
          } else {
            YQQuestion question = questions.get(position + 1);
          }
        }
        if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(position))) {
          showNewTopicLayout();
          return;
        }
        hideNewTopicLayout();
        lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
      }
      // Rotation sensing stops on every page change; the adapter then resumes its last player and
      // loads the selected page.
      if (sensorHelper != null) {
        sensorHelper.stop();
        orientationListener.unregister();
      }
      if (pagerAdapter != null) {
        pagerAdapter.resumeLastPlayer();
        pagerAdapter.loadPage(position);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (draftDialog != null && draftDialog.isShowing()) {
      draftDialog.refreshSurface();
    }
  }

  /**
   * When the screen comes back with the new-topic overlay showing, loading is hidden and the
   * button text changes to new_topic_update.
   */
  @Override protected void onRestart() {
    super.onRestart();
    if (newTopicLayout.getVisibility() == View.VISIBLE) {
      hideLoading();
      newTopicButton.setText(R.string.new_topic_update);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Payment state is rechecked on every resume; checkPaidStatus does its full evaluation only
    // the first time.
    checkPaidStatus();
    showPostFirstCover();
  }

  @Override
  protected void onStart() {
    // Restarts the answer clock so time spent stopped is not counted; onStop banks the time before
    // that. viewPager is null when loadQuestions failed before init.
    super.onStart();
    if (viewPager == null) {
      return;
    }
    updateProgress(viewPager.getCurrentItem() + 1);
    updateLeftCount();
    lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
  }

  @Override
  protected void onStop() {
    // Banks the time spent on the current question, for example 30 seconds on screen plus a stored
    // 10 gives 40, then restarts the clock.
    super.onStop();
    if (pagerAdapter != null) {
      pagerAdapter.stopVideoTracking();
    }
    if (viewPager == null || questions == null || questions.isEmpty()) {
      return;
    }
    int pos = viewPager.getCurrentItem();
    YQQuestion item = questions.get(pos);
    long answerTime =
        TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime + item.getAnswerTime();
    item.setAnswerTime(answerTime);
    item.getUser_answer().setElapsedTime((int) answerTime);
    lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
  }

  /**
   * An empty value resets the scale to 1.0, and a non-numeric one throws from Float.valueOf. When
   * a rebuild is requested and the pager exists, the layout is rebuilt and the current page and
   * its neighbours are rebound.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  protected void applyFontScale(boolean needChangeFont, String fontValue) {
    Configuration config = getResources().getConfiguration();
    float fontSize = 1.0f;
    if (!TextUtils.isEmpty(fontValue)) {
      fontSize = Float.valueOf(fontValue);
    }
    config.fontScale = fontSize;
    final DisplayMetrics defaultDisplayMetrics = getResources().getDisplayMetrics();
    getResources().updateConfiguration(config, defaultDisplayMetrics);
    if (needChangeFont && viewPager != null && pagerAdapter != null) {
      int pos = viewPager.getCurrentItem();
      setContentView(R.layout.activity_map_exam_exercise_test);
      initViews();
      pagerAdapter.bindPage(pos);
      pagerAdapter.bindPage(pos - 1);
      pagerAdapter.bindPage(pos + 1);
      scrollToQuestion(pos, true);
      updateProgress(pos + 1);
    }
  }

  public String getKnowledgeName() {
    // Needs a non-null exam.
    return getString(R.string.knowledge_name, exam.getName());
  }

  @Override public void onOrientationResolved(int orientation) {

  }

  /**
   * Returns true when the system rotation setting is off while the listener reports auto-rotate
   * enabled, or when the setting cannot be read. Example: setting 0 with the listener enabled
   * gives true, and setting 1 gives false.
   */
  protected boolean isAutoRotateOff() {
    try {
      int value = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
      boolean enabled = value == 1;
      return !enabled && orientationListener.isAutoRotateEnabled();
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Neighbour indexes can fall outside the pager at either end; any exception from that is caught
   * and logged.
   */
  @Override public void refreshAdjacentPages() {
    try {
      pagerAdapter.bindPage(viewPager.getCurrentItem() - 1);
      pagerAdapter.bindPage(viewPager.getCurrentItem() + 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * On the first resume, fromType 14 reads the paid flag and sets payStatus 0 when paid. Outside
   * the test environment, an unpaid state becomes payStatus 1 and counts as paid. A valid VIP
   * gives payStatus 2 if still unpaid and marks the user as VIP. A still-unpaid state loads VIP
   * goods; otherwise the adapter gets the state. Example: fromType 6, not test, no VIP gives
   * payStatus 1.
   */
  public void checkPaidStatus() {
    boolean hasVip = StudyDataManager.getInstance().hasValidVip();
    if (firstResume) {
      if (fromType == 14) {
        hasPaid = getIntent().getBooleanExtra("INTENT_EXISTENCE_PAID_AMOUNT", false);
        if (hasPaid) {
          payStatus = 0;
        }
      }
      if (!isTestEnv) {
        if (!hasPaid) {
          payStatus = 1;
        }
        hasPaid = true;
      }
      if (hasVip) {
        vipPayVisible = false;
        if (!hasPaid) {
          payStatus = 2;
        }
        hasPaid = true;
        isVipUser = true;
      }
      if (!hasPaid) {
        loadVipGoods();
      } else {
        if (pagerAdapter != null && viewPager != null) {
          pagerAdapter.setVideoState(hasPaid, "", isVipUser, payStatus,
              viewPager.getCurrentItem());
        }
      }
      firstResume = false;
    } else {
      // Later resumes only react to a valid VIP; payStatus becomes 2 only if the first resume left
      // vipPayVisible true.
      if (hasVip) {
        if (pagerAdapter != null && viewPager != null) {
          if (vipPayVisible) {
            payStatus = 2;
          }
          isVipUser = true;
          pagerAdapter.setVideoState(true, "", true, payStatus,
              viewPager.getCurrentItem());
        }
      }
    }
  }
}

/*
 * Runs a timed mock exam. Questions from the launching intent are shown page by page in a
 * ViewPager, and the pages report answers back through a WebView prompt hook; each answer is
 * timed, saved locally and usually followed by an automatic move to the next page. A one-second
 * Timer drives a countdown that is handled on the main thread. When the countdown reaches zero, or
 * the user confirms, the whole question list is submitted. A successful submission may switch the
 * pager to only the subjective questions with a fresh countdown for self-scoring, and a second
 * submission then ends the exam. The flags submitting, sheetOpened and subjectiveLocked are shared
 * by the pager callbacks, the answer hook and the timer, so the order in which they are set
 * matters.
 */
package com.zalravia.mock.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.PermissionStrings;
import com.zalravia.base.utils.QuestionJudge;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.api.YQMockSubmitModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.mock.adapter.YQMockExamPagerAdapter;
import com.zalravia.mock.dialog.YQExamTutorialDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@Route(path = "/mock/exam")
public class YQMockExamActivity extends YQMockBaseActivity implements
    EntryPagerListeners.EntryPagerListener, ViewPager.OnPageChangeListener {

  private static final int MODE_NORMAL = 0;
  /**
   * Value of msg.what that means a countdown tick to ExamHandler; page-advance messages use 0.
   */
  private static final int MODE_ANSWERING = 1;
  /**
   * Display mode handed to the adapter by enterSubjectiveMode; showCountdown also treats this
   * value as a countdown type that sets leftTime.
   */
  private static final int STATE_REVIEW = 2;
  private int examId4;
  private int groupId;
  private String titleName;
  /**
   * Size of the list the pager currently shows; it is reset to the subjective count when the
   * subjective phase starts.
   */
  private int questionCount;
  private ArrayList<YQQuestion> questions;
  /**
   * Subjective questions in their original order, holding the same objects as questions; this
   * becomes the pager's list in the subjective phase.
   */
  private ArrayList<YQQuestion> subjectiveQuestions;
  private YQMockExamPagerAdapter pagerAdapter;
  private ViewPager pager;
  private TextView titleView;
  private Timer timer;
  private Handler pageSwitchHandler;
  private ExamTimerTask timerTask;
  /**
   * Seconds left on the running countdown. ExamHandler decrements it after every tick, so once the
   * zero tick has submitted the exam it reads -1, which onBackPressed uses to ignore the back key.
   */
  private long leftTime;
  /**
   * Countdown length for the subjective phase. It starts from the SCORE_LENGTH extra, may be
   * replaced by showCountdown, and is copied into leftTime by enterSubjectiveMode.
   */
  private long objectiveLeftTime;
  /**
   * The LEFT_TIME extra as received; objective use time is measured against it.
   */
  private long initialLeftTime;
  /**
   * Set while the answer sheet is being opened from submitExam(false) and cleared by every branch
   * of onActivityResult. It keeps submitExam(true), goToNextQuestion and onPageScrolled from
   * acting a second time.
   */
  private boolean submitting;
  private boolean subjectiveMode;
  /**
   * Set when the user asks for the answer sheet while an answer may still be pending. A subjective
   * answer recorded meanwhile then opens the sheet, and goToNextQuestion stops paging;
   * onActivityResult clears it.
   */
  private boolean sheetOpened;

  /**
   * 主观题答案由自动保存触发时，不跳转到下一题
   */
  private boolean subjectiveLocked = false;

  private final static int PERIODIC_INTERVAL_MS = 10 * 1000;

  /**
   * Autosave loop for a subjective question in the objective phase. Every 10 s it marks the save
   * as automatic through subjectiveLocked, asks the adapter to send the current page's answer, and
   * reschedules itself until a caller removes it from tickHandler.
   */
  Runnable periodicAnswerTask = new Runnable() {
    public void run() {
      subjectiveLocked = true;
      pagerAdapter.submitSubjectiveAnswerMarked(pager.getCurrentItem());
      tickHandler.postDelayed(this, PERIODIC_INTERVAL_MS);
    }
  };
  private Handler tickHandler;

  /**
   * Use time reported for the subjective phase. It is taken from the sheet's "use_time" result, or
   * set to initialLeftTime when the countdown runs out.
   */
  private long answerUseTime;
  /**
   * Server time in seconds up to which answer time has been charged. Each charge adds now minus
   * this value to a question and then resets it to now.
   */
  private long lastTimestamp;
  private MockExamDao answerStore;
  private SubjectAnswerStore questionStatusStore;
  /**
   * Page to open first, from the CURRENT_INDEX extra.
   */
  private int initialIndex;
  // The material id of the last material page laid out by the pager adapter.
  public int reservedIndex = 0;
  /**
   * Last positionOffsetPixels seen by onPageScrolled; the next value is compared with it to find
   * the swipe direction.
   */
  private int lastOffsetPixels = -1;
  /**
   * True while offsets grow, that is while swiping toward the next page; updateAnswerTime then
   * charges the previous page.
   */
  private boolean scrollingLeft = true;
  /**
   * Gate for updateAnswerTime. It is re-enabled at every scroll-state change unless time has
   * expired, and cleared before jumps made from the answer sheet so those jumps charge no time.
   */
  private boolean trackAnswerTime = false;
  /**
   * Set when the objective countdown ends or the sheet returns RESULT_OK. After that,
   * toggleDoubtMark reads subjectiveQuestions, and onPageSelected stops timing and adapter
   * updates.
   */
  private boolean timeExpired = false;
  /**
   * Request code for the answer sheet; onActivityResult ignores every other code.
   */
  private static final int REQUEST = 0X09;
  String tag;
  private int scrollState;
  /**
   * Hides the one-time doubt guide GIF; it is posted with a 3 s delay and removed from mainHandler
   * before the screen is left.
   */
  Runnable hideDoubtGuideTask = new Runnable() {
    public void run() {
      doubtGuideImage.setVisibility(View.GONE);
    }
  };
  private GifImageView doubtGuideImage;

  /**
   * Returns the WebChromeClient through which pages report results. The prompt's default value is
   * JSON holding correct, user_score, answer and id. In the subjective phase only correct and
   * user_score are used, for the current page; otherwise the answer is recorded for the question
   * with that id. The prompt is cancelled and true is returned after the try block, so no prompt
   * dialog appears even when the JSON fails to parse.
   */
  public WebChromeClient createJsPromptClient() {
    return new WebChromeClient() {
      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
          final JsPromptResult result) {
        try {
          JSONObject object = new JSONObject(defaultValue);
          int correct = object.optInt("correct");
          double userScore = object.optDouble("user_score");
          String userAnswer = object.optString("answer");
          int id = object.optInt("id");

          if (subjectiveMode) {
            recordSubjectiveScore(correct, userScore);
          } else {
            recordAnswer(id, userAnswer, correct, userScore);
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
   * Runs on the Timer's own thread and only posts a tick message, so the countdown and any
   * submission run on the thread that owns pageSwitchHandler.
   */
  private class ExamTimerTask extends TimerTask {

    @Override
    public void run() {
      pageSwitchHandler.sendEmptyMessage(MODE_ANSWERING);
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the countdown and the autosave loop so neither posts into a destroyed activity, then
    // closes any open draft dialog.
    cancelTimers();
    tickHandler.removeCallbacks(periodicAnswerTask);
    if (draftDialog != null && draftDialog.isShowing()) {
      draftDialog.dismiss();
      draftDialog = null;
    }
    super.onDestroy();
  }

  public int pageState = 0;
  /**
   * One-element holders for the layout parameters built in onCreate: centered with a top margin,
   * full size with a top margin, and full size with a fixed height.
   */
  public RelativeLayout.LayoutParams[] centeredLayoutParams = new RelativeLayout.LayoutParams[1];
  public RelativeLayout.LayoutParams[] topMarginLayoutParams = new RelativeLayout.LayoutParams[1];
  public RelativeLayout.LayoutParams[] fullLayoutParams = new RelativeLayout.LayoutParams[1];

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    trackPageEvent("page_id", 3900);
    setContentView(R.layout.activity_mock_exam);
    initToolbarTitle();
    initActionBar();

    RelativeLayout.LayoutParams params1 =
        new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
    RelativeLayout.LayoutParams params3 =
        new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams params4 =
        new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);

    // The same constant becomes both the height of params4 and the top margin of params1.
    int topMargin = params4.height = PermissionStrings.SCREEN_QUARTER_WIDTH_63;

    //居中
    params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params3.topMargin = PermissionStrings.SCREEN_QUARTER_WIDTH_88;
    //距顶部
    params1.topMargin = topMargin;

    centeredLayoutParams[0] = params3;
    topMarginLayoutParams[0] = params1;
    fullLayoutParams[0] = params4;
    // Created in onCreate on the main thread, so its messages, including timer ticks, are handled
    // there.
    pageSwitchHandler = new ExamHandler(this);


    initialIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
    int challengeId = getIntent().getIntExtra("INTENT_EXAM_ID", 0);
    examId4 = challengeId;
    groupId = getIntent().getIntExtra("GROUP_ID", 0);
    titleName = getIntent().getStringExtra("TITLE_NAME");
    // SCORE_LENGTH and ANSWER_LENGTH fill the inherited groupStatus and examId.
    groupStatus = getIntent().getIntExtra("SCORE_LENGTH", 0);
    examId = getIntent().getIntExtra("ANSWER_LENGTH", 0);
    long leftTime = getIntent().getLongExtra("LEFT_TIME", 0);
    initialLeftTime = leftTime;
    // Derived times add these to startTime. For example, startTime 1000, examId 600 and
    // groupStatus 1200 give examStartTime 1600 and endTime 2800.
    examStartTime = startTime + examId;
    endTime = startTime + examId + groupStatus;
    // The subjective countdown starts at groupStatus; a zero groupStatus makes the first
    // successful submission final.
    objectiveLeftTime = groupStatus;
    this.leftTime = leftTime;
    // Answer time is charged from this moment onward.
    lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
    titleView = findViewById(R.id.text_title);
    tickHandler = new Handler();
    answerStore = new MockExamDao();

    trackPageEvent("mock_id", challengeId);

    loadQuestions();
    // An empty list ends the activity before any view or timer is set up.
    if (questions.size() == 0) {
      showToast(R.string.unknown_error);
      finish();
    } else {
      init();
    }
  }

  /**
   * Linear search by id; if no question matches, it falls back to the question on the current
   * page.
   */
  private YQQuestion findQuestionById(long id) {
    for (YQQuestion question : questions) {
      if (question.getId() == id) {
        return question;
      }
    }
    return questions.get(pager.getCurrentItem());
  }

  /**
   * Called when a drag starts. In the subjective phase it only calls hidePoint for the current
   * page. Otherwise it stops the autosave loop and makes the adapter send the current page's
   * answer before the page is left.
   */
  private void finishCurrentPage() {
    if (subjectiveMode) {
      pagerAdapter.hidePoint(pager.getCurrentItem());
    } else {
      tickHandler.removeCallbacks(periodicAnswerTask);
      pagerAdapter.submitSubjectiveAnswer(pager.getCurrentItem());
    }
  }

  /**
   * Pager position last reported by onPageSelected; toggleDoubtMark and the draft dialog both read
   * it.
   */
  private int currentIndex;

  /*
   * 要不要显示疑问圈圈，对照着题，看上次有没有疑问
   * 参数，如果是点击了圈圈状态反转需要把curQues的疑问状态依次反转，数据库记录状态
   * */
  private void toggleDoubtMark(boolean click) {
    // The list is chosen by timeExpired rather than subjectiveMode, and an index outside that list
    // returns without changes.
    if (currentIndex < 0) {
      return;
    }
    if ((timeExpired && (subjectiveQuestions == null
        || subjectiveQuestions.size() <= currentIndex)) || (!timeExpired && (questions == null
        || questions.size() <= currentIndex))) {
      return;
    }
    YQQuestion curQues = null;
    if (timeExpired) {
      curQues = subjectiveQuestions.get(currentIndex);
    } else {
      curQues = questions.get(currentIndex);
    }
    // The stored mark is the source of truth; the in-memory flag is synced to it before any
    // toggle.
    boolean hasDoubtSign = QuestionStore.getInstance()
        .hasDoubtSign(examId4, curQues.getId());
    // A click shows the doubt_sign_failure text when a mark existed, or the doubt_sign_success
    // text, then flips the icon, the stored record and the flag. Without a click, only the icon is
    // refreshed to match the store.
    if (click) {
      if (hasDoubtSign) {//有疑问还原
        showMessage(getString(R.string.doubt_sign_failure));
      } else {//没有疑问 标记
        showMessage(getString(R.string.doubt_sign_success));
      }
    } else {
      //疑问圈圈
      AttrResolver.getInstance().setImageViewByAttr(this, doubtButton,
          (hasDoubtSign ? R.attr.act_doubt_signed_exam : R.attr.act_doubt_unsign_exam));
    }

    curQues.setHasDoubt(hasDoubtSign);
    // For example, a question with a stored mark gets the unsigned icon, its record deleted and
    // hasDoubt set to false.
    if (click) {
      AttrResolver.getInstance().setImageViewByAttr(this, doubtButton,
          (hasDoubtSign ? R.attr.act_doubt_unsign_exam : R.attr.act_doubt_signed_exam));
      if (hasDoubtSign) {
        QuestionStore.getInstance()
            .deleteDoubtSign(examId4, curQues.getId());
        curQues.setHasDoubt(false);
      } else {
        QuestionStore.getInstance()
            .saveDoubtSign(examId4, curQues.getId());
        curQues.setHasDoubt(true);
      }
    }

  }

  private ImageButton doubtButton;

  private void showDoubtGuide() {
    // 是否显示引导
    if (!UserPreferences.getInstance()
        .getBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", false)) {
      // 引导添加
      doubtGuideImage.setVisibility(View.VISIBLE);
      GifDrawable guider1 = (GifDrawable) doubtGuideImage
          .getDrawable();
      guider1.start();
      // mainHandler is created at the top of initViews, the only caller, so it exists here.
      mainHandler
          .postDelayed(hideDoubtGuideTask, 3000);
      UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", true);
    }
  }

  private void init() {
    questionCount = questions.size();
    initViews();
    showTutorial();
    // Runs last: its first tick is scheduled with no delay, and handling it touches the title and,
    // at zero, the pager that initViews sets up.
    startTimer();
  }

  private void showTutorial() {
    if (UserPreferences.getInstance().getFlag("NEW_TO_EXAM")) {
      YQExamTutorialDialog dialog = new YQExamTutorialDialog();
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.add(dialog, "dialog");
      // commitAllowingStateLoss lets the dialog be added even if the activity state has already
      // been saved.
      transaction.commitAllowingStateLoss();
    }
  }

  private YQDraftDialog draftDialog;
  /**
   * Created in initViews; used only to post and remove the doubt-guide hide task.
   */
  private Handler mainHandler;

  @Override
  public void onPause() {
    super.onPause();
    if (draftDialog != null && draftDialog.isShowing()) {
      draftDialog.refreshSurface();
    }
  }

  private void hideNewTopicLayout() {
    newTopicLayout.setVisibility(View.GONE);
  }

  /**
   * Builds subjectiveQuestions from the same objects in their original order and restores each
   * question's doubt flag from the store. An exception is printed, and the lists keep whatever was
   * added before it.
   */
  private void loadQuestions() {
    questions = getIntent().getParcelableArrayListExtra("INTENT_EXAM_QUESTIONS");
    subjectiveQuestions = new ArrayList<>();
    questionStatusStore = new SubjectAnswerStore();
    try {
      for (YQQuestion question : questions) {
        if (question.isSubjective()) {
          subjectiveQuestions.add(question);
        }
        question.setHasDoubt(QuestionStore.getInstance()
            .hasDoubtSign(examId4, question.getId()));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private RelativeLayout newTopicLayout;
  private Button newTopicButton;

  private void initViews() {
    mainHandler = new Handler();
    newTopicLayout = findViewById(R.id.rl_challenge_new_topic);
    newTopicButton = findViewById(R.id.btn_challenge_new_topic);
    doubtGuideImage = findViewById(R.id.doubt_sign_image);
    doubtButton = findViewById(R.id.doubt_sign);
    pager = findViewById(R.id.pager_mock_exam);
    pagerAdapter = new YQMockExamPagerAdapter(this, questions);
    pager.setAdapter(pagerAdapter);
    pager.addOnPageChangeListener(this);
    // The page listener is attached before the jump to initialIndex; the new-topic layout is then
    // set from the question actually shown.
    if (initialIndex > 0) {
      pager.setCurrentItem(initialIndex);
    }
    if (QuestionJudge.getInstance().isTextRenderMode(questions.get(pager.getCurrentItem()))) {
      showNewTopicLayout();
    } else {
      hideNewTopicLayout();
    }
    toggleDoubtMark(false);
    showDoubtGuide();
  }

  private void openAnswerSheet(ArrayList<YQQuestion> questions) {
    // Opens the answer sheet for a result with REQUEST, passing the countdown, the timing values,
    // the list being answered and the exam ids; the result returns in onActivityResult.
    ARouter.getInstance().build("/explain/variety_answer_sheet")
        .withString("INTENT_FORWARD_TAG", "YQMockExamActivity")
        .withBoolean("IS_ANSWER_FINISHED", false)
        .withInt("FROM_TYPE", 13)
        .withBoolean("SUBJECTIVE_FINISHED", subjectiveMode)
        .withLong("LEFT_TIME", leftTime)
        .withLong("START_TIME", startTime)
        .withInt("SCORE_LENGTH", groupStatus)
        .withInt("ANSWER_LENGTH", examId)
        .withLong("ANSWER_LENGTH", examId)
        .withString("TITLE_NAME", titleName)
        .withInt("MOCK_GROUP_ID", groupId)
        .withLong("END_TIME", getIntent().getLongExtra("END_TIME", 0))
        .withParcelableArrayList("INTENT_EXAM_QUESTIONS", questions)
        .withInt("MOCK_EXAM_ID", examId4)
        .withString("INTENT_EXAM_NAME", getIntent().getStringExtra("INTENT_EXAM_NAME"))
        .withInt("ANSWER_LENTH", examId)
        .withLong("ANSWER_USETIME", answerUseTime).navigation(this, REQUEST);
  }

  private void openSubmitSuccess() {
    // The pending guide hide is removed before the activity finishes and moves on to the
    // submit-success screen.
    mainHandler.removeCallbacks(hideDoubtGuideTask);
    ARouter.getInstance().build("/mock/submit_success")
        .withString("INTENT_FORWARD_TAG", "YQMockExamActivity")
        .withInt("GROUP_ID", groupId)
        .withLong("END_TIME", getIntent().getLongExtra("END_TIME", 0))
        .navigation();
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cleared for every result, so the sheet can be requested again.
    sheetOpened = false;
    switch (requestCode) {
      case REQUEST:
        switch (resultCode) {
          // RESULT_OK starts the subjective phase with the use time reported by the sheet.
          case Activity.RESULT_OK: {
            timeExpired = true;
            answerUseTime = data.getLongExtra("use_time", 0);
            enterSubjectiveMode();
            return;
          }
          // Result 4 stops the countdown and closes the exam screen.
          case 4: {
            submitting = false;
            if (timerTask != null) {
              timerTask.cancel();
              timerTask = null;
            }
            if (timer != null) {
              timer.cancel();
              timer = null;
            }
            finish();
            return;
          }
          // Result 3 jumps without animation to the chosen page. trackAnswerTime is cleared first
          // so the jump charges no time.
          case 3: {
            trackAnswerTime = false;
            int index = data.getIntExtra("QUESTION_INDEX", -1);
            if (pagerAdapter != null) {
              pagerAdapter.onPageChanged(index);
            }
            if (index >= 0 && index < pagerAdapter.getCount()) {
              pager.setCurrentItem(index, false);
            }
            submitting = false;
            ArrayList<YQQuestion> shown = subjectiveMode ? subjectiveQuestions : questions;
            // The index is checked against the list the pager shows before that list is read.
            if (index < 0 || index >= shown.size()) {
              return;
            }
            YQQuestion curQuestion = shown.get(index);
            if (QuestionJudge.getInstance().isTextRenderMode(curQuestion)) {
              showNewTopicLayout();
            } else {
              hideNewTopicLayout();
            }
            return;
          }
          // Any other result, including a cancelled sheet, only allows the sheet to be opened
          // again.
          default: {
            submitting = false;
            return;
          }
        }
      default:
    }
  }

  @Override
  public void onBackPressed() {
    // After the countdown has passed zero the exam is already being submitted, so back is ignored.
    if (leftTime < 0) {
      mainHandler.removeCallbacks(hideDoubtGuideTask);
      return;
    }

    // In the subjective phase the only choice offered is an immediate final submission, guarded
    // against double taps.
    if (subjectiveMode) {
      showConfirmDialog(0, getString(R.string.submit_whatever_rate),
          R.string.exam_subject_finish, R.string.immediately_submit, null,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              boolean fastClicked = checkFastClick();
              if (fastClicked) {
                showToast(R.string.fast_text);
                return;
              }
              submitExam(true);
            }
          });
      return;
    } else {
      // In the objective phase, confirming gives up the exam: timers stop, and this exam's doubt
      // marks, saved answers and drafts are deleted before closing.
      showConfirmDialog(0, getString(R.string.quit_mock_exam),
          R.string.continue_answer, R.string.give_up_mock, null,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              cancelTimers();
              QuestionStore.getInstance().deleteDoubtSigns(examId4);
              MockExamDao store = new MockExamDao();
              store.deleteExamAnswers(examId4);
              DraftRecordStore.getInstance()
                  .deleteDraftsByType("DRAFT_TYPE_MOCK" + examId4);
              mainHandler.removeCallbacks(hideDoubtGuideTask);
              finish();
            }
          });
    }
  }

  public void onClick(View v) {
    // 防止快速重复点击
    boolean fastClicked = checkFastClick();
    if (fastClicked) {
      return;
    }
    int id = v.getId();
    // The sheet button first stops autosave and sends the current subjective answer. On a
    // subjective question in the objective phase the sheet is not opened here; sheetOpened makes
    // recordAnswer open it once that answer comes back.
    if (id == R.id.sheet) {
      sheetOpened = true;
      tickHandler.removeCallbacks(periodicAnswerTask);
      pagerAdapter.submitSubjectiveAnswer(pager.getCurrentItem());
      YQQuestion currentQuestion = (subjectiveMode ? subjectiveQuestions : questions)
          .get(pager.getCurrentItem());
      if (!submitting && (subjectiveMode || !currentQuestion.isSubjective())) {
        submitExam(false);
      }
    } else if (id == R.id.doubt_sign) {
      // 点击疑问标记
      toggleDoubtMark(true);
    } else if (id == R.id.btn_challenge_new_topic) {
      checkVersionUpdate();
    } else if (id == R.id.draft_paper) {
      // Only one draft dialog is open at a time. Drafts are keyed by the current question's id and
      // by this exam.
      if (draftDialog == null || !draftDialog.isShowing()) {
        draftDialog = new YQDraftDialog(this);
        draftDialog.setDraftIds(String.valueOf((subjectiveMode ? subjectiveQuestions : questions)
            .get(currentIndex).getId()),
            "DRAFT_TYPE_MOCK" + examId4);
        draftDialog.showWithAnimation();
      }
    }
  }

  /**
   * With submit false it opens the answer sheet. With true it sends all questions to the server,
   * but only while submitting is false. In the objective phase, the time since lastTimestamp is
   * first charged to the current page.
   */
  private void submitExam(boolean submit) {
    int currentItem = pager.getCurrentItem();
    if (!subjectiveMode) {
      YQQuestion currentQuestion = questions.get(currentItem);
      long nowTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
      currentQuestion.setAnswerTime(
          currentQuestion.getAnswerTime() + nowTimestamp - lastTimestamp);
      lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
    }
    if (submit) {
      if (!submitting) {
        YQMockSubmitModel model = new YQMockSubmitModel();
        model.setExamId(examId4);
        model.setGroupId(groupId);
        model.setQuestionList(questions);
        model.setSubjectiveFinished(subjectiveMode ? 1 : 0);
        model.setTitleName(titleName);
        int useTime;
        // Objective use time is the part of the initial countdown consumed, or all of it once the
        // countdown has reached zero. For example, initialLeftTime 3600 and leftTime 1200 give
        // 2400.
        if (!subjectiveMode) {
          useTime =
              Math.abs((int) (leftTime <= 0 ? initialLeftTime : initialLeftTime - leftTime));
        } else {
          useTime = Math.abs((int) answerUseTime);
        }
        model.setUseTime(useTime);

        Injection.provideActivityRepository()
            .getMockSubmit(model.getRequestJson(), new YQResponseCallback() {
              @Override
              public void onSuccess() {
                // Saved answers are discarded once the server has accepted them.
                answerStore.deleteExamAnswers(examId4);
                // 统计完成一次模拟考
                EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_MOCK");
                // The submission is final in the subjective phase or when no subjective time is
                // set. Otherwise the objective phase has ended and the subjective phase begins.
                if (subjectiveMode || groupStatus == 0) {
                  showCustomDialog(0,
                      getString(R.string.submit_success_self_rate),
                      R.string.i_know, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          boolean fastClicked = checkFastClick();
                          if (fastClicked) {
                            return;
                          }
                          openSubmitSuccess();
                        }
                      }, null, false);
                } else {
                  showToast(R.string.mock_time_out);
                  enterSubjectiveMode();
                }
                // Stored entries of type 3 for each subjective question are deleted on either path
                // of a successful submission.
                for (int i = 0; i < subjectiveQuestions.size(); i++) {
                  questionStatusStore
                      .deleteAnswer(subjectiveQuestions.get(i).getId(), 3);
                }
              }

              @Override
              public void onFailure(ApiException e) {
                // On failure, the dialog's action only retries the same submission.
                showCustomDialog(0,
                    getString(R.string.unknown_error),
                    R.string.immediately_submit, 0, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        submitExam(true);
                      }
                    }, null, false);
              }
            });
        // The countdown stops as soon as the request is sent, before the response arrives.
        cancelTimers();
      }
    } else {
      // Opening the sheet blocks further sheet triggers until onActivityResult clears submitting.
      trackAnswerTime = false;
      submitting = true;
      StudyDataManager dataManager = StudyDataManager.getInstance();
      dataManager.setQuestions(questions);

      openAnswerSheet(subjectiveMode ? subjectiveQuestions : questions);
    }
    // Both branches end by deleting this exam's drafts.
    DraftRecordStore.getInstance()
        .deleteDraftsByType("DRAFT_TYPE_MOCK" + examId4);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Dragging past the last page (last position with the offset still 0) counts as a request for
    // the answer sheet. The subjective phase opens the sheet directly; the objective phase sends
    // the current answer and sets sheetOpened.
    if (position == questionCount - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING
        && positionOffset == 0 && !submitting) {
      if (subjectiveMode) {
        submitExam(false /* not submitting */);
      } else {
        sheetOpened = true;
        tickHandler.removeCallbacks(periodicAnswerTask);
        pagerAdapter.submitSubjectiveAnswer(pager.getCurrentItem());
      }
    }
    // Direction is updated only while the page is actually offset. For example, pixels 100 and
    // then 250 mean moving toward the next page.
    if (positionOffset != 0) {
      scrollingLeft = lastOffsetPixels < positionOffsetPixels;
    }
    lastOffsetPixels = positionOffsetPixels;
  }

  @Override
  public void onPageSelected(int position) {
    try {
      currentIndex = position;
      toggleDoubtMark(false);
      // After expiry, only the doubt icon and the new-topic layout are updated. Before expiry, the
      // adapter is told of the page change and time is charged to the page just left.
      if (!timeExpired) {
        pagerAdapter.onPageChanged(position);
        if (subjectiveMode) {
          updateAnswerTime(subjectiveQuestions, position);
        } else {
          updateAnswerTime(questions, position);
          // A subjective question in the objective phase starts the 10 s autosave loop.
          if (!subjectiveMode && questions.get(position).isSubjective()) {
            tickHandler.postDelayed(periodicAnswerTask, PERIODIC_INTERVAL_MS);
          }
        }
      }
      YQQuestion questionCurrent = (subjectiveMode ? subjectiveQuestions : questions).get(position);
      if (QuestionJudge.getInstance().isTextRenderMode(questionCurrent)) {
        showNewTopicLayout();
      } else {
        hideNewTopicLayout();
      }
    } catch (Exception e) {
      // Any error in the page bookkeeping is printed and ignored.
      e.printStackTrace();
    }

  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Every scroll-state change re-enables time tracking unless time has expired.
    trackAnswerTime = !timeExpired;
    scrollState = state;
    // When a drag begins, the current answer is sent; subjectiveLocked keeps that answer from
    // triggering an automatic page advance on top of the user's swipe.
    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
      subjectiveLocked = true;
      finishCurrentPage();
    }
  }

  /**
   * Holds the activity weakly, so queued page and tick messages do not keep a finished activity
   * alive; once it is collected, each message is dropped.
   */
  private static class ExamHandler extends Handler {

    WeakReference<YQMockExamActivity> activityRef;

    ExamHandler(YQMockExamActivity fragmentActivity) {
      activityRef = new WeakReference<>(fragmentActivity);
    }

    @Override
    public void handleMessage(Message msg) {
      if (activityRef.get() == null) {
        return;
      }
      switch (msg.what) {
        case 0:
          try {
            // A delayed advance to arg1 happens only if the pager is still on the page before it.
            // For example, arg1 5 moves only from page 4, so a user who has moved on is not pulled
            // back.
            if (activityRef.get().pager.getCurrentItem() == msg.arg1 - 1) {
              activityRef.get().pager.setCurrentItem(msg.arg1);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case 1:
          // At zero the exam is submitted and the timer stopped. For example, with leftTime 2 the
          // ticks show 2, then 1, then submit, and leftTime ends at -1.
          if (activityRef.get().leftTime == 0) {
            activityRef.get().timeExpired = true;
            activityRef.get().submitExam(true /* mSubmit */);
            activityRef.get().answerUseTime = activityRef.get().initialLeftTime;
            activityRef.get().cancelTimers();
          } else {
            String time = StringUtils.getInstance()
                .formatMinSecColon(activityRef.get().leftTime);
            activityRef.get().titleView.setText(time);
          }
          --activityRef.get().leftTime;
          break;
      }
    }
  }

  /**
   * Both fields are nulled so that startTimer creates a new Timer, because a cancelled
   * java.util.Timer cannot schedule again.
   */
  private void cancelTimers() {
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Reuses a live Timer, but each call creates a fresh task because a TimerTask can be scheduled
   * only once; ticks start immediately and repeat every second.
   */
  private void startTimer() {
    if (timer == null) {
      timer = new Timer();
    }
    timerTask = new ExamTimerTask();
    timer.schedule(timerTask, 0, 1000);
  }

  /**
   * Records an answer reported by a page. The time since lastTimestamp is added to the question
   * found by id: for example, 20 s already, lastTimestamp 100 and now 130 give 50 s. A subjective
   * question's score is not set here; recordSubjectiveScore sets it in the subjective phase.
   */
  private void recordAnswer(long questionId, String userAnswer, int correctCount,
      double userScore) {
    PushTagManager.getInstance().addExerciseTagIfNeeded();
    int currentItem = pager.getCurrentItem();
    YQQuestion currentQuestion = findQuestionById(questionId);
    long nowTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
    currentQuestion.setAnswerTime(
        currentQuestion.getAnswerTime() + nowTimestamp - lastTimestamp);
    lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
    currentQuestion.setCorrect(correctCount);
    currentQuestion.setUserAnswer(userAnswer);
    if (!currentQuestion.isSubjective()) {
      currentQuestion.setUserScore(String.valueOf(userScore));
    }
    // Persisted per exam and question, together with the accumulated answer time.
    answerStore.saveAnswer(examId4, questionId, userAnswer,
        correctCount, String.valueOf(userScore), currentQuestion.getAnswerTime());
    // 已打开答题纸时，作答主观题后直接进入答题纸
    if (currentQuestion.isSubjective() && !submitting && sheetOpened) {
      submitExam(false /* not submitting */);
    } else {
      onAnswerRecorded(currentQuestion, currentItem);
    }
  }

  /**
   * Scores the subjective question on the current page; the pager shows subjectiveQuestions in
   * this phase, so its position indexes that list. The score is also copied to the matching entry
   * in questions, the list that submitExam sends.
   */
  private void recordSubjectiveScore(int correctCount, double userScore) {
    PushTagManager.getInstance().addExerciseTagIfNeeded();
    int currentItem = pager.getCurrentItem();
    YQQuestion subjectiveQuestion = subjectiveQuestions.get(currentItem);
    subjectiveQuestion.setCorrect(correctCount);
    subjectiveQuestion.setUserScore(String.valueOf(userScore));
    for (YQQuestion question : questions) {
      if (question.getId() == subjectiveQuestion.getId()) {
        question.setCorrect(correctCount);
        question.setUserScore(String.valueOf(userScore));
      }
    }
    goToNextQuestion(currentItem);
  }

  /**
   * An answer sent by autosave or by a drag start in the objective phase consumes subjectiveLocked
   * and stays on the page; any other answer advances.
   */
  private void onAnswerRecorded(YQQuestion currentQuestion, int currentItem) {
    if (!subjectiveMode && currentQuestion.isSubjective()) {
      if (subjectiveLocked) {
        subjectiveLocked = false;
        return;
      }
    }
    goToNextQuestion(currentItem);
  }

  private void updateAnswerTime(ArrayList<YQQuestion> questions, int currentItem) {
    if (!trackAnswerTime) {
      return;
    }
    YQQuestion someQuestion;
    // The time since lastTimestamp belongs to the page just left: the previous one when moving
    // forward, the next one when moving back. When that neighbour does not exist the current page
    // is charged.
    if (scrollingLeft) {
      someQuestion =
          currentItem == 0 ? questions.get(currentItem)
              : questions.get(currentItem - 1);
      Log.e("onPageScrolled", "--->left stroke");
    } else {
      someQuestion =
          currentItem == questions.size() - 1 ? questions.get(currentItem)
              : questions.get(currentItem + 1);
      Log.e("onPageScrolled", "--->right stroke");
    }
    // For example, moving forward from page 2 to page 3 charges page 2 with the seconds since
    // lastTimestamp.
    long nowTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
    someQuestion
        .setAnswerTime(someQuestion.getAnswerTime() + nowTimestamp - lastTimestamp);
    lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
  }

  /**
   * On the last page of the list in view it opens the answer sheet. Elsewhere it schedules a move
   * to the next page 100 ms later through ExamHandler, unless the sheet has been requested.
   */
  private void goToNextQuestion(int currentQuestionIndex) {
    if (currentQuestionIndex == questionCount - 1) {
      if (!submitting) {
        submitExam(false /* not submitting */);
      }
    } else {
      if (!sheetOpened) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = currentQuestionIndex + 1;
        pageSwitchHandler.sendMessageDelayed(msg, 100);
      }
    }
  }

  private void showNewTopicLayout() {
    newTopicLayout.setVisibility(View.VISIBLE);
    // The continue button is hidden each time the layout is shown.
    findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
  }

  /**
   * Switches the pager to the subjective questions in STATE_REVIEW, from the first page, and
   * restarts the countdown with objectiveLeftTime. Only the task is cancelled here, so startTimer
   * reuses the Timer if it still exists, or creates one if cancelTimers has already run.
   */
  private void enterSubjectiveMode() {
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
    if (timerTask != null) {
      timerTask.cancel();
    }
    subjectiveMode = true;
    questionCount = subjectiveQuestions.size();
    pagerAdapter.setQuestions(subjectiveQuestions);
    pagerAdapter.setDisplayMode(STATE_REVIEW);
    pagerAdapter.notifyDataSetChanged();
    pager.setCurrentItem(0);
    leftTime = objectiveLeftTime;
    submitting = false;
    startTimer();
  }

  @Override
  protected void showCountdown(int type, long seconds) {
    switch (type) {
      case 3:
        if (subjectiveMode) {
          leftTime = seconds;
        } else {
          objectiveLeftTime = seconds;
          leftTime = 0;
        }
        break;
      case 4:
        leftTime = 0;
        break;
      case STATE_REVIEW:
        leftTime = seconds;
      default:
    }
  }

  @Override
  public void preloadAdjacentPages() {
    try {
      pagerAdapter.onPageChanged(pager.getCurrentItem() - 1);
      pagerAdapter.onPageChanged(pager.getCurrentItem() + 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // If the new-topic prompt is still showing on return, the version check runs again and the
    // button label changes to the update text.
    if (newTopicLayout.getVisibility() == View.VISIBLE) {
      checkVersionUpdate();
      newTopicButton.setText(R.string.new_topic_update);
    }
  }
}

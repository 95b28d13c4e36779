/*
 * Runs a level's exercise session as an Android screen. Questions are paged in a ViewPager, and
 * their ids are fetched from StudyDataManager in pages of 100 as the user swipes near a page edge.
 * Answers live in answerArray, answerMap and positionAnswers, and recordAnswer keeps these and the
 * correct and wrong counts in step through AnswerRecorder. The useAdapterList flag switches
 * questions between the full list and the adapter's wrong-only list, and the index, rank and
 * paging logic branch on it. On exit, saveProgress writes answers and progress to a repository and
 * the local index store, and sets the result returned to the caller. The answer sheet, result and
 * loading screens come back through request codes handled in onActivityResult.
 */
package com.zalravia.map.exercise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.QuestionJudge;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.PracticeCache;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.batch.YQProcessPendingDataModel;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQGroupClassHelper;
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.explain.YQExerciseExplainBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/exercise/detail_challenge")
public class YQExerciseDetailActivity extends YQExerciseExplainBaseActivity implements
    EntryPagerListeners.EntryPagerListener, IListener {

  /**
   * Value of exerciseModel for which the back button leaves finishing to saveProgress, whose save
   * callback or save dialog then closes the screen.
   */
  private static final int DEFAULT_MODE = 1;

  private int unusedCounter;

  // Questions are loaded and indexed in pages of this size.
  private static final int PAGE_SIZE = 100;

  private TextView backView;

  /**
   * Created in init and keyed by level, exercise type and user id; holds the saved question index
   * used to restore the position.
   */
  private ExerciseAnswerStore progressStore;

  /**
   * Shown or hidden by the "ruleOpen" event in notifyEvent.
   */
  private RelativeLayout tutorialLayout;

  /**
   * Serialized answer list shared through StudyDataManager's session key: read in init, written
   * back before the answer sheet opens, and rebuilt by removeCorrectAnswers.
   */
  private String answersJson;

  /**
   * Answer records for the level; AnswerRecorder derives the correct and wrong counts and the
   * status JSON from it, and result code 100 or CLEAR_RECORDS replaces it with an empty array.
   */
  private JSONArray answerArray;

  /**
   * Parsed only when the STATS extra is non-empty and contains "count".
   */
  private JSONObject statsJson;

  /**
   * Answer records keyed by question id as a string, built by AnswerRecorder.collectAnswers;
   * whether a question has an entry decides how the explain button is labelled.
   */
  private JSONObject answerMap;

  /**
   * From the REAL_LEVEL_ID extra; selects the level stats in loadTypeStats and keys every save.
   */
  private int realLevelId;

  private int exerciseModel;

  /**
   * True when the EXERCISE_MODEL extra equals 1.
   */
  private boolean practiceMode;

  /**
   * Recomputed from answerArray in saveProgress and read back from AnswerRecorder after each
   * recorded answer.
   */
  private int correctCount;

  private int wrongCount;

  /**
   * Size of the current question list, refreshed in init and on each wrong-only toggle.
   */
  private int questionTotal;

  /**
   * The level's stats entry for exerciseType, found by loadTypeStats; buildProgressJson writes the
   * current counts and index into it.
   */
  private YQExerciseQuestionStats.Stats.TypeStats typeStats;

  private String exerciseType;

  /**
   * Passed unchanged to the answer sheet and result screens, like levelId.
   */
  private int chapterId;

  private int levelId;

  private boolean isLastLevel;

  private String levelName;

  /**
   * With ViewPager's states (1 dragging, 2 settling), this is true once the pager settles after
   * the latest drag. A drag at the first or last page that ends in idle without settling leaves it
   * false, which onPageScrollStateChanged reads as an over-scroll.
   */
  private boolean isDragging;

  /**
   * Number of questions in the whole level, from QUESTION_COUNT; comparing it with
   * questions.size() tells whether more pages of ids remain.
   */
  private int totalCount = 0;

  /**
   * Set on pause when offline with a pending batch, and turned into a single toast in onRestart.
   */
  private boolean needsRefresh = false;

  /**
   * While true, onQuestionSelected shows no group guide for that selection; it clears after the
   * first selection and is set again after jumps to a chosen index.
   */
  private boolean firstShown = true;

  /**
   * Map index captured before opening the answer sheet or loading screen; a different map index on
   * return means pages were loaded meanwhile and the pager is repositioned.
   */
  private int lastGroupIndex;

  /**
   * Last selected pager position; starts as the saved index's offset in its page. Comparing it
   * with the new position tells the swipe direction when preloading.
   */
  private int lastQuestionIndex = 0;

  /**
   * False while a page request is in flight, so loadQuestionsAt starts only one load at a time.
   */
  private boolean canLoadMore = true;

  /**
   * Set when the wrong-only view was requested before the remaining page had loaded;
   * loadMoreQuestions toggles wrong-only mode once that load finishes.
   */
  private boolean loadAllPending = false;

  /**
   * Page index to request next; reset to StudyDataManager's selected id when a load fails.
   */
  private int loadIndex;

  private int unusedOffset = 0;

  /**
   * Pager position before entering wrong-only mode, restored when leaving it.
   */
  private int savedPosition = 0;

  /**
   * Page group of the current position, updated on each selection in full mode.
   */
  private int groupNumber = 0;

  /**
   * Whether a loaded page is inserted before (true) or after (false) the filtered question list;
   * it also decides whether the pager is shifted to keep the same question in view.
   */
  private boolean prependMode = true;

  private String statsString;

  /**
   * Set by toggleWrongMode; the next loadQuestionsAt call returns without loading and clears it.
   */
  private boolean loadingPending;

  private RelativeLayout moreSettingGuide;

  /**
   * At most one draft dialog is shown at a time; it is dismissed in onDestroy.
   */
  private YQDraftDialog draftDialog;

  /**
   * Absolute index of the current question across all pages, -1 until init restores the saved
   * index.
   */
  private int currentPosition = -1;

  /**
   * onWindowFocusChanged positions the pager only while this is true; applyFontScale sets it again
   * after rebuilding the layout.
   */
  private boolean firstFocus = true;

  private PageSwitchHandler pageHandler;

  private boolean answerMode;

  private RelativeLayout newTopicLayout;

  private Button newTopicButton;

  /**
   * Group list from the INTENT_GROUP_CLASSIFY extra; filteredGroups is its filtered form, and each
   * entry's 1-based index marks where a group guide dialog appears.
   */
  private ArrayList<YQGroupClassifyBean> groupClassifyList;

  private ArrayList<YQGroupClassifyBean> filteredGroups;

  /**
   * Set by toggleWrongMode so the next updateProgress uses the base-class behaviour instead of
   * cross-page mapping.
   */
  private boolean skipNextScroll;

  /**
   * Answer records keyed by currentPosition; buildAnswerArray emits them in ascending key order,
   * as SparseArray keeps its keys sorted.
   */
  private SparseArray<JSONObject> positionAnswers;

  /**
   * Every loaded question, whichever list mode is active; used for the full answer status and the
   * total sent to the result screens.
   */
  private ArrayList<YQQuestion> allQuestions;

  /**
   * Picks one of three paths for the wrong-only view. If every question is loaded or wrong-only
   * mode is already on, it toggles at once. If 100 or more questions are still unloaded, it asks
   * whether to load them all. Otherwise the last page is loaded first. For example, with 250 in
   * total and 180 loaded, 70 remain, so page 250/100 = 2 is requested and the toggle follows it.
   */
  private void lookWrongQuestions() {
    try {
      if (getQuestionCount() == questions.size() || useAdapterList) {
        toggleWrongMode();
        return;
      }
      if (getQuestionCount() - questions.size() >= PAGE_SIZE) {
        showLoadAllDialog();
        return;
      }

      loadAllPending = true;
      loadQuestionsAt(totalCount / PAGE_SIZE);
    } catch (Exception e) {
      // Any exception from the toggle, such as one raised when there are no wrong questions to
      // show, ends here as a "no wrong question" toast.
      showToast(R.string.no_error_question);
    }
  }

  /**
   * Sets the side title's text, top drawable and colour, with the drawable and colour resolved
   * from theme attributes.
   */
  private void setSideTitle(int textRes, int drawableAttr, int colorAttr) {
    TextView sideTitle = findViewById(R.id.side_text_title);
    sideTitle.setText(textRes);
    AttrResolver.getInstance().setTopDrawableOfTextViewByAttr(this, sideTitle, drawableAttr);
    AttrResolver.getInstance().setTextViewColorByAttr(this, sideTitle, colorAttr);
  }

  /**
   * The icon is resolved from a theme attribute to a resource id and set as the button's top
   * drawable.
   */
  private void setExplainButton(int textRes, int iconAttr) {
    TextView btnExplain = findViewById(R.id.btn_see_explain);
    btnExplain.setText(textRes);
    btnExplain.setCompoundDrawablesWithIntrinsicBounds(0, AttrResolver.getInstance()
        .resolveThemeValue(this, iconAttr).resourceId, 0, 0);
  }

  /**
   * Schedules a delayed check of the stored font scale. When the stored value equals the 0.95
   * default, nothing is applied and the trigger is not cancelled. Any other value is applied with
   * a full layout rebuild, then the trigger is cancelled.
   */
  private void setupFontSizeListener() {
    DelayedTrigger trigger = new DelayedTrigger();
    trigger.rescheduleDelayed(0.25f);
    trigger.setListener(new DelayedTrigger.TriggerListener() {
      @Override
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      public void onTrigger() {
        float scale = UserPreferences.getInstance()
            .getFloat2("CURRENT_FONT_SIZE", 0.95f);
        if (scale == 0.95f) {
          return;
        }
        applyFontScale(true, String.valueOf(scale));
        trigger.cancel();
      }
    });
  }

  private void hideNewTopicLayout() {
    newTopicLayout.setVisibility(View.GONE);
  }

  /**
   * Opens the answer sheet with request code 9, which handleAnswerSheetResult processes.
   * answersJson is stored in the session key first, so the sheet sees the latest answers. The
   * grouped variant of the sheet is used only when the map answer sheet is enabled and
   * filteredGroups has entries.
   */
  private void openAnswerSheet(String type, int correct, int wrong,
      int questionCount, int missionId,
      boolean isSubjective, String answerStatus, String allAnswerStatus,
      boolean onlyWrong) {
    StudyDataManager.getInstance().setSessionKey(answersJson);
    boolean mapAnswerSheetOff = StudyDataManager.getInstance().isMapAnswerSheetOff();
    boolean isEmpty = filteredGroups == null || filteredGroups.isEmpty();
    String path = mapAnswerSheetOff || isEmpty
        ? "/exercise/answer_sheet"
        : "/exercise/answer_sheet_type";
    ARouter.getInstance().build(path)
        .withString("TYPE", type)
        .withInt("CORRECT_COUNT", correct)
        .withInt("WRONG_COUNT", wrong)
        .withInt("UNANSWERED_COUNT", questionCount)
        .withInt("INTENT_ALL_TOTAL_COUNT", allQuestions.size())
        .withInt("QUESTION_COUNT", totalCount)
        .withInt("MISSION_ID", missionId)
        .withInt("REAL_LEVEL_ID", realLevelId)
        .withInt("CHAPTER_ID", chapterId)
        .withInt("LEVEL_ID", levelId)
        .withBoolean("IS_SUBJECTIVE", isSubjective)
        .withBoolean("INTENT_IS_LAST", isLastLevel)
        .withString("STATS", answerStatus)
        .withString("INTENT_RESULT_STATUS", allAnswerStatus)
        .withString("INTENT_QUESTION_NAME", levelName)
        .withString("CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME"))
        .withBoolean("INTENT_EXERCISE_IS_ANSWER", fromType == 15)
        .withBoolean("INTENT_IS_LOCK", getIntent().getBooleanExtra("INTENT_IS_LOCK", false))
        .withBoolean("INTENT_IS_ONLY_WRONG", onlyWrong)
        .withParcelableArrayList("INTENT_GROUP_CLASSIFY", filteredGroups)
        .navigation(this, 9);
  }

  /**
   * Opens the objective result screen, also with request code 9, when auto-advance reaches the
   * last question; it carries the answer status of every loaded question.
   */
  private void openObjectiveResult() {
    ARouter.getInstance().build("/exercise/objective_result")
        .withInt("UNANSWERED_COUNT", getQuestionCount())
        .withInt("CHAPTER_ID", chapterId)
        .withInt("MISSION_ID", missionId)
        .withInt("LEVEL_ID", levelId)
        .withInt("QUESTION_COUNT", totalCount)
        .withString("INTENT_RESULT_STATUS",
                    AnswerRecorder.getInstance().buildAnswerStatusJson(answerArray, allQuestions))
        .withBoolean("INTENT_IS_LOCK",
                     getIntent().getBooleanExtra("INTENT_IS_LOCK", false))
        .withString("CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME"))
        .withString("INTENT_QUESTION_NAME", levelName)
        .withBoolean("INTENT_IS_LAST", isLastLevel)
        .navigation(this, 9);
  }

  /**
   * Decided by the first question alone, so it throws on an empty list; callers run it inside try
   * blocks.
   */
  private boolean isSubjectiveExercise() {
    return questions.get(0).isSubjective();
  }

  /**
   * Parses answerArray into server answer beans and compares each with the matching question's
   * current answer. A record flagged correct 0 is dropped when the answers are equal; any other
   * record is dropped when they differ. If anything was dropped, the JSON string, the array,
   * answerMap and the adapter's answers are all rebuilt from the remaining list.
   */
  private void removeCorrectAnswers() {
    try {
      List<YQQuestionExerciseModel.DataBean> serverAnswers = YQGsonUtils
          .fromJson(answerArray, YQQuestionExerciseModel.DataBean.class);
      if (serverAnswers == null || serverAnswers.isEmpty()) {
        return;
      }

      boolean modified = false;
      Iterator<YQQuestionExerciseModel.DataBean> iterator = serverAnswers.iterator();

      while (iterator.hasNext()) {
        YQQuestionExerciseModel.DataBean serverAnswer = iterator.next();
        for (YQQuestion question : questions) {
          if (question.getId() != serverAnswer.getId()) {
            continue;
          }
          if (serverAnswer.getCorrect() == 0) {
            if (question.getAnswer().getAnswer()
                .equals(serverAnswer.getAnswer())) {
              iterator.remove();
              modified = true;
            }
          } else if (!question.getAnswer().getAnswer()
              .equals(serverAnswer.getAnswer())) {
            iterator.remove();
            modified = true;
          }
        }
      }

      if (modified) {
        answersJson = YQGsonUtils.toJson(serverAnswers);
        answerArray = new JSONArray(answersJson);
        answerMap = AnswerRecorder.getInstance().collectAnswers(answerArray, isSubjectiveExercise());
        pagerAdapter.setUserAnswers(answerMap);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the counts and index into typeStats as a side effect, which is why several callers
   * ignore the result. The index is currentIndex in wrong-only mode and currentPosition otherwise,
   * so the progress always refers to the full list.
   */
  private JSONObject buildProgressJson() {
    typeStats.setCorrect(correctCount);
    typeStats.setWrong(wrongCount);
    typeStats.setCurrentIndex(useAdapterList ? currentIndex : currentPosition);
    return AnswerRecorder.getInstance()
        .buildProgressJson(correctCount, wrongCount,
                           useAdapterList ? currentIndex : currentPosition,
                           typeStats.getCount());
  }

  /**
   * Absolute index set when entering wrong-only mode (and from the saved index in init);
   * buildProgressJson reports it while wrong-only mode is on.
   */
  private int currentIndex;

  /**
   * Scans every chapter's levels for the first whose real level id matches, then takes its stats
   * for exerciseType. The counts become the session baseline. With no map or no match, the counts
   * and baselines keep their earlier values.
   */
  private void loadTypeStats() {
    if (map == null) {
      return;
    }

    for (YQChapter chapter : map.getChapterData()) {
      for (YQLevel level : chapter.getLevels()) {
        if (level.getRealLevelId() != realLevelId) {
          continue;
        }

        typeStats = level.getTypeJson(exerciseType);
        correctCount = typeStats != null ? typeStats.getCorrect() : 0;
        wrongCount = typeStats != null ? typeStats.getWrong() : 0;
        initialCorrect = correctCount;
        initialAnswered = correctCount + wrongCount;
        return;
      }
    }
  }

  /**
   * Baseline for the result deltas. For example, starting at 3 correct and 5 wrong gives 8. Ending
   * at 7 correct and 4 wrong reports 11 - 8 = 3 newly answered and 7 - 3 = 4 newly correct.
   */
  private int initialAnswered;

  private int initialCorrect;

  /**
   * Refuses to load in several cases: a load is in flight, the page index is already in
   * StudyDataManager's level ids, every question is loaded, wrong-only mode is on, or a toggle
   * just set loadingPending. Any refusal clears loadingPending. Otherwise it records the index,
   * blocks further loads until the callback and starts the request.
   */
  private void loadQuestionsAt(int index) {
    if (!canLoadMore || StudyDataManager.getInstance().getLevelIds().contains(index) || questions
        .size() >= totalCount || useAdapterList || loadingPending) {
      loadingPending = false;
      return;
    }

    loadIndex = index;
    canLoadMore = false;
    showLoading();
    loadMoreQuestions();
  }

  /**
   * Also updates currentPosition, because callers jump here without a selection callback having
   * set it.
   */
  private void setPage(int position) {
    currentPosition = position;
    viewPager.setCurrentItem(position, false);
  }

  /**
   * The button text doubles as state: onClick checks whether it reads see_explain. When showing,
   * subjective questions offer "hide explain" and objective ones offer "retry question".
   */
  private void updateExplainButton(boolean showExplain) {
    if (!showExplain) {
      setExplainButton(R.string.see_explain, R.attr.topic_icon_close_analysis);
      return;
    }

    if (isSubjectiveExercise()) {
      setExplainButton(R.string.hide_explain, R.attr.topic_icon_open_analysis);
    } else {
      setExplainButton(R.string.retry_question,
                       R.attr.com_act_exercise_over_do_icon);
    }
  }

  /**
   * "forward" moves to the previous group, clamped at 0. Otherwise it moves to the next group,
   * clamped at totalCount/100 + 1; with 250 questions that cap is 3.
   */
  private void changeGroup(boolean forward, int currentGroup) {
    int targetGroup;
    if (forward) {
      targetGroup = currentGroup - 1;
      if (targetGroup <= 0) {
        targetGroup = 0;
      }
    } else {
      targetGroup = currentGroup + 1;
      if (targetGroup >= (totalCount / PAGE_SIZE) + 1) {
        targetGroup = (totalCount / PAGE_SIZE) + 1;
      }
    }
    loadQuestionsAt(targetGroup);
  }

  /**
   * Called with useAdapterList, so true means the wrong-only list is showing; the title and side
   * button then read look_all with the clicked icon.
   */
  private void updateWrongOnlyMode(boolean isLookAll) {
    setTitleText(isLookAll ? R.string.look_all : R.string.just_see_error);
    if (isLookAll) {
      setSideTitle(R.string.look_all,
                   R.attr.act_mistake_explain_see_wrong_click_icon,
                   R.attr.color_222222_e0e0e0);
    } else {
      setSideTitle(R.string.just_see_error,
                   R.attr.com_act_mistake_explain_see_wrong_icon,
                   R.attr.color_222222_e0e0e0);
    }
  }

  /**
   * Ignores a missing pager or list and positions past the loaded questions, because the list can
   * be shorter after a layout rebuild.
   */
  private void setPageIfValid(int position, boolean smoothScroll) {
    if (viewPager == null || questions == null) {
      return;
    }
    if (position >= questions.size()) {
      return;
    }
    if (smoothScroll) {
      viewPager.setCurrentItem(position);
    } else {
      viewPager.setCurrentItem(position, false);
    }
  }

  /**
   * Offers two choices. One toggles wrong-only mode on the questions already loaded. The other
   * remembers the map index and opens the loading screen with request 88 to fetch everything,
   * falling back to pageCount as the total when totalCount is 0.
   */
  private void showLoadAllDialog() {
    showConfirmDialog(
        R.string.loading_all_wrong_question_title,
        getResources().getString(R.string.loading_all_wrong_question_desc),
        R.string.current_wrong_question,
        R.string.all_wrong_question,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            try {
              toggleWrongMode();
            } catch (Exception ignored) {
              showToast(R.string.no_error_question);
            }
          }
        },
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            lastGroupIndex = StudyDataManager.getInstance().getMapIndex();
            ARouter.getInstance().build("/exercise/loading_question")
                .withString("TYPE", exerciseType)
                .withBoolean("INTENT_ALL_QUESTION", true)
                .withInt("UNANSWERED_COUNT", totalCount == 0 ? pageCount : totalCount)
                .withInt("MISSION_ID", missionId)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("INTENT_CURRENT_COUNT", questions.size())
                .navigation(YQExerciseDetailActivity.this, 88);

          }
        });
  }

  /**
   * Used for questions that QuestionJudge puts in text-render mode: the notice replaces the
   * continue button.
   */
  private void showNewTopicLayout() {
    newTopicLayout.setVisibility(View.VISIBLE);
    findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
    findViewById(R.id.tv_challenge_new_topic).setVisibility(View.VISIBLE);
  }

  /**
   * Orders the fetched questions by StudyDataManager's id list. For each id, the first matching
   * question is moved from the input to the result. Ids with no match and questions whose ids are
   * not listed are left out. For example, ids [7, 3] with a response of [3, 7, 9] gives [7, 3] and
   * leaves [9] in the input.
   */
  private List<YQQuestion> takeRecordedQuestions(List<YQQuestion> questions) {
    List<Integer> ids = StudyDataManager.getInstance().getIdList();
    ArrayList<YQQuestion> filtered = new ArrayList<>();
    for (Integer id : ids) {
      Iterator<YQQuestion> iterator = questions.iterator();

      while (iterator.hasNext()) {
        YQQuestion question = iterator.next();
        if (id.intValue() != question.getId()) {
          continue;
        }
        filtered.add(question);
        iterator.remove();
        break;
      }
    }
    return filtered;
  }

  /**
   * Value of exerciseModel that turns on practiceMode.
   */
  static final int DEFAULT_MODE_ALT = 1;

  /**
   * Looks up every view, so it must run after setContentView. It runs again after a night-mode
   * switch or font change, and the null checks keep positionAnswers, allQuestions and answerArray
   * from the earlier run. The questions list must already be set by the base class. Any failure
   * inside the try block shows an error and closes the screen.
   */
  private void init() {
    ListenerManagerEase.getInstance().registerListener(this);
    tutorialLayout = (RelativeLayout) findViewById(R.id.tutorial);
    backView = (TextView) findViewById(R.id.tv_back);
    moreSettingGuide = (RelativeLayout) findViewById(R.id.guide_more_setting);
    favoriteText = (TextView) findViewById(R.id.btn_favorite);
    viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
    TextView draftButton = findViewById(R.id.draft_paper);
    newTopicLayout = (RelativeLayout) findViewById(R.id.rl_challenge_new_topic);
    newTopicButton = (Button) findViewById(R.id.btn_challenge_new_topic);
    realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
    totalCount = getIntent().getIntExtra("QUESTION_COUNT", 0);
    exerciseType = getIntent().getStringExtra("TYPE");
    answersJson = StudyDataManager.getInstance().getSessionKey();
    statsString = getIntent().getStringExtra("STATS");
    exerciseModel = getIntent().getIntExtra("EXERCISE_MODEL", 0);
    chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
    levelId = getIntent().getIntExtra("LEVEL_ID", 0);
    isLastLevel = getIntent().getBooleanExtra("INTENT_IS_LAST", false);
    levelName = getIntent().getStringExtra("LEVEL_NAME");
    answerMode = getIntent().getBooleanExtra("INTENT_EXERCISE_IS_ANSWER", false);
    groupClassifyList = getIntent().getParcelableArrayListExtra("INTENT_GROUP_CLASSIFY");
    if (groupClassifyList != null) {
      // The helper receives the loaded question count plus one as its limit.
      filteredGroups = new YQGroupClassHelper()
          .filterGroupIndex(groupClassifyList, questions.size() + 1);
    }
    practiceMode = exerciseModel == DEFAULT_MODE_ALT;
    if (positionAnswers == null) {
      positionAnswers = new SparseArray<>();
    }
    if (allQuestions == null) {
      allQuestions = new ArrayList<>();
    }
    // Seeded only once, so a rebuild does not duplicate the list.
    if (questions != null && allQuestions.isEmpty()) {
      allQuestions.addAll(questions);
    }
    backView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Saves with the dialog allowed. Outside DEFAULT_MODE the screen closes right away; in
            // DEFAULT_MODE the save callback or save dialog closes it.
            saveProgress(-1, true);
            if (exerciseModel != DEFAULT_MODE) {
              finish();
            }
          }
        });
    // The page recorded as selected in StudyDataManager is both the next load index and the
    // starting group.
    loadIndex = StudyDataManager.getInstance().getSelectedId();
    groupNumber = loadIndex;
    loadTypeStats();
    try {
      if (!isSubjectiveExercise()) {
        setTitleVisibility(View.VISIBLE);
        setTitleText(R.string.just_see_error);
        updateWrongOnlyMode(false);
      } else {
        TextView sideTitle = findViewById(R.id.side_text_title);
        sideTitle.setVisibility(View.VISIBLE);
        sideTitle.setText(getString(R.string.title_activity_setting));
        AttrResolver.getInstance().setTopDrawableOfTextViewByAttr(
            this, sideTitle, R.attr.font_more_top_icon);
        AttrResolver.getInstance().setTextViewColorByAttr(
            this, sideTitle, R.attr.color_222222_e0e0e0);
      }
      // JSON is parsed only when no array exists yet, so a rebuild keeps the answers given in this
      // session.
      if (answersJson == null) {
        if (answerArray == null) {
          answerArray = new JSONArray();
        }
      } else if (answerArray == null) {
        answerArray = new JSONArray(answersJson);
      }
      if (!TextUtils.isEmpty(statsString) && statsString.contains("count")) {
        statsJson = new JSONObject(statsString);
      }
      answerMap = AnswerRecorder.getInstance().collectAnswers(answerArray, isSubjectiveExercise());
      progressStore = new ExerciseAnswerStore();
      // Restores the saved absolute index, for example 237, which makes lastQuestionIndex 37
      // within its page.
      int progressIndex = progressStore.getCurrentIndex(
          realLevelId, exerciseType, UserSession.getInstance().getId());
      currentPosition = progressIndex;
      // Offset of the saved index within its page.
      lastQuestionIndex = progressIndex % PAGE_SIZE;
      currentIndex = progressIndex;
      setupPager(19, answerMap);
      refreshFavoriteState(questions.get(0));
      // Called for its side effect of syncing typeStats with the restored counts and index.
      buildProgressJson();
      questionTotal = questions.size();
      bindMoreMenu();
    } catch (Exception e) {
      e.printStackTrace();
      showToast(R.string.unknown_error);
      finish();
    }
  }

  /**
   * Recomputes the counts from answerArray, then takes one of several paths. If not in
   * DEFAULT_MODE, or no dialog is allowed: in DEFAULT_MODE or with result 101 or 102, it sets the
   * result, saves through the practice repository and stores the index; in any other case it only
   * saves through the function repository. In DEFAULT_MODE with the dialog allowed, it saves
   * online with a callback that finishes on success and shows the save dialog on failure; offline
   * it goes straight to the dialog.
   */
  private void saveProgress(int resultCode, boolean showDialog) {
    try {
      correctCount = AnswerRecorder.getInstance().countCorrect(answerArray);
      wrongCount = AnswerRecorder.getInstance().countWrongAnswered(answerArray);

      if (exerciseModel != DEFAULT_MODE || !showDialog) {
        if (exerciseModel == DEFAULT_MODE || resultCode == 101 || resultCode == 102) {
          Intent intent = new Intent();
          intent.putExtra(
              "UNANSWERED_COUNT",
              correctCount + wrongCount - initialAnswered);
          intent.putExtra(
              "CORRECT_COUNT",
              correctCount - initialCorrect);
          setResult(resultCode, intent);
          Injection.provideMapPracticeRepository().setUserExercise(
              missionId, realLevelId, exerciseType, answerArray,
              buildProgressJson(), buildAnswerArray());
          progressStore.saveCurrentIndex(
              missionId, realLevelId, exerciseType,
              buildProgressJson().optInt("currentIndex", 0),
              UserSession.getInstance().getId());
        } else {
          Injection.provideMapFunctionRepository().setQuestionExercise(
              missionId, realLevelId, exerciseType, answerArray,
              buildProgressJson(), buildAnswerArray());
        }
      } else if (!NetworkUtils.isNetworkAvailable()) {
        showSaveDialog(resultCode);
      } else {
        Injection.provideMapPracticeRepository().setUserExercise(
            missionId, realLevelId, exerciseType, answerArray,
            buildProgressJson(), buildAnswerArray(), new YQMapPracticeDataSource.SetUserExerciseCallback() {
                  @Override
                  public void onDataNotAvailable(ApiException exception) {
                    showSaveDialog(resultCode);
                  }

                  @Override
                  public void onSetUserExerciseLoaded() {
                    Intent intent = new Intent();
                    intent.putExtra(
                        "UNANSWERED_COUNT",
                        correctCount + wrongCount - initialAnswered);
                    intent.putExtra(
                        "CORRECT_COUNT",
                        correctCount - initialCorrect);
                    setResult(resultCode, intent);
                    progressStore.saveCurrentIndex(
                        missionId, realLevelId, exerciseType,
                        buildProgressJson().optInt("currentIndex", 0),
                        UserSession.getInstance().getId());
                    finish();
                  }
                });
      }

      // Objective drafts are deleted on every save; with the new-topic notice showing, an empty
      // answer is also recorded for the current page, which drops its positionAnswers entry.
      if (!isSubjectiveExercise()) {
        DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_OBJECTIVE");
      }
      if (newTopicLayout.getVisibility() == View.VISIBLE) {
        recordAnswer(null, 0, 0, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Flips questions between the full list and the adapter's wrong list. On entry it saves the
   * pager position and its absolute index, for example group 2 and item 37 give 2*100 + 37 = 237.
   * The wrong list then starts at 0 and the full list resumes at savedPosition. loadingPending and
   * skipNextScroll stop the page change it causes from loading pages or remapping progress.
   * Exceptions reach the callers, which show a toast.
   */
  private void toggleWrongMode() throws Exception {
    loadingPending = true;
    skipNextScroll = true;

    if (!useAdapterList) {
      savedPosition = viewPager.getCurrentItem();
      currentIndex = (groupNumber * PAGE_SIZE) + viewPager.getCurrentItem() % PAGE_SIZE;
    }

    boolean isWrongOnly = !useAdapterList;
    pagerAdapter.refreshMistakes(isWrongOnly);
    questions = pagerAdapter.getQuestions(isWrongOnly);
    useAdapterList = !useAdapterList;

    if (useAdapterList) {
      updateExplainButton(true);
    }

    int targetPosition = useAdapterList ? 0 : savedPosition;
    setPage(targetPosition);

    int rankPosition = useAdapterList ? 0 : currentIndex;
    // Rank shows 1 of the wrong count in wrong-only mode, or currentIndex + 1 of the level total.
    setRankText(rankPosition + 1, getQuestionCount());
    updateWrongOnlyMode(useAdapterList);
    questionTotal = questions.size();
  }

  /**
   * Builds a new array from the position-keyed records on every call, so later changes to
   * positionAnswers do not alter arrays already handed to a repository.
   */
  private JSONArray buildAnswerArray() {
    JSONArray result = new JSONArray();
    for (int i = 0; i < positionAnswers.size(); i++) {
      result.put(positionAnswers.valueAt(i));
    }
    return result;
  }

  /**
   * Requests the ids of page loadIndex from the level repository. A failure restores loadIndex and
   * allows loading again. On success while online, the page is ordered by takeRecordedQuestions,
   * cached and inserted before or after the filtered list. The grouped list then becomes questions
   * and allQuestions, the page becomes the selected id, and a count message is shown. Offline or
   * on error, loadIndex is restored instead. If the activity is finishing, the loading indicator
   * is left as it is.
   */
  private void loadMoreQuestions() {
    JSONArray ids = StudyDataManager.getInstance().getIdPage(loadIndex, PAGE_SIZE);
    Injection.provideMapLevelRepository()
        .getQuestionByIds(ids, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
          @Override
          public void onDataNotAvailable(ApiException exception) {
            if (isFinishing()) {
              return;
            }
            loadIndex = StudyDataManager.getInstance().getSelectedId();
            canLoadMore = true;
            hideLoading();
            showRequestError(YQExerciseDetailActivity.this, exception);
          }

          @Override
          public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
            try {
              if (isFinishing()) {
                return;
              }
              canLoadMore = true;

              if (NetworkUtils.isNetworkAvailable()) {
                List<YQQuestion> newQuestions = takeRecordedQuestions(questions);
                PracticeCache.getInstance().saveQuestions(missionId, realLevelId, newQuestions);

                if (prependMode) {
                  StudyDataManager.getInstance().getFilteredQuestions().addAll(0, newQuestions);
                } else {
                  StudyDataManager.getInstance().getFilteredQuestions().addAll(newQuestions);
                }

                YQExerciseDetailActivity.this.questions = StudyDataManager
                    .getInstance()
                    .getGroupedQuestions();

                pagerAdapter.setQuestions2(YQExerciseDetailActivity.this.questions);

                if (YQExerciseDetailActivity.this.questions != null) {
                  allQuestions.clear();
                  allQuestions.addAll(YQExerciseDetailActivity.this.questions);
                }
                pagerAdapter.setQuestions(YQExerciseDetailActivity.this.questions);
                pagerAdapter.notifyDataSetChanged();
                StudyDataManager.getInstance().setSelectedId(loadIndex);

                // Prepending shifts every index by a page, so the pager moves to keep the same
                // question. For example, lastQuestionIndex 1 becomes page 101 once 100 questions
                // are in front of it; a list still under 100 uses group*100 + offset instead.
                if (prependMode) {
                  if (YQExerciseDetailActivity.this.questions.size() < PAGE_SIZE) {
                    setPage((groupNumber * PAGE_SIZE) + lastQuestionIndex % PAGE_SIZE);
                  } else {
                    setPage(lastQuestionIndex + PAGE_SIZE);
                  }
                }

                Spanned message = UrlBuilder.fromHtmlCompat(
                    getResources().getString(
                        R.string.load_more_question_count,
                        String.valueOf(newQuestions.size())));
                showMessage(String.valueOf(message));

                // Completes the wrong-only request that lookWrongQuestions deferred until this
                // page arrived.
                if (loadAllPending) {
                  loadAllPending = false;
                  toggleWrongMode();
                }
              } else {
                showNoNetworkToast();
                loadIndex = StudyDataManager.getInstance().getSelectedId();
              }
            } catch (Exception e) {
              e.printStackTrace();
              loadIndex = StudyDataManager.getInstance().getSelectedId();
            }
            hideLoading();
          }
        });
  }

  /**
   * Wires the side-title overflow menu: the title toggles the overlay and every action closes it.
   * The draft entry appears only for objective exercises and opens a draft dialog for the current
   * question id. The font entry stores the chosen scale and rebuilds the layout; the mode entry
   * flips night mode and rebuilds the layout.
   */
  private void bindMoreMenu() {
    TextView moreTitle = findViewById(R.id.side_text_title);
    View overlay = findViewById(R.id.more_layout);
    LinearLayout btnBack = findViewById(R.id.more_back);
    TextView btnDraft = findViewById(R.id.more_draft);
    View btnDraftLine = findViewById(R.id.more_draft_line);
    TextView btnShare = findViewById(R.id.more_share);
    TextView btnFont = findViewById(R.id.more_font);
    TextView btnMode = findViewById(R.id.more_mode);
    LinearLayout topBack = findViewById(R.id.top_more_back);
    if (!isSubjectiveExercise()) {
      btnDraft.setVisibility(View.VISIBLE);
      btnDraftLine.setVisibility(View.VISIBLE);
    }
    moreTitle.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
      }
    });

    btnBack.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        overlay.setVisibility(View.GONE);
      }
    });

    topBack.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        overlay.setVisibility(View.GONE);
      }
    });

    btnDraft.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (draftDialog == null || !draftDialog.isShowing()) {
          draftDialog = new YQDraftDialog(YQExerciseDetailActivity.this);
          draftDialog.setDraftIds(
              String.valueOf(getCurrentQuestion(questions).getId()),
              "DRAFT_TYPE_FROM_OBJECTIVE");
          draftDialog.showWithAnimation();
        }
        overlay.setVisibility(View.GONE);
      }
    });

    btnShare.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        overlay.setVisibility(View.GONE);
      }
    });

    btnFont.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        overlay.setVisibility(View.GONE);
        YQChangeTextSizeDialog dialog = new YQChangeTextSizeDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(dialog, "changeTextSizeDialog");
        transaction.commitAllowingStateLoss();
        dialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
          @Override
          @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
          public void onFontSizeSelected(float scale) {
            AppConfig.getInstance().setMuted(false);
            UserPreferences.getInstance().putFloat("CURRENT_FONT_SIZE", scale);
            applyFontScale(true, String.valueOf(scale));
          }

          @Override
          public void onConfirm() {
          }
        });
      }
    });

    btnMode.setOnClickListener(new View.OnClickListener() {
      @SuppressLint("NewApi")
      public void onClick(View v) {
        // The current page is read before the rebuild, because setContentView replaces the pager.
        // After init the current page and its neighbours are re-bound, and the position and rank
        // are restored.
        int currentItem = viewPager.getCurrentItem();
        setNightMode(!isNightMode);
        AppConfig.getInstance().setSoundOn(true);
        AppState.getInstance().setNightMode(isNightMode);
        UserPreferences.getInstance().putBoolean("IS_NIGHT_MODE", true);
        UserPreferences.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
        setContentView(R.layout.activity_exercise);
        init();
        pagerAdapter.bindPage(currentItem);
        pagerAdapter.bindPage(currentItem - 1);
        pagerAdapter.bindPage(currentItem + 1);
        setPageIfValid(currentItem, true);
        updateProgress(currentItem + 1);
      }
    });
  }

  /**
   * Shows the settings guide until it is tapped once; the tap sets a preference that keeps it
   * hidden afterwards.
   */
  private void showPracticeGuide() {
    boolean hasShown = UserPreferences.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", false);
    if (!hasShown) {
      moreSettingGuide.setVisibility(View.VISIBLE);
      moreSettingGuide.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          moreSettingGuide.setVisibility(View.GONE);
          UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", true);
        }
      });
    }
  }

  /**
   * In full mode, counts the whole level rather than the loaded pages, so the rank and
   * last-question checks use the real total.
   */
  @Override
  protected int getQuestionCount() {
    return useAdapterList ? super.getQuestionCount() : totalCount;
  }

  /**
   * The dialog cannot be dismissed by touching outside it. "Retry" calls saveProgress again with
   * result code -1 and the dialog allowed. "Save" sets the result with the session deltas, saves
   * through the practice repository without a callback, stores the index and closes the screen.
   */
  public void showSaveDialog(int resultCode) {
    YQConfirmDialog.newInstance()
        .setTitleText(getString(R.string.data_will_be_saved_local))
        .setContentText(getString(R.string.answer_records_are_saved_local))
        .setConfirmTextRes(R.string.save)
        .setCancelTextRes(R.string.retry_txt)
        .setListener(new YQConfirmDialog.ConfirmListener() {
          @Override
          public void onCancel(YQBaseDialogFragment dialogFragment) {
            dialogFragment.dismissAllowingStateLoss();
            saveProgress(-1, true);
          }

          @Override
          public void onConfirm(YQBaseDialogFragment dialogFragment) {
            Intent intent = new Intent();
            intent.putExtra(
                "UNANSWERED_COUNT",
                correctCount + wrongCount - initialAnswered);
            intent.putExtra(
                "CORRECT_COUNT",
                correctCount - initialCorrect);
            setResult(resultCode, intent);
            Injection.provideMapPracticeRepository().setUserExercise(
                missionId, realLevelId, exerciseType, answerArray,
                buildProgressJson(), buildAnswerArray());
            progressStore.saveCurrentIndex(
                missionId, realLevelId, exerciseType,
                buildProgressJson().optInt("currentIndex", 0),
                UserSession.getInstance().getId());
            finish();
          }
        })
        .setWidthMarginDp(30)
        .setCanceledOnTouchOutside2(false)
        .showDirect(getSupportFragmentManager());
  }

  /**
   * Takes the question from the wrong list or the full list, depending on the mode. A text-render
   * question only shows the new-topic notice. Otherwise it may show a group guide, updates the
   * group and preloads pages in full mode, and sets the explain button from answerMap.
   */
  @Override
  protected void onQuestionSelected(int position) {
    List<YQQuestion> currentQuestions = useAdapterList ? pagerAdapter.getWrongQuestions() : questions;
    YQQuestion currentQuestion = currentQuestions.get(position);
    if (QuestionJudge.getInstance().isTextRenderMode(currentQuestion)) {
      showNewTopicLayout();
      return;
    }
    hideNewTopicLayout();

    int guideIndex = -1;
    // Starts at 1, so the first group never gets a guide. The guide matches on the 1-based
    // position, and with no break the last matching group wins.
    for (int i = 1; filteredGroups != null && i < filteredGroups.size(); i++) {
      if (filteredGroups.get(i).getIndex() == position + 1) {
        guideIndex = i;
      }
    }

    if (guideIndex != -1 && !firstShown) {
      Bundle args = new Bundle();
      args.putParcelable("INTENT_CURRENT_GROUP", filteredGroups.get(guideIndex));
      YQGroupGuideDialog guideDialog = new YQGroupGuideDialog();
      guideDialog.setArguments(args);
      guideDialog
          .setDimAmount(0.6f)
          .setCanceledOnTouchOutside2(false)
          .showDialog(getSupportFragmentManager());
      guideDialog.setCallBack(new YQGroupGuideDialog.Callback() {
              @Override
              public void onNext() {
                if (position > 1) {
                  viewPager.setCurrentItem(position - 1);
                }
              }

              @Override
              public void onSkip() {
              }
            });
    }

    firstShown = false;

    if (!useAdapterList) {
      // For example, map index 1 and position 30 give (100 + 30)/100 = group 1.
      groupNumber = (StudyDataManager.getInstance().getMapIndex() * PAGE_SIZE + position) / PAGE_SIZE;

      if (questions.size() < totalCount) {
        int offset = position % PAGE_SIZE;

        // Near the start or end of a page, preload the neighbouring page.
        if (offset <= 2 && lastQuestionIndex > position) {
          prependMode = true;
          changeGroup(true, groupNumber);
        } else if (offset >= PAGE_SIZE - 2 && lastQuestionIndex <= position) {
          prependMode = false;
          changeGroup(false, groupNumber);
        }
      }

      lastQuestionIndex = position;
    }

    String questionId = String.valueOf(currentQuestion.getId());
    refreshFavoriteState(currentQuestion);

    // An unanswered question, or an objective one whose correct flag is not 0, hides the explain
    // panel and re-binds the page. A subjective answer, or an objective one with flag 0, leaves
    // the explain button on its "open" label.
    if (!answerMap.has(questionId) || (!isSubjectiveExercise()
        && AnswerRecorder.getInstance().getCorrectFlag(answerMap.optJSONObject(questionId)) != 0)) {
      updateExplainButton(false);
      pagerAdapter.bindPage(position);
      buildProgressJson();
    } else {
      updateExplainButton(true);
    }
  }

  /**
   * Called with a null answer to clear the current page. It updates the current question and
   * builds the long-answer text and photo paths for subjective ones. It then updates the position
   * record and passes the answer to AnswerRecorder, whose singleton state supplies the new counts
   * and answerMap. A correct objective answer then schedules an advance to the next page.
   */
  @Override
  protected void recordAnswer(String answer, int correct, int extra, int elapsedTime) {
    try {
      PushTagManager.getInstance().addExerciseTagIfNeeded();

      if (answer != null && correct == 0) {
        updateExplainButton(true);
      }

      // In wrong-only mode the id comes from the adapter's wrong list, so it matches the page the
      // user sees.
      long questionId = useAdapterList
          ? ((YQQuestion) pagerAdapter.getWrongQuestions().get(viewPager.getCurrentItem())).getId()
          : questions.get(viewPager.getCurrentItem()).getId();

      questions.get(viewPager.getCurrentItem()).setCorrect(correct);
      questions.get(viewPager.getCurrentItem()).getUser_answer().setElapsedTime(elapsedTime);
      LogUtils2.e("recordAnswer" + correct);

      YQQuestion question = questions.get(viewPager.getCurrentItem());
      String longAnswer = "";
      JSONObject photoAnswers = null;

      if (question.isSubjective()) {
        longAnswer = question.getUser_answer().getLongAnswer();
        // The photos' compressed paths are stored under "imgs" and sent as the record's metadata.
        if (!question.getUser_answer().getSelectPhoto().isEmpty()) {
          photoAnswers = new JSONObject();
          JSONArray imagePaths = new JSONArray();
          for (LocalMedia media : question.getUser_answer().getSelectPhoto()) {
            imagePaths.put(media.getCompressPath());
          }
          photoAnswers.put("imgs", imagePaths);
        }
      }

      // A record is stored only when the position has none and the answer is non-empty; in every
      // other case the position's record is removed.
      if (positionAnswers.indexOfKey(currentPosition) < 0 && !TextUtils.isEmpty(answer)) {
        JSONObject positionAnswer = new JSONObject();
        positionAnswer.put("answer", answer);
        positionAnswer.put("correct", correct);
        positionAnswer.put("id", questionId);
        positionAnswer.put("long_answer", longAnswer);
        if (photoAnswers != null) {
          positionAnswer.put("metadata", photoAnswers);
        }
        positionAnswer.put("elapsed_time", elapsedTime);
        positionAnswers.put(currentPosition, positionAnswer);
      } else {
        positionAnswers.remove(currentPosition);
      }

      AnswerRecorder.getInstance().updateAnswer(
          answerArray, questionId, answer, isSubjectiveExercise(), correct,
          correctCount, wrongCount, answerMap, elapsedTime, longAnswer, photoAnswers);
      correctCount = AnswerRecorder.getInstance().getCorrectCount();
      wrongCount = AnswerRecorder.getInstance().getWrongCount();
      answerMap = AnswerRecorder.getInstance().getAnswers();

      buildProgressJson();

      if (answer == null || correct != 1 || isSubjectiveExercise()) {
        return;
      }

      // A correct objective answer moves on to the next page after a short delay.
      Message message = new Message();
      message.what = 1;
      message.arg1 = viewPager.getCurrentItem() + 1;
      // The delayed message carries the expected next item; the handler moves only if the user is
      // still on the page that was answered.
      pageHandler.sendMessageDelayed(message, 100L);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
    super.grantUriPermission(toPackage, uri, modeFlags);
  }

  /**
   * Receives events through the listener registered in init. Only "ruleOpen" with a Boolean value
   * is handled: it shows or hides the tutorial layout.
   */
  @Override
  public void notifyEvent(String eventKey, Object value) {
    if (TextUtils.isEmpty(eventKey)) {
      return;
    }

    if (eventKey.equals("ruleOpen")) {
      if (value instanceof Boolean) {
        boolean open = (Boolean) value;
        if (tutorialLayout != null) {
          tutorialLayout.setVisibility(!open ? View.GONE : View.VISIBLE);
        }
      }
    }
  }

  /**
   * Request codes: 9 is the answer sheet or objective result, 80 a saved note, 111 the result
   * screen opened by swiping past the end, 88 the load-all screen, and 1002 (with RESULT_OK)
   * closes the screen.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      if (requestCode == 9) {
        handleAnswerSheetResult(resultCode, data);
      } else if (requestCode == 80 && resultCode == Activity.RESULT_OK) {
        handleNoteResult(data);
      } else if (requestCode == 111) {
        handleWrongQuestionResult(resultCode);
      } else if (requestCode == 88) {
        handleLoadingResult(resultCode);
      } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * CLEAR_RECORDS wipes every answer and returns to the first page unless a CURRENT_INDEX is also
   * given. Results 101 and 102 save without the dialog and close. Result 100 resets the answers
   * and returns to page 0. Any other result first adopts pages loaded while the sheet was open,
   * then jumps to CURRENT_INDEX if one was given.
   */
  private void handleAnswerSheetResult(int resultCode, Intent data) {
    if (data != null && data.getBooleanExtra("CLEAR_RECORDS", false)) {
      answerArray = new JSONArray();
      answerMap = new JSONObject();
      correctCount = 0;
      wrongCount = 0;
      pagerAdapter.setUserAnswers(answerMap);
      if (!data.hasExtra("CURRENT_INDEX")) {
        firstShown = true;
        setPage(0);
      }
      setExplainButton(R.string.see_explain, R.attr.topic_icon_close_analysis);
    }

    if (resultCode == 101) {
      saveProgress(101, false);
      finish();
    } else if (resultCode == 102) {
      saveProgress(102, false);
      finish();
    } else if (resultCode == 100) {
      answerArray = new JSONArray();
      answerMap = new JSONObject();
      correctCount = 0;
      wrongCount = 0;
      pagerAdapter.setUserAnswers(answerMap);
      pagerAdapter.notifyDataSetChanged();
      setPage(0);
      setExplainButton(R.string.see_explain, R.attr.topic_icon_close_analysis);
    } else {
      // A size difference from the grouped list means pages were loaded while away; the pager is
      // shifted only when the map index changed.
      if (questions.size() != StudyDataManager.getInstance().getGroupedQuestions().size() && !useAdapterList) {
        questions = StudyDataManager.getInstance().getGroupedQuestions();
        pagerAdapter.setQuestions2(questions);
        if (questions != null) {
          allQuestions.clear();
          allQuestions.addAll(questions);
        }
        pagerAdapter.setQuestions(questions);
        pagerAdapter.notifyDataSetChanged();

        if (lastGroupIndex != StudyDataManager.getInstance().getMapIndex()) {
          if (questions.size() < PAGE_SIZE) {
            setPage(groupNumber * PAGE_SIZE + lastQuestionIndex % PAGE_SIZE);
          } else {
            setPage(lastQuestionIndex + PAGE_SIZE);
          }
        }
      }

      if (data != null && data.hasExtra("CURRENT_INDEX")) {
        try {
          // firstShown is set so jumping to a chosen question does not pop a group guide.
          firstShown = true;
          setPage(data.getIntExtra("CURRENT_INDEX", 0));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Attaches the returned note to both the current question and its adapter page, so the open page
   * shows it at once.
   */
  private void handleNoteResult(Intent data) {
    if (data != null) {
      NotesBookListModel noteData = data.getParcelableExtra("notesBean");
      questions.get(viewPager.getCurrentItem()).setQuestionNote(noteData);
      pagerAdapter.updateNote(viewPager.getCurrentItem(), noteData);
    }
  }

  /**
   * Adopts the fully loaded grouped list and enters wrong-only mode. If the toggle throws, it
   * shows a toast and shifts the pager as after a prepended page.
   */
  private void handleLoadingResult(int resultCode) {
    try {
      questions = StudyDataManager.getInstance().getGroupedQuestions();
      pagerAdapter.setQuestions2(questions);
      if (questions != null) {
        allQuestions.clear();
        allQuestions.addAll(questions);
      }
      pagerAdapter.setQuestions(questions);
      pagerAdapter.notifyDataSetChanged();
      toggleWrongMode();
    } catch (Exception ignored) {
      showToast(R.string.no_error_question);
      if (lastGroupIndex != StudyDataManager.getInstance().getMapIndex()) {
        if (questions.size() < PAGE_SIZE) {
          setPage(groupNumber * PAGE_SIZE + lastQuestionIndex % PAGE_SIZE);
        } else {
          setPage(lastQuestionIndex + PAGE_SIZE);
        }
      }
    }
  }

  /**
   * Handles codes 101, 102 and 100 the same way as the answer sheet result; any other code leaves
   * the screen unchanged.
   */
  private void handleWrongQuestionResult(int resultCode) {
    if (resultCode == 102) {
      saveProgress(resultCode, false);
      finish();
    } else if (resultCode == 101) {
      saveProgress(resultCode, false);
      finish();
    } else if (resultCode == 100) {
      answerArray = new JSONArray();
      answerMap = new JSONObject();
      correctCount = 0;
      wrongCount = 0;
      pagerAdapter.setUserAnswers(answerMap);
      pagerAdapter.notifyDataSetChanged();
      setPage(0);
      setExplainButton(R.string.see_explain, R.attr.topic_icon_close_analysis);
    }
  }

  @Override
  public void onBackPressed() {
    // Saves without the dialog: in DEFAULT_MODE with result -1 this takes the practice-repository
    // path that sets the result and stores the index.
    saveProgress(-1, false);
    super.onBackPressed();
  }

  /**
   * Dispatches taps by view id. The answer sheet and error-report buttons are guarded against fast
   * repeat clicks.
   */
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.btn_answer_sheet) {
      if (checkFastClick()) {
        return;
      }
      lastGroupIndex = StudyDataManager.getInstance().getMapIndex();
      openAnswerSheet(exerciseType, correctCount, wrongCount, questions.size(), missionId,
                      isSubjectiveExercise(),
                      AnswerRecorder.getInstance().buildAnswerStatusJson(answerArray, questions),
                      AnswerRecorder.getInstance().buildAnswerStatusJson(answerArray, allQuestions),
                      useAdapterList);
    } else if (viewId == R.id.btn_see_explain) {
      // The label decides the action. "See explain" opens the analysis, re-binding page 0 first on
      // a single-page adapter with a correct answer. Any other label clears the answer, hides the
      // analysis and deletes the question's objective draft.
      if (((TextView) v).getText().toString().equals(getString(R.string.see_explain))) {
        if (pagerAdapter.getCount() == 1) {
          String questionId = String.valueOf(getCurrentQuestion(questions).getId());
          if (answerMap.has(questionId) && answerMap.optJSONObject(questionId).optInt("correct") == 1) {
            pagerAdapter.bindPage(0);
          }
        }
        pagerAdapter.showAnalysis(viewPager.getCurrentItem());
        updateExplainButton(true);
      } else {
        recordAnswer(null, 0, 0, 0);
        pagerAdapter.hideAnalysis(viewPager.getCurrentItem());
        updateExplainButton(false);
        if (!isSubjectiveExercise()) {
          DraftRecordStore.getInstance().deleteDraft(
              "DRAFT_TYPE_FROM_OBJECTIVE",
              String.valueOf(getCurrentQuestion(questions).getId()));
        }
      }
    } else if (viewId == R.id.btn_fix_error) {
      if (checkFastClick()) {
        return;
      }
      YQQuestion currentQuestion = getCurrentQuestion(questions);
      // Without a positive mission id, the mission name and an empty question text are both
      // replaced by invalidDataMessage.
      openChooseAnswerOrFeedback(
          missionId > 0 ? missionId : 0,
          missionId > 0 ? map.getName() : invalidDataMessage, currentQuestion.getId(),
          TextUtils.isEmpty(currentQuestion.getQuestion()) ? invalidDataMessage
              : currentQuestion.getQuestion(), "YQExerciseActivity");
    } else if (viewId == R.id.btn_favorite) {
      // When isPrivacyAgreed is true, the tap goes to interceptBasicFunction with request 1002
      // instead of toggling the favourite.
      if (isPrivacyAgreed) {
        interceptBasicFunction(this, 1002);
        return;
      }
      YQQuestion currentQuestion = getCurrentQuestion(questions);
      toggleFavorite(currentQuestion);
    } else if (viewId == R.id.tv_look_error) {
      lookWrongQuestions();
    } else if (viewId == R.id.btn_challenge_new_topic) {
      checkVersionUpdate();
    }
  }

  /**
   * The layout must be set before init looks up its views. pageHandler is created before any
   * answer can schedule an advance.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_exercise);
    pageTitle = "YQExerciseBookActivity";
    pageHandler = new PageSwitchHandler(this);
    init();
    setupFontSizeListener();
  }

  @Override
  protected void onDestroy() {
    if (draftDialog != null && draftDialog.isShowing()) {
      draftDialog.dismiss();
      draftDialog = null;
    }
    // Empties the shared list of page indexes that loadQuestionsAt refuses to load again.
    StudyDataManager.getInstance().getLevelIds().clear();
    super.onDestroy();
  }

  private int scrollState;

  /**
   * Acts when a drag ends in idle without settling, unless fromType is 15. At the last page it
   * either opens the result screen or loads the next page; at the first page of the full list it
   * loads the previous page when that index is not already recorded.
   */
  @Override
  public void onPageScrollStateChanged(int state) {
    super.onPageScrollStateChanged(state);
    scrollState = state;
    switch (state) {
      case 1:
        isDragging = false;
        break;
      case 0:
        if (fromType == 15) {
          break;
        }
        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isDragging) {
          // groupNumber equal to (totalCount - 1) / PAGE_SIZE means the last page of ids is showing.
          // With 250 questions that is group 2. In wrong-only mode the list is already complete,
          // so the swipe opens the result screen (request 111) instead of loading more.
          if (groupNumber == ((totalCount - 1) / PAGE_SIZE) || useAdapterList) {
            ARouter.getInstance()
                .build("/exercise/objective_result")
                .withInt("UNANSWERED_COUNT",
                         totalCount == 0 ? allQuestions.size() : totalCount)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("MISSION_ID", missionId)
                .withInt("LEVEL_ID", levelId)
                .withString("INTENT_RESULT_STATUS",
                            AnswerRecorder.getInstance().buildAnswerStatusJson(answerArray, allQuestions))
                .withString("INTENT_QUESTION_NAME", levelName)
                .withString("CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME"))
                .withBoolean("INTENT_IS_LOCK", getIntent().getBooleanExtra("INTENT_IS_LOCK", false))
                .withBoolean("INTENT_IS_LAST", getIntent().getBooleanExtra("INTENT_IS_LAST", isLastLevel))
                .navigation(this, 111);
          } else {
            loadQuestionsAt(loadIndex);
          }
          return;
        }
        if (viewPager.getCurrentItem() == 0 && !isDragging && !useAdapterList) {
          // The page before the current load index; it is skipped when already in the level id
          // list.
          int targetIndex = loadIndex - 1;
          if (StudyDataManager.getInstance().getLevelIds().contains(targetIndex)) {
            break;
          }
          loadQuestionsAt(targetIndex);
          break;
        }
        break;
      case 2:
        isDragging = true;
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    if (practiceMode && position == questionTotal - 1) {
      int state = scrollState;
    }
  }

  /**
   * While a draft dialog is showing, its surface is refreshed. Online, pending exercise data is
   * processed now; offline with a pending batch, a toast is flagged for onRestart.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (draftDialog != null && draftDialog.isShowing()) {
      draftDialog.refreshSurface();
    }
    if (NetworkUtils.isNetworkAvailable()) {
      new YQProcessPendingDataModel().processPendingExercise();
    } else if (new ExerciseAnswerStore().getPendingBatchJson() != null) {
      needsRefresh = true;
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Coming back with the new-topic notice showing, the loading indicator is hidden and the
    // button label changes to the update text.
    if (newTopicLayout.getVisibility() == View.VISIBLE) {
      hideLoading();
      newTopicButton.setText(R.string.new_topic_update);
    }
    if (needsRefresh) {
      showNoNetworkToast();
      needsRefresh = false;
    }
  }

  /**
   * Runs once per layout build, since pager items can only be set after the first focus. The pager
   * goes to the saved index's offset within its page while the rank shows the absolute index:
   * saved 237 gives item 37 and rank 238. At position 0 or less, the explain button and new-topic
   * notice are set here directly.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (!firstFocus) {
      return;
    }
    viewPager.setCurrentItem(currentPosition % PAGE_SIZE, false);
    setRankText(currentPosition + 1, getQuestionCount());
    firstFocus = false;

    if (currentPosition < 1) {
      List<YQQuestion> currentQuestions = useAdapterList ? pagerAdapter.getWrongQuestions() : questions;
      YQQuestion currentQuestion = currentQuestions.get(currentIndex);
      String questionId = String.valueOf(currentQuestion.getId());
      if (answerMap.has(questionId) && (isSubjectiveExercise()
          || AnswerRecorder.getInstance().getCorrectFlag(answerMap.optJSONObject(questionId)) == 0)) {
        updateExplainButton(true);
      }
      if (QuestionJudge.getInstance().isTextRenderMode(currentQuestion)) {
        showNewTopicLayout();
      } else {
        hideNewTopicLayout();
      }
    }
  }

  /**
   * Queues the current answers, progress and position records as a pending exercise; onPause
   * processes pending data when a network is available.
   */
  @Override
  public void onAnswerSubmitted() {
    super.onAnswerSubmitted();
    Injection.provideMapFunctionRepository().addPendingExercise(
        missionId, realLevelId, exerciseType, answerArray,
        buildProgressJson(), buildAnswerArray());
  }

  /**
   * Takes a 1-based page position. If every page is loaded, wrong-only mode is on or a toggle just
   * happened, the position is used as is. Otherwise it is mapped to an absolute index: map index 2
   * and position 15 give group 215/100 = 2 and index 15 + 200 = 215, so the rank shows 215. A
   * position above totalCount gives rank totalCount.
   */
  @Override
  protected void updateProgress(int position) {
    if (questions.size() >= totalCount || useAdapterList || skipNextScroll) {
      skipNextScroll = false;
      currentPosition = position - 1;
      super.updateProgress(position);
      return;
    }

    // Map the page position to the absolute question index across loaded pages.
    int index = totalCount;
    if (position <= totalCount) {
      int group = (StudyDataManager.getInstance().getMapIndex() * PAGE_SIZE + position) / PAGE_SIZE;
      index = group != 0 ? position % PAGE_SIZE + group * PAGE_SIZE : position;
    }

    currentPosition = index - 1;
    setRankText(currentPosition + 1, totalCount);
  }

  /**
   * Performs the delayed page advance after a correct answer. It holds the activity through a weak
   * reference, so a pending message does not keep a closed screen alive.
   */
  static class PageSwitchHandler extends Handler {

    WeakReference<YQExerciseDetailActivity> activityRef;

    PageSwitchHandler(YQExerciseDetailActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      YQExerciseDetailActivity activity = activityRef.get();
      if (msg.what == 1) {
        try {
          // Moves only when the user is still on the page that was answered. On the last question
          // by count it opens the objective result instead of turning the page.
          if (activity.viewPager.getCurrentItem() == msg.arg1 - 1) {
            if (activity.viewPager.getCurrentItem() == activity.getQuestionCount() - 1) {
              activity.openObjectiveResult();
            } else {
              activity.viewPager.setCurrentItem(msg.arg1);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Sets the resource configuration's font scale, using 1.0 when no scale is given. With recreate
   * set and a pager present, it rebuilds the layout as the night-mode switch does, re-binding the
   * current page and its neighbours. It resets firstFocus and calls onWindowFocusChanged itself,
   * so the pager and rank are placed again.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  protected void applyFontScale(boolean recreate, String scale) {
    Configuration configuration = getResources().getConfiguration();
    configuration.fontScale = !TextUtils.isEmpty(scale) ? Float.valueOf(scale) : 1.0f;
    getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

    if (!recreate || viewPager == null || pagerAdapter == null) {
      return;
    }

    firstFocus = true;
    int currentItem = viewPager.getCurrentItem();
    setContentView(R.layout.activity_exercise);
    init();
    pagerAdapter.bindPage(currentItem);
    pagerAdapter.bindPage(currentItem - 1);
    pagerAdapter.bindPage(currentItem + 1);
    setPageIfValid(currentItem, true);
    updateProgress(currentItem + 1);
    onWindowFocusChanged(true);
  }
}

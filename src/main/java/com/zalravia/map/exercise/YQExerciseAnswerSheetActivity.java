/*
 * Shows an answer-sheet grid of question positions for an exercise, colors each cell by its
 * recorded result, and summarizes correct, wrong and blank counts. onCreate reads counts, flags
 * and JSON status maps from the launching Intent, and reads draft answers from StudyDataManager.
 * initViews then builds the five-column grid, the paging controls and the result button.
 * Pull-to-refresh loads the previous page and load-more loads the next, both through loadPage and
 * loadQuestions, which fetch questions by id, reorder and cache them, merge draft answers and grow
 * the grid. Tapping a cell, a successful clear, or some result codes from the practice result
 * screen finish this screen with a result code.
 */
package com.zalravia.map.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.PracticeCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/exercise/answer_sheet")
public class YQExerciseAnswerSheetActivity extends YQBaseActivity
    implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

  /**
   * Questions are fetched 100 ids per page, and pages run from 0 to questionCount / PAGE_SIZE;
   * e.g. 250 questions give pages 0, 1 and 2. initViews divides by a literal 100, which must stay
   * equal to this value.
   */
  private static final int PAGE_SIZE = 100;
  private YQMapFunctionRepository mapFunctionRepository;
  private YQQuestionExerciseAnswerSheetAdapter answerSheetAdapter;
  /**
   * Counters start from the Intent extras; refreshStats and loadQuestions add to them, and
   * resetStats sets them back to zero.
   */
  private int correctCount = 0;
  private int wrongCount = 0;
  private int blankCount = 0;
  private int questionCount;
  private String statsJson;
  private String resultStatus;
  /**
   * Keys are question positions as strings; 1 means correct and 2 means wrong, and any other or
   * missing value counts as blank. The adapter colors cells from this map.
   */
  private JSONObject answerRecords;
  /**
   * Parsed from INTENT_RESULT_STATUS with the same 1/2 coding; refreshStats counts the entries
   * that are neither, to decide whether the result button shows.
   */
  private JSONObject resultStatusRecords;
  /**
   * Number of cells the grid shows; it starts at UNANSWERED_COUNT, grows by each loaded page's
   * size, and is capped at five when isPrivacyAgreed is set.
   */
  private int unansweredCount;
  private boolean isAnswerMode; // 是否主观题
  /**
   * Filled as 0 to unansweredCount - 1; onItemClick maps a tapped cell back through this list.
   */
  private List<Integer> displayIndexes = new ArrayList<>();
  private int missionId;
  private int realLevelId;
  private String resultType;
  private Intent resultIntent;
  private String draftData;
  private SmartRefreshLayout refreshLayout;
  /**
   * Lowest page loaded so far; pull-to-refresh decrements it before loading, and failures reset it
   * from StudyDataManager's stored page.
   */
  private int currentPage;
  /**
   * Highest page loaded so far; load-more increments it before loading, and failures reset it from
   * StudyDataManager's max id.
   */
  private int loadedPageCount;
  private int initialPage;
  private boolean isOnlyWrong;
  private boolean isSubjective;
  private boolean isExerciseAnswer;
  private int chapterId;
  private int levelId;
  private boolean isLearnCardLevel;
  private int realChapterId;
  private boolean isCurrentRecordAnswer;
  private int allTotalCount;

  /**
   * Deletes this mission level's records on the server. On success it takes the cleared answers
   * back out of the per-mission counters in AppConfig, resets the sheet and finishes with result
   * code 100.
   */
  private void clearRecords() {
    mapFunctionRepository.deleteExerciseData(missionId, realLevelId, resultType, new YQResponseCallback() {
      @Override
      public void onFailure(ApiException exception) {
        showToast(exception.getMessage());
      }

      @Override
      public void onSuccess() {
        if (!isAnswerMode) { // 客观题
          // Both answered counts come off time, and only the correct count comes off state; e.g.
          // time 40 with 6 correct and 4 wrong gives 30, and state 20 becomes 14. The subjective
          // branch does the same with price and discount.
          int time = AppConfig.getInstance().getTime(missionId) - correctCount - wrongCount;
          AppConfig.getInstance().putTime(missionId, time);
          int state = AppConfig.getInstance().getState(missionId) - correctCount;
          AppConfig.getInstance().putState(missionId, state);
        } else { // 主观题
          int price = AppConfig.getInstance().getPrice(missionId) - correctCount - wrongCount;
          AppConfig.getInstance().putPrice(missionId, price);
          int discount = AppConfig.getInstance().getDiscount(missionId) - correctCount;
          AppConfig.getInstance().putDiscount(missionId, discount);
        }
        resetStats();
        // 100 is also the code that onActivityResult treats as a clear request from the result
        // screen.
        setResult(100);
        finish();
      }
    });
    // Runs whether the server deletion later succeeds or fails, and only for objective sheets.
    if (!isAnswerMode) {
      DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_OBJECTIVE");
    }

  }

  // 加载题目数据
  private void loadQuestions(int page) {
    // Fetches one page of question ids and loads those questions. In the callback, isRefreshing
    // decides whether the page goes before the loaded list (refresh) or after it (load-more). On
    // each failure path, the page counters are reset from StudyDataManager.
    JSONArray jsonArray = StudyDataManager.getInstance().getIdPage(page, PAGE_SIZE);
    Injection.provideMapLevelRepository().getQuestionByIds(jsonArray, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
      @Override
      public void onDataNotAvailable(ApiException exception) {
        if (isFinishing()) {
          return;
        }
        hideLoading();
        refreshLayout.finishRefresh();
        // Resets the page counters that onRefresh or the load-more listener moved before this
        // request.
        currentPage = StudyDataManager.getInstance().getStoredPage();
        loadedPageCount = StudyDataManager.getInstance().getMaxId();
        handleApiError(YQExerciseAnswerSheetActivity.this, exception);
        answerSheetAdapter.loadMoreComplete();
        answerSheetAdapter.setEnableLoadMore(false);
      }

      @Override
      public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
        try {
          if (isFinishing()) {
            return;
          }
          // The connectivity check happens after the response arrives; with no network the page is
          // discarded and handled like a failure.
          if (NetworkUtils.isNetworkAvailable()) {
            hideLoading();
            // 按照StudyDataManager.getInstance().getIdList()中id的顺序，对questions重新排序
            List<YQQuestion> orderedQuestions = orderQuestionsByIds(questions);
            // 缓存题目
            PracticeCache.getInstance().saveQuestions(missionId, realLevelId, orderedQuestions);
            // Draft answers are mapped onto this page with the number of cells already shown as
            // the offset, so the page's first question gets key unansweredCount; e.g. with 100
            // cells shown, the page's third question is key "102".
            if (!TextUtils.isEmpty(draftData)) { // 解析草稿数据并填充答题记录
              JSONArray draftArray = new JSONArray(draftData);
              AnswerRecorder recorderInstance = AnswerRecorder.getInstance();
              String answerStatus = recorderInstance.buildStatusJsonWithOffset(draftArray, orderedQuestions, unansweredCount);
              JSONObject draftAnswers = new JSONObject(answerStatus);
              for (int i = 0; i < orderedQuestions.size(); i++) {
                String key = String.valueOf(unansweredCount + i);
                if (draftAnswers.optInt(key) == 1) {
                  correctCount++;
                } else if (draftAnswers.optInt(key) == 2) {
                  wrongCount++;
                } else {
                  blankCount++;
                }
                answerRecords.put(key, draftAnswers.optInt(key));
              }
            }
            // Grows the grid by the page size, then rebuilds the index list from zero so it covers
            // every loaded position.
            unansweredCount += orderedQuestions.size();
            displayIndexes.clear();
            // With isPrivacyAgreed set, the grid never shows more than five cells, however many
            // questions were loaded.
            if (isPrivacyAgreed && unansweredCount > 5) {
              unansweredCount = 5;
            }
            for (int i = 0; i < unansweredCount; i++) {
              displayIndexes.add(i);
            }
            // A refresh loads the previous page, so its questions go in front of the shared loaded
            // list; load-more appends them.
            if (isRefreshing) {
              StudyDataManager.getInstance().getLoadedQuestions().addAll(0, orderedQuestions);
            } else {
              StudyDataManager.getInstance().getLoadedQuestions().addAll(orderedQuestions);
            }
            if (isRefreshing) {
              refreshLayout.finishRefresh();
              answerSheetAdapter.setPage(currentPage);
              // Refresh stays available only while fewer cells are shown than there are questions.
              refreshLayout.setEnableRefresh(unansweredCount < questionCount);
              StudyDataManager.getInstance().setSelectedId(currentPage);
            } else {
              answerSheetAdapter.loadMoreComplete();
              answerSheetAdapter.setEnableLoadMore(unansweredCount < questionCount);
              // Load-more ends once the highest loaded page reaches the last page index; e.g. 250
              // questions give 250 / 100 = 2, so loading page 2 calls loadMoreEnd.
              int allLoadedPage = questionCount / PAGE_SIZE;
              if (loadedPageCount >= allLoadedPage) {
                answerSheetAdapter.loadMoreEnd(true);
              }
              StudyDataManager.getInstance().setSelectedId(loadedPageCount);
            }
            // Rebuilds answerRecords over the whole loaded list with keys from zero, replacing the
            // offset keys written above. This matters after a refresh, where the prepended
            // questions shift every existing position.
            restoreAnswers(); // 重新设置答题记录适配器
            answerSheetAdapter.notifyDataSetChanged();
            Spanned toastMessage = UrlBuilder.fromHtmlCompat(
                getResources().getString(com.zalravia.R.string.load_more_question_count,
                    String.valueOf(orderedQuestions.size())));
            showToast(String.valueOf(toastMessage));
          } else {
            hideLoading();
            showNetworkError();
            currentPage = StudyDataManager.getInstance().getStoredPage();
            loadedPageCount = StudyDataManager.getInstance().getMaxId();
            refreshLayout.finishRefresh();
            answerSheetAdapter.loadMoreFail();
          }
        } catch (Exception e) {
          // Any exception, such as malformed draft JSON, resets the page counters and turns
          // load-more off.
          e.printStackTrace();
          refreshLayout.finishRefresh();
          currentPage = StudyDataManager.getInstance().getStoredPage();
          loadedPageCount = StudyDataManager.getInstance().getMaxId();
          answerSheetAdapter.loadMoreComplete();
          answerSheetAdapter.setEnableLoadMore(false);
        }
        // hideLoading runs again here, so the indicator is also dismissed on the exception path.
        hideLoading();
      }
    });
  }

  /**
   * Builds the grid and wires paging and the result button. It must run after onCreate has parsed
   * the extras, because it reads answerRecords, unansweredCount and questionCount.
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  private void initViews() {
    if (isOnlyWrong) {
      findViewById(com.alsavik.questionbank.R.id.record_stats).setVisibility(View.GONE);
    }
    refreshLayout = findViewById(com.zalravia.R.id.refreshable_view);
    refreshLayout.setOnRefreshListener(this);
    RecyclerView gridView = findViewById(com.zalravia.R.id.grid_view);
    TextView clearRecord = findViewById(com.zalravia.R.id.button_clear_record);
    clearRecord.setBackground(
        ContextCompat.getDrawable(this, ThemeViewHelper.getInstance()
            .resolveThemeValue(this, com.zalravia.R.attr.bg_clear_record).resourceId));
    gridView.setLayoutManager(new GridLayoutManager(this, 5));
    // The adapter receives displayIndexes before the list is filled; the list is populated right
    // after this and then changed in place on every page load.
    answerSheetAdapter = new YQQuestionExerciseAnswerSheetAdapter(displayIndexes, 0);
    answerSheetAdapter.setAnswerStatus(answerRecords);
    answerSheetAdapter.setPage(initialPage);
    answerSheetAdapter.setSheetCount(unansweredCount);
    for (int i = 0; i < unansweredCount; i++) {
      displayIndexes.add(i);
    }
    answerSheetAdapter.setOnItemClickListener(this);

    // Re-reads the extra that onCreate stored in the isOnlyWrong field. Paging is set up only when
    // neither is set and there are at least PAGE_SIZE questions.
    boolean isOnlyWrong = getIntent().getBooleanExtra("INTENT_IS_ONLY_WRONG", false);
    if (!isOnlyWrong && questionCount >= PAGE_SIZE && !this.isOnlyWrong) {
      // Load-more is offered only if pages remain beyond the highest one loaded; e.g. 250
      // questions give 2, so it is enabled with max id 1 and not with max id 2.
      if (questionCount / 100 > StudyDataManager.getInstance().getMaxId()) {
        answerSheetAdapter.setEnableLoadMore(true);
        answerSheetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
          @Override
          public void onLoadMoreRequested() {
            isRefreshing = false;
            loadedPageCount++;
            loadPage(loadedPageCount);
          }
        }, gridView);
      }
      if (StudyDataManager.getInstance().getStoredPage() != 0) {// 不在第一页时才能加载前一页
        refreshLayout.setEnableRefresh(true);
      } else {
        refreshLayout.setEnableRefresh(false);
      }

    } else {
      refreshLayout.setEnableRefresh(false);
      answerSheetAdapter.setEnableLoadMore(false);
    }

    findViewById(com.alsavik.questionbank.R.id.tv_result).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // For learn-card levels whose current record is answered, the button returns code 105
        // instead of opening the result screen.
        if (isLearnCardLevel && isCurrentRecordAnswer) {
          setResult(105);
          finish();
        } else {
          if (!NetworkUtils.isNetworkAvailable()) {
            showToastById(com.zalravia.R.string.network_error);
          } else {
            // Opens the result screen with request code 9, passing this screen's counts together
            // with extras copied straight from the launching Intent; its reply arrives in
            // onActivityResult.
            ARouter.getInstance().build("/exercise/practice_result")
                .withInt("UNANSWERED_COUNT", allTotalCount)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("MISSION_ID", missionId)
                .withInt("LEVEL_ID", levelId)
                .withString("INTENT_RESULT_TYPE", resultType)
                .withInt("CORRECT_COUNT", correctCount)
                .withInt("WRONG_COUNT", wrongCount)
                .withInt("INTENT_ALL_LEVEL_CORRECT_COUNT", correctCount)
                .withInt("INTENT_ALL_LEVEL_WRONG_COUNT", wrongCount)
                .withInt("QUESTION_COUNT", getIntent().getIntExtra("QUESTION_COUNT", 0))
                .withString("INTENT_RESULT_STATUS", getIntent().getStringExtra("INTENT_RESULT_STATUS"))
                .withInt("INTENT_RESULT_TIME", getIntent().getIntExtra("INTENT_RESULT_TIME", 0))
                .withBoolean("IS_SUBJECTIVE", getIntent().getBooleanExtra("IS_SUBJECTIVE", false))
                .withBoolean("INTENT_IS_LOCK", getIntent().getBooleanExtra("INTENT_IS_LOCK", false))
                .withString("CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME"))
                .withString("INTENT_QUESTION_NAME", getIntent().getStringExtra("INTENT_QUESTION_NAME"))
                .withBoolean("INTENT_IS_LAST", getIntent().getBooleanExtra("INTENT_IS_LAST", false))
                .withBoolean("INTENT_LEARN_CARD_LEVEL", isLearnCardLevel)
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .withInt("KNOWLEDGE_QUESTION_TOTAL_COUNT", questionCount)
                .navigation(YQExerciseAnswerSheetActivity.this, 9);
          }
        }
      }
    });
    gridView.setAdapter(answerSheetAdapter);
    // refreshStats fills the stats text and also decides whether the result button is visible.
    refreshStats();
  }

  /**
   * Clears all counts and answer states after a successful clear and hides the result button.
   * CLEAR_RECORDS is set only when no result intent exists yet; an existing one is kept as it is.
   * Exceptions are printed and swallowed.
   */
  private void resetStats() {
    try {
      correctCount = 0;
      wrongCount = 0;
      blankCount = 0;
      answerRecords = new JSONObject();
      answerSheetAdapter.setAnswerStatus(answerRecords);
      refreshStats();
      if (resultIntent == null) {
        resultIntent = new Intent();
        resultIntent.putExtra("CLEAR_RECORDS", true);
      }
      findViewById(com.alsavik.questionbank.R.id.tv_result).setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Recomputes answer states for every loaded question from the draft, keyed by position in the
   * loaded list from zero, and hands them to the adapter. It does nothing when there is no draft,
   * and JSON errors propagate to the catch in loadQuestions.
   */
  private void restoreAnswers() throws JSONException {
    if (TextUtils.isEmpty(draftData)) return;
    ArrayList<YQQuestion> questions = StudyDataManager.getInstance().getLoadedQuestions();
    JSONArray draftArray = new JSONArray(draftData);
    AnswerRecorder recorderInstance = AnswerRecorder.getInstance();
    String answerStatus = recorderInstance.buildStatusJsonWithOffset(draftArray, questions, 0);
    JSONObject draftAnswers = new JSONObject(answerStatus);
    answerRecords = new JSONObject();
    for (int i = 0; i < questions.size(); i++) {
      answerRecords.put(String.valueOf(i), draftAnswers.optInt(String.valueOf(i)));
    }
    answerSheetAdapter.setAnswerStatus(answerRecords);
  }

  /**
   * Removes draft records whose stored correctness disagrees with the matching question's current
   * answer. A record with correct 0 is kept only if its answer differs from the key, and any other
   * value is kept only if the answers match. Records with no matching question are kept. If
   * anything was removed, the draft string is rewritten and the adapter gets the states from
   * AnswerRecorder.collectAnswers.
   */
  private void filterAnsweredRecords(List<YQQuestion> questions) {
    try {
      JSONArray answeredRecords = new JSONArray(draftData);
      List<YQQuestionExerciseModel.DataBean> beans =
          YQGsonUtils.fromJson(answeredRecords, YQQuestionExerciseModel.DataBean.class);
      if (beans == null || beans.isEmpty()) {
        return;
      }
      boolean isRemove = false;
      Iterator<YQQuestionExerciseModel.DataBean> iterator = beans.iterator();
      while (iterator.hasNext()) {
        YQQuestionExerciseModel.DataBean bean = iterator.next();
        for (YQQuestion question : questions) {
          if (question.getId() == bean.getId()) {
            // 记录的对错与当前答案不符时移除该记录
            if (bean.getCorrect() == 0) {
              if (!question.getAnswer().getAnswer().equals(bean.getAnswer())) {
                continue;
              }
            } else {
              if (question.getAnswer().getAnswer().equals(bean.getAnswer())) {
                continue;
              }
            }
            iterator.remove();
            isRemove = true;
          }
        }
      }
      if (isRemove) {
        draftData = YQGsonUtils.toJson(beans);
        JSONArray recordsAnswered = new JSONArray(draftData);
        JSONObject collectAnswer = AnswerRecorder.getInstance().collectAnswers(recordsAnswered, isAnswerMode);
        answerSheetAdapter.setAnswerStatus(collectAnswer);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Recomputes the counts, shows or hides the result button and rebuilds the colored stats text.
   * In subjective mode it adds the grid's 1 and 2 values onto the counters as they stand, so
   * callers that need fresh totals must zero them first, as resetStats does. In objective mode,
   * blank is questionCount minus wrong minus correct; e.g. 30 - 5 - 12 = 13.
   */
  private void refreshStats() {
    if (isAnswerMode) { // 主观题
      for (int i = 0; i < unansweredCount; i++) {
        String key = String.valueOf(i);
        if (answerRecords.optInt(key) == 1) {
          correctCount++;
        } else if (answerRecords.optInt(key) == 2) {
          wrongCount++;
        } else {
          blankCount++;
        }
      }
    } else {
      blankCount = questionCount - wrongCount - correctCount;
    }
    // Counts the positions among the first questionCount whose result status is neither correct
    // nor wrong; missing keys count as unanswered.
    int finalUnansweredCount = 0;
    for (int i = 0; i < questionCount; i++) {
      String key = String.valueOf(i);
      if (resultStatusRecords.optInt(key) != 1 && resultStatusRecords.optInt(key) != 2) {
        finalUnansweredCount++;
      }
    }

    // Learn-card levels, and non-exercise sheets with no unanswered result status, show the button
    // only when the current record is answered; exercise-answer sheets never show it.
    if (isLearnCardLevel) {
      findViewById(com.alsavik.questionbank.R.id.tv_result)
          .setVisibility(isCurrentRecordAnswer ? View.VISIBLE : View.GONE);
    } else if (!isExerciseAnswer) {
      if (finalUnansweredCount != 0) {
        findViewById(com.alsavik.questionbank.R.id.tv_result).setVisibility(View.GONE);
      } else {
        findViewById(com.alsavik.questionbank.R.id.tv_result)
            .setVisibility(isCurrentRecordAnswer ? View.VISIBLE : View.GONE);
      }
    } else {
      findViewById(com.alsavik.questionbank.R.id.tv_result).setVisibility(View.GONE);
    }

    SpannableStringBuilder stats;
    if (isAnswerMode) {
      String statsText = getString(com.zalravia.R.string.stats_subjective, correctCount,
          unansweredCount - correctCount);
      stats = new SpannableStringBuilder(statsText);

      // The span offsets depend on the layout of the format string: the accent runs from character
      // 4 up to the first space. If the text has no space, indexOf gives -1 and setSpan rejects
      // the range.
      stats.setSpan(
          new ForegroundColorSpan(ContextCompat.getColor(this, getAccentColorAttr().resourceId)),
          4,
          statsText.indexOf(" "),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
    } else {
      String statsText = getString(com.zalravia.R.string.stats_objective, correctCount, wrongCount, blankCount);
      stats = new SpannableStringBuilder(statsText);
      // The accent covers character 2 through the first space. The red covers from 3 characters
      // after the incorrect label to 2 characters before the unanswered label. Changing either
      // string resource means rechecking these offsets.
      stats.setSpan(
          new ForegroundColorSpan(ContextCompat.getColor(this, getAccentColorAttr().resourceId)),
          2,
          statsText.indexOf(" ") + 1,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );

      stats.setSpan(
          new ForegroundColorSpan(ContextCompat.getColor(this, com.zalravia.R.color.color_f77d8c)),
          statsText.indexOf(getString(com.zalravia.R.string.answer_incorrectly)) + 3,
          statsText.indexOf(getString(com.zalravia.R.string.unanswered)) - 2,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
    }

    ((TextView) findViewById(com.alsavik.questionbank.R.id.text_stats)).setText(stats);
    answerSheetAdapter.notifyDataSetChanged();
  }

  /**
   * Returns the tapped cell's question position as CURRENT_INDEX with RESULT_OK, reusing any
   * existing result intent.
   */
  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int index) {
    if (resultIntent == null) {
      resultIntent = new Intent();
    }
    resultIntent.putExtra("CURRENT_INDEX", displayIndexes.get(index));
    setResult(RESULT_OK, resultIntent);
    finish();
  }

  /**
   * Set by onRefresh and cleared only by the load-more listener; loadQuestions and loadPage read
   * it to choose between prepending and appending.
   */
  boolean isRefreshing = false;

  /**
   * Loads the page before currentPage; on page 0 there is nothing earlier, so the spinner is
   * simply stopped.
   */
  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    isRefreshing = true;
    if (currentPage <= 0) {
      this.refreshLayout.finishRefresh();
    } else {
      currentPage--;
      loadPage(currentPage);
    }
  }

  /**
   * Loads a page only if it lies between 0 and questionCount / PAGE_SIZE; e.g. with 250 questions,
   * page 3 is rejected. An out-of-range page during a refresh stops the spinner and turns
   * load-more off.
   */
  private void loadPage(int page) {
    if (page <= questionCount / PAGE_SIZE && page >= 0) {
      showLoading();
      loadQuestions(page);
    } else {
      if (isRefreshing) {
        refreshLayout.finishRefresh();
        answerSheetAdapter.loadMoreComplete();
        answerSheetAdapter.setEnableLoadMore(false);
      }
    }
  }

  private TypedValue getAccentColorAttr() {
    return ThemeViewHelper.getInstance().resolveThemeValue(this,
        com.zalravia.R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
  }

  /**
   * Returns the questions in the order of StudyDataManager's id list. Each id takes the first
   * matching question, and that question is removed from the passed-in list, which is consumed as
   * a result. Ids with no question are skipped, and questions whose id is not in the list are
   * dropped.
   */
  private List<YQQuestion> orderQuestionsByIds(List<YQQuestion> questions) {
    // 获取idList中的id顺序
    List<Integer> idList = StudyDataManager.getInstance().getIdList();

    // 创建一个新的列表来存储排序后的questions
    List<YQQuestion> orderedQuestions = new ArrayList<>();

    // 遍历idList，按照特定的顺序添加questions
    for (int id : idList) {
      Iterator<YQQuestion> iterator = questions.iterator();
      while (iterator.hasNext()) {
        YQQuestion question = iterator.next();
        if (question.getId() == id) {
          orderedQuestions.add(question);
          iterator.remove(); // 从原列表中移除，避免重复
          break;
        }
      }
    }
    return orderedQuestions;
  }

  /**
   * Handles the clear-record button; subjective sheets clear at once, and objective ones first ask
   * through a dialog whose count falls back to unansweredCount when questionCount is 0. Other view
   * ids are ignored.
   */
  public void onClick(View v) {
    if (v.getId() == com.zalravia.R.id.button_clear_record) {
      if (isAnswerMode) {//主观题直接删除
        clearRecords();
      } else {
        showConfirmDialog(com.zalravia.R.string.clear_question_title,
            getString(com.zalravia.R.string.button_clear_record_content,
                questionCount == 0 ? unansweredCount : questionCount),
            com.zalravia.R.string.sure, com.zalravia.R.string.cancel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                clearRecords();
              }
            }, null);
      }
    }
  }

  /**
   * Handles replies from the result screen: 100 clears records here, while 101 to 104 are passed
   * on unchanged and close this screen. Other codes leave it open, and the request code is not
   * checked.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 100) {
      clearRecords();
    } else if (resultCode == 101) {
      setResult(101);
      finish();
    } else if (resultCode == 102) {
      setResult(102);
      finish();
    } else if (resultCode == 103) {
      setResult(103);
      finish();
    } else if (resultCode == 104) {
      setResult(104);
      finish();
    }
  }

  /**
   * Sends RESULT_OK with resultIntent, which stays null unless resetStats or onItemClick created
   * it.
   */
  @Override
  public void onBackPressed() {
    setResult(RESULT_OK, resultIntent);
    super.onBackPressed();
  }

  /**
   * Extras and JSON maps are read before initViews, which uses them. All the reads sit in one try
   * block, so an exception, such as STATS text that is not a JSON object, stops the remaining
   * assignments, and initViews then runs with those fields at their defaults.
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPageEvent("page_id", 19200);
    setContentView(com.zalravia.R.layout.activity_exercise_answer_sheet);
    initToolbarTitle();

    initActionBar();
    mapFunctionRepository = Injection.provideMapFunctionRepository();
    try {
      correctCount = getIntent().getIntExtra("CORRECT_COUNT", 0);
      wrongCount = getIntent().getIntExtra("WRONG_COUNT", 0);
      unansweredCount = getIntent().getIntExtra("UNANSWERED_COUNT", 0);
      allTotalCount = getIntent().getIntExtra("INTENT_ALL_TOTAL_COUNT", 0);
      questionCount = getIntent().getIntExtra("QUESTION_COUNT", 0);
      resultType = getIntent().getStringExtra("TYPE");
      missionId = getIntent().getIntExtra("MISSION_ID", 0);
      realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
      isAnswerMode = getIntent().getBooleanExtra("INTENT_EXERCISE_IS_ANSWER", false);
      isOnlyWrong = getIntent().getBooleanExtra("INTENT_IS_ONLY_WRONG", false);
      isSubjective = getIntent().getBooleanExtra("IS_SUBJECTIVE", false);
      // Reads the same extra as isAnswerMode, so both flags hold the same value.
      isExerciseAnswer = getIntent().getBooleanExtra("INTENT_EXERCISE_IS_ANSWER", false);
      statsJson = getIntent().getStringExtra("STATS");
      resultStatus = getIntent().getStringExtra("INTENT_RESULT_STATUS");
      chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
      levelId = getIntent().getIntExtra("LEVEL_ID", 0);
      // Draft answers come from StudyDataManager, not the Intent; an empty draft makes
      // loadQuestions and restoreAnswers skip answer merging.
      draftData = StudyDataManager.getInstance().getDraftData();
      isLearnCardLevel = getIntent().getBooleanExtra("INTENT_LEARN_CARD_LEVEL", false);
      realChapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
      isCurrentRecordAnswer = getIntent().getBooleanExtra("INTENT_CURRENT_RECORD_ANSWER", false);

      if (isLearnCardLevel) {
        overridePendingTransition(com.zalravia.R.anim.practice_result_in,
            com.zalravia.R.anim.practice_result_silent);
      }
      answerRecords = new JSONObject(statsJson);
      resultStatusRecords = new JSONObject(resultStatus);
      // Only-wrong sheets start at page 0; other sheets start at the stored page, which seeds both
      // currentPage and the adapter.
      if (isOnlyWrong) {
        initialPage = 0;
      } else {
        initialPage = StudyDataManager.getInstance().getStoredPage();
      }
      currentPage = initialPage;
      loadedPageCount = StudyDataManager.getInstance().getMaxId();
      // When QUESTION_COUNT is 0, INTENT_ALL_TOTAL_COUNT is used instead, so the paging bounds and
      // blank count still have a total.
      if (questionCount == 0) {
        questionCount = allTotalCount;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    initViews();
  }
}

/*
 * Shows a waiting room before a level's question session and fetches that level's exam data at the
 * same time. The level type picked from the intent's level list chooses the panel: type 9 animates
 * a review progress ring, type 10 shows the exam panel, and any other type runs a 3-2-1 countdown.
 * When the data arrives, locally saved pending answers are merged into the fetched questions and
 * the result is stored in StudyDataManager. openPayMission then routes to the question screen in
 * one of two cases: the countdown or review animation completes with data present, or the user
 * taps a start button.
 */
package com.zalravia.map.plan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.api.YQPayMissionData;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.map.paymission.paymissiontest.YQCircularProgressView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/detail/exam_wait_page")
public class YQExamWaitingActivity extends YQBaseActivity implements View.OnClickListener {
    private YQMap map;
    private YQChapter chapter;
    private ArrayList<YQLevel> levels;
    private int realChapterId;
    private int clickPosition;
    private LinearLayout limitLayout;
    private TextView limitTimeView;
    private TextView scoreView;
    private TextView newDayTitleView;
    private YQCircularProgressView progressView;
    private YQCircularProgressView progressView1;
    public YQExamWaitingActivity.CountdownHandler handler;
    public TextView progressText;
    private TextView progressText1;
    private TextView startReviewView; // 开始复习按钮
    /**
     * CountdownHandler shows this value and decrements it every 830 ms: 3, 2 and 1 appear at 0,
     * 830 and 1660 ms, and Go appears at about 2490 ms.
     */
    public int countdown = 3;
    private int isReviewAgain;
    private HomeworkDao questionRepository;
    private YQPayMissionData examData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        trackPageEvent("page_id", 3500);
        setContentView(R.layout.activity_exam_waiting_room);
        map = StudyDataManager.getInstance().getMap();
        questionRepository = new HomeworkDao();
        // All extras fall back to 0 or null when missing; clickPosition indexes the levels list,
        // which init and loadExamData read repeatedly, so that list must be present and contain
        // the index.
        clickPosition = getIntent().getIntExtra("INTENT_CLICK_POSITION", 0);
        isReviewAgain = getIntent().getIntExtra("INTENT_IS_REVIEW_AGAIN", 0);
        realChapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        levels = getIntent().getParcelableArrayListExtra("INTENT_LEVEL_LIST");
        // Without a map there is nothing to show, so the activity closes before any view setup or
        // request.
        if (map == null) {
            finish();
            return;
        }
        chapter = map.getChapterByRealId(realChapterId);
        // The handler must exist before init, which posts the first countdown or progress message.
        handler = new YQExamWaitingActivity.CountdownHandler(this);
        init();
    }

    // 初始化视图
    @SuppressLint("NewApi")
    private void init() {
        initToolbarTitle();
        initActionBar();
        if (map != null) {
            setTextTitleText(map.getName());
        }
        TextView title = findViewById(R.id.title);
        RelativeLayout examTestLayout = findViewById(R.id.rl_exam_test);
        RelativeLayout testLayout = findViewById(R.id.rl_test);
        RelativeLayout testReviewLayout = findViewById(R.id.rl_test_review);
        RelativeLayout contentDetailLayout = findViewById(R.id.rl_content_detail);
        ImageView newDayTitleImage = findViewById(R.id.iv_new_day_title);
        TextView reviewContentView = findViewById(R.id.tv_review_content);
        newDayTitleView = findViewById(R.id.tv_new_day_title);
        limitTimeView = findViewById(R.id.limit_time);
        scoreView = findViewById(R.id.score_count);
        progressView = findViewById(R.id.progress);
        progressView1 = findViewById(R.id.progress1);
        progressText = findViewById(R.id.tv_progress);
        progressText1 = findViewById(R.id.tv_progress1);
        startReviewView = findViewById(R.id.tv_review_start);
        limitLayout = findViewById(R.id.ll_limit);
        startReviewView.setSelected(false);
        if (map != null) {
            YQChapter chapter = map.getChapterByRealId(realChapterId);
            // The title and position check use the chapter's own level object, matched by real
            // level id, rather than the list entry.
            YQLevel level = chapter.getLevelByRealLevelId(levels.get(clickPosition).getRealLevelId());
            if (level != null) {
                title.setText("当前任务为：" + level.getName());
                int position = chapter.getSortNoTypeLevelList().indexOf(level);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentDetailLayout.getLayoutParams();
                // Only the chapter's first level gets the new-day header and the 72 dp top margin,
                // unless it is type 10; every other case uses 30 dp.
                if (position == 0) {
                    if (level.getLevelType() != 10) {
                        newDayTitleView.setVisibility(View.VISIBLE);
                        newDayTitleImage.setVisibility(View.VISIBLE);
                        params.topMargin = ResourceHelper.getInstance().dpToPxApply(72.0F);
                    } else {
                        newDayTitleImage.setVisibility(View.GONE);
                        newDayTitleView.setVisibility(View.GONE);
                        params.topMargin = ResourceHelper.getInstance().dpToPxApply(30.0F);
                    }
                } else {
                    newDayTitleImage.setVisibility(View.GONE);
                    newDayTitleView.setVisibility(View.GONE);
                    params.topMargin = ResourceHelper.getInstance().dpToPxApply(30.0F);
                }
                contentDetailLayout.setLayoutParams(params);
            }
        }
        findViewById(R.id.start).setOnClickListener(this);
        if (null != map) {
            // Pending answers saved locally for this map, chapter and level mean the session was
            // started before, so the button reads as continue.
            List<YQQuestion> localQuestions = questionRepository.getPendingQuestionsByChapter(map.getId(), chapter.getRealChapterId(), levels.get(clickPosition).getRealLevelId());
            if (!localQuestions.isEmpty()) {
                TextView startText = findViewById(R.id.start);
                startText.setText(getString(R.string.continue_start_exam));
            }
        }
        startReviewView.setOnClickListener(this);

        if (levels.get(clickPosition).getLevelType() == 9) {
            testLayout.setVisibility(View.GONE);
            examTestLayout.setVisibility(View.GONE);
            testReviewLayout.setVisibility(View.VISIBLE);
            // Message 2 starts the review ring animation 100 ms after setup.
            handler.sendEmptyMessageDelayed(2, 100);
            if (levels.get(clickPosition).getType() == 11) {
                title.setText(getString(R.string.review_historical_errors));
                reviewContentView.setText(getString(R.string.review_historical_errors_content));
            } else {
                reviewContentView.setText(getString(R.string.task_waiting_content1));
            }
        } else if (levels.get(clickPosition).getLevelType() == 10) {
            testLayout.setVisibility(View.GONE);
            examTestLayout.setVisibility(View.VISIBLE);
            testReviewLayout.setVisibility(View.GONE);
        } else {
            testLayout.setVisibility(View.VISIBLE);
            examTestLayout.setVisibility(View.GONE);
            testReviewLayout.setVisibility(View.GONE);
            progressView.setProgress(100);
            // The ring is shown full and message 1 starts the countdown at once.
            handler.sendEmptyMessageDelayed(1, 0);
        }
        // The request runs alongside the countdown or review animation, and both paths check
        // whether the other has already finished.
        loadExamData();
    }

    // 请求数据
    private void loadExamData() {
        Injection.provideLessonRepository().getImmerseExerciseLevel(map.getId(), levels.get(clickPosition).getRealLevelId(), isReviewAgain, new YQICourseCallback<YQPayMissionData>() {
            @Override
            public void onSuccess(YQPayMissionData data) {
                // A reply arriving after the user left is ignored, so views of a finishing
                // activity are not touched.
                if (isFinishing()) {
                    return;
                }
                // Stored first so the handler and the start buttons can open the session even when
                // the steps below return early.
                examData = data;
                hideLoading();
                if (data.getExam() != null) {
                    if (data.getExam().isExamSwitch()) {
                        limitLayout.setVisibility(View.VISIBLE);
                        // Integer division by 60, e.g. 1800 becomes 30 and 90 becomes 1.
                        limitTimeView.setText(String.valueOf(data.getExam().getExamTime() / 60));
                    } else {
                        limitLayout.setVisibility(View.GONE);
                    }
                    scoreView.setText(String.valueOf(data.getExam().getTotalScore()));
                }

                EventPublisher.getInstance().postDestroyActivity();

                // Without a map or chapter, the merge and the storing of questions are skipped,
                // although examData is already set.
                if (map == null || chapter == null) return;
                StudyDataManager.getInstance().setMap(map);

                List<YQQuestion> localQuestions = questionRepository.getPendingQuestionsByChapter(map.getId(), chapter.getRealChapterId(), levels.get(clickPosition).getRealLevelId());
                if (!localQuestions.isEmpty()) {
                    // Each local question copies its answer, correctness, time and timeout onto
                    // the fetched question with the same id, so earlier progress survives the
                    // refetch.
                    for (YQQuestion question : localQuestions) {
                        for (YQQuestion getQuestion : data.getQuestions()) {
                            if (question.getId() == getQuestion.getId()) {
                                // 本地题目作答信息
                                getQuestion.setUserAnswer(question.getUserAnswer());
                                getQuestion.setCorrect(question.getCorrect());
                                getQuestion.setAnswerTime(question.getAnswerTime());
                                getQuestion.getUser_answer().setTimeout(question.getUser_answer().getTimeout());
                            }
                        }
                    }
                }

                StudyDataManager.getInstance().setQuestions(data.getQuestions());
                // The sort-time report goes out only for maps not bought, and its result is
                // ignored.
                if (map.getBought() != 1) {
                    reportSortTime();
                }
                if (levels.get(clickPosition).getLevelType() == 8) {
                    // The countdown already showed its last number, so the pending tick is
                    // cancelled and this reply opens the session after one second; if 3 or 2 is
                    // still showing, the handler opens it instead.
                    if (getProgressText().getText().toString().equals("1")) {
                        handler.removeMessages(1);
                        getProgressText().setText("Go");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isFinishing()) return;
                                openPayMission(data);
                            }

                        }, 1000);
                    }
                } else if (levels.get(clickPosition).getLevelType() == 9) {
                    // The review ring reached 99 before the data arrived, so it is completed and
                    // the review button enabled here rather than in the handler's delayed step.
                    if (progressView1.getProgress() >= 99) {
                        progressText1.setText("100");
                        progressView1.setProgress(100);
                        startReviewView.setText(getString(R.string.start_review));
                        startReviewView.setSelected(true);
                    }
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                // Any request failure shows the message and closes the waiting room.
                EventPublisher.getInstance().postDestroyActivity();
                showErrorMessage(apiException.getMessage());
                finish();
                hideLoading();
            }

        });
    }

    // 更新排序时间
    private void reportSortTime() {
        Injection.provideMapsRepository().updateSortTime(currentPosition, map.getBought() != 1, new YQMapsDataSource.TrialStatusMapCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException apiException) {

            }
        });
    }

    public YQExamWaitingActivity.CountdownHandler getHandler() {
        return handler;
    }

    public int getCountdown() {
        return countdown;
    }

    public YQPayMissionData getExamData() {
        return examData;
    }

    public YQCircularProgressView getProgressView() {
        return progressView;
    }

    public YQCircularProgressView getProgressView1() {
        return progressView1;
    }

    public TextView getProgressText() {
        return progressText;
    }

    public TextView getProgressText1() {
        return progressText1;
    }

    public TextView getStartReviewView() {
        return startReviewView;
    }

    /**
     * Drives both animations on the main thread. A message with what 1 is one countdown tick and
     * re-posts itself every 830 ms. Any other what runs the review ring to 99 over 3 s, then
     * completes it if data has arrived.
     */
    private static class CountdownHandler extends Handler {
        private YQExamWaitingActivity activity;
        WeakReference<YQExamWaitingActivity> activityRef;

        CountdownHandler(YQExamWaitingActivity activity) {
            activityRef = new WeakReference<>(activity);
            this.activity = activity;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages still queued when the activity is finishing are dropped.
            if (activity.isFinishing()) return;
            if (msg.what == 1) {
                if (activity.getCountdown() > 0) {
                    activity.getProgressText().setText(String.valueOf(activity.getCountdown()));
                    activity.setCountdown(activity.getCountdown() - 1);
                    activity.getHandler().sendEmptyMessageDelayed(1, 830);
                } else {
                    // If the countdown ends without data, nothing more is scheduled here; for
                    // level type 8, onSuccess later sees the last shown "1" and opens the session
                    // itself.
                    if (activity.getExamData() != null) {
                        activity.getProgressText().setText("Go");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (activity.isFinishing()) return;
                                activity.openPayMission(activity.getExamData());
                            }
                        }, 830);
                    }
                }
            } else {
                activity.getProgressView1().setProgressAnimatedWithText(99, 3000, activity.getProgressText1());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // If data is still missing after 3 s the button stays unselected;
                        // onSuccess completes it later once it sees progress of 99 or more.
                        if (activity.getExamData() != null) {
                            activity.getProgressText1().setText("100");
                            activity.getProgressView1().setProgressAnimatedWithText(100, 100, activity.getProgressText1());
                            activity.getStartReviewView().setText(activity.getString(R.string.start_review));
                            activity.getStartReviewView().setSelected(true);
                        }
                    }
                }, 3000);
            }

        }
    }

    public void openPayMission(YQPayMissionData data) {
        // Passes the caller's extras plus chapter, metadata, exam details and a last-chapter flag
        // to the question screen with request code 10000, then finishes so the waiting room leaves
        // the back stack.
        ARouter.getInstance().build("/detail/pay_mission_test")
                .withInt("FROM_TYPE", getIntent().getIntExtra("FROM_TYPE", 0))
                .withInt("MISSION_ID", getIntent().getIntExtra("MISSION_ID", 0))
                .withString("INTENT_FORWARD_TAG", getIntent().getStringExtra("INTENT_FORWARD_TAG"))
                .withString("TITLE_NAME", getIntent().getStringExtra("TITLE_NAME"))
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .withString("CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME"))
                .withLong("REFUND_DATE", getIntent().getLongExtra("REFUND_DATE", 0L))
                .withInt("REAL_LEVEL_ID", getIntent().getIntExtra("REAL_LEVEL_ID", 0))
                .withString("LEVEL_NAME", getIntent().getStringExtra("LEVEL_NAME"))
                .withBoolean("INTENT_IS_COMPLETED", getIntent().getBooleanExtra("INTENT_IS_COMPLETED", false))
                .withInt("INTENT_TOTAL_LEVEL_COUNT", getIntent().getIntExtra("INTENT_TOTAL_LEVEL_COUNT", 0))
                .withInt("CURRENT_INDEX", getIntent().getIntExtra("CURRENT_INDEX", 0))
                .withLong("START_TIME", getIntent().getLongExtra("START_TIME", 0L))
                .withParcelable("INTENT_MATADATA", map.getMetaData())
                .withParcelable("INTENT_EXAM_LEVEL_DETAILS", data.getExam())
                .withBoolean("INTENT_IS_LAST", isLastChapter(map.getChapterData().indexOf(chapter)))
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                .navigation(this, 10000);
        finish();
    }

    public boolean isLastChapter(int currentPosition) {
        boolean isLastChapter = false;
        // True when the index is at or past the last chapter: with 5 chapters, index 4 gives 4 < 5
        // and true, while index 3 gives 4 < 4 and false.
        if (map.getChapterData().size() - 1 < currentPosition + 1) {
            isLastChapter = true;
        }
        return isLastChapter;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the session directly once data is stored, skipping any remaining countdown.
        if (id == R.id.start) {
            if (null != examData) { // 进入答题界面
                openPayMission(examData);
            }
        } else if (id == R.id.tv_review_start) {
            // Taps are ignored while the button still shows the loading hint text.
            if (startReviewView.getText().toString().equals(getString(R.string.xlistview_header_hint_loading))) {
                return;
            }
            // Without data a tap does nothing; the button is only selected after data arrives.
            if (null != examData) { // 进入答题界面
                openPayMission(examData);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows the ranking list for one level of a chapter, together with the current user's own rank.
 * init reads the ids from the intent and the questions and chapter from StudyDataManager, wires
 * the list and its adapter, builds the user's rank entry from UserSession and loads the first
 * page. YQLessonRepository returns each page through a callback. A refresh clears the accumulated
 * rankList and updates the user's entry, and load-more appends, using the current list size as the
 * offset. The exam button checks whether the level is locked before it restarts the exercise
 * through an event, and an RxBus subscription closes the page on request.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQXListView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQLessonRepository;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQRank;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * @Description 排行榜页面
 */
@Route(path = "/rank/level_list")
public class YQLevelRankingListActivity extends YQBaseActivity implements YQXListView.XListViewListener, View.OnClickListener {
    private static final int PLAY_MODE_NORMAL = 1;
    private static final int PLAY_MODE_RETRY = 2;

    /**
     * A returned batch of at least this many rows is taken to mean that more pages exist.
     */
    private static final int PAGE_SIZE = 80;

    /**
     *  习题id
     */
    private int missionId;

    /**
     *  章节id
     */
    private int chapterId;

    /**
     * 章节关卡id
     */
    private int level;

    private ArrayList<YQQuestion> questions;

    /**
     * 排行榜（前几名）布局
     */
    private YQLevelRankListView rankListView;

    private YQLevelRankingListAdapter adapter;

    /**
     * 排行榜数据（前几名数据）集合
     */
    private List<YQRank> rankList;

    private Disposable subscription;

    private YQLessonRepository lessonRepository;
    private YQRank myRank;

    // 暂无排行
    /**
     * 暂无排行 布局
     */
    private RelativeLayout noDataLayout;

    /**
     * 暂无排行 提示文字
     */
    private TextView emptyDescView;

    /**
     * Set by checkSubjectiveQuestions; it decides in init whether any ranks are loaded.
     */
    private boolean hasSubjectiveQuestion;

    private LinearLayout columnNameLayout;

    private TextView topAttentionView;

    private YQChapter chapter;
    private TextView startExamView;

    /**
     * Level bean from the intent; checkLevelUnlocked reads its completed status to decide whether
     * the exam button may start.
     */
    private YQLevel previousLevelLocked;
    /**
     * Never set to true in this class, so checkLevelUnlocked always takes the branches where it is
     * false.
     */
    private boolean previousLevelLocked2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews29() {
        super.initViews29();
        // Receives every String posted on the bus and finishes the page only for the destroy
        // message; the disposable is registered with DisposableManager.
        subscription = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String str) throws Exception {
                if (str.equals("DESTROY_ACTIVITY")) {
                    finish();
                }
            }
        });
        DisposableManager.addDisposable(subscription);
    }

    private void checkSubjectiveQuestions() {
        for (YQQuestion question : questions) {
            // The flag turns true as soon as any question reports isSubjective() as false; an
            // empty question list leaves it false.
            if (!question.isSubjective()) {
                hasSubjectiveQuestion = true;
            }
        }
    }

    private void showRankList(List<YQRank> rankList) {
        try {
            // An empty batch, from either a refresh or a load-more, hides the column header,
            // notice and list and shows the empty layout.
            if (rankList.isEmpty()) {
                columnNameLayout.setVisibility(View.GONE);
                topAttentionView.setVisibility(View.GONE);
                rankListView.setVisibility(View.GONE);
                emptyDescView.setText(getString(R.string.level_rank_empty));
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                topAttentionView.setVisibility(View.VISIBLE);
                columnNameLayout.setVisibility(View.VISIBLE);
                rankListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }

            // Appends to the accumulated field list that the adapter shares; the callback clears
            // it first on refresh.
            this.rankList.addAll(rankList);
            adapter.setItems(this.rankList);
            adapter.notifyDataSetChanged();

            // Loading stops either way and only the more-pages flag depends on batch size: 80 rows
            // enable load-more, 79 disable it.
            if (rankList != null && rankList.size() >= PAGE_SIZE) {
                rankListView.stopLoading();
                rankListView.setHasMore(true);
            } else {
                rankListView.stopLoading();
                rankListView.setHasMore(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRank(boolean refresh, boolean showProgress) {
        if (showProgress) {
            showLoading();
        }
        // The start offset counts from 1: refresh asks from row 1 and load-more asks from the next
        // unseen row, so with 80 rows held it asks from 81. The question count is passed along and
        // also becomes the user's total.
        lessonRepository.userLevelRank(missionId, chapterId, level, refresh ? 1 : rankList.size() + 1, questions.size(), new YQMapLevelDataSource.GetMapChapterRankCallback() {

            @Override
            public void onMapChapterRankLoaded(YQRank rank, List<YQRank> rankList) {
                hideLoading();

                if (rank == null) {
                    // A null rank for the user shows the button that starts the exam.
                    startExamView.setVisibility(View.VISIBLE);
                }

                if (refresh) {
                    // Clearing inside the callback keeps the old rows on screen until the new page
                    // arrives.
                    YQLevelRankingListActivity.this.rankList.clear();
                    if (rank != null) {
                        myRank.setRank(rank == null ? Integer.MAX_VALUE : rank.getRank());
                        myRank.setElapsedTime(rank.getElapsedTime());
                        myRank.setCorrectNumber(rank.getCorrectNumber());
                        myRank.setScore(rank.getScore());
                        myRank.setTotalNumber(questions.size());
                        // The user's entry changes only on a refresh that returns a rank;
                        // load-more pages leave it as it is.
                        adapter.updateSelfRank(myRank);
                    }
                }

                showRankList(rankList);
            }

            @Override
            public void onDataNotAvailable(ApiException ex) {
                // After the shared error handler runs, the same empty layout as for no data is
                // shown.
                handleRequestError(YQLevelRankingListActivity.this, ex);
                topAttentionView.setVisibility(View.GONE);
                columnNameLayout.setVisibility(View.GONE);
                rankListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true, after a toast that says why, when the level is still locked; false lets the
     * caller start. A completed status of 0 counts as locked. Unlock type 0 shows the unlock date,
     * type 1 asks to finish the previous task, and any other type shows the date only while the
     * unlock time is after today, otherwise the previous-task message. Expects previousLevelLocked
     * and chapter to be present.
     */
    private boolean checkLevelUnlocked() {
        int completedStatus = previousLevelLocked.getCompletedStatus();
        if (completedStatus == 0) {
            if (chapter.getUnlockType() == 0) {
                if (previousLevelLocked2) {
                    showXToastMessage("完成前一环节才能解锁本环节哟～");
                } else {
                    showXToastMessage("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                }
            } else if (chapter.getUnlockType() == 1) {
                if (previousLevelLocked2) {
                    showXToastMessage("完成前一环节才能解锁本环节哟～");
                } else {
                    showXToastMessage("完成前一任务才能解锁本任务哟～");
                }
            }  else {
                if (previousLevelLocked2) {
                    showXToastMessage("完成前一环节才能解锁本环节哟～");
                } else {
                    boolean isCurrentDay = TimeUtils.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                    boolean before = TimeUtils.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                    if (isCurrentDay || before) {
                        showXToastMessage("完成前一任务才能解锁本任务哟～");
                    } else {
                        showXToastMessage("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                    }
                }
            }

            return true;
        }

        return false;
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        lessonRepository = Injection.provideLessonRepository();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        chapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        level = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        // Questions and chapter come from StudyDataManager, not the intent, so they must be set
        // there before this page opens.
        questions = StudyDataManager.getInstance().getFilteredQuestions();
        previousLevelLocked = getIntent().getParcelableExtra("INTENT_LEVEL_BEAN");
        chapter = StudyDataManager.getInstance().getCurrentChapter();
        // Must run after the questions are read; its result decides further down whether ranks are
        // loaded at all.
        checkSubjectiveQuestions();

        topAttentionView = findViewById(R.id.top_attention);
        emptyDescView = findViewById(R.id.tv_empty_desc);
        startExamView = findViewById(R.id.start_exam);
        startExamView.setOnClickListener(this);
        columnNameLayout = findViewById(R.id.column_name);
        noDataLayout = findViewById(R.id.rl_no_data);

        rankListView = findViewById(R.id.pass_ranking_listview);
        rankList = new ArrayList<>();
        adapter = new YQLevelRankingListAdapter(this);
        adapter.setItems(rankList);
        // The adapter must be set before the pinned views below, because the list view's pinned
        // setters call into it.
        rankListView.setAdapter(adapter);

        rankListView.setPullRefreshEnable(true);
        rankListView.setPullLoadEnable(true);
        rankListView.setFooterDividersEnabled(false);
        rankListView.setXListViewListener(this);
        // Both pinned views are inflated from the row layout used for list items and are not
        // attached, so the list only supplies their layout params.
        rankListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.item_ranking_list, rankListView, false));
        rankListView.setPinnedFooterView(LayoutInflater.from(this).inflate(R.layout.item_ranking_list, rankListView, false));

        // 自己在排行榜中的数据
        myRank = new YQRank();
        // 当前用户的头像
        myRank.setPhotoUrl(UserSession.getInstance().getPhotoUrl());
        // 当前用户的id
        myRank.setUid((int)UserSession.getInstance().getId());
        // 当前用户的昵称
        myRank.setUsername(UserSession.getInstance().getUsername());

        // myRank is built before this first load because the callback copies the user's server
        // rank into it. Without such a question no request is made and the empty layout is shown.
        if (hasSubjectiveQuestion) {
            loadRank(true, true);
        } else {
            topAttentionView.setVisibility(View.GONE);
            columnNameLayout.setVisibility(View.GONE);
            rankListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Continues from the rows already held, without the loading dialog.
        loadRank(false,false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reloads from the first row, without the loading dialog.
        loadRank(true,false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_exam) {
            // A locked level stops here with the toast already shown.
            if (checkLevelUnlocked()) {
                return;
            }

            // These StudyDataManager values are set before the event is posted.
            StudyDataManager.getInstance().setTotal(1);
            StudyDataManager.getInstance().setCurrentIndex(2);

            showLoading();
            EventPublisher.getInstance().postQuestionBankPlanAgain();
        }
    }
}

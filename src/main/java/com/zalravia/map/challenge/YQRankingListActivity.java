/*
 * Shows one chapter level's pass ranking in pages and lets the user start that level's questions
 * from the empty view. onCreate calls init, which reads the mission, chapter and level ids from
 * the intent, looks up the map and chapter in YQUserMaps, sets up the list and a self-rank entry
 * from UserSession, then loads the first page. loadRanks asks the repository for ranks; its
 * callback passes them to showRankList, which appends them and posts a handler message that stops
 * loading and sets whether more pages exist. onClick fetches questions and opens the question page
 * with request code 5, whose result is passed back before this screen closes.
 */
package com.zalravia.map.challenge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRankingListAdapter;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.YQRankListView;
import com.zalravia.base.view.YQXListView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQRank;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Route(path = "/rank/list")
public class YQRankingListActivity extends YQBaseActivity implements YQXListView.XListViewListener, View.OnClickListener {

    /**
     * Handler message codes: MSG_HAS_MORE keeps pull-up paging enabled and MSG_NO_MORE turns it
     * off; both also stop the list's loading state.
     */
    private static final int MSG_NO_MORE = 1;
    private static final int MSG_HAS_MORE = 2;

    /**
     * A page counts as full at 80 or more ranks, and only a full page enables loading more.
     */
    private static final int PAGE_SIZE = 80;

    private int missionId;
    private int chapterId;
    /**
     * Taken from the chapter in init and sent with chapterId on every rank request.
     */
    private int realChapterId;

    private YQMap map;
    private YQChapter chapter;
    private YQLevel level;

    private YQRankListView rankListView;
    private YQRankingListAdapter rankListAdapter;
    private List<YQRank> rankList;
    private View emptyView;
    private View columnNameView;
    /**
     * The current user's row: photo, uid and name are set once in init, while rank, time and
     * counts are overwritten on a refresh that returns a usable self rank.
     */
    private YQRank selfRank;

    private YQMapLevelRepository mapLevelRepository;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE:
                    rankListView.stopLoading();
                    rankListView.setHasMore(false);
                    break;
                case MSG_HAS_MORE:
                    rankListView.stopLoading();
                    rankListView.setHasMore(true);
                    break;
            }
        }
    };

    /**
     * Asks the repository for the current chapter's and level's questions; on success it hides
     * loading and opens the question page, and on failure it shows the request error.
     */
    private void loadQuestions() {
        showLoading();

        try {
            JSONArray levels = new JSONArray();

            List<YQLevel> list = chapter.getLevels();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() != 2) {
                    levels.put(list.get(i).getRealLevelId());
                }
            }

            Injection.provideMapLevelRepository().getQuestionLevelQuery(map, new ArrayList<>(), chapter, level, 1, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException exception) {
                    showRequestError(YQRankingListActivity.this, exception);
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel questionQueryModel) {
                    hideLoading();
                    openQuestionPage(questionQueryModel.getQuestions(), questionQueryModel.getSubmitId());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one page and rebinds the adapter; the empty view is shown only when the whole
     * accumulated list is empty, not just this page.
     */
    private void showRankList(List<YQRank> rankResult) {
        try {
            // A null page makes addAll throw, which the catch absorbs, and the finally block still
            // runs and turns paging off.
            rankList.addAll(rankResult);
            rankListAdapter.setItems(rankList);
            rankListAdapter.notifyDataSetChanged();

            if (rankList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                columnNameView.setVisibility(View.GONE);
                rankListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                columnNameView.setVisibility(View.VISIBLE);
                rankListView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Example: a page of 80 ranks sends MSG_HAS_MORE; 79 ranks or a null page sends
            // MSG_NO_MORE.
            if(rankResult != null && rankResult.size() >= PAGE_SIZE) {
                handler.sendEmptyMessage(MSG_HAS_MORE);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    /**
     * isRefresh picks the start rank and whether old rows are cleared; showProgress controls only
     * the loading dialog.
     */
    private void loadRanks(final boolean isRefresh, boolean showProgress) {
        if (showProgress) {
            showLoading();
        }
        // A refresh starts from the first rank, loading more continues after the loaded ones
        int startRank = isRefresh ? 1 : rankList.size() + 1;
        // Example: with two full pages loaded, 160 ranks are held, so loading more requests from
        // rank 161.
        mapLevelRepository.getMapChapterRank(missionId, chapterId, level, startRank, realChapterId, new YQMapLevelDataSource.GetMapChapterRankCallback() {
            @Override
            public void onDataNotAvailable(ApiException exception) {
                showRequestError(YQRankingListActivity.this, exception);
                // Paging is left enabled after a failure, so the user can pull up again to retry.
                handler.sendEmptyMessage(MSG_HAS_MORE);
            }

            @Override
            public void onMapChapterRankLoaded(YQRank selfRanData, List<YQRank> ranks) {
                hideLoading();

                if (isRefresh) {
                    // Clearing happens in the callback, not before the request, so the old rows
                    // stay visible until the new first page arrives.
                    rankList.clear();
                    // The self row changes only when the elapsed time is positive; otherwise the
                    // previous values stay. Its total comes from the level's question count, not
                    // from the response.
                    if (selfRanData != null && selfRanData.getElapsedTime() > 0) {
                        selfRank.setRank(selfRanData.getRank());
                        selfRank.setElapsedTime(selfRanData.getElapsedTime());
                        selfRank.setCorrectNumber(selfRanData.getCorrectNumber());
                        selfRank.setTotalNumber(level.getQuestions());
                        rankListAdapter.refreshSelfRank(selfRank);
                    }
                }
                showRankList(ranks);
            }
        });
    }

    /**
     * Stores the questions in StudyDataManager before routing, and sends a null or empty chapter
     * name as an empty string; request code 5 matches the check in onActivityResult.
     */
    private void openQuestionPage(ArrayList<YQQuestion> data, int submitId) {
        StudyDataManager.getInstance().setAndPersistQuestions(data);

        String title = chapter.getName();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        ARouter.getInstance().build("/challenge_detail/question")
                .withString("INTENT_FORWARD_TAG", "YQLevelListActivity")
                .withInt("CHAPTER_ID", chapterId)
                .withString("CHAPTER_NAME", title)
                .withInt("LEVEL_ID", level.getId())
                .withInt("MISSION_ID", missionId)
                .withInt("LEVEL_TYPE", level.getType())
                .withInt("REAL_LEVEL_ID", level.getRealLevelId())
                .withInt("INTENT_SUBMIT_ID", submitId)
                .navigation(this, 5);
    }

    /**
     * If the map or chapter is not found, a toast is shown and init returns before the list,
     * adapter and self rank are created, so those fields stay null.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        setTitleVisibility(View.VISIBLE);
        setTitleText(R.string.time_to_refresh_rank_list);
        setTitleEnabled(false);
        // The title color comes from a theme attribute, so it follows the active theme.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, typedValue, true);
        setTitleColor2(typedValue.resourceId);

        mapLevelRepository = Injection.provideMapLevelRepository();

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        int levelId = getIntent().getIntExtra("LEVEL_ID", 0);

        map = YQUserMaps.getInstance().getMapById(missionId);
        if (map == null) {
            showToast(R.string.exception_data);
            return;
        }

        chapter = map.getChapterById(chapterId);
        if (chapter == null) {
            showToast(R.string.exception_data);
            return;
        }
        level = chapter.getLevelById(levelId);
        realChapterId = chapter.getRealChapterId();

        rankListView = findViewById(R.id.pass_ranking_listview);
        rankList = new ArrayList<>();
        rankListAdapter = new YQRankingListAdapter(this);
        rankListAdapter.setItems(rankList);
        rankListView.setAdapter(rankListAdapter);
        rankListView.setPullRefreshEnable(true);
        rankListView.setPullLoadEnable(true);
        rankListView.setFooterDividersEnabled(false);
        rankListView.setXListViewListener(this);

        // The header and footer are inflated from the same layout as the rows, so they line up
        // with the rank columns.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_ranking_list, rankListView, false);
        rankListView.setPinnedHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_ranking_list, rankListView, false);
        rankListView.setPinnedFooterView(footerView);

        emptyView = findViewById(R.id.empty_view);
        View challengeView = emptyView.findViewById(R.id.tv_challenge);
        challengeView.setOnClickListener(this);
        columnNameView = findViewById(R.id.column_name);

        selfRank = new YQRank();
        UserSession user = UserSession.getInstance();
        selfRank.setPhotoUrl(user.getPhotoUrl());
        selfRank.setUid((int) user.getId());
        selfRank.setUsername(user.getUsername());

        // The first load is a refresh from rank 1, with the loading dialog shown.
        loadRanks(true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the question page's result is handled: it is forwarded to this screen's caller and
        // this screen finishes.
        if (requestCode == 5) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A repeated tap within the fast-click window is ignored, so questions are not requested
        // twice.
        if (checkFastClick()) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            loadQuestions();
        } else {
            showNoNetworkToast();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 2800);
        setContentView(R.layout.activity_map_ranking);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Dropping pending messages keeps the stop-loading and has-more updates from reaching
            // the list after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLoadMore() {
        // Continues after the ranks already held, with no loading dialog, since the list shows its
        // own footer state.
        loadRanks(false, false);
    }

    @Override
    public void onRefresh() {
        // Restarts from rank 1 without the dialog; the old rows are replaced only once the
        // response arrives.
        loadRanks(true, false);
    }
}

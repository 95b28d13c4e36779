/*
 * Shows the user's favourite interview items as one flat list in a ListView, fetching the
 * favourite counts once, the first time the fragment is visible and its view exists. Rows of level
 * type 1 and 2 expand and collapse by inserting or removing their child rows directly after them
 * in the shared favorites list. A type 1 row whose map has no chapter data fetches its chapter
 * rows from the server first. Clicking a type 3 row stores the selected map, chapter and level in
 * fields. It then either loads the level's favourite questions in pages and opens the explain
 * page, or opens the recruitment detail page. The result from either page prunes removed
 * favourites and recomputes the counts.
 */
package com.zalravia.mine.moduleuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.YQUserInterviewFavorite;
import com.zalravia.logicprocessor.model.user.YQUserInterviewFavoriteCountModel;
import com.zalravia.logicprocessor.model.user.YQUserInterviewFavoriteDetailsModel;
import com.zalravia.logicprocessor.model.user.YQUserInterviewFavoriteMap;
import com.zalravia.mine.adapter.YQUserInterviewFavoriteKnowledgeListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Registers itself as the item click listener of its own list once data has loaded.
 */
public class YQUserInterviewFavoriteKnowledgeFragment extends YQBaseFragment implements AdapterView.OnItemClickListener {


    /**
     * Maximum number of question ids requested at once.
     */
    private static final int PAGE_SIZE = 300;

    /**
     * Last successful favourite count response; the initial row list is taken from it.
     */
    private YQUserInterviewFavoriteCountModel countModel;

    /**
     * Flat list of rows currently shown: top-level rows plus any expanded chapter and level rows
     * spliced in after their parent.
     */
    private List<YQUserInterviewFavorite> favorites;

    private YQUserInterviewFavoriteKnowledgeListAdapter adapter;

    private View rootView;

    private ListView listView;

    private View emptyView;

    /**
     * Set to false before the first fetch so the count request runs once per fragment instance.
     */
    private boolean firstLoad = true;

    private boolean userVisible = false;

    /**
     * Accumulates the questions of every loaded id page for the current practice run; created only
     * when the first load returns rows.
     */
    private ArrayList<YQQuestion> questions;

    private YQUserFavoriteKnowledgeActivity hostActivity;

    /**
     * Set by a type 3 click and read later by the page openers, the batch callbacks and
     * onActivityResult.
     */
    private YQUserInterviewFavoriteMap currentMap;
    private YQChapter currentChapter;
    private YQLevel currentLevel;

    // Channel name passed to the recruitment detail page
    private String channelName = "";

    /**
     * Index of the batch of question ids currently being requested.
     */
    private int batchIndex;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static YQUserInterviewFavoriteKnowledgeFragment newInstance() {
        YQUserInterviewFavoriteKnowledgeFragment fragment = new YQUserInterviewFavoriteKnowledgeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Needs both the visibility flag and an inflated view, so the second of onCreateView and
     * setUserVisibleHint to run triggers the load.
     */
    private void loadIfVisible() {
        if (userVisible && rootView != null) {
            if (firstLoad) {
                firstLoad = false;
                loadFavoriteMap();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQUserFavoriteKnowledgeActivity; any other activity makes this cast
        // throw ClassCastException.
        hostActivity = (YQUserFavoriteKnowledgeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_favorite_knowledge, null);
        listView = rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        // Covers the case where the fragment was marked visible before its view existed.
        loadIfVisible();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it, and keeps the local flag in step so that
        // loadIfVisible can test it.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfVisible();
        } else {
            userVisible = false;
        }
    }


    private void loadFavoriteMap() {
        showLoading();
        // The callback runs after the response arrives and touches the list and empty views, so
        // those views must already be bound in onCreateView.
        Injection.provideUserRepository().getUserInterviewFavoriteCount(new YQICourseCallback<YQUserInterviewFavoriteCountModel>() {
            @Override
            public void onSuccess(YQUserInterviewFavoriteCountModel response) {
                dismissLoading();
                countModel = response;
                favorites = countModel.getMapFavoriteList();
                // An empty favourite list shows only the empty view, and no adapter or click
                // listener is installed.
                if (favorites.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter = new YQUserInterviewFavoriteKnowledgeListAdapter(hostActivity);
                    listView.setOnItemClickListener(YQUserInterviewFavoriteKnowledgeFragment.this);
                    adapter.setItems(favorites);
                    listView.setAdapter(adapter);
                    // The questions list is created only on this branch, and practice is reachable
                    // only from rows of a non-empty list.
                    questions = new ArrayList<>();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A failure always shows the empty view, but a toast appears only when the
                // exception carries a non-empty message.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    showToast(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from both pages this fragment opens: request code 0 is the explain page
        // and 1 is the recruitment detail page.
        if (resultCode == Activity.RESULT_OK && data != null) {
            final List<Integer> ids = data.getIntegerArrayListExtra("INTENT_QUESTION_IDS");
            // Only the explain page result needs removed question ids; a detail page result may
            // carry none and still prunes by level below.
            if (requestCode == 0) {
                if (ids == null || ids.isEmpty()) return;
            }
            // A missing REAL_LEVEL_ID defaults to 0, which ends handling, as does having no
            // selected map.
            int realLevelId = data.getIntExtra("REAL_LEVEL_ID", 0);
            if (realLevelId == 0) return;
            if (currentMap == null) return;
            // Every row whose level matches the returned real level id is handled, and each one
            // edits the favourites of currentLevel, the level chosen by the last type 3 click.
            for (YQUserInterviewFavorite parent : favorites) {
                if (parent.getLevel() != null && parent.getLevel().getRealLevelId() == realLevelId) {
                    Iterator<YQFavorite> iterator = currentLevel.getFavorites().iterator();
                    while (iterator.hasNext()) {
                        YQFavorite favorite = iterator.next();
                        // Certificate maps drop favourites whose question id came back in ids.
                        // Certificate maps that are not certificateAndType also drop every
                        // favourite of the returned level, as non-certificate maps do below.
                        if (parent.getMap().isCertificate()) {
                            if (ids != null && ids.contains(favorite.getQuestionId())) {
                                iterator.remove();
                                continue;
                            }
                            if (!parent.getMap().isCertificateAndType() && favorite.getRealLevelId() == realLevelId) {
                                iterator.remove();
                            }
                        } else {
                            if (favorite.getRealLevelId() == realLevelId) {
                                iterator.remove();
                            }
                        }
                    }
                    // The level's stored count and the row's count are both reset from the size of
                    // the pruned favourites list.
                    currentLevel.setFavoritesCount(currentLevel.getFavorites().size());
                    parent.setCount(currentLevel.getFavoritesCount());
                }
            }
            // Rebuilds totals bottom-up for map rows with children. For example, a map with
            // chapter A (levels 3 and 0) and chapter B (level 2) gets A=3, B=2 and a map count of
            // 5.
            for (YQUserInterviewFavorite favorite : favorites) {
                if (favorite.isMapFavorite()) {
                    if (!favorite.getFavorites().isEmpty()) {
                        int totalCount = 0;
                        for (YQUserInterviewFavorite chapter : favorite.getFavorites()) {
                            int count = 0;
                            for (YQUserInterviewFavorite level : chapter.getFavorites()) {
                                count += level.getCount();
                            }
                            chapter.setCount(count);
                            totalCount += count;
                        }
                        favorite.setCount(totalCount);
                    }
                }
            }
            // Any row whose count has dropped to zero is removed from the flat list, at every
            // depth.
            Iterator<YQUserInterviewFavorite> iterator = favorites.iterator();
            while (iterator.hasNext()) {
                YQUserInterviewFavorite favorite = iterator.next();
                if (favorite.getCount() == 0) {
                    iterator.remove();
                }
            }
            // The adapter exists only if the first load returned rows; the list is swapped for the
            // empty view when pruning leaves nothing.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (favorites.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against negative positions from the ListView, such as those of header views.
        if (position < 0) return;
        final YQUserInterviewFavorite interviewFavorite = favorites.get(position);
        // The level type decides the action: 1 is a map row, 2 a chapter row and 3 a level row
        // that opens a page.
        switch (interviewFavorite.getLevelType()) {
            case 2:
                // Collapsing removes every descendant row recursively, not just the direct
                // children, so nested expanded levels disappear too.
                if (interviewFavorite.isHasExpand()) {
                    interviewFavorite.setHasExpand(false);
                    collapseFavorites(interviewFavorite.getFavorites());
                    adapter.notifyDataSetChanged();
                } else {
                    interviewFavorite.setHasExpand(true);
                    // The last child is flagged before it is inserted directly after the clicked
                    // row. With three children at position 4, they take positions 5 to 7.
                    List<YQUserInterviewFavorite> levels = interviewFavorite.getFavorites();
                    int index = levels.size() - 1;
                    if (index < 0) return;
                    levels.get(index).setLast(true);
                    favorites.addAll(position + 1, levels);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                // These fields must be set before either page opener runs, because both openers
                // and the later result handler read them instead of the row.
                currentMap = interviewFavorite.getMap();
                currentChapter = interviewFavorite.getChapter();
                currentLevel = interviewFavorite.getLevel();

                // A map already cached in AppConfig opens at once; otherwise the map is fetched
                // and cached first.
                if (AppConfig.getInstance().getYqMap(currentMap.getMapId()) != null) {
                    if (interviewFavorite.getMap().isCertificateAndType()) {
                        startFavoritePractice(interviewFavorite.getLevel().getFavorites());
                    } else {
                        openRecruitmentDetail(interviewFavorite.getMap().isCertificate());
                    }
                } else {
                    loadMapThenOpen(interviewFavorite, currentMap.getMapId());
                }
                break;
            case 1:
                // A map row with no chapter data is filled by a server request instead of toggling
                // its existing children.
                if (interviewFavorite.getMap().getChapterData() == null) {
                    expandChapter(interviewFavorite, position);
                } else {
                    if (interviewFavorite.isHasExpand()) {
                        interviewFavorite.setHasExpand(false);
                        collapseFavorites(interviewFavorite.getFavorites());
                        adapter.notifyDataSetChanged();
                    } else {
                        interviewFavorite.setHasExpand(true);
                        List<YQUserInterviewFavorite> levels = interviewFavorite.getFavorites();
                        int index = levels.size() - 1;
                        if (index < 0) return;
                        levels.get(index).setLast(true);
                        favorites.addAll(position + 1, levels);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * The parameter shadows the field, so this.favorites is the flat row list. Children are
     * cleared depth-first before their own rows are removed.
     */
    private void collapseFavorites(List<YQUserInterviewFavorite> favorites) {
        for (YQUserInterviewFavorite favorite : favorites) {
            favorite.setHasExpand(false);
            collapseFavorites(favorite.getFavorites());
        }
        // removeAll drops every element equal to a child, so all expanded descendants leave the
        // flat list in one pass.
        this.favorites.removeAll(favorites);
    }


    /**
     * Index is the clicked row's position; the fetched chapter rows are inserted right after it.
     */
    private void expandChapter(final YQUserInterviewFavorite favorite, final int index) {
        showLoading();
        Injection.provideUserRepository().getUserInterviewFavoriteDetails(favorite.getMap(), new YQICourseCallback<YQUserInterviewFavoriteDetailsModel>() {
            @Override
            public void onSuccess(YQUserInterviewFavoriteDetailsModel response) {
                dismissLoading();
                List<YQUserInterviewFavorite> chapters;
                // certificateAndType maps use the chapter list builder, while other maps use the
                // recruitment builder.
                if (favorite.getMap().isCertificateAndType()) {
                    chapters = response.getChapterFavoriteList(favorite);
                } else {
                    chapters = response.getRecruitChapterFavoriteList(favorite);
                }
                favorite.setHasExpand(true);
                // Marks the final chapter row as last, as the local expand path does for its final
                // child.
                chapters.get(chapters.size() - 1).setLast(true);
                favorites.addAll(index + 1, chapters);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Fetches the map, caches it so later clicks on the same map skip the request, and then takes
     * the same branch as the cached case.
     */
    private void loadMapThenOpen(final YQUserInterviewFavorite tab, int mapId) {
        Injection.provideMapsRepository().getMapQuery(mapId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException exception) {
                handleRequestError(exception);
            }

            @Override
            public void onMapQueryLoaded(YQMap map) {
                dismissLoading();
                AppConfig.getInstance().putYqMap(map);
                if (tab.getMap().isCertificateAndType()) {
                    startFavoritePractice(tab.getLevel().getFavorites());
                } else {
                    openRecruitmentDetail(tab.getMap().isCertificate());
                }
            }
        });
    }

    /**
     * Stops early when offline or on a repeated fast click; otherwise it starts a fresh batched
     * fetch of all favourite question ids.
     */
    private void startFavoritePractice(List<YQFavorite> questions) {
        if (!NetworkUtils.isConnected()) {
            hostActivity.showNetworkError();
            return;
        }
        if (DoubleUtils.isFastDoubleClick()) {
            hostActivity.showMessage(R.string.fast_text);
            return;
        }
        // Clearing questions and resetting batchIndex to 0 keeps a new run from mixing with the
        // results or position of an earlier one.
        this.questions.clear();
        hostActivity.showProgress();
        batchIndex = 0;
        loadQuestionBatch(splitIntoBatches(questions));
    }

    /**
     * The detail page needs currentMap, currentChapter and currentLevel, all set by the type 3
     * click.
     */
    private void openRecruitmentDetail(boolean isCertificate) {
        if (!NetworkUtils.isConnected()) {
            hostActivity.showNetworkError();
            return;
        }

        // The channel label sent to the detail page depends only on whether the map is a
        // certificate map.
        if(isCertificate){
            channelName = "考证面试";
        }else{
            channelName = "考编面试";
        }


        // Records the opened level as the last real level of the map before leaving for the detail
        // page.
        QuestionDatabase.getInstance().setLastRealLevelId(currentMap.getMapId(), currentLevel.getRealLevelId());

        // Request code 1 routes the detail page result back to onActivityResult, where a null ids
        // list is allowed.
        ARouter.getInstance()
                .build("/mission/rectuitment_detail")
                .withInt("MISSION_ID", currentMap.getMapId())
                .withInt("CHAPTER_ID", currentChapter.getRealChapterId())
                .withInt("INTENT_TEXT_BOOK_ID", currentChapter.getTextBookId())
                .withInt("REAL_LEVEL_ID", currentLevel.getRealLevelId())
                .withString("LEVEL_NAME", currentLevel.getName())
                .withBoolean("IS_FAVORITE", true)
                .withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", channelName)
                .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", isCertificate)
                .withInt("FROM_TYPE", 20)
                .withParcelable("INTENT_CONSULT", currentMap.getConsult())
                .withIntegerArrayList("AD_LIST", currentMap.getAdIds())
                .withBoolean("INTENT_CAN_TRY", currentLevel.isCanTry())
                .navigation(hostActivity, 1);
    }


    /**
     * Runs after all id pages have loaded, and joins the fetched questions to the level's
     * favourites before opening the explain page.
     */
    private void openInterviewExplain() {
        Injection.provideMapLevelRepository().getMapLevelQuestions(currentMap.getMapId(), currentLevel.getRealLevelId(), false, new YQICourseCallback<YQMapLevelQuestions>() {
            @Override
            public void onSuccess(YQMapLevelQuestions response) {
                // Each loaded question whose id matches a favourite's question id is marked as a
                // big favourite and attached to that favourite.
                for (YQQuestion question : questions) {
                    for (YQFavorite favorite : currentLevel.getFavorites()) {
                        if (favorite.getQuestionId() == question.getId()) {
                            question.setBigFavorite(true);
                            favorite.setQuestion(question);
                        }
                    }
                }

                // Newest update time first: comparing o2 to o1 sorts in descending order.
                Collections.sort(currentLevel.getFavorites(), new Comparator<YQFavorite>() {
                    @Override
                    public int compare(YQFavorite o1, YQFavorite o2) {
                        return Long.compare(o2.getUpdateTime(), o1.getUpdateTime());
                    }
                });
                // The question list and level are handed over through StudyDataManager, and only
                // scalar values go into the route extras.
                StudyDataManager.getInstance().setQuestionList(currentLevel.getFavoriteQuestions(response.getExercise()));
                StudyDataManager.getInstance().setLevel(currentLevel);
                // Request code 0 marks the explain page result, which must carry non-empty
                // question ids to be processed.
                ARouter.getInstance()
                        .build("/mission/interview_explain")
                        .withInt("MISSION_ID", currentMap.getMapId())
                        .withInt("REAL_LEVEL_ID", currentLevel.getRealLevelId())
                        .withInt("FROM_TYPE", 20)
                        .withBoolean("INTENT_FROM_INTERVIEW_FAVORITE", true)
                        .withParcelable("INTENT_CONSULT", currentLevel.getMetadata().getLevelsConsult())
                        .navigation(hostActivity, 0);
                // Progress was shown in startFavoritePractice and is hidden only after navigation
                // has been requested.
                hostActivity.hideProgressDialog();
            }

            @Override
            public void onFailure(ApiException e) {
                hostActivity.handleApiError(hostActivity, e);
            }
        });
    }

    /**
     * Loads pages one at a time: each success appends its questions, advances batchIndex and
     * requests the next page, so pages never overlap.
     */
    private void loadQuestionBatch(final List<JSONArray> pages) {
        Injection.provideMapLevelRepository().getQuestionByIds(pages.get(batchIndex), new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                // A null or empty page ends the run with an error message instead of opening the
                // explain page with partial data.
                if (questions != null && !questions.isEmpty()) {
                    YQUserInterviewFavoriteKnowledgeFragment.this.questions.addAll(questions);
                    // With 650 ids there are 3 pages, so the explain page opens after the third
                    // success, when batchIndex reaches 3.
                    batchIndex++;
                    if (batchIndex < pages.size()) {
                        loadQuestionBatch(pages);
                    } else {
                        openInterviewExplain();
                    }
                } else {
                    hostActivity.hideProgressDialog();
                    if (!NetworkUtils.isConnected()) {
                        hostActivity.showNetworkError();
                    } else {
                        hostActivity.showMessage(R.string.exception_data);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                // A failed page hides progress, reports the error and ends the run without opening
                // the explain page.
                hostActivity.hideProgressDialog();
                if (!NetworkUtils.isConnected()) {
                    hostActivity.showNetworkError();
                } else {
                    hostActivity.showMessage(R.string.exception_data);
                }
            }
        });
    }

    // Splits the question ids of the favorites into pages of at most PAGE_SIZE ids
    private List<JSONArray> splitIntoBatches(List<YQFavorite> source) {
        // An empty source gives an empty page list with no JSON arrays.
        if (source.isEmpty()) return new ArrayList<>();
        // The page count is a ceiling division. For example, 650 ids give 650/300 = 2 plus 1 for
        // the remainder, so 3 pages.
        int count = source.size() / PAGE_SIZE + (source.size() % PAGE_SIZE == 0 ? 0 : 1);
        List<JSONArray> result = new ArrayList<>(count);
        int start = 0;
        int end = 0;
        for (int i = 0; i < count; i++) {
            end = i + 1;
            JSONArray page = new JSONArray();
            boolean pageAdded = false;
            for (int j = start; j < source.size(); j++) {
                // A page closes at the first index that is a multiple of PAGE_SIZE times the page
                // number. For 650 ids, page 1 takes indexes 0-299, page 2 takes 300-599 and page 3
                // takes 600-649.
                if (j == 0 || j % (PAGE_SIZE * end) != 0) {
                    page.put(source.get(j).getQuestionId());
                    start = j + 1;
                } else {
                    result.add(page);
                    pageAdded = true;
                    break;
                }
            }
            // The final page ends when the source runs out rather than at a boundary, so it is
            // added here.
            if (!pageAdded) {
                result.add(page);
            }

        }
        return result;
    }


}

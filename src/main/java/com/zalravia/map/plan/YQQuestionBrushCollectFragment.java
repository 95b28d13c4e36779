/*
 * Lists a map's collected questions grouped by chapter and opens a chosen group in the explanation
 * screen. Each onResume fetches the grouped data from the maps repository and shows either the
 * list or the empty view. A child click splits that group's question ids into JSON arrays of at
 * most MAX_IDS_PER_BATCH ids. It requests the batches one after another from the level repository
 * and gathers the results in questions. After the last batch arrives, the matching questions are
 * flagged as favourites, sorted newest first, stored in StudyDataManager, and the big explanation
 * route is opened for a result.
 */
package com.zalravia.map.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQError;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionBrushBean;
import com.zalravia.logicprocessor.model.mission.YQQuestionBrushCollectBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class YQQuestionBrushCollectFragment extends YQBaseFragment implements YQQuestionBrushErrorCollectAdapter.OnChildClickListener {
    private static final String ARG_TASK_MAP_ID = "TASK_MAP_ID";

    private View rootView;
    private LinearLayout emptyView;
    private ExpandableListView listView;
    private YQQuestionBrushErrorCollectAdapter adapter;

    /**
     * Chapter list from StudyDataManager, handed to the response bean so it can build the group
     * rows.
     */
    private List<YQChapter> chapters = new ArrayList<>();
    private List<YQError> groupErrors = new ArrayList<>();
    /**
     * Indexed by group position and then child position, in the same group order as groupErrors;
     * onChildClick reads the clicked entry from here.
     */
    private List<List<YQError>> childErrors = new ArrayList<>();

    private int mapId;
    private YQError selectedError;
    /**
     * Holds the results of every batch for the current click and is replaced with a new list on
     * each click.
     */
    private ArrayList<YQQuestion> questions = new ArrayList<>();
    /**
     * Index of the next batch to request; it advances only after a batch returns a non-empty
     * result.
     */
    private int batchIndex = 0;
    /**
     * Upper bound on how many ids go into one getQuestionByIds request.
     */
    public static final int MAX_IDS_PER_BATCH = 300;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapId and chapters are set only when arguments exist; newInstance always supplies them.
        if (getArguments() != null) {
            mapId = getArguments().getInt(ARG_TASK_MAP_ID);
            chapters = StudyDataManager.getInstance().getChapters();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_bank_collect, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so the list reflects changes made on screens opened
        // from here.
        loadCollectData();
    }

    private void initView() {
        if (rootView == null) {
            return;
        }
        emptyView = rootView.findViewById(com.alsavik.questionbank.R.id.empty_view_error);
        listView = rootView.findViewById(R.id.expandable_list_view);
        adapter = new YQQuestionBrushErrorCollectAdapter(context);
        adapter.setOnChildClickListener(this);
        listView.setAdapter(adapter);
    }

    private void loadCollectData() {
        Injection.provideMapsRepository()
                .getQuestionBrushCollect(mapId, new YQMapsDataSource.QuestionBrushCollectCallback() {
            @Override
            public void onSuccess(YQQuestionBrushCollectBean data) {
                // Both lists are replaced together so the adapter's group and child positions stay
                // aligned.
                groupErrors = data.getDataGroup(chapters);
                childErrors = data.getDataChild();
                if (groupErrors == null || groupErrors.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setGroupList(groupErrors);
                    adapter.setChildList(childErrors);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // A failed request is shown the same way as an empty result.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onChildClick(View view, int groupPosition, int childPosition) {
        // A click rejected as too fast only shows a toast and starts no batch load.
        if (ClickThrottle.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        selectedError = childErrors.get(groupPosition).get(childPosition);
        if (selectedError == null) {
            return;
        }
        hideProgressBar();
        // Reset before loading, because the batch callbacks append to questions and advance
        // batchIndex.
        batchIndex = 0;
        questions = new ArrayList<>();
        List<JSONArray> idBatches = splitQuestionIds(selectedError.getQuestionBrushIdList());
        loadQuestionBatch(idBatches);
    }

    private List<JSONArray> splitQuestionIds(List<YQQuestionBrushBean> questionBrushIdList) {
        if (questionBrushIdList.isEmpty()) {
            return new ArrayList<>();
        }

        List<JSONArray> idBatches = new ArrayList<>();
        // Ceiling division. For example, 650 ids gives 650 / 300 = 2, plus 1 for the remainder of
        // 50, so three batches.
        int batchCount = questionBrushIdList.size() / MAX_IDS_PER_BATCH +
                (questionBrushIdList.size() % MAX_IDS_PER_BATCH == 0 ? 0 : 1);

        int k = 0;
        int times;
        for (int i = 0; i < batchCount; i++) {
            times = i + 1;
            JSONArray array = new JSONArray();
            for (int j = k; j < questionBrushIdList.size(); j++) {
                // Batch i stops at the first index that is a multiple of (i+1)*300, and k carries
                // that index into the next batch. The j != 0 test keeps index 0 in the first
                // batch. With 650 ids the batches hold indexes 0–299, 300–599 and 600–649.
                if (j != 0 && j % (times * MAX_IDS_PER_BATCH) == 0) {
                    k = j;
                    break;
                } else {
                    array.put(questionBrushIdList.get(j).getQuestionId());
                }
            }
            idBatches.add(array);
        }
        return idBatches;
    }

    private void loadQuestionBatch(List<JSONArray> batches) {
        // An empty group produces no batches, so loading is dismissed and nothing opens.
        if (batches.isEmpty()) {
            dismissLoading();
            return;
        }

        // Requests run strictly in sequence: each successful reply appends its questions and calls
        // this method again for the next index, and only the last reply opens the screen.
        JSONArray idBatch = batches.get(batchIndex);
        Injection.provideMapLevelRepository()
                .getQuestionByIds(idBatch, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questionList) {
                // A null or empty reply for any batch ends the whole sequence with an error toast.
                // The questions gathered so far are not shown.
                if (questionList != null && !questionList.isEmpty()) {
                    questions.addAll(questionList);
                    batchIndex++;
                    if (batchIndex < batches.size()) {
                        loadQuestionBatch(batches);
                    } else {
                        openBigFavoriteExplain();
                    }
                } else {
                    dismissLoading();
                    showResToast(R.string.exception_data);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                dismissLoading();
                showResToast(R.string.exception_data);
            }
        });
    }

    private void openBigFavoriteExplain() {
        if (selectedError == null) {
            return;
        }

        // Every loaded question whose id matches an entry of the selected group gets the favourite
        // flag and that entry's update time. The cost grows with ids times questions.
        for (YQQuestionBrushBean questionBrushBean : selectedError.getQuestionBrushIdList()) {
            for (YQQuestion question : questions) {
                if (questionBrushBean.getQuestionId() == question.getId()) {
                    question.setBigFavorite(true);
                    question.setUpdateTime(questionBrushBean.getUpdateTime());
                }
            }
        }

        Collections.sort(questions, new Comparator<YQQuestion>() {
            @Override
            public int compare(YQQuestion o1, YQQuestion o2) {
                // The arguments are reversed to sort in descending order: with update times 100
                // and 200, the question with 200 comes first.
                return Long.compare(o2.getUpdateTime(), o1.getUpdateTime());
            }
        });

        // The question list travels through StudyDataManager, while the route extras carry only
        // flags.
        StudyDataManager.getInstance().setQuestions(questions);
        // Navigating from the hosting activity with request code 70 means any result is delivered
        // to the activity's onActivityResult, not to this fragment.
        ARouter.getInstance()
                .build("/explain/big_explain")
                .withString("INTENT_FORWARD_TAG", "YQBigFavoriteExplainActivity")
                .withInt("FROM_TYPE", 20)
                .withBoolean("INTENT_GET_KNOWLEDGE", true)
                .navigation(getActivity(), 70);

        dismissLoading();
    }

    /**
     * The map id is stored in the arguments bundle, which onCreate reads back under the same key.
     */
    public static YQQuestionBrushCollectFragment newInstance(int mapId) {
        YQQuestionBrushCollectFragment fragment = new YQQuestionBrushCollectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TASK_MAP_ID, mapId);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Shows the user's favourite questions as a chapter tree for one tree id, and opens a detail
 * screen for the questions under a tapped chapter. onAttach keeps the host activity, and
 * onCreateView starts the tree request. showTree stores the chapters and the flat favourites list,
 * then refreshCounts fills in counts and drops empty branches before the adapter shows them. A
 * click splits the chapter's favourite ids into batches of 300 and loads them one after another
 * through the shared batchIndex. The loaded questions are tagged, sorted and handed on.
 * onActivityResult removes the returned ids from the favourites and recomputes the tree, so
 * setTreeId has to be called before the view is created.
 */
package com.zalravia.map.missionmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.QuestionDataHolder;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.YQUserWriteFavoriteTreeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class YQMissionMapFavoriteFragment extends YQBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Largest number of question ids sent in one getQuestionByIds request.
     */
    public static final int BATCH_SIZE = 300;

    private int treeId;
    /**
     * Position in the current batch list; reset on each click and advanced by each successful
     * batch callback.
     */
    private int batchIndex = 0;
    private List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> mChapters;
    /**
     * Flat list of every favourite in the tree; counts on the chapter nodes are always rebuilt
     * from this list.
     */
    private List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> mFavoritesQuestions;
    private YQMissionMapFavoritesActivity activity;

    private YQMissionMapFavoriteListAdapter adapter;
    private ListView listView;
    private View emptyView;
    private YQUserWriteFavoriteTreeModel.KnowledgeListBean sectionItem;
    /**
     * Collects the questions loaded for sectionItem across all batches; replaced with a new list
     * on each click.
     */
    private ArrayList<YQQuestion> questions;

    /**
     * 删除数量为空的子节点
     *
     * @param node 章节
     */
    private void pruneEmptyNodes(YQUserWriteFavoriteTreeModel.KnowledgeListBean node) {
        // Works depth first and descends only into children that have their own children, then
        // removes any child whose count is zero, which drops its whole subtree. The iterator's
        // remove is used so the list can shrink during the loop.
        Iterator<YQUserWriteFavoriteTreeModel.KnowledgeListBean> iterator = node.getKnowledgeList().iterator();
        while (iterator.hasNext()) {
            YQUserWriteFavoriteTreeModel.KnowledgeListBean child = iterator.next();
            if (!child.getKnowledgeList().isEmpty()) {
                pruneEmptyNodes(child);
            }
            // 如果当前节点为空
            if (child.getCount() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * 统计节点下的收藏题目
     *
     * @param node 当前节点
     * @return 更新后的节点
     */
    private YQUserWriteFavoriteTreeModel.KnowledgeListBean aggregateNode(YQUserWriteFavoriteTreeModel.KnowledgeListBean node) {
        // Works post order: children are totalled first, then the node's count becomes its own
        // favourites plus the sum of all its children's counts.
        boolean hasChildren = false;
        int parentCount = 0;

        // 遍历当前节点的子节点，查找是否有匹配的章节
        for (YQUserWriteFavoriteTreeModel.KnowledgeListBean child : node.getKnowledgeList()) {
            // Only children whose parentId and rootId match this node are recomputed here; other
            // children add whatever count and favourites they already carry.
            if (node.getId() == child.getParentId()
                    && node.getRootId() == child.getRootId()) {
                aggregateNode(child); // 递归处理子节点
                hasChildren = true;
            }
        }

        List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> questions = new ArrayList<>();

        // Direct favourites are those whose knowledgeId equals this node's id. Example: node 12
        // has two favourites with knowledgeId 12 and children counted 3 and 0, so its count
        // becomes 5.
        for (YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean question : mFavoritesQuestions) {
            if (node.getId() == question.getKnowledgeId()) {
                parentCount = parentCount + 1;
                questions.add(question);
            }
        }

        if (hasChildren) {
            // 遍历子章节, 统计当前章节及所有子节点下的题目
            for (YQUserWriteFavoriteTreeModel.KnowledgeListBean child : node.getKnowledgeList()) {
                questions.addAll(child.getFavoriteQuestions());
                parentCount = parentCount + child.getCount();
            }

            int listSize = node.getKnowledgeList().size();
            // The last child with a nonzero count is marked last, because empty children are
            // pruned afterwards. Example: with children counted 3, 5, 0 and 0, the child counted 5
            // becomes last. hasChildren guarantees at least one child here.
            int lastIndex = listSize - 1;
            while (lastIndex > 0 && node.getKnowledgeList().get(lastIndex).getCount() == 0) {
                lastIndex--;
            }
            node.getKnowledgeList().get(lastIndex).setLast(true);
        }

        // Both values are overwritten, so running this again after favourites are removed gives
        // fresh totals rather than adding to old ones.
        node.setFavoriteQuestions(questions);
        node.setCount(parentCount);
        return node;
    }

    private void loadFavoriteTree() {
        hideProgressBar();

        Injection.provideUserRepository().getMapFavoriteTree(treeId, new YQICourseCallback<YQUserWriteFavoriteTreeModel>() {
            @Override
            public void onSuccess(YQUserWriteFavoriteTreeModel data) {
                dismissLoading();
                showTree(data);
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
                // On failure the list is hidden and the empty view shown, the same state as a tree
                // with no chapters.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showTree(YQUserWriteFavoriteTreeModel data) {
        mChapters = data.getKnowledgeTree();
        mFavoritesQuestions = data.getFavoriteQuestions();
        // Has to run before the isEmpty check, because it removes chapters that end up with no
        // favourites and no children.
        refreshCounts();

        if (mChapters.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter = new YQMissionMapFavoriteListAdapter(activity);
            listView.setOnItemClickListener(this);
            adapter.setItems(mChapters);
            listView.setAdapter(adapter);
        }
    }

    private void openBigFavoriteExplain() {
        // 为收藏的题目标记收藏信息
        for (YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean favoriteQuestion : sectionItem.getFavoriteQuestions()) {
            for (YQQuestion question : questions) {
                if (favoriteQuestion.getQuestionId() == question.getId()) {
                    question.setBigFavorite(true);
                    question.setFavoriteKnowledgeId(favoriteQuestion.getKnowledgeId());
                    question.setUpdateTime(favoriteQuestion.getUpdateTime());
                }
            }
        }

        // 按照收藏时间重新排序
        Collections.sort(questions, new Comparator<YQQuestion>() {
            @Override
            public int compare(YQQuestion o1, YQQuestion o2) {
                return Long.compare(o2.getUpdateTime(), o1.getUpdateTime());
            }
        });

        // 注入数据
        QuestionDataHolder.getInstance().setQuestions(questions);
        ARouter.getInstance()
                .build("/explain/big_explain")
                .withString("INTENT_FORWARD_TAG", "YQBigFavoriteExplainActivity")
                .withInt("FROM_TYPE", 20)
                .withString("CHAPTER_NAME", sectionItem.getName())
                .navigation(activity, 70);

        activity.hideLoading();
    }

    public static YQMissionMapFavoriteFragment newInstance() {
        YQMissionMapFavoriteFragment fragment = new YQMissionMapFavoriteFragment();
        // Arguments are left empty; the tree id is given separately through setTreeId.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void refreshCounts() {
        Iterator<YQUserWriteFavoriteTreeModel.KnowledgeListBean> iterator = mChapters.iterator();
        while (iterator.hasNext()) {
            YQUserWriteFavoriteTreeModel.KnowledgeListBean chapter = iterator.next();

            // A chapter with rootId 0 collects the favourites whose knowledgeId is 0, and it is
            // removed when none match and it has no children.
            if (chapter.getRootId() == 0) {
                int questionCount = 0;
                List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> queryQuestions = new ArrayList<>();
                for (YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean question : mFavoritesQuestions) {
                    if (question.getKnowledgeId() == 0) {
                        questionCount++;
                        queryQuestions.add(question);
                    }
                }
                chapter.setCount(questionCount);
                chapter.setFavoriteQuestions(queryQuestions);

                if (chapter.getCount() == 0) {
                    if (chapter.getKnowledgeList().isEmpty()) {
                        iterator.remove();
                    }
                }

            } else {
                // 当前章节 level=1时，更新总数
                if (chapter.getLevel() == 1) {
                    int parentCount = 0;
                    List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> questions = new ArrayList<>();

                    // 递归遍历子章节
                    for (YQUserWriteFavoriteTreeModel.KnowledgeListBean sectionItem : chapter.getKnowledgeList()) {
                        sectionItem = aggregateNode(sectionItem);
                        questions.addAll(sectionItem.getFavoriteQuestions());
                        parentCount += sectionItem.getCount();
                    }

                    chapter.setCount(parentCount);
                    chapter.setFavoriteQuestions(questions);

                    // 更新子节点是否为最后一个节点
                    int listSize = chapter.getKnowledgeList().size();
                    // An empty child list gives -1 here, which is why the index is checked before
                    // marking.
                    int lastIndex = listSize - 1;
                    while (lastIndex > 0 && chapter.getKnowledgeList().get(lastIndex).getCount() == 0) {
                        lastIndex--;
                    }
                    if (lastIndex >= 0) {
                        chapter.getKnowledgeList().get(lastIndex).setLast(true);
                    }
                }

                // 遍历父节点，删除空的子节点
                pruneEmptyNodes(chapter);

                // A non-root chapter is dropped only when its total is zero and pruning left it
                // with no children.
                if (chapter.getCount() == 0) {
                    if (chapter.getKnowledgeList().isEmpty()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void loadQuestionBatch(List<JSONArray> batches) {
        // No batches means the chapter has no favourites, so loading just stops.
        if (batches.isEmpty()) {
            activity.hideLoading();
            return;
        }

        // Only one batch is requested at a time. The next request starts from the success
        // callback, so the questions arrive in batch order.
        Injection.provideMapLevelRepository().getQuestionByIds(batches.get(batchIndex), new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> _questions) {
                // A null or empty batch result stops the chain and shows an error message instead
                // of opening a partial list.
                if (_questions != null && !_questions.isEmpty()) {
                    questions.addAll(_questions);
                    batchIndex++;
                    if (batchIndex < batches.size()) {
                        loadQuestionBatch(batches);
                    } else {
                        openBigFavoriteExplain();
                    }
                } else {
                    activity.hideLoading();
                    // The error shown depends on whether the network is reachable at that moment.
                    if (NetworkUtils.isNetworkAvailable()) {
                        activity.showMessage(R.string.exception_data);
                    } else {
                        activity.showNetworkError();
                    }
                }
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                activity.hideLoading();
                if (NetworkUtils.isNetworkAvailable()) {
                    activity.showMessage(R.string.exception_data);
                } else {
                    activity.showNetworkError();
                }
            }
        });
    }

    public List<JSONArray> splitIntoBatches(List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> originList) {
        // Example: 650 favourites give baseCount 2 and remainder 50, so 3 batches. The result is
        // batches of 300, 300 and 50 question ids, in list order.
        if (originList.isEmpty()) return new ArrayList<>();

        int baseCount = originList.size() / BATCH_SIZE;
        int remainder = originList.size() % BATCH_SIZE;
        int batchCount = baseCount + (remainder == 0 ? 0 : 1);

        List<JSONArray> batches = new ArrayList<>(batchCount);

        int position = 0; // 当前读取位置

        // 遍历每层批次
        for (int i = 0, amount = 0; i < batchCount; i++, amount++) {
            int recordBind = position; // 最后读取的位置

            // 实例化每一层批次
            JSONArray batch = new JSONArray();
            // 批次在边界处是否已加入
            boolean added = false;

            int j = position;
            for (; j < originList.size(); j++) {
                // A batch closes when j reaches the next multiple of 300. For the second batch
                // (amount 1) that is index 600, so indices 300 to 599 go into it.
                if (j != 0 && j % ((amount + 1) * BATCH_SIZE) == 0) {
                    batches.add(batch);
                    added = true;
                    break;
                } else {
                    batch.put(originList.get(j).getQuestionId());
                }
                recordBind = j; // 记录每一层的结束索引
            }

            // 下一层批次从边界位置开始，遍历到末尾时停在最后读取的位置
            position = added ? j : recordBind;

            if (!added) {
                batches.add(batch);
            }
        }

        return batches;
    }

    public void setTreeId(int treeId) {
        this.treeId = treeId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result that carries data is handled; the request code is not checked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 获取返回的题目ID
            ArrayList<Integer> questionIds = data.getIntegerArrayListExtra("INTENT_QUESTION_IDS");

            // The ids in the result are the favourites to remove; the tree is then rebuilt from
            // the shorter list, so emptied chapters disappear.
            if (questionIds != null && !questionIds.isEmpty() && mFavoritesQuestions != null) {
                // 遍历并移除返回的题目
                Iterator<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> iterator = mFavoritesQuestions.iterator();
                while (iterator.hasNext()) {
                    YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean question = iterator.next();
                    if (questionIds.contains(question.getQuestionId())) {
                        iterator.remove();
                    }
                }

                refreshCounts();

                if (adapter != null) {
                    // 更新UI
                    adapter.notifyDataSetChanged();
                    // The empty view is shown when the refreshed chapters leave the adapter with
                    // no items.
                    if (adapter.getItems().isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (YQMissionMapFavoritesActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is requested each time the view is created, after listView and emptyView are
        // found, because both callbacks use them.
        View view = inflater.inflate(R.layout.fragment_mission_map_favorite, null);
        listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_view);
        loadFavoriteTree();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cursor and the accumulator are reset before loading, since loadQuestionBatch appends
        // to questions and advances batchIndex.
        batchIndex = 0;
        sectionItem = adapter.getItem(position);
        activity.showLoading();
        questions = new ArrayList<>();
        loadQuestionBatch(splitIntoBatches(sectionItem.getFavoriteQuestions()));
    }
}

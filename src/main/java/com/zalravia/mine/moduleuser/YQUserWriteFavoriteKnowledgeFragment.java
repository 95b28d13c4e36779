/*
 * Shows a tree of knowledge points that hold the user's favorited questions, and opens the
 * explanation screen for a tapped node. When the tree arrives, refreshNodeCounts rebuilds each
 * node's count and question list from the flat favoriteQuestions list. It uses aggregateNode for
 * sub-trees and removes nodes left empty. A tap splits the node's question ids into batches of
 * MAX_BATCH_SIZE and fetches them one batch after another into questions. The fetched questions
 * are then marked, sorted and handed to StudyDataManager before navigation. Question ids returned
 * from that screen are removed from favoriteQuestions and the counts are rebuilt.
 */
package com.zalravia.mine.moduleuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.YQUserWriteFavoriteTreeModel;
import com.zalravia.mine.adapter.YQUserWriteFavoriteKnowledgeListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class YQUserWriteFavoriteKnowledgeFragment extends YQBaseFragment implements AdapterView.OnItemClickListener {

  /**
   * 收藏手写题一题一讲强制的拆分最大批次值
   */
  public static final int MAX_BATCH_SIZE = 300;

  private ListView listView;
  private View emptyView;
  /**
   * Top-level nodes; refreshNodeCounts removes empty ones from this list in place.
   */
  private List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> knowledgeTree;
  /**
   * Every node count is rebuilt from this list; it stays null until the tree has loaded, which
   * onActivityResult checks.
   */
  private List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> favoriteQuestions;
  /**
   * Set on tap and read by openBigExplain once the last batch has arrived.
   */
  private YQUserWriteFavoriteTreeModel.KnowledgeListBean selectedKnowledge;

  private YQUserFavoriteKnowledgeActivity activity;
  private YQUserWriteFavoriteKnowledgeListAdapter knowledgeAdapter;
  private ArrayList<YQQuestion> questions;
  /**
   * Index of the next batch to request; reset to 0 on each tap along with questions.
   */
  private int batchIndex = 0;

  private void loadFavoriteTree() {
    hideProgressBar();
    // 获取知识点数据
    Injection.provideUserRepository().getUserWriteFavoriteTree(new YQICourseCallback<YQUserWriteFavoriteTreeModel>() {
      @Override public void onSuccess(YQUserWriteFavoriteTreeModel data) {
        dismissLoading();
        showKnowledgeTree(data);
      }

      @Override public void onFailure(ApiException e) {
        dismissLoading();
        showToast(e.getMessage());
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      }
    });
  }

  private void showKnowledgeTree(YQUserWriteFavoriteTreeModel data) {
    knowledgeTree = data.getKnowledgeTree();
    favoriteQuestions = data.getFavoriteQuestions();
    // Counts are rebuilt and empty nodes removed before the emptiness check, so a tree whose nodes
    // hold no questions shows the empty view.
    refreshNodeCounts();
    if (knowledgeTree.isEmpty()) {
      listView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      knowledgeAdapter = new YQUserWriteFavoriteKnowledgeListAdapter(activity);
      listView.setOnItemClickListener(this);
      knowledgeAdapter.setItems(knowledgeTree);
      listView.setAdapter(knowledgeAdapter);
    }
  }

  private void openBigExplain() {
    List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> questionsBeanList = selectedKnowledge.getFavoriteQuestions();
    // Matches the node's favorites to fetched questions by id and copies the favorite's knowledge
    // id and update time onto the question; unmatched questions keep their own values.
    for (YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean question : questionsBeanList) {
      for (YQQuestion item : questions) {
        if (question.getQuestionId() == item.getId()) {
          item.setBigFavorite(true); //设置大解析收藏
          item.setFavoriteKnowledgeId(question.getKnowledgeId());
          item.setUpdateTime(question.getUpdateTime());
        }
      }
    }
    // Newest first: the question with the larger update time comes earlier.
    Collections.sort(questions, new Comparator<YQQuestion>() {
      @Override public int compare(YQQuestion o1, YQQuestion o2) {
        return (int) (o2.getUpdateTime() - o1.getUpdateTime());
      }
    });
    //将获取到的数据设置到数据中心
    StudyDataManager.getInstance().setQuestions(questions);
    ARouter.getInstance().build("/explain/big_explain")
        .withString("INTENT_FORWARD_TAG", "YQBigFavoriteExplainActivity")
        .withInt("FROM_TYPE", 20)
        .withString("CHAPTER_NAME", selectedKnowledge.getName())
        .navigation(activity, 70);

    // The loading dialog opened in onItemClick closes only after navigation has started.
    activity.hideLoadingDialog();
  }

  public static YQUserWriteFavoriteKnowledgeFragment newInstance() {
    YQUserWriteFavoriteKnowledgeFragment fragment = new YQUserWriteFavoriteKnowledgeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * 清除题目数为0的子节点
   */
  private void pruneEmptyNodes(YQUserWriteFavoriteTreeModel.KnowledgeListBean parent) {
    // Depth-first: a child's own children are pruned before the child is tested, and removal goes
    // through the iterator so the list can shrink while it is walked.
    Iterator<YQUserWriteFavoriteTreeModel.KnowledgeListBean> parentIterator = parent.getKnowledgeList().iterator();
    while (parentIterator.hasNext()) {
      YQUserWriteFavoriteTreeModel.KnowledgeListBean child = parentIterator.next();
      if (!child.getKnowledgeList().isEmpty()) {
        pruneEmptyNodes(child);
      }
      if (child.getCount() == 0) {
        parentIterator.remove();
      }
    }
  }

  /**
   * 计算节点题目个数
   */
  private YQUserWriteFavoriteTreeModel.KnowledgeListBean aggregateNode(YQUserWriteFavoriteTreeModel.KnowledgeListBean parent) {
    // Rebuilds a node's totals bottom-up and returns the same node. Example: node 7 with two
    // favorites under knowledge id 7 and children counting 3 and 0 ends with count 5 and five
    // questions.
    boolean isParent = false;
    int newCount = 0;
    for (YQUserWriteFavoriteTreeModel.KnowledgeListBean child : parent.getKnowledgeList()) {
      // Only children whose parentId is this node and whose rootId matches are recursed into, but
      // any match makes every child's totals count below.
      if (parent.getId() == child.getParentId() && parent.getRootId() == child.getRootId()) {
        aggregateNode(child);
        isParent = true;
      }
    }
    List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> questionsBeanList = new ArrayList<>();
    for (YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean favoriteQuestion : favoriteQuestions) {
      if (parent.getId() == favoriteQuestion.getKnowledgeId()) {
        newCount++;
        questionsBeanList.add(favoriteQuestion);
      }
    }
    if (isParent) {
      for (YQUserWriteFavoriteTreeModel.KnowledgeListBean child : parent.getKnowledgeList()) {
        questionsBeanList.addAll(child.getFavoriteQuestions());
        newCount = newCount + child.getCount();
      }

      // Marks the last child with a nonzero count, since zero-count children will be pruned.
      // Example: child counts [3, 5, 0, 0] mark index 1.
      int listSize = parent.getKnowledgeList().size();
      int lastIndex = listSize - 1;
      while (lastIndex > 0 && parent.getKnowledgeList().get(lastIndex).getCount() == 0) {
        lastIndex--;
      }
      // isParent is true only for a non-empty child list, so lastIndex is at least 0; if every
      // child counts 0, the loop stops at index 0 and that child is marked.
      parent.getKnowledgeList().get(lastIndex).setLast(true);
    }
    parent.setFavoriteQuestions(questionsBeanList);
    parent.setCount(newCount);
    return parent;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result that carries question ids changes anything; the request code is not
    // checked.
    if (resultCode == Activity.RESULT_OK && data != null) {
      List<Integer> questionIds = data.getIntegerArrayListExtra("INTENT_QUESTION_IDS");
      if (questionIds == null || questionIds.isEmpty()) return;
      if (favoriteQuestions == null) return;
      //遍历移除已经删除的收藏题目数据
      Iterator<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> iterator = favoriteQuestions.iterator();
      while (iterator.hasNext()) {
        YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean item = iterator.next();
        // Matching ids are dropped from the flat list, and node lists are rebuilt from it just
        // below.
        if (questionIds.contains(item.getQuestionId())) {
          iterator.remove();
        }
      }
      //重新根据数据计算知识点数据
      refreshNodeCounts();
      //重新刷新列表界面
      if (knowledgeAdapter != null) {
        knowledgeAdapter.notifyDataSetChanged();
        // Shows the empty view if recomputing left the adapter with no items.
        if (knowledgeAdapter.getItems().isEmpty()) {
          listView.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.activity = (YQUserFavoriteKnowledgeActivity) context;
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_user_favorite_knowledge, null);
    listView = rootView.findViewById(R.id.list_view);
    emptyView = rootView.findViewById(R.id.empty_view);

    loadFavoriteTree();
    return rootView;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    batchIndex = 0;
    selectedKnowledge = knowledgeAdapter.getItem(position);
    activity.showLoadingDialog();
    questions = new ArrayList<>();
    // A node with no favorites yields an empty batch list, which only closes the dialog.
    loadQuestionBatches(splitIntoBatches(selectedKnowledge.getFavoriteQuestions()));
  }

  /**
   * 刷新知识点问题节点数据
   */
  private void refreshNodeCounts() {
    Iterator<YQUserWriteFavoriteTreeModel.KnowledgeListBean> iterable = knowledgeTree.iterator();
    while (iterable.hasNext()) {
      YQUserWriteFavoriteTreeModel.KnowledgeListBean parent = iterable.next();
      // A rootId 0 node takes the favorites whose knowledgeId is 0 and does not add up its
      // children.
      if (parent.getRootId() == 0) {
        int newCount = 0;
        List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> questionsBeanList = new ArrayList<>();
        for (YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean favoriteQuestion : favoriteQuestions) {
          if (favoriteQuestion.getKnowledgeId() == 0) {
            newCount++;
            questionsBeanList.add(favoriteQuestion);
          }
        }
        parent.setCount(newCount);
        parent.setFavoriteQuestions(questionsBeanList);

        if (parent.getCount() == 0 && parent.getKnowledgeList().isEmpty()) {
          iterable.remove();
        }
        continue;
      }

      // A level-1 node's count is the sum of its children after aggregateNode rebuilds each one;
      // their questions are concatenated in child order.
      if (parent.getLevel() == 1) {
        int newCount = 0;
        List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> questionsBeanList = new ArrayList<>();
        for (YQUserWriteFavoriteTreeModel.KnowledgeListBean child : parent.getKnowledgeList()) {
          child = aggregateNode(child);
          questionsBeanList.addAll(child.getFavoriteQuestions());
          newCount += child.getCount();
        }
        parent.setCount(newCount);
        parent.setFavoriteQuestions(questionsBeanList);

        int listSize = parent.getKnowledgeList().size();
        int lastIndex = listSize - 1;
        while (lastIndex > 0 && parent.getKnowledgeList().get(lastIndex).getCount() == 0) {
          lastIndex--;
        }
        // This path can meet an empty child list; then lastIndex is -1 and no child is marked.
        if (lastIndex >= 0) {
          parent.getKnowledgeList().get(lastIndex).setLast(true);
        }
      }

      // Nodes that are neither rootId 0 nor level 1 keep their existing counts and only go through
      // pruning.
      pruneEmptyNodes(parent);
      if (parent.getCount() == 0 && parent.getKnowledgeList().isEmpty()) {
        iterable.remove();
      }
    }
  }

  /**
   * 分批请求已经收藏的题目数据
   */
  private void loadQuestionBatches(List<JSONArray> batches) {
    if (batches.isEmpty()) {
      activity.hideLoadingDialog();
      return;
    }
    // One request at a time: each success appends and recurses for the next index, and the last
    // one opens the screen, so questions stay in batch order.
    Injection.provideMapLevelRepository().getQuestionByIds(batches.get(batchIndex), new YQMapLevelDataSource.GetQuestionByIdsCallback() {
          @Override public void onQuestionByIdsLoaded(ArrayList<YQQuestion> mQuestions) {
            // A null or empty batch result counts as a failure: the chain stops and no screen
            // opens.
            if (mQuestions != null && !mQuestions.isEmpty()) {
              questions.addAll(mQuestions);
              batchIndex++;
              if (batchIndex < batches.size()) {
                loadQuestionBatches(batches);
              } else {
                openBigExplain();
              }
            } else {
              activity.hideLoadingDialog();
              // Offline, a no-network toast replaces the generic data error.
              if (!NetworkUtils.isNetworkConnected()) {
                activity.showNoNetworkToast();
                return;
              }
              activity.showToast(R.string.exception_data);
            }
          }

          @Override public void onDataNotAvailable(ApiException e) {
            activity.hideLoadingDialog();
            if (!NetworkUtils.isNetworkConnected()) {
              activity.showNoNetworkToast();
              return;
            }
            activity.showToast(R.string.exception_data);
          }
        }
    );
  }

  /**
   * 按照固定值将大数据列表按批次拆分
   */
  public List<JSONArray> splitIntoBatches(List<YQUserWriteFavoriteTreeModel.FavoriteQuestionsBean> originList) {
    if (originList.isEmpty()) {
      return new ArrayList<>();
    }
    int listSize = originList.size();
    // batchCount is listSize / MAX_BATCH_SIZE rounded up: 650 ids give 2 + 1 = 3 batches, 600 give
    // 2 + 0 = 2.
    int batchSize = listSize / MAX_BATCH_SIZE;
    int lastBatchSize = originList.size() % MAX_BATCH_SIZE == 0 ? 0 : 1;
    int batchCount = batchSize + lastBatchSize;

    List<JSONArray> resultList = new ArrayList<>(batchCount);
    int index = 0;
    int i = 0;
    for (int j = 0; j < batchCount; j++) {
      index++;
      JSONArray subList = new JSONArray();
      int lastIndex = i;
      boolean added = false;
      // Trace for 650 ids: batch 1 takes 0 to 299 and closes at i = 300, as 300 % 300 == 0. Batch
      // 2 starts at 300, where 300 % 600 != 0, and closes at 600. Batch 3 takes 600 to 649 and
      // runs off the end, giving sizes 300, 300 and 50.
      while (true) {
        // Running off the end leaves i on the last index taken; since batchCount is exact, only
        // the final batch gets here.
        if (i >= listSize) {
          i = lastIndex;
          break;
        }
        // i != 0 keeps index 0 from closing an empty first batch, since 0 % n == 0.
        if (i != 0 && i % (index * MAX_BATCH_SIZE) == 0) {
          resultList.add(subList);
          added = true;
          break;
        }
        subList.put(originList.get(i).getQuestionId());
        lastIndex = i;
        i++;
      }
      // 以列表末尾结束的批次在循环内未加入
      if (!added) {
        resultList.add(subList);
      }
    }
    return resultList;
  }
}

/*
 * Shows one error-question set as an expandable knowledge tree with tabs for all, repeated and
 * collected questions. A row tap either opens that node's questions or, in select mode, ticks
 * nodes for export or removal. Tree and question lists come from a shared
 * YQUserErrorKnowledgeTreeModel; loadTabData and applyQuestionChanges rebuild mdataList and
 * mErrorQuestionsBean, then applyErrorFilter and applySelectionStatus carry selection and expand
 * state onto the new nodes. A normal tap sorts the node's questions, fetches them in batches of
 * MAX_BATCH_SIZE ids through loadQuestionBatch, then routes to a challenge or explanation page.
 * Changes reported back in onActivityResult remove or re-flag questions and recount the tree.
 */
package com.zalravia.mine.moduleuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel;
import com.zalravia.mine.adapter.YQUserErrorKnowledgeListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 个人错题中心知识库页.
 */
public class YQUserErrorSetKnowledgeFragment extends YQBaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener, KnowledgeActionListener {
    /**
     * Tab tags handled by switchTab. They map to a mCurrentTabType of 0, 1 and 2 and to tree tags
     * 7, 5 and 6.
     */
    private static final String ALL_QUESTION = "ALL_QUESTION";
    private static final String REPEATEDLY_QUESTION = "REPEATEDLY_QUESTION";
    private static final String COLLECT_QUESTION = "COLLECT_QUESTION";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String TYPE_KEY = "TYPE";
    private static final String POSITION_KEY = "POSITION";
    /**
     * Values of mErrorSetType. getTypeLabel maps 1 and 2 to their own labels, 3 to the month label
     * and any other value, including TYPE_QUARTER, to the quarter label.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_QUARTER = 0;
    // 每次请求的最大题目数
    public static final int MAX_BATCH_SIZE = 300;
    /**
     * Estimated row heights in dp for tree levels one, two, three, and four or deeper.
     * onCreateView converts them to pixels and refreshBottomBar sums them to guess the list
     * height.
     */
    public static final int LEVEL_ONE_TYPE = 70;
    public static final int LEVEL_TWO_TYPE = 54;
    public static final int LEVEL_THREE_TYPE = 49;
    public static final int LEVEL_FOUR_TYPE = 46;

    /**
     * Questions fetched for mCurrentError. It is replaced by a new empty list before each load and
     * filled batch by batch.
     */
    private ArrayList<YQQuestion> mQuestionList;
    private View mRootView;
    private TextView mTvErrorQuestionTotal;
    private HorizontalScrollView mLlTagScrollView;
    private TextView mTvErrorQuestionAll;
    private TextView mTvErrorQuestionRepeatedly;
    private TextView mTvErrorQuestionCollect;
    private Disposable mDisposable;

    // 题库数据
    private YQUserErrorKnowledgeTreeModel mYQUserErrorKnowledgeTreeModel;
    private View mEmptyView;
    private ListView mlistView;
    private List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> mdataList;
    private YQUserErrorKnowledgeListAdapter mlistAdapter;
    private int mlistMaxHeight = 0;
    private YQUserErrorKnowledgeActivity mActivity;
    /**
     * Full question list of this set, kept for recounting after answer pages report changes.
     * mErrorQuestionsBean on the next line is the current tab's list, which aggregate and
     * setErrorDatas read.
     */
    private List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> mAllErrorQuestionsBean; // 题目集合
    private List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> mErrorQuestionsBean; // 题目集合
    private int mLevelOneType;
    private int mLevelTwoType;
    private int mLevelThreeType;
    private int mLevelFourType;
    /**
     * Set type read from the arguments. It is passed to the model to pick the tree and is used as
     * the request code when opening explanation pages.
     */
    private int mErrorSetType;
    /**
     * 0 all, 1 repeated, 2 collected. loadData reopens this tab and navigateToChallenge uses it as
     * the request code.
     */
    private int mCurrentTabType = 0; // 当前tab类型
    /**
     * Index of this page in the host. showExportGuide compares it with the activity's currentPos
     * so that only the current page shows the guide.
     */
    private int mPosition;
    /**
     * Question selection last applied by applyErrorFilter. loadTabData applies it again after each
     * tab change.
     */
    private List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> mSelectErrorQuestionsBean = new ArrayList<>();
    private View mFooterView;
    private View mBottomView;
    /**
     * False while the list is in select mode for export or removal, and refreshBottomBar then
     * hides both footer and bottom view. mExportMode below decides whether a row tap toggles
     * selection.
     */
    public boolean mNormalMode = true;
    private boolean mExportMode = false;
    /**
     * Index of the next batch for loadQuestionBatch. Both tap handlers reset it to 0 before a new
     * load.
     */
    private int batchIndex = 0;
    /**
     * Chooses where startChallenge goes: onChallengeClick sets it true and onKnowledgeItemClick
     * sets it false.
     */
    private boolean isGotoChallenge = false;


    /**
     * Runs once every batch has loaded. The challenge route gets the id array "[0]" built from a
     * one-element list, while the tapped node travels as INTENT_KNOWLEDGE_ID.
     */
    private void startChallenge() {
        if (isGotoChallenge) {
            List<Integer> kngtIds = new ArrayList<>();
            kngtIds.add(0);
            navigateToChallenge(new JSONArray(kngtIds).toString());
        } else {
            navigateToExplain();
        }
    }


    private void clearAllSelection() {
        // Resets select state on each top node and its expanded descendants. Collapsed branches
        // keep whatever flags they had.
        if (mdataList == null || mdataList.size() == 0) {
            return;
        }
        for (int i = 0; i < mdataList.size(); i++) {
            clearSelection((YQUserErrorKnowledgeTreeModel.KnowledgeListBean) mdataList.get(i));
        }
    }

    // 获取选中的题集合
    private List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> mSelectedQuestions = new ArrayList<>();

    // 收集当前知识节点下所有叶子节点的题
    private void collectAllQuestions(YQUserErrorKnowledgeTreeModel.KnowledgeListBean node) {
        // Results pile up in mSelectedQuestions without clearing, so showSelectedQuestion clears
        // it before each walk. A node with no children adds its own errorQuestions.
        if (!node.getKnowledgeList().isEmpty()) {
            for (int i = 0; i < node.getKnowledgeList().size(); i++) {
                YQUserErrorKnowledgeTreeModel.KnowledgeListBean child = (YQUserErrorKnowledgeTreeModel.KnowledgeListBean) node.getKnowledgeList().get(i);
                collectAllQuestions(child);
            }
        } else {
            mSelectedQuestions.addAll(node.getErrorQuestions());
        }
    }

    // 递归移除 count为0的子节点
    private void prune(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledge) {
        // Children are pruned before their own count is checked, so an empty deep branch goes
        // bottom-up. A child with a nonzero count stays even after all of its children are
        // removed. The iterator's remove lets the list shrink during the loop.
        Iterator<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> iterator = knowledge.getKnowledgeList().iterator();
        while (iterator.hasNext()) {
            YQUserErrorKnowledgeTreeModel.KnowledgeListBean next = iterator.next();
            if (!next.getKnowledgeList().isEmpty()) {
                prune(next);
            }
            if (next.getCount() == 0) {
                iterator.remove();
            }
        }
    }

    // 只计算不删除 -- 因为还要处理选中 or 取消选中，这部分数据需要保留
    private YQUserErrorKnowledgeTreeModel.KnowledgeListBean aggregate(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledge) {
        // Worked example: a node with id 5 has two matching children holding 2 and 0 questions,
        // plus 1 question whose knowledgeId is 5. It ends with count 3 and errorQuestions holding
        // those 3. Because the last child's count is 0, the first child gets the last-row flag.
        // Children recurse first, so their counts are ready when summed.
        int levelCount = 0;
        boolean isHasLevel = false;
        for (YQUserErrorKnowledgeTreeModel.KnowledgeListBean sub : knowledge.getKnowledgeList()) {
            // A child recurses only when its parentId and rootId match this node, and only then is
            // isHasLevel set. The sums below still take every child in the list.
            if (knowledge.getId() == sub.getParentId() && knowledge.getRootId() == sub.getRootId()) {
                aggregate(sub);
                isHasLevel = true;
            }
        }
        List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> leafCount = new ArrayList<>();
        // Reads mErrorQuestionsBean, so counts follow the current tab's question list.
        for (YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean sub : mErrorQuestionsBean) {
            if (knowledge.getId() == sub.getKnowledgeId()) {
                levelCount++;
                leafCount.add(sub);
            }
        }
        if (isHasLevel) {
            for (YQUserErrorKnowledgeTreeModel.KnowledgeListBean item : knowledge.getKnowledgeList()) {
                leafCount.addAll(item.getErrorQuestions());
                levelCount += item.getCount();
            }
            // When the last child has count 0, the child before it gets the last-row flag,
            // matching the tree after prune drops the empty child. isHasLevel being true means the
            // child list has entries here.
            if (knowledge.getKnowledgeList().size() > 1 && knowledge.getKnowledgeList().get(knowledge.getKnowledgeList().size() - 1).getCount() == 0) {
                knowledge.getKnowledgeList().get(knowledge.getKnowledgeList().size() - 2).setLast(true);// 标记最后一个节点
            } else {
                knowledge.getKnowledgeList().get(knowledge.getKnowledgeList().size() - 1).setLast(true);// 标记最后一个节点
            }
        }
        knowledge.setErrorQuestions(leafCount);
        knowledge.setCount(levelCount);
        return knowledge;
    }

    /**
     * 调整 tab 展示
     */
    private void updateCountTabs(int allCount, int repeatedCount, int collectCount) {
        // With repeated and collected counts both zero, the bar collapses to one total label from
        // getTypeLabel, which is also hidden when allCount is 0. Otherwise each filter tab shows
        // only when its count is nonzero, while the all tab stays visible.
        mLlTagScrollView.setVisibility(View.VISIBLE);
        // 重复的和收藏的为空，隐藏3个tab，显示总数
        if (repeatedCount == 0 && collectCount == 0) {
            mTvErrorQuestionAll.setVisibility(View.GONE);
            mTvErrorQuestionRepeatedly.setVisibility(View.GONE);
            mTvErrorQuestionCollect.setVisibility(View.GONE);
            mTvErrorQuestionTotal.setVisibility(allCount == 0 ? View.GONE : View.VISIBLE);
            mTvErrorQuestionTotal.setText(getTypeLabel(allCount));
        } else {// 显示分类tab
            mTvErrorQuestionAll.setVisibility(View.VISIBLE);
            mTvErrorQuestionRepeatedly.setVisibility(repeatedCount == 0 ? View.GONE : View.VISIBLE);
            mTvErrorQuestionCollect.setVisibility(collectCount == 0 ? View.GONE : View.VISIBLE);
            mTvErrorQuestionTotal.setVisibility(View.GONE);

            mTvErrorQuestionAll.setText(getString(R.string.all_error, allCount));
            mTvErrorQuestionRepeatedly.setText(getString(R.string.two_or_more_mistakes, repeatedCount));
            mTvErrorQuestionCollect.setText(getString(R.string.mistakes_collection, collectCount));
        }
    }

    private void navigateToChallenge(String allLevelIds) {
        // Routes with FROM_TYPE 18 and the current tab type as request code. mCurrentError must
        // already be set by a tap handler.
        ARouter.getInstance().build("/error/challenge")
                .withInt("FROM_TYPE", 18)
                .withString("KNOWLEDGE_ID_ARRAY", allLevelIds)
                .withInt("INTENT_KNOWLEDGE_ID", mCurrentError.getId())
                .withString("CHAPTER_NAME", mCurrentError.getName())
                .navigation(mActivity, mCurrentTabType);
    }

    /**
     * Node last tapped in the list. onKnowledgeItemClick and onChallengeClick set it; both
     * navigation methods read it.
     */
    private YQUserErrorKnowledgeTreeModel.KnowledgeListBean mCurrentError;

    private void navigateToExplain() {
        // Hides the loading shown by the tap handler, then routes to one of three pages. Each
        // route passes mErrorSetType as the request code, so results come back through
        // onActivityResult.
        mActivity.hideLoading();
        // 获取当前知识点的题目位置
        int index = new ErrorQuestionDatabase().getKnowledgeIndex(mErrorSetType, mCurrentError.getRootId(), mCurrentError.getId());
        // An index at or past the question count is replaced with the last position.
        if (mQuestionList.size() <= index) {
            // Worked example: 10 loaded questions and a stored index of 12 give index 9.
            index = mQuestionList.size() - 1;
        }
        // A stored ERROR_QUETION_TYPE of 1 picks the multi-question page. Otherwise the current
        // screen type decides between the H5 explain page and the native detail page.
        if (PreferenceHelper.getInstance().getInt("ERROR_QUETION_TYPE", 0) == 1) {
            ARouter.getInstance().build("/error/multiple_questions")
                    .withString("LEVEL_NAME", mCurrentError.getName())
                    .withInt("UNANSWERED_COUNT", mQuestionList.size())
                    .withInt("CURRENT_INDEX", index)
                    .withInt("INTENT_ROOT_KNOWLEDGE_ID", mCurrentError.getRootId())
                    .withInt("INTENT_KNOWLEDGE_ID", mCurrentError.getId())
                    .withInt("INTENT_ERROR_KNOWLEDGE_SET_TYPE", mErrorSetType)
                    .withInt("FROM_TYPE", 18)
                    .withString("CHAPTER_NAME", mCurrentError.getName())
                    .withString("INTENT_MUILTIPLE_NAME", mCurrentError.getName())
                    .navigation(mActivity, mErrorSetType);
        } else if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getCurrentType())) {
            ARouter.getInstance().build("/error/explain")
                    .withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity")
                    .withInt("INTENT_ROOT_KNOWLEDGE_ID", mCurrentError.getRootId())
                    .withInt("INTENT_KNOWLEDGE_ID", mCurrentError.getId())
                    .withString("LEVEL_NAME", mCurrentError.getName())
                    .withInt("FROM_TYPE", 18)
                    .withInt("INTENT_ERROR_KNOWLEDGE_SET_TYPE", mErrorSetType)
                    .withInt("CURRENT_INDEX", index)
                    .withString("INTENT_MUILTIPLE_NAME", mCurrentError.getName())
                    .navigation(mActivity, mErrorSetType);
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                    .withString("INTENT_FORWARD_TAG",
                            "YQBaseErrorLibraryActivity")
                    .withInt("INTENT_ROOT_KNOWLEDGE_ID",
                            mCurrentError.getRootId())
                    .withInt("INTENT_KNOWLEDGE_ID",
                            mCurrentError.getId())
                    .withString("LEVEL_NAME",
                            mCurrentError.getName())
                    .withInt("FROM_TYPE",
                            18)
                    .withString("CHAPTER_NAME",
                            mCurrentError.getName())
                    .withInt("INTENT_ERROR_KNOWLEDGE_SET_TYPE", mErrorSetType)
                    .withString("INTENT_MUILTIPLE_NAME", mCurrentError.getName())
                    .withInt("CURRENT_INDEX", index)
                    .navigation(mActivity, mErrorSetType);

        }
    }

    private boolean shouldShowExportGuide() {
        // True when the tree has rows and the guide flag has been stored, which hideExportGuide
        // does. showExportGuide then returns without showing anything.
        return mdataList != null && !mdataList.isEmpty()
                && PreferenceStore.getInstance().getBoolean2("ERROR_LIBRARY_EXPORT_GUIDE", false);
    }

    private boolean isGuideShowing = false;
    /**
     * Timer that hides the guide after a delay. It is kept so that hideExportGuide can cancel it
     * when the user acts first.
     */
    private DelayedTrigger guideHelper;

    public static YQUserErrorSetKnowledgeFragment newInstance(int type, int position) {
        // Arguments survive fragment recreation; onCreate reads them back into mErrorSetType and
        // mPosition.
        YQUserErrorSetKnowledgeFragment fragment = new YQUserErrorSetKnowledgeFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    private void expandRoot() {
        if (mdataList == null || mdataList.size() == 0) {
            return;
        }
        // Only the first top node and its subtree are expanded, so the guide has rows to point at.
        // Other top nodes keep their state.
        YQUserErrorKnowledgeTreeModel.KnowledgeListBean topParent = mdataList.get(0);
        expandAll(topParent);
    }

    private void setErrorDatas() {
        // Recounts the top nodes from mErrorQuestionsBean and drops those left with nothing. A
        // rootId 0 node collects questions whose knowledgeId is 0 and skips pruning. A level 1
        // node sums its aggregated children. Any other node is only pruned.
        Iterator<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> iterator =
                mdataList.iterator();
        while (iterator.hasNext()) {
            YQUserErrorKnowledgeTreeModel.KnowledgeListBean item = iterator.next();
            // rootId 为0的节点，统计 knowledgeId 为0的题
            if (item.getRootId() == 0) {
                int elementCount = 0;
                List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> errorQuestionsBeans =
                        new ArrayList<>();
                for (YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean sub : mErrorQuestionsBean) {
                    if (sub.getKnowledgeId() == 0) {
                        elementCount++;
                        errorQuestionsBeans.add(sub);
                    }
                }
                item.setCount(elementCount);
                item.setErrorQuestions(errorQuestionsBeans);
                // The continue below skips the shared prune and removal step, so this branch does
                // its own removal.
                if (item.getCount() == 0 && item.getKnowledgeList().isEmpty()) {
                    iterator.remove();
                }
                continue;
            } else if (item.getLevel() == 1) {
                // 遍历一级节点，从而找出一级节点下所有二级节点，并得到二级节点下面每个knowledgeid的count
                int elementCount = 0;
                List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> errorQuestionsBeans =
                        new ArrayList<>();
                // Each child is aggregated in place. The returned node is the same object, so its
                // recomputed questions and count are summed here.
                for (YQUserErrorKnowledgeTreeModel.KnowledgeListBean sub : item.getKnowledgeList()) {
                    YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeListBean = aggregate(sub);
                    errorQuestionsBeans.addAll(knowledgeListBean.getErrorQuestions());
                    elementCount += knowledgeListBean.getCount();
                }
                // 在二级找到最后一个节点，并设置
                item.setCount(elementCount);
                item.setErrorQuestions(errorQuestionsBeans);
                // Same last-row rule as in aggregate, applied to the level two children.
                if (item.getKnowledgeList().size() > 1 && item.getKnowledgeList().get(item.getKnowledgeList().size() - 1).getCount() == 0) {
                    item.getKnowledgeList().get(item.getKnowledgeList().size() - 2).setLast(true);// 标记最后一个节点
                } else {
                    item.getKnowledgeList().get(item.getKnowledgeList().size() - 1).setLast(true);// 标记最后一个节点
                }
            }
            // Pruning runs after counting, so children carry their final counts when the zero
            // check happens.
            prune(item);
            if (item.getCount() == 0 && item.getKnowledgeList().isEmpty()) {
                iterator.remove();
            }
        }
    }

    // 清除节点及已展开子节点的选中状态
    private void clearSelection(YQUserErrorKnowledgeTreeModel.KnowledgeListBean node) {
        // Sets status 0 and clears the flag. Recursion stops at collapsed nodes, so their hidden
        // descendants keep any earlier selection.
        node.setSelectedStatus(0);
        node.setSelected(false);
        if (node.isHasExpand() && !node.getKnowledgeList().isEmpty()) {
            for (int i = 0; i < node.getKnowledgeList().size(); i++) {
                YQUserErrorKnowledgeTreeModel.KnowledgeListBean child = (YQUserErrorKnowledgeTreeModel.KnowledgeListBean) node.getKnowledgeList().get(i);
                clearSelection(child);
            }
        }
    }

    // 展开节点及所有子节点
    private void expandAll(YQUserErrorKnowledgeTreeModel.KnowledgeListBean node) {
        // The node is marked expanded before the check, so the check reduces to whether it has
        // children. Every descendant ends up expanded.
        node.setHasExpand(true);
        if (node.isHasExpand() && !node.getKnowledgeList().isEmpty()) {
            for (int i = 0; i < node.getKnowledgeList().size(); i++) {
                YQUserErrorKnowledgeTreeModel.KnowledgeListBean child =
                        (YQUserErrorKnowledgeTreeModel.KnowledgeListBean) node.getKnowledgeList().get(i);
                expandAll(child);
            }
        }
    }

    // 递归浅拷贝方法，将原集合中的展开关系设置进新集合
    private void recursion(YQUserErrorKnowledgeTreeModel.KnowledgeListBean nodes,
                                  YQUserErrorKnowledgeTreeModel.KnowledgeListBean oldNodes) {
        // Carries the hasExpand flag from the old tree onto the rebuilt one, so the tree reopens
        // as the user left it. Children pair up by equal id and level; unmatched new children keep
        // their own flag. The walk stops where either side has no children.
        nodes.setHasExpand(oldNodes.isHasExpand());
        if (nodes.getKnowledgeList().isEmpty() || oldNodes.getKnowledgeList().isEmpty()) {
            return;
        }
        for (int i = 0; i < nodes.getKnowledgeList().size(); i++) {
            YQUserErrorKnowledgeTreeModel.KnowledgeListBean nodes1 =
                    (YQUserErrorKnowledgeTreeModel.KnowledgeListBean) nodes.getKnowledgeList().get(i);
            for (int j = 0; j < oldNodes.getKnowledgeList().size(); j++) {
                YQUserErrorKnowledgeTreeModel.KnowledgeListBean oldNodes1 =
                        (YQUserErrorKnowledgeTreeModel.KnowledgeListBean) oldNodes.getKnowledgeList().get(j);
                if (nodes1.getId() == oldNodes1.getId() && nodes1.getLevel() == oldNodes1.getLevel()) {
                    recursion(nodes1, oldNodes1);
                }
            }
        }
    }

    // 获取当前选中的所有题集合
    private void showSelectedQuestion(YQUserErrorKnowledgeTreeModel.KnowledgeListBean reference, boolean isHaveData) {
        // Clears the shared list first, since collectAllQuestions only appends. The activity then
        // gets the leaf questions under the node with the new selected flag.
        mSelectedQuestions.clear();
        collectAllQuestions(reference);
        mActivity.onSelectorCallback(mSelectedQuestions, isHaveData, mErrorSetType);
    }

    // 从level1>2  更新 knowledgeListBean 的选中状态（0 未选中，1 部分选中，2 全部选中）
    private void updateSelectionLevel1(YQUserErrorKnowledgeTreeModel.KnowledgeListBean node) {
        // Only level 1 nodes with children change. A single child's status and flag are copied as
        // they are.
        if (node.getLevel() != 1 || node.getKnowledgeList().isEmpty()) {
            return;
        }
        List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> nodes = node.getKnowledgeList();
        // 当前父级下只有一个子节点
        if (nodes.size() == 1) {
            for (int i = 0; i < nodes.size(); i++) {
                node.setSelectedStatus(nodes.get(i).getSelectedStatus());
                node.setSelected(nodes.get(i).isSelected());
            }
        } else if (nodes.size() > 1) {
            // A child in status 1 counts as selected here but stops allSelected. So
            // children [1, 1] give 1, [2, 0] give 1, and [0, 0] give 0.
            boolean anySelected = false;
            boolean allSelected = true;
            for (int j = 0; j < nodes.size(); j++) {
                int status = nodes.get(j).getSelectedStatus();
                if (status == 2 || status == 1) {
                    anySelected = true;
                }
                if (status == 1 || status == 0) {
                    allSelected = false;
                }
            }
            if (anySelected) {
                if (allSelected == true) {
                    node.setSelectedStatus(2);
                } else {
                    node.setSelectedStatus(1);
                }
                node.setSelected(true);
            } else {
                node.setSelectedStatus(0);
                node.setSelected(false);
            }
        }
    }

    // 从level2->3  更新 knowledgeListBean 的选中状态
    private void updateSelectionLevel2(YQUserErrorKnowledgeTreeModel.KnowledgeListBean levelNode) {
        // Walks down to level 2 nodes and recomputes each from its children, or, for a leaf, from
        // its questions. Unlike the level 1 rule, only status 2 marks a child as selected. Worked
        // examples: children [1, 1] give 0, [2, 1] give 2, and [2, 0] give 1.
        if (levelNode.getLevel() != 2) {
            if (!levelNode.getKnowledgeList().isEmpty()) {
                for (int i = 0; i < levelNode.getKnowledgeList().size(); i++) {
                    updateSelectionLevel2((YQUserErrorKnowledgeTreeModel.KnowledgeListBean) levelNode.getKnowledgeList().get(i));
                }
            }
        } else {
            if (!levelNode.getKnowledgeList().isEmpty()) {
                // A single child's status and flag are copied directly.
                if (levelNode.getKnowledgeList().size() == 1) {
                    for (int i = 0; i < levelNode.getKnowledgeList().size(); i++) {
                        levelNode.setSelectedStatus(levelNode.getKnowledgeList().get(i).getSelectedStatus());
                        levelNode.setSelected(levelNode.getKnowledgeList().get(i).isSelected());
                    }
                } else if (levelNode.getKnowledgeList().size() > 1) {
                    boolean anySelected = false;
                    // 只有全选中，再赋值为true
                    // 否则 半选中，或者取消
                    boolean allSelected = true;
                    for (int j = 0; j < levelNode.getKnowledgeList().size(); j++) {
                        int status = levelNode.getKnowledgeList().get(j).getSelectedStatus();
                        if (status == 2) {
                            anySelected = true;
                        } else if (status == 0) {
                            allSelected = false;
                        }
                    }
                    if (anySelected) {
                        if (allSelected == true) {
                            levelNode.setSelectedStatus(2);
                        } else {
                            levelNode.setSelectedStatus(1);
                        }
                        levelNode.setSelected(true);
                    } else {
                        levelNode.setSelectedStatus(0);
                        levelNode.setSelected(false);
                    }
                }
            } else if (!levelNode.getErrorQuestions().isEmpty()) {
                // 其中有一道题全选中，就设置为选中
                boolean isSelect = false;
                // A leaf level 2 node becomes fully selected (2) when any one of its questions has
                // status 2, and none (0) otherwise; it never takes status 1.
                for (int m = 0; m < levelNode.getErrorQuestions().size(); m++) {
                    if (levelNode.getErrorQuestions().get(m).getSelectedStatus() == 2) {
                        isSelect = true;
                    }
                }
                if (isSelect) {
                    levelNode.setSelected(true);
                    levelNode.setSelectedStatus(2);
                } else {
                    levelNode.setSelected(false);
                    levelNode.setSelectedStatus(0);
                }
            }
        }
    }

    // 获取二级以下 knowledgeListBean 的选中状态
    private void updateSelectionLevelBelow2(YQUserErrorKnowledgeTreeModel.KnowledgeListBean node) {
        // Sets leaf level 1 nodes and every level 3 node from their questions: status 2 if any
        // question has status 2, else 0. Level 2 nodes and other nodes pass the call to their
        // children. Level 3 nodes do not recurse, so levels below them are left as they are.
        if (node.getLevel() == 1 && node.getKnowledgeList().isEmpty()) {
            if (!node.getErrorQuestions().isEmpty()) {
                boolean isSelect = false;
                for (int m = 0; m < node.getErrorQuestions().size(); m++) {
                    if (node.getErrorQuestions().get(m).getSelectedStatus() == 2) {
                        isSelect = true;
                    }
                }
                if (isSelect) {
                    node.setSelected(true);
                    node.setSelectedStatus(2);
                } else {
                    node.setSelected(false);
                    node.setSelectedStatus(0);
                }
            }
        } else if (node.getLevel() == 3) {
            boolean newSelect = false;
            // With no questions the loop finds nothing, so a level 3 node without questions ends
            // up unselected.
            for (int i2 = 0; i2 < node.getErrorQuestions().size(); i2++) {
                int s = node.getErrorQuestions().get(i2).getSelectedStatus();
                if (s == 2) {
                    newSelect = true;
                    break;
                }
            }
            if (newSelect) {
                node.setSelected(true);
                node.setSelectedStatus(2);
            } else {
                node.setSelected(false);
                node.setSelectedStatus(0);
            }
        } else {
            if (!node.getKnowledgeList().isEmpty()) {
                for (int i1 = 0; i1 < node.getKnowledgeList().size(); i1++) {
                    updateSelectionLevelBelow2((YQUserErrorKnowledgeTreeModel.KnowledgeListBean) node.getKnowledgeList().get(i1));
                }
            }
        }
    }

    /**
     * 将 errorBeans 中的选中状态同步到叶子节点的题目上.
     */
    private void updateChildStatus(YQUserErrorKnowledgeTreeModel.KnowledgeListBean node,
                                 List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> errorBeans) {
        // Only questions on leaf nodes are updated, matched by questionId. A question found in
        // errorBeans takes its flag and status; one not found keeps its current values. Every leaf
        // question is compared with every entry of errorBeans.
        if (node.getKnowledgeList().isEmpty()) {// 叶子节点
            if (!node.getErrorQuestions().isEmpty()) {
                List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> thirdErrorQuestions =
                        node.getErrorQuestions();
                for (int i = 0; i < thirdErrorQuestions.size(); i++) {
                    for (int j = 0; j < errorBeans.size(); j++) {
                        if (thirdErrorQuestions.get(i).getQuestionId() == errorBeans.get(j).getQuestionId()) {
                            thirdErrorQuestions.get(i).setSelected(errorBeans.get(j).isSelected());
                            thirdErrorQuestions.get(i).setSelectedStatus(errorBeans.get(j).getSelectedStatus());
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < node.getKnowledgeList().size(); i++) {
                updateChildStatus((YQUserErrorKnowledgeTreeModel.KnowledgeListBean) node.getKnowledgeList().get(i), errorBeans);
            }
        }
    }

    private void showExportGuide() {
        // Returns early when the guide was shown before and there are rows. Otherwise only the
        // page at the activity's current position shows it.
        if (shouldShowExportGuide()) {
            return;
        }
        if (mPosition == mActivity.currentPos) {
            isGuideShowing = true;
            expandRoot();
            mlistAdapter.setShowGuide(true);
            // Stored in guideHelper so that a user action can cancel the pending hide scheduled
            // with the 3.0F delay.
            DelayedTrigger trigger = new DelayedTrigger();
            this.guideHelper = trigger;
            trigger.rescheduleDelayed(3.0F);
            trigger.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    hideExportGuide();
                }
            });
        }
    }

    public void hideExportGuide() {
        // Does nothing when no guide is up. Otherwise it stops the timer and stores
        // ERROR_LIBRARY_EXPORT_GUIDE as true, which makes later showExportGuide calls return early
        // while the list has rows.
        if (isGuideShowing) {
            if (guideHelper != null) {
                guideHelper.cancel();
            }
            isGuideShowing = false;
            PreferenceStore.getInstance().putBoolean("ERROR_LIBRARY_EXPORT_GUIDE", true);
            mlistAdapter.setShowGuide(false);
            mlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Delegates to the same handler the adapter's listener reaches.
        onKnowledgeItemClick(position);
    }

    @Override
    public void onKnowledgeItemClick(int position) {
        // With isGotoChallenge false, the loaded questions open an explanation page.
        isGotoChallenge = false;
        hideExportGuide();
        batchIndex = 0;
        // getItem may give null. The check below then makes the tap do nothing, as it does for
        // nodes without questions, even in select mode.
        mCurrentError = mlistAdapter.getItem(position);
        // 加载当前节点题集合
        if (mCurrentError != null && mCurrentError.getErrorQuestions() != null && !mCurrentError.getErrorQuestions().isEmpty()) {
            // 按错题时间排序
            Collections.sort(mCurrentError.getErrorQuestions(), new Comparator<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean>() {
                @Override
                public int compare(YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean o1, YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean o2) {
                    // Sorts the node's own list in place, earliest error time first, so the batch
                    // ids and any later view follow that order.
                    return o1.getErrorTime() - o2.getErrorTime();
                }
            });
            // 导出模式下，切换当前节点及其子节点的选中状态
            if (mExportMode == true) {
                // Toggle: an unselected node becomes fully selected (2) and a selected one becomes
                // none (0). isHaveData holds that new state.
                boolean isHaveData = mCurrentError.isSelected() == true ? false : true;
                int selectStatus = isHaveData == true ? 2 : 0;
                int elementLevel = mCurrentError.getLevel();
                mCurrentError.setSelected(isHaveData);
                mCurrentError.setSelectedStatus(isHaveData == true ? 2 : 0);
                // Rows after the tapped one that sit deeper belong to its subtree and take the
                // same state. The first row at the same or a shallower level, or a null item, ends
                // the subtree.
                for (int j = position; j < mlistAdapter.getItems().size(); j++) {
                    YQUserErrorKnowledgeTreeModel.KnowledgeListBean item = mlistAdapter.getItem(j + 1);
                    if (item != null && item.getLevel() > elementLevel) {
                        item.setSelected(isHaveData);
                        item.setSelectedStatus(isHaveData == true ? 2 : 0);
                    } else {
                        break;
                    }
                }
                // 找到当前一级节点分组的最后一项，找不到时从0开始
                while (true) {
                    if (position >= mlistAdapter.getItems().size()) {
                        position = 0;
                        break;
                    }
                    YQUserErrorKnowledgeTreeModel.KnowledgeListBean item = mlistAdapter.getItem(position + 1);
                    if (item == null || item.getLevel() == 1) {
                        selectStatus = mlistAdapter.getItem(position).getSelectedStatus();
                        break;
                    }
                    position++;
                }
                // 从该位置向上迭代更新各级父节点的状态
                SparseIntArray flagArray = new SparseIntArray();
                flagArray.put(elementLevel - 1, selectStatus);
                // Worked example: rows A (level 1), B (level 2) and C (level 2, status 0); tapping
                // unselected B sets it to 2. The seed is C's 0. Moving up, B's 2 differs, so level
                // 2 becomes 1. At A that 1 is written, so A shows partial and stays selected.
                for (int i2 = position; i2 > -1; i2--) {
                    YQUserErrorKnowledgeTreeModel.KnowledgeListBean item = mlistAdapter.getItem(i2 - 1);
                    // Stops when the row above is null or the level count reaches 0.
                    if (item == null || elementLevel == 0) {
                        break;
                    }
                    if (item.getLevel() == elementLevel) {
                        int flag = flagArray.get(elementLevel - 1, -1);
                        if (flag == -1) {
                            flagArray.put(elementLevel - 1, mlistAdapter.getItem(i2).getSelectedStatus());
                        }
                        if (flag == 0 && item.getSelectedStatus() != 0
                                || flag == 2 && item.getSelectedStatus() != 2
                                || flag == 1) {
                            flagArray.put(elementLevel - 1, 1);
                        }
                    } else if (item.getLevel() < elementLevel) {
                        // 比较向上元素用父级状态和子级状态做对比
                        int flag = flagArray.get(elementLevel - 1, -1);
                        if (flag == -1) {
                            flagArray.put(elementLevel - 1, flagArray.get(elementLevel));
                        }
                        if (flag == 0 && mlistAdapter.getItem(i2).getSelectedStatus() != 0
                                || flag == 2 && mlistAdapter.getItem(i2).getSelectedStatus() != 2
                                || flag == 1) {
                            flagArray.put(elementLevel - 1, 1);
                        }
                        elementLevel -= 1;
                        item.setSelectedStatus(flagArray.get(elementLevel));
                        if (flagArray.get(elementLevel) == 0) {
                            item.setSelected(false);
                        } else {
                            item.setSelected(true);
                        }
                    } else if (item.getLevel() > elementLevel) {
                        // 当前元素基于向上元素父级和当前元素自己判断
                        int flag = flagArray.get(elementLevel - 1, -1);
                        if (flag == -1) {
                            flagArray.put(elementLevel - 1, mlistAdapter.getItem(i2).getSelectedStatus());
                        }
                        if (flag == 0 && mlistAdapter.getItem(i2).getSelectedStatus() != 0
                                || flag == 2 && mlistAdapter.getItem(i2).getSelectedStatus() != 2
                                || flag == 1) {
                            flagArray.put(elementLevel - 1, 1);
                        }
                        elementLevel += 1;
                        flagArray.put(elementLevel - 1, item.getSelectedStatus());
                        int selectedStatus = flagArray.get(elementLevel - 1, item.getSelectedStatus());
                        if (selectedStatus == 0 && item.getSelectedStatus() != 0
                                || selectedStatus == 2 && item.getSelectedStatus() != 2
                                || selectedStatus == 1) {
                            flagArray.put(elementLevel - 1, 1);
                        }
                    }
                }
                // Reports the leaf questions under the tapped node to the activity with the new
                // selected state.
                showSelectedQuestion(mCurrentError, isHaveData);
                // 刷新数据
                mlistAdapter.notifyDataSetChanged();
            } else {
                // Loading stays up until the last batch arrives or a batch fails. The fresh list
                // keeps questions from an earlier node out.
                mActivity.showLoading();
                mQuestionList = new ArrayList<>();
                List<JSONArray> quesions = splitIntoBatches(mCurrentError.getErrorQuestions());
                loadQuestionBatch(quesions);
            }
        }
    }

    @Override
    public void refreshBottomBar() {
        // Worked example: one level 1 row and four level 2 rows estimate 70 + 4 × 54 = 286 dp, in
        // pixels. If that reaches mlistMaxHeight, the footer inside the list shows instead of the
        // fixed bottom view. Levels four and deeper all use the level four height.
        int totalHeight = 0;
        int count = mlistAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int level = ((YQUserErrorKnowledgeTreeModel.KnowledgeListBean) mlistAdapter.getItems().get(i)).getLevel();
            switch (level) {
                case 1:
                    totalHeight += mLevelOneType;
                    break;
                case 2:
                    totalHeight += mLevelTwoType;
                    break;
                case 3:
                    totalHeight += mLevelThreeType;
                    break;
                default:
                    totalHeight += mLevelFourType;
                    break;
            }
        }
        // Select mode hides both whatever the height.
        if (mNormalMode && totalHeight >= mlistMaxHeight) {
            mFooterView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.GONE);
        } else if (mNormalMode) {
            mFooterView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
    }

    public void switchTab(String tag, boolean boolInit) {
        // Theme attributes resolve to resource ids for the highlighted and plain text colors and
        // backgrounds. The chosen tab gets the highlight and the other two the plain style.
        TypedValue themeColor27C2B2_27C2B2_38B0FB_44B6FE = ThemeViewHelper.getInstance().resolveThemeValue(mActivity, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
        TypedValue themeColor666666_7C7C7C = ThemeViewHelper.getInstance().resolveThemeValue(mActivity, R.attr.color_666666_7c7c7c);
        TypedValue theme_e8faf8_242424_ebf9ff_242424 = ThemeViewHelper.getInstance().resolveThemeValue(mActivity, R.attr.shape_corner_solid_e8faf8_242424_ebf9ff_242424_4dp);
        TypedValue theme_ffffff_1B1B1B = ThemeViewHelper.getInstance().resolveThemeValue(mActivity, R.attr.shape_corner_solid_ffffff_1b1b1b_4dp);

        switch (tag) {
            case ALL_QUESTION:
                mCurrentTabType = 0;
                mTvErrorQuestionAll.setTextColor(ContextCompat.getColor(mActivity, themeColor27C2B2_27C2B2_38B0FB_44B6FE.resourceId));
                mTvErrorQuestionRepeatedly.setTextColor(ContextCompat.getColor(mActivity, themeColor666666_7C7C7C.resourceId));
                mTvErrorQuestionCollect.setTextColor(ContextCompat.getColor(mActivity, themeColor666666_7C7C7C.resourceId));
                mTvErrorQuestionAll.setBackgroundResource(theme_e8faf8_242424_ebf9ff_242424.resourceId);
                mTvErrorQuestionRepeatedly.setBackgroundResource(theme_ffffff_1B1B1B.resourceId);
                mTvErrorQuestionCollect.setBackgroundResource(theme_ffffff_1B1B1B.resourceId);
                // onCreateView passes boolInit true after it has already bound the all tab's data,
                // so loading is skipped then. The other two tabs always load.
                if (!boolInit) {
                    // Tree tag 7 selects all questions; tags 5 and 6 below select repeated and
                    // collected ones.
                    loadTabData(7);
                }
                break;
            case REPEATEDLY_QUESTION:
                mCurrentTabType = 1;
                mTvErrorQuestionRepeatedly.setTextColor(ContextCompat.getColor(mActivity, themeColor27C2B2_27C2B2_38B0FB_44B6FE.resourceId));
                mTvErrorQuestionAll.setTextColor(ContextCompat.getColor(mActivity, themeColor666666_7C7C7C.resourceId));
                mTvErrorQuestionCollect.setTextColor(ContextCompat.getColor(mActivity, themeColor666666_7C7C7C.resourceId));
                mTvErrorQuestionRepeatedly.setBackgroundResource(theme_e8faf8_242424_ebf9ff_242424.resourceId);
                mTvErrorQuestionAll.setBackgroundResource(theme_ffffff_1B1B1B.resourceId);
                mTvErrorQuestionCollect.setBackgroundResource(theme_ffffff_1B1B1B.resourceId);
                loadTabData(5);
                break;
            case COLLECT_QUESTION:
                mCurrentTabType = 2;
                mTvErrorQuestionCollect.setTextColor(ContextCompat.getColor(mActivity, themeColor27C2B2_27C2B2_38B0FB_44B6FE.resourceId));
                mTvErrorQuestionAll.setTextColor(ContextCompat.getColor(mActivity, themeColor666666_7C7C7C.resourceId));
                mTvErrorQuestionRepeatedly.setTextColor(ContextCompat.getColor(mActivity, themeColor666666_7C7C7C.resourceId));
                mTvErrorQuestionCollect.setBackgroundResource(theme_e8faf8_242424_ebf9ff_242424.resourceId);
                mTvErrorQuestionAll.setBackgroundResource(theme_ffffff_1B1B1B.resourceId);
                mTvErrorQuestionRepeatedly.setBackgroundResource(theme_ffffff_1B1B1B.resourceId);
                loadTabData(6);
                break;
        }
    }

    @Override
    public void onKnowledgeSelected(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeNode) {
        // Hands expansion of the node to the host activity.
        mActivity.secondaryKnowledgeExpand(knowledgeNode);
    }

    public String getTypeLabel(int size) {
        // Formats the count for the single total label; set type 3 has no named constant here.
        if (mErrorSetType == TYPE_ALL) {
            return getString(R.string.error_knowledge_type_all, size);
        } else if (mErrorSetType == TYPE_WEEK) {
            return getString(R.string.error_knowledge_type_week, size);
        } else if (mErrorSetType == 3) {
            return getString(R.string.error_knowledge_type_month, size);
        } else {
            return getString(R.string.error_knowledge_type_quarter, size);
        }
    }

    // 按每批 MAX_BATCH_SIZE 个题目 id 分组
    public List<JSONArray> splitIntoBatches(List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> array) {
        // Worked example: 650 questions give size 3. The first pass takes indices 0 to 299 and
        // stops at 300, a multiple of 300 × 1. The second takes 300 to 599 and stops at 600. The
        // third takes 600 to 649 and ends when index1 reaches the list size. The batches hold 300,
        // 300 and 50 ids. With exactly 600 there are 2 batches, and the end-of-list check ends the
        // second.
        if (array.isEmpty()) {
            return new ArrayList<>();
        }
        // Ceiling division: any remainder adds one more batch.
        boolean flag = (array.size() % MAX_BATCH_SIZE == 0) ? false : true;
        int size = (flag == true) ? array.size() / MAX_BATCH_SIZE + 1 : array.size() / MAX_BATCH_SIZE;
        List<JSONArray> batches = new ArrayList<>(size);
        int index = 0;
        int index1 = 0;
        for (int i = 0; i < size; i++) {
            ++index;
            JSONArray quesitionIds = new JSONArray();
            boolean added = false;
            int last = index1;
            while (true) {
                // The end-of-list check comes before the boundary check, so a size that is a
                // multiple of MAX_BATCH_SIZE adds no empty trailing batch. The added flag keeps a
                // batch from being stored twice.
                if (index1 >= array.size()) {
                    index1 = last;
                    break;
                }
                if (index1 != 0 && index1 % (MAX_BATCH_SIZE * (index)) == 0) {
                    batches.add(quesitionIds);
                    added = true;
                    break;
                }
                quesitionIds.put(array.get(index1).getQuestionId());
                last = index1;
                index1++;
            }
            if (!added) {
                batches.add(quesitionIds);
            }
        }
        return batches;
    }

    public void setBottomVisible(boolean visible) {
        // 仅在列表为空时控制底部栏
        if (mdataList != null && mdataList.isEmpty()) {
            mBottomView.setVisibility(visible == true ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 订阅导出、移除、取消导出等事件
     */
    @Override
    public void onViewReady() {
        super.onViewReady();
        // Subscribes to string events on the shared RxBus. The subscription is registered with
        // DisposableManager and handed to it again in onPreDestroy.
        mDisposable = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String capital) throws Exception {
                        switch (capital) {
                            // Both ready_export and ready_remove put the list into select mode and
                            // hide both bottom bars; only the export event shows the guide.
                            case "ready_export":
                                mExportMode = true;
                                mlistAdapter.setSelectMode(true);
                                mNormalMode = false;
                                mBottomView.setVisibility(View.GONE);
                                mFooterView.setVisibility(View.GONE);
                                showExportGuide();
                                mlistAdapter.notifyDataSetChanged();
                                break;
                            case "ready_remove":
                                mExportMode = true;
                                mlistAdapter.setSelectMode(true);
                                mNormalMode = false;
                                mBottomView.setVisibility(View.GONE);
                                mFooterView.setVisibility(View.GONE);
                                mlistAdapter.notifyDataSetChanged();
                                break;
                            case "cancel_export":
                                // Leaving select mode clears selections first. refreshBottomBar
                                // then chooses between footer and bottom view with mNormalMode
                                // true again.
                                mExportMode = false;
                                mlistAdapter.setSelectMode(false);
                                clearAllSelection();
                                mlistAdapter.notifyDataSetChanged();
                                mNormalMode = true;
                                refreshBottomBar();
                                break;
                            case "MAP_FINISH_ONE_ERROR_EXERCISE":
                                if (mActivity.loginTipView != null) {
                                    mActivity.loginTipView.hideExportGuide();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        DisposableManager.addDisposable(mDisposable);
    }

    /**
     * 根据从答题页返回的题目 id 做数据筛选同步
     */
    public void applyQuestionChanges(List<Integer> ids,
                                     List<Integer> maskingIds,
                                     List<Integer> unCollectedIds) {
        // Returns when all three lists are null or empty. ids are removed from both question
        // lists. maskingIds set favorite to 1. unCollectedIds set it to 0 and, on the collected
        // tab, also drop the question from the current tab's list. A question matched by an
        // earlier check skips the later ones.
        if ((ids == null || ids.isEmpty())
                && (maskingIds == null || maskingIds.isEmpty())
                && (unCollectedIds == null || unCollectedIds.isEmpty())) {
            return;
        }
        for (Iterator<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> iterator = mAllErrorQuestionsBean.iterator(); iterator.hasNext(); ) {
            YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean item = iterator.next();
            if (ids != null && !ids.isEmpty()) {
                if (ids.contains(item.getQuestionId())) {
                    iterator.remove();
                    continue;
                }
            }
            if (maskingIds != null && !maskingIds.isEmpty()) {
                if (maskingIds.contains(item.getQuestionId())) {
                    item.setIsFavorite(1);
                    continue;
                }
            }
            if (unCollectedIds != null && !unCollectedIds.isEmpty()) {
                if (unCollectedIds.contains(item.getQuestionId())) {
                    if (mCurrentTabType == 2) {
                        item.setIsFavorite(0);
                    } else {
                        item.setIsFavorite(0);
                    }
                }
            }
        }
        // Same rules applied to the current tab's list. Removing here is what takes an uncollected
        // question out of the collected tab.
        for (Iterator<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> iterator = mErrorQuestionsBean.iterator(); iterator.hasNext(); ) {
            YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean item = iterator.next();
            if (ids != null && !ids.isEmpty()) {
                if (ids.contains(item.getQuestionId())) {
                    iterator.remove();
                    continue;
                }
            }
            if (maskingIds != null && !maskingIds.isEmpty()) {
                if (maskingIds.contains(item.getQuestionId())) {
                    item.setIsFavorite(1);
                    continue;
                }
            }
            if (unCollectedIds != null && !unCollectedIds.isEmpty()) {
                if (unCollectedIds.contains(item.getQuestionId())) {
                    if (mCurrentTabType == 2) {
                        item.setIsFavorite(0);
                        iterator.remove();
                    } else {
                        item.setIsFavorite(0);
                    }
                }
            }
        }
        //重新刷新数据
        mYQUserErrorKnowledgeTreeModel.filterQuestionData(mAllErrorQuestionsBean);
        // Tab counts come from the full list's size and the model's repeated and collected counts.
        // setErrorDatas then recounts and prunes mdataList from mErrorQuestionsBean.
        updateCountTabs(mAllErrorQuestionsBean.size(), mYQUserErrorKnowledgeTreeModel.getAllRepeatedCount(), mYQUserErrorKnowledgeTreeModel.getCollectCount());
        setErrorDatas();
        if (mlistAdapter != null) {
            mlistAdapter.notifyDataSetChanged();
            // If the recount emptied the visible tree, the tree is rebuilt for all questions. If
            // it is still empty, the empty view shows; otherwise the current list is pointed at
            // the full list and the all tab reloads.
            if (mlistAdapter.getItems().isEmpty()) {
                mdataList = mYQUserErrorKnowledgeTreeModel.getKnowledgeTree(mErrorSetType, 7);
                if (mdataList.isEmpty()) {
                    mlistView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mBottomView.setVisibility(View.VISIBLE);
                } else {
                    mYQUserErrorKnowledgeTreeModel.sortKnowledge(mdataList);
                    // After this assignment both fields refer to the same list object.
                    mErrorQuestionsBean = mAllErrorQuestionsBean;
                    mYQUserErrorKnowledgeTreeModel.filterQuestionData(mErrorQuestionsBean);
                    switchTab(ALL_QUESTION, false);
                }
            }
        }
    }

    public void loadTabData(int tagType) {
        // Without a model nothing changes. The tree for tagType replaces mdataList. With rows and
        // an adapter, the tab's questions replace mErrorQuestionsBean, the saved selection and
        // expand states are applied again, and bar visibility is recomputed.
        if (mYQUserErrorKnowledgeTreeModel == null) {
            return;
        }
        mdataList = mYQUserErrorKnowledgeTreeModel.getKnowledgeTree(mErrorSetType, tagType);
        mYQUserErrorKnowledgeTreeModel.sortKnowledge(mdataList);
        mBottomView.setVisibility(View.VISIBLE);
        if (mdataList != null && !mdataList.isEmpty()) {
            mlistView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            if (mlistAdapter != null) {
                mErrorQuestionsBean =
                        mYQUserErrorKnowledgeTreeModel.getErrorQuestions(mErrorSetType, tagType);
                mlistAdapter.setItems(mdataList);
                // Passes mSelectErrorQuestionsBean itself. applyErrorFilter copies it before
                // clearing, so the selection survives a tab switch.
                applyErrorFilter(mSelectErrorQuestionsBean);
                mlistAdapter.notifyDataSetChanged();
                refreshBottomBar();
                applySelectionStatus();
            }
        } else {
            mlistView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        // Hands the bus subscription to DisposableManager as the view goes away.
        DisposableManager.addDisposableSafely(mDisposable);
    }


    /**
     * Reloads from the primary model in AppConfig and reopens the saved tab. If the repeated or
     * collected tab has no tree left, it falls back to the all tab.
     */
    public void loadData() {
        mYQUserErrorKnowledgeTreeModel = AppConfig.getInstance().getErrorKnowledgeTreeModel();
        mdataList = mYQUserErrorKnowledgeTreeModel.getKnowledgeTree(mErrorSetType, 7);
        mYQUserErrorKnowledgeTreeModel.sortKnowledge(mdataList);
        mAllErrorQuestionsBean = mYQUserErrorKnowledgeTreeModel.getErrorQuestions(mErrorSetType, 7);
        mErrorQuestionsBean =
                mYQUserErrorKnowledgeTreeModel.getErrorQuestions(mErrorSetType, 7);
        mYQUserErrorKnowledgeTreeModel.filterQuestionData(mErrorQuestionsBean);
        // These counts use mErrorQuestionsBean after filterQuestionData has run on it.
        updateCountTabs(mErrorQuestionsBean.size(), mYQUserErrorKnowledgeTreeModel.getAllRepeatedCount(), mYQUserErrorKnowledgeTreeModel.getCollectCount());
        if (mCurrentTabType == 0) {
            switchTab(ALL_QUESTION, false);
        } else {
            List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> knowledgeDataList =
                    mYQUserErrorKnowledgeTreeModel.getKnowledgeTree(mErrorSetType, mCurrentTabType == 2 ? 6 : 5);
            if (knowledgeDataList.isEmpty()) {
                switchTab(ALL_QUESTION, false);
            } else {
                if (mCurrentTabType == 2) {
                    switchTab(COLLECT_QUESTION, false);
                } else if (mCurrentTabType == 1) {
                    switchTab(REPEATEDLY_QUESTION, false);
                }
            }
        }
    }

    /**
     * Fetches the batch at batchIndex and, on success, appends it and calls itself for the next,
     * so batches load one after another in order. After the last one, the questions go to
     * StudyDataManager and startChallenge routes with them. An empty result hides loading and
     * shows a network or data toast; nothing is opened.
     */
    public void loadQuestionBatch(List<JSONArray> quesions) {
        if (quesions.isEmpty()) {
            return;
        }
        if (batchIndex >= quesions.size()) {
            return;
        }
        Injection.provideMapLevelRepository().
                getQuestionByIds(quesions.get(batchIndex), new YQMapLevelDataSource.
                        GetQuestionByIdsCallback() {
                    @Override
                    public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                        if (questions == null || questions.isEmpty()) {
                            mActivity.hideLoading();
                            if (!NetworkUtils.isNetworkAvailable()) {
                                mActivity.showNoNetworkToast();
                            } else {
                                mActivity.showToast(R.string.exception_data);
                            }
                            return;
                        }
                        // Batches are appended in the order they were requested.
                        mQuestionList.addAll(questions);
                        batchIndex += 1;
                        if (batchIndex < quesions.size()) {
                            loadQuestionBatch(quesions);
                        } else {
                            StudyDataManager.getInstance().setQuestions(mQuestionList);
                            startChallenge();
                            mActivity.hideLoading();
                        }
                    }

                    @Override
                    public void onDataNotAvailable(ApiException e) {
                        // A failed request only hides loading. batchIndex stays where it stopped
                        // until the next tap resets it.
                        mActivity.hideLoading();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data changes nothing. Any of the three lists may be
        // absent; applyQuestionChanges handles nulls.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Integer> ids = data.getIntegerArrayListExtra("INTENT_QUESTION_IDS");
            ArrayList<Integer> maskingIds =
                    data.getIntegerArrayListExtra("INTENT_COLLECTION_LIST");
            ArrayList<Integer> unCollectedIds =
                    data.getIntegerArrayListExtra("INTENT_CANCEL_COLLECTION_LIST");
            applyQuestionChanges(ids, maskingIds, unCollectedIds);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be YQUserErrorKnowledgeActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (YQUserErrorKnowledgeActivity) context;
    }

    @Override
    public void onClick(View view) {
        // Any tap on these views dismisses the guide first. Taps on the parent title row set up in
        // onCreateView also arrive here.
        hideExportGuide();
        if (view.getId() == R.id.tv_error_question_all) {
            switchTab(ALL_QUESTION, false);
        } else if (view.getId() == R.id.tv_error_question_repeatedly) {
            switchTab(REPEATEDLY_QUESTION, false);
        } else if (view.getId() == R.id.tv_error_question_collect) {
            switchTab(COLLECT_QUESTION, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their default of 0.
        if (getArguments() != null) {
            mErrorSetType = getArguments().getInt(TYPE_KEY);
            mPosition = getArguments().getInt(POSITION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the root tag are not applied.
        mRootView = inflater.inflate(R.layout.fragment_user_error_knowledge, null);
        RelativeLayout mFatherTitle = mRootView.findViewById(R.id.rl_error_father_level);

        // This model is replaced a few steps later by getErrorTreeBackup. When there is no backup,
        // the bare view returns and no adapter is created.
        mYQUserErrorKnowledgeTreeModel = AppConfig.getInstance().getErrorKnowledgeTreeModel();
        mlistView = mRootView.findViewById(R.id.list_view);
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        mBottomView = mRootView.findViewById(R.id.bottom_view);
        mLlTagScrollView = mRootView.findViewById(R.id.ll_tag);
        mTvErrorQuestionTotal = mRootView.findViewById(R.id.tv_error_question_total);

        mTvErrorQuestionAll = mRootView.findViewById(R.id.tv_error_question_all);
        mTvErrorQuestionRepeatedly = mRootView.findViewById(R.id.tv_error_question_repeatedly);
        mTvErrorQuestionCollect = mRootView.findViewById(R.id.tv_error_question_collect);
        mTvErrorQuestionAll.setOnClickListener(this);
        mTvErrorQuestionRepeatedly.setOnClickListener(this);
        mTvErrorQuestionCollect.setOnClickListener(this);
        mFatherTitle.setOnClickListener(this);
        mYQUserErrorKnowledgeTreeModel = AppConfig.getInstance().getErrorTreeBackup();
        if (mYQUserErrorKnowledgeTreeModel == null) {
            showResToast(R.string.exception_data);
            return mRootView;
        }
        mdataList = mYQUserErrorKnowledgeTreeModel.getKnowledgeTree(mErrorSetType, 7);
        mYQUserErrorKnowledgeTreeModel.sortKnowledge(mdataList);
        mAllErrorQuestionsBean = mYQUserErrorKnowledgeTreeModel.getErrorQuestions(mErrorSetType, 7);
        mErrorQuestionsBean =
                mYQUserErrorKnowledgeTreeModel.getErrorQuestions(mErrorSetType, 7);
        mYQUserErrorKnowledgeTreeModel.filterQuestionData(mErrorQuestionsBean);
        updateCountTabs(mErrorQuestionsBean.size(), mYQUserErrorKnowledgeTreeModel.getAllRepeatedCount(), mYQUserErrorKnowledgeTreeModel.getCollectCount());
        // boolInit true styles the all tab without loading it again, since the lists above are
        // already set.
        switchTab(ALL_QUESTION, true);
        // 该错题本没有内容
        if (mdataList.isEmpty()) {
            mlistView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            // Height left for the list: screen height minus status bar, 44 dp, 2 px, 52 dp and the
            // navigation bar. refreshBottomBar compares its row estimate against this.
            mlistMaxHeight = ScreenUtils2.getInstance().getScreenHeight() - ScreenUtils2.getInstance().getStatusBarHeight()
                    - AppConfig.getInstance().dpToPxApply(44.0F) - 2
                    - AppConfig.getInstance().dpToPxApply(52.0F) - ScreenUtils2.getInstance().getNavigationBarHeight();
            mLevelOneType = AppConfig.getInstance().dpToPxApply(LEVEL_ONE_TYPE);
            mLevelTwoType = AppConfig.getInstance().dpToPxApply(LEVEL_TWO_TYPE);
            mLevelThreeType = AppConfig.getInstance().dpToPxApply(LEVEL_THREE_TYPE);
            mLevelFourType = AppConfig.getInstance().dpToPxApply(LEVEL_FOUR_TYPE);
            mlistView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            // The adapter gets this fragment as its KnowledgeActionListener, and the list's own
            // item taps also reach onKnowledgeItemClick.
            mlistAdapter = new YQUserErrorKnowledgeListAdapter(mActivity);
            // 添加列表条目点击事件
            mlistAdapter.setListener(this);
            // 列表条目点击事件
            mlistView.setOnItemClickListener(this);
            mlistAdapter.setItems(mdataList);
            mlistView.setAdapter(mlistAdapter);
            // The footer exists only when the tree had rows at creation. refreshBottomBar toggles
            // it against the bottom view.
            mFooterView = inflater.inflate(R.layout.footer_error_knowledge_list, null);
            mlistView.addFooterView(mFooterView);
            refreshBottomBar();
        }
        return mRootView;
    }

    public void setPendingSelections(List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> selections) {
        // Stores the expand-state snapshot and applies it at once. loadTabData applies it again
        // after each tab change.
        mSelections = selections;
        applySelectionStatus();
    }

    public void applySelectionStatus() {
        // A null or empty snapshot, or an empty tree, leaves everything as is. Level 1 nodes pair
        // up by rootId, and their expand flags are copied down through matching ids.
        if (mSelections == null || mdataList == null) {
            return;
        }
        if (mSelections.isEmpty()) {
            return;
        }
        if (mdataList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mdataList.size(); i++) {
            YQUserErrorKnowledgeTreeModel.KnowledgeListBean oldNode = mdataList.get(i);
            for (int j = 0; j < mSelections.size(); j++) {
                YQUserErrorKnowledgeTreeModel.KnowledgeListBean selection = mSelections.get(j);
                if (oldNode.getRootId() == selection.getRootId()
                        && oldNode.getLevel() == 1 && selection.getLevel() == 1) {
                    recursion(oldNode, selection);
                }
            }
        }
        if (mlistAdapter != null) {
            mlistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Snapshot of another tree whose expand states are copied onto mdataList. Nodes are matched
     * only by rootId, level and id.
     */
    private List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> mSelections = new ArrayList<>();

    /**
     * Replaces the model only; the lists and views are not refreshed here.
     */
    public void setKnowledgeTreeModel(YQUserErrorKnowledgeTreeModel ob) {
        this.mYQUserErrorKnowledgeTreeModel = ob;
    }

    @Override
    public void onChallengeClick(int position) {
        // Same loading path as a normal tap, but the finished load goes to the challenge route.
        // There is no select-mode toggle, and the guide is not hidden.
        isGotoChallenge = true;
        batchIndex = 0;
        mCurrentError = mlistAdapter.getItem(position);
        // 加载当前节点题集合
        if (mCurrentError != null && mCurrentError.getErrorQuestions() != null && !mCurrentError.getErrorQuestions().isEmpty()) {
            Collections.sort(mCurrentError.getErrorQuestions(), new Comparator<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean>() {
                @Override
                public int compare(YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean o1, YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean o2) {
                    return o1.getErrorTime() - o2.getErrorTime();
                }
            });
            mActivity.showLoading();
            mQuestionList = new ArrayList<>();
            List<JSONArray> quesions = splitIntoBatches(mCurrentError.getErrorQuestions());
            loadQuestionBatch(quesions);
        }
    }

    /**
     * 同步题目选中状态，并自下而上刷新各级节点的选中状态
     */
    public void applyErrorFilter(List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> errorQuestionsBeans) {
        // Copies the argument first because loadTabData passes mSelectErrorQuestionsBean itself,
        // which is cleared next. Without the copy the selection would be lost.
        errorQuestionsBeans = new ArrayList<>(errorQuestionsBeans);
        mSelectErrorQuestionsBean.clear();
        mSelectErrorQuestionsBean.addAll(errorQuestionsBeans);
        // Order matters: question flags first, then level 3 and leaf level 1 nodes, then level 2,
        // then level 1, so each pass reads children that are already updated.
        for (int i = 0; i < mdataList.size(); i++) {
            updateChildStatus(mdataList.get(i), errorQuestionsBeans);
        }
        for (int i = 0; i < mdataList.size(); i++) {
            updateSelectionLevelBelow2(mdataList.get(i));
        }
        for (int i = 0; i < mdataList.size(); i++) {
            updateSelectionLevel2(mdataList.get(i));
        }
        for (int i = 0; i < mdataList.size(); i++) {
            updateSelectionLevel1(mdataList.get(i));
        }
        // A refresh is requested only when the tree has rows.
        if(!mdataList.isEmpty()) {
            mlistAdapter.notifyDataSetChanged();
        }
    }
}

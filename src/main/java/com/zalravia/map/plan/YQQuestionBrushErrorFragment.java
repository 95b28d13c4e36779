/*
 * Shows the error-question collection of one task map as an expandable list of chapter groups and
 * level children, with All, Repeated and Collect tabs in a list header. onResume loads the model
 * through the map function repository. refreshList then pushes groups and children into the
 * adapter, updates the counts and reapplies the current tab, and tab clicks go through selectTab
 * to filterList. Tapping a child stores its chapter and level, collects that level's question ids,
 * splits them into batches of BATCH_SIZE and fetches the batches one after another. After the last
 * batch it persists the questions and opens the explain screen through ARouter. errorListModel,
 * currentTab, batchIndex and collectedQuestions are shared across these steps.
 */
package com.zalravia.map.plan;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQError;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class YQQuestionBrushErrorFragment extends YQBaseFragment implements View.OnClickListener, YQQuestionBrushErrorCollectAdapter.OnChildClickListener {
    /**
     * Tab ids passed to the model's filter and getDataChild. The current one is also the request
     * code when the explain screen is opened.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_REPEATED = 1;
    private static final int TAB_COLLECT = 2;
    public static final int groupItemHeight = 70;
    public static final int childItemHeight = 54;
    public static final int footerHeight = 49;
    public static final int headerHeight = 46;
    private static final int BATCH_SIZE = 300;//分批发送请求时每批次的数量
    private View rootView;
    private View footerView;
    private View headerView;
    private ExpandableListView expandableListView;
    private RelativeLayout errorTitleLayout;
    private TextView allText;
    private TextView repeatedText;
    private TextView collectText;
    private TextView totalCountText;
    private LinearLayout tagLayout;
    private TextView bottomView;
    private int taskMapId;
    private int groupItemHeightPx;
    private int childItemHeightPx;
    private int headerHeightPx;
    private int footerHeightPx;
    private List<YQError> groupList = new ArrayList<>();
    private List<List<YQError>> childList = new ArrayList<>();
    private YQQuestionBrushErrorCollectAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Holds the last loaded result and stays null until the first successful load; refreshList and
     * filterList do nothing while it is null.
     */
    private YQUserErrorListModel errorListModel;

    /**
     * The selected tab survives reloads because refreshList reapplies it through selectTab.
     */
    public int currentTab = TAB_ALL;

    //以下数据用于加载习题习题解析用
    private YQError chapterError;//一级错题集
    private YQError levelError;//二级错题集
    /**
     * Shared across one chain of batch requests; loadQuestionsForChild resets both before starting
     * a new chain.
     */
    private int batchIndex = 0;//记录分批请求批次索引
    private ArrayList<YQQuestion> collectedQuestions = new ArrayList<>();
    private int contentHeight = 0;

    private void initDimens() {
        contentHeight =
                LocaleManager.getInstance().getScreenHeight() - LocaleManager.getInstance().getStatusBarHeight() - ResourceHelper.getInstance().dpToPxApply(44) - 2 - ResourceHelper.getInstance().dpToPxApply(52) - LocaleManager.getInstance().getNavigationBarHeight();
        groupItemHeightPx = ResourceHelper.getInstance().dpToPxApply(groupItemHeight);
        childItemHeightPx = ResourceHelper.getInstance().dpToPxApply(childItemHeight);
        footerHeightPx = ResourceHelper.getInstance().dpToPxApply(footerHeight);
        headerHeightPx = ResourceHelper.getInstance().dpToPxApply(headerHeight);
    }

    /**
     * Sums each group's count; for example, groups with counts 4 and 7 give 11. refreshList uses
     * the sum as the All total and hides the header title when it is zero.
     */
    private int countErrors() {
        int count = 0;
        for (int i = 0; i < groupList.size(); i++) {
            count += groupList.get(i).getCount();
        }
        return count;
    }

    private static final String TASK_MAP_ID_KEY = "TASK_MAP_ID";

    /**
     * The task map id travels in the arguments Bundle, which Android keeps when it recreates the
     * fragment; onCreate reads it back.
     */
    public static YQQuestionBrushErrorFragment newInstance(int taskMapId) {
        YQQuestionBrushErrorFragment fragment = new YQQuestionBrushErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TASK_MAP_ID_KEY, taskMapId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadErrorList() {
        Injection.provideMapFunctionRepository().getErrorList(taskMapId, new YQMapFunctionDataSource.GetErrorListCallback() {
            @Override
            public void onErrorListLoaded(YQUserErrorListModel errorListModel) {
                dismissLoading();
                YQQuestionBrushErrorFragment.this.errorListModel = errorListModel;
                // A non-null model with at least one group shows the list and refreshes it. A null
                // model, an empty model or a failed request shows the empty view instead.
                if (errorListModel != null && !errorListModel.getDataGroup().isEmpty()) {
                    expandableListView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    refreshList();
                } else {
                    expandableListView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException apiException) {
                expandableListView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Always starts from the TAB_ALL child data. selectTab(currentTab, true) then filters again
     * for the Repeated or Collect tab; on TAB_ALL it skips the filter because the adapter already
     * holds the TAB_ALL children.
     */
    private void refreshList() {
        if (errorListModel == null)
            return;
        childList.clear();
        groupList = errorListModel.getDataGroup();
        childList = errorListModel.getDataChild(TAB_ALL);
        adapter.setGroupList(groupList);
        adapter.setChildList(childList);
        adapter.notifyDataSetChanged();
        // The header title is hidden when the summed count is zero.
        if (countErrors() <= 0) {
            errorTitleLayout.setVisibility(View.GONE);
        } else {
            errorTitleLayout.setVisibility(View.VISIBLE);
        }
        showErrorCounts(countErrors(), errorListModel.getAllRepeatedCount(), errorListModel.getCollectCount());
        selectTab(currentTab, true);
    }

    /**
     * Splits ids into JSONArrays of at most BATCH_SIZE, keeping list order, and an empty list
     * gives no batches. round is the ceiling of size / BATCH_SIZE; for example, 650 ids give 2 + 1
     * = 3 batches.
     */
    private List<JSONArray> splitIntoBatches(List<Integer> errors) {
        if (errors.isEmpty()) {
            return new ArrayList<>();
        }

        int round = errors.size() / BATCH_SIZE;
        int flag = errors.size() % BATCH_SIZE;
        if (flag != 0) {
            flag = 1;
        }
        round += flag;

        List<JSONArray> batches = new ArrayList<JSONArray>(round);
        // For an exact multiple the chunks keep list order. For example, 600 ids give ids
        // 0-299 first, then 300-599.
        if (flag == 0) {
            //题目数目恰好被BATCH_SIZE整除，创建相应批次数
            batches.clear();
            for (int i = 0; i < round; i++) {
                JSONArray questionIds = new JSONArray();
                int endPos = (i + 1) * BATCH_SIZE;
                for (int j = endPos - BATCH_SIZE; j < endPos; j++) {
                    questionIds.put(errors.get(j));
                }
                batches.add(questionIds);
            }
        } else {
            // tempRound * BATCH_SIZE marks the end of the current chunk. Reaching it adds the full
            // chunk and breaks, leaving start on that index so the next pass resumes there. For
            // 650 ids, 0-299 is added at j = 300, 300-599 at j = 600, and 600-649 runs to the end
            // of the list.
            int tempRound = 0;
            int start = 0;
            for (int i = 0; i < round; i++) {
                tempRound++;
                JSONArray questionIds = new JSONArray();
                for (int j = start; j < errors.size(); j++) {
                    if (j != 0 && j % (tempRound * BATCH_SIZE) == 0) {
                        batches.add(questionIds);
                        start = j;
                        break;
                    }
                    questionIds.put(errors.get(j));
                    start = j;
                }
                // A full chunk was already added at the break. Only the short final chunk, 50 ids
                // in the example, is added here.
                if (questionIds.length() != BATCH_SIZE) {
                    batches.add(questionIds);
                }
            }
        }
        return batches;
    }

    /**
     * Asks the model to filter for the tab, then reads the groups and children again so the
     * adapter shows the filtered data. Returns early before the first load or before initView has
     * built the adapter.
     */
    public void filterList(int tab) {
        if (errorListModel == null || adapter == null)
            return;
        childList.clear();
        errorListModel.filter(taskMapId, tab);
        groupList = errorListModel.getDataGroup();
        childList = errorListModel.getDataChild(tab);
        adapter.setGroupList(groupList);
        adapter.setChildList(childList);
        // The adapter is notified even when the filter leaves no groups.
        adapter.notifyDataSetChanged();
        if (countErrors() <= 0) {
            errorTitleLayout.setVisibility(View.GONE);
        } else {
            errorTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private YQQuestionBrushErrorCollectActivity collectActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be YQQuestionBrushErrorCollectActivity, or this cast throws. That activity
        // is the source for the later navigation.
        collectActivity = (YQQuestionBrushErrorCollectActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page parameters are recorded only when arguments exist; otherwise taskMapId stays 0.
        if (getArguments() != null) {
            taskMapId = getArguments().getInt(TASK_MAP_ID_KEY);
            recordPageParam("page_id", 3600);
            recordPageParam("map_id", taskMapId);
            stopPageTracking(activity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_bank_error, container, false);
        initView();
        return rootView;
    }

    /**
     * Fetches the batch at batchIndex, and each success calls this method again for the next
     * index, so batches run one at a time in order. After the last batch it opens the explain
     * screen with every collected question. Without a network it shows a toast and sends no
     * request.
     */
    private void loadQuestionBatch(final List<JSONArray> requestData) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showResToast(R.string.no_network_message);
            return;
        }
        if (requestData.isEmpty()) return;

        Injection.provideMapLevelRepository().getQuestionByIds(requestData.get(batchIndex), new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                // A null or empty batch result stops the chain with a toast. Questions already
                // collected stay until the next loadQuestionsForChild clears them.
                if (questions == null || questions.isEmpty()) {
                    showResToast(R.string.exception_data);
                    return;
                }
                collectedQuestions.addAll(questions);
                batchIndex++;
                if (batchIndex < requestData.size()) {
                    loadQuestionBatch(requestData);
                    return;
                }
                openExplainDetail(collectedQuestions);
            }

            @Override
            public void onDataNotAvailable(ApiException apiException) {
                dismissLoading();
                // A failed batch drops everything collected in this chain.
                collectedQuestions.clear();
                showResToast(R.string.exception_data);
            }
        });
    }

    private void openExplainDetail(ArrayList<YQQuestion> questions) {
        // Needs the chapter and level stored by onChildClick. The questions are persisted through
        // StudyDataManager before navigating, and the screen opens for a result with currentTab as
        // the request code.
        if (chapterError == null || levelError == null)
            return;
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        ARouter.getInstance().build("/error/explain_detail")
                .withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity")
                .withInt("MISSION_ID", taskMapId)
                .withInt("FROM_TYPE", 2)
                .withInt("CHAPTER_ID", chapterError.getChapterId())
                .withString("CHAPTER_NAME", chapterError.getName())
                .withInt("LEVEL_ID", levelError.getLevelId())
                .withString("LEVEL_NAME", levelError.getName())
                .withBoolean("INTENT_GET_KNOWLEDGE", true)
                .navigation(collectActivity, currentTab);
    }

    /**
     * 加载子条目所属关卡的错题
     *
     * @param childPosition 子条目下标
     */
    private void loadQuestionsForChild(int group, int childPosition) {
        // Builds a one-element list holding the child's real level id. The model returns the
        // question ids for that level under the current tab.
        List<Integer> levelIds = new ArrayList<>();
        levelIds.add(childList.get(group).get(childPosition).getRealLevelId());
        List<Integer> errors = errorListModel.getErrorListByRealLevelId(currentTab, levelIds);
        batchIndex = 0;
        collectedQuestions.clear();
        loadQuestionBatch(splitIntoBatches(errors));
    }

    private void initView() {
        if (rootView == null) return;
        // Header and footer are inflated without a parent and attached to the list. The header
        // holds the tab texts and the count views.
        headerView = getLayoutInflater().inflate(R.layout.head_list_error_brush_tab, null);
        footerView = getLayoutInflater().inflate(R.layout.footer_list_error_brush, null);
        bottomView = rootView.findViewById(R.id.bottom_view);
        errorTitleLayout = headerView.findViewById(R.id.error_title);
        tagLayout = headerView.findViewById(R.id.ll_tag);
        totalCountText = headerView.findViewById(R.id.tv_error_question_total);
        allText = headerView.findViewById(R.id.tv_error_question_all);
        repeatedText = headerView.findViewById(R.id.tv_error_question_repeatedly);
        collectText = headerView.findViewById(R.id.tv_error_question_collect);
        allText.setOnClickListener(this);
        repeatedText.setOnClickListener(this);
        collectText.setOnClickListener(this);
        emptyView = rootView.findViewById(com.alsavik.questionbank.R.id.empty_view_error);
        expandableListView = rootView.findViewById(R.id.expandable_list_view);
        // The header and footer are added before setAdapter.
        expandableListView.addHeaderView(headerView);
        expandableListView.addFooterView(footerView);

        adapter = new YQQuestionBrushErrorCollectAdapter(context);
        adapter.setOnChildClickListener(this);
        expandableListView.setAdapter(adapter);
    }

    /**
     * @param tab       要选中的tab
     * @param tabChange true：选中“全部”时不触发过滤；false：触发。
     */
    public void selectTab(int tab, boolean tabChange) {
        // The attr and attrT values style the selected tab's text and background; en and enT style
        // the other tabs.
        TypedValue attr = AttrResolver.getInstance().resolveAttribute(context, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
        TypedValue en = AttrResolver.getInstance().resolveAttribute(context, R.attr.color_666666_7c7c7c);
        TypedValue attrT = AttrResolver.getInstance().resolveAttribute(context, R.attr.shape_corner_solid_e8faf8_242424_ebf9ff_242424_4dp);
        TypedValue enT = AttrResolver.getInstance().resolveAttribute(context, R.attr.shape_corner_solid_ffffff_1b1b1b_4dp);
        currentTab = tab;
        switch (tab) {
            case TAB_ALL:
                allText.setTextColor(ContextCompat.getColor(context, attr.resourceId));
                repeatedText.setTextColor(ContextCompat.getColor(context, en.resourceId));
                collectText.setTextColor(ContextCompat.getColor(context, en.resourceId));
                allText.setBackgroundResource(attrT.resourceId);
                repeatedText.setBackgroundResource(enT.resourceId);
                collectText.setBackgroundResource(enT.resourceId);
                // For TAB_ALL, tabChange true skips filtering (the refreshList path), while clicks
                // pass false. The Repeated and Collect tabs always filter.
                if (!tabChange) {
                    filterList(TAB_ALL);
                }
                break;
            case TAB_REPEATED:
                repeatedText.setTextColor(ContextCompat.getColor(context, attr.resourceId));
                allText.setTextColor(ContextCompat.getColor(context, en.resourceId));
                collectText.setTextColor(ContextCompat.getColor(context, en.resourceId));
                repeatedText.setBackgroundResource(attrT.resourceId);
                allText.setBackgroundResource(enT.resourceId);
                collectText.setBackgroundResource(enT.resourceId);
                filterList(TAB_REPEATED);
                break;
            case TAB_COLLECT:
                collectText.setTextColor(ContextCompat.getColor(context, attr.resourceId));
                allText.setTextColor(ContextCompat.getColor(context, en.resourceId));
                repeatedText.setTextColor(ContextCompat.getColor(context, en.resourceId));
                collectText.setBackgroundResource(attrT.resourceId);
                allText.setBackgroundResource(enT.resourceId);
                repeatedText.setBackgroundResource(enT.resourceId);
                filterList(TAB_COLLECT);
                break;
        }
        // The adapter is null until initView runs.
        if (adapter != null) {
            adapter.setSelectedTab(currentTab);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the previous one only shows a toast.
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_error_question_all) {
            selectTab(TAB_ALL, false);
        } else if (id == R.id.tv_error_question_repeatedly) {
            selectTab(TAB_REPEATED, false);
        } else if (id == R.id.tv_error_question_collect) {
            selectTab(TAB_COLLECT, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads every time the fragment resumes, including on return from the explain
        // screen.
        loadErrorList();
    }

    @Override
    public void onChildClick(View v, int group, int childPosition) {
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        // Stops with a toast when no data is loaded yet, before indexing the lists.
        if (groupList == null || groupList.isEmpty() || childList == null || childList.isEmpty()) {
            showResToast(R.string.data_exception_retry);
            return;
        }
        // Stored for openExplainDetail, which reads the chapter and level ids and names after the
        // last batch arrives.
        chapterError = groupList.get(group);
        levelError = childList.get(group).get(childPosition);
        loadQuestionsForChild(group, childPosition);
    }

    private void showErrorCounts(int all, int repeated, int collect) {
        tagLayout.setVisibility(View.VISIBLE);
        // With no repeated and no collected errors the tabs are hidden and only the plain total
        // shows; for example, (12, 0, 0) shows the total text alone. (12, 3, 0) shows the All and
        // Repeated tabs and hides Collect and the total.
        if (repeated == 0 && collect == 0) {
            allText.setVisibility(View.GONE);
            repeatedText.setVisibility(View.GONE);
            collectText.setVisibility(View.GONE);
            totalCountText.setVisibility(all == 0 ? View.GONE : View.VISIBLE);
            totalCountText.setText(getString(R.string.error_question_number, all));
        } else {
            allText.setVisibility(View.VISIBLE);
            repeatedText.setVisibility(repeated == 0 ? View.GONE : View.VISIBLE);
            collectText.setVisibility(collect == 0 ? View.GONE : View.VISIBLE);
            totalCountText.setVisibility(View.GONE);
            allText.setText(getString(R.string.all_error, all));
            repeatedText.setText(getString(R.string.two_or_more_mistakes, repeated));
            collectText.setText(getString(R.string.mistakes_collection, collect));
        }
    }
}

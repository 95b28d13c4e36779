/*
 * Shows one learn-card tab as an expandable list of chapters (item type 1), their levels (type 2)
 * and the test sites under each level, loaded from the user repository on pull-to-refresh. The
 * first refresh starts in bindSubTitle, which waits until the view exists and the tab is visible
 * to the user, so whichever of onCreateView or setUserVisibleHint comes last starts it. A tap on a
 * test site, or an RxBus test-site event for this tab, runs updateLastLearn. That method moves the
 * last-learn flags to the target, saves it to LastLearnCache, and then either opens the details
 * page or expands the target in place. Toggling the hot filter rebuilds the list from the loaded
 * data, and the scroll offset decides whether a scroll-to-top button is broadcast as shown.
 */
package com.zalravia.homeactivity.learncard;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LastLearnCache;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.learncard.YQCardChapterBean;
import com.zalravia.logicprocessor.model.learncard.YQCardLevelBean;
import com.zalravia.logicprocessor.model.learncard.YQCardTestSiteBean;
import com.zalravia.logicprocessor.model.learncard.YQLastLearnBean;
import com.zalravia.logicprocessor.model.learncard.YQLearnCardListBean;
import com.zalravia.logicprocessor.model.learncard.YQLearnCardTabBean;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Serves as the adapter's test-site click listener and the refresh layout's refresh listener, and
 * handles clicks on the header's summary and filter views.
 */
public class YQLearnCardListFragment extends YQBaseFragment implements View.OnClickListener, YQLearnCardListAdapter.TestSiteClickListener, OnRefreshListener
{
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private final static String ARG_CARD_TAB_BEAN = "CARD_TAB_BEAN";
    private final static String ARG_CARD_TAB_INDEX = "CARD_TAB_INDEX";
    private final static String ARG_CARD_LIBRARY_TAB_ID = "CARD_LIBRARY_TAB_ID";

    private String examType;

    private DelayedTrigger cancelHandle;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private TextView filterByHotView;
    private YQHomeActivity homeActivity;

    private YQLearnCardListBean listBean;
    private YQLearnCardTabBean tabBean;
    private YQLearnCardListAdapter adapter;
    private View contentView;
    private View headerView;
    private View footerView;

    /**
     * This list instance is handed to the adapter in initView, so it is cleared and refilled in
     * place, never reassigned. An index into it plus the adapter's header count gives the adapter
     * position.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> items = new ArrayList<>();
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> unfilteredItems = new ArrayList<>();

    private Disposable subscription;
    /**
     * isUserVisible and isTitleSet gate bindSubTitle, so the subtitle is bound and the automatic
     * refresh fires at most once per fragment instance.
     */
    private boolean isUserVisible = false;
    private boolean isTitleSet = false;
    private int tabIndex;
    private int libraryTabId;

    /**
     * A one-element array so the anonymous scroll listener can change it. It holds the summed
     * vertical scroll since creation or the last scrollListToTop.
     */
    private final int[] scrollDistance = {0};

    /**
     * Logs event 11511 with the page params, adding the tab id as material_id, when the user
     * switches the hot filter on.
     */
    private void trackFilterByHotOn() {
        Map<String, String> params = getPageParams();
        params.put("material_id", String.valueOf(tabBean.getId()));
        ActiveLogHelper.logWithParams(11511, params);
    }

    /**
     * collapse all chapter and leave only chapter visible
     */
    private void collapseAllChapters() {
        // Walks adapter positions from the last data row down to the first row after the headers.
        // Collapsing a row only removes rows below it, so going backwards keeps every remaining
        // lower position valid. For example, 5 data rows and 1 header give positions 5 down to 1.
        int headerCount = adapter.getHeaderLayoutCount();
        for (int i = items.size() - 1 + headerCount; i >= headerCount; i--) {
            adapter.collapse(i, false, false);
        }
    }

    /**
     * find the last learned level and expand it
     */
    private void expandLastLearnLevel()
    {
        // Level rows exist in items only while their chapter is expanded, so this finds a level
        // only after its chapter has been opened. Only the first flagged level that is still
        // collapsed gets expanded.
        int headerCount = adapter.getHeaderLayoutCount();

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getItemType() == 2)
            {
                YQCardLevelBean levelBean = (YQCardLevelBean) items.get(i);
                if (levelBean.isLastLearn() && !levelBean.isExpanded())
                {
                    adapter.expand(i + headerCount, false, false);
                    break;
                }
            }
        }
    }

    /**
     * Logs event 11510 with the tab id as material_id each time a successful load makes the hot
     * filter toggle visible.
     */
    private void trackFilterByHotShown() {
        Map<String, String> params = getPageParams();
        params.put("material_id", String.valueOf(tabBean.getId()));
        ActiveLogHelper.logWithParams(11510, params);
    }

    private void loadLearnCards()
    {
        hideProgressBar();
        // On success the list is rebuilt from the response. On failure only the refresh animation
        // stops, and the previous items stay on screen.
        YQUserRepository.getInstance().getLearnCardList(tabBean.getId(), new YQICourseCallback<YQLearnCardListBean>()
        {
            @Override
            public void onSuccess(YQLearnCardListBean response)
            {
                refreshLayout.finishRefresh();
                dismissLoading();
                items.clear();

                listBean = response;
                // Builds the rows with the toggle's current selected state, so a reload keeps the
                // filter the user chose.
                items.addAll(listBean.getLearnCardList(tabBean.getId(), filterByHotView.isSelected()));

                adapter.showHot = listBean.isShowFilterByHot;
                adapter.notifyDataSetChanged();
                // initView adds exactly one header view, so adapter position 1 is the first data
                // row, which is expanded after the redraw.
                adapter.expand(1);


                // The toggle is shown only when both the server flag and the local config allow
                // it. Showing it keeps its current selection, which the list was built with.
                if (listBean.isShowFilterByHot && AppConfig.getInstance().isHotFilterEnabled()) {
                    trackFilterByHotShown();
                    filterByHotView.setVisibility(View.VISIBLE);
                } else {
                    filterByHotView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Returns the position of examType in the exam_target_compare array, or 0 when it matches no
     * entry. For example, a match at the third entry returns 2. examType must be non-null, because
     * equals is called on it.
     */
    private int getExamTypeIndex()
    {
        String[] array = getResources().getStringArray(R.array.exam_target_compare);
        for (int i = 0; i < array.length; i++)
        {
            if (this.examType.equals(array[i]))
            {
                return i;
            }
        }

        return 0;
    }

    private void bindSubTitle()
    {
        // Runs only once the view is inflated and the tab is visible. isTitleSet then blocks later
        // calls, so autoRefresh, which leads to onRefresh and loadLearnCards, is not triggered
        // again.
        if (isUserVisible && contentView != null && !isTitleSet)
        {
            if (null != tabBean)
            {
                isTitleSet = true;
                titleView.setText(tabBean.getSubTitle());

                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Hands the chapter list to StudyDataManager, then opens the details route with the test
     * site's ids. listBean is dereferenced here; the caller reaches this point only with non-empty
     * items, which are filled only from a loaded listBean.
     */
    private void navigateToDetails(YQCardTestSiteBean targetTestSite, List<YQCardChapterBean> chapterList)
    {
        if (null == tabBean)
        {
            return;
        }

        StudyDataManager.getInstance().setCardChapters(chapterList);

        String routePath;
        // A stored value of exactly 1 picks the plan B route. Any other value, including the
        // default 0, picks the standard route.
        boolean isPlanB = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_STYLE", 0) == 1;
        if (isPlanB) {
            routePath = "/learncard/details_plan_b";
        } else {
            routePath = "/learncard/details";
        }

        ARouter.getInstance().build(routePath)
                .withInt("TEST_MATERIAL_GROUP_ID", targetTestSite.getMaterialGroupId())
                .withInt("TEST_SITE_LEVEL_ID", targetTestSite.getGroupId())
                .withInt("TEST_SITE_CHAPTER_ID", targetTestSite.getTopGroupId())
                .withInt("TEST_SITE_ID", targetTestSite.getId())
                .withInt("TAB_ID", tabBean.getId())
                .withBoolean("INTENT_IS_SHOW_FILTER_BY_HOT", listBean.isShowFilterByHot)
                .navigation();
    }

    /**
     * Packs all inputs into the arguments bundle, which onCreate reads back. targetUser is stored
     * under the "examType" key.
     */
    public static YQLearnCardListFragment newInstance(YQLearnCardTabBean tabBean, int index, int libraryTabId, String targetUser)
    {
        YQLearnCardListFragment fragment = new YQLearnCardListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CARD_TAB_BEAN, tabBean);
        args.putInt(ARG_CARD_TAB_INDEX, index);
        args.putInt(ARG_CARD_LIBRARY_TAB_ID, libraryTabId);
        args.putString("examType", targetUser);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Moves the last-learn marker to targetTestSite, matching the chapter by topGroupId, the level
     * by groupId and the test site by id. With scrollToPosition false, as on a tap, it opens the
     * details page. With true, as for a bus event, it collapses everything, then expands the
     * target chapter and level.
     */
    private void updateLastLearn(YQCardTestSiteBean targetTestSite, boolean scrollToPosition)
    {
        if (null == targetTestSite)
        {
            return;
        }

        try
        {
            if (null == this.items || this.items.size() == 0)
            {
                return;
            }

            BaseQuickAdapter adapter = this.adapter;
            if (null == adapter)
            {
                return;
            }

            int headerLayoutCount = adapter.getHeaderLayoutCount();

            if (scrollToPosition)
            {
                // After every chapter is collapsed, items holds only chapter rows. So each index i
                // below is the chapter's own row, and i plus the header count is its adapter
                // position.
                collapseAllChapters();
            }

            List<YQCardChapterBean> chapterList = new ArrayList<>();
            for (int i = 0; i < this.items.size(); i++)
            {
                if (this.items.get(i).getItemType() == 1)
                {
                    final YQCardChapterBean chapterBean = (YQCardChapterBean) this.items.get(i);
                    List<YQCardTestSiteBean> chapterTestSiteList = new ArrayList<>();

                    // A chapter without sub items is skipped entirely: its flags are not cleared
                    // and it is left out of chapterList.
                    int itemSize = chapterBean.getSubItems() == null ? 0 : chapterBean.getSubItems().size();
                    if (itemSize == 0)
                    {
                        continue;
                    }

                    if (chapterBean.isLastLearn())
                    {
                        chapterBean.setLastLearn(false);
                    }

                    List<YQCardLevelBean> levelBeanList = chapterBean.getSubItems();
                    int levelBeanSize = levelBeanList == null ? 0 : levelBeanList.size();
                    for (int levelIndex = 0; levelIndex < levelBeanSize; levelIndex++)
                    {
                        YQCardLevelBean levelBean = levelBeanList.get(levelIndex);
                        // A level's position is its index within the chapter, and its parent index
                        // is the chapter's index in items as the list stands now.
                        levelBean.setPosition(levelIndex);
                        levelBean.setParentIndex(i);
                        if (levelBean.isLastLearn())
                        {
                            levelBean.setLastLearn(false);
                        }

                        List<YQCardTestSiteBean> testSiteBeanList = levelBean.getSubItems();
                        int testSiteBeanSize = testSiteBeanList == null ? 0 : testSiteBeanList.size();
                        for (int testSiteIndex = 0; testSiteIndex < testSiteBeanSize; testSiteIndex++)
                        {
                            YQCardTestSiteBean testSiteBean = testSiteBeanList.get(testSiteIndex);
                            testSiteBean.setLevelName(levelBean.getName());
                            // A test site's parent index is its level's index within the chapter,
                            // not an index into items.
                            testSiteBean.setParentIndex(levelIndex);
                            testSiteBean.setPosition(testSiteIndex);
                            if (testSiteBean.isLastLearn())
                            {
                                testSiteBean.setLastLearn(false);
                            }

                            // Collects the chapter's test sites across all its levels, in order,
                            // into one flat list.
                            chapterTestSiteList.add(testSiteBean);
                        }
                    }

                    chapterBean.setAllTestSiteList(chapterTestSiteList);
                    chapterList.add(chapterBean);
                }
            }

            // Navigation runs while every flag is cleared. The marking below then sets flags on
            // the same bean objects that chapterList holds.
            if (!scrollToPosition)
            {
                navigateToDetails(targetTestSite, chapterList);
            }

            final YQLastLearnBean lastLearnBean = new YQLastLearnBean();
            lastLearnBean.setCardId(tabBean.getId());
            for (int i = 0; i < this.items.size(); i++)
            {
                if (this.items.get(i).getItemType() == 1)
                {
                    final YQCardChapterBean chapterBean = (YQCardChapterBean) this.items.get(i);

                    if (targetTestSite.getTopGroupId() != chapterBean.getId())
                    {
                        continue;
                    }

                    // Expanding inserts the chapter's level rows right after index i. The loop's
                    // size check and type check then step over those inserted rows.
                    if (scrollToPosition)
                    {
                        if (!chapterBean.isExpanded())
                        {
                            this.adapter.expand(i + headerLayoutCount, false, false);
                        }
                    }

                    // The chapter is flagged even if no level matches, but the cache is written
                    // only when chapter, level and test site all match.
                    chapterBean.setLastLearn(true);
                    lastLearnBean.setChapterId(chapterBean.getId());

                    List<YQCardLevelBean> levelBeanList = chapterBean.getSubItems();
                    int levelBeanSize = levelBeanList == null ? 0 : levelBeanList.size();
                    for (int levelIndex = 0; levelIndex < levelBeanSize; levelIndex++)
                    {
                        YQCardLevelBean levelBean = levelBeanList.get(levelIndex);

                        if (targetTestSite.getGroupId() != levelBean.getId())
                        {
                            continue;
                        }

                        levelBean.setLastLearn(true);
                        lastLearnBean.setLevelId(levelBean.getId());

                        List<YQCardTestSiteBean> testSiteBeanList = levelBean.getSubItems();
                        int testSiteBeanSize = testSiteBeanList == null ? 0 : testSiteBeanList.size();
                        for (int testSiteIndex = 0; testSiteIndex < testSiteBeanSize; testSiteIndex++)
                        {
                            YQCardTestSiteBean testSiteBean = testSiteBeanList.get(testSiteIndex);

                            if (targetTestSite.getId() != testSiteBean.getId())
                            {
                                continue;
                            }

                            testSiteBean.setLastLearn(true);
                            lastLearnBean.setTestSiteId(testSiteBean.getId());
                            LastLearnCache.getInstance().saveCard(lastLearnBean);
                            // This break ends only the test-site loop. The level and chapter loops
                            // still run on, and their id checks skip every non-matching row.
                            break;
                        }
                    }
                }
            }

            if (scrollToPosition)
            {
                // Runs after the chapter has been expanded, so the flagged level row is now in
                // items and can be found.
                expandLastLearnLevel();
            }

            // While the list is still settling after a fling, a synthetic cancel touch event is
            // sent so the list stops before the data is redrawn.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)
            {
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            }

            if (null != adapter)
            {
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            showLocalToast("数据异常");
        }
    }

    /**
     * Broadcasts false first, so the scroll-to-top button starts hidden. Later broadcasts happen
     * only when the summed offset crosses the threshold. For example, with a 1000 threshold,
     * scrolls of 600 and 500 reach 1100 and broadcast true once. Scrolling back up 200 reaches 900
     * and broadcasts false.
     */
    private void setupScrollListener()
    {
        final int scrollDistanceToShowFloat = ScreenUtils2.getInstance().getScrollToTopThreshold();
        final boolean[] isShowFLoatView = {false};

        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", false);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                scrollDistance[0] += dy;

                // 上滑超过阈值 显示悬浮按钮
                if (scrollDistance[0] > scrollDistanceToShowFloat)
                {
                    if (!isShowFLoatView[0] && null != tabBean)
                    {
                        // Records the button state under the key "libraryTabId_tabId", so each
                        // library tab and card tab pair keeps its own value.
                        AppConfig.getInstance().setSetting(libraryTabId + "_" + tabBean.getId(), true);

                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", true);
                    }
                    isShowFLoatView[0] = true;
                }
                else
                {
                    if (isShowFLoatView[0] && null != tabBean)
                    {
                        AppConfig.getInstance().setSetting(libraryTabId + "_" + tabBean.getId(), false);

                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", false);
                    }
                    isShowFLoatView[0] = false;
                }
            }
        });
    }

    private void showSummaryDialog()
    {
        // Does nothing until a successful load has set listBean.
        if (this.listBean == null) {
            return;
        }

        YQLearnCardSummaryDialog dialog = new YQLearnCardSummaryDialog();
        dialog.setTitle(this.listBean.getTitle());
        dialog.setSubTitle(this.listBean.getSubTitle());
        dialog.setDesc(this.listBean.getDesc());
        dialog.showDirect(this.getChildFragmentManager());
    }

    /**
     * Must run after contentView, headerView and footerView are inflated. It wires the adapter to
     * the shared items list, then adds one header and one footer.
     */
    private void initView()
    {
        this.refreshLayout = this.contentView.findViewById(R.id.swipe_layout);
        this.recyclerView = this.contentView.findViewById(R.id.card_recycler_view);

        titleView = headerView.findViewById(R.id.tv_card_title);

        filterByHotView = headerView.findViewById(R.id.tv_filter_by_hot);
        filterByHotView.setOnClickListener(this);

        TextView summaryView = headerView.findViewById(R.id.tv_card_summary);
        summaryView.setOnClickListener(this);

        adapter = new YQLearnCardListAdapter(this.items);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter.addHeaderView(this.headerView);
        this.adapter.addFooterView(this.footerView);
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(this);

        setupScrollListener();
    }

    @Override
    public void onTestSiteClick(final YQCardTestSiteBean testSiteBean)
    {
        updateLastLearn(testSiteBean, false);
        // The last-learn update and navigation run first, then the click is reported with the tab,
        // library tab and test site ids.
        AdReporter.getInstance().logMaterialTab(tabBean.getId(), libraryTabId, 3, testSiteBean.getId());
    }

    public void scrollListToTop()
    {
        // Returns when the view is not created yet. Otherwise it resets the summed offset, so the
        // threshold check starts again from the top.
        if (null == this.recyclerView)
        {
            return;
        }

        this.recyclerView.scrollToPosition(0);
        scrollDistance[0] = 0;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout)
    {
        loadLearnCards();
    }

    @Override
    public void onViewReady()
    {
        super.onViewReady();

        // Reacts only to events whose card tab id equals this tab's id. The subscription is
        // registered with DisposableManager.
        subscription = RxBus.getInstance().toObservableWithSticky(YQCardTestSiteBean.class)
                .subscribe(new Consumer<YQCardTestSiteBean>()
                {
                    @Override
                    public void accept(YQCardTestSiteBean testSiteBean) throws Exception
                    {
                        if (null != testSiteBean && testSiteBean.getCardTabId() == tabBean.getId())
                        {
                            updateLastLearn(testSiteBean, true);
                        }
                    }
                });
        DisposableManager.addDisposable(subscription);
    }

    @Override
    public void onPreDestroy()
    {
        super.onPreDestroy();
        DisposableManager.addDisposableSafely(subscription);

        if (cancelHandle != null) {
            cancelHandle.cancel();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        // The host must be a YQHomeActivity, or this cast throws. The activity is used later as
        // the context for resolving colors.
        this.homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_card_summary) {
            showSummaryDialog();
        } else if (id == R.id.tv_filter_by_hot) {
            // Flips the selected state and updates the label and color to match. It shows a toast
            // only when switching on, then rebuilds the rows from the already loaded listBean
            // without a network call.
            filterByHotView.setSelected(!filterByHotView.isSelected());

            if (filterByHotView.isSelected()) {

                trackFilterByHotOn();

                filterByHotView.setText(this.getString(R.string.screened_by_heat));
                filterByHotView.setTextColor(ContextCompat.getColor(homeActivity, R.color.color_fd6060));

                ToastUtils2.setLayout(R.layout.toast_learn_card_view);
                // Places the toast at the bottom, raised by 233 dp converted to pixels.
                ToastUtils2.setGravity(Gravity.BOTTOM, 0,
                        AppConfig.getInstance().dp2px(233.0F));
                ToastUtils2.show(R.string.screened_by_heat_toast);
            } else {
                filterByHotView.setText(this.getString(R.string.filter_by_hot));
                filterByHotView.setTextColor(ContextCompat.getColor(homeActivity,
                        AttrResolver.getInstance().resolveThemeValue(homeActivity, R.attr.color_999999_7c7c7c).resourceId));
            }

            items.clear();
            items.addAll(listBean.getLearnCardList(tabBean.getId(), filterByHotView.isSelected()));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
        {
            this.tabBean = this.getArguments().getParcelable(ARG_CARD_TAB_BEAN);
            this.tabIndex = this.getArguments().getInt(ARG_CARD_TAB_INDEX);
            this.libraryTabId = this.getArguments().getInt(ARG_CARD_LIBRARY_TAB_ID);
            this.examType = this.getArguments().getString("examType");

            // Records the exam type's index in exam_target_compare as the test_type page param.
            recordPageParam("test_type", getExamTypeIndex());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this.contentView = inflater.inflate(R.layout.fragment_learn_card_list, container, false);
        // The header and footer are inflated without a parent, because they are attached to the
        // adapter rather than to the container.
        this.headerView = this.getLayoutInflater().inflate(R.layout.header_learn_card_list, null);
        this.footerView = this.getLayoutInflater().inflate(R.layout.footer_learn_card_list, null);

        this.initView();
        // Covers the case where the visibility hint arrived before the view existed and
        // bindSubTitle returned early.
        bindSubTitle();
        return this.contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onCreateView. bindSubTitle then returns because contentView
        // is null, and onCreateView retries it.
        if (getUserVisibleHint())
        {
            isUserVisible = true;
            bindSubTitle();
        }
        else
        {
            isUserVisible = false;
        }
    }
}

/*
 * Shows the card lists for one exam type as swipeable pages, with one YQLearnCardListFragment per
 * tab and a title bar above them. retryLoad runs first from onCreateView and again when the
 * fragment becomes visible or reload is tapped, and it requests tabs only when online, visible and
 * not already requesting. loadTabs then calls setupPager on success, and setupPager builds the
 * pages and calls setupNavigator. setupNavigator wires the title bar to the pager and then applies
 * any action waiting in StudyDataManager. Card-set events from RxBus can also select a tab or
 * reload the tabs, and eventBusy drops further events until a DelayedTrigger clears it.
 */
package com.zalravia.homeactivity.learncard;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.YQIListCallBack;
import com.zalravia.logicprocessor.model.learncard.YQCardSetLabelBean;
import com.zalravia.logicprocessor.model.learncard.YQLearnCardTabBean;
import com.zalravia.logicprocessor.model.lightlearn.adapter.YQLightLearnDetailsViewPager;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 卡片学习单个Tab
 */
public class YQLearnCardTabFragment extends YQBaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String EXAM_TEST_TYPE_KEY = "CARD_TAB_EXAM_TEST_TYPE";
    private static final String LIBRARY_TAB_ID_KEY = "CARD_LIBRARY_TAB_ID";
    /**
     * Kept in step by setUserVisibleHint; retryLoad starts a request only while this is true.
     */
    private boolean userVisible = false;        // 外部是否展示标识
    /**
     * Set to true just before the first tab request and reset only when it fails before any pages
     * exist, so retryLoad runs one request at a time until tabs have loaded.
     */
    private boolean dataRequested = false;
    /**
     * Default used only when no arguments are set; with arguments it takes the bundle value, which
     * is null if the key is absent.
     */
    private String examTestType = "教师资格证笔试";    // 考试类型
    /**
     * Passed to every list page and used as the prefix of the AppConfig key in updateScrollToTop.
     */
    private int libraryTabId;                    // 类型标签的 id
    private View rootView;
    private YQHomeActivity homeActivity;
    private LinearLayout dataLayout;
    private RelativeLayout emptyLayout;
    private RelativeLayout noNetLayout;
    private LinearLayout noVideoLayout;
    private TextView videoEmptyText;
    private Button reloadButton;
    private LinearLayout cardSetButtonLayout;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private YQLightLearnDetailsViewPager pagerAdapter;
    /**
     * Index-aligned with tabList, so page i belongs to tab i; refreshCurrentList casts entries to
     * YQLearnCardListFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced as a whole by each successful loadTabs response.
     */
    private List<YQLearnCardTabBean> tabList;
    private CommonNavigator navigator;
    private Disposable subscription;
    private DelayedTrigger refreshHelper;
    /**
     * Stays -1 until a page is selected or a title is tapped; reportTabPage sends whatever value
     * it holds.
     */
    private int selectedTabId = -1; // 当前选中的 Tab id
    /**
     * Set when a bus event is handled and cleared by refreshHelper's trigger; events that arrive
     * while it is true are dropped, not queued.
     */
    private boolean eventBusy = false; // 防止收到event 后刷新的情况

    public YQLearnCardTabFragment() {
        // Required empty public constructor
    }

    /**
     * description: 获取卡片数据的tab
     */
    private void loadTabs() {
        // A success replaces tabList and rebuilds every page. A failure before any pages exist
        // shows the error view; otherwise it leaves the current pages and layouts as they are.
        YQUserRepository.getInstance().getLearnCardTab(examTestType, new YQIListCallBack<YQLearnCardTabBean>() {
            @Override
            public void onSuccess(List<YQLearnCardTabBean> data) {
                tabList = data;
                setupPager();
            }

            @Override
            public void onFailure(ApiException e) {
                // A null adapter means setupPager has never built pages, so the error view is
                // shown and dataRequested is reset so reload can try again.
                if (pagerAdapter == null) {
                    dataRequested = false;
                    showContent(false);
                }
            }
        });
    }

    /**
     * description:重试加载数据
     */
    private void retryLoad() {
        // Visibility callbacks can arrive before onCreateView, and without this guard showContent
        // would touch layouts that are not yet inflated.
        if (rootView == null) {
            return;
        }
        // When offline the error view is shown whatever the visibility or request state.
        if (!NetworkUtils.isConnected()) {
            showContent(false);
        } else if (userVisible && !dataRequested) {
            showContent(true);
            dataRequested = true;
            loadTabs();
        }
    }

    /**
     * description:设置pager
     */
    private void setupPager() {
        // An empty or null response builds no pages and leaves dataRequested true, so retryLoad
        // sends no further request.
        if (tabList == null || tabList.size() == 0) {
            return;
        }
        // Each success throws away all old pages and builds a new adapter, so page state is not
        // carried across reloads.
        fragments.clear();
        for (int i = 0; i < tabList.size(); i++) {
            fragments.add(YQLearnCardListFragment.newInstance(tabList.get(i), i, libraryTabId, examTestType));
        }
        // The child fragment manager keeps the list pages nested under this fragment's lifecycle.
        pagerAdapter = new YQLightLearnDetailsViewPager(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        setupNavigator();
    }

    /**
     * description:设置indicator
     */
    private void setupNavigator() {
        // A new navigator is built on every setupPager call, so the title bar always matches the
        // current tabList.
        navigator = new CommonNavigator(homeActivity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read each time the navigator asks, so it reflects tabList as it is at that
                // moment.
                return tabList.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The colour comes from a theme attribute through AttrResolver, so it follows the
                // active theme.
                indicator.setColors(ContextCompat.getColor(homeActivity, AttrResolver.getInstance().resolveAttr(homeActivity, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3d));
                indicator.setLineWidth(UIUtil.dip2px(context, 11d));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2d));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabList.get(position).getName());

                DisplayMetrics metrics = new DisplayMetrics();
                homeActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(homeActivity, AttrResolver.getInstance().resolveAttr(homeActivity, R.attr.color_666666_a0a0a0).resourceId));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(homeActivity, AttrResolver.getInstance().resolveAttr(homeActivity, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId));
                simplePagerTitleView.setMinScale(0.9f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that comes too fast after the last one shows a toast and does not
                        // switch pages.
                        if (ClickThrottle.isFastClick()) {
                            showResToast(R.string.fast_text);
                            return;
                        }
                        // The id is set before the switch; onPageSelected sets it again when the
                        // page actually changes.
                        if (tabList.get(position).getId() != selectedTabId) {
                            selectedTabId = tabList.get(position).getId();
                        }
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        });
        tabIndicator.setNavigator(navigator);
        // Clearing first stops repeated setupPager calls from stacking listeners, which would
        // forward every callback to the indicator more than once.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Forwarding all three callbacks keeps the title bar in step with swipes as well
                // as with taps.
                tabIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                tabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Selection updates the id, logs it, moves the indicator and rebroadcasts the
                // scroll-to-top flag for the new tab, in that order.
                selectedTabId = tabList.get(position).getId();
                reportTabPage();
                tabIndicator.onPageSelected(position);
                updateScrollToTop();
            }
        });

        // Runs only after the listener is attached, so a page jump from a waiting action also
        // updates the indicator and is logged.
        applyPendingAction();
    }

    /**
     * description: 打开卡片集
     */
    private void openCardSetPage() {
        // Opens the card-set screen through ARouter and passes the current exam type as an extra.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/learncard/set").withString("EXAM_TEST_TYPE", examTestType).navigation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the arguments are read, so it is recorded even when the fragment has no
        // arguments.
        recordPageParam("page_id", 11500);
        // Without arguments both defaults stay and no test type is recorded.
        if (getArguments() != null) {
            this.examTestType = getArguments().getString(EXAM_TEST_TYPE_KEY);
            this.libraryTabId = getArguments().getInt(LIBRARY_TAB_ID_KEY);
            reportTestType();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run before retryLoad because showContent uses the layouts it looks up.
        rootView = inflater.inflate(R.layout.fragment_learn_card, container, false);
        initView();
        retryLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the base class instead of using the parameter directly.
        if (getUserVisibleHint()) {
            userVisible = true;
            retryLoad();
        } else {
            userVisible = false;
        }
    }

    /**
     * description: 上报切换的Tab
     */
    private void reportTabPage() {
        // Adds the selected tab id and the page id to the page parameters and logs them as event
        // 11505.
        Map<String, String> params = getPageParams();
        params.put("material_tab_id", String.valueOf(selectedTabId));
        params.put("page_id", String.valueOf(11500));
        ActiveLogHelper.logWithParams(11505, params);
    }

    /**
     * Use this factory so that onCreate finds the exam type and library tab id in the arguments.
     */
    public static YQLearnCardTabFragment newInstance(String examTestType, int libraryTabId) {
        YQLearnCardTabFragment fragment = new YQLearnCardTabFragment();
        Bundle args = new Bundle();
        args.putString(EXAM_TEST_TYPE_KEY, examTestType);
        args.putInt(LIBRARY_TAB_ID_KEY, libraryTabId);
        fragment.setArguments(args);
        return fragment;
    }

    private void reportTestType() {

        // The exam type is null when the arguments lack that key.
        if (examTestType == null) {
            return;
        }
        // Maps the four known exam names to 0 to 3, so "教师招聘笔试" records 2; any other name leaves
        // -1 and records nothing.
        int type = -1;
        switch (examTestType) {
            case "教师资格证笔试":
                type = 0;
                break;
            case "教师资格证面试":
                type = 1;
                break;
            case "教师招聘笔试":
                type = 2;
                break;
            case "教师招聘面试":
                type = 3;
                break;
        }
        if (type == -1) {
            return;
        }
        recordPageParam("test_type", type);
    }

    private void initView() {
        dataLayout = rootView.findViewById(R.id.ll_card_data);
        emptyLayout = rootView.findViewById(R.id.rl_empty);
        noNetLayout = rootView.findViewById(R.id.rl_no_net);
        reloadButton = rootView.findViewById(R.id.button_reload);
        // Both error views start hidden until retryLoad or loadTabs decides what to show.
        emptyLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);

        noVideoLayout = rootView.findViewById(R.id.rl_no_video);
        videoEmptyText = rootView.findViewById(R.id.tv_video_empty);
        noVideoLayout.setVisibility(View.GONE);
        tabIndicator = rootView.findViewById(R.id.card_tab_indicator);
        cardSetButtonLayout = rootView.findViewById(R.id.ll_card_set);

        viewPager = rootView.findViewById(R.id.card_view_pager);
        // Both clickable views go to this fragment's onClick, which tells them apart by view id.
        cardSetButtonLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    /**
     * description: 内容展示或者隐藏
     * param show 为true 展示数据，为false 隐藏数据
     */
    private void showContent(boolean show) {

        // true shows the data and hides both error views; false hides the data and shows the empty
        // and no-net views together.
        if (show) {
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
        // The no-video view is hidden in both cases.
        noVideoLayout.setVisibility(View.GONE);
    }

    /**
     * description:应用等待操作
     */
    private void applyPendingAction() {

        // The action is left by another screen in StudyDataManager and is used at most once,
        // because it is cleared at the end.
        YQCardSetLabelBean action = StudyDataManager.getInstance().getCardSetLabel();
        // Returning here leaves the stored action in place for a later setupPager call.
        if (action == null || viewPager == null) {
            return;
        }
        // Types 1 and 4 jump to the tab with the same id; type 3 jumps to the last tab, so with 4
        // tabs it goes to index 3; any other type is cleared without acting.
        switch (action.getActionType()) {
            case 1:
                selectTabById(action);
                break;
            case 3:
                viewPager.setCurrentItem(tabList.size() - 1);
                break;
            case 4:
                selectTabById(action);
                break;
            default:
                break;
        }
        StudyDataManager.getInstance().setCardSetLabel(null);
    }

    /**
     * description: 添加一个新tab
     * param tab 新添加的tab信息
     */
    private void addTab(YQCardSetLabelBean tab) {

        if (tabList == null || fragments == null) {
            return;
        }
        YQLearnCardTabBean tabItem = new YQLearnCardTabBean();
        tabItem.setId(tab.getId());
        tabItem.setTitle(tab.getTitle());
        tabItem.setSubTitle(tab.getSubTitle());
        tabItem.setDesc(tab.getDesc());
        tabList.add(tabItem);
        int position = tabList.size() - 1;
        fragments.add(YQLearnCardListFragment.newInstance(tabItem, position, libraryTabId, examTestType));
        pagerAdapter.notifyDataSetChanged();
        navigator.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    /**
     * description:移除一个tab
     */
    private void removeTab(YQCardSetLabelBean tab) {
        if (tabList == null || fragments == null || tabList.size() != fragments.size()) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            //移除这一个Tab
            if (tabList.get(i).getId() == tab.getId()) {
                tabList.remove(i);
                fragments.remove(i);
                pagerAdapter.notifyDataSetChanged();
                navigator.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                break;
            }
        }
    }

    private void onCardSetChanged(YQCardSetLabelBean action) {

        // 卡片集改变后，重新加载数据
        loadTabs();
    }

    /**
     * description: 选中指定tab
     * param action 选定的书签类型
     */
    private void selectTabById(YQCardSetLabelBean action) {
        // If no tab has a matching id, the current page stays as it is.
        if (tabList == null || tabList.size() == 0) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            if (action.getId() == tabList.get(i).getId()) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * description: 更新ScrollToTop Flag
     */
    public void updateScrollToTop() {
        // Broadcasts false whenever no valid current tab exists: no view, no tabs, or an index
        // past the end.
        if (viewPager == null) {
            ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", false);
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        if (tabList == null || tabList.isEmpty() || currentIndex > tabList.size() - 1) {
            ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", false);
            return;
        }
        // The setting is stored per library tab and card tab; for example library 7 and tab 12
        // read the key "7_12".
        boolean isNotNeedBackToTop = AppConfig.getInstance().getSetting(libraryTabId + "_" + tabList.get(currentIndex).getId());
        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", isNotNeedBackToTop);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // The subscription is kept so onPreDestroy can dispose of it, and it is also registered
        // with DisposableManager.
        subscription = RxBus.getInstance().toObservableWithSticky(YQCardSetLabelBean.class).subscribe(new Consumer<YQCardSetLabelBean>() {
            @Override
            public void accept(YQCardSetLabelBean data) throws Exception {
                // The first event sets eventBusy, and later ones are ignored until the trigger set
                // up below fires after the 1.0f delay.
                if (data == null || eventBusy) {
                    return;
                }
                eventBusy = true;
                // One trigger is created lazily and reused; each handled event reschedules it and
                // replaces its listener.
                if (refreshHelper == null) {
                    refreshHelper = new DelayedTrigger();
                }
                refreshHelper.rescheduleDelayed(1.0f);
                refreshHelper.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        eventBusy = false;
                    }
                });
                // Type 1 selects the tab with the event's id and type 5 reloads all tabs; other
                // types only start the busy window.
                switch (data.getActionType()) {
                    case 1:
                        selectTabById(data);
                        break;
                    case 5:
                        loadTabs();
                        break;
                    default:
                        break;
                }
            }
        });
        DisposableManager.addDisposable(subscription);
    }

    /**
     * description: 刷新当前列表(滚动到顶部)
     */
    public void refreshCurrentList() {
        // Does nothing until pages exist and the current index is within fragments.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        if (viewPager == null || viewPager.getCurrentItem() > fragments.size() - 1) {
            return;
        }
        ((YQLearnCardListFragment) fragments.get(viewPager.getCurrentItem())).scrollListToTop();
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        // Cancelling the trigger stops the eventBusy reset from running after teardown.
        DisposableManager.disposeSafely(subscription);
        if (refreshHelper != null) {
            refreshHelper.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a YQHomeActivity, or this cast throws; it is stored before
        // super.onAttach runs.
        homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_card_set:
                openCardSetPage();
                break;
            case R.id.button_reload:
                retryLoad();
                break;
            default:
                break;
        }
    }
}

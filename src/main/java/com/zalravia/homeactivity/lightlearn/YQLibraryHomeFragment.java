/*
 * Shows the library home screen: a row of swipeable tabs, each backed by a child fragment, with an
 * exam-target picker and a user avatar above them. After the view is inflated, the exam target is
 * resolved from the session and AppConfig. The tab list is then fetched for that target and turned
 * into three parallel lists: fragments, tabs and tabTitles. Page changes keep currentPage in step
 * with the pager, which the back, refresh, result and pause handlers use to find the visible
 * child. Analytics events are logged on first show, tab switch, target change and pause.
 */
package com.zalravia.homeactivity.lightlearn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.DropDownPopup;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQFragmentPagerAdapter;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.homeactivity.YQlibraryTargetListAdapter;
import com.zalravia.homeactivity.learncard.YQLearnCardTabFragment;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQTabsBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQLibraryTabs;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import com.alibaba.android.arouter.launcher.ARouter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child fragments are only ever created inside setupTabs, so every method that reads
 * fragments.get(currentPage) assumes the tabs have loaded at least once and that currentPage is
 * still a valid index.
 */
public class YQLibraryHomeFragment extends YQBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final int STATE_FIRST = 1;
    private static final int STATE_SECOND = 2;
    private static final int STATE_THIRD = 4;

    /**
     * Pager pages in display order; index i here always matches tabs.get(i) and tabTitles.get(i),
     * because setupTabs adds to all three together or to none.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private MagicIndicator tabIndicator;
    private AppBarLayout appBarLayout;
    private static final String LIGHT_LEASN_TAG = "TAG_LIGHT_LEARN";
    private YQFragmentPagerAdapter pagerAdapter;
    private TypedValue themeValueA, themeValueB;
    /**
     * Index of the selected pager page, updated in onPageSelected; starts at 0 so the first page
     * counts as current before any swipe.
     */
    private int currentPage = 0;
    private int lastSelectedTab = -1;
    private YQViewPager viewPager;
    private YQHomeActivity hostActivity;
    /**
     * Last light-learn child seen, either as the first page or when selected; it is paused
     * whenever another kind of page is selected and resumed in onResume only while lightLearnShown
     * is true.
     */
    Fragment lightLearnFragment;
    private ImageView photoView;
    private DelayedTrigger stateHelper;
    private boolean autoLoad = true;
    /**
     * Tabs that got a fragment, kept parallel to fragments; tabs whose type has no page are left
     * out.
     */
    private ArrayList<YQTabsBean> tabs;
    private TextView targetText;
    private String examType;
    private boolean hasNewTab = false;
    /**
     * True while the selected page is the light-learn child; onResume checks it before resuming
     * that child.
     */
    public boolean lightLearnShown;
    private View rootView;
    private RelativeLayout emptyLayout;
    private RelativeLayout tabsLayout;
    /**
     * 位置
     */
    private int initialTabIndex = 0;
    /**
     * Cleared once setupTabs has built the pages.
     */
    private boolean isLoading = true;
    private TypedValue closedIconValue;
    private TypedValue openIconValue;
    private TypedValue closedColorValue;
    private TypedValue openColorValue;
    /**
     * Toggled by a tap on the target label and toggled back when the popup closes, so it is true
     * while the picker is open.
     */
    private boolean targetExpanded;
    private DropDownPopup targetPopup;
    /**
     * Labels shown in the picker; the matching entry of targetValues, at the same index, is the
     * exam-type string sent to the server.
     */
    private List<String> targetNames;
    private List<String> targetValues;
    private View bottomLine;
    private boolean pendingRefresh = false;

    /**
     * 选中的考试类型
     */
    private int selectedTarget;
    /**
     * Tab type codes from the server; 2 and 4 are used as literals below for the light-learn and
     * recruitment-test pages.
     */
    private static final int TYPE_MATERIALS = 1;
    private static final int TYPE_LEARN_CARD = 3;

    private static final int TYPE_COMMUNITY = 5;
    /**
     * 标签的缩放比例
     */
    private float scaleFactor = 0.88f;

    /**
     * 创建实例
     */
    public static YQLibraryHomeFragment newInstance() {
        // Starts with an empty argument bundle; all state is filled in later from the session,
        // AppConfig and the host intent.
        YQLibraryHomeFragment fragment = new YQLibraryHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds examType's position in the exam_target_compare array for analytics, e.g. an examType
     * equal to the array's third entry gives 2; with no match it returns 0. examType must already
     * be set by initExamTarget or a picker choice, or the equals call throws.
     */
    private int getTestTypeIndex() {
        String[] strArray = this.getResources().getStringArray(R.array.exam_target_compare);
        for (int i = 0; i < strArray.length; i++) {
            if (examType.equals(strArray[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records page id 11500 as soon as the fragment is created, before any view exists.
        recordPageParam("page_id", 11500);
    }

    /**
     * Fetches the tab list for the current examType and builds the pages from it; a reload button
     * tap calls this again with the same target.
     */
    private void loadLibraryTabs() {
        showLoading();
        YQUserRepository.getInstance().libraryTabs(examType, new YQICourseCallback<YQLibraryTabs>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(YQLibraryTabs response) {
                hideLoading();
                // The reply can arrive after the host activity is finishing or the fragment is
                // detached; touching views then would fail, so the result is dropped.
                if (isActivityInvalid(hostActivity) || !isAdded()) return;
                // An empty tab list hides the tab row and pager and shows the empty panel with the
                // no-content text.
                if (response.getTabs().isEmpty()) {
                    tabsLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
                    TextView view = rootView.findViewById(R.id.no_text);
                    view.setText(R.string.library_no_content);
                } else {
                    setupTabs(response.getTabs());
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFailure(ApiException e) {
                hideLoading();
                // With no connection the no-network panel is shown; with a connection, the
                // no-content panel is shown only when no pages were ever built, so existing tabs
                // stay on screen after a failed reload.
                if (!NetworkUtils.isConnected()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
                } else {
                    if (fragments.isEmpty()) {
                        tabsLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
                        TextView view = rootView.findViewById(R.id.no_text);
                        view.setText(R.string.library_no_content);
                    }
                }

            }
        });
    }

    /**
     * Looks up the views and wires the clicks, then calls initExamTarget, which needs targetText
     * and hostActivity, so it must run after those lookups and after onAttach.
     */
    private void initView() {
        if (!isAdded()) return;
        // The tab strip and pager ids come from the question-bank module's R class, not this
        // app's.
        tabIndicator = rootView.findViewById(com.alsavik.questionbank.R.id.tabs);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        viewPager = rootView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        tabsLayout = rootView.findViewById(R.id.rl_tabs);
        emptyLayout = rootView.findViewById(R.id.rl_empty);
        targetText = rootView.findViewById(R.id.library_target);
        bottomLine = rootView.findViewById(R.id.bottom_line);
        photoView = rootView.findViewById(R.id.iv_photo_view);
        targetText.setOnClickListener(this);
        rootView.findViewById(R.id.rl_target).setOnClickListener(this);
        initExamTarget();
        // The empty panel starts hidden; loadLibraryTabs shows it only on empty or failed results.
        emptyLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);
        // This fragment is its own page listener, so onPageSelected drives the header, child
        // pause/resume and tab analytics.
        viewPager.addOnPageChangeListener(this);
        AppConfig.getInstance().dpToPxContext(hostActivity, 51.0F);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_VIDEO", true);
        themeValueA = new TypedValue();
        themeValueB = new TypedValue();
    }

    /**
     * Runs after initView: it needs photoView for the avatar and examType for the analytics and
     * the tab request.
     */
    private void initData() {
        // Fresh lists on every view creation; setupTabs clears and refills these same list objects
        // on later loads.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        hasNewTab = AppConfig.getInstance().isExpanded();
        loadUserAvatar();
        try {
            // Sets the AppConfig VIP flag to true only when a stored date string exists and
            // TimeUtils says it is today; if parsing fails, the trace is printed and the flag
            // keeps its previous value.
            String value = PreferenceStore.getInstance().getString("KEY_INTO_SHOW_NEW_TAB", "");
            if (!TextUtils.isEmpty(value) && TimeUtils.getInstance().isToday(value)) {
                AppConfig.getInstance().setVip(true);
            } else {
                AppConfig.getInstance().setVip(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        trackPageView();
        // The network request goes last, so the avatar and target label are already on screen
        // while loading shows.
        loadLibraryTabs();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupTabs(ArrayList<YQTabsBean> tabs) {
        // Tab id the host was started with, or 0; the tab with that id becomes the first page
        // shown.
        final int workPlaceEntryId = hostActivity.getIntent().getIntExtra("INTENT_TAB_ID", 0);
        tabsLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        fragments.clear();
        tabTitles.clear();
        this.tabs = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            YQTabsBean tabsDTO = tabs.get(i);
            if (tabsDTO.getType() == TYPE_MATERIALS) {
                fragments.add(YQLibraryMaterialsFragment.newInstance(examType, tabs.get(i).getId(), tabs.get(i).getType(), selectedTarget));
            }
            if (tabsDTO.getType() == 2) {
                fragments.add(YQLightLearnHomeFragment.newInstance(examType, tabsDTO.getId()));
            }
            if (tabsDTO.getType() == TYPE_LEARN_CARD) {
                fragments.add(YQLearnCardTabFragment.newInstance(examType, tabsDTO.getId()));
            }
            if (tabsDTO.getType() == 4) {
                if (tabsDTO.getMetadata() != null && tabsDTO.getMetadata().getObject() != null) {
                    fragments.add(YQRecruitmentTestFragment.newInstance(examType, tabsDTO.getId(), tabsDTO.getMetadata().getCoverImg(), tabsDTO.getMetadata().getObject()));
                }
            }
            if (tabsDTO.getType() == TYPE_COMMUNITY) {
                fragments.add(YQCommunityFragment.newInstance(examType));
            }
            // Before this tab, fragments and this.tabs were the same size, so equal sizes mean no
            // fragment was added for it. Example: types [2, 4 without metadata, 1] give fragments
            // [light, materials] and tabs [first, third].
            if (fragments.size() == this.tabs.size()) {
                continue;
            }
            this.tabs.add(tabsDTO);
            if (workPlaceEntryId == tabsDTO.getId()) {
                // Index in the filtered list, not the server list; in the example above, matching
                // the third server tab gives 1.
                initialTabIndex = this.tabs.size() - 1;
            }
            tabTitles.add(tabsDTO.getName());
        }
        // The adapter is created only on the first successful load; later loads refill the same
        // fragments and tabTitles lists it was given.
        if (pagerAdapter == null) {
            pagerAdapter = new YQFragmentPagerAdapter(hostActivity, getChildFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(pagerAdapter);
        }
        setupIndicator();
        // Only a light-learn page in the first position is remembered here; one elsewhere is
        // picked up when onPageSelected reaches it.
        if (fragments != null && !fragments.isEmpty() && fragments.get(0) instanceof YQLightLearnHomeFragment) {
            lightLearnFragment = fragments.get(0);
            lightLearnShown = true;
        }
        viewPager.setCurrentItem(initialTabIndex);
        // The size check covers a stale initialTabIndex larger than the new list; the header then
        // keeps its previous state.
        if (this.tabs.size() > initialTabIndex) {
            int tabType = this.tabs.get(initialTabIndex).getType();
            updateHeaderForType(tabType);
        }
        isLoading = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupIndicator() {
        if (tabTitles.size() == 1) {
            tabsLayout.setVisibility(View.GONE);
        }
        // Both colours are resolved once from theme attributes, and their resourceId is used, so
        // these attributes must point at colour resources.
        final TypedValue colorActive = new TypedValue();
        hostActivity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorActive, true);
        final TypedValue colorNormal = new TypedValue();
        hostActivity.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, colorNormal, true);
        CommonNavigator commonNavigator = new CommonNavigator(hostActivity);
        commonNavigator.setClipToOutline(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(hostActivity);
                pagerTitleView.setContentView(R.layout.item_library_tab);
                final TextView titleText = pagerTitleView.findViewById(R.id.tv_title);
                final RelativeLayout iconLayout = pagerTitleView.findViewById(R.id.rl_select_icon);
                titleText.setText(tabTitles.get(index));
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Grows the title from scaleFactor to full size while the tab is entered:
                        // with 0.88 and enterPercent 0.5 the scale is 0.88 + 0.12 × 0.5 = 0.94,
                        // reaching 1.0 when fully entered.
                        titleText.setScaleX(scaleFactor + (1 - scaleFactor) * enterPercent);
                        titleText.setScaleY(scaleFactor + (1 - scaleFactor) * enterPercent);
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // Shrinks the title back on leave: 1 − 0.12 × leavePercent, so 0.5 gives
                        // 0.94 and a full leave gives 0.88.
                        titleText.setScaleX((scaleFactor - 1.0f) * leavePercent + 1.0f);
                        titleText.setScaleY((scaleFactor - 1.0f) * leavePercent + 1.0f);
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        // Selection shows the rl_select_icon view and the active colour;
                        // onDeselected hides it with INVISIBLE, which keeps its space so titles
                        // don't shift.
                        iconLayout.setVisibility(View.VISIBLE);
                        titleText.setTextColor(ContextCompat.getColor(hostActivity, colorActive.resourceId));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        iconLayout.setVisibility(View.INVISIBLE);
                        titleText.setTextColor(ContextCompat.getColor(hostActivity, colorNormal.resourceId));
                    }
                });
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title only moves the pager; the pager listener then runs
                        // onPageSelected as for a swipe.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator object is supplied; selection is shown only through the title
                // styling and the icon layout above.
                return null;
            }
        });
        tabIndicator.setClipToOutline(true);
        tabIndicator.setNavigator(commonNavigator);
        // Binding links pager scrolling to the navigator so the enter/leave percentages follow the
        // swipe.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /**
     * Picks selectedTarget, an index 0–3 into targetNames and targetValues, so both arrays need at
     * least four entries. Teacher certification gives 0 or 1 and any other category 2 or 3; the
     * odd index is used when the stage is the interview.
     */
    private void initExamTarget() {
        // isOnlineMode is inherited; it only changes which labels are shown, while the values
        // always come from exam_target_compare.
        if (isOnlineMode) {
            targetNames = Arrays.asList(hostActivity.getResources().getStringArray(R.array.exam_type_list_simple_course));
        } else {
            targetNames = Arrays.asList(hostActivity.getResources().getStringArray(R.array.exam_target_compare));
        }
        targetValues = Arrays.asList(hostActivity.getResources().getStringArray(R.array.exam_target_compare));
        String type = UserSession.getInstance().getExamCategory();
        String times = UserSession.getInstance().getExamStage();
        if (getString(R.string.teacher_certification).equals(type)) {
            if (getString(R.string.exam_interview).equals(times)) {
                selectedTarget = 1;
            } else {
                selectedTarget = 0;
            }
        } else {
            if (getString(R.string.exam_interview).equals(times)) {
                selectedTarget = 3;
            } else {
                selectedTarget = 2;
            }
        }
        // A saved target string in AppConfig takes priority: it becomes examType as is, and the
        // index is recomputed by substring, e.g. a string containing the short certification name
        // and the interview name gives 1.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getExamTarget())) {
            String type1 = AppConfig.getInstance().getExamTarget();
            examType = type1;
            if (type1.contains(getString(R.string.teacher_certification))
                    || type1.contains(getString(R.string.teacher_certification_reduce))) {
                if (type1.contains(getString(R.string.exam_interview))) {
                    selectedTarget = 1;
                } else {
                    selectedTarget = 0;
                }
            } else {
                if (type1.contains(getString(R.string.exam_interview))) {
                    selectedTarget = 3;
                } else {
                    selectedTarget = 2;
                }
            }
        } else {
            // With no saved target, examType is the value at the session-derived index, e.g. index
            // 3 gives the fourth exam_target_compare entry.
            examType = targetValues.get(selectedTarget);
        }
        targetText.setText(targetNames.get(selectedTarget));

        // Resolves the arrow icons and label colours for the closed and open picker states once,
        // for use by onClick and the popup's dismiss listener.
        closedIconValue = new TypedValue();
        openIconValue = new TypedValue();
        closedColorValue = new TypedValue();
        openColorValue = new TypedValue();
        hostActivity.getTheme().resolveAttribute(R.attr.target_selection_close_default, closedIconValue, true);
        hostActivity.getTheme().resolveAttribute(R.attr.target_selection_open_default, openIconValue, true);
        hostActivity.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, closedColorValue, true);
        hostActivity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, openColorValue, true);

    }

    /**
     * Resets the light-learn child's inner page, if that is the current page, before routing to
     * course search.
     */
    private void openSearch() {
        if (fragments != null && !fragments.isEmpty()) {
            Fragment currentFragment = fragments.get(currentPage);
            if (currentFragment instanceof YQLightLearnHomeFragment) {
                ((YQLightLearnHomeFragment) currentFragment).resetCurrentFragment();
            }
        }

        ARouter.getInstance().build("/search/course_search")
                .withString("INTENT_FORWARD_TAG", "SEARCH_FROM_LIGHT")
                .navigation();

    }

    /**
     * Stops with the host's no-network toast when offline, before routing to the favorites page.
     */
    private void openFavorites() {
        if (!NetworkUtils.isConnected()) {
            hostActivity.showNoNetworkToast();
            return;
        }
        ARouter.getInstance().build("/mine/favorite")
                .withString("INTENT_FORWARD_TAG", "YQLightLearnHomeFragment")
                .navigation();
    }

    /**
     * On the light-learn page this opens the video watch log; on other pages it opens the
     * recently-seen list for the current tab's id, which depends on tabs and fragments sharing
     * indexes. Non-VIP users are sent to the intercept flow with request code 997.
     */
    private void openRecentlySeen() {
        if (fragments != null && !fragments.isEmpty()) {
            Fragment currentFragment = fragments.get(currentPage);

            if (currentFragment instanceof YQLightLearnHomeFragment) {
                openVideoWatchLog();
            } else {
                if (isNotVipMember()) {
                    navigateToIntercept(hostActivity, 997);
                    return;
                }
                ARouter.getInstance().build("/library/recently_seen")
                        .withString("INTENT_EXAM_TYPE", examType)
                        .withInt("INTENT_LIBRARY_ID", tabs.get(currentPage).getId())
                        .withInt("INTENT_EXAM_POSITION", selectedTarget)
                        .navigation(hostActivity);
            }
        }
    }

    private void openVideoWatchLog() {
        // The same code 3002 is stored in AppConfig and passed as FROM_TYPE to the watch-log
        // route.
        AppConfig.getInstance().setSessionLimit(3002);
        ARouter.getInstance().build("/mine/video_watch_log")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                .withInt("FROM_TYPE", 3002)
                .navigation();
    }

    /**
     * Sends the page-view events at most once, guarded by a flag on PageTrackManager.
     */
    private void trackPageView() {
        // The flag is set only after both logs are sent, so if anything throws, the next call
        // tries again.
        if (PageTrackManager.getInstance().isPageCostSent()) {
            return;
        }
        try {
            recordPageParam("page_id", 11500);
            recordPageParam("test_type", getTestTypeIndex());

            // Builds the active-log JSON on top of the earlier pages' parameters, then adds this
            // page's id and test-type index.
            JSONObject jsonObject = PageTrackManager.getInstance().buildPrePagesParams();
            jsonObject.put("page_id", 11500);
            jsonObject.put("test_type", getTestTypeIndex());
            ActiveLogHelper.sendActiveLog(11500, jsonObject);

            Map<String, String> params = new HashMap<>();
            params.put("test_type", String.valueOf(getTestTypeIndex()));
            params.put("page_id", String.valueOf(11500));
            params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getMapAbTest()));
            params.put("ab_test_31", String.valueOf(AppConfig.getInstance().getAbTest31()));
            ActiveLogHelper.logWithParams(11501, params);

            PageTrackManager.getInstance().setPageCostSent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the user's photo as a circle. When isFeatureEnabled is true the night placeholder is
     * used and the image is drawn at alpha 165 of 255 (about 65%); otherwise the normal
     * placeholder is used at full opacity.
     */
    private void loadUserAvatar() {
        String libraryHeadUrl = UserSession.getInstance().getPhotoUrl();
        // Resolved but not read afterwards.
        TypedValue theme = new TypedValue();
        hostActivity.getTheme().resolveAttribute(R.attr.color_ffffff_a0a0a0, theme, true);
        if (isFeatureEnabled()) {
            ImageUtils.loadCircleImage(photoView, R.drawable.head_big_night, libraryHeadUrl);
        } else {
            ImageUtils.loadCircleImage(photoView, R.drawable.head_big, libraryHeadUrl);
        }
        if (isFeatureEnabled()) {
            photoView.setImageAlpha(165);
        } else {
            photoView.setImageAlpha(255);
        }
    }

    /**
     * Builds the exam-target popup on the first call and shows it under the anchor. Later calls
     * close it if it is showing and reopen the same instance otherwise, so the list and adapter
     * are created only once.
     */
    @SuppressLint({"InflateParams", "NewApi"})
    private void showTargetPopup(View anchor) {
        if (targetPopup == null) {
            targetPopup = new DropDownPopup(hostActivity);
            // A focusable popup with a background drawable can be closed by touches outside it or
            // by the back key; every close goes through the dismiss listener below.
            targetPopup.setFocusable(true);
            targetPopup.setBackgroundDrawable(new BitmapDrawable());
            View contentView = getLayoutInflater().inflate(R.layout.item_library_target, null);
            //处理点击空白区域，消失popup
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (targetPopup != null) {
                        targetPopup.dismiss();
                    }
                    return true;
                }
            });
            targetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Flips the expanded flag back and restores the arrow and colour. onClick
                    // flipped the flag when it opened the popup, so the two toggles must stay
                    // paired.
                    targetExpanded = !targetExpanded;
                    targetText.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            targetExpanded ? closedIconValue.resourceId : openIconValue.resourceId,
                            0);
                    targetText.setTextColor(
                            targetExpanded
                                    ? ContextCompat.getColor(hostActivity, openColorValue.resourceId)
                                    : ContextCompat.getColor(hostActivity, closedColorValue.resourceId));
                }
            });
            targetPopup.setContentView(contentView);
            YQBaseRecyclerView list = contentView.findViewById(R.id.list);
            // Two-column grid of target labels, with the current selection marked.
            list.setLayoutManager(new YQFullyGridLayoutManager(hostActivity, 2));
            final YQlibraryTargetListAdapter adapter = new YQlibraryTargetListAdapter(hostActivity);
            adapter.setItems(targetNames);
            adapter.setSelectedIndex(selectedTarget);
            list.setAdapter(adapter);
            adapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(String item, int position) {
                    // 点同一个不执行
                    if (selectedTarget == position) {
                        return;
                    }
                    // Everything below reads examType, so it is updated first; the logged
                    // test_type is therefore the new target's index, while old_test_type and
                    // new_test_type are picker positions.
                    examType = targetValues.get(position);
                    AppConfig.getInstance().setAvatarUrl(targetValues.get(position));
                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                    Map<String, String> edx01 = new HashMap<>();
                    edx01.put("test_type", String.valueOf(getTestTypeIndex()));
                    edx01.put("old_test_type", String.valueOf(selectedTarget));
                    edx01.put("new_test_type", String.valueOf(position));
                    ActiveLogHelper.logWithParams(11507, edx01);
                    // Updated only after the log so the old position can still be recorded.
                    selectedTarget = position;
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_CLICK_FOLLOW_VIDEO", true);
                    // Every community page is told to switch its visibility off, whichever page is
                    // selected.
                    if (fragments != null && !fragments.isEmpty()) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof YQCommunityFragment) {
                                ((YQCommunityFragment) fragment).switchVisibility(false);
                            }
                        }
                    }
                    // Calls this fragment's own onPause, which pauses a visible light-learn child
                    // and logs usage time, before the host activity is asked to add the
                    // light-learn tab.
                    onPause();
                    hostActivity.addLightLearnTab();
                    targetPopup.dismiss();
                }
            });
            targetPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            targetPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            targetPopup.showAsDropDown(anchor);
        } else if (targetPopup.isShowing()) {
            targetPopup.dismiss();
        } else {
            targetPopup.showAsDropDown(anchor);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Drawable createViewDrawable(View view, int mWidth) {
        Bitmap bitmap = captureViewBitmap(view, mWidth);
        Drawable drawable = new BitmapDrawable(bitmap);

        return drawable;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Bitmap captureViewBitmap(View view, int mWidth) {
        int widthContent = 0;
        int heightContent = 0;
        view.measure(View.MeasureSpec.makeMeasureSpec(widthContent, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(heightContent, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, mWidth * 55, view.getMeasuredHeight() + (140));
        view.setClipToOutline(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Passes the flag to the current page only when it is a community page; other pages are left
     * alone.
     */
    public void setCommunityScrollEnabled(boolean isEnabled) {
        if (fragments != null && !fragments.isEmpty()) {
            Fragment currentFragment = fragments.get(currentPage);
            if (currentFragment instanceof YQCommunityFragment) {
                ((YQCommunityFragment) currentFragment).switchVisibility(isEnabled);
            }
        }
    }

    /**
     * Types 1–4 show the exam-target label and hide the avatar; type 5 does the reverse. Any other
     * type leaves both views as they were.
     */
    public void updateHeaderForType(int type) { // 按标签类型切换头像与考试类型的显示
        switch (type) {
            case TYPE_MATERIALS:
            case 2:
            case TYPE_LEARN_CARD:
            case 4:
                photoView.setVisibility(View.GONE);
                targetText.setVisibility(View.VISIBLE);
                break;
            case TYPE_COMMUNITY:
                photoView.setVisibility(View.VISIBLE);
                targetText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to whichever child is current, not necessarily the one that started
        // the request.
        if (fragments != null && fragments.size() > 0) {
            Fragment currentFragment = fragments.get(currentPage);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a YQHomeActivity or this cast throws; it is stored before
        // super.onAttach so hostActivity is set before any later lifecycle step.
        hostActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // The reload button retries the tab request; it does not reset the picked target.
        if (v.getId() == R.id.button_reload) {
            loadLibraryTabs();
        } else if (v.getId() == R.id.library_target) {
            // Flips the state before opening the popup so the label shows the open style at once;
            // the popup's dismiss listener flips it back.
            targetExpanded = !targetExpanded;
            targetText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    targetExpanded ? closedIconValue.resourceId : openIconValue.resourceId,
                    0);
            targetText.setTextColor(
                    targetExpanded
                            ? ContextCompat.getColor(hostActivity, openColorValue.resourceId)
                            : ContextCompat.getColor(hostActivity, closedColorValue.resourceId));
            showTargetPopup(bottomLine);
        } else if (v.getId() == R.id.rl_target) {
            // When the inherited isLoggedIn flag is true the intercept flow runs with code 997 and
            // nothing else happens; otherwise the community page opens with the user data below.
            if (isLoggedIn) {
                navigateToIntercept(hostActivity, 997);
                return;
            }
            // A JSONException while filling these fields is only printed, so the route still runs
            // with whatever fields were put.
            JSONObject json = new JSONObject();

            try {
                json.put("user_id", UserSession.getInstance().getUserId());
                json.put("name", UserSession.getInstance().getUserName());
                json.put("photo", UserSession.getInstance().getPhotoUrl());
                json.put("is_vip", YQUserPrivilege.getInstance().getModel().isVipValid() ? 1 : 0);
                json.put("user_identity", UserSession.getInstance().getUserInfo().optJSONArray("user_identity"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ARouter.getInstance().build("/flutter/base_community")
                    .withString("INTENT_POSTS_USER_DATA", json.toString())
                    .withString("TYPE", "INTENT_COMMUNITY_HOME_PAGE")
                    .navigation();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must come before initData: initData needs the looked-up views and the examType
        // that initView sets.
        rootView = inflater.inflate(R.layout.fragment_library_home, container, false);
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Reads isHidden() after super has run, which equals the passed flag; the page-view event
        // 11501 is logged each time the fragment is shown again.
        if (!isHidden()) {
            Map<String, String> params = new HashMap<>();
            params.put("test_type", String.valueOf(getTestTypeIndex()));
            params.put("page_id", String.valueOf(11500));
            params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getMapAbTest()));
            params.put("ab_test_31", String.valueOf(AppConfig.getInstance().getAbTest31()));
            ActiveLogHelper.logWithParams(11501, params);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Every other handler uses currentPage to find the visible child, so it is updated first.
        currentPage = position;
        // Cleared here and set again only when the new page is light learn, so onResume will not
        // restart a light-learn child that is off screen.
        lightLearnShown = false;
        Fragment fragment = fragments.get(position);
        if (fragment instanceof YQLightLearnHomeFragment) {
            lightLearnShown = true;
            lightLearnFragment = fragment;
            ((YQLightLearnHomeFragment) fragment).onResume();
            ((YQLightLearnHomeFragment) fragment).setUserVisibleHint(true);
            // "screenOpen" is broadcast true only for the light-learn page; every other branch
            // broadcasts false after pausing the remembered light-learn child.
            ListenerManagerEase.getInstance().sendBroadCast("screenOpen", true);
        } else if (fragment instanceof YQRecruitmentTestFragment) {
            if (lightLearnFragment != null) {
                lightLearnFragment.onPause();
            }
            ListenerManagerEase.getInstance().sendBroadCast("screenOpen", false);
            if (!tabs.isEmpty() && currentPage <= tabs.size() - 1) {
                // The per-tab setting key is the tab id plus an underscore, e.g. tab 12 reads
                // "12_", and the result is broadcast as "scrollToTop".
                boolean isExam = AppConfig.getInstance().getSetting(tabs.get(position).getId() + "_");
                ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", isExam);
            }

        } else if (fragment instanceof YQLibraryMaterialsFragment) {
            if (lightLearnFragment != null) {
                lightLearnFragment.onPause();
            }
            ListenerManagerEase.getInstance().sendBroadCast("screenOpen", false);
            if (!tabs.isEmpty() && currentPage <= tabs.size() - 1) {
                boolean isExam = AppConfig.getInstance().getSetting(tabs.get(position).getId() + "_");
                ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", isExam);
            }
        } else if (fragment instanceof YQLearnCardTabFragment) {
            if (lightLearnFragment != null) {
                lightLearnFragment.onPause();
            }
            ListenerManagerEase.getInstance().sendBroadCast("screenOpen", false);
            ((YQLearnCardTabFragment) fragment).updateScrollToTop();
        } else if (fragment instanceof YQCommunityFragment) {
            if (lightLearnFragment != null) {
                lightLearnFragment.onPause();
            }
            ListenerManagerEase.getInstance().sendBroadCast("screenOpen", false);
            if (!tabs.isEmpty() && currentPage <= tabs.size() - 1) {
                // The community page reads one fixed key instead of a tab id.
                boolean isExam = AppConfig.getInstance().getSetting("广场_");
                ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", isExam);
            }
        } else {
            if (lightLearnFragment != null) {
                lightLearnFragment.onPause();
            }
            ListenerManagerEase.getInstance().sendBroadCast("screenOpen", false);
        }
        // Every community page gets switchVisibility(true) only when the selected page is a
        // community page, and false otherwise.
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment value : fragments) {
                if (value instanceof YQCommunityFragment) {
                    if (fragment instanceof YQCommunityFragment) {
                        ((YQCommunityFragment) value).switchVisibility(true);
                    } else {
                        ((YQCommunityFragment) value).switchVisibility(false);
                    }
                }
            }
        }
        if (tabs != null && !tabs.isEmpty()) {
            // tabs shares indexes with fragments, so position selects the header and analytics
            // values for the page just shown.
            updateHeaderForType(tabs.get(position).getType());
            Map<String, String> params = new HashMap<>();
            params.put("tab_id", String.valueOf(tabs.get(position).getId()));
            params.put("type", String.valueOf(tabs.get(position).getType()));
            params.put("test_type", String.valueOf(getTestTypeIndex()));
            ActiveLogHelper.logWithParams(11502, params);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current child only when it is light learn; other children follow their own
        // lifecycle.
        if (fragments != null && !fragments.isEmpty()) {
            Fragment fragment = fragments.get(currentPage);
            if (fragment instanceof YQLightLearnHomeFragment) {
                fragment.onPause();
            }
        }
        if (isAdded() && isVisible()) {
            // Seconds since the last onResume stored pageIndex, e.g. resumed at 1,000 s and paused
            // at 1,060 s logs 60. It is logged only when the fragment is added and visible.
            int values = (int) (System.currentTimeMillis() / 1000) - pageIndex;
            ActiveLogHelper.logPageUsage(11500, values);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start time, in whole seconds, for the usage duration that onPause logs.
        pageIndex = (int) (System.currentTimeMillis() / 1000);
        if (getUserVisibleHint()) {
            // Resumes the remembered light-learn child only when it is the selected page and this
            // fragment's visible hint is set.
            if (lightLearnFragment != null && lightLearnShown) {
                lightLearnFragment.onResume();
            }
        }
    }

    /**
     * 处理返回事件
     *
     * @return 已处理时返回 true
     */
    public boolean handleBackPressed() {
        // Consumes the back press only on the light-learn page when its inner page is in landscape
        // or has its share popup open; in both cases the player leaves fullscreen. Otherwise it
        // returns false so the host handles back.
        if (fragments != null && !fragments.isEmpty()) {
            Fragment currentFragment = fragments.get(currentPage);
            if (currentFragment instanceof YQLightLearnHomeFragment) {
                YQLightLearnHomeFragment fragment = (YQLightLearnHomeFragment) currentFragment;
                if (fragment.getCurrentFragment() != null) {
                    if (fragment.getCurrentFragment().isLandscape) {
                        fragment.getCurrentFragment().updatePlayerFullscreen(false, true);
                        return true;
                    } else if (fragment.getCurrentFragment().isSharePopupShowing()) {
                        fragment.getCurrentFragment().updatePlayerFullscreen(false, true);
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Re-tap action for the current tab: light learn refreshes its inner page, learn cards refresh
     * their list, recruitment and materials scroll to top, and community pauses its engine.
     */
    public void refreshCurrentTab() {
        if (fragments != null && !fragments.isEmpty()) {
            Fragment currentFragment = fragments.get(currentPage);
            if (currentFragment instanceof YQLightLearnHomeFragment) {
                ((YQLightLearnHomeFragment) currentFragment).refreshCurrentFragment();
            } else if (currentFragment instanceof YQRecruitmentTestFragment) {
                ((YQRecruitmentTestFragment) currentFragment).scrollToTop();
            } else if (currentFragment instanceof YQLibraryMaterialsFragment) {
                ((YQLibraryMaterialsFragment) currentFragment).scrollToTop();
            } else if (currentFragment instanceof YQLearnCardTabFragment) {
                ((YQLearnCardTabFragment) currentFragment).refreshCurrentList();
            } else if (currentFragment instanceof YQCommunityFragment) {
                ((YQCommunityFragment) currentFragment).pauseEngine();
            }
        }

    }
}

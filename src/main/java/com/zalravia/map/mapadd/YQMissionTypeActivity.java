/*
 * Hosts a tabbed pager of mission fragments under a filter bar, and feeds every page the same map
 * list and the same province, segment and course choice. onCreate logs the page, then init reads
 * the intent extras and closes the screen if no entry type was passed. Otherwise init resolves
 * examTypeIndex, builds the tabs, and calls initFilterSelection, which works out the starting
 * filter values. initFilterSelection then calls showFilterDialog, which embeds the filter bar and
 * starts loadMapLists. When loading succeeds, the model is kept in mapListsModel and pushed to
 * each fragment. Later filter changes reach the fragments through applyFilterToFragments.
 */
package com.zalravia.map.mapadd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQBasePagerAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.mission.YQMapTab;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQMapListsModel;
import com.zalravia.logicprocessor.model.utils.YQFilterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/mission/type")
public class YQMissionTypeActivity extends YQBaseActivity implements View.OnClickListener {

    /**
     * Joins segment and course into the filter's second default text, and splits a selected region
     * back apart, so "A·B" yields segment A and course B.
     */
    public static final String SEPARATOR = "·";
    /**
     * Defaults for the plan B intent extras. When both the tab and sub tab stay at these values,
     * setupPlanBTabs starts on the first tab.
     */
    private static final int DEFAULT_TAB_INDEX = 0;
    private static final int DEFAULT_SUB_TAB_INDEX = 0;
    private static final int DEFAULT_MAP_ID = 0;
    /**
     * Pages in pager order, kept index-aligned with tabTitles. selectedTabIndex and the page
     * listener positions index into this list.
     */
    private List<YQBaseFragment> fragments;
    private YQViewPager viewPager;
    private String entryType;
    private String examType;
    private boolean showRecite;
    private List<String> tabTitles;
    /**
     * Current pager position. It starts as missionTypeFrom, is updated on every tab selection, and
     * picks which fragment receives onActivityResult.
     */
    private int selectedTabIndex;
    private int missionTypeFrom;
    private LinearLayout filterContainer;
    private LinearLayout titleFilterContainer;

    private String initProvince;
    private String initSegment;
    private String initCourse;
    private List<YQCourseScannerData> provinceList = new ArrayList<>();
    private List<YQCourseScannerData> segmentList = new ArrayList<>();
    private List<String> courseList = new ArrayList<>();
    /**
     * Stays null until the first successful load, and applyMapListsToFragments does nothing while
     * it is null.
     */
    private YQMapListsModel mapListsModel;
    /**
     * One of 0 to 3, set only by resolveExamTypeIndex. It keys the switch array in
     * initFilterSelection and is passed to the filter manager and the repository.
     */
    private int examTypeIndex = 0;

    /**
     * Plan B targets read from the intent. They are used only by setupPlanBTabs and the plan B
     * fragments it creates.
     */
    private int planBTab = 0;
    private int planBSubTab = 0;
    private int planBMapId = 0;

    /**
     * Forwards a filter choice to each fragment of the two mission fragment types and ignores any
     * other page. It does nothing if called before init has created the list.
     */
    private void applyFilterToFragments(String province, String segment, String course) {
        if (fragments == null) {
            return;
        }
        for (YQBaseFragment fragment : fragments) {
            if (fragment instanceof YQMissionReciteTypeFragment) {
                ((YQMissionReciteTypeFragment) fragment).updateFilter(province, segment, course);
            } else if (fragment instanceof YQMissionTypeFragment) {
                ((YQMissionTypeFragment) fragment).updateFilter(province, segment, course);
            }
        }
    }

    /**
     * Shows the loader and requests the lists for the current entry type, exam type and
     * examTypeIndex. The filter values passed in are captured by the callback and handed to the
     * fragments once data arrives.
     */
    private void loadMapLists(String province, String segment, String course) {
        showLoading();
        Injection.provideMapsRepository().getMapLists(entryType, examType, examTypeIndex, true, new YQMapsDataSource.LoadMapListsCallback() {
            @Override
            @RequiresApi(api = 19)
            public void onMapListsLoaded(YQMapListsModel mapListsModel) {
                // Hides the failure view from any earlier failed attempt before showing the new
                // data.
                findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
                hideLoading();
                YQMissionTypeActivity.this.mapListsModel = mapListsModel;
                applyMapListsToFragments(province, segment, course);
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                showRequestError(YQMissionTypeActivity.this, exception);
                // The failure view appears only when there is no connection. Other errors only get
                // the error message.
                if (!NetworkUtils.isConnected()) {
                    findViewById(R.id.empty_view_fail).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Works out the starting province, segment and course and the option lists, then builds the
     * filter bar. Later steps override earlier ones: filter manager defaults, then the user's own
     * segment and course, then the all-values reset for certain forward tags.
     */
    private void initFilterSelection() {
        // Map switches per exam type index (see resolveExamTypeIndex)
        SparseIntArray array = new SparseIntArray();
        // Keys are examTypeIndex values in the same order as resolveExamTypeIndex: 0 and 1 for
        // written and interview outside teacher recruitment, 2 and 3 for teacher recruitment.
        array.put(0, AppMetaConfig.getInstance().getMapKzbs());
        array.put(1, AppMetaConfig.getInstance().getMapKzms());
        array.put(2, AppMetaConfig.getInstance().getMapKbbs());
        array.put(3, AppMetaConfig.getInstance().getMapKbms());
        YQFilterManager filterManager = new YQFilterManager(entryType, examType, true);
        filterManager.setPosition(examTypeIndex);
        // Fresh empty lists, so that when the app context is not ready the filter bar still gets
        // non-null lists and setRowCount gets 0.
        provinceList = new ArrayList<>();
        segmentList = new ArrayList<>();
        courseList = new ArrayList<>();
        if (AppContext.getInstance().isReady()) {
            initProvince = filterManager.getInitProvince();
            initSegment = filterManager.getInitSegment();
            initCourse = filterManager.getInitCourse();
            provinceList = filterManager.getProvinceList();
            segmentList = filterManager.getSegmentList();
        }

        // With four keys, an index of 4 or more returns here without building the filter bar or
        // loading any maps.
        if (examTypeIndex >= array.size()) {
            return;
        }

        // True when the config switch for the current exam type is 0.
        boolean isEmpty = array.get(examTypeIndex) == 0;

        // When the user's saved exam matches this entry, the user's own segment and course replace
        // the filter manager's defaults.
        if (TextUtils.equals(UserSession.getInstance().getExam(), entryType)) {
            initSegment = UserSession.getInstance().getSegment();
            // The first branch checks the Kzbs switch and the else branch checks the Kbbs switch.
            // Because && binds tighter than ||, the high school and vocational values are remapped
            // whenever that switch is non-zero. The chu value is remapped only when isEmpty is
            // also false.
            if (!isTestEnv || !TextUtils.equals(entryType, getString(R.string.teacher_recruitment))) {
                if (AppMetaConfig.getInstance().getMapKzbs() != 0
                        && (!isEmpty && TextUtils.equals(initSegment, getString(R.string.junior_middle_school_chu)) || TextUtils.equals(initSegment, getString(R.string.high_school)) || TextUtils.equals(initSegment, getString(R.string.vocational_school)))) {
                    initSegment = getString(R.string.junior_middle_school);
                }
            } else if (AppMetaConfig.getInstance().getMapKbbs() != 0
                    && (!isEmpty && TextUtils.equals(initSegment, getString(R.string.junior_middle_school_chu)) || TextUtils.equals(initSegment, getString(R.string.high_school)) || TextUtils.equals(initSegment, getString(R.string.vocational_school)))) {
                initSegment = getString(R.string.junior_middle_school);
            }
            // An empty saved course falls back to the fixed all-courses value.
            if (TextUtils.isEmpty(UserSession.getInstance().getCourse())) {
                initCourse = "全部";
            } else {
                initCourse = UserSession.getInstance().getCourse();
            }
        }
        // The filter bar then has no province list, and onFilterChanged falls back to
        // initProvince.
        if (TextUtils.equals(entryType, getString(R.string.teacher_certification))) {
            provinceList = null;
        }

        // Opening from either of these forward tags resets all three values, even if the user's
        // saved values were applied above.
        if (TextUtils.equals(pageTitle, "YQVipPrivilegeDetailActivity")
                || TextUtils.equals(pageTitle, "YQPracticeFragment")) {
            initProvince = "全部地区";
            initSegment = "全部学段";
            initCourse = "全部";
        }

        // Also starts the first map list load, so initFilterSelection must run after the tabs
        // exist.
        showFilterDialog();
    }

    /**
     * Builds the normal layout: the mission tab always, plus a second tab only for non-interview
     * exams when showRecite is set. A limit of 5 keeps both possible pages alive. Only positions 0
     * and 1 get custom views, which covers every tab this method can create.
     */
    private void setupMissionTabs() {
        // Passes true when the entry type is not teacher recruitment. createTabFragment uses this
        // flag to choose the entry type given to the fragment.
        fragments.add(createTabFragment(!entryType.equals(getString(R.string.teacher_recruitment)), false));
        tabTitles.add(getString(R.string.mission));
        if (!examType.equals(getString(R.string.interview)) && showRecite) {
            fragments.add(createTabFragment(!entryType.equals(getString(R.string.teacher_recruitment)), true));
            tabTitles.add(getString(R.string.learn_to_practice_plan));
        }
        YQBasePagerAdapter adapter = new YQBasePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        viewPager.setScroll(true);
        TabLayout tab_layout = findViewById(com.alsavik.questionbank.R.id.tabs);
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.setVisibility(View.VISIBLE);
        if (tab_layout.getTabAt(0) != null) {
            tab_layout.getTabAt(0).setCustomView(createTabView(0));
        }
        if (tab_layout.getTabAt(1) != null) {
            tab_layout.getTabAt(1).setCustomView(createTabView(1));
        }
        // The starting tab is logged once here. Later selections are logged by the listener below.
        viewPager.setCurrentItem(selectedTabIndex);
        trackTabSelected(selectedTabIndex);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTabIndex = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                // A swipe is logged only in the two-tab layout.
                if (tabTitles.size() == 2) {
                    trackTabSwiped(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the title's selected state on the tab being left. createTabView sets the
                // state only at inflation.
                View customView = tab.getCustomView();
                View findView = customView.findViewById(R.id.text_title);
                findView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a position beyond the page list before casting.
                if (fragments == null || position >= fragments.size()) {
                    return;
                }
                // Refreshes exposure tracking for whichever mission fragment type just became
                // visible.
                if (fragments.get(position) instanceof YQMissionTypeFragment) {
                    ((YQMissionTypeFragment) fragments.get(position)).refreshExposure();
                } else if (fragments.get(position) instanceof YQMissionReciteTypeFragment) {
                    ((YQMissionReciteTypeFragment) fragments.get(position)).exposeVisibleItems();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one non-swipeable scrollable tab per YQMapTab. Each tab's fragment gets the same
     * filter values, planBSubTab and planBMapId.
     */
    private void setupPlanBTabs(ArrayList<YQMapTab> tabs, String province, String segment, String course) {

        // With both defaults, the first tab is chosen. Otherwise the last tab whose id equals
        // planBTab wins. If no tab matches, selectedTabIndex keeps its earlier value.
        if (planBTab == DEFAULT_TAB_INDEX && planBSubTab == DEFAULT_SUB_TAB_INDEX) {
            selectedTabIndex = 0;
        } else {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getId() == planBTab) {
                    selectedTabIndex = i;
                }
            }
        }
        for (YQMapTab item: tabs) {
            fragments.add(YQMissionTypePlanBTabFragment.newInstance(entryType, examType, item, province, segment, course, planBSubTab, planBMapId));
            tabTitles.add(item.getName());
        }

        YQBasePagerAdapter adapter = new YQBasePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // Keeps every page alive by setting the limit to the tab count. For example, 4 tabs give a
        // limit of 4.
        viewPager.setOffscreenPageLimit(tabTitles != null ? tabTitles.size() : 0);
        viewPager.setAdapter(adapter);
        viewPager.setScroll(false);
        TabLayout tab_layout = findViewById(com.alsavik.questionbank.R.id.tabs);
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.setVisibility(View.VISIBLE);
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Unlike the normal layout, every tab gets a custom view here because the tab count
        // varies.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            if (tab_layout.getTabAt(i) != null) {
                tab_layout.getTabAt(i).setCustomView(createTabView(i));
            }
        }

        viewPager.setCurrentItem(selectedTabIndex);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTabIndex = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                View findView = customView.findViewById(R.id.text_title);
                findView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the tabs list captured from the method argument. The logged value is the
                // tab's id, not its position.
                if (tabs == null || position >= tabs.size()) {
                    return;
                }
                trackMapFirstTab(tabs.get(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns a fragment for teacher certification when the flag is true, or for teacher
     * recruitment when it is false. An interview exam always gets a YQMissionTypeFragment whatever
     * isRecite says. For example, flag false, a written exam and isRecite true give a recite
     * fragment for teacher recruitment with the written exam type.
     */
    private YQBaseFragment createTabFragment(boolean isTeacherCertification, boolean isRecite) {
        if (isTeacherCertification) {
            if (examType.equals(getString(R.string.interview))) {
                return YQMissionTypeFragment.newInstance(getString(R.string.teacher_certification), getString(R.string.interview));
            }
            if (isRecite) {
                return YQMissionReciteTypeFragment.newInstance(getString(R.string.teacher_certification), getString(R.string.exam_written));
            } else {
                return YQMissionTypeFragment.newInstance(getString(R.string.teacher_certification), getString(R.string.exam_written));
            }
        } else {
            if (examType.equals(getString(R.string.interview))) {
                return YQMissionTypeFragment.newInstance(getString(R.string.teacher_recruitment), getString(R.string.interview));
            }
            if (isRecite) {
                return YQMissionReciteTypeFragment.newInstance(getString(R.string.teacher_recruitment), getString(R.string.exam_written));
            } else {
                return YQMissionTypeFragment.newInstance(getString(R.string.teacher_recruitment), getString(R.string.exam_written));
            }
        }
    }

    /**
     * Pushes the loaded model and the given filter to every mission fragment. Nothing happens
     * until both the model and the page list exist.
     */
    private void applyMapListsToFragments(String province, String segment, String course) {
        if (mapListsModel == null) {
            return;
        }

        if (fragments == null) {
            return;
        }

        for (YQBaseFragment fragment : fragments) {
            if (fragment instanceof YQMissionReciteTypeFragment) {
                ((YQMissionReciteTypeFragment) fragment).loadMaps(mapListsModel, province, segment, course);
            } else if (fragment instanceof YQMissionTypeFragment) {
                ((YQMissionTypeFragment) fragment).showMapList(mapListsModel, province, segment, course);
            }
        }
    }

    private void init() {
        ImageView ivMissionBack = findViewById(R.id.iv_mission_back);
        ivMissionBack.setOnClickListener(this);

        titleFilterContainer = findViewById(R.id.ll_mission_title_filter);
        filterContainer = findViewById(R.id.ll_mission_filter);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);

        // entryType and examType are compared against string resources throughout. Only a missing
        // entry type is checked before use.
        entryType = getIntent().getStringExtra("ENTRY_TYPE");
        examType = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        showRecite = getIntent().getBooleanExtra("INTENT_SHOW_RECITE", false);
        missionTypeFrom = getIntent().getIntExtra("MISSION_TYPE_FROM_TYPE", 0);
        planBTab = getIntent().getIntExtra("INTENT_MISSION_TYPE_PLAN_B_TAB", DEFAULT_TAB_INDEX);
        planBSubTab = getIntent().getIntExtra("INTENT_MISSION_TYPE_PLAN_B_SUB_TAB", DEFAULT_SUB_TAB_INDEX);
        planBMapId = getIntent().getIntExtra("INTENT_MISSION_TYPE_PLAN_B_MAP_ID", DEFAULT_MAP_ID);

        // The forward tag is kept in pageTitle, which initFilterSelection compares to decide
        // whether to reset the filter values.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // Created before the null check, so the guards elsewhere see empty lists rather than null
        // after an early finish.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        titleFilterContainer.setVisibility(View.GONE);
        filterContainer.setVisibility(View.VISIBLE);

        // Stops before anything dereferences entryType.
        if (entryType == null) {
            finish();
            return;
        }

        // Must precede the tracking calls and initFilterSelection, because both read
        // examTypeIndex.
        resolveExamTypeIndex();

        trackPageEvent("test_type", examTypeIndex);
        trackPageEvent("map_ab_test", AppConfig.getInstance().getMapAbTest());

        findViewById(R.id.view_mission_type_line).setVisibility(View.GONE);
        // The caller's starting tab index, used by setupMissionTabs and createTabView.
        selectedTabIndex = missionTypeFrom;

        // Tabs are built before the filter so that the load started from initFilterSelection finds
        // fragments to deliver to.
        setupMissionTabs();

        initFilterSelection();
    }

    /**
     * Builds the filter popup, starts the initial map load, then moves the popup's content view
     * into filterContainer. The row count is capped at 6, so 9 segments show 6 rows and an empty
     * list shows 0.
     */
    public void showFilterDialog() {
        FilterPopup.Builder filterBuilder = new FilterPopup.Builder(this)
                .setDefaultText0(initProvince)
                .setDefaultText1(initSegment + SEPARATOR + initCourse)
                .setGradeItems(provinceList)
                .setRegionItems(segmentList)
                .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                .setSelectedIconAttr(R.attr.target_selection_close_default)
                .setPopupHeight(500)
                .setLimitHeight(true)
                .setCompactRows(false)
                .setRowCount(Math.min(segmentList.size(), 6))
                .setSeparator(SEPARATOR)
                .setNormalIconAttr(R.attr.target_selection_open_default)
                .setItemMarginLeft(AppConfig.getInstance().dp2px(this, 20.0F))
                .setFilterChangedListener(new FilterPopup.FilterChangedListener() {
                    @Override
                    public void onFilterChanged(CharSequence selectedGrade, CharSequence selectedRegion, CharSequence selectedCourse, CharSequence ignore, String gradeId, String regionId, String courseId) {
                        String filterProvince = selectedGrade + "-" + selectedRegion;
                        try {
                            // An empty region leaves the current filter untouched.
                            if (TextUtils.isEmpty(selectedRegion)) {
                                return;
                            }
                            String segment = "";
                            String course = "";
                            // Exactly two parts give segment and course. Any other count uses the
                            // whole text as the segment with the all-courses value. For example,
                            // "A" becomes segment "A" with the all-courses value.
                            if (selectedRegion.toString().split(SEPARATOR).length == 2) {
                                segment = selectedRegion.toString().split(SEPARATOR)[0];
                                course = selectedRegion.toString().split(SEPARATOR)[1];
                            } else {
                                segment = selectedRegion.toString();
                                course = "全部";
                            }
                            boolean isProvinceFound = false;

                            // Fall back to the user's province when the selected province is not among the offered provinces
                            if (provinceList != null && provinceList.size() != 0) {
                                for (YQCourseScannerData item : provinceList) {
                                    if (TextUtils.equals(item.getTitle(), selectedGrade)) {
                                        isProvinceFound = true;
                                        break;
                                    }
                                }
                                if (!isProvinceFound) {
                                    selectedGrade = UserSession.getInstance().getProvince();
                                }
                            } else {
                                selectedGrade = initProvince;
                            }

                            // The fallbacks can still be empty, and then no fragment is updated.
                            if (TextUtils.isEmpty(selectedGrade)) {
                                return;
                            }
                            applyFilterToFragments(selectedGrade.toString(), segment, course);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();

        // The initial load always uses the starting values. Later choices reach the fragments only
        // through applyFilterToFragments.
        loadMapLists(initProvince, initSegment, initCourse);

        // Clears earlier content so a repeated call does not stack filter bars.
        filterContainer.removeAllViews();

        LinearLayout linearLayoutFilter = (LinearLayout) filterBuilder.getContentView();

        LinearLayout.LayoutParams lpFilter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Each child is cast to RelativeLayout and set to wrap-content width and full height, so
        // items keep their natural width.
        for (int i = 0; i < linearLayoutFilter.getChildCount(); i++) {
            RelativeLayout filterItem = (RelativeLayout) linearLayoutFilter.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) filterItem.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.weight = -1;
            filterItem.setLayoutParams(lp);
        }

        linearLayoutFilter.setLayoutParams(lpFilter);
        filterContainer.addView(linearLayoutFilter);
    }

    /**
     * Logs the plan B first-tab id with event code 2301, on top of the common page parameters.
     */
    public void trackMapFirstTab(int firstTabId) {
        Map<String, String> params = getPageParams();
        params.put("map_first_tab_id", String.valueOf(firstTabId));
        ActiveLogHelper.logWithParams(2301, params);
    }

    /**
     * Logs the tab index with event code 2303. It is called once when the normal tabs are set up.
     */
    public void trackTabSelected(int tabIndex) {
        Map<String, String> params = getPageParams();
        params.put("tab_index", String.valueOf(tabIndex));
        ActiveLogHelper.logWithParams(2303, params);
    }

    /**
     * Chooses the plan B tab layout when the map A/B flag is 0 and the other layout otherwise. The
     * title shows as selected only for the tab at selectedTabIndex.
     */
    public View createTabView(int position) {
        View inflate;
        if (AppConfig.getInstance().getMapAbTest() == 0) {
            inflate = LayoutInflater.from(this).inflate(R.layout.item_plan_b_tab, null);
        } else {
            inflate = LayoutInflater.from(this).inflate(R.layout.item_plan_other_tab, null);
        }

        TextView tv = inflate.findViewById(R.id.text_title);
        // With no titles, the view keeps the layout's default text.
        if (tabTitles != null && !tabTitles.isEmpty()) {
            tv.setText(tabTitles.get(position));
        }
        tv.setSelected(position == selectedTabIndex);
        return inflate;
    }

    /**
     * Maps entry type and exam type to 0 to 3. Outside teacher recruitment, written gives 0 and
     * interview gives 1. For teacher recruitment, written gives 2 and interview gives 3.
     */
    public void resolveExamTypeIndex() {
        if (!entryType.equals(getString(R.string.teacher_recruitment))) {
            if (examType.equals(getString(R.string.interview))) {
                examTypeIndex = 1;
            } else {
                examTypeIndex = 0;
            }
        } else {
            if (examType.equals(getString(R.string.interview))) {
                examTypeIndex = 3;
            } else {
                examTypeIndex = 2;
            }
        }
    }

    /**
     * Logs the index of a tab selected in the two-tab layout with event code 2302.
     */
    public void trackTabSwiped(int tabIndex) {
        Map<String, String> params = getPageParams();
        params.put("tab_index", String.valueOf(tabIndex));
        ActiveLogHelper.logWithParams(2302, params);
    }

    /**
     * Passes the result to the fragment on the current tab first, when the index is in range, then
     * to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragments != null && selectedTabIndex < fragments.size()) {
            fragments.get(selectedTabIndex).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_mission_back) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    /**
     * The content view must be set before init, because init looks up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_type);
        trackPageEvent("page_id", 2300);
        init();
    }
}

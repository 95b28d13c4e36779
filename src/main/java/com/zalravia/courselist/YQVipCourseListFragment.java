/*
 * Shows, inside its host activity, a two-column grid of VIP courses for one exam and test type,
 * with a VIP status header above the grid and a three-column filter bar. Setup is lazy:
 * loadIfReady runs initViews once, and only after the fragment is both visible and has a view.
 * initViews requests the course list, fills the filter options for online or offline mode and
 * restores the saved filter from preferences. Filter changes are saved per user and tab position,
 * and applyFilter filters the cached courseDataList locally without a new request. Tapping an item
 * opens the course detail screen through ARouter.
 */
package com.zalravia.courselist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseDataList;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives item taps from the course adapter, load-more events from the refresh layout, and clicks
 * on the reload button, which is the only view given this listener.
 */
public class YQVipCourseListFragment extends YQBaseFragment implements
        YQRecyclerViewAdapter.OnItemClickListener<YQCourseData>, OnLoadMoreListener, View.OnClickListener {
    private final static int ZERO_DEFAULT = 0;
    private static final int ZERO_OFFSET = 0;
    /**
     * onLoadMore multiplies this by its call count, so the third call sets refreshTag to 300.
     */
    private final static int REFRESH_STEP = 100;
    /**
     * The three DEFAULT_ values are the "all" choices used when nothing is saved and when the
     * popup reports an empty segment or subject.
     */
    private final static String DEFAULT_REGION = "全国";
    private final static String DEFAULT_SEGMENT = "全部学段";
    private final static String DEFAULT_SUBJECT = "全部学科";
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String POSITION_KEY = "POSITION";
    /**
     * Set in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException.
     */
    private YQVipCourseListActivity hostActivity;

    /**
     * Mirrors the last setUserVisibleHint value and is one of the three conditions loadIfReady
     * checks.
     */
    private boolean userVisible;
    /**
     * True from construction until the first loadIfReady run, so the views are set up at most once
     * per instance.
     */
    private boolean initialized;
    private View rootView;

    /**
     * Tab index from the arguments; it chooses the subject option set and is part of the
     * preference key for the saved filter.
     */
    private int position;
    private String exam;
    private String testType;
    private String privilegeName;

    private SmartRefreshLayout refreshLayout;
    private LinearLayout filterLayout;
    private YQVipStatusViewNew vipStatusView;
    /**
     * Last successful response; showCourseList and applyFilter filter this copy instead of
     * requesting again.
     */
    private YQCourseDataList courseDataList;
    private List<YQCourseList> courseLists;
    private List<YQCourseScannerData> regionOptions;
    private List<YQCourseScannerData> segmentOptions;
    private List<YQCourseScannerData> subjectOptions;
    private YQBaseRecyclerView recyclerView;
    private YQVipCourseListAdapter courseListAdapter;
    private YQHeaderFooterRecyclerViewWrapper headerFooterWrapper;
    private YQCourseShowRepository courseShowRepository;
    private View emptyView;
    private View privilegeEmptyView;
    private View failView;
    private List<Integer> recommendCourseIds;
    private int refreshTag = 0;
    private int refreshCount = 0;
    /**
     * The current filter choices start at the defaults and are overwritten by the saved preference
     * and by the popup callback.
     */
    private String selectedRegion = DEFAULT_REGION;
    private String selectedSegment = DEFAULT_SEGMENT;
    private String selectedSubject = DEFAULT_SUBJECT;

    /**
     * The option lists start empty because the loaders append to them. initialized is armed so the
     * first loadIfReady can build the views.
     */
    public YQVipCourseListFragment() {
        regionOptions = new ArrayList<>();
        segmentOptions = new ArrayList<>();
        subjectOptions = new ArrayList<>();
        courseLists = new ArrayList<>();
        initialized = true;
    }

    private void openCourseData(YQCourseData courseData) {
        openCourseById(courseData.getId());
    }

    /**
     * Looks up the VIP entry by the concatenated key exam + testType; with no entry, id 0 is sent.
     * The progress bar is hidden before the request is issued.
     */
    private void loadVipCourseList() {
        hideProgressBar();
        VipDetailBean vipDetailBean = YQUserPrivilege
                .getInstance()
                .getVipListModel()
                .getVip(exam + testType);
        int vipId = (vipDetailBean == null) ? ZERO_DEFAULT : vipDetailBean.getId();

        Injection
                .provideCourseShowRepository()
                .getVipCourseList(vipId, exam, testType, new YQICourseCallback<YQCourseDataList>() {
                    @Override
                    public void onSuccess(YQCourseDataList courseDataList) {
                        failView.setVisibility(View.GONE);
                        // The filter bar is only made visible when at least one course came back;
                        // otherwise its visibility stays as it was.
                        if (courseDataList.getList() != null && !courseDataList.getList().isEmpty()) {
                            filterLayout.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // Must be stored before showCourseList, which reads this field rather than
                        // its argument; applyFilter reuses it later.
                        YQVipCourseListFragment.this.courseDataList = courseDataList;
                        showCourseList(courseDataList);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // The base fragment handles the error first. If the network still counts
                        // as connected, the current views are kept, and only without a connection
                        // does the fail view replace the list.
                        YQVipCourseListFragment.this.handleRequestError(e);
                        if (NetworkUtils.isNetworkConnected()) {
                            return;
                        }
                        recyclerView.setVisibility(View.GONE);
                        failView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void initVipStatusView() {
        vipStatusView.setVisibility(View.VISIBLE);
        // Uses the same from-type value, 10, that openVipDetail sends as INTENT_VIP_FROM_ORDER.
        vipStatusView.setFromType(10);
        vipStatusView.updateVipStatus(exam + testType);
        vipStatusView.setVipCallBack(new YQVipStatusViewNew.VipCallBack() {
            @Override
            public void onViewClick() {
                openVipDetail();
            }
        });
    }

    //打开课程
    private void openCourseById(int courseId) {
        navigateToCourseDetails(courseId);
    }

    /**
     * Works from the cached field, not the parameter, and returns without dismissing the loading
     * indicator when nothing is cached.
     */
    private void showCourseList(YQCourseDataList courseDataList) {
        if (this.courseDataList == null) {
            return;
        }

        List<YQCourseData> list;
        // Offline, the second popup column holds subject options and its choice lands in
        // selectedSegment. That value therefore fills the third filter slot, while the segment
        // slot stays at DEFAULT_SEGMENT.
        if (isOnlineMode) {
            list = this.courseDataList.getFilterList(selectedRegion, selectedSegment, selectedSubject);
        } else {
            list = this.courseDataList.getFilterList(selectedRegion, DEFAULT_SEGMENT, selectedSegment);
        }

        // An empty result shows only the empty view. Otherwise the adapter gets the list, and the
        // wrapper is notified because the wrapper, not the inner adapter, is bound to the
        // RecyclerView.
        if (list.size() == ZERO_OFFSET) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            courseListAdapter.setItems(list);
            courseListAdapter.onItemsUpdated(list);
            headerFooterWrapper.notifyDataSetChanged();
        }

        // Reached only when cached data exists, so the early return above leaves any loading
        // indicator in place.
        dismissLoading();
    }

    /**
     * Order matters: repository and intent extras first, then view lookups, then the adapter
     * chain, then the request and the option loaders. initFilterBar comes last because the popup
     * builder is handed the already filled option lists.
     */
    private void initViews() {
        courseShowRepository = Injection.provideCourseShowRepository();
        privilegeName = hostActivity.getIntent().getStringExtra("PRIVILEGE_NAME");
        recommendCourseIds = hostActivity.getIntent().getIntegerArrayListExtra("INTENT_RECOMMEND_COURSE_IDS");

        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.list);

        emptyView = rootView.findViewById(R.id.empty_view);
        privilegeEmptyView = rootView.findViewById(R.id.privilege_empty_view);
        failView = rootView.findViewById(R.id.fail_view);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);
        filterLayout = rootView.findViewById(R.id.ll_course_filter);

        // Two columns per row.
        recyclerView.setLayoutManager(new YQFullyGridLayoutManager(hostActivity, 2));
        // Inflated without a parent and added as the wrapper's header, so the VIP status view
        // scrolls with the grid.
        View headerView = getLayoutInflater().inflate(R.layout.vip_status, null);
        vipStatusView = headerView.findViewById(R.id.rl_vip_status_new);
        courseListAdapter = new YQVipCourseListAdapter(hostActivity);
        headerFooterWrapper = new YQHeaderFooterRecyclerViewWrapper(courseListAdapter);
        headerFooterWrapper.addHeaderView(headerView);
        recyclerView.setAdapter(headerFooterWrapper);
        courseListAdapter.setItemClickListener(this);
        courseListAdapter.notifyDataSetChanged();

        // both refresh layout switches off
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        // Started before the filter bar restores saved choices; the success callback filters with
        // whatever selections exist when it runs.
        loadVipCourseList();
        if (isOnlineMode) {
            loadExamSegmentOptions();
        } else {
            loadDefaultOptions();
        }
        initFilterBar();
    }

    //初始化FilterBar
    private void initFilterBar() {
        // The key combines user id and tab position, e.g. user 42 on tab 1 gives
        // "KEY_VIP_COURSE_42_1". The stored value is the comma-joined selection.
        String filterText = PreferenceStore.getInstance().getString(
                "KEY_VIP_COURSE_" + UserSession.getInstance().getUserId() + "_" + position, "");

        if (!TextUtils.isEmpty(filterText)) {
            String[] option = filterText.split(",");
            // Two parts are read as region and subject, leaving the segment at its default. Three
            // parts are region, segment and subject. Any other count, such as a title containing a
            // comma, is ignored and the defaults stay.
            if (option.length == 2) {
                selectedRegion = option[0];
                selectedSubject = option[1];
            } else if (option.length == 3) {
                selectedRegion = option[0];
                selectedSegment = option[1];
                selectedSubject = option[2];
            }
        }

        // Column one lists regions. Column two lists segments online but subjects offline. The
        // third column's default is null offline.
        FilterPopup.Builder popup = new FilterPopup.Builder(hostActivity)
                .setDefaultText0(selectedRegion)
                .setDefaultText1(selectedSegment)
                .setDefaultText2(isOnlineMode? selectedSubject : null)
                .setGradeItems(regionOptions)
                .setRegionItems(isOnlineMode ? segmentOptions : subjectOptions)
                .setCategoryItems(subjectOptions)
                .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                .setSelectedIconAttr(R.attr.target_selection_close_default)
                .setPopupHeight(500)
                .setCompactRows(true)
                .setLimitHeight(true)
                .setNormalIconAttr(R.attr.target_selection_open_default)
                .setFilterChangedListener(new FilterPopup.FilterChangedListener() {
                    @Override
                    public void onFilterChanged(CharSequence region, CharSequence segment, CharSequence subject,
                                                CharSequence category, String regionCode, String segmentCode, String subjectCode) {
                        // Records which column changed: 0 for region, 1 for segment online, 2 for
                        // subject, and the offline second column also counts as 2. The checks stop
                        // at the first difference, and only the -1 "no change" value is acted on.
                        int errorRes = -1;
                        if (!region.equals(selectedRegion)) {
                            errorRes = 0;
                        } else if (!segment.equals(selectedSegment)) {
                            errorRes = (isOnlineMode) ? 1 : 2;
                        } else if (!subject.equals(selectedSubject) && isOnlineMode) {
                            errorRes = 2;
                        }
                        // The selections are written even when nothing counted as changed, but
                        // only a counted change is saved and refiltered.
                        selectedRegion = String.valueOf(region);
                        selectedSegment = TextUtils.isEmpty(String.valueOf(segment)) ? DEFAULT_SEGMENT : String.valueOf(segment);
                        selectedSubject = TextUtils.isEmpty(String.valueOf(subject)) ? DEFAULT_SUBJECT: String.valueOf(subject);
                        if (errorRes == -1) {
                            return;
                        }

                        // Always saves three parts, so the next restore takes the three-part
                        // branch.
                        PreferenceStore.getInstance().putString("KEY_VIP_COURSE_"
                                + UserSession.getInstance().getUserId() + "_" + position, selectedRegion + "," + selectedSegment + "," + selectedSubject);
                        applyFilter();
                    }
                })
                .build();

        // Clears the container before adding the popup's content view as a full-width, 40dp-high
        // bar.
        filterLayout.removeAllViews();
        View contentView = popup.getContentView();
        contentView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                AppConfig.getInstance().dpToPxContext(hostActivity, 40.0F)));
        filterLayout.addView(contentView);
    }

    private boolean isVipStatusVisible() {
        // The null check allows calls from setUserVisibleHint before initViews has created the
        // header.
        return vipStatusView != null && (vipStatusView.getVisibility() == View.VISIBLE);
    }

    private void openVipDetail() {
        // Opens VIP details for this exam and test type with request code 2000, so the result goes
        // to the host activity's onActivityResult.
        ARouter
                .getInstance()
                .build("/privilege/vip_detail")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("INTENT_VIP_FROM_ORDER", 10)
                .withString("INTENT_EXAM_TEST_TYPE", exam + testType)
                .navigation(hostActivity, 2000);
    }

    /**
     * Values travel in the arguments Bundle, which the framework restores when it recreates the
     * fragment; onCreate reads them back.
     */
    public static YQVipCourseListFragment newInstance(String exam, String testType, int position) {
        YQVipCourseListFragment fragment = new YQVipCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXAM_KEY, exam);
        bundle.putString(TEST_TYPE_KEY, testType);
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadIfReady() {
        // Called from both onCreateView and setUserVisibleHint, so whichever of view creation or
        // visibility comes last starts the setup. Clearing initialized prevents a second run.
        if (userVisible && rootView != null && initialized) {
            initViews();
            initialized = false;
            initVipStatusView();
        }
    }

    //离线模式默认数据
    private void loadDefaultOptions() {
        List<String> regionArray = AppMetaConfig.getInstance().getProvinceList();
        // Inserts the default region at index 0 of the list getProvinceList returns, so that list
        // must be mutable.
        regionArray.add(0, DEFAULT_REGION);
        List<String> civilServantWriteArray = Arrays.asList(hostActivity.getResources().getStringArray(R.array.vip_course_civil_servant_write));
        List<String> teacherRecruitmentIntervieArray = Arrays.asList(hostActivity.getResources().getStringArray(R.array.vip_course_teacher_recruitment_interview));
        for (String it1 : regionArray) {
            YQCourseScannerData scannerData = new YQCourseScannerData();
            scannerData.setTitle(it1);
            regionOptions.add(scannerData);
        }
        // Tabs 0 and 2 use the civil-servant written-exam array; every other position uses the
        // teacher recruitment interview array.
        if (position == 0 || position == 2) {
            for (String it2 : civilServantWriteArray) {
                YQCourseScannerData scannerData = new YQCourseScannerData();
                scannerData.setTitle(it2);
                subjectOptions.add(scannerData);
            }
        }else {
            for (String it2 : teacherRecruitmentIntervieArray) {
                YQCourseScannerData scannerData = new YQCourseScannerData();
                scannerData.setTitle(it2);
                subjectOptions.add(scannerData);
            }
        }
    }

    //加载在线模式学段数据
    private void loadExamSegmentOptions() {
        // Region options here match the offline loader; the segment and subject lists differ.
        List<String> regionArray = AppMetaConfig.getInstance().getProvinceList();
        regionArray.add(0, DEFAULT_REGION);
        List<String> segmentArray = Arrays.asList(hostActivity.getResources().getStringArray(R.array.exam_segment_option));
        List<String> subjectArray = new ArrayList<>();
        for (String it1 : regionArray) {
            YQCourseScannerData scannerData = new YQCourseScannerData();
            scannerData.setTitle(it1);
            regionOptions.add(scannerData);
        }

        //默认选项 全部学段
        YQCourseScannerData defaultScannerData = new YQCourseScannerData();
        defaultScannerData.setTitle(DEFAULT_SEGMENT);
        segmentOptions.add(defaultScannerData);

        for (String it2 : segmentArray) {
            YQCourseScannerData scannerData = new YQCourseScannerData();
            scannerData.setTitle(it2);
            segmentOptions.add(scannerData);
        }

        // Subjects start with the default, then extras for tab 0 or tab 2, then the course list
        // from AppMetaConfig. For tab 0 that gives [default, subjects_one, subjects_two,
        // courses…].
        subjectArray.add(0, DEFAULT_SUBJECT);

        if (position == 0) {
            subjectArray.add(getString(R.string.subjects_one));
            subjectArray.add(getString(R.string.subjects_two));
        }
        if (position == 2) {
            subjectArray.add(getString(R.string.teach_all));
            subjectArray.add(getString(R.string.male_base));
        }

        subjectArray.addAll(AppMetaConfig.getInstance().getCourseList());

        for (String it3 : subjectArray) {
            YQCourseScannerData scannerData = new YQCourseScannerData();
            scannerData.setTitle(it3);
            subjectOptions.add(scannerData);
        }
    }

    private void showFailState(boolean failState) {
        // true shows only the fail view; false shows both the list and the empty view and hides
        // the fail view.
        recyclerView.setVisibility(failState ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(failState ? View.GONE : View.VISIBLE);
        failView.setVisibility(failState ? View.VISIBLE : View.GONE);
    }

    public void applyFilter() {
        // Returns silently until initViews has created the views and a response has been cached.
        if (recyclerView == null || emptyView == null || failView == null
                || courseListAdapter == null || headerFooterWrapper == null) {
            return;
        }

        if (courseDataList == null) {
            return;
        }

        List<YQCourseData>list;

        // Same filtering and view switching as showCourseList, but without dismissing the loading
        // indicator.
        if (isOnlineMode) {
            list = courseDataList.getFilterList(selectedRegion, selectedSegment, selectedSubject);

        } else {
            list = courseDataList.getFilterList(selectedRegion, DEFAULT_SEGMENT, selectedSegment);
        }

        if (list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            courseListAdapter.setItems(list);
            courseListAdapter.onItemsUpdated(list);
            headerFooterWrapper.notifyDataSetChanged();
        }
    }

    //打开课程详情页面
    protected void navigateToCourseDetails(int courseId) {
        // Opens course details with request code 19, asks for the VIP bottom bar and passes the
        // exam/test-type key and a forward tag.
        Postcard postcard = ARouter.getInstance().build("/course_details/details");
        postcard.withInt("INTENT_COURSE_ID", courseId);
        postcard.withBoolean("INTENT_SHOW_VIP_BOTTOM", true);
        postcard.withString("INTENT_EXAM_TEST_TYPE", exam + testType);
        postcard.withString("INTENT_FORWARD_TAG", "YQCourseListActivity");
        postcard.navigation(hostActivity, 19);
    }

    @Override
    public void onItemClick(YQCourseData item, int position) {
        // Checks connectivity before the click throttle, so an offline tap only shows the
        // no-network toast.
        if (!NetworkUtils.isNetworkConnected()) {
            showResToast(R.string.no_network_message);
            return;
        }
        if (ClickThrottle.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        openCourseData(item);
    }

    @Override
    public void onAttach(Context context) {
        // The host is cast and stored before the base class's onAttach runs.
        this.hostActivity = (YQVipCourseListActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // A throttled click is dropped with a toast before the view id is even checked.
        if (ClickThrottle.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }

        switch (v.getId()) {
            case R.id.button_reload:
                loadVipCourseList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, exam and testType stay null, and the concatenated keys then contain
        // "null".
        if (getArguments() != null) {
            exam = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            position = getArguments().getInt(POSITION_KEY);
        }
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_vip_course_list, container, Boolean.FALSE);
        loadIfReady();
        return rootView;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Only updates the counter and tag; nothing else in the fragment reads them.
        refreshTag = REFRESH_STEP * (++refreshCount);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible may trigger the lazy setup. Offline, the filter bar is hidden. Online,
        // it is shown again only if the VIP header is visible and the cached list is non-empty.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();

            if (!NetworkUtils.isNetworkConnected()) {
                if (filterLayout != null) {
                    filterLayout.setVisibility(View.GONE);
                }
            } else {
                if (filterLayout != null && isVipStatusVisible()) {
                    if (courseDataList != null) {
                        if (courseDataList.getList() != null && !courseDataList.getList().isEmpty()) {
                            filterLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Hiding only clears the flag; views and cached data stay as they are.
            userVisible = false;
        }
    }
}

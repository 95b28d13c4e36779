/*
 * Shows the free live courses for one exam name and exam type as grouped rows, with an inline
 * filter bar for province, segment and subject. onCreate reads the intent extras and restores the
 * last saved filter from AppConfig. Each onResume, pull-to-refresh or reload click then calls
 * loadCourseData, whose success callback stores the model, rebuilds the option lists, redraws the
 * filter bar and fills the list. Filter changes are saved under the same per-user keys that
 * initViews reads, and they re-filter the cached model without a new request. showState switches
 * the loading, error, empty and content views together.
 */
package com.zalravia.homeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQVipDueView;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.base.view.VipStatusHelper;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.YQCourseTogetherModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全部免费直播课程列表：按栏目分组，可按省份、学段、学科筛选
 */
@Route(path = "/coursehome/free_live_all_course")
public class YQFreeLiveAllCoursesActivity extends YQBaseActivity implements OnRefreshListener, View.OnClickListener {

    /**
     * Used as the first option of the province, segment and subject lists and as the starting
     * selections; empty province or segment choices fall back to them.
     */
    private static final String NATIONWIDE_LABEL = "全国";
    private static final String ALL_SEGMENTS_LABEL = "全部学段";
    private static final String ALL_SUBJECTS_LABEL = "全部学科";
    /**
     * Values accepted by showState; any value other than the first three falls through to the
     * content layout.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_CONTENT = 3;

    /**
     * Options fed to the filter bar, rebuilt by buildFilterOptions after each successful load;
     * showCourseFilter skips the bar when none has more than one entry.
     */
    private final List<YQCourseScannerData> provinceOptions = new ArrayList<>();
    private final List<YQCourseScannerData> segmentOptions = new ArrayList<>();
    private final List<YQCourseScannerData> subjectOptions = new ArrayList<>();
    /**
     * Recreated on every successful load that has matching groups; the filter listener reuses it
     * and leaves the list untouched while it is still null.
     */
    private YQFreeLiveAllCoursesListAdapter listAdapter;
    private SmartRefreshLayout refreshLayout;
    private YQBaseRecyclerView recyclerView;
    private View failView;
    private View noDataView;
    private View loadingView;
    private NestedScrollView scrollView;

    private LinearLayout filterContainer;
    /**
     * Read from the intent in onCreate, defaulting to false.
     */
    private boolean isPlanBType;
    /**
     * Set to true by refreshVipStatus when a privilege model exists and never set back to false in
     * this class, so afterwards showState keeps the VIP row visible in the content state.
     */
    private boolean isVipVisible;
    private YQVipDueView vipDueView;
    private YQVipStatusViewNew vipStatusView;
    /**
     * Both come from intent extras and are part of every preference key and of the repository
     * request; getExamType maps them to an index.
     */
    private String examType;
    private String examName;
    /**
     * Current filter values; initViews overwrites them with saved non-empty values, and the filter
     * listener updates and saves them.
     */
    private String selectedProvince = NATIONWIDE_LABEL;
    private String selectedSegment = ALL_SEGMENTS_LABEL;
    private String selectedSubject = ALL_SUBJECTS_LABEL;
    /**
     * Last model returned by the repository; the filter listener filters it locally and stops
     * early while it is null.
     */
    private YQCourseTogetherModel courseTogetherModel;
    /**
     * Read in initViews from PreferenceStore with default 0; in onResume a non-zero value picks
     * the all_series_exam title and zero picks all_column_exam.
     */
    private int abTestGroup;
    /**
     * Indexed by getExamType, which returns 0 to 3, so this order must match that method's
     * mapping.
     */
    private int[] examTitleResIds = {R.string.certification_written,
            R.string.certification_interview,
            R.string.recruitment_written,
            R.string.recruitment_interview,};
    private final boolean isAllowed = false;
    private LinearLayout vipStatusLayout;

    /**
     * Both read from the intent, with -1 when the extra is absent.
     */
    private int fromType;
    private int todayTabSource;

    /**
     * Shows the VIP row only when YQUserPrivilege has a model, passing getExamType and examName
     * joined to examType to VipStatusHelper; otherwise it hides the row without touching
     * isVipVisible.
     */
    private void refreshVipStatus() {
        if (YQUserPrivilege.getInstance().getModel() != null) {
            // 设置VIP状态为可见
            isVipVisible = true;
            vipStatusLayout.setVisibility(View.VISIBLE);
            // 应用VIP状态
            new VipStatusHelper().applyVipStatus(getExamType(), examName + examType, vipDueView, vipStatusView);
        } else {
            // 隐藏VIP状态布局
            vipStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: one province entry, no segment entries and three subject entries still builds the
     * bar, because the subject list has more than one entry; when every list has one entry or
     * fewer, the return comes before removeAllViews, so the previous bar stays as it is.
     */
    private void showCourseFilter() {
        if (provinceOptions.size() <= 1 && segmentOptions.size() <= 1 && subjectOptions.size() <= 1) {
            return;
        }

        // The current selections are passed as the default texts; only the builder's content view
        // is taken and placed in filterContainer below.
        FilterPopup.Builder popupBuilder = new FilterPopup.Builder(this)
                .setDefaultText0(selectedProvince)
                .setDefaultText1(selectedSegment)
                .setDefaultText2(selectedSubject)
                .setGradeItems(provinceOptions)
                .setRegionItems(segmentOptions)
                .setCategoryItems(subjectOptions)
                .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                .setSelectedIconAttr(R.attr.target_selection_close_default)
                .setPopupHeight(500)
                .setCompactRows(true)
                .setLimitHeight(true)
                .setNormalIconAttr(R.attr.target_selection_open_default)
                .setFilterChangedListener(
                        new FilterPopup.FilterChangedListener() {
                            @Override
                            public void onFilterChanged(CharSequence province, CharSequence segment
                                    , CharSequence subject, CharSequence course
                                    , String id0, String id1, String id2) {
                                // String.valueOf turns a null CharSequence into the text "null"
                                // instead of failing.
                                selectedProvince = String.valueOf(province);
                                selectedSegment = String.valueOf(segment);
                                selectedSubject = String.valueOf(subject);
                                // Keys combine the user id, examName and examType, e.g. user 7
                                // with name A and type B gives LIVE_PREFERENCE_PROVINCE_7_A_B.
                                // initViews reads the same keys on the next visit. Values are
                                // saved before the empty fallback below, and initViews ignores an
                                // empty saved value, keeping the default.
                                AppConfig.getInstance().putStringValue("LIVE_PREFERENCE_PROVINCE_" +
                                                UserSession.getInstance().getId()
                                                + "_"
                                                + examName + "_"
                                                + examType,
                                        selectedProvince);
                                AppConfig.getInstance().putStringValue("LIVE_PREFERENCE_SEGMENT_" +
                                                UserSession.getInstance().getId()
                                                + "_"
                                                + examName + "_"
                                                + examType,
                                        selectedSegment);
                                AppConfig.getInstance().putStringValue("LIVE_PREFERENCE_COURSES_" +
                                                UserSession.getInstance().getId()
                                                + "_"
                                                + examName + "_"
                                                + examType,
                                        selectedSubject);
                                // Without a loaded model there is nothing to filter; the new
                                // selection is still saved and is used by the next load.
                                if (courseTogetherModel == null) {
                                    return;
                                }
                                // An empty province or segment falls back to its default label; an
                                // empty subject is passed on unchanged.
                                String province1 = NATIONWIDE_LABEL;
                                if (TextUtils.isEmpty(selectedProvince)) {
                                    selectedProvince = province1;
                                }
                                String segment1 = ALL_SEGMENTS_LABEL;
                                if (TextUtils.isEmpty(selectedSegment)) {
                                    selectedSegment = segment1;
                                }
                                // Filters the cached model locally, so a filter change sends no
                                // request.
                                List<YQCourseTogetherModel.YQCoursesGroup> filteredItems =
                                        courseTogetherModel.getGroupCourseList(selectedProvince, selectedSegment, selectedSubject);
                                int type = 0;
                                if (filteredItems.isEmpty()) {
                                    showState(STATE_EMPTY);
                                } else {
                                    showState(STATE_CONTENT);
                                    // Null only before the first load that produced groups; in
                                    // that case the content state is shown but the list is not
                                    // filled.
                                    if (listAdapter == null) {
                                        return;
                                    }
                                    listAdapter.setItems(filteredItems);
                                    // The layout manager, animator and adapter are set again so
                                    // the list redraws with the new items, and the scroll view
                                    // returns to the top.
                                    RecyclerView.LayoutManager layoutManager =
                                            new LinearLayoutManager(YQFreeLiveAllCoursesActivity.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(listAdapter);
                                    scrollView.scrollTo(0, 0);
                                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                                }
                                if (province.equals(selectedProvince)) {
                                    if (!segment.equals(selectedSegment)) {
                                        if (isTestEnv) {
                                            type = 1;
                                            return;
                                        }
                                    } else if (subject.equals(selectedSubject) || !isTestEnv) {
                                        type = -1;
                                        return;
                                    }
                                    type = 2;
                                }
                            }
                        })
                .build();

        // Clearing first keeps a single filter bar when a reload rebuilds it; the bar fills the
        // width and is fixed at 40 dp high.
        filterContainer.removeAllViews();
        View contentView = popupBuilder.getContentView();
        contentView.setLayoutParams(new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppConfig.getInstance().dpToPx(this, 40.0F)));
        filterContainer.addView(contentView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadCourseData(selectedProvince, selectedSegment, selectedSubject);
        refreshVipStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 58 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        if (checkFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.button_reload) {
            loadCourseData(selectedProvince, selectedSegment, selectedSubject);
            refreshVipStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 5900);
        setContentView(R.layout.activity_free_live_all_courses);
        isPlanBType = getIntent().getBooleanExtra("INTENT_PLAN_B_TYPE", false);
        fromType = getIntent().getIntExtra("FROM_TYPE", -1);
        todayTabSource = getIntent().getIntExtra("FREE_LIVE_TODAY_TAB_SOURCE", -1);
        examName = getIntent().getStringExtra("INTENT_EXAM_NAME");
        examType = getIntent().getStringExtra("TYPE");
        initViews();
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (abTestGroup != 0) {
            setTextTitleText(getString(R.string.all_series_exam,
                    getString(examTitleResIds[getExamType()])));
        } else {
            setTextTitleText(
                    getString(R.string.all_column_exam,
                            getString(examTitleResIds[getExamType()])));
        }
        loadCourseData(selectedProvince, selectedSegment, selectedSubject);
        refreshVipStatus();
    }

    /**
     * Saved filter values are read with keys built from the user id, examName and examType; null
     * or empty values leave the default labels in place.
     */
    private void initViews() {
        initToolbarTitle();
        initActionBar();

        failView = findViewById(R.id.empty_view_fail);
        loadingView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        filterContainer = findViewById(R.id.ll_course_filter);
        noDataView = findViewById(R.id.tv_free_live_empty_view);
        vipStatusLayout = findViewById(R.id.ll_vip_status);
        vipStatusView = findViewById(R.id.rl_vip_status);
        vipDueView = findViewById(R.id.rl_vip_due);
        scrollView = findViewById(R.id.scroll_free_live_all);
        findViewById(R.id.iv_rule).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshable_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setFooterHeight(0);

        abTestGroup = PreferenceStore
                .getInstance().getInt("PREFERENCE_LIVE_AB_TEST", 0);

        String province = AppConfig.getInstance().getStringValue("LIVE_PREFERENCE_PROVINCE_"
                + UserSession.getInstance().getId() + "_" + examName + "_" + examType);
        String segment = AppConfig.getInstance().getStringValue("LIVE_PREFERENCE_SEGMENT_"
                + UserSession.getInstance().getId() + "_" + examName + "_" + examType);
        String subject = AppConfig.getInstance().getStringValue("LIVE_PREFERENCE_COURSES_"
                + UserSession.getInstance().getId() + "_" + examName + "_" + examType);

        if (!TextUtils.isEmpty(province)) {
            selectedProvince = province;
        }
        if (!TextUtils.isEmpty(segment)) {
            selectedSegment = segment;
        }
        if (!TextUtils.isEmpty(subject)) {
            selectedSubject = subject;
        }
    }

    /**
     * Needs courseTogetherModel to be set, so it runs only from the success callback after the
     * model is stored. Candidate values come from app config and string arrays, the model's
     * getProvinceList, getSegmentList and getCourseList narrow them, and each resulting list
     * starts with its all label.
     */
    private void buildFilterOptions() {
        // NATIONWIDE_LABEL is inserted at index 0 of the list returned by AppMetaConfig before the
        // model narrows it.
        List<String> provinces = AppMetaConfig.getInstance().getProvinceList();
        provinces.add(0, NATIONWIDE_LABEL);
        List<String> subjects = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.all_course_list));
        List<String> segmentss;
        // Segment candidates exist only when isTestEnv is set; otherwise segmentOptions is not
        // rebuilt here and keeps its earlier contents.
        if (isTestEnv) {
            segmentss = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.exam_segment_option));
        } else {
            segmentss = new ArrayList<>();
        }

        provinceOptions.clear();
        // When isTestEnv is set and examName equals the teacher_certification string, the province
        // list stays empty after clearing, so no province options are offered.
        boolean isTeacherExamType = isTestEnv && examName.equals(getString(R.string.teacher_certification));
        if (!isTeacherExamType) {
            YQCourseScannerData allOption = new YQCourseScannerData();
            allOption.setTitle(NATIONWIDE_LABEL);
            provinceOptions.add(allOption);
            List<String> filteredProvinces = courseTogetherModel.getProvinceList(provinces);
            for (String province : filteredProvinces) {
                YQCourseScannerData provinceOption = new YQCourseScannerData();
                provinceOption.setTitle(province);
                provinceOptions.add(provinceOption);
            }
        }

        if (isTestEnv) {
            segmentOptions.clear();
            YQCourseScannerData allSegments = new YQCourseScannerData();
            allSegments.setTitle(ALL_SEGMENTS_LABEL);
            segmentOptions.add(allSegments);
            List<String> filteredSegments = courseTogetherModel.getSegmentList(segmentss);
            for (String segment : filteredSegments) {
                YQCourseScannerData segmentOption = new YQCourseScannerData();
                segmentOption.setTitle(segment);
                segmentOptions.add(segmentOption);
            }
        }

        // The subject list is rebuilt on every call, starting with ALL_SUBJECTS_LABEL.
        subjectOptions.clear();
        YQCourseScannerData allSubjects = new YQCourseScannerData();
        allSubjects.setTitle(ALL_SUBJECTS_LABEL);
        subjectOptions.add(allSubjects);
        List<String> filteredCourses = courseTogetherModel.getCourseList(subjects);
        for (String subject : filteredCourses) {
            YQCourseScannerData subjectOption = new YQCourseScannerData();
            subjectOption.setTitle(subject);
            subjectOptions.add(subjectOption);
        }
    }

    /**
     * The parameters shadow the fields of the same names and keep their values from call time, so
     * a selection made while a request is running is not used when that request's groups are
     * listed.
     */
    private void loadCourseData(String selectedProvince, String selectedSegment,
                                String selectedSubject) {
        Injection.provideActivityRepository()
                .getCivilCourseTogether(examName, examType,
                        new YQICourseCallback<YQCourseTogetherModel>() {
                            @Override
                            public void onSuccess(YQCourseTogetherModel model) {
                                // Order matters on success: the model is stored before
                                // buildFilterOptions reads it, and the filter bar is rebuilt
                                // before the groups for the passed selection are listed.
                                hideLoading();
                                courseTogetherModel = model;
                                refreshLayout.finishRefresh();
                                // A null or empty course list leads to the loading state rather
                                // than the empty state.
                                if (model.getCourses() != null && !model.getCourses().isEmpty()) {
                                    buildFilterOptions();
                                    showCourseFilter();

                                    List<YQCourseTogetherModel.YQCoursesGroup> items =
                                            model.getGroupCourseList(selectedProvince, selectedSegment, selectedSubject);

                                    if (items.isEmpty()) {
                                        showState(STATE_EMPTY);
                                    } else {
                                        showState(STATE_CONTENT);
                                        // A new adapter is made for each successful load,
                                        // replacing the one the filter listener reuses.
                                        listAdapter = new
                                                YQFreeLiveAllCoursesListAdapter(
                                                YQFreeLiveAllCoursesActivity.this,
                                                examName, examType);
                                        listAdapter.setItems(items);
                                        RecyclerView.LayoutManager layoutManager =
                                                new LinearLayoutManager(YQFreeLiveAllCoursesActivity.this);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(listAdapter);
                                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                                    }
                                } else {
                                    showState(STATE_LOADING);
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                // Failure ends the refresh animation and shows the error view; the
                                // cached model and adapter are kept.
                                refreshLayout.finishRefresh();
                                showState(STATE_ERROR);
                            }
                        });
    }

    /**
     * Content is also the default branch; the VIP row is hidden in every other state.
     */
    private void showState(int state) {
        switch (state) {
            case STATE_LOADING:
                failView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                vipStatusLayout.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                recyclerView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                vipStatusLayout.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                recyclerView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                vipStatusLayout.setVisibility(View.GONE);
                break;
            case STATE_CONTENT:
            default:
                failView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // 在展示时检查VIP状态，如果 isVipVisible 为 true 则显示，否则维持 GONE
                vipStatusLayout.setVisibility(isVipVisible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Returns an index into examTitleResIds: the written type gives 0 for the civil_servant name
     * and 2 otherwise, and any other type gives 1 or 3. Example: a different name with a
     * non-written type returns 3. An empty name or type returns 0.
     */
    public int getExamType() {
        if (TextUtils.isEmpty(examName) || TextUtils.isEmpty(examType)) {
            return 0;
        }
        if (examType.equals(getString(R.string.written))) {
            // 笔试
            return examName.equals(getString(R.string.civil_servant)) ? 0 : 2;
        } else {
            return examName.equals(getString(R.string.civil_servant)) ? 1 : 3;
        }
    }
}

/*
 * Builds a three-part filter (province, segment, course) for a list of competition activities and
 * keeps an adapter showing only the matching ones. The constructor collects the distinct option
 * values from the activities and restores saved choices from UserSession when the stored stage and
 * grade match. It then renders the FilterPopup content into the given container and runs a first
 * filter pass. Later passes come from the popup's change listener or from reset(). Each pass
 * rebuilds filteredActivities from the full list, pushes it to the adapter and tells the
 * FilterResultListener whether it is empty.
 */
package com.zalravia.competition.filter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.logicprocessor.model.activitys.YQActivity;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.mock.adapter.YQCompetitionListAdapter;
import com.zalravia.mock.view.YQMockCompetitionActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompetitionFilter {
    /**
     * Each default has two roles: it is the "no restriction" choice, always first in its option
     * list, and an activity may list it itself to match any chosen value.
     */
    public static final String DEFAULT_SEGMENT = "全部";
    public static final String DEFAULT_COURSE  = "全部";
    public static final String DEFAULT_PROVINCE = "全国";

    private YQMockCompetitionActivity activity;

    private YQCompetitionListAdapter             adapter;
    private List<YQCourseScannerData>            courseOptions;
    private FilterResultListener                 resultListener;
    private List<YQCourseScannerData>            segmentOptions;
    private LinearLayout                         filterContainer;
    /**
     * Working list reused by every filter pass; it is cleared and refilled rather than replaced,
     * and this same list object is handed to the adapter.
     */
    private List<YQActivity>                     filteredActivities;
    /**
     * The selections start at the defaults; the restore methods may replace them before the first
     * filter pass.
     */
    private String selectedCourse   = DEFAULT_COURSE;
    private String selectedSegment  = DEFAULT_SEGMENT;
    private String selectedProvince = DEFAULT_PROVINCE;

    /**
     * Stage and grade the activity list was loaded for; matchesCurrentUser() compares them with
     * the session before any saved selection is restored.
     */
    private String userStage;
    private String userGrade;

    private List<YQCourseScannerData>   provinceOptions;
    /**
     * Full unfiltered list; it is only read here and copied into filteredActivities on each pass.
     */
    private ArrayList<YQActivity> activities;

    /**
     * An activity is kept only if it passes all three checks. A check is skipped when its name is
     * empty or the default; otherwise the activity's list must hold the default itself or exactly
     * that name. For example, with province "A", an activity with provinces [DEFAULT_PROVINCE]
     * stays, ["A","B"] stays and ["B"] is removed.
     */
    private void applyFilter(String provinceName, String segmentName, String courseName) {

        // With no source list there is nothing to filter, so no adapter update or listener call
        // happens.
        if (activities == null) {
            return;
        }

        filteredActivities.clear();
        filteredActivities.addAll(activities);

        // 过滤类别
        for (Iterator<YQActivity> iterator = filteredActivities.iterator(); iterator.hasNext(); ) {
            YQActivity data = iterator.next();

            if (!TextUtils.isEmpty(provinceName) && !TextUtils.equals(DEFAULT_PROVINCE, provinceName)) {
                if (!data.getProvince().contains(DEFAULT_PROVINCE) && !data.getProvince().contains(provinceName)) {
                    iterator.remove();
                    // Once an activity is removed, the remaining checks are skipped, because
                    // calling iterator.remove() twice for one element would throw
                    // IllegalStateException.
                    continue;
                }
            }

            if (!TextUtils.isEmpty(segmentName) && !TextUtils.equals(DEFAULT_SEGMENT, segmentName)) {
                if (!data.getSegment().contains(DEFAULT_SEGMENT) && !data.getSegment().contains(segmentName)) {
                    iterator.remove();
                    continue;
                }
            }

            if (!TextUtils.isEmpty(courseName) && !TextUtils.equals(DEFAULT_COURSE, courseName)) {
                if (!data.getCourse().contains(DEFAULT_COURSE) && !data.getCourse().contains(courseName)) {
                    iterator.remove();
                }
            }
        }

        // 更新适配器
        if (adapter != null) {
            adapter.setItems(filteredActivities);
            adapter.notifyDataSetChanged();
        }

        // 通知结果监听器
        if (resultListener != null) {
            // The listener is told the outcome after every pass, not only when the empty state
            // flips.
            resultListener.onEmptyStateChanged(filteredActivities.isEmpty());
        }
    }

    /**
     *  创建筛选选项
     */
    public CompetitionFilter(
            YQMockCompetitionActivity context,
            YQCompetitionListAdapter competitionListAdapter,
            ArrayList<YQActivity> courseActivityList,
            String stage,
            String grade,
            LinearLayout mLayoutFilter,
            View mLayoutMask,
            FilterResultListener listener
    ) {
        // Null or empty input returns before anything is stored, so the container and mask stay
        // untouched and no filter UI appears.
        if(courseActivityList == null || courseActivityList.isEmpty()){
            return;
        }
        resultListener = listener;

        // 初始化
        this.activity = context;
        
        this.userStage = stage;
        this.userGrade = grade;
        this.activities = courseActivityList;
        this.filterContainer = mLayoutFilter;
        this.filteredActivities = new ArrayList<>();

    adapter = competitionListAdapter;
        // 构建选项
        buildProvinceOptions();
        buildSegmentOptions();
        buildCourseOptions();

        // 检查是否有可筛选的选项
        if (provinceOptions.size() == 1 &&
                segmentOptions.size() == 1 &&
                courseOptions.size() == 1) {
            // 如果所有类别都只有默认选项，不显示筛选
            return;
        }

        // This is reached only when at least one category has a real value besides its default;
        // the mask view is shown here and not kept in a field.
        this.filterContainer.setVisibility(View.VISIBLE);
        mLayoutMask.setVisibility(View.VISIBLE);

        // 恢复用户选择
        restoreProvinceSelection();
        restoreSegmentSelection();
        restoreCourseSelection();
        // 显示筛选弹窗
        showFilterView(
                selectedCourse,
                selectedSegment,
                selectedProvince
        );
        // 应用筛选
        applyFilter(
                selectedProvince,
                selectedSegment,
                selectedCourse
        );
    }

    /*
     * 创建筛选数据
     */
    private void buildCourseOptions() {
        // 构建课程选项
        courseOptions = new ArrayList<>();
        // 收集所有可用的课程选项
        for (YQActivity genericCourse : activities) {
            // Values are deduplicated in first-seen order by scanning the options built so far,
            // and the default is skipped here. For example, courses ["X","Y"] and ["Y",
            // DEFAULT_COURSE] give [DEFAULT_COURSE, X, Y], so a size of 1 means no real value was
            // found.
            List<String> courseList = genericCourse.getCourse();
            for (String courseName : courseList) {
                if (TextUtils.equals(courseName,DEFAULT_COURSE )) {
                    continue;
                }
                boolean isCourseAlreadyAdded = false;

                if (courseOptions.isEmpty()) {
                    courseOptions.add(new YQCourseScannerData(courseName));
                } else {
                    for (YQCourseScannerData courseScannerData: courseOptions) {
                        if (TextUtils.equals(courseScannerData.getTitle(), courseName)) {
                            isCourseAlreadyAdded = true;
                            break;
                        }
                    }
                    if (!isCourseAlreadyAdded) {
                        courseOptions.add(new YQCourseScannerData(courseName));
                    }
                }
            }
        }
        // The default is inserted last at index 0, so it is always first whatever the activities
        // contain.
        courseOptions.add(0, new YQCourseScannerData(DEFAULT_COURSE));
    }

    /**
     * Same collection rule as for courses, applied to each activity's province list.
     */
    private void buildProvinceOptions() {
        // 构建省份选项
        provinceOptions = new ArrayList<>();
        // 收集所有可用的省份选项
        for (YQActivity genericCourse : activities) {
            List<String> provinceList = genericCourse.getProvince();
            for (String provinceName : provinceList) {
                if (TextUtils.equals(provinceName,DEFAULT_PROVINCE )) {
                    continue;
                }
                boolean isProvinceAlreadyAdded = false;

                if (provinceOptions.isEmpty()) {
                    provinceOptions.add(new YQCourseScannerData(provinceName));
                } else {
                    for (YQCourseScannerData courseScannerData: provinceOptions) {
                        if (TextUtils.equals(courseScannerData.getTitle(), provinceName)) {
                            isProvinceAlreadyAdded = true;
                            break;
                        }
                    }
                    if (!isProvinceAlreadyAdded) {
                        provinceOptions.add(new YQCourseScannerData(provinceName));
                    }
                }
            }
        }
        provinceOptions.add(0, new YQCourseScannerData(DEFAULT_PROVINCE));
    }

    /**
     * Same collection rule again, applied to each activity's segment list.
     */
    private void buildSegmentOptions() {
        // 构建学段选项
        segmentOptions = new ArrayList<>();
        // 收集所有可用的学段选项
        for (YQActivity genericCourse : activities) {
            List<String> provinceList = genericCourse.getSegment();
            for (String provinceName : provinceList) {
                if (TextUtils.equals(provinceName,DEFAULT_SEGMENT )) {
                    continue;
                }
                boolean isProvinceAlreadyAdded = false;

                if (segmentOptions.isEmpty()) {
                    segmentOptions.add(new YQCourseScannerData(provinceName));
                } else {
                    for (YQCourseScannerData courseScannerData: segmentOptions) {
                        if (TextUtils.equals(courseScannerData.getTitle(), provinceName)) {
                            isProvinceAlreadyAdded = true;
                            break;
                        }
                    }
                    if (!isProvinceAlreadyAdded) {
                        segmentOptions.add(new YQCourseScannerData(provinceName));
                    }
                }
            }
        }
        segmentOptions.add(0, new YQCourseScannerData(DEFAULT_SEGMENT));
    }

    /**
     * Saved selections apply only when both the stage equals the session's getExam() and the grade
     * equals its getTestType(); TextUtils.equals treats two nulls as equal.
     */
    private boolean matchesCurrentUser() {
        return TextUtils.equals(userStage, UserSession.getInstance().getExam())
                && TextUtils.equals(userGrade, UserSession.getInstance().getTestType());
    }
    
    /**
     * Returns the popup and the list to the defaults; the selected fields keep whatever the
     * restore methods set.
     */
    public void reset() {
        showFilterView(DEFAULT_COURSE, DEFAULT_SEGMENT, DEFAULT_PROVINCE);
        applyFilter(DEFAULT_PROVINCE, DEFAULT_SEGMENT, DEFAULT_COURSE);
    }

    /**
     * Parameters arrive in course, segment, province order, but the popup gets province as text0,
     * segment as text1 and course as text2. Its listener passes value0, value1 and value2 to
     * applyFilter as province, segment and course. Every call builds a new popup.
     */
    public void showFilterView(String selectedCourse, String selectedSting,String selectedProvince) {

        FilterPopup.Builder filterPopup = new FilterPopup.Builder(activity)
                .setDefaultText0(selectedProvince) //传入之前已选的条件，或传入默认值
                .setDefaultText1(selectedSting)
                .setDefaultText2(selectedCourse)
                .setGradeItems(provinceOptions)
                .setRegionItems( segmentOptions)
                .setCategoryItems( courseOptions)
                .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                .setSelectedIconAttr(R.attr.target_selection_close_default)
                .setNormalIconAttr(R.attr.target_selection_open_default)
                .setFilterChangedListener((value0, value1, value2, value3, text0, text1, text2)->{
                    applyFilter(value0.toString(),value1.toString(),value2.toString());
                }).build();
        // Clearing first means repeated calls, such as reset(), leave a single popup view in the
        // container.
        filterContainer.removeAllViews();
        LinearLayout layout = (LinearLayout) filterPopup.getContentView();
        // -1 is MATCH_PARENT, so the popup content fills the container in both directions.
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
        filterContainer.addView(layout);
    }

    /**
     * selectedCourse is left unchanged when the session has no saved course or belongs to another
     * stage or grade. Otherwise the saved course is used only if it is still among courseOptions;
     * if not, the selection falls back to the default.
     */
    public void restoreCourseSelection() {
        // 如果用户信息不完整，不恢复选择
        if (TextUtils.isEmpty(UserSession.getInstance().getCourse()) || !matchesCurrentUser()) {
            return ;
        }
        selectedCourse = DEFAULT_COURSE; // 默认选择
        String savedSegmentName = UserSession.getInstance().getCourse();
        // 直接在类别选项中查找
        if (courseOptions != null) {
            for (YQCourseScannerData filterOption : courseOptions) {
                if (TextUtils.equals(filterOption.getTitle(), savedSegmentName)) {
                    selectedCourse = savedSegmentName;
                    break;
                }
            }
        }
    }

    /**
     * Same rule as restoreCourseSelection, applied to the saved province and provinceOptions.
     */
    public void restoreProvinceSelection() {
        // 如果用户信息不完整，不恢复选择
        if (TextUtils.isEmpty(UserSession.getInstance().getProvince()) || !matchesCurrentUser()) {
            return ;
        }
        selectedProvince = DEFAULT_PROVINCE; // 默认选择
        String savedSegmentName = UserSession.getInstance().getProvince();
        // 直接在类别选项中查找
        if (provinceOptions != null) {
            for (YQCourseScannerData filterOption : provinceOptions) {
                if (TextUtils.equals(filterOption.getTitle(), savedSegmentName)) {
                    selectedProvince = savedSegmentName;
                    break;
                }
            }
        }
    }

    /**
     * Same rule as restoreCourseSelection, applied to the saved segment and segmentOptions.
     */
    public void restoreSegmentSelection() {
        // 如果用户信息不完整，不恢复选择
        if (TextUtils.isEmpty(UserSession.getInstance().getSegment()) || !matchesCurrentUser()) {
            return ;
        }
        selectedSegment = DEFAULT_SEGMENT; // 默认选择
        String savedSegmentName = UserSession.getInstance().getSegment();
        // 直接在类别选项中查找
        if (segmentOptions != null) {
            for (YQCourseScannerData filterOption : segmentOptions) {
                if (TextUtils.equals(filterOption.getTitle(), savedSegmentName)) {
                    selectedSegment = savedSegmentName;
                    break;
                }
            }
        }
    }

    // 筛选结果监听
    public interface FilterResultListener {
        /**
         * Called after every filter pass with whether no activity matched.
         */
        void onEmptyStateChanged(boolean isEmpty);
    }
}

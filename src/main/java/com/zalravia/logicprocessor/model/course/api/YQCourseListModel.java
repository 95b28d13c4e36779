/*
 * Holds one page's course list and produces filtered and sorted views of it for course screens.
 * Filter choices for province, stage and subject come either from the caller or from UserSession
 * defaults, and the defaults apply only while exam and testType match the session.
 * getFilterCourses narrows courses into the shared filterCourses list, and getSortedList then
 * reorders that list in place, moving owned and renewable courses to the end. Other paths group
 * courses under store categories, rank second-level categories by configured filter priorities, or
 * order courses for voucher use. Several methods reorder or remove entries in the lists they are
 * given, including courses itself and the category list inside a CourseOneLevelBean.
 */
package com.zalravia.logicprocessor.model.course.api;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.zalravia.account.AppContext;
import com.zalravia.api.AppConstants;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.YQCourseSecondaryModel;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.YQProvinceCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YQCourseListModel {

    /**
     * Sentinel meaning "no restriction" for the subject and stage filters. It is also accepted as
     * a wildcard entry inside the course and segment lists of categories.
     */
    private static final String ALL = "全部";
    /**
     * Filled from the JSON key extra_url through the Gson annotation.
     */
    @SerializedName("extra_url")
    private String extraUrl;
    private static final int HIGH_POSITION = 4;
    private static final int MIDDLE_POSITION = 3;
    private static final int PRIMARY_POSITION = 2;
    private static final int KINDERGARTEN_POSITION = 1;
    private static final int ALL_POSITION = 0;
    private static final int SECONDARY_VOCATIONAL_POSITION = 5;
    private static final int COURSE_BY_ORDER = 1; //课程根据排序显示
    private static final int COURSE_BY_PRIVILEGE = 0; //课程根据权限显示
    private static final int SHOW_PRIVILEGE_HINT = 1;
    private static final int SHOW_ALL_SEGMENT = 0;
    private static final int TOGETHER_CERTIFICATION = 0;
    private static final int TOGETHER_RECRUITMENT = 1;
    /**
     * Sort modes understood by getSortedList. Any other value makes the comparator return 0, and
     * because Collections.sort is stable, the non-owned courses then keep their current order.
     */
    private static final int SORT_TYPE_DEFAULT = 0;
    private static final int SORT_TYPE_UPDATE_TIME = 1;
    private static final int SORT_TYPE_FEATURED = 2;
    private static final int SORT_TYPE_FREE_FIRST = 3;

    /**
     * Key into array. SparseIntArray.get returns 0 for an absent key, so any position other than 0
     * to 3 reads as COURSE_BY_PRIVILEGE.
     */
    private int position;//作为是哪一页
    /**
     * Both default to the empty string, so isCurrentTarget stays false until setExam and
     * setTestType are called, unless the session values are also empty.
     */
    private String exam = "";
    private String testType = "";


    /**
     * Maps page positions 0 to 3 to a display mode read from AppMetaConfig. The value is compared
     * with COURSE_BY_PRIVILEGE in getSegmentList and with 0 in getInitSegment.
     */
    private SparseIntArray array;

    private ArrayList<YQCourseList> courses;
    private List<String> provinceList;
    private List<String> segmentLists;
    private List<String> courseLists;
    /**
     * Reused result list. getFilterCourses clears and refills it on every call, so a list returned
     * by an earlier call changes as well.
     */
    private ArrayList<YQCourseList> filterCourses;


    /**
     * The empty list returned for a null courses field is new on each call and is not stored, so
     * anything added to it is lost.
     */
    public ArrayList<YQCourseList> getCourses() {
        return courses == null ? new ArrayList<YQCourseList>() : courses;
    }


    public YQCourseListModel() {
        // The page modes are read once here, so later changes in AppMetaConfig do not reach this
        // model.
        initFilterData();
    }

    private void initFilterData() {
        array = new SparseIntArray();
        array.put(0, AppMetaConfig.getInstance().getCourseKzbs());
        array.put(1, AppMetaConfig.getInstance().getCourseKzms());
        array.put(2, AppMetaConfig.getInstance().getCourseKbbs());
        array.put(3, AppMetaConfig.getInstance().getCourseKbms());
        filterCourses = new ArrayList<>();
    }


    /**
     * Each dimension takes whichever of the three arguments belongs to its own candidate list, so
     * callers may pass the values in any slot. A dimension with no match falls back to 全国 for the
     * province and to 全部 for the other two, and the three results then go through
     * getFilterCourses.
     */
    public ArrayList<YQCourseList> getSelectFilterCourses(String province, String segment, String subject) {
        List<String> subjectFilters = Arrays.asList(AppConstants.SUBJECT_FILTERS);
        String newSubject = findFilter(subjectFilters, province, segment, subject, false);
        List<String> segmentFilters = Arrays.asList(AppConstants.STAGE_FILTERS_EXTENDED);
        String newSegment = findFilter(segmentFilters, province, segment, subject, false);
        List<String> provinceFilters = AppMetaConfig.getInstance().getProvinceList();
        String newProvince = findFilter(provinceFilters, province, segment, subject, true);
        return getFilterCourses(newProvince, newSegment, newSubject);
    }

    /**
     * 根据不同的参数判断当前取哪一个，province，
     *
     * @param filterType 可选的过滤值
     * @param province   那个频段传递的省份
     * @param segment     传递的学段
     * @param subject    传递的科目
     * @param isProvice  是否是处理省份
     */
    private String findFilter(List<String> filterType, String province, String segment, String subject, boolean isProvice) {
        // The first argument found in filterType wins, checked in the order province, segment,
        // subject. For example, with arguments ("p", "s", "x") and a list that holds only "x", the
        // result is "x". A matching 全部 is returned as it is, unlike in findCourse and findSegment.
        String newStr = province;
        if (filterType.contains(province)) {
            newStr = newStr;
        } else if (filterType.contains(segment)) {
            newStr = segment;
        } else if (filterType.contains(subject)) {
            newStr = subject;
        } else {
            newStr = isProvice ? "全国" : "全部";
        }
        return newStr;
    }

    /**
     * 依次取第一个属于科目列表且不是全部的值，都没有则为全部
     */
    private String findCourse(String province, String segment, String subject) {
        List<String> subjectFilters = Arrays.asList(AppConstants.SUBJECT_FILTERS);
        String newStr = province;
        // A province argument that is in the subject list and is not ALL is returned unchanged.
        // Otherwise segment and then subject are tried with the same test. province must be
        // non-null because equals is called on it.
        if (!subjectFilters.contains(province) || province.equals(ALL)) {
            if (subjectFilters.contains(segment) && !segment.equals(ALL)) {
                newStr = segment;
            } else if (subjectFilters.contains(subject) && !subject.equals(ALL)) {
                newStr = subject;
            } else {
                newStr = ALL;
            }
        }
        return newStr;
    }

    /**
     * 依次取第一个属于省份列表且不是全国的值，都没有则为全国
     */
    private String findProvince(String province, String segment, String subject) {
        List<String> provinceFilters = AppMetaConfig.getInstance().getProvinceList();
        String newStr = province;
        // Same scheme as findCourse, but it checks against the configured province list and treats
        // 全国 as the "no choice" value. The province list must be non-null.
        if (!provinceFilters.contains(province) || province.equals("全国")) {
            if (provinceFilters.contains(segment) && !segment.equals("全国")) {
                newStr = segment;
            } else if (provinceFilters.contains(subject) && !subject.equals("全国")) {
                newStr = subject;
            } else {
                newStr = "全国";
            }
        }
        return newStr;
    }

    /**
     * 依次取第一个属于学段列表且不是全部的值，都没有则为全部
     */
    private String findSegment(String province, String segment, String subject) {
        List<String> segmentFilters = Arrays.asList(AppConstants.STAGE_FILTERS_EXTENDED);
        String newStr = province;
        // Same scheme as findCourse, but it checks against STAGE_FILTERS_EXTENDED.
        if (!segmentFilters.contains(province) || province.equals(ALL)) {
            if (segmentFilters.contains(segment) && !segment.equals(ALL)) {
                newStr = segment;
            } else if (segmentFilters.contains(subject) && !subject.equals(ALL)) {
                newStr = subject;
            } else {
                newStr = ALL;
            }
        }
        return newStr;
    }

    /**
     * 按给定数组中的顺序排序，不在数组中的排在后面
     */
    public static List<String> sortList(String[] order, List<String> list) {
        // Sorts the given list in place and returns it. Collections.sort is stable, so entries
        // missing from order keep their relative order at the end. For example, order [a,b,c] with
        // list [x,c,a,y] gives [a,c,x,y].
        final List<String> orderList = Arrays.asList(order);
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                int index = orderList.indexOf(s);
                int index1 = orderList.indexOf(t1);
                if (index == -1 && index1 == -1) {
                    return 0;
                }
                if (index == -1) {
                    return 1;
                }
                if (index1 == -1) {
                    return -1;
                }
                return index - index1;
            }
        });
        return list;
    }

    /**
     * 根据不同条件过滤需要的课程
     *
     * @param selectedProvince 选择需要的省份
     * @param selectedStage    选择需要的学段
     * @param selectedSubject  选择需要的科目
     */
    public ArrayList<YQCourseList> getFilterCourses(String selectedProvince, String selectedStage, String
            selectedSubject) {
        YQCourse course;
        // Starting from an empty list means each call filters the whole of courses again, not the
        // previous result.
        filterCourses.clear();
        //过滤省份
        if (selectedProvince == null || selectedProvince.equals(getProvinceList().get(0))
                || selectedProvince.equals("全部地区")) {
            // getProvinceList puts 全国 at index 0, so null, 全国 or 全部地区 keep every course. Any other
            // province keeps a course when the course's province list contains 全国 or the selected
            // province.
            if (courses != null) {
                filterCourses.addAll(courses);
            }
        } else {
            if (courses != null) {
                for (YQCourseList yqCourseList : courses) {
                    course = yqCourseList;
                    if (course.getCourseData().getProvince().contains("全国") || course.getCourseData().getProvince().contains(selectedProvince)) {
                        filterCourses.add(yqCourseList);
                    }
                }
            }
        }
        //过滤学段
        if (selectedStage.equals(getSegmentList().get(0)) || selectedStage.equals(ALL)) {

        } else {
            // This pass runs only when the stage is neither the first entry of getSegmentList nor
            // ALL, and selectedStage must be non-null. For the last entry of STAGE_FILTERS_BASIC,
            // a course survives when its segment list holds entry 3, 4 or 5 of STAGE_FILTERS_FULL.
            // Any other stage needs that exact value in the course's segment list, and removal
            // goes through the iterator so the list can shrink during the walk.
            Iterator<YQCourseList> iterator = filterCourses.iterator();
            List<String> fBasic = Arrays.asList(AppConstants.STAGE_FILTERS_BASIC);
            List<String> fFull = Arrays.asList(AppConstants.STAGE_FILTERS_FULL);
            while (iterator.hasNext()) {
                course = iterator.next();
                if (selectedStage.equals(fBasic.get(fBasic.size() - 1))) {
                    if (!course.getCourseData().getSegment().contains(fFull.get(3))
                            && !course.getCourseData().getSegment().contains(fFull.get(4))
                            && !course.getCourseData().getSegment().contains(fFull.get(5))) {
                        iterator.remove();
                    }
                } else {
                    if (!course.getCourseData().getSegment().contains(selectedStage)) {
                        iterator.remove();
                    }
                }
            }
        }

        //过滤科目
        if (selectedSubject.equals(ALL)) {

        } else {
            // Courses with a null course list, or whose course list contains 通用版, always survive.
            // Every other course must list the selected subject. selectedSubject must be non-null.
            Iterator<YQCourseList> iterator = filterCourses.iterator();
            while (iterator.hasNext()) {
                course = iterator.next();
                List<String> courseList = course.getCourseData().getCourse();
                if (courseList == null) {
                    continue;
                }
                if (courseList.contains("通用版")) {
                    continue;
                }
                if (!courseList.contains(selectedSubject)) {
                    iterator.remove();
                }
            }
        }
        // Returns the filterCourses field itself, reordered in place by the default power sort.
        return getSortedList(filterCourses, SORT_TYPE_DEFAULT);
    }

    /**
     * 获取科目
     */
    public String getInitCourse() {
        // The session course is used only while this model's exam and testType match the session.
        // Otherwise the subject filter starts at ALL.
        if (!TextUtils.isEmpty(UserSession.getInstance().getCourse()) && isCurrentTarget()) {
            return UserSession.getInstance().getCourse();
        } else {
            return ALL;
        }
    }


    /**
     * 获取过滤界面的科目列表
     */
    public List<String> getCourseList(String segment) {
        // One list is reused and cleared on each call, so a list returned earlier changes too.
        // Segments equal to index 0 or 1 of getSegmentList get only ALL. Any other value,
        // including null, gets ALL plus the configured course list.
        if (courseLists == null) {
            courseLists = new ArrayList<>();
        }
        courseLists.clear();
        courseLists.add(ALL);
        if (getSegmentList().get(1).equals(segment) || getSegmentList().get(0).equals(segment)) {
            return courseLists;
        } else {
            courseLists.addAll(AppMetaConfig.getInstance().getCourseList());
        }
        return courseLists;
    }

    /**
     * 获取过滤界面的学段列表
     */
    public List<String> getSegmentList() {
        // The result is cached on the first call, so position must be set before then; later
        // position changes do not alter it. Privilege mode uses STAGE_FILTERS_FULL and order mode
        // uses STAGE_FILTERS_BASIC. Arrays.asList gives a fixed-size list.
        boolean educationType = array.get(position) == COURSE_BY_PRIVILEGE;
        if (segmentLists == null) {
            String[] list;
            if (educationType) {
                list = AppConstants.STAGE_FILTERS_FULL;
            } else {
                list = AppConstants.STAGE_FILTERS_BASIC;
            }
            segmentLists = Arrays.asList(list);
            return segmentLists;
        }
        return segmentLists;
    }

    public List<String> getProvinceList() {
        // Built once from the configured provinces, with 全国 inserted at index 0. getFilterCourses
        // relies on that index.
        if (provinceList == null) {
            provinceList = new ArrayList<>();
            provinceList.addAll(AppMetaConfig.getInstance().getProvinceList());
            provinceList.add(0, "全国");
        }
        return provinceList;
    }

    /**
     * 获取新的课程列表
     */
    public List<CourseOneLevelBean.CategoryListBean> getSecondClassCourse(List<CourseOneLevelBean.CategoryListBean> storeCategories) {
        // Rebuilds each category's sub-items from courses by matching the course's store category
        // name with the category name. A category left without sub-items is removed from the
        // caller's storeCategories list and is left out of the result. courses must be non-null.
        boolean hasSubItem;
        List<CourseOneLevelBean.CategoryListBean> datas = new ArrayList<>();
        Iterator<CourseOneLevelBean.CategoryListBean> iterator = storeCategories.iterator();
        YQCourse yqCourse = null;
        while (iterator.hasNext()) {
            CourseOneLevelBean.CategoryListBean storeCategory = iterator.next();
            if (storeCategory.hasSubItem()) {
                storeCategory.getSubItems().clear();
            }
            for (Iterator<YQCourseList> iterator1 = courses.iterator(); iterator1.hasNext(); ) {
                YQCourseList course = iterator1.next();
                yqCourse = course;
                if (storeCategory.getName().equals(yqCourse.getCourseData().getStoreCategoryName())) {
                    if (storeCategory.getSubItems() == null) {
                        storeCategory.addSubItem(course);
                    } else {
                        // A course whose id is already among the sub-items is not added again. The
                        // existing entry instead takes the higher of the two power values, so ids
                        // 7 with power 3 and 7 with power 5 leave one entry with power 5. That
                        // setPower call changes the stored course object itself.
                        hasSubItem = true;
                        for (Iterator<YQCourseList> iterator2 = storeCategory.getSubItems().iterator(); iterator2.hasNext(); ) {
                            YQCourseList s = iterator2.next();
                            YQCourse yqCourse1 = s;
                            if (yqCourse1.getCourseData().getId() == yqCourse.getCourseData().getId()) {
                                hasSubItem = false;
                                if (yqCourse1.getCourseData()
                                        .getPower() < yqCourse
                                        .getCourseData().getPower()) {
                                    yqCourse1.getCourseData()
                                            .setPower(yqCourse
                                                    .getCourseData().getPower());
                                }
                            }
                        }
                        if (hasSubItem) {
                            storeCategory.addSubItem(course);
                        }
                    }
                }
            }
            if (!storeCategory.hasSubItem()) {
                iterator.remove();
            }
            if (storeCategory.hasSubItem()) {
                // Sub-items are ordered by descending power before the category is returned.
                categorySort(storeCategory.getSubItems());
                datas.add(storeCategory);
            }
        }
        return datas;
    }

    /**
     * 获取新的课程列表，merge 为 true 时把所有分类的课程合并到第一个分类中
     */
    public List<CourseOneLevelBean.CategoryListBean> getSecondClassCourse(List<CourseOneLevelBean.CategoryListBean> storeCategories,
                                                                          boolean merge) {
        // Builds categories in the same way as the single-argument overload, including the removal
        // of empty categories from storeCategories and the raising of power for duplicate ids.
        boolean hasSubItem;
        List<CourseOneLevelBean.CategoryListBean> datas = new ArrayList<>();
        Iterator<CourseOneLevelBean.CategoryListBean> iterator = storeCategories.iterator();
        YQCourse yqCourse = null;
        while (iterator.hasNext()) {
            CourseOneLevelBean.CategoryListBean storeCategory = iterator.next();
            if (storeCategory.hasSubItem()) {
                storeCategory.getSubItems().clear();
            }
            for (Iterator<YQCourseList> iterator1 = courses.iterator(); iterator1.hasNext(); ) {
                YQCourseList course = iterator1.next();
                yqCourse = course;
                if (storeCategory.getName().equals(yqCourse.getCourseData().getStoreCategoryName())) {
                    if (storeCategory.getSubItems() == null) {
                        storeCategory.addSubItem(course);
                    } else {
                        hasSubItem = true;
                        for (Iterator<YQCourseList> iterator2 = storeCategory.getSubItems().iterator(); iterator2.hasNext(); ) {
                            YQCourseList s = iterator2.next();
                            YQCourse yqCourse1 = s;
                            if (yqCourse1.getCourseData().getId() == yqCourse.getCourseData().getId()) {
                                if (yqCourse1.getCourseData()
                                        .getPower() < yqCourse
                                        .getCourseData().getPower()) {
                                    yqCourse1.getCourseData()
                                            .setPower(yqCourse
                                                    .getCourseData().getPower());
                                }
                                hasSubItem = false;
                            }
                        }
                        if (hasSubItem) {
                            storeCategory.addSubItem(course);
                        }
                    }
                }
            }
            if (!storeCategory.hasSubItem()) {
                iterator.remove();
            }
            if (storeCategory.hasSubItem()) {
                categorySort(storeCategory.getSubItems());
                datas.add(storeCategory);
            }
        }
        // The first category absorbs the sub-items of all the others, so categories holding 2, 1
        // and 4 items become one category with 7. The merged items are appended without a new sort
        // or a duplicate check across categories, and the first category's own list is changed.
        if (merge && datas.size() > 1) {
            List<CourseOneLevelBean.CategoryListBean> mergedDatas = new ArrayList<>();
            CourseOneLevelBean.CategoryListBean firstCategory = datas.get(0);
            for (int i = 1; i < datas.size(); i++) {
                firstCategory.getSubItems().addAll(datas.get(i).getSubItems());
            }
            mergedDatas.add(firstCategory);
            return mergedDatas;
        }
        return datas;
    }

    /**
     * Sorts in place by descending power.
     */
    private void categorySort(List<YQCourseList> subItems) {
        Collections.sort(subItems, new Comparator<YQCourseList>() {
            @Override
            public int compare(YQCourseList yqCourseList, YQCourseList t1) {
                return t1.getCourseData().getPower() - yqCourseList.getCourseData().getPower();
            }
        });
    }

    /**
     * Choose the page before calling getSegmentList for the first time, because that list is
     * cached.
     */
    public void setViewPagerPosition(int position) {
        this.position = position;
    }


    /**
     * Keeps the first course for each id and removes later ones in place, then returns the same
     * list. j counts down from the end, so a removal never shifts an index not yet visited. For
     * example, ids [1,2,1,3,2] become [1,2,3].
     */
    public ArrayList<YQCourseList> removeDuplicate(ArrayList<YQCourseList> newCourses) {
        for (int i = 0; i < newCourses.size() - 1; i++) {
            for (int j = newCourses.size() - 1; j > i; j--) {
                if (newCourses.get(j).getCourseData().getId() == newCourses.get(i).getCourseData().getId()) {
                    newCourses.remove(j);
                }
            }
        }
        return newCourses;
    }

    /**
     * Re-sorts the filterCourses left by the last getFilterCourses call. It returns an empty list
     * before any such call.
     */
    public ArrayList<YQCourseList> getFilterSortList(int sortType) {
        return getSortedList(filterCourses, sortType);
    }


    /**
     * The local filterCourses hides the field of the same name, so the shared filter result is not
     * touched. The matches are sorted by the natural order of YQCourseList.
     */
    public ArrayList<YQCourseList> getSelectChoiceFilterCourses(ArrayList<YQCourseList> courses, int id) {
        YQCourse course;
        ArrayList<YQCourseList> filterCourses = new ArrayList<>();
        for (YQCourseList yqCourseList : courses) {
            course = yqCourseList;
            if (course.getCourseData().getStoreCategoryId() == id) {
                filterCourses.add(yqCourseList);
            }
        }
        Collections.sort(filterCourses);
        return filterCourses;
    }

    /**
     * Falls back to 全部学段 unless the session has a segment and this model matches the session's
     * exam and testType.
     */
    public String getInitSegment() {
        String segment = UserSession.getInstance().getSegment();
        if (!TextUtils.isEmpty(UserSession.getInstance().getSegment()) && isCurrentTarget()) {
            List<String> full = Arrays.asList(AppConstants.STAGE_FILTERS_FULL);
            // A mode value of 0 (privilege) means the full stage list is shown, so the session
            // segment can be used as it is.
            if (array.get(position) == 0)
                return segment;
            // In order mode, entries 3, 4 and 5 of STAGE_FILTERS_FULL fold into entry 3 of
            // STAGE_FILTERS_BASIC. Any other segment is returned unchanged.
            if ((segment.equals(full.get(3)))
                    || segment.equals(full.get(4))
                    || segment.equals(full.get(5))) {
                List<String> basic = Arrays.asList(AppConstants.STAGE_FILTERS_BASIC);
                return basic.get(3);
            }
        } else {
            return "全部学段";
        }
        return segment;
    }

    /**
     * Returns the session province only when this model matches the session target, the session
     * exam equals entry 1 of EXAM_CATEGORIES, and the configured province list contains that
     * province. In every other case it returns 全部地区.
     */
    public String getInitProvince() {
        if (!isCurrentTarget()) {
            return "全部地区";
        }
        List<String> examCategories = Arrays.asList(AppConstants.EXAM_CATEGORIES);
        List<String> provinces = AppMetaConfig.getInstance().getProvinceList();
        // UserSession's exam must be non-null here, because equals is called on it.
        if (!UserSession.getInstance().getExam().equals(examCategories.get(1))) {
            return "全部地区";
        }
        if (provinces == null || provinces.size() == 0 ||
                !provinces.contains(UserSession.getInstance().getProvince())) {
            return "全部地区";
        } else {
            return UserSession.getInstance().getProvince();
        }
    }

    /**
     * When the model matches the session and the app context is ready, the session defaults filter
     * the courses. Otherwise the whole courses list is sorted in place and returned.
     */
    public ArrayList<YQCourseList> getAllCourses() {
        if (isCurrentTarget() && AppContext.getInstance().isReady()) {
            return getFilterCourses(getInitProvince(), getInitSegment(), getInitCourse());
        } else {
            return getSortedList(courses, SORT_TYPE_DEFAULT);
        }
    }

    private boolean isCurrentTarget() {
        return exam.equals(UserSession.getInstance().getExam()) &&
                testType.equals(UserSession.getInstance().getTestType());
    }

    public void setExam(String e) {
        exam = e;
    }

    public void setTestType(String t) {
        testType = t;
    }


    /**
     * Returns null when there is no level-one data or its category list is empty. Otherwise the
     * steps are: filter the categories with target, rank them by YQCourseSecondaryModel's natural
     * order, group categories that share a name, collect courses for each category, and drop
     * duplicate course ids.
     */
    public ArrayList<YQCourseList> getSortFilterCourses(CourseOneLevelBean.CategoryListBean.TargetInfoBean targetInfoBeans, CourseOneLevelBean courseOneLevelBean,
                                                        String subject, String stage, String social) {
        List<YQCourseSecondaryModel> modelList = new ArrayList<>();
        if (courseOneLevelBean == null || courseOneLevelBean.getCategory_list().isEmpty()) {
            return null;
        }
        // target removes entries from courseOneLevelBean's own category list, so the caller's data
        // is narrowed as well.
        List<CourseOneLevelBean.CategoryListBean> categoryLists = target(targetInfoBeans, courseOneLevelBean, subject, stage, social);
        //由筛选后的二级分类生成带权重的二级目录
        for (CourseOneLevelBean.CategoryListBean categoryList : categoryLists) {
            modelList.add(new YQCourseSecondaryModel(categoryList.getId(), categoryList.getName(), categoryList.getPower()));
        }
        Collections.sort(modelList);
        Map<String, Integer> map = new HashMap<>();
        // Moves each later category whose name was already seen to just after its first
        // occurrence, and shifts the recorded index of names in between by one. For example,
        // [A,B,A] first becomes [A,A,B,A] after the insert and then [A,A,B] after the removal.
        for (int i = 0; i < modelList.size(); i++) {
            Integer originalIndex = map.get(modelList.get(i).getName());
            if (originalIndex == null) {
                map.put(modelList.get(i).getName(), i);
            } else {
                Map<String, Integer> childrenIndexMap = new HashMap<>();
                //之前有相同的二级标题,把当前删除，添加到中间
                int j = originalIndex;
                while ((j + 1) < i) {
                    j++;
                    Integer childIndex = map.get(modelList.get(j).getName());
                    if (childIndex != null) {
                        if (childrenIndexMap.get(modelList.get(j).getName()) == null) {
                            childrenIndexMap.put(modelList.get(j).getName(), childIndex);
                            map.put(modelList.get(j).getName(), childIndex + 1);
                        }
                    }
                }
                map.put(modelList.get(i).getName(), originalIndex + 1);
                // The insert shifts the current entry from i to i+1, which is why i+1 is the index
                // removed.
                modelList.add(originalIndex + 1, modelList.get(i));
                modelList.remove(i + 1);
            }
        }

        //添加课程列表数据到二级目录
        ArrayList<YQCourseList> datas = new ArrayList<>();
        //得到所有课程
        ArrayList<YQCourseList> courseLists = courses;
        // courses must be non-null. Each category collects every course whose store category name
        // equals its own name, so categories that share a name start from the same courses.
        ArrayList<YQCourseSecondaryModel> tempList = new ArrayList<>();
        for (YQCourseSecondaryModel yqCoursePrimaryModel : modelList) {
            ArrayList<YQCourseList> courseList = new ArrayList<>();
            for (int j = 0; j < courseLists.size(); j++) {
                YQCourseList yqCourse = courseLists.get(j);
                if (yqCourse.getCourseData().getStoreCategoryName().equals(yqCoursePrimaryModel.getName())) {
                    courseList.add(yqCourse);
                }
            }
            tempList.add(new YQCourseSecondaryModel(yqCoursePrimaryModel.getId(), yqCoursePrimaryModel.getName(), yqCoursePrimaryModel.getPower(), courseList));
        }
        // 二级分类课程列表按分类id筛选并排序
        for (YQCourseSecondaryModel temp : tempList) {
            // The courses are then narrowed by store category id, so categories that share a name
            // still split their courses by id.
            datas.addAll(getSelectChoiceFilterCourses(temp.getCourseLists(), temp.getId()));
        }
        // For a course reached through more than one category, the first occurrence in category
        // order is kept.
        return removeDuplicate(datas);

    }

    /**
     * 筛选出对应的课程
     *
     * @param targetInfoBeans    各筛选条件的排序
     * @param courseOneLevelBean 一级分类数据
     * @param subject            用户选择要显示的科目
     * @param stage              用户选择要显示的学段
     * @param social             用户选择要显示的地区
     * @return 筛选后的二级分类
     */

    private List<CourseOneLevelBean.CategoryListBean> target(CourseOneLevelBean.CategoryListBean.TargetInfoBean targetInfoBeans, CourseOneLevelBean courseOneLevelBean, String subject,
                                                             String stage, String social) {
        List<CourseOneLevelBean.CategoryListBean> datas = new ArrayList<>();

        // The three configured sort values are sorted ascending so that the loop below can tell
        // which dimension ranks first, second and third.
        Integer[] integers = new Integer[3];
        integers[0] = targetInfoBeans.getCourse_sort();
        integers[1] = targetInfoBeans.getSegment_sort();
        integers[2] = targetInfoBeans.getProvince_sort();

        String[] strings = new String[3];
        strings[0] = subject;
        strings[1] = stage;
        strings[2] = social;
        Arrays.sort(integers);
        //先默认为全部
        String subjectFilter = ALL; //科目
        String segmentFilter = ALL; //学段
        String provinceFilter = "全国"; //省份
        String cityFilter = ALL;//城市

        // Each rank is matched against the ascending sort values, so the dimension with the
        // largest sort value gets the subject argument, the middle one gets stage and the smallest
        // gets social. With course_sort=1, segment_sort=3 and province_sort=2, the sorted array is
        // [1,2,3], so segmentFilter takes subject, provinceFilter takes stage and subjectFilter
        // takes social. When sort values are equal, the later pass wins, so the lower-ranked
        // argument is kept.
        for (int i = 3; i > 0; i--) {
            if (targetInfoBeans.getCourse_sort() == integers[i - 1]) {
                subjectFilter = strings[3 - i];
            }
            if (targetInfoBeans.getSegment_sort() == integers[i - 1]) {
                segmentFilter = strings[3 - i];
            }
            if (targetInfoBeans.getProvince_sort() == integers[i - 1]) {
                provinceFilter = strings[3 - i];
                // A value in the form "P-C" splits into province P and city C. Any value that does
                // not split into exactly two parts is used whole as the province, with the city
                // left at ALL.
                String[] province = strings[3 - i].split("-");
                if (province.length == 2) {
                    provinceFilter = province[0];
                    cityFilter = province[1];
                }
            }
        }
        // datas is the bean's own list, so the removals below change courseOneLevelBean.
        datas = courseOneLevelBean.getCategory_list();
        // A category survives when its course list holds the chosen subject or ALL.
        if (!subjectFilter.equals(ALL)) {
            // 根据科目过滤
            for (Iterator<CourseOneLevelBean.CategoryListBean> iterator = datas.iterator(); iterator.hasNext(); ) {
                CourseOneLevelBean.CategoryListBean category = iterator.next();
                if (!category.getCourse().contains(subjectFilter) &&
                        !category.getCourse().contains(ALL)) {
                    iterator.remove();
                }
            }
        }
        // A category survives when its segment list holds the chosen stage or ALL.
        if (!segmentFilter.equals(ALL)) {
            //根据学段过滤
            for (Iterator<CourseOneLevelBean.CategoryListBean> iterator = datas.iterator(); iterator.hasNext(); ) {
                CourseOneLevelBean.CategoryListBean category = iterator.next();
                if (!category.getSegment().contains(segmentFilter) &&
                        !category.getSegment().contains(ALL)) {
                    iterator.remove();
                }
            }
        }
        // If any exception occurs during the province pass, filtering stops at that point.
        // Categories already checked keep their result, the rest are returned without the province
        // filter, and only "error" is printed.
        try {
            if (!provinceFilter.equals("全国")) {
                //根据地区过滤
                for (Iterator<CourseOneLevelBean.CategoryListBean> iterator = datas.iterator(); iterator.hasNext(); ) {
                    CourseOneLevelBean.CategoryListBean category = iterator.next();
                    List<YQProvinceCity> provinceCities = category.getProvinceCity();
                    List<Boolean> hasProvince = new ArrayList<>();
                    List<Boolean> hasCity = new ArrayList<>();
                    // An entry matches when its province contains provinceFilter or "全国", and
                    // either no city was chosen or its city contains cityFilter or ALL. Only a
                    // matching entry adds false to both lists, so a category survives if at least
                    // one entry matches. A category with no entries is removed.
                    for (int i = 0; i < provinceCities.size(); i++) {
                        if (!provinceCities.get(i).getProvince().contains(provinceFilter) &&
                                !provinceCities.get(i).getProvince().contains("全国")) {
                            hasProvince.add(true);
                        } else {
                            if (cityFilter.equals(ALL)) {
                                hasProvince.add(false);
                                hasCity.add(false);
                            } else {
                                if (!provinceCities.get(i).getCity().contains(cityFilter) &&
                                        !provinceCities.get(i).getCity().contains(ALL)) {
                                    hasCity.add(true);
                                } else {
                                    hasProvince.add(false);
                                    hasCity.add(false);
                                }
                            }

                        }
                    }
                    // A false in hasProvince is always added together with a false in hasCity, so
                    // this check passes exactly when at least one entry matched both province and
                    // city.
                    if (hasProvince.contains(false)) {
                        if (hasCity.contains(false)) {
                            //省份和城市都匹配
                        } else {
                            //城市不匹配，去掉数据
                            iterator.remove();
                        }
                    } else {
                        //对应地区去掉数据
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("error");
        }

        return datas;
    }


    /**
     * Reorders the given list in place and returns it. Owned courses (status 0 and either
     * unexpired or held through a course VIP) and renewable courses (isCanAddAgain) are taken out,
     * the rest are sorted by sortType, and then the renewable group and finally the owned group
     * are appended. A null list gives a new empty list.
     */
    private ArrayList<YQCourseList> getSortedList(ArrayList<YQCourseList> courses, int sortType) {
        if (courses == null) {
            return new ArrayList<>();
        }
        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        ArrayList<YQCourseList> privateCourses = new ArrayList<>();
        ArrayList<YQCourseList> addAgainCourses = new ArrayList<>();
        YQProgressInCourse progress;
        for (YQCourseList courseList : courses) {
            progress = courseList.getProgress();
            // && binds tighter than ||, so this reads as (status 0 and unexpired) or (status 0 and
            // held through a course VIP), and both parts require a non-null progress.
            if (progress != null && progress.getStatus() == 0 && progress.getExpiration() > serverTimeSeconds || progress != null && progress.getStatus() == 0 && courseList.isCourseVipUserHave()) {
                //如果有权限的课程
                privateCourses.add(courseList);
            } else if (isCanAddAgain(courseList, serverTimeSeconds)) {
                //可以续费的课程
                addAgainCourses.add(courseList);
            }
        }
        // removeAll compares with equals, so any other entry equal to a moved course is taken out
        // as well.
        courses.removeAll(privateCourses);
        courses.removeAll(addAgainCourses);

        // Default puts the highest power first, update time puts the newest first, featured puts
        // the highest price first, and free-first puts the lowest price first.
        Collections.sort(courses, new Comparator<YQCourseList>() {
            @Override
            public int compare(YQCourseList yqCourseList, YQCourseList t1) {
                switch (sortType) {
                    case SORT_TYPE_DEFAULT:
                        return t1.getCourseData().getPower() - yqCourseList.getCourseData().getPower();
                    case SORT_TYPE_UPDATE_TIME://最新更新
                        // The long difference of update times is narrowed to int before it is
                        // returned.
                        return (int) (t1.getCourseData().getUpdateTime() - yqCourseList.getCourseData().getUpdateTime());
                    case SORT_TYPE_FEATURED://价格高到低
                        return t1.getCourseData().getPrice() - yqCourseList.getCourseData().getPrice();
                    case SORT_TYPE_FREE_FIRST://价格低到高
                        return yqCourseList.getCourseData().getPrice() - t1.getCourseData().getPrice();
                    default:
                        return 0;
                }
            }
        });
        // The two groups keep their original relative order when appended after the sorted part.
        courses.addAll(addAgainCourses);
        courses.addAll(privateCourses);
        return courses;
    }

    /**
     * @return true 进度状态为1，且已购买未过期，或未购买但用户拥有该课程的会员
     */
    private boolean isCanAddAgain(YQCourseList courseList, long serverTimeSeconds) {
        // && binds tighter than ||, so the two cases are: bought and not yet expired, or not
        // bought but held through a course VIP. Both require status 1.
        return courseList.getProgress() != null && courseList.getProgress().getStatus() == 1 && courseList.getProgress().getIsBought() == 1 && courseList.getProgress().getExpiration() > serverTimeSeconds || courseList.getProgress() != null && courseList.getProgress().getStatus() == 1 && courseList.getProgress().getIsBought() == 0 && courseList.isCourseVipUserHave();
    }

    /**
     * Returns true only for courses whose store category name is 拼团优惠. A group-buy course also
     * needs progress with isBought 1, no activity group id above 0, and either an unexpired
     * purchase or a VIP end time that has not passed. Courses that are not group-buy pass on the
     * name alone.
     */
    private boolean isCollageGroupBuy(YQCourseList courseList) {
        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        return !(courseList.getCourseData().isCollageGroup() && (courseList.getProgress() == null || courseList.getProgress().getIsBought() != 1 || (courseList.getProgress().getIsBought() == 1 && (courseList.getProgress().getExpiration() < serverTimeSeconds && courseList.getUserMaxEndTimeInCourseVips() < serverTimeSeconds) || (courseList.getProgress().getIsBought() == 1 && courseList.getProgress().getCourseActivityGroupId() > 0)))) && courseList.getCourseData().getStoreCategoryName().equals("拼团优惠");
    }


    /**
     * 得到代金券的课程列表数据
     */
    public ArrayList<YQCourseList> getVoucherCourses() {
        // Sorts courses in place by descending power, then splits them into buckets whose order
        // follows from that sort. courses itself keeps the power order, and a new list is
        // returned.
        if (courses == null) {
            return new ArrayList<>();
        }
        Collections.sort(courses, new Comparator<YQCourseList>() {
            @Override
            public int compare(YQCourseList yqCourseList, YQCourseList t1) {
                return t1.getCourseData().getPower() - yqCourseList.getCourseData().getPower();
            }
        });

        ArrayList<YQCourseList> beginAfter = new ArrayList<>();
        ArrayList<YQCourseList> beginNoAfter = new ArrayList<>();
        ArrayList<YQCourseList> endAfter = new ArrayList<>();
        ArrayList<YQCourseList> beginNoNoAfter = new ArrayList<>();
        ArrayList<YQCourseList> buyAfter = new ArrayList<>();

        // Bought courses go last. For the rest, a non-zero endSaleTime decides between on sale and
        // ended. Otherwise a startSaleTime of zero, or one already reached, counts as on sale, and
        // a later start counts as not yet on sale. The server time is read again for each course.
        for (YQCourseList yqCourseList : courses) {
            long currentTime = TimeUtils.getInstance().getServerTimeSeconds();// 服务器时间
            long startSaleTime = yqCourseList.getCourseData().getStartSaleTime();//获取开卖时间
            long endSaleTime = yqCourseList.getCourseData().getEndSaleTime();//下架时间

            if (yqCourseList.isUserBoughtCourse()) {
                buyAfter.add(yqCourseList);
            } else if (endSaleTime != 0) {
                if (currentTime < endSaleTime) {
                    beginAfter.add(yqCourseList);
                } else {
                    endAfter.add(yqCourseList);
                }
            } else if (startSaleTime == 0) {
                beginAfter.add(yqCourseList);
            } else {
                if (currentTime < startSaleTime) {
                    beginNoAfter.add(yqCourseList);
                } else {
                    beginAfter.add(yqCourseList);
                }
            }
        }
        // Final order: on sale, then not yet on sale, then ended, then bought, with power order
        // kept inside each bucket.
        beginNoNoAfter.addAll(beginAfter);
        beginNoNoAfter.addAll(beginNoAfter);
        beginNoNoAfter.addAll(endAfter);
        beginNoNoAfter.addAll(buyAfter);
        return beginNoNoAfter;
    }
}

/*
 * Filters course lists and map lists by region, school stage and subject, and orders the maps for
 * display. Filtering runs only when the manager's exam and test type match the current UserSession
 * and the app context is ready. In that case the starting filter values come from the session's
 * province, segment and course. Otherwise courses are returned unchanged and maps are only sorted.
 * setCourses and setMaps must be called before the getters. Each filter call clears and refills
 * the same result list, so a returned list changes on the next call. Region and stage option lists
 * are built once, on first use, and then cached.
 */
package com.zalravia.logicprocessor.model.utils;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zalravia.account.AppContext;
import com.zalravia.api.AppConstants;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 数据筛选规则
 * 如果考试版块、类型与当前用户一致，则按用户配置筛选
 * 否则不筛选
 */
public class YQFilterManager {
    /**
     * Compared with the session in isCurrentTarget by calling equals on these fields, so they must
     * be non-null.
     */
    private String exam;
    private String testType;
    /**
     * Keys into array; positions 4 and 5 are never stored, so SparseIntArray.get returns its
     * default 0 for them.
     */
    private static final int ALL_POSITION = 0;
    private static final int KINDERGARTEN_POSITION = 1;
    private static final int PRIMARY_POSITION = 2;
    private static final int MIDDLE_POSITION = 3;
    private static final int HIGH_POSITION = 4;
    private static final int SECONDARY_VOCATIONAL_POSITION = 5;
    /**
     * Equal to SparseIntArray's default of 0, so a missing key also counts as "show all".
     */
    private static final int SHOW_ALL_SEGMENT = 0;
    private static final int SORT_TYPE_DEFAULT = 0;
    private static final int TOGETHER_RECRUITMENT = 1;
    public static final int BOUGHT = 1;
    /**
     * Types 4, 5 and 6 together form the recite group in getSortedList; every other type counts as
     * a mission.
     */
    private static final int TYPE_PAY_MISSION = 5;
    private static final int TYPE_LONG_TERM = 6;
    private static final int TYPE_RECITE = 4;
    /**
     * Selects which config value in array controls the stage options; it defaults to 0.
     */
    private int position;

    private static final String ALL = "全部";
    private static final String KINDERGARTEN = "幼儿园";
    private static final String ALL_SEGMENT = "全部学段";

    private SparseIntArray array;
    private List<String> provinceListStr;
    private List<YQCourseScannerData> provinceList;
    private List<String> segmentListsStr;
    private List<YQCourseScannerData> segmentLists;
    private List<String> courseListsStr;
    private List<YQCourseScannerData> courseLists;
    private ArrayList<YQCourseList> courses;
    private ArrayList<YQMap> maps;
    private ArrayList<YQCourseList> filterCourses;
    private ArrayList<YQMap> filterMaps;

    public YQFilterManager(String exam, String testType, boolean isClassCourseList) {
        this.exam = exam;
        this.testType = testType;
        initFilterData(isClassCourseList);
    }

    /**
     * The four config values are read once, at construction; later changes to AppMetaConfig are
     * not picked up.
     */
    private void initFilterData(boolean isClassCourseList) {
        array = new SparseIntArray();
        array.put(ALL_POSITION, AppMetaConfig.getInstance().getMapKzbs());
        array.put(KINDERGARTEN_POSITION, AppMetaConfig.getInstance().getMapKzms());
        array.put(PRIMARY_POSITION, AppMetaConfig.getInstance().getMapKbbs());
        array.put(MIDDLE_POSITION, AppMetaConfig.getInstance().getMapKbms());
        filterCourses = new ArrayList<>();
        filterMaps = new ArrayList<>();
    }

    private boolean isCurrentTarget() {
        return exam.equals(UserSession.getInstance().getExam()) &&
                testType.equals(UserSession.getInstance().getTestType());
    }

    /**
     * When filtering does not apply, the stored courses list itself is returned.
     */
    public ArrayList<YQCourseList> getAllCourses() {
        if (isCurrentTarget() && AppContext.getInstance().isReady())
            return getFilterCourses(getInitProvince(), getInitSegment(), getInitCourse());
        return courses;
    }

    /**
     * When maps is null, getSortedList returns a new empty list.
     */
    public ArrayList<YQMap> getAllMaps(String type, int tab, int level) {
        if (maps != null && isCurrentTarget() && AppContext.getInstance().isReady())
            return getFilterMaps(getInitProvince(), getInitSegment(), getInitCourse(), type, tab, level);
        return getSortedList(maps, type, tab, level);
    }

    public void setMaps(ArrayList<YQMap> maps) {
        this.maps = maps;
    }

    public void setCourses(ArrayList<YQCourseList> courses) {
        this.courses = courses;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getInitCourse() {
        if (!TextUtils.isEmpty(UserSession.getInstance().getCourse()) && isCurrentTarget()) {
            return UserSession.getInstance().getCourse();
        }
        return ALL;
    }

    /**
     * A real province is returned only when the session is current, the session exam equals entry
     * 1 of EXAM_CATEGORIES, and the configured province list contains the user's province. Every
     * other case returns "全部地区". That is the title of the first getProvinceList entry, which makes
     * the filters skip the region step.
     */
    public String getInitProvince() {
        if (!isCurrentTarget()) return "全部地区";

        List<String> examTypes = Arrays.asList(AppConstants.EXAM_CATEGORIES);
        List<String> provinceList = AppMetaConfig.getInstance().getProvinceList();
        if (!UserSession.getInstance().getExam().equals(examTypes.get(1))) {
            return "全部地区";
        }
        if (provinceList == null || provinceList.size() == 0) {
            return "全部地区";
        }
        if (provinceList.contains(UserSession.getInstance().getProvince())) {
            return UserSession.getInstance().getProvince();
        }
        return "全部地区";
    }

    /**
     * 生成学段对应的科目筛选项
     */
    private List<String> buildSegmentCourseFilters(String key) {
        List<String> temp = new ArrayList<>();
        temp.clear();
        if (key.equals(ALL_SEGMENT)) {
            temp.clear();
            temp.add(ALL);
        } else if (key.equals(KINDERGARTEN)) {
            temp.clear();
            temp.add(ALL);
        } else {
            temp.add(ALL);
            StudyDataManager.getInstance().mergeUnique(temp, AppMetaConfig.getInstance().getCourseList());
        }
        return temp;
    }

    private ArrayList<YQCourseList> getFilterCourses(String provinceValue, String segmentValue, String courseValue) {
        filterCourses.clear();

        // province
        if (provinceValue != null && !provinceValue.equals(getProvinceList().get(0).getTitle())) {
            for (YQCourseList list : courses) {
                YQCourse course = list;
                if (course.getCourseData().getProvince().contains("全国")
                        || course.getCourseData().getProvince().contains(provinceValue)) {
                    filterCourses.add(list);
                }
            }
        } else {
            // filterCourses holds the same elements in its own list, so the removals below never
            // touch courses.
            filterCourses.addAll(courses);
        }

        // segment

        if (!segmentValue.equals(getSegmentList().get(0).getTitle())) {
            Iterator<YQCourseList> iterator = filterCourses.iterator();
            List<String> mapKbeq = Arrays.asList(AppConstants.STAGE_FILTERS_BASIC);
            List<String> mapKb = Arrays.asList(AppConstants.STAGE_FILTERS_FULL);
            while (iterator.hasNext()) {
                YQCourse course = iterator.next();
                // Choosing the last entry of STAGE_FILTERS_BASIC keeps a course whose segment
                // contains any of STAGE_FILTERS_FULL entries 3, 4 or 5. Any other choice needs the
                // segment to contain that exact value.
                if (segmentValue.equals(mapKbeq.get(mapKbeq.size() - 1))) {
                    if (!course.getCourseData().getSegment().contains(mapKb.get(3)) &&
                            !course.getCourseData().getSegment().contains(mapKb.get(4)) &&
                            !course.getCourseData().getSegment().contains(mapKb.get(5))) {
                        iterator.remove();
                    }
                } else {
                    if (!course.getCourseData().getSegment().contains(segmentValue)) {
                        iterator.remove();
                    }
                }
            }
        }

        // course

        if (!courseValue.equals(ALL)) {
            Iterator<YQCourseList> iterator = filterCourses.iterator();
            while (iterator.hasNext()) {
                YQCourseList item = iterator.next();
                List<String> items = item.getCourseData().getCourse();
                if (items != null) {
                    if (!items.contains("通用版")
                            && !items.contains(courseValue)) {
                        iterator.remove();
                    }
                }
            }
        }

        return filterCourses;
    }

    /**
     * Applies the same region, stage and subject steps as getFilterCourses, but to map tags. The
     * subject step also keeps maps tagged "综合素质" or "教育综合". The result is then ordered by
     * getSortedList.
     */
    public ArrayList<YQMap> getFilterMaps(String provinceValue, String segmentValue, String courseValue, String type, int tab, int level) {
        filterMaps.clear();

        // province

        if (provinceValue != null && !provinceValue.equals(getProvinceList().get(0).getTitle())) {
            for (YQMap map : maps) {
                if (map.getProvince().contains("全国")
                        || map.getProvince().contains(provinceValue)) {
                    filterMaps.add(map);
                }
            }
        } else {
            filterMaps.addAll(maps);
        }

        // segment

        if (!segmentValue.equals(getSegmentList().get(0).getTitle())) {
            Iterator<YQMap> iterator = filterMaps.iterator();
            List<String> mapKbeq = Arrays.asList(AppConstants.STAGE_FILTERS_BASIC);
            List<String> mapKb = Arrays.asList(AppConstants.STAGE_FILTERS_FULL);
            while (iterator.hasNext()) {
                YQMap map = iterator.next();
                if (segmentValue.equals(mapKbeq.get(mapKbeq.size() - 1))) {
                    if (!map.getTag().contains(mapKb.get(3)) &&
                            !map.getTag().contains(mapKb.get(4)) &&
                            !map.getTag().contains(mapKb.get(5))) {
                        iterator.remove();
                    }
                } else {
                    if (!map.getTag().contains(segmentValue)) {
                        iterator.remove();
                    }
                }
            }
        }

        // course

        if (!courseValue.equals(ALL)) {
            Iterator<YQMap> iterator = filterMaps.iterator();
            while (iterator.hasNext()) {
                YQMap item = iterator.next();
                List<String> items = item.getCourse();
                if (items != null) {
                    if (!items.contains("通用版")
                            && !items.contains(courseValue)
                            && !items.contains("综合素质")
                            && !items.contains("教育综合")) {
                        iterator.remove();
                    }
                }
            }
        }

        return getSortedList(filterMaps, type, tab, level);
    }

    private ArrayList<YQMap> getSortedList(ArrayList<YQMap> maps, String type, int tab, int level) {
        if (maps == null) return new ArrayList<>();
        // Plan B keeps only the maps whose tab and sub-tab match the arguments, then builds a
        // fresh ordered list.
        if (type.equals("TYPE_MAP_PLAN_B")) {
            ArrayList<YQMap> models = new ArrayList<>();
            for (YQMap map : maps) {
                if (map.getTabId() == tab && map.getSubTabId() == level) {
                    models.add(map);
                }
            }
            Collections.sort(models, new Comparator<YQMap>() {
                @Override
                public int compare(YQMap o1, YQMap o2) {
                    return o2.getPower() - o1.getPower();
                }
            });
            // Collections.sort is stable, so this second sort makes start time (newest first) the
            // main key, and the power order from the first sort breaks ties. Example: A(start 5,
            // power 1), B(start 5, power 9), C(start 7) sorts to C, B, A.
            Collections.sort(models, new Comparator<YQMap>() {
                @Override
                public int compare(YQMap o1, YQMap o2) {
                    return Long.compare(o2.getStartTime(), o1.getStartTime());
                }
            });
            // Maps already added are pulled out and placed after all the maps that are not added.
            ArrayList<YQMap> addedMaps = new ArrayList<>();
            for (YQMap map : models) {
                if (map != null) {
                    if (map.isAdd()) {
                        addedMaps.add(map);
                    }
                }
            }
            models.removeAll(addedMaps);

            ArrayList<YQMap> reciteMaps = new ArrayList<>();
            ArrayList<YQMap> missionMaps = new ArrayList<>();
            for (YQMap map : models) {
                // 记忆任务
                if (map.getType() == TYPE_RECITE || map.getType() == TYPE_PAY_MISSION ||
                        map.getType() == TYPE_LONG_TERM) {
                    reciteMaps.add(map);
                } else {
                    missionMaps.add(map);
                }
            }

            // The final order is: missions not added, recite maps not added, added missions, added
            // recite maps not bought, then added recite maps that are bought. Each group keeps the
            // time/power order.
            ArrayList<YQMap> models1 = new ArrayList<>();
            models1.addAll(missionMaps);
            models1.addAll(reciteMaps);

            // 已添加的任务排在后面，已购买的记忆任务排在最后
            ArrayList<YQMap> addedReciteMaps = new ArrayList<>();
            ArrayList<YQMap> addedMissionMaps = new ArrayList<>();
            for (YQMap map : addedMaps) {
                if (map.getType() == TYPE_RECITE || map.getType() == TYPE_PAY_MISSION
                        || map.getType() == TYPE_LONG_TERM) {
                    addedReciteMaps.add(map);
                } else {
                    addedMissionMaps.add(map);
                }
            }
            ArrayList<YQMap> unboughtReciteMaps = new ArrayList<>();
            ArrayList<YQMap> boughtReciteMaps = new ArrayList<>();
            for (YQMap map : addedReciteMaps) {
                if (map.getBought() == BOUGHT) {
                    boughtReciteMaps.add(map);
                } else {
                    unboughtReciteMaps.add(map);
                }
            }

            models1.addAll(addedMissionMaps);
            models1.addAll(unboughtReciteMaps);
            models1.addAll(boughtReciteMaps);

            return models1;
        } else {
            // This branch moves added maps to the end of the list it was given, in place. When
            // called from getAllMaps that list is the stored maps field; otherwise it is
            // filterMaps.
            ArrayList<YQMap> addedMaps = new ArrayList<>();
            for (YQMap map : maps) {
                if (map != null) {
                    if (map.isAdd()) {
                        addedMaps.add(map);
                    }
                }
            }
            maps.removeAll(addedMaps);
            maps.addAll(addedMaps);
            // "TYPE_RECITE" returns only the recite-group types and "TYPE_MISSION" returns the
            // rest. Any other type string returns the whole reordered list.
            if (type.equals("TYPE_RECITE") || type.equals("TYPE_MISSION")) {
                ArrayList<YQMap> models = new ArrayList<>();
                ArrayList<YQMap> reciteMaps = new ArrayList<>();
                for (YQMap map : maps) {
                    if (type.equals("TYPE_RECITE")) {
                        if (map.getType() == TYPE_RECITE || map.getType() == TYPE_PAY_MISSION ||
                                map.getType() == TYPE_LONG_TERM) {
                            reciteMaps.add(map);
                        }
                    } else if (type.equals("TYPE_MISSION")) {
                        if (map.getType() != TYPE_RECITE && map.getType() != TYPE_PAY_MISSION &&
                                map.getType() != TYPE_LONG_TERM) {
                            models.add(map);
                        }
                    }
                }
                return type.equals("TYPE_RECITE") ? reciteMaps : models;
            }
            return maps;
        }
    }

    /**
     * The user's segment is returned unless the config value at position is nonzero and the
     * segment equals STAGE_FILTERS_FULL entry 3, 4 or 5. In that case STAGE_FILTERS_BASIC entry 3
     * is returned. && binds tighter than ||, so the three inequality checks form one group.
     */
    public String getInitSegment() {
        if (!TextUtils.isEmpty(UserSession.getInstance().getSegment()) && isCurrentTarget()) {
            boolean isKbeq = array.get(position) == 0;
            String currentSegment = UserSession.getInstance().getSegment();
            List<String> builder = Arrays.asList(AppConstants.STAGE_FILTERS_FULL);
            // showAll tests the same condition as isKbeq because SHOW_ALL_SEGMENT is 0.
            boolean showAll = array.get(position) == SHOW_ALL_SEGMENT;
            if (showAll || isKbeq || !currentSegment.equals(builder.get(3))
                    && !currentSegment.equals(builder.get(4))
                    && !currentSegment.equals(builder.get(5))) {
                return currentSegment;
            } else {
                List<String> basicFilters =
                        Arrays.asList(AppConstants.STAGE_FILTERS_BASIC);
                return basicFilters.get(3);
            }
        }
        return ALL_SEGMENT;
    }

    public List<YQCourseScannerData> getSegmentList() {
        // A config value of 0 selects the full stage list, and any other value selects the basic
        // list.
        boolean isMapKeq = array.get(position) == 0;
        List<String> mapKbs = Arrays.asList(AppConstants.STAGE_FILTERS_FULL);
        List<String> builder = Arrays.asList(AppConstants.STAGE_FILTERS_BASIC);
        // The list is built once, using position at the time of the first call. Later setPosition
        // calls do not rebuild it, and the filter methods read its first title.
        if (segmentLists == null) {
            segmentLists = new ArrayList<>();
            List<YQCourseScannerData> mSegmentLists = new ArrayList<>();

            if (isMapKeq) {
                for (String segment : mapKbs) {
                    YQCourseScannerData filter = new YQCourseScannerData();
                    List<String> courseFilters = buildSegmentCourseFilters(segment);
                    filter.setSubItems(courseFilters);
                    filter.setTitle(segment);
                    mSegmentLists.add(filter);
                }
                segmentLists = mSegmentLists;
            } else {
                for (String segment : builder) {
                    YQCourseScannerData filter = new YQCourseScannerData();
                    List<String> courseFilters = buildSegmentCourseFilters(segment);
                    filter.setSubItems(courseFilters);
                    filter.setTitle(segment);
                    mSegmentLists.add(filter);
                }
                segmentLists = mSegmentLists;
            }
        }
        return segmentLists;
    }

    public List<String> getSegmentListNormal() {
        boolean isMapKeq = array.get(position) == 0;
        if (segmentListsStr == null) {
            segmentListsStr = new ArrayList<>();
            // The result is the fixed-size Arrays.asList view of the chosen constant array, cached
            // for later calls.
            return segmentListsStr = Arrays.asList(isMapKeq ? AppConstants.STAGE_FILTERS_FULL : AppConstants.STAGE_FILTERS_BASIC);
        }
        return segmentListsStr;
    }

    public List<String> getProvinceListNormal() {
        // The list is a copy of the configured provinces with "全部地区" inserted at index 0, built
        // once.
        if (provinceListStr == null) {
            provinceListStr = new ArrayList<>();
            provinceListStr.addAll(AppMetaConfig.getInstance().getProvinceList());
            provinceListStr.add(0, "全部地区");
        }
        return provinceListStr;
    }

    public List<String> getSortOrderList() {
        return Arrays.asList(AppConstants.SORT_OPTIONS);
    }

    /**
     * Built once, with an entry made from "全部地区" at index 0. Its title is what the filter methods
     * compare against to skip the region step.
     */
    public List<YQCourseScannerData> getProvinceList() {
        if (provinceList == null) {
            provinceList = new ArrayList<>();
            List<String> list = AppMetaConfig.getInstance().getProvinceList();
            for (String s : list) {
                provinceList.add(new YQCourseScannerData(s));
            }
            provinceList.add(0, new YQCourseScannerData("全部地区"));
        }
        return provinceList;
    }
}

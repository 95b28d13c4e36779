/*
 * Turns a list of category records into three filter menus (course, segment, and province with
 * cities) and filters those categories by the chosen values. Callers set category_list and call
 * initPowerScanner to fill the scanner map, whose keys are sort numbers read from highest to
 * lowest. They then read menus by position through scannerList and getScannerListKeySort.
 * filterSecondClass takes three chosen labels in any order, works out which one is the course,
 * segment and province, and returns the matching categories ordered by power, highest first. Both
 * steps read category_list, and initPowerScanner also reads UserSession for preselected values.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.zalravia.api.AppConstants;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CourseOneLevelBean implements Parcelable {

    private String status;
    /**
     * Source categories. Every menu builder and filterSecondClass iterate it, so it must be set
     * before initPowerScanner or filterSecondClass runs.
     */
    private List<CategoryListBean> category_list;
    /**
     * Reused output list: filterSecondClass clears and refills it on each call and returns this
     * same instance, so a list a caller kept from an earlier call changes on the next one.
     */
    private List<CategoryListBean> filterCategory;
    /**
     * Scanner menus keyed by sort number. The reversed comparator makes iteration run from the
     * largest key down, so keys 1, 2 and 3 come out as 3, 2, 1, and position 0 in scannerList
     * means the largest key.
     */
    private Map<Integer, Map<String, List<YQCourseScannerData>>> map = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o2.compareTo(o1);
        }
    });
    /**
     * Orders city names within each province. The no-arg constructor sets a Chinese-locale
     * Collator here; when this is null, Collections.sort falls back to natural String order.
     */
    private Comparator comparator;

    /**
     * Province sort number as finally used by initPowerScanner, exposed by getProvinceSort; zero
     * until that method runs.
     */
    private int mProvinceSort;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Removes later categories whose name equals an earlier one, in place, and returns the same
     * list; the first occurrence wins. Counting j downward keeps the indexes still to visit valid
     * after a removal. Example with names A,B,A,C,B: at i=0 the A at index 2 goes, leaving
     * A,B,C,B; at i=1 the last B goes, giving A,B,C. Names must be non-null for the equals call.
     */
    public List<CategoryListBean> removeDuplicate(List<CategoryListBean> data) {
        for (int i = 0; i < data.size(); i++) {
            for (int j = data.size() - 1; j > i; j--) {
                if (data.get(i).getName().equals(data.get(j).getName())) {
                    data.remove(j);
                }
            }
        }
        return data;
    }

    /**
     * Collects every category's course labels into one list, adds "全部" when more than one label
     * exists, removes duplicates and orders the result by position in SUBJECT_FILTERS.
     */
    private List<String> getCourseList() {
        List<String> course = new ArrayList<>();
        for (CategoryListBean bean :
                category_list) {
            course.addAll(bean.getCourse());
        }

        // The size check counts entries before duplicates are dropped, so two categories that both
        // list one same course give size 2 and "全部" is still added.
        if (!course.contains("全部") && course.size() > 1) {
            course.add(0, "全部");
        }

        // Passing through a HashSet removes duplicates but loses order, so the sort below is what
        // sets the final order.
        Set<String> set = new HashSet<>(course);
        course.clear();
        course.addAll(set);

        return sortList(AppConstants.SUBJECT_FILTERS, course);
    }

    /**
     * Same steps as getCourseList over each category's segment list, ordered by
     * STAGE_FILTERS_EXTENDED instead.
     */
    private List<String> getSegmentList() {
        List<String> segment = new ArrayList<>();
        for (CategoryListBean bean :
                category_list) {
            segment.addAll(bean.getSegment());
        }

        if (!segment.contains("全部") && segment.size() > 1) {
            segment.add(0, "全部");
        }

        Set<String> set = new HashSet<>(segment);
        segment.clear();
        segment.addAll(set);

        return sortList(AppConstants.STAGE_FILTERS_EXTENDED, segment);
    }

    private List<String> sortList(String[] segmentType, List<String> source) {
        return sortList(Arrays.asList(segmentType), source);
    }

    /**
     * Sorts source in place and returns it, ordering labels by their index in local. Example:
     * local a,b,c and source c,x,a give a,c,x.
     */
    private List<String> sortList(List<String> local, List<String> source) {
        Collections.sort(source, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int i1 = local.indexOf(o1);
                int i2 = local.indexOf(o2);
                // Labels missing from the reference list compare equal to each other and after
                // every known label. Because Collections.sort is stable, they keep their incoming
                // relative order.
                if (i1 == -1 && i2 == -1) {
                    return 0;
                }

                if (i1 == -1) {
                    return 1;
                }

                if (i2 == -1) {
                    return -1;
                }

                return i1 - i2;
            }
        });
        return source;
    }

    /**
     * Same ordering rule as sortList, applied to each item's title.
     */
    private List<YQCourseScannerData> sortObjectList(List<String> local, List<YQCourseScannerData> source) {
        Collections.sort(source, new Comparator<YQCourseScannerData>() {
            @Override
            public int compare(YQCourseScannerData o1, YQCourseScannerData o2) {
                int i1 = local.indexOf(o1.getTitle());
                int i2 = local.indexOf(o2.getTitle());
                if (i1 == -1 && i2 == -1) {
                    return 0;
                }

                if (i1 == -1) {
                    return 1;
                }

                if (i2 == -1) {
                    return -1;
                }

                return i1 - i2;
            }
        });
        return source;
    }

    /**
     * Builds the province menu. It has one item per province named in any category's province_city
     * data, whose sub-items are that province's merged city names with "全部" in front, plus a "全国"
     * item at index 0.
     */
    private List<YQCourseScannerData> getProvinceList() {
        List<YQCourseScannerData> data = new ArrayList<>();

        // This local map shadows the scanner field of the same name. It only collects city lists
        // per province name, and the field is left untouched.
        Map<String, List<String>> map = new HashMap<>();

        for (CategoryListBean bean :
                category_list) {
            if (bean.getProvinceCity() != null) {
                for (YQProvinceCity city :
                        bean.getProvinceCity()) {
                    // A province that appears in several categories gets their city lists merged
                    // and then deduplicated through a HashSet, which drops order until the
                    // per-province sort below.
                    if (map.containsKey(city.getProvince())) {
                        List<String> cities = map.get(city.getProvince());
                        cities.addAll(city.getCity());
                        Set<String> set = new HashSet<>(cities);
                        cities.clear();
                        cities.addAll(set);
                    } else {
                        // Copying keeps later merges from writing into the category's own city
                        // list.
                        List<String> cities = new ArrayList<>(city.getCity());
                        map.put(city.getProvince(), cities);
                    }
                }
            }
        }

        for (Map.Entry<String, List<String>> entry :
                map.entrySet()) {
            YQCourseScannerData province = new YQCourseScannerData();
            province.setTitle(entry.getKey());
            // The catch-all "全部" is taken out before sorting so it can be put back at index 0
            // afterwards, instead of landing wherever the comparator places it.
            if (entry.getValue() != null && entry.getValue().contains("全部")) {
                entry.getValue().remove("全部");
            }
            province.setSubItems(entry.getValue());
            data.add(province);
        }

        // Provinces are ordered by their position in AppMetaConfig's province list; names not
        // found there go last.
        sortObjectList(AppMetaConfig.getInstance().getProvinceList(), data);
//        分组下也进行排序
        for (YQCourseScannerData scannerData : data) {
            if (scannerData.getSubItems() != null) {
                Collections.sort(scannerData.getSubItems(), comparator);
                if (!scannerData.getSubItems().contains("全部")) {
                    scannerData.getSubItems().add(0, "全部");
                }
            }
        }

        // Only the first province whose title contains "全国" is dropped, then a fresh "全国" entry
        // whose only city is "全部" goes in at index 0. The else branch adds the same entry without
        // the removal, so the list always starts with it.
        if (map.containsKey("全国")) {
            for (YQCourseScannerData scannerData : data) {
                if (scannerData.getTitle().contains("全国")) {
                    data.remove(scannerData);
                    break;
                }
            }
            YQCourseScannerData all = new YQCourseScannerData();
            all.setTitle("全国");
            List<String> subItems = new ArrayList<>();
            subItems.add("全部");
            all.setSubItems(subItems);
            data.add(0, all);
        } else {
            YQCourseScannerData all = new YQCourseScannerData();
            all.setTitle("全国");
            List<String> subItems = new ArrayList<>();
            subItems.add("全部");
            all.setSubItems(subItems);
            data.add(0, all);
        }
        return data;
    }

    public CourseOneLevelBean() {
        filterCategory = new ArrayList<>();
        comparator = Collator.getInstance(Locale.CHINA);
    }

    /**
     * Rebuilds the scanner map with three menus (course, segment and province), each wrapped in a
     * one-entry map keyed by the label to preselect. That label comes from UserSession when the
     * menu offers it. The three sort arguments decide the keys and so the order in which the menus
     * are read; equal arguments are first turned into distinct numbers. category_list must be set
     * before the call.
     */
    public void initPowerScanner(int course_sort, int segment_sort, int province_sort) {
        // Clearing first means each call rebuilds all three menus; without it, entries under sort
        // numbers that are not reused would survive from an earlier call.
        if (map.size() > 0) {
            map.clear();
        }

        /**
         * 科目
         */
        Map<String, List<YQCourseScannerData>> courseMap = new HashMap<>();
        List<String> courseList = getCourseList();
        String initialCourse;
        // The session course is preselected only when it is one of the offered labels; otherwise
        // the key falls back to "全部".
        if (courseList.contains(UserSession.getInstance().getCourse())) {
            initialCourse = UserSession.getInstance().getCourse();
        } else {
            initialCourse = "全部";
        }
        List<YQCourseScannerData> courseDatas = new ArrayList<>();
        for (String course :
                courseList) {
            YQCourseScannerData courseScannerData = new YQCourseScannerData();
            courseScannerData.setTitle(course);

            courseDatas.add(courseScannerData);
        }
        // Each menu map holds a single entry whose key is the preselected label and whose value is
        // the option list.
        courseMap.put(initialCourse, courseDatas);
        /**
         * 学段
         */
        Map<String, List<YQCourseScannerData>> segmentMap = new HashMap<>();
        List<String> segmentList = getSegmentList();
        String initialSegment;
        if (segmentList.contains(UserSession.getInstance().getSegment())) {
            initialSegment = UserSession.getInstance().getSegment();
        } else {
            initialSegment = "全部";
        }
        List<YQCourseScannerData> datas = new ArrayList<>();
        for (String segment :
                segmentList) {
            YQCourseScannerData courseScannerData = new YQCourseScannerData();
            courseScannerData.setTitle(segment);
            datas.add(courseScannerData);
        }
        segmentMap.put(initialSegment, datas);

        /**
         * 省份
         */
        Map<String, List<YQCourseScannerData>> provinceMap = new HashMap<>();
        List<YQCourseScannerData> provinceList = getProvinceList();
        String initialProvince;

        String provinceInit = UserSession.getInstance().getProvince();
        initialProvince = "全国";
        // Matching uses contains on the title, so a session province that is a substring of a
        // title also counts. Whenever any title matches, the key becomes the session province
        // string itself.
        for (YQCourseScannerData scannerData :
                provinceList) {
            if (!TextUtils.isEmpty(provinceInit) && scannerData.getTitle().contains(provinceInit)) {
                initialProvince = UserSession.getInstance().getProvince();
            }
        }
        /**
         * 市
         */
        String cityInit = "";
        // A city is preselected only when the session exam equals "教师招聘" and a session city is
        // set.
        if (!TextUtils.isEmpty(UserSession.getInstance().getExam()) && UserSession.getInstance().getExam().equals("教师招聘") && !TextUtils.isEmpty(UserSession.getInstance().getCity())) {
            cityInit = UserSession.getInstance().getCity();
        }

        if (initialProvince.equals("全国")) {
            initialProvince = "全国-全部";
        }
        // Key examples: no province match gives "全国-全部"; session province P with city C gives
        // "P-C"; P without a city gives "P". The city is never attached to a key that contains
        // "全国".
        provinceMap.put(!TextUtils.isEmpty(cityInit) && !initialProvince.contains("全国") ? initialProvince + "-" + cityInit : initialProvince, provinceList);

        // The three sort numbers are made distinct before use so the three menus land under
        // different TreeMap keys. Example: course 2, segment 2, province 1 takes the
        // segment==course branch with segment greater, giving course 3, segment 2, province 1.
        // Three distinct inputs skip every branch and are kept as given, whatever their values.
        if (course_sort == segment_sort && segment_sort == province_sort) {
            /**
             * 设置初始化科目3学段1省份2
             */
            course_sort = 3;
            segment_sort = 1;
            province_sort = 2;
        } else if (segment_sort == course_sort) {
            if (segment_sort > province_sort) {
                /**
                 * 设置初始化科目3学段2省份1
                 */
                course_sort = 3;
                segment_sort = 2;
                province_sort = 1;
            } else {
                /**
                 * 设置初始化科目2学段1省份3
                 */
                course_sort = 2;
                segment_sort = 1;
                province_sort = 3;
            }
        } else if (segment_sort == province_sort) {
            if (segment_sort > course_sort) {
                /**
                 * 设置初始化科目1学段3省份2
                 */
                course_sort = 1;
                segment_sort = 3;
                province_sort = 2;
            } else {
                /**
                 * 设置初始化科目3学段2省份1
                 */
                course_sort = 3;
                segment_sort = 2;
                province_sort = 1;
            }
        } else if (course_sort == province_sort) {
            if (course_sort > segment_sort) {
                /**
                 * 设置初始化科目3学段1省份2
                 */
                course_sort = 3;
                segment_sort = 1;
                province_sort = 2;
            } else {
                /**
                 * 设置初始化科目2学段3省份1
                 */
                course_sort = 2;
                segment_sort = 3;
                province_sort = 1;
            }
        }

        // Stored after tie resolution, so getProvinceSort reports the key the province menu
        // actually uses.
        mProvinceSort = province_sort;

        // Each menu goes under its sort number. With the descending map, the menu with the highest
        // number is the one scannerList(0) returns.
        map.put(course_sort, courseMap);
        map.put(segment_sort, segmentMap);
        map.put(province_sort, provinceMap);
    }

    public Map<Integer, Map<String, List<YQCourseScannerData>>> getScannerMap() {
        return map;
    }

    public int getProvinceSort() {
        return mProvinceSort;
    }

    /**
     * Returns the sort number at position i in the map's descending key order, or 0 past the end.
     * With keys 3,2,1, i=0 gives 3 and i=3 gives 0.
     */
    public int getScannerListKeySort(int i) {
        if (map == null) {
            return 0;
        }
        Object objs[] = map.keySet().toArray();
        if (i + 1 > objs.length) {
            return 0;
        }

        return (Integer) objs[i];
    }

    /**
     * Returns the menu at position i in descending key order, or an empty map when i is past the
     * end. After initPowerScanner with course 3, segment 1, province 2, scannerList(0) is the
     * course menu and scannerList(2) the segment menu.
     */
    public Map<String, List<YQCourseScannerData>> scannerList(int i) {
        if (map == null) {
            return new TreeMap<>();
        }

        Object objs[] = map.keySet().toArray();

        if (i + 1 > objs.length) {
            return new TreeMap<>();
        }

        if (map.get(objs[i]) == null) {
            return new TreeMap<>();
        }

        return map.get(objs[i]);
    }

    /**
     * Returns the categories matching the three chosen labels, ordered by power from highest to
     * lowest. The course and segment filters keep categories that list the label or "全部". The
     * province filter checks province_city data, optionally down to a city given as
     * "province-city". The result is the shared filterCategory list.
     */
    public List<CategoryListBean> filterSecondClass(String course, String segment, String province) {
        // The working list is rebuilt from category_list each time, so filters never stack across
        // calls.
        filterCategory.clear();
        filterCategory.addAll(category_list);

        // Each finder looks at all three arguments, so the caller may pass the labels in any
        // order.
        String finalCourse = findCourse(course, segment, province);
        String finalSegment = findSegment(course, segment, province);
        String finalProvince = findProvince(course, segment, province);

        if (!finalCourse.equals("全部")) {
            Iterator<CategoryListBean> it = filterCategory.iterator();
            while (it.hasNext()) {
                CategoryListBean bean = it.next();

                // A category stays when its course list has the chosen course or the catch-all
                // "全部"; a category with an empty course list is dropped.
                if (!bean.getCourse().contains(finalCourse) && !bean.getCourse().contains("全部")) {
                    it.remove();
                }
            }
        }

        if (!finalSegment.equals("全部")) {
            Iterator<CategoryListBean> it = filterCategory.iterator();
            while (it.hasNext()) {
                CategoryListBean bean = it.next();

                if (!bean.getSegment().contains(finalSegment) && !bean.getSegment().contains("全部")) {
                    it.remove();
                }
            }
        }

        // findProvince turns a "全国-..." value into plain "全国", so that case skips province
        // filtering and keeps every category.
        if (!finalProvince.equals("全国")) {
            if (finalProvince.contains("-")) {
                Iterator<CategoryListBean> it = filterCategory.iterator();
                // The split is at the first "-": "P-C" gives province P and city C.
                String province1 = finalProvince.substring(0, finalProvince.indexOf("-"));
                String city = finalProvince.substring(finalProvince.indexOf("-") + 1);
                while (it.hasNext()) {
                    CategoryListBean bean = it.next();

                    boolean provinceFlag = false;
                    boolean cityFlag = false;
                    if (bean.getProvinceCity() != null) {
                        for (YQProvinceCity provinceCity :
                                bean.getProvinceCity()) {
                            // Any entry whose province contains "全国" accepts the category
                            // outright, whatever the other entries say.
                            if (provinceCity.getProvince().contains("全国")) {
                                provinceFlag = true;
                                cityFlag = true;
                                break;
                            }
                            if (provinceCity.getProvince().equals(province1)) {
                                provinceFlag = true;
                            }
                            // The city passes when the entry lists it, when the entry lists "全部",
                            // or when the chosen city itself contains "全部". Example: choosing
                            // "P-全部" keeps every category with an entry for P.
                            if (provinceCity.getProvince().equals(province1) && (provinceCity.getCity().contains(city) || provinceCity.getCity().contains("全部") || city.contains("全部"))) {
                                cityFlag = true;
                            }
                        }
                    }

                    // Categories with no province_city data fail both flags and are removed.
                    if (!provinceFlag || !cityFlag) {
                        it.remove();
                    }
                }
            } else {
                Iterator<CategoryListBean> it = filterCategory.iterator();
                while (it.hasNext()) {
                    CategoryListBean bean = it.next();

                    boolean provinceFlag = false;
                    // Without a city, an entry's province name must match exactly, or some entry
                    // must contain "全国".
                    if (bean.getProvinceCity() != null) {
                        for (YQProvinceCity provinceCity :
                                bean.getProvinceCity()) {
                            if (provinceCity.getProvince().contains("全国")) {
                                provinceFlag = true;
                                break;
                            }
                            if (provinceCity.getProvince().equals(finalProvince)) {
                                provinceFlag = true;
                            }
                        }
                    }

                    if (!provinceFlag) {
                        it.remove();
                    }
                }
            }
        }

        categorySort(filterCategory);
        return filterCategory;
    }

    /**
     * Sorts in place by power, highest first; for example powers 5, 9, 1 become 9, 5, 1. Each
     * category's power is unboxed, so it must be non-null.
     */
    private void categorySort(List<CategoryListBean> categories) {
        Collections.sort(categories, new Comparator<CategoryListBean>() {
            @Override
            public int compare(CategoryListBean o1, CategoryListBean o2) {
                return o2.getPower() - o1.getPower();
            }
        });
    }

    // 取第一个属于科目列表的参数，否则为"全部"
    private String findCourse(String course, String segment, String province) {
        // Example: course "全部" with a segment argument that is a listed subject returns that
        // segment argument. A listed subject other than "全部" passed as course is returned
        // unchanged.
        List<String> list = Arrays.asList(AppConstants.SUBJECT_FILTERS);
        if (!list.contains(course) || course.equals("全部")) {
            if (list.contains(segment) && !segment.equals("全部")) {
                course = segment;
            } else if (list.contains(province) && !province.equals("全部")) {
                course = province;
            } else {
                course = "全部";
            }
        }

        return course;
    }

    // 取第一个属于学段列表的参数，否则为"全部"
    private String findSegment(String course, String segment, String province) {
        // Mirrors findCourse against STAGE_FILTERS_EXTENDED. The course parameter doubles as the
        // result variable, so a listed stage passed as course is returned as is.
        List<String> list = Arrays.asList(AppConstants.STAGE_FILTERS_EXTENDED);
        if (!list.contains(course) || course.equals("全部")) {
            if (list.contains(segment) && !segment.equals("全部")) {
                course = segment;
            } else if (list.contains(province) && !province.equals("全部")) {
                course = province;
            } else {
                course = "全部";
            }
        }

        return course;
    }

    // 优先取"省-市"形式的参数，否则取第一个属于省份列表的参数，否则为"全国"
    private String findProvince(String course, String segment, String province) {
        // Hyphenated values are checked in argument order and the first one decides. Course "X-Y"
        // with X a listed province other than "全国" is returned whole, while an unlisted X gives
        // "全国" without looking at the other arguments.
        if (course.contains("-")) {
            String p = course.substring(0, course.indexOf("-"));

            if (AppMetaConfig.getInstance().getProvinceList().contains(p) && !p.equals("全国")) {
                province = course;
            } else {
                province = "全国";
            }

        } else if (segment.contains("-")) {
            String p = segment.substring(0, segment.indexOf("-"));

            if (AppMetaConfig.getInstance().getProvinceList().contains(p) && !p.equals("全国")) {
                province = segment;
            } else {
                province = "全国";
            }

        } else if (province.contains("-")) {
            String p = province.substring(0, province.indexOf("-"));

            if (AppMetaConfig.getInstance().getProvinceList().contains(p) && !p.equals("全国")) {
                // A hyphenated province argument whose prefix is a listed province is kept
                // unchanged.
                ;
            } else {
                province = "全国";
            }

        } else {
            List<String> list = AppMetaConfig.getInstance().getProvinceList();
            // With no hyphen in any argument, a province argument that is listed and is not "全国"
            // is kept; otherwise course and then segment are tried.
            if (!list.contains(province) || province.equals("全国")) {
                if (list.contains(course) && !course.equals("全国")) {
                    province = course;
                } else if (list.contains(segment) && !segment.equals("全国")) {
                    province = segment;
                } else {
                    province = "全国";
                }
            }
        }

        return province;
    }

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategoryListBean> category_list) {
        this.category_list = category_list;
    }

    /**
     * Builds an id-to-name lookup for the given categories; a repeated id keeps the name of the
     * last category with it.
     */
    public Map<Integer, String> getSecondLevelName(List<CategoryListBean> secondClass) {
        Map<Integer, String> map = new HashMap<>();

        for (CategoryListBean bean :
                secondClass) {
            map.put(bean.getId(), bean.getName());
        }

        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only status and category_list travel through the parcel. The parcel constructor leaves
        // map empty and does not set comparator, unlike the no-arg constructor.
        // initPowerScanner must run again before the scanner map has content.
        dest.writeString(this.status);
        dest.writeList(this.category_list);
    }

    /**
     * Reads in the same order writeToParcel writes: status first, then the category list, whose
     * items are rebuilt with CategoryListBean's class loader.
     */
    protected CourseOneLevelBean(Parcel in) {
        this.status = in.readString();
        this.category_list = new ArrayList<CategoryListBean>();
        this.filterCategory = new ArrayList<>();
        in.readList(this.category_list, CategoryListBean.class.getClassLoader());
    }

    /**
     * Rebuilds the object through the protected parcel constructor.
     */
    public static final Parcelable.Creator<CourseOneLevelBean> CREATOR = new Parcelable.Creator<CourseOneLevelBean>() {
        @Override
        public CourseOneLevelBean createFromParcel(Parcel source) {
            return new CourseOneLevelBean(source);
        }

        @Override
        public CourseOneLevelBean[] newArray(int size) {
            return new CourseOneLevelBean[size];
        }
    };

    /**
     * One category record that also serves as an expandable adapter item with YQCourseList
     * children. Its natural ordering is by power, highest first.
     */
    public static class CategoryListBean extends AbstractExpandableItem<YQCourseList> implements MultiItemEntity, Parcelable, Comparable<CategoryListBean> {

        private int id;
        private String name;
        private Integer power;
        private int pid;
        private String exam;
        private String test_type;
        private int is_ios_visitor;
        private int type;
        private int has_target;
        private TargetInfoBean target_info;
        private String remark;
        /**
         * String state flags that default to "0" for selectedState and "1" for expanded, and
         * travel through the parcel with the other fields.
         */
        private String selectedState = "0";
        private String expanded = "1";
        private List<String> segment;
        private List<String> course;
        private List<String> province;

        /**
         * The Gson annotation maps the JSON key province_city onto this field.
         */
        @SerializedName("province_city")
        private List<YQProvinceCity> provinceCity;

        /**
         * Replaces a null list with an empty one and stores it, so callers never get null and can
         * add to the returned list; getSegment and getCourse work the same way.
         */
        public List<String> getProvince() {
            if (province == null) {
                province = new ArrayList<>();
            }
            return province;
        }

        public void setProvince(List<String> province) {
            this.province = province;
        }

        public List<YQProvinceCity> getProvinceCity() {
            return provinceCity;
        }

        public void setProvinceCity(List<YQProvinceCity> provinceCity) {
            this.provinceCity = provinceCity;
        }

        public CategoryListBean() {
        }

        public int getIs_ios_visitor() {
            return is_ios_visitor;
        }

        public void setIs_ios_visitor(int is_ios_visitor) {
            this.is_ios_visitor = is_ios_visitor;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getPower() {
            return power;
        }

        public void setPower(Integer power) {
            this.power = power;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getExam() {
            return exam;
        }

        public void setExam(String exam) {
            this.exam = exam;
        }

        public String getTest_type() {
            return test_type;
        }

        public void setTest_type(String test_type) {
            this.test_type = test_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getHas_target() {
            return has_target;
        }

        public void setHas_target(int has_target) {
            this.has_target = has_target;
        }

        public TargetInfoBean getTarget_info() {
            return target_info;
        }

        public void setTarget_info(TargetInfoBean target_info) {
            this.target_info = target_info;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSelectedState() {
            return selectedState;
        }

        public void setSelectedState(String selectedState) {
            this.selectedState = selectedState;
        }

        public String getExpanded() {
            return expanded;
        }

        public void setExpanded(String expanded) {
            this.expanded = expanded;
        }

        public List<String> getSegment() {
            if (segment == null) {
                segment = new ArrayList<>();
            }
            return segment;
        }

        public void setSegment(List<String> segment) {
            this.segment = segment;
        }

        public List<String> getCourse() {
            if (course == null) {
                course = new ArrayList<>();
            }
            return course;
        }

        public void setCourse(List<String> course) {
            this.course = course;
        }

        /**
         * Every category reports item type 0 and level 0.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the parcel constructor exactly. power is written as an int,
         * so it must be non-null. A null string list is written as absent and comes back null,
         * which the lazy getters then replace.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.power);
            dest.writeInt(this.pid);
            dest.writeString(this.exam);
            dest.writeString(this.test_type);
            dest.writeInt(this.is_ios_visitor);
            dest.writeInt(this.type);
            dest.writeInt(this.has_target);
            dest.writeParcelable(this.target_info, flags);
            dest.writeString(this.remark);
            dest.writeString(this.selectedState);
            dest.writeString(this.expanded);
            dest.writeStringList(this.segment);
            dest.writeStringList(this.course);
            dest.writeStringList(this.province);
            dest.writeTypedList(this.provinceCity);
        }

        /**
         * Reads fields in the exact order writeToParcel wrote them; a mismatch would shift every
         * later value.
         */
        protected CategoryListBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.power = in.readInt();
            this.pid = in.readInt();
            this.exam = in.readString();
            this.test_type = in.readString();
            this.is_ios_visitor = in.readInt();
            this.type = in.readInt();
            this.has_target = in.readInt();
            this.target_info = in.readParcelable(TargetInfoBean.class.getClassLoader());
            this.remark = in.readString();
            this.selectedState = in.readString();
            this.expanded = in.readString();
            this.segment = in.createStringArrayList();
            this.course = in.createStringArrayList();
            this.province = in.createStringArrayList();
            this.provinceCity = in.createTypedArrayList(YQProvinceCity.CREATOR);
        }

        public static final Parcelable.Creator<CategoryListBean> CREATOR = new Parcelable.Creator<CategoryListBean>() {
            @Override
            public CategoryListBean createFromParcel(Parcel source) {
                return new CategoryListBean(source);
            }

            @Override
            public CategoryListBean[] newArray(int size) {
                return new CategoryListBean[size];
            }
        };

        /**
         * The reversed comparison gives descending power, the same order categorySort produces.
         */
        @Override
        public int compareTo(@NonNull CategoryListBean o) {
            return o.getPower().compareTo(this.getPower());
        }

        /**
         * Holds three sort numbers, parceled as ints in course, segment, province order.
         */
        public static class TargetInfoBean implements Parcelable {
            private int course_sort;
            private int segment_sort;
            private int province_sort;

            public TargetInfoBean() {
            }

            public int getCourse_sort() {
                return course_sort;
            }

            public void setCourse_sort(int course_sort) {
                this.course_sort = course_sort;
            }

            public int getSegment_sort() {
                return segment_sort;
            }

            public void setSegment_sort(int segment_sort) {
                this.segment_sort = segment_sort;
            }

            public int getProvince_sort() {
                return province_sort;
            }

            public void setProvince_sort(int province_sort) {
                this.province_sort = province_sort;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.course_sort);
                dest.writeInt(this.segment_sort);
                dest.writeInt(this.province_sort);
            }

            protected TargetInfoBean(Parcel in) {
                this.course_sort = in.readInt();
                this.segment_sort = in.readInt();
                this.province_sort = in.readInt();
            }

            public static final Creator<TargetInfoBean> CREATOR = new Creator<TargetInfoBean>() {
                @Override
                public TargetInfoBean createFromParcel(Parcel source) {
                    return new TargetInfoBean(source);
                }

                @Override
                public TargetInfoBean[] newArray(int size) {
                    return new TargetInfoBean[size];
                }
            };
        }
    }
}

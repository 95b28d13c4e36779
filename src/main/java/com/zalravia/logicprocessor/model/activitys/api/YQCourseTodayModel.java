/*
 * Holds a today-course response and turns it into lists for display. It sorts today's lessons into
 * living, replay and coming groups by server time, ranks subscribed and unsubscribed series by
 * power, and filters lessons by region, school stage and subject. setLiveFilterData builds option
 * lists for up to three filter slots from the lessons' target info; which slot holds which
 * dimension depends on whether AppContext is ready and on the product value. initScanner and
 * getPopularSeriesList read the defaultName fields in that same slot order and pass them to
 * chooseLiveData. Several getters sort or flag the stored lessons in place and return the shared
 * fields.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zalravia.account.AppContext;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.YQProvinceCity;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQCourseTodayModel {
    @SerializedName("hot_show")
    private int hotShow;

    @SerializedName("together_recommend")
    private int togetherRecommend;

    /**
     * Sorted in place by descending power on each call to getSubscribeCourses, and marked as
     * subscribed by getPopularSeriesList.
     */
    @SerializedName("subscribe_courses")
    private ArrayList<YQLesson> subscribeCourses;

    /**
     * Filled from the "courses" key; its getter sorts it in place by descending power, the same
     * way as the subscribed list.
     */
    @SerializedName("courses")
    private ArrayList<YQLesson> unSubscribeCourses;

    /**
     * Source list for getLessons and getTodayLessons; getTodayLessons writes progress flags and
     * time-group flags onto these same lesson objects.
     */
    private ArrayList<YQLesson> lessons;
    private int leftCount;

    /**
     * 筛选
     */
    private static final String DEFAULT_PROVINCE = "全国";
    /**
     * A filter value equal to one of these defaults matches every lesson in chooseLiveData. Each
     * option list built by setLiveFilterData also starts with its default entry.
     */
    private static final String DEFAULT_SEGMENT = "全学段";
    private static final String DEFAULT_COURSE = "全学科";
    /**
     * chooseLiveData reverses its filtered result only for this schedule type; every other type
     * keeps the input order.
     */
    private static final int SCHEDULE_TYPE_LIVE = 0;
    /**
     * Used by getPopularSeriesList, so the power-ranked order survives filtering without being
     * reversed.
     */
    private static final int SCHEDULE_TYPE_HOT = 4;

    /**
     * Filter option lists stored by setLiveFilterData. Slot one holds provinces or segments, slot
     * two courses or segments, and slot three courses or null, depending on login readiness and
     * product.
     */
    private ArrayList<YQCourseScannerData> chooseListOne;
    private ArrayList<YQCourseScannerData> chooseListTwo;
    private ArrayList<YQCourseScannerData> chooseListThere;

    /**
     * Selected value for each filter slot, in the same slot order as the choose lists. The getters
     * turn null into an empty string, so callers fall back to the DEFAULT constants through
     * TextUtils.isEmpty.
     */
    private String defaultNameOne;
    private String defaultNameTwo;
    private String defaultNameThere;

    /**
     * Reverses the given list in place; the caller's list is itself reordered.
     */
    private void reverseLive(List<YQLesson> lessons) {
        Collections.reverse(lessons);
    }

    /**
     * Copies bought, finished and commented state from each lesson's progress object onto the
     * lesson itself. It needs a non-null progress on every lesson and returns the same list it was
     * given.
     */
    private ArrayList<YQLesson> setLessonStatus(ArrayList<YQLesson> lessons) {
        for (YQLesson yqLesson : lessons) {
            yqLesson.setBought(yqLesson.getProgress().isBought());
            yqLesson.setFinished(yqLesson.getProgress().isFinished());
            yqLesson.setCommented(yqLesson.getProgress().isCommented());
        }
        return lessons;
    }

    public int getLeftLiveCount() {
        return leftCount;
    }


    /**
     * The lessons as the server listed them, never null.
     */
    public ArrayList<YQLesson> getLessons() {
        // A new empty list is returned on each call, so adding to it does not fill the field.
        if (lessons == null) {
            return new ArrayList<>();
        }
        return lessons;
    }

    /**
     * Refreshes progress flags, then splits lessons by server time into living, replay and coming
     * groups. The first and last lesson of each group get the top and bottom flags, and the result
     * lists the groups in that order. Inside each group the source order is kept.
     */
    public ArrayList<YQLesson> getTodayLessons() {
        if (lessons == null) {
            return new ArrayList<>();
        } else {
            // Flags are written onto the stored lesson objects, so later reads of getLessons see
            // them too.
            lessons = setLessonStatus(lessons);
        }
        ArrayList<YQLesson> todayLiving = new ArrayList<>();
        ArrayList<YQLesson> todayReplay = new ArrayList<>();
        ArrayList<YQLesson> todayComing = new ArrayList<>();

        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        for (YQLesson lesson : lessons) {
            // All five flags are cleared before classifying, so flags from an earlier call with an
            // older server time cannot survive.
            lesson.setTodayLiving(false);
            lesson.setTodayReplay(false);
            lesson.setTodayComing(false);
            lesson.setFreeLiveTop(false);
            lesson.setFreeLiveBottom(false);
            // The comparisons are strict. With now = 100, a lesson from 90 to 120 is living, one
            // ending at 80 is replay, and one starting at 100 or ending exactly at 100 fails both
            // tests and falls through to coming.
            if (lesson.getStartTime() < currentTime && lesson.getEndTime() > currentTime) {
                lesson.setTodayLiving(true);
                todayLiving.add(lesson);
            } else if (lesson.getEndTime() < currentTime) {
                lesson.setTodayReplay(true);
                todayReplay.add(lesson);
            } else {
                lesson.setTodayComing(true);
                todayComing.add(lesson);
            }
        }
        // A group with a single lesson marks that lesson as both top and bottom.
        if (!todayLiving.isEmpty()) {
            todayLiving.get(0).setFreeLiveTop(true);
            todayLiving.get(todayLiving.size() - 1).setFreeLiveBottom(true);
        }
        if (!todayReplay.isEmpty()) {
            todayReplay.get(0).setFreeLiveTop(true);
            todayReplay.get(todayReplay.size() - 1).setFreeLiveBottom(true);
        }
        if (!todayComing.isEmpty()) {
            todayComing.get(0).setFreeLiveTop(true);
            todayComing.get(todayComing.size() - 1).setFreeLiveBottom(true);
        }

        // The result is a new list, but its elements are the same lesson objects that were flagged
        // above.
        ArrayList<YQLesson> resultList = new ArrayList<>();
        resultList.addAll(todayLiving);
        resultList.addAll(todayReplay);
        resultList.addAll(todayComing);
        return resultList;
    }

    /**
     * Same grouping as getTodayLessons, but for a list the caller supplies. It does not refresh
     * progress flags, and it clears top and bottom after classifying each lesson; this still works
     * because the marking runs only after the loop.
     */
    public ArrayList<YQLesson> getTodayFilterLessons(List<YQLesson> lessonLiveList) {
        if (lessonLiveList == null) {
            return new ArrayList<>();
        }
        ArrayList<YQLesson> todayLiving = new ArrayList<>();
        ArrayList<YQLesson> todayReplay = new ArrayList<>();
        ArrayList<YQLesson> todayComing = new ArrayList<>();

        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        for (YQLesson lesson : lessonLiveList) {
            lesson.setTodayLiving(false);
            lesson.setTodayReplay(false);
            lesson.setTodayComing(false);
            if (lesson.getStartTime() < currentTime && lesson.getEndTime() > currentTime) {
                lesson.setTodayLiving(true);
                todayLiving.add(lesson);
            } else if (lesson.getEndTime() < currentTime) {
                lesson.setTodayReplay(true);
                todayReplay.add(lesson);
            } else {
                lesson.setTodayComing(true);
                todayComing.add(lesson);
            }
            lesson.setFreeLiveTop(false);
            lesson.setFreeLiveBottom(false);
        }
        if (!todayLiving.isEmpty()) {
            todayLiving.get(0).setFreeLiveTop(true);
            todayLiving.get(todayLiving.size() - 1).setFreeLiveBottom(true);
        }
        if (!todayReplay.isEmpty()) {
            todayReplay.get(0).setFreeLiveTop(true);
            todayReplay.get(todayReplay.size() - 1).setFreeLiveBottom(true);
        }
        if (!todayComing.isEmpty()) {
            todayComing.get(0).setFreeLiveTop(true);
            todayComing.get(todayComing.size() - 1).setFreeLiveBottom(true);
        }

        ArrayList<YQLesson> resultList = new ArrayList<>();
        resultList.addAll(todayLiving);
        resultList.addAll(todayReplay);
        resultList.addAll(todayComing);
        return resultList;
    }


    public ArrayList<YQLesson> getSubscribeCourses() {
        if (subscribeCourses == null) {
            return new ArrayList<>();
        }
        // Integer.compare with the arguments swapped sorts by descending power. Collections.sort
        // is stable, so lessons with equal power keep their server order. The field itself is
        // reordered.
        Collections.sort(subscribeCourses, new Comparator<YQLesson>() {
            @Override
            public int compare(YQLesson o1, YQLesson o2) {
                return Integer.compare(o2.getPower(), o1.getPower());
            }
        });
        return subscribeCourses;
    }

    public void setSubscribeCourses(ArrayList<YQLesson> subscribeCourses) {
        this.subscribeCourses = subscribeCourses;
    }

    public ArrayList<YQLesson> getUnSubscribeCourses() {
        if (unSubscribeCourses == null) {
            return new ArrayList<>();
        }
        Collections.sort(unSubscribeCourses, new Comparator<YQLesson>() {
            @Override
            public int compare(YQLesson o1, YQLesson o2) {
                return Integer.compare(o2.getPower(), o1.getPower());
            }
        });
        return unSubscribeCourses;
    }

    public void setUnSubscribeCourses(ArrayList<YQLesson> unSubscribeCourses) {
        this.unSubscribeCourses = unSubscribeCourses;
    }

    /**
     * Builds up to six series: subscribed lessons first, each marked subscribed, then unsubscribed
     * ones, each block in descending power. When isFiler is set, the combined list first goes
     * through chooseLiveData.
     */
    public List<YQLesson> getPopularSeriesList(boolean isFiler, int product, boolean isSingle) {
        List<YQLesson> lessons = new ArrayList<>();
        // Each getSubscribeCourses call sorts the field again; the getters never return null, so
        // the null checks are always passed.
        if (getSubscribeCourses() != null && getSubscribeCourses().size() > 0) {
            for (YQLesson lesson : getSubscribeCourses()) {
                lesson.setSubscribe(1);
                lessons.add(lesson);
            }
        }
        if (getUnSubscribeCourses() != null && getUnSubscribeCourses().size() > 0) {
            lessons.addAll(getUnSubscribeCourses());
        }
        if (isFiler) {
            String currentProvince = DEFAULT_PROVINCE;
            String currentSegment = DEFAULT_SEGMENT;
            String currentCourse = DEFAULT_COURSE;

            // With isSingle the three values stay at their defaults. chooseLiveData then keeps
            // every lesson, so only the size cap applies.
            if (!isSingle) {
                // The slot-to-dimension mapping here matches setLiveFilterData. When not ready,
                // name one is province and name two is course. For product 0 or 1, they are
                // segment and course. Otherwise the three names are province, segment and course.
                if (!AppContext.getInstance().isReady()) {
                    currentProvince = !TextUtils.isEmpty(getDefaultNameOne()) ? getDefaultNameOne() : DEFAULT_PROVINCE;
                    currentCourse = !TextUtils.isEmpty(getDefaultNameTwo()) ? getDefaultNameTwo() : DEFAULT_COURSE;
                } else if (product == 0 ||
                        product == 1
                ) {
                    currentSegment = !TextUtils.isEmpty(getDefaultNameOne()) ? getDefaultNameOne() : DEFAULT_SEGMENT;
                    currentCourse = !TextUtils.isEmpty(getDefaultNameTwo()) ? getDefaultNameTwo() : DEFAULT_COURSE;
                } else {
                    currentProvince = !TextUtils.isEmpty(getDefaultNameOne()) ? getDefaultNameOne() : DEFAULT_PROVINCE;
                    currentSegment = !TextUtils.isEmpty(getDefaultNameTwo()) ? getDefaultNameTwo() : DEFAULT_SEGMENT;
                    currentCourse = !TextUtils.isEmpty(getDefaultNameThere()) ? getDefaultNameThere() : DEFAULT_COURSE;
                }
            }

            lessons = chooseLiveData(SCHEDULE_TYPE_HOT, lessons, currentProvince, currentSegment, currentCourse, false);
        }

        // subList returns a view backed by the filtered list rather than a separate copy. With
        // eight lessons the caller gets the first six.
        if (lessons.size() > 6) {
            lessons = lessons.subList(0, 6);
            return lessons;
        } else {
            return lessons;
        }
    }

    /**
     * Remaining free tries are the total allowed, capped by the number of paid lessons found in
     * boughtAllList, minus those already used, never below zero. For example, total 5, paid count
     * 3 and used 1 give min(5, 3) - 1 = 2. A total of zero or less returns 0 without scanning the
     * list.
     */
    public int getCourseTryCount(List<YQLesson> boughtAllList, YQLesson yqLesson, String getmCurrent) {
        //试听课逻辑
        int tryNum = yqLesson.getFreeTryTotalNumber();
        if (tryNum > 0) {
            int usedNum = yqLesson.getUserFreeTryNumber();
            int counted = getCoursePaidCount(boughtAllList, getmCurrent);
            tryNum = tryNum > counted ? counted : tryNum;
            tryNum = tryNum - usedNum;
            return tryNum > 0 ? tryNum : 0;
        }
        return 0;
    }

    /**
     * Uses the same arithmetic as getCourseTryCount and reports only whether the remainder is
     * above zero. With total 2, paid count 4 and used 2 the remainder is 0, so the result is
     * false.
     */
    public boolean isUserFreeTryNumber(List<YQLesson> boughtAllList, YQLesson yqLesson, String getmCurrent) {
        //试听课逻辑
        int tryNum = yqLesson.getFreeTryTotalNumber();
        if (tryNum > 0) {
            int usedNum = yqLesson.getUserFreeTryNumber();
            int counted = getCoursePaidCount(boughtAllList, getmCurrent);
            tryNum = tryNum > counted ? counted : tryNum;
            tryNum = tryNum - usedNum;
            return tryNum > 0;
        }
        return false;
    }


    /**
     * Counts lessons whose resolved status, for the given region, is a priced or tried lesson,
     * plus today-record lessons with a non-zero price. The list must be non-null because its size
     * is read directly. An empty list gives 0.
     */
    public int getCoursePaidCount(List<YQLesson> data, String mCurrent) {
        // The resolver is built fresh on each call with false, so no state is shared with other
        // resolvers.
        LessonStatusResolver lessonStatusResolver = new LessonStatusResolver(false);
        List<YQLesson> counted = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            YQLesson sub = data.get(i);
            LessonStatusResolver.LessonStatus lessonStatus = lessonStatusResolver.resolveStatus(sub, mCurrent);
            if (lessonStatus == LessonStatusResolver.LessonStatus.LESSON_PRICE || lessonStatus == LessonStatusResolver.LessonStatus.LESSON_TRIED) {
                counted.add(sub);
            }
            // A lesson can be counted at most once, because the three statuses checked here and
            // above are distinct values of one resolved status.
            if (lessonStatus == LessonStatusResolver.LessonStatus.TODAY_RECORD) {
                if (sub.getPrice() != 0) {
                    counted.add(sub);
                }
            }
        }
        return counted.size();
    }


    public String getDefaultNameOne() {
        return defaultNameOne == null ? "" : defaultNameOne;
    }

    public void setDefaultNameOne(String defaultNameOne) {
        this.defaultNameOne = defaultNameOne;
    }

    public String getDefaultNameTwo() {
        return defaultNameTwo == null ? "" : defaultNameTwo;
    }

    public void setDefaultNameTwo(String defaultNameTwo) {
        this.defaultNameTwo = defaultNameTwo;
    }

    public String getDefaultNameThere() {
        return defaultNameThere == null ? "" : defaultNameThere;
    }

    public void setDefaultNameThere(String defaultNameThere) {
        this.defaultNameThere = defaultNameThere;
    }

    /**
     * 当日课程所有直播
     *
     * @param scheduleType 直播课列表类型
     * @param lessons      直播列表
     * @param mCurrent     切换收缩地区
     * @param segment      切换收缩学段
     * @param course       切换收缩课程
     * @param isFilter     未使用
     */
    public ArrayList<YQLesson> chooseLiveData(int scheduleType, List<YQLesson> lessons, String mCurrent, String segment, String course, boolean isFilter) {
        // Lessons with no target info are always kept. A dimension matches when the lesson lists
        // nothing for it, when the chosen value is the default, or when the lesson's list contains
        // the value. For example, segment "初中" keeps a lesson whose segments are empty or include
        // it, and drops one whose segments hold only other values.
        ArrayList<YQLesson> sub_list = new ArrayList<>();
        sub_list.clear();
        Log.e("Scanner==", scheduleType + "省城：" + mCurrent + "，学段：" + segment + "，学科：" + course);
        for (int i = 0; i < lessons.size(); i++) {

            YQLesson yqLesson = lessons.get(i);
            if (yqLesson.getTargetInfo() != null) {
                YQTargetInfo targetInfo = yqLesson.getTargetInfo();
                boolean isSegment;
                boolean isCourse;
                boolean isCity;
                //是否选择了学段
                isSegment = targetInfo.getSegments() == null || targetInfo.getSegments().size() == 0 || DEFAULT_SEGMENT.equals(segment)
                        || targetInfo.getSegments().contains(segment);

                //是否选择了科目
                isCourse = targetInfo.getCourses() == null || targetInfo.getCourses().size() == 0 || DEFAULT_COURSE.equals(course)
                        || targetInfo.getCourses().contains(course);

                //是否选择了地区
                isCity = targetInfo.getProvinceCity() == null || targetInfo.getProvinceCity().size() == 0 || DEFAULT_PROVINCE.equals(mCurrent);
                //城市符合判断
                if (!isCity) {
                    // The region is matched on province alone: the first target entry whose
                    // province equals mCurrent passes the lesson, and the cities in that entry are
                    // not checked.
                    List<YQProvinceCity> provinceCityList = targetInfo.getProvinceCity();
                    for (int provinceIndex = 0; provinceIndex < provinceCityList.size(); provinceIndex++) {
                        if (provinceCityList.get(provinceIndex).getProvince().equals(mCurrent)) {
                            isCity = true;
                            break;
                        }
                    }
                }

                // All three dimensions must match, so one miss on segment, course or region
                // excludes the lesson.
                if (isSegment && isCourse && isCity) {
                    sub_list.add(yqLesson);
                }
            } else {
                sub_list.add(yqLesson);
            }
        }

        // Reversal happens after filtering, so live lists come out in reverse of their input
        // order.
        if (scheduleType == SCHEDULE_TYPE_LIVE) {
            reverseLive(sub_list);
        }

        return sub_list;

    }


    /**
     * The filter values are taken from the stored default names using the same three-way slot
     * mapping as getPopularSeriesList, then passed to chooseLiveData.
     */
    public ArrayList<YQLesson> initScanner(int scheduleType, ArrayList<YQLesson> lessons, ArrayList<YQCourseScannerData> listOne, ArrayList<YQCourseScannerData> listTwo, ArrayList<YQCourseScannerData> listThere, String mCurrent, String segment, boolean isFilter, int product) {
        String currentProvince = DEFAULT_PROVINCE;
        String currentSegment = DEFAULT_SEGMENT;
        String currentCourse = DEFAULT_COURSE;
        //默认地区初始化
        if (!AppContext.getInstance().isReady()) {
            currentProvince = !TextUtils.isEmpty(getDefaultNameOne()) ? getDefaultNameOne() : DEFAULT_PROVINCE;
            currentCourse = !TextUtils.isEmpty(getDefaultNameTwo()) ? getDefaultNameTwo() : DEFAULT_COURSE;
        } else if (product == 0 ||
                product == 1
                ) {
            currentSegment = !TextUtils.isEmpty(getDefaultNameOne()) ? getDefaultNameOne() : DEFAULT_SEGMENT;
            currentCourse = !TextUtils.isEmpty(getDefaultNameTwo()) ? getDefaultNameTwo() : DEFAULT_COURSE;
        } else {
            currentProvince = !TextUtils.isEmpty(getDefaultNameOne()) ? getDefaultNameOne() : DEFAULT_PROVINCE;
            currentSegment = !TextUtils.isEmpty(getDefaultNameTwo()) ? getDefaultNameTwo() : DEFAULT_SEGMENT;
            currentCourse = !TextUtils.isEmpty(getDefaultNameThere()) ? getDefaultNameThere() : DEFAULT_COURSE;
        }
        // A schedule type of -1 returns null instead of a list, so callers must handle null here.
        if (scheduleType == -1) {
            return null;
        }
        return chooseLiveData(scheduleType, lessons, currentProvince, currentSegment, currentCourse, isFilter);
    }

    /**
     * Sorts the given options in place by their title's position in the configured province list,
     * with "全国" put at index 0. Titles not in that list go last, in their current order.
     */
    public ArrayList<YQCourseScannerData> getProvinceList(ArrayList<YQCourseScannerData> provinceList) {
        List<String> provinces = AppMetaConfig.getInstance().getProvinceList();
        //若无参照集 不排序
        if (provinces == null) {
            // With no configured order, the options come back unsorted.
            return provinceList;
        }
        provinces.add(0, "全国");
        // Collections.sort is stable, so when both titles are unknown, returning 0 keeps their
        // relative order. The index difference stays small because both indexes come from one
        // list.
        Collections.sort(provinceList, new Comparator<YQCourseScannerData>() {
            @Override
            public int compare(YQCourseScannerData o1, YQCourseScannerData o2) {
                int index1 = provinces.indexOf(o1.getTitle());
                int index2 = provinces.indexOf(o2.getTitle());
                //若未找到位置 将元素放到最后
                if (index1 == -1 && index2 == -1) {
                    return 0;
                }
                if (index1 == -1) {
                    return 1;
                }
                if (index2 == -1) {
                    return -1;
                }
                return index1 - index2;
            }
        });
        return provinceList;
    }


    public ArrayList<YQCourseScannerData> getSegmentList(ArrayList<YQCourseScannerData> segmentList) {
        // Fixed order with the default segment first; titles missing from this list sort after all
        // listed ones.
        List<String> segments = Arrays.asList("全学段", "幼儿园", "小学", "初中", "中学", "高中", "中职");
        Collections.sort(segmentList, new Comparator<YQCourseScannerData>() {
            @Override
            public int compare(YQCourseScannerData o1, YQCourseScannerData o2) {
                int index1 = segments.indexOf(o1.getTitle());
                int index2 = segments.indexOf(o2.getTitle());
                //若未找到位置 将元素放到最后
                if (index1 == -1 && index2 == -1) {
                    return 0;
                }
                if (index1 == -1) {
                    return 1;
                }
                if (index2 == -1) {
                    return -1;
                }
                return index1 - index2;
            }
        });
        return segmentList;
    }

    public ArrayList<YQCourseScannerData> getCourseList(ArrayList<YQCourseScannerData> courseList) {
        // Fixed order with the default subject first. For example, titles ["数学", "X", "全学科"] sort
        // to ["全学科", "数学", "X"].
        List<String> courses = Arrays.asList("全学科", "语文", "数学", "英语", "音乐", "体育", "美术", "其他");
        Collections.sort(courseList, new Comparator<YQCourseScannerData>() {
            @Override
            public int compare(YQCourseScannerData o1, YQCourseScannerData o2) {
                int index1 = courses.indexOf(o1.getTitle());
                int index2 = courses.indexOf(o2.getTitle());
                //若未找到位置 将元素放到最后
                if (index1 == -1 && index2 == -1) {
                    return 0;
                }
                if (index1 == -1) {
                    return 1;
                }
                if (index2 == -1) {
                    return -1;
                }
                return index1 - index2;
            }
        });
        return courseList;
    }

    //设置数据源
    public void setLiveFilterData(int scheduleType, ArrayList<YQLesson> lessons, String mCurrent, String segment, boolean isFilter, int product) {
        ArrayList<YQCourseScannerData> courseList = new ArrayList<>();
        ArrayList<YQCourseScannerData> segmentList = new ArrayList<>();
        ArrayList<YQCourseScannerData> provinceList = new ArrayList<>();
        courseList.clear();
        segmentList.clear();
        provinceList.clear();
        List<String> courses = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        List<String> provinces = new ArrayList<>();

        List<String> distinctCourses = new ArrayList<>();
        List<String> distinctSegments = new ArrayList<>();
        List<String> distinctProvinces = new ArrayList<>();
        // With null lessons the distinct lists stay empty, so each option list ends up holding
        // only its default entry.
        if (lessons != null) {
            for (int i = 0; i < lessons.size(); i++) {

                YQLesson yqLesson = lessons.get(i);
                if (yqLesson.getTargetInfo() != null) {
                    YQTargetInfo targetInfo = yqLesson.getTargetInfo();
                    if (!targetInfo.getSegments().isEmpty()) {
                        segments.addAll(targetInfo.getSegments());
                    }
                    if (!targetInfo.getCourses().isEmpty()) {
                        courses.addAll(targetInfo.getCourses());
                    }
                    if (!targetInfo.getProvinceCity().isEmpty()) {
                        for (int j = 0; j < targetInfo.getProvinceCity().size(); j++) {
                            YQProvinceCity yqProvinceCity = targetInfo.getProvinceCity().get(j);
                            if (yqProvinceCity != null) {
                                provinces.add(yqProvinceCity.getProvince());
                            }
                        }
                    }
                }
            }
            // StringUtils.distinct collapses repeats gathered across lessons. For example, two
            // lessons both targeting "小学" give one option.
            distinctSegments = StringUtils.distinct(segments);
            distinctCourses = StringUtils.distinct(courses);

            distinctProvinces = StringUtils.distinct(provinces);
        }

        segmentList.add(new YQCourseScannerData("全学段"));
        courseList.add(new YQCourseScannerData("全学科"));
        // The default province is inserted at the front after deduplication, so it always appears
        // once at the head of the province options.
        distinctProvinces.add(0, "全国");
        if (!distinctSegments.isEmpty()) {
            for (String segment1 : distinctSegments) {
                YQCourseScannerData courseScannerData = new YQCourseScannerData();
                courseScannerData.setTitle(segment1);
                segmentList.add(courseScannerData);
            }
        }
        if (!distinctCourses.isEmpty()) {
            for (String courses1 : distinctCourses) {
                YQCourseScannerData courseScannerData = new YQCourseScannerData();
                courseScannerData.setTitle(courses1);
                courseList.add(courseScannerData);
            }
        }

        if (!distinctProvinces.isEmpty()) {
            for (String province : distinctProvinces) {
                YQCourseScannerData courseScannerData = new YQCourseScannerData();
                courseScannerData.setTitle(province);
                provinceList.add(courseScannerData);
            }

            List<YQProvinceCity> c_list = new ArrayList<>();
            for (String province1 : distinctProvinces) {
                YQProvinceCity yqProvinceCity = new YQProvinceCity();
                yqProvinceCity.setProvince(province1);

                List<String> s_city = new ArrayList<>();
                for (int l = 0; lessons != null && l < lessons.size(); l++) {

                    YQLesson yqLesson = lessons.get(l);
                    if (yqLesson.getTargetInfo() != null) {
                        YQTargetInfo targetInfo = yqLesson.getTargetInfo();

                        if (!targetInfo.getProvinceCity().isEmpty()) {
                            for (int j = 0; j < targetInfo.getProvinceCity().size(); j++) {
                                if (targetInfo.getProvinceCity().get(j) != null && province1.equals(targetInfo.getProvinceCity().get(j).getProvince())) {
                                    s_city.addAll(targetInfo.getProvinceCity().get(j).getCity());
                                }
                            }
                        }
                    }
                }
                List<String> distinctCity = StringUtils.distinct(s_city);
                yqProvinceCity.setCity(distinctCity);
                c_list.add(yqProvinceCity);

            }
        } else {
            for (String province : distinctProvinces) {
                YQCourseScannerData courseScannerData = new YQCourseScannerData();
                courseScannerData.setTitle(province);
                provinceList.add(courseScannerData);
            }
        }
        //进行排序
        provinceList = getProvinceList(provinceList);
        segmentList = getSegmentList(segmentList);
        courseList = getCourseList(courseList);

        // When AppContext is not ready, the slots hold province, course and null. This matches the
        // default-name mapping, which sets only province and course in that state.
        if (!AppContext.getInstance().isReady()) {
            segmentList.clear();
            segmentList = null;
            setChooseListOne(provinceList);
            setChooseListTwo(courseList);
            setChooseListThere(segmentList);
        } else if (product == 0 ||
                product == 1
                ) {
            // For product 0 or 1 the province options are emptied and only segment and course fill
            // slots one and two, leaving slot three null.
            provinceList.clear();
            setChooseListOne(segmentList);
            setChooseListTwo(courseList);
            setChooseListThere(null);
        } else {
            // In the remaining case all three dimensions are shown, in province, segment, course
            // order, matching name one, two and three.
            setChooseListOne(provinceList);
            setChooseListTwo(segmentList);
            setChooseListThere(courseList);
        }
    }


    /**
     * The parameter names here do not fix what each slot holds; setLiveFilterData decides that.
     */
    public void setChooseListOne(ArrayList<YQCourseScannerData> provinceList) {
        this.chooseListOne = provinceList;
    }


    public void setChooseListTwo(ArrayList<YQCourseScannerData> segmentList) {
        this.chooseListTwo = segmentList;
    }

    public void setChooseListThere(ArrayList<YQCourseScannerData> courseList) {
        this.chooseListThere = courseList;
    }


    /**
     * May return null before setLiveFilterData has run. Slot three is null in two of the three
     * cases.
     */
    public ArrayList<YQCourseScannerData> getChooseListOne() {
        return chooseListOne;
    }

    public ArrayList<YQCourseScannerData> getChooseListTwo() {
        return chooseListTwo;
    }

    public ArrayList<YQCourseScannerData> getChooseListThere() {
        return chooseListThere;
    }

    public int getHotShow() {
        return hotShow;
    }

    public void setHotShow(int hotShow) {
        this.hotShow = hotShow;
    }

    public int getTogetherRecommend() {
        return togetherRecommend;
    }
}

/*
 * Holds a server-supplied list of activities and derives power-sorted sub-lists from it. initData
 * splits entries by type into course, mock and activity lists. initActivities keeps only entries
 * whose display window contains the current server time, separating function entries from plain
 * activities. The derived lists are filled only by those two init methods, so their getters depend
 * on one of them having run first; getFunction also chunks function entries into rows of four.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 模拟考、课程以及其他活动的Model
 */
public class YQActivityListsModel {
    /**
     * 证书，笔试
     */
    public static final int CERTIFICATION_WRITE = 1;
    /**
     * 证书，面试
     */
    public static final int CERTIFICATION_INTERVIEW = 2;
    /**
     * 招录，笔试
     */
    public static final int RECRUITMENT_WRITE = 4;
    /**
     * 招录，面试
     */
    public static final int RECRUITMENT_INTERVIEW = 8;

    private List<YQActivity> activities;
    private List<YQActivity> courseList;
    private List<YQActivity> mockList;
    private List<YQActivity> activityList;
    private List<YQActivity> activity;
    private List<YQActivity> function;

    /**
     * Returns a new ArrayList, so changes to the result do not reach the activities field.
     */
    public ArrayList<YQActivity> getAllActivityList() {
        return new ArrayList<>(activities);
    }

    public ArrayList<YQActivity> getAllMockList() {
        return new ArrayList<>(mockList);
    }

    public void initData() {
        courseList = new ArrayList<>();
        mockList = new ArrayList<>();
        activityList = new ArrayList<>();
        // There is no default branch, so entries of any other type go into none of the three
        // lists.
        for (YQActivity activity : activities) {
            switch (activity.getType()) {
                case YQActivity.TYPE_ACTIVITY:
                    activityList.add(activity);
                    break;
                case YQActivity.TYPE_MOCK:
                    mockList.add(activity);
                    break;
                case YQActivity.TYPE_COURSE_LIVE:
                    courseList.add(activity);
                    break;
            }
        }
        sortLists(courseList);
        sortLists(mockList);
        sortLists(activityList);

    }


    public void initActivities() {
        long nowTime = TimeUtils.getInstance().getServerTimeSeconds();
        activity = new ArrayList<>();
        function = new ArrayList<>();
        for (YQActivity activity : activities) {
            // Both bounds are strict: an entry whose start time equals the current server time is
            // not shown yet.
            if (activity.getShowStartTime() < nowTime && activity.getShowEndTime() > nowTime) {
                if (activity.isFunctionDisplay()) {
                    function.add(activity);
                } else {
                    this.activity.add(activity);
                }
            }
        }
        sortLists(this.activity);
        sortLists(function);

    }

    private void sortLists(List<YQActivity> mActivityList) {
        Collections.sort(mActivityList, new Comparator<YQActivity>() {
            public int compare(YQActivity activity, YQActivity t1) {
                // Sorts by descending power: compare(power 3, power 7) gives 7 - 3 = 4, so the
                // power-7 entry goes first.
                return t1.getPower() - activity.getPower();
            }
        });
    }

    /**
     * Cuts source into consecutive chunks of n, with the remainder in the last chunk. It returns
     * null for null or empty input or for n <= 0.
     */
    public <T> List<List<T>> averageAssign(List<T> source, int n) {
        if (source == null || source.size() == 0 || n <= 0)
            return null;
        List<List<T>> result = new ArrayList<>();
        int number = source.size() / n;
        int offset = 0;
        // Example: with 10 items and n = 4, number is 2, so i runs 0..2 and gives indices 0-3, 4-7
        // and 8-9. With 8 items, the i = 2 chunk is empty and is skipped.
        for (int i = 0; i < number + 1; i++) {
            List<T> value = new ArrayList<>();
            for (int j = i * n + offset; j < (i + 1) * n; j++) {
                if (j < source.size())
                    value.add(source.get(j));
            }
            if (!value.isEmpty())
                result.add(value);
        }
        return result;
    }

    public List<List<YQActivity>> getFunction() {
        if (function.isEmpty()) {
            return new ArrayList<>();
        }
        List<List<YQActivity>> list = null;
        int n = 0;
        // n is ceil(size / 4) and is used only as the initial capacity.
        if (function.size() % 4 == 0) {
            n = function.size() / 4;
        } else {
            n = function.size() / 4 + 1;
        }
        sortLists(function);
        list = new ArrayList(n);
        list.clear();
        // Six function entries, for example, become two rows of 4 and 2.
        list.addAll(averageAssign(function, 4));
        return list;
    }

    public List<YQActivity> getActivity() {
        if (activity == null) {
            return new ArrayList<>();
        }
        // Re-sorts in place and returns the internal list itself, not a copy.
        sortLists(activity);
        return activity;
    }


    public List<YQActivity> getActivityList() {
        return activityList;
    }


    public List<YQActivity> getCourseList() {
        return courseList;
    }

    public List<YQActivity> getMockList() {
        return mockList;
    }
}

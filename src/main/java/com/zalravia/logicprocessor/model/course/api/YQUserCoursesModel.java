/*
 * Holds a user's course list and gather groups and builds filtered, sorted views of them for
 * display and for syncing with the local course database. Most queries start from getCourses,
 * which copies the courses field and drops refund-state entries that are bought and past
 * expiration. setCourses must run before any query, because getCourses, getAllCourseId and
 * deleteCourseById iterate the field directly. The views are new lists holding the same
 * YQUserCourse objects. Several methods change those objects (tag, set-top time, gatherId), so one
 * call's edits show up in later calls and in the stored list.
 */
package com.zalravia.logicprocessor.model.course.api;

import android.annotation.SuppressLint;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.CourseDao;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQGather;
import com.zalravia.logicprocessor.model.course.YQUserCourse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class YQUserCoursesModel {
    /**
     * Side output of getVipCourse: cleared and refilled on each call, and empty before the first
     * call.
     */
    ArrayList<YQUserCourse> exceptVipCourseLists = new ArrayList<>();

    List<YQGather> gather;
    private List<String> filterStrings;
    /**
     * Sentinel tag meaning no filter; getFilterStrings also puts it first in its result.
     */
    private final static String ALL_COURSE = "全部考试";
    private ArrayList<YQUserCourse> courses;

    /**
     * 时间排序
     */
    private void sortByTime(List<YQUserCourse> list) {
        // Sorts in place with the largest setTopTime first, e.g. 300, 0, 100 become 300, 100, 0;
        // equal times keep their order because Collections.sort is stable. Every element needs a
        // non-null progress.
        Collections.sort(list, new Comparator<YQUserCourse>() {
            @SuppressLint("NewApi") @Override
            public int compare(YQUserCourse o1, YQUserCourse o2) {
                long time1 = o1.getProgress().getSetTopTime();
                long time2 = o2.getProgress().getSetTopTime();
                return Long.compare(time2, time1);
            }
        });
    }

    /**
     * 更新时间排序
     */
    private void sortByUpdateTime(List<YQUserCourse> list) {
        // Same ordering keyed on updateTime, newest first; resortLiveCourseExceptTop and
        // resortLiveCourseTop call it.
        Collections.sort(list, new Comparator<YQUserCourse>() {
            @SuppressLint("NewApi") @Override
            public int compare(YQUserCourse o1, YQUserCourse o2) {
                long time1 = o1.getProgress().getUpdateTime();
                long time2 = o2.getProgress().getUpdateTime();
                return Long.compare(time2, time1);
            }
        });
    }

    /**
     * 将当前课程与本地数据库中的课程状态同步
     */
    public void changeCourseDeleteStatus() {
        CourseDao.getInstance().saveCourses(getCourse(ALL_COURSE, ALL_COURSE));
        //得到当前用户的所有课程
        List<YQUserCourse> clist = new ArrayList<>(getCourse(ALL_COURSE, ALL_COURSE));
        List<YQUserCourse> databeses = CourseDao.getInstance().getAllCourses();
        // Removes each stored course whose id matches a current one and steps i back after the
        // remove, so the element shifted into slot i is not skipped. Afterwards databeses holds
        // only stored courses that are absent from the current list.
        for (int i = 0; i < databeses.size(); i++) {
            YQCourse c = databeses.get(i);
            for (int j = 0; j < clist.size(); j++) {
                YQCourse c1 = clist.get(j);
                if (c.getCourseData().getId() == c1.getCourseData().getId()) {
                    CourseDao.getInstance().markCourseActive(c.getCourseData().getId());
                    databeses.remove(i);
                    i--;
                    break;
                }
            }
        }
        // Stored courses no longer in the list are marked completed; when getMyCourseQuery reports
        // one as bought, its log is deleted first.
        for (YQUserCourse userCourse : databeses) {
            if (CourseDao.getInstance()
                    .getMyCourseQuery(userCourse.getCourseData().getId())
                    .isBought()) {
                CourseDao.getInstance().deleteCourseLog(userCourse.getCourseData().getId());
            }
            CourseDao.getInstance().markCourseCompleted(userCourse.getCourseData().getId());
        }
        // Every current course is marked active, including those the loop above already marked,
        // and a bought one has its logs restored.
        for (YQUserCourse userCourse : clist) {
            CourseDao.getInstance().markCourseActive(userCourse.getCourseData().getId());
            if (CourseDao.getInstance()
                    .getMyCourseQuery(userCourse.getCourseData().getId())
                    .isBought()) {
                CourseDao.getInstance().restoreCourseLogs(userCourse);
            }
        }
    }

    /**
     * 删除课程
     */
    public void deleteCourseById(int course_id) {
        // Removes every entry with this id, not just the first, through the iterator so the list
        // is not changed inside a for-each loop.
        Iterator<YQUserCourse> iterator = courses.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getCourseData().getId() == course_id) {
                iterator.remove();
            }
        }
        // Rebuilds the cached filterStrings from the remaining courses.
        getFilterStrings();
    }

    /**
     * Reads the raw field, so unlike getCourses it includes refunded, expired entries; entries
     * without course data are skipped.
     */
    public List<Integer> getAllCourseId() {
        List<Integer> integerList = new ArrayList<>();
        for (final YQUserCourse yqCourse : courses) {
            if (yqCourse.getCourseData() != null) {
                integerList.add(yqCourse.getCourseData().getId());
            }
        }
        return integerList;
    }

    /**
     * 获取课程信息
     */
    public ArrayList<YQUserCourse> getCourse(String courseTag, String testTypeName) {
        // A null or ALL_COURSE tag returns the whole getCourses view. Otherwise a course is kept
        // when its exam equals courseTag and its test types contain testTypeName; e.g. tag "A"
        // with type "x" keeps an exam-"A" course whose types are [x, y].
        if (courseTag == null || courseTag.equals(ALL_COURSE)) {
            return getCourses();
        } else {
            ArrayList<YQUserCourse> courses = new ArrayList<>();
            for (YQUserCourse course : getCourses()) {
                if (courseTag.equals(course.getCourseData().getExam())
                        && course.getCourseData().getTestType() != null
                        && course.getCourseData()
                        .getTestType()
                        .contains(testTypeName)) {
                    courses.add(course);
                }
            }
            return courses;
        }
    }

    /**
     * 获取除了置顶和直播的课程
     */
    public ArrayList<YQUserCourse> getCourseExceptTopAndLive(String examId, String ebookName,
            YQUserCourse setTopCourse) {
        ArrayList<YQUserCourse> courses = new ArrayList<>();
        if (examId == null || examId.equals(ALL_COURSE)) {
            for (YQUserCourse course : getCourses()) {
                // Copies the pinned course's set-top time onto the matching entry first, so that
                // entry fails the set-top check below and stays out of the result.
                if (setTopCourse != null && course.getCourseData().getId()
                        == setTopCourse.getCourseData().getId()) {
                    course.getProgress().setSetTopTime(setTopCourse.getProgress().getSetTopTime());
                }
                if (course.getProgress().getSetTopTime() <= 0 && !course.isCourseLiveNow()) {
                    // Clears the tag on the shared object, so the stored list sees the change too.
                    course.setTag(null);
                    courses.add(course);
                }
            }
        } else {
            for (YQUserCourse course : getCourses()) {
                if (setTopCourse != null && course.getCourseData().getId()
                        == setTopCourse.getCourseData().getId()) {
                    course.getProgress().setSetTopTime(setTopCourse.getProgress().getSetTopTime());
                }
                if (examId.equals(course.getCourseData().getExam())
                        && course.getCourseData().getTestType() != null
                        && course.getCourseData()
                        .getTestType()
                        .contains(ebookName) && course.getProgress().getSetTopTime() <= 0
                        && !course.isCourseLiveNow()) {
                    course.setTag(null);
                    courses.add(course);
                }
            }
        }
        return courses;
    }

    public ArrayList<YQUserCourse> getCourses() {
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        ArrayList<YQUserCourse> yqCourses = new ArrayList<>();
        for (YQUserCourse course : courses) {
            // A course in no refund state is always kept; a refunding or refunded course is
            // dropped only when isBought is 1 and expiration is before server time. E.g. a
            // refunded bought course expiring at 1000 is dropped at server time 2000 but kept at
            // 500.
            if (!course.isCourseRefunding() && !course.isCourseRefundSuccess()) {
                yqCourses.add(course);
            } else if (!(course.getProgress().getIsBought() == 1
                    && course.getProgress().getExpiration() < serverTime)) {
                yqCourses.add(course);
            }
        }
        return yqCourses;
    }

    public ArrayList<YQUserCourse> getExceptVipCourseLists() {
        return exceptVipCourseLists;
    }

    public List<String> getFilterStrings() {
        if (filterStrings == null) {
            filterStrings = new ArrayList<>();
        }
        // Refills the same cached list on each call, so a list returned earlier changes too.
        // Entries are ALL_COURSE, then exam and test type joined, deduplicated in first-seen
        // order; e.g. exam "A" with types x, y adds "Ax" and "Ay".
        filterStrings.clear();
        filterStrings.add(ALL_COURSE);
        for (YQUserCourse course : getCourses()) {
            if (course.getCourseData().getTestType() != null) {
                for (String testType : course.getCourseData().getTestType()) {
                    if (!filterStrings.contains(course.getExam() + testType)) {
                        filterStrings.add(course.getExam() + testType);
                    }
                }
            }
        }
        return filterStrings;
    }

    public List<YQGather> getGather() {
        if (gather != null && !gather.isEmpty()) {
            // Sorts the stored list in place by power, highest first; a null or empty gather is
            // returned unchanged.
            Collections.sort(gather, new Comparator<YQGather>() {
                @SuppressLint("NewApi") @Override
                public int compare(YQGather o1, YQGather o2) {
                    return Integer.compare(o2.getPower(), o1.getPower());
                }
            });
        }

        return gather;
    }

    public ArrayList<YQUserCourse> getLiveCourse(String exam, String testType) {
        ArrayList<YQUserCourse> courses = new ArrayList<>();
        if (exam == null || exam.equals(ALL_COURSE)) {
            for (YQUserCourse course : getCourses()) {
                if (course.isCourseLiveNow()) {
                    // Adds 100000000 only to ids below that value, so repeated calls do not keep
                    // raising it: 42 becomes 100000042 and stays there. The edit lands on the
                    // shared course data.
                    if (course.getCourseData().getGatherId() < 100000000) {
                        course.getCourseData()
                                .setGatherId(course.getCourseData().getGatherId() + 100000000);
                    }
                    courses.add(course);
                }
            }
        } else {
            for (YQUserCourse course : getCourses()) {
                if (exam.equals(course.getCourseData().getExam())
                        && course.getCourseData().getTestType() != null
                        && course.getCourseData()
                        .getTestType()
                        .contains(testType)) {
                    if (course.isCourseLiveNow()) {
                        if (course.getCourseData().getGatherId() < 100000000) {
                            course.getCourseData()
                                    .setGatherId(course.getCourseData().getGatherId() + 100000000);
                        }
                        courses.add(course);
                    }
                }
            }
        }
        return courses;
    }

    /**
     * 获取置顶排列课程
     */
    public List<YQUserCourse> getResortCourseTop(String tag, String ebookName,
            boolean isOnlyResortLiveCourse, YQUserCourse setTopCourse) {
        List<YQUserCourse> yqCourses = getCourse(tag, ebookName);

        List<YQUserCourse> resortList = new ArrayList<>();

        for (YQUserCourse course : yqCourses) {

            if (setTopCourse != null && course.getCourseData().getId()
                    == setTopCourse.getCourseData().getId()) {
                // Copies both gatherId and set-top time from the pinned course onto the matching
                // entry before the checks below.
                course.getCourseData().setGatherId(setTopCourse.getCourseData().getGatherId());
                course.getProgress().setSetTopTime(setTopCourse.getProgress().getSetTopTime());
            }

            boolean hasBuyAuth = course.hasTime();
            if (hasBuyAuth && !course.isCourseLiveNow()) {
                // isAddGatherId limits the 214748364 offset to once per course object: gatherId 5
                // becomes 214748369 and later calls leave it. When isOnlyResortLiveCourse is true,
                // no offset is added.
                if (!isOnlyResortLiveCourse && !course.getCourseData().isAddGatherId()) {
                    course.getCourseData()
                            .setGatherId(course.getCourseData().getGatherId() + 214748364);
                    course.getCourseData().setAddGatherId(true);
                }
                //去除标签
                course.setTag(null);
                resortList.add(course);
            }
        }
        // The result holds only courses that have hasTime true and are not live, ordered by
        // setTopTime with the largest first.
        sortByTime(resortList);
        return resortList;
    }

    public ArrayList<YQUserCourse> getVipCourse() {
        ArrayList<YQUserCourse> courses = new ArrayList<>();
        exceptVipCourseLists.clear();
        if (getCourses() == null) return courses;
        for (YQUserCourse course : getCourses()) {
            // A course is returned only when its course data and progress are both VIP, progress
            // status is 0 and isBought is not 1.
            if (course.getCourseData().isVip() && (course.getProgress() != null)) {
                boolean isBought = course.getProgress().getIsBought() == 1;
                if (!isBought && course.getProgress().getStatus() == 0 && course.getProgress()
                        .isVip()) {
                    courses.add(course);
                } else {
                    // Every course not returned is appended to exceptVipCourseLists, which this
                    // method clears at the start of each call.
                    exceptVipCourseLists.add(course);
                }
            } else {
                exceptVipCourseLists.add(course);
            }
        }
        return courses;
    }

    /**
     * 只保留直播中的课程，按更新时间排序
     */
    public List<YQUserCourse> resortLiveCourseExceptTop(List<YQUserCourse> yqCourses) {
        List<YQUserCourse> newCourses = new ArrayList<>();
        for (YQUserCourse course : yqCourses) {
            if (course.isCourseLiveNow()) {
                newCourses.add(course);
            }
        }
        // Clears and refills the caller's list, so that list must be mutable and is returned as
        // the same object: non-live courses are dropped and live ones are ordered newest
        // updateTime first.
        yqCourses.clear();
        sortByUpdateTime(newCourses);
        yqCourses.addAll(newCourses);
        return yqCourses;
    }

    /**
     * 根据直播是否开启排列课程
     */
    public List<YQUserCourse> resortLiveCourseTop(List<YQUserCourse> yqCourses) {
        List<YQUserCourse> liveCourses = new ArrayList<>();
        List<YQUserCourse> normalCourses = new ArrayList<>();
        for (YQUserCourse course : yqCourses) {
            if (course.isCourseLiveNow()) {
                liveCourses.add(course);
            } else {
                normalCourses.add(course);
            }
        }
        // Rewrites the caller's list in place: live courses come first in their incoming order,
        // then non-live courses sorted newest updateTime first.
        yqCourses.clear();
        yqCourses.addAll(liveCourses);
        sortByUpdateTime(normalCourses);
        yqCourses.addAll(normalCourses);
        return yqCourses;
    }

    public void setCourses(ArrayList<YQUserCourse> courses) {
        this.courses = courses;
    }

    public void setGather(List<YQGather> gather) {
        this.gather = gather;
    }
}

/*
 * Holds one list of exams and derives from it the filter options, the year-grouped expandable list
 * and the area or segment filtered lists, while saving each user's last course and year choices in
 * preferences. setExams must come first, because the segment and area lists are built there and
 * every other method reads the stored exams. getFilterYears must run before getFilterData is asked
 * for "全部" years, since that path reads the year list the former builds. getFilterCourses and
 * getFilterYears also rewrite blank course or year values inside the shared exam objects to "其它".
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.view.recyclerexpandview.expand.ExpandGroup;
import com.zalravia.logicprocessor.model.mission.YQExam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YQExamListsModel {

    private List<YQExam> exams; // 所有考试数据
    private List<String> filterYears; // 筛选年份选项的数据
    private List<String> filterCourses; // 筛选学科选项的数据
    /**
     * Segment and area options, rebuilt by fillFilter on every setExams call, each starting with
     * its "all" sentinel.
     */
    private ArrayList<String> typeList;
    private ArrayList<String> provinceList;
    /**
     * Reused buffer returned by getFilterExams, so each filtered call clears and refills the list
     * a previous call returned.
     */
    private ArrayList<YQExam> filteredData;

    public YQExamListsModel() {
    }

    public List<YQExam> getExams() {
        return exams;
    }

    // 设置题目数据并从中提取筛选选项
    public void setExams(List<YQExam> exams) {
        this.exams = exams;
        // The exam list must not be null here, because fillFilter loops over it.
        fillFilter(exams);
    }

    /**
     * 获取筛选学科选项数据
     */
    public List<String> getFilterCourses() {
        // Rebuilt on each call, so the returned list reflects the current exams.
        filterCourses = new ArrayList<>();
        if (exams == null || exams.isEmpty()) {
            return filterCourses;
        }
        List<String> allCourses = new ArrayList<>();
        for (YQExam exam : exams) {
            // The blank course is written back into the exam, so filtering later by "其它" matches
            // these exams.
            if (TextUtils.isEmpty(exam.getCourse())) {
                exam.setCourse("其它");
            }
            // Duplicates are dropped and first-seen order is kept.
            if (allCourses.isEmpty()) {
                allCourses.add(exam.getCourse());
            } else {
                if (!allCourses.contains(exam.getCourse())) {
                    allCourses.add(exam.getCourse());
                }
            }
        }

        // Final order is 全部, then 教综, then the user's course, then the fixed list, then leftovers;
        // e.g. courses [数学, 教综, 其它] with a user course of 英语 that no exam has give [全部, 教综, 数学,
        // 其它].
        filterCourses.add(0, "全部");
        boolean hasTotal = false;
        // 教综总放第二位
        if (allCourses.contains("教综")) {
            allCourses.remove("教综");
            filterCourses.add(1, "教综");
            hasTotal = true;
        }

        // 用户学科紧随“全部”和“教综”之后
        UserSession session = UserSession.getInstance();
        String userCourse = session.getCourse();
        if (!TextUtils.isEmpty(userCourse) && allCourses.contains(userCourse)) {
            allCourses.remove(userCourse);
            if (hasTotal) {
                filterCourses.add(2, userCourse);
            } else {
                filterCourses.add(1, userCourse);
            }
        }

        // 其他的按照一定顺序放
        String[] courses = new String[]{"幼教", "语文", "数学", "英语", "音乐", "体育", "美术", "社会", "科学",
                "体育与健康", "物理", "化学", "生物", "思想品德", "思想政治", "历史", "地理", "信息技术"};
        // The bound 18 equals the array length, so every fixed course is checked in array order.
        for (int i = 0; i < 18; i++) {
            String course = courses[i];
            if (allCourses.contains(course)) {
                allCourses.remove(course);
                filterCourses.add(course);
            }
        }

        // Courses outside the fixed list, such as "其它", go last in first-seen order.
        if (!allCourses.isEmpty()) {
            filterCourses.addAll(allCourses);
        }

        return filterCourses;
    }

    /**
     * 用户学科/年份下拉框的选择获取筛选后的考试数据
     */
    public List<ExpandGroup<String, YQExam>> getFilterData(String course, String year) {
        List<ExpandGroup<String, YQExam>> filterData = new ArrayList<>();
        // Narrows the exams to the course and year first, so each year group below only sees
        // matching exams.
        List<YQExam> filteredByCourseTypeAndProvince = getFilterByCourseYear(course, year);
        List<String> years;
        if (TextUtils.equals(year, "全部")) {
            // Copies the list built by getFilterYears and drops its leading "全部" entry, leaving
            // only real years.
            years = new ArrayList<>(filterYears);
            years.remove(0);
        } else {
            years = new ArrayList<>(1);
            years.add(year);
        }
        for (int i = 0; i < years.size(); i++) {
            String itemYear = years.get(i);
            List<YQExam> filteredByYearData = new ArrayList<>();
            for (YQExam filteredExam : filteredByCourseTypeAndProvince) {
                if (TextUtils.equals(filteredExam.getYear(), itemYear)) {
                    filteredByYearData.add(filteredExam);
                }
            }
            // A year with no exams is removed, and i steps back so the year that shifts into slot
            // i is not skipped.
            if (filteredByYearData.isEmpty()) {
                years.remove(itemYear);
                i--;
            } else {
                ExpandGroup<String, YQExam> group = new ExpandGroup<>();
                group.setExpanded(true);
                group.setGroup(itemYear);
                // Newest first by descending id, computed as the difference of the two ids.
                Collections.sort(filteredByYearData, (o1, o2) -> o2.getId() - o1.getId());
                group.setChildren(filteredByYearData);
                filterData.add(group);
            }
        }
        return filterData;
    }

    private List<YQExam> getFilterByCourseYear(String course, String year) {
        List<YQExam> data = new ArrayList<>();
        // "全部" works as a wildcard for either argument, giving four cases from no filter to both
        // filters.
        if (TextUtils.equals(year, "全部")
                && TextUtils.equals(course, "全部")) {
            data.addAll(exams);
        } else if (TextUtils.equals(course, "全部")) {
            for (YQExam exam : exams) {
                if (TextUtils.equals(exam.getYear(), year)) {
                    data.add(exam);
                }
            }
        } else if (TextUtils.equals(year, "全部")) {
            for (YQExam exam : exams) {
                if (TextUtils.equals(exam.getCourse(), course)) {
                    data.add(exam);
                }
            }
        } else {
            for (YQExam exam : exams) {
                if (TextUtils.equals(course, exam.getCourse())
                        && TextUtils.equals(year, exam.getYear())) {
                    data.add(exam);
                }
            }
        }
        return data;
    }

    /**
     * 获取筛选年份选项数据
     */
    public List<String> getFilterYears() {
        filterYears = new ArrayList<>();
        if (exams == null || exams.isEmpty()) {
            return filterYears;
        }
        for (YQExam exam : exams) {
            // An empty year or "0" is rewritten to "其它" in the exam itself, so it groups under
            // that label.
            if (TextUtils.isEmpty(exam.getYear())
                    || TextUtils.equals("0", exam.getYear())) {
                exam.setYear("其它");
            }
            if (filterYears.isEmpty()) {
                filterYears.add(exam.getYear());
            } else {
                if (!filterYears.contains(exam.getYear())) {
                    filterYears.add(exam.getYear());
                }
            }
        }

        // Prepended last so that getFilterData can drop index 0 to get only real years.
        filterYears.add(0, "全部");

        return filterYears;
    }

    public String getLastSelectCourse(String type) {
        long userId = UserSession.getInstance().getId();
        PreferenceHelper shp = PreferenceHelper.getInstance();
        // The key joins user id, type and a literal suffix, e.g. id 42 and type "A" give "42A学科";
        // with nothing stored the result is "全部".
        return shp.getString(userId + type + "学科", "全部");
    }

    public String getLastSelectYear(String type) {
        long userId = UserSession.getInstance().getId();
        PreferenceHelper shp = PreferenceHelper.getInstance();
        return shp.getString(userId + type + "年份", "全部");
    }

    public void setLastSelectCourse(String type, String course) {
        long userId = UserSession.getInstance().getId();
        PreferenceHelper shp = PreferenceHelper.getInstance();
        shp.putString(userId + type + "学科", course);
    }

    public void setLastSelectYear(String type, String year) {
        long userId = UserSession.getInstance().getId();
        PreferenceHelper shp = PreferenceHelper.getInstance();
        shp.putString(userId + type + "年份", year);
    }

    private void fillFilter(List<YQExam> exams) {
        typeList = new ArrayList<>();
        provinceList = new ArrayList<>();
        // The sentinels come first so they show as the default choice, and later values are added
        // once each in first-seen order.
        typeList.add("全部学段");
        provinceList.add("全部省市");

        for (YQExam paper : exams) {
            if (!provinceList.contains(paper.getArea())) {
                provinceList.add(paper.getArea());
            }
            if (!typeList.contains(paper.getSegment())) {
                typeList.add(paper.getSegment());
            }
        }
    }

    public ArrayList<String> getTypeList() {
        return typeList;
    }

    public ArrayList<String> getProvinceList() {
        return provinceList;
    }

    /**
     * Builds the same key form as the String overload, so type 3 and type "3" read and write the
     * same stored year.
     */
    public String getLastSelectYear(int YQExam) {
        long userId = UserSession.getInstance().getId();
        PreferenceHelper shp = PreferenceHelper.getInstance();
        return shp.getString(userId + YQExam + "年份", "全部");
    }

    public void setLastSelectYear(int YQExam, String year) {
        long userId = UserSession.getInstance().getId();
        PreferenceHelper shp = PreferenceHelper.getInstance();
        shp.putString(userId + YQExam + "年份", year);
    }

    public List<YQExam> getFilterExams(String name, boolean isProvince) {
        if (filteredData == null) {
            filteredData = new ArrayList<>();
        }
        if (exams == null) {
            // Returns null when no exams have been set, unlike the empty lists from the filter
            // option getters.
            return null;
        }
        if (isProvince) {
            // A null name or the sentinel returns the exam list itself rather than a copy.
            if (name == null || name.equals("全部省市")) {
                return exams;
            } else {
                filteredData.clear();
                for (YQExam paper : exams) {
                    if (name.equals(paper.getArea())) {
                        filteredData.add(paper);
                    }
                }
                return filteredData;
            }
        } else {
            if (name == null || name.equals("全部学段")) {
                return exams;
            } else {
                filteredData.clear();
                for (YQExam paper : exams) {
                    if (name.equals(paper.getSegment())) {
                        filteredData.add(paper);
                    }
                }

                return filteredData;
            }
        }
    }

    public boolean isNotFirst() {
        // True as soon as any exam has finished equal to 1; the exam list must already be set.
        for (YQExam exam : exams) {
            if (exam.getFinished() == 1) {
                return true;
            }
        }
        return false;
    }
}

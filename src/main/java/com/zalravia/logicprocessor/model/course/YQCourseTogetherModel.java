/*
 * Holds the course list and course groups parsed from JSON, where coursesGroups comes from
 * "courses_groups", and reorders and filters them for display. getCourses(boolean) sorts the
 * shared courses list in place by power, moves entries matching the session's province, course and
 * segment (or province plus subscription) to the front, and records the matches in matchCourses.
 * getCurrentPosition reads matchCourses afterwards. getFilterMaps narrows courses by a chosen
 * province, segment and course, and getGroupCourseList spreads that result across groups and sets
 * allCourseCount. The get*List methods collect distinct filter values ordered by a caller-supplied
 * reference list.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class YQCourseTogetherModel {

  /**
   * Filter values meaning no restriction; getFilterMaps skips a filtering pass when given one of
   * these, compared by equals.
   */
  private static final String DEFAULT_PROVINCE = "全国";
  private static final String DEFAULT_COURSE = "全部学科";
  private static final String DEFAULT_SEGMENT = "全部学段";

  private List<YQTogetherCourseQuery> courses;
  @SerializedName("courses_groups") private List<YQCoursesGroup> coursesGroups;
  /**
   * Courses that matched the session in the last getCourses(boolean) call; null until then, and
   * getCurrentPosition returns 0 while it is null or empty.
   */
  private List<YQTogetherCourseQuery> matchCourses;
  /**
   * Distinct courses across all non-empty groups, set by each getGroupCourseList call and 0 before
   * one.
   */
  private int allCourseCount; // 所有课程数量

  /**
   * Sorts courses by power, highest first, then splits them into session-province matches and the
   * rest, keeping power order within each part. With a session province, a course matches when its
   * province contains that value; with none, it matches only when its province contains "全国" or
   * "全部地区". Also replaces matchCourses.
   */
  private void getCivilProvinceList() {
    //权重降序排列
    Collections.sort(courses, new Comparator<YQTogetherCourseQuery>() {
      @Override
      public int compare(YQTogetherCourseQuery o1, YQTogetherCourseQuery o2) {
        return  o2.getCourseData().getPower() - o1.getCourseData().getPower();
      }
    });
    matchCourses = new ArrayList<>();
    ArrayList<YQTogetherCourseQuery> disCourses = new ArrayList<>();
    String province = UserSession.getInstance().getProvince();
    for (YQTogetherCourseQuery query: courses) {
      if((!TextUtils.isEmpty(province) && !query.getCourseData().getProvince().isEmpty() && query.getCourseData().getProvince().contains(province)) || (TextUtils.isEmpty(province) && (query.getCourseData().getProvince().contains("全国")||query.getCourseData().getProvince().contains("全部地区")))){
        matchCourses.add(query);
      }
      else {
        disCourses.add(query);
      }
    }
    // Rebuilt in place, so callers holding the courses list see the new order.
    courses.clear();
    //将符合条件的课程放到最前面
    courses.addAll(matchCourses);
    //将不符合条件的课程放到后面
    courses.addAll(disCourses);
  }

  /**
   * Runs the province split, then puts subscribed courses first and unsubscribed after, each
   * sorted by power descending and then by larger creation time first. Because this sort orders by
   * power and time, the province order survives only among entries with equal power and creation
   * time; matchCourses still holds the province matches.
   */
  private void getCivilSortedList(){
    getCivilProvinceList();
    ArrayList<YQTogetherCourseQuery> civilSub = new ArrayList<>(); //订阅的课程
    ArrayList<YQTogetherCourseQuery> civilNoSub = new ArrayList<>(); //没订阅的课程

    for (YQTogetherCourseQuery query: courses) {
      if(query.getCourseData().isSubscribe()){
        civilSub.add(query);
      }else {
        civilNoSub.add(query);
      }
    }

    //权重降序排列，先判断权重，权重相等，则判断创建时间
    Collections.sort(civilSub, new Comparator<YQTogetherCourseQuery>() {
      @Override
      public int compare(YQTogetherCourseQuery o1, YQTogetherCourseQuery o2) {
        if(o2.getCourseData().getPower() < o1.getCourseData().getPower()) {
          return -1;
        }
        else if(o2.getCourseData().getPower() == o1.getCourseData().getPower()) {
          // Example: with equal power, createTime 200 against 100 gives 100 - 200 = -100 when o1
          // is 200, so 200 sorts first.
          return (int)(o2.getCourseData().getCreateTime() - o1.getCourseData().getCreateTime());
        }
        else {
          return 1;
        }
      }
    });
    Collections.sort(civilNoSub, new Comparator<YQTogetherCourseQuery>() {
      @Override
      public int compare(YQTogetherCourseQuery o1, YQTogetherCourseQuery o2) {
        if(o2.getCourseData().getPower() < o1.getCourseData().getPower()) {
          return -1;
        }
        else if(o2.getCourseData().getPower() == o1.getCourseData().getPower()) {
          return (int)(o2.getCourseData().getCreateTime() - o1.getCourseData().getCreateTime());
        }
        else {
          return 1;
        }
      }
    });
    courses.clear();
    courses.addAll(civilSub);
    courses.addAll(civilNoSub);
  }

  /**
   * Same power sort and split as getCivilProvinceList, but a course matches only when province,
   * course and segment all match. For each field, the session value and the course's value must be
   * non-empty, and the course's value must contain the session value or a wildcard literal. An
   * empty session field therefore makes every course a non-match. Example: session course X
   * matches a course whose course value contains X, "通用版" or "全部".
   */
  private void getSortedList() {
    //权重降序排列
    Collections.sort(courses, new Comparator<YQTogetherCourseQuery>() {
      @Override
      public int compare(YQTogetherCourseQuery o1, YQTogetherCourseQuery o2) {
        return  o2.getCourseData().getPower() - o1.getCourseData().getPower();
      }
    });
    matchCourses = new ArrayList<>();
    ArrayList<YQTogetherCourseQuery> disCourses = new ArrayList<>();
    String province = UserSession.getInstance().getProvince();
    String course = UserSession.getInstance().getCourse();
    String segment = UserSession.getInstance().getSegment();
    for (YQTogetherCourseQuery query: courses) {
      boolean b1 = (!TextUtils.isEmpty(province) && !query.getCourseData().getProvince().isEmpty() && (query.getCourseData().getProvince().contains(province) || query.getCourseData().getProvince().contains("全国") || query.getCourseData().getProvince().contains("全部地区")));
      boolean b2 = (!TextUtils.isEmpty(course) && !query.getCourseData().getCourse().isEmpty() && (query.getCourseData().getCourse().contains(course) || query.getCourseData().getCourse().contains("通用版")|| query.getCourseData().getCourse().contains("全部")));
      boolean b3 = (!TextUtils.isEmpty(segment) && !query.getCourseData().getSegment().isEmpty() && (query.getCourseData().getSegment().contains(segment)|| query.getCourseData().getSegment().contains("全部")|| query.getCourseData().getSegment().contains("全部学段")));

      if(b1 && b2 && b3){
        matchCourses.add(query);
      }
      else {
        disCourses.add(query);
      }
    }
    courses.clear();
    courses.addAll(matchCourses);
    courses.addAll(disCourses);
  }

  public int getAllCourseCount() {
    return allCourseCount;
  }

  //get all course
  public List<String> getCourseList(final List<String> original){
    //LinkedHashMap保持数据的有序性
    HashMap<String, String> tempMap = new LinkedHashMap<>();
    for (YQTogetherCourseQuery query : courses) {
      List<String> tempCourses =  query.getCourseData().getTargetInfo().getCourses();
      for (String course : tempCourses) {
        tempMap.put(course, course);
      }
    }

    ArrayList arrayList = new ArrayList<>(tempMap.keySet());
    Collections.sort(arrayList, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        int idx1 = original.indexOf(o1);
        int idx2 = original.indexOf(o2);
        if(idx1 == -1 && idx2 == -1) {
          return 0;
        }
        else if(idx1 == -1) {
          return 1;
        }
        else if (idx2 == -1) {
          return -1;
        }
        else {
          return idx1 - idx2;
        }
      }
    });
    return arrayList;
  }

  /**
   * Returns the live list, not a copy, so reorderings done by getCourses(boolean) show through it;
   * a fresh empty list is returned when courses is null.
   */
  public List<YQTogetherCourseQuery> getCourses() {
    if (courses == null){
      return new ArrayList<>();
    }
    return courses;
  }

  /**
   * Looks up courseId in matchCourses and returns its position when that position is above 0.
   * Otherwise it returns the first earlier position whose live lesson started before and ends
   * after the server time, or -1 if there is none. Example: for matches [a, b, c] with c's id, the
   * result is 2; an id found at 0 or absent falls back to the live-lesson position.
   */
  public int getCurrentPosition(int courseId) {
    int index = 0;
    int currentIndex = -1;
    long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
    if(matchCourses == null || matchCourses.isEmpty()) {
      return 0;
    }
    for (int i = 0; i < matchCourses.size();i++) {
      if (courseId == matchCourses.get(i).getCourseData().getId()) {
        index = i;
        // Stops scanning, so live lessons after the match are never checked.
        break;
      }
      else {
        YQLesson lesson = matchCourses.get(i).getCourseLiveLesson();
        if(lesson == null) {
          continue;
        }
        if(currentIndex == -1 && lesson.getStartTime() < currentTime && lesson.getEndTime() > currentTime) {
          currentIndex = i;
        }
      }
    }
    return index > 0 ? index : currentIndex;
  }

  /**
   * Builds a new list from courses in three passes. The province pass, unless province is null or
   * DEFAULT_PROVINCE, keeps courses with empty target info, no provinces, or provinces containing
   * "全国" or the chosen value. The segment and course passes then remove entries whose non-empty
   * list lacks the choice, though the course pass also keeps "通用版", "综合素质" and "教育综合". segment and
   * course must be non-null.
   */
  public ArrayList<YQTogetherCourseQuery> getFilterMaps(String province,String segment,String course) {
    ArrayList<YQTogetherCourseQuery> filterQueries = new ArrayList<>();
    filterQueries.clear();
    if(province != null && !province.equals(DEFAULT_PROVINCE)) { //筛选 全国
      Iterator<YQTogetherCourseQuery> iter = courses.iterator();
      while (iter.hasNext()) {
        YQTogetherCourseQuery courseQuery = iter.next();
        YQTargetInfo info = courseQuery.getCourseData().getTargetInfo();
        if (info.getSize() > 0) {
          List<String> provinceStrs = info.getProvinces();
          if (provinceStrs != null && provinceStrs.size() != 0) {
            if (provinceStrs.contains("全国") || provinceStrs.contains(province)) {
              filterQueries.add(courseQuery);
            }
          } else {
            filterQueries.add(courseQuery);
          }
        } else {
          filterQueries.add(courseQuery);
        }
      }
    } else {
      filterQueries.addAll(courses);
    }

    if (!segment.equals(DEFAULT_SEGMENT)) { //筛选 全部学段
      Iterator<YQTogetherCourseQuery> iter = filterQueries.iterator();
      while (iter.hasNext()) {
        YQTargetInfo info = iter.next().getCourseData().getTargetInfo();
        if (info.getSegments() != null && info.getSegments().size() != 0 && !info.getSegments().contains(segment)) {
          iter.remove();
        }
      }
    }

    if (!course.equals(DEFAULT_COURSE)) { //筛选 全部学科
      Iterator<YQTogetherCourseQuery> iter = filterQueries.iterator();
      while (iter.hasNext()) {
        YQTargetInfo info = iter.next().getCourseData().getTargetInfo();
        List<String> courses = info.getCourses();
        // Empty branch: matching entries are kept and every other one is removed through the
        // iterator.
        if (courses == null || courses.isEmpty() || courses.contains("通用版") || courses.contains(course) || courses.contains("综合素质") || courses.contains("教育综合")) {
        } else {
          iter.remove();
        }
      }
    }
    return filterQueries;
  }

  /**
   * Returns groups holding the filtered courses: named groups sorted by power descending then id
   * descending, a "我的订阅" group of subscribed courses first and an "其他" group of ungrouped courses
   * last. The two built groups are added only when non-empty, and empty groups are dropped. The
   * list is new but holds the group objects from coursesGroups, so their course lists are
   * overwritten on each call.
   */
  public List<YQCoursesGroup> getGroupCourseList(String province, String segment, String course) {
    List<YQCoursesGroup> groupCoursesList = new ArrayList<>();
    groupCoursesList.clear();
    groupCoursesList.addAll(coursesGroups);

    List<YQTogetherCourseQuery> fileQueries = getFilterMaps(province, segment, course);

    Collections.sort(groupCoursesList, new Comparator<YQCoursesGroup>() {
      //按照groups 权重降序排列，权重相等则按id降序排列
      @Override
      public int compare(YQCoursesGroup o1, YQCoursesGroup o2) {
        if (o2.getPower() < o1.getPower()) {
          return -1;
        } else if (o2.getPower() == o1.getPower()) {
          // Example: at equal power, ids 3 and 7 give 7 before 3.
          return o2.getId() - o1.getId();
        } else {
          return 1;
        }
      }
    });

    for (YQCoursesGroup groupCourses : groupCoursesList) {
      ArrayList<YQTogetherCourseQuery> courseQueries = new ArrayList<>();
      for (YQTogetherCourseQuery query : fileQueries) {
        // A course listing several group ids appears in each of those groups.
        if (query.getCourseData().getCoursesGroups().contains(groupCourses.getId())) {
          courseQueries.add(query);
        }
      }
      groupCourses.setCourses(courseQueries);
    }

    //从数组里删除group名字是“我的订阅”或者“其他”的group
    for (int i = 0; i < groupCoursesList.size(); i++) {
      // Drops groups carrying the built-in names so the groups built below are not duplicated; i--
      // rechecks the index the next group shifted into.
      if (groupCoursesList.get(i).getName().equals("我的订阅") || groupCoursesList.get(i).getName().equals("其他")) {
        groupCoursesList.remove(i);
        i--;
      }
    }

    //将订阅的课放在最前面
    YQCoursesGroup getSubscribeGroups = new YQCoursesGroup();
    getSubscribeGroups.setName("我的订阅");
    ArrayList<YQTogetherCourseQuery> subscribeQueries = new ArrayList<>();

    for (YQTogetherCourseQuery query : fileQueries) {
      if (query.getCourseData().isSubscribe()) {
        subscribeQueries.add(query);
      }
    }
    if (!subscribeQueries.isEmpty()) {
      getSubscribeGroups.setCourses(subscribeQueries);
      groupCoursesList.add(0, getSubscribeGroups);
    }

    //将没有分组的放在最后面
    YQCoursesGroup allCoursesList = new YQCoursesGroup();
    allCoursesList.setName("其他");
    ArrayList<YQTogetherCourseQuery> allQueries = new ArrayList<>();
    for (YQTogetherCourseQuery query : fileQueries) {
      // Only courses with no group ids land here; a course whose ids match no listed group ends up
      // in no group.
      if (query.getCourseData().getCoursesGroups().isEmpty()) {
        allQueries.add(query);
      }
    }
    if (!allQueries.isEmpty()) {
      allCoursesList.setCourses(allQueries);
      groupCoursesList.add(allCoursesList);
    }

    //返回groups 课程列表数量不为0的groups数组
    HashSet<YQTogetherCourseQuery> countedCourses = new HashSet<>();
    Iterator<YQCoursesGroup> iter = groupCoursesList.iterator();
    while (iter.hasNext()) {
      YQCoursesGroup coursesGroup = iter.next();
      countedCourses.addAll(coursesGroup.getCourses());
      if (coursesGroup.getCourses().size() == 0) {
        iter.remove();
      }
    }
    allCourseCount = countedCourses.size();

    return groupCoursesList;
  }

  //that is removing the same province
  public List<String> getProvinceList(final List<String> original) {
    HashMap<String, String> tempMap = new LinkedHashMap<>();
    for (YQTogetherCourseQuery query : courses) {
      List<YQProvinceCity> tempProvince = query.getCourseData().getTargetInfo().getProvinceCity();
      for (YQProvinceCity provinceCity : tempProvince) {
          tempMap.put(provinceCity.getProvince(), provinceCity.getProvince());
      }
    }

    ArrayList arrayList = new ArrayList<>(tempMap.keySet());
    Collections.sort(arrayList, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        int idx1 = original.indexOf(o1);
        int idx2 = original.indexOf(o2);
        if(idx1 == -1 && idx2 == -1) {
          return 0;
        }
        else if(idx1 == -1) {
          return 1;
        }
        else if (idx2 == -1) {
          return -1;
        }
        else {
          return idx1 - idx2;
        }
      }
    });
    return arrayList;
  }

  //that is removing the same segment
  public List<String> getSegmentList(final List<String> original) {
    HashMap<String, String> tempMap = new LinkedHashMap<>();
    for (YQTogetherCourseQuery query : courses) {
      List<String> tempSegments = query.getCourseData().getTargetInfo().getSegments();
      for (String temp : tempSegments) {
        tempMap.put(temp, temp);
      }
    }

    ArrayList arrayList = new ArrayList<>(tempMap.keySet());

    Collections.sort(arrayList, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        int idx1 = original.indexOf(o1);
        int idx2 = original.indexOf(o2);
        if(idx1 == -1 && idx2 == -1) {
          return 0;
        }
        else if(idx1 == -1) {
          return 1;
        }
        else if (idx2 == -1) {
          return -1;
        }
        else {
          return idx1 - idx2;
        }
      }
    });
    return arrayList;
  }

  /**
   * Reorders courses in place on each call and refreshes matchCourses, then returns the same list
   * object. When isYingXiong is true the order follows session province, course and segment;
   * otherwise it follows session province and subscription.
   */
  public List<YQTogetherCourseQuery> getCourses(boolean isYingXiong) {
    if (courses == null) {
      return new ArrayList<>();
    }
    if (isYingXiong){
      getSortedList();
    }else {
      getCivilSortedList();
    }
    return courses;
  }

  /**
   * A course group carrying power and id for ordering; getGroupCourseList fills its courses.
   */
  public static class YQCoursesGroup implements Parcelable {

    private int id;
    private String name;
    private int power;
    private String testType;
    private String exam;

    private ArrayList<YQTogetherCourseQuery> courses;

    /**
     * Created lazily so callers never get null; after unparceling it starts empty.
     */
    public ArrayList<YQTogetherCourseQuery> getCourses() {
      if (courses == null) {
        courses = new ArrayList<>();
      }
      return courses;
    }

    public String getExam() {
      return exam;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public int getPower() {
      return power;
    }

    public String getTestType() {
      return testType;
    }

    public void setCourses(ArrayList<YQTogetherCourseQuery> courses) {
      this.courses = courses;
    }

    public void setName(String name) {
      this.name = name;
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * Writes id, name, exam, testType and power, and the Parcel constructor must read them in this
     * same order; courses are not written.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.id);
      dest.writeString(this.name);
      dest.writeString(this.exam);
      dest.writeString(this.testType);
      dest.writeInt(this.power);
    }

    public YQCoursesGroup() {
    }

    protected YQCoursesGroup(Parcel in) {
      this.id = in.readInt();
      this.name = in.readString();
      this.exam = in.readString();
      this.testType = in.readString();
      this.power = in.readInt();
    }

    public static final Parcelable.Creator<YQCoursesGroup> CREATOR =
        new Parcelable.Creator<YQCoursesGroup>() {
          @Override public YQCoursesGroup createFromParcel(Parcel source) {
            return new YQCoursesGroup(source);
          }

          @Override public YQCoursesGroup[] newArray(int size) {
            return new YQCoursesGroup[size];
          }
        };
  }
}

/*
 * Holds one course shelf as read from JSON through Gson's field names and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the sixteen
 * fields in the same order. getCivilCourses, getCourses and getTagsList sort the stored lists in
 * place and return those same list objects, so a later call or writeToParcel sees the order left
 * by the last sort. The province, segment, course and tag getters replace a null list with a
 * stored empty one.
 */
package com.zalravia.logicprocessor.model.course.shelf;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQShelf implements Parcelable {
    private int id;
    private String name;
    private int power;
    private String price;
    private String exam;
    @SerializedName("test_type")
    private String testType;
    private int status;
    private String message;
    @SerializedName("buy_count")
    private int buyCount;
    private List<YQTeacherInfo> teachers;
    private ArrayList<YQCourseList> courses;

    @SerializedName("tags_list")
    private ArrayList<YQTagListModel> tagsList;
    private List<String> province;
    private List<String> segment;
    private List<String> course;
    /**
     * Bit mask of privilege courses, read by isContainPrivilege and getCivilAllowPrivileges.
     */
    @SerializedName("has_privilege_course")
    private int hasPrivilegeCourse;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side alone
     * makes every later read pick up the wrong field.
     */
    protected YQShelf(Parcel in) {
        id = in.readInt();
        name = in.readString();
        power = in.readInt();
        price = in.readString();
        exam = in.readString();
        testType = in.readString();
        status = in.readInt();
        message = in.readString();
        buyCount = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // teachers, courses and tagsList can come back null.
        teachers = in.createTypedArrayList(YQTeacherInfo.CREATOR);
        courses = in.createTypedArrayList(YQCourseList.CREATOR);
        tagsList = in.createTypedArrayList(YQTagListModel.CREATOR);
        province = in.createStringArrayList();
        segment = in.createStringArrayList();
        course = in.createStringArrayList();
        hasPrivilegeCourse = in.readInt();
    }

    public static final Creator<YQShelf> CREATOR = new Creator<YQShelf>() {
        @Override
        public YQShelf createFromParcel(Parcel in) {
            return new YQShelf(in);
        }

        @Override
        public YQShelf[] newArray(int size) {
            return new YQShelf[size];
        }
    };

    /**
     * True only for a positive mask, e.g. 5 (bits 1 and 4 set); 0 gives false.
     */
    public boolean isContainPrivilege() {
        return hasPrivilegeCourse > 0;
    }

    // hasPrivilegeCourse 按位标记4种特权课
    private List<String> getCivilAllowPrivileges() {
        // Capacity 4 fits every flag; each bit adds one label in bit order, e.g. a mask of 6
        // (binary 0110) adds the second and third labels, and trimToSize then shrinks the list to
        // the labels actually added.
        ArrayList<String> privileges = new ArrayList<>(4);
        if ((hasPrivilegeCourse & 1) == 1) {
            privileges.add("公务员笔试");
        }
        if ((hasPrivilegeCourse & 2) == 2) {
            privileges.add("公务员面试");
        }
        if ((hasPrivilegeCourse & 4) == 4) {
            privileges.add("事业单位笔试");
        }
        if ((hasPrivilegeCourse & 8) == 8) {
            privileges.add("事业单位面试");
        }
        privileges.trimToSize();
        return privileges;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }

    public int getPower() {
        return this.power;
    }

    public String getPrice() {
        return this.price;
    }

    public String getExam() {
        return this.exam;
    }

    public String getTestType() {
        return this.testType;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Requires courses to be non-null. Splits courses into a front group, either matching the
     * session province or national when no province is chosen, and a back group for the rest; each
     * group is sorted on its own, so a high-power course in the back group still comes after every
     * front-group course.
     */
    public ArrayList<YQCourseList> getCivilCourses() {
        ArrayList<YQCourseList> civilCourseLists = new ArrayList<>();
        ArrayList<YQCourseList> otherCourseLists = new ArrayList<>();

        for (int i = 0; i < courses.size(); i++) {
            YQCourseList course = courses.get(i);
            // The session province is looked up again for each course, and a course whose province
            // list holds it goes to the front group whatever its power.
            if (course.getCourseData().getProvince().contains(UserSession.getInstance().getProvince())) {
                civilCourseLists.add(course);
            } else {
                /**
                 * 用户没有选省份时，省份为"全国"或"全部地区"的课程放在前面；
                 * 否则放在后面
                 */
                if (TextUtils.isEmpty(UserSession.getInstance().getProvince()) && (course.getCourseData().getProvince().contains("全国") || course.getCourseData().getProvince().contains("全部地区"))){
                    civilCourseLists.add(course);
                }else {
                    otherCourseLists.add(course);
                }
            }
        }

        // Descending by power, because second is compared to first, e.g. powers 3, 9, 5 become 9,
        // 5, 3; Collections.sort is stable, so equal powers keep their input order.
        Collections.sort(civilCourseLists, new Comparator<YQCourseList>() {
            @Override
            public int compare(YQCourseList first, YQCourseList second) {
                return Integer.valueOf(second.getCourseData().getPower()).compareTo(Integer.valueOf(first.getCourseData().getPower()));
            }
        });
        Collections.sort(otherCourseLists, new Comparator<YQCourseList>() {
            @Override
            public int compare(YQCourseList first, YQCourseList second) {
                return Integer.valueOf(second.getCourseData().getPower()).compareTo(Integer.valueOf(first.getCourseData().getPower()));
            }
        });
        // Refills the stored list instead of returning a new one, so the grouped order persists in
        // courses and is what getCourses and writeToParcel see next.
        courses.clear();
        courses.addAll(civilCourseLists);
        courses.addAll(otherCourseLists);
        return courses;
    }

    /**
     * Sorts the whole stored list by descending power in place, which replaces any province
     * grouping left by getCivilCourses.
     */
    public ArrayList<YQCourseList> getCourses() {
        Collections.sort(courses, new Comparator<YQCourseList>() {
            @Override
            public int compare(YQCourseList first, YQCourseList second) {
                return Integer.valueOf(second.getCourseData().getPower()).compareTo(Integer.valueOf(first.getCourseData().getPower()));
            }
        });
        return courses;
    }

    public String getMessage() {
        return this.message;
    }

    public List<YQTeacherInfo> getTeachers() {
        return this.teachers;
    }

    /**
     * The empty list is stored, not just returned, so items a caller adds are kept and
     * writeStringList later writes an empty list instead of null.
     */
    public List<String> getProvince() {
        if (province == null) {
            province = new ArrayList<>();
        }
        return this.province;
    }

    public List<String> getSegment() {
        if (segment == null) {
            segment = new ArrayList<>();
        }
        return this.segment;
    }

    public List<String> getCourse() {
        if (course == null) {
            course = new ArrayList<>();
        }
        return this.course;

    }

    public int getHasPrivilegeCourse() {
        return hasPrivilegeCourse;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setHasPrivilegeCourse(int hasPrivilegeCourse) {
        this.hasPrivilegeCourse = hasPrivilegeCourse;
    }

    /**
     * Creates and stores an empty list when none was loaded, then sorts the stored list in place
     * by descending power on every call, e.g. powers 1, 4, 2 become 4, 2, 1.
     */
    public ArrayList<YQTagListModel> getTagsList() {
        if (tagsList == null){
            tagsList = new ArrayList<>();
        }
        Collections.sort(tagsList, new Comparator<YQTagListModel>() {
            @SuppressLint("NewApi")
            @Override
            public int compare(YQTagListModel o1, YQTagListModel o2) {
                return Integer.compare(o2.getPower(), o1.getPower());//倒序排列
            }
        });
        return tagsList;
    }

    public void setTagsList(ArrayList<YQTagListModel> tagsList) {
        this.tagsList = tagsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(power);
        dest.writeString(price);
        dest.writeString(exam);
        dest.writeString(testType);
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeInt(buyCount);
        dest.writeTypedList(teachers);
        dest.writeTypedList(courses);
        dest.writeTypedList(tagsList);
        dest.writeStringList(province);
        dest.writeStringList(segment);
        dest.writeStringList(course);
        dest.writeInt(hasPrivilegeCourse);
    }
}

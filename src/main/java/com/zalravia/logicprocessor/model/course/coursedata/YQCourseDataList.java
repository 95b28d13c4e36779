/*
 * Wraps the full list of course entries and builds a filtered view of it by province, school
 * segment and subject. Only the full list travels through the Parcel; the filtered list is rebuilt
 * on demand by getFilterList and is not parcelled.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.course.YQCourseData;

import java.util.ArrayList;
import java.util.List;

public class YQCourseDataList implements Parcelable {

    private List<YQCourseData> list;

    private List<YQCourseData> filterList;

    /**
     * An entry passes a dimension when the argument is that dimension's wildcard literal, when the
     * entry's own list for it is empty, or when that list contains the argument; it is kept only
     * if all three pass. For example, an entry with provinces [A, B], no segments and courses [X]
     * is kept for (A, S, X) with any S, but dropped for (C, S, X). The same list object is cleared
     * and refilled on every call, so a result held from an earlier call changes too.
     */
    public List<YQCourseData> getFilterList(String province, String segment, String course) {
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        filterList.clear();
        for (YQCourseData courseData : list) {
            boolean provinceOk, segmentOk, courseOk;
            // An empty province list on the entry means it is not limited to any province, so it
            // passes whatever province is asked for.
            if (province.equals("全国") || courseData.getProvince().size() == 0 || courseData.getProvince().contains(province)) {
                provinceOk = true;
            } else {
                provinceOk = false;
            }
            if (segment.equals("全部学段") || courseData.getSegment().size() == 0 || courseData.getSegment().contains(segment)) {
                segmentOk = true;
            } else {
                segmentOk = false;
            }
            if (course.equals("全部学科") || courseData.getCourse().size() == 0 || courseData.getCourse().contains(course)) {
                courseOk = true;
            } else {
                courseOk = false;
            }
            if (provinceOk && segmentOk && courseOk) {
                filterList.add(courseData);
            }
        }
        return filterList;
    }

    public List<YQCourseData> getList() {
        return list;
    }

    public void setList(List<YQCourseData> list) {
        this.list = list;
    }

    public YQCourseDataList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker, and createTypedArrayList gives null back in the
        // Parcel constructor.
        dest.writeTypedList(this.list);
    }

    protected YQCourseDataList(Parcel in) {
        this.list = in.createTypedArrayList(YQCourseData.CREATOR);
    }

    public static final Parcelable.Creator<YQCourseDataList> CREATOR = new Parcelable.Creator<YQCourseDataList>() {
        @Override
        public YQCourseDataList createFromParcel(Parcel source) {
            return new YQCourseDataList(source);
        }

        @Override
        public YQCourseDataList[] newArray(int size) {
            return new YQCourseDataList[size];
        }
    };
}

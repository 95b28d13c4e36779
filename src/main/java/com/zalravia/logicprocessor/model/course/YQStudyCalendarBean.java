/*
 * Describes one day entry: a name, a start time, finished and total task counts, and a list of
 * task type codes, mapped by Gson from snake_case keys. The object is written to a Parcel field by
 * field and rebuilt in the same order by the protected constructor. YQStudyCalendar reaches that
 * constructor through CREATOR when it reads its typed list.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a study plan stage in the calendar.
 */
public class YQStudyCalendarBean implements Parcelable {
    private String name;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("finish_task_count")
    private int finishTaskCount;
    /**
     * Both task counts are plain ints that default to 0 when their key is missing.
     */
    @SerializedName("total_task_count")
    private int totalTaskCount;
    @SerializedName("task_types")
    private List<Integer> taskTypes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getFinishTaskCount() {
        return finishTaskCount;
    }

    public void setFinishTaskCount(int finishTaskCount) {
        this.finishTaskCount = finishTaskCount;
    }

    public int getTotalTaskCount() {
        return totalTaskCount;
    }

    public void setTotalTaskCount(int totalTaskCount) {
        this.totalTaskCount = totalTaskCount;
    }

    public List<Integer> getTaskTypes() {
        return taskTypes;
    }

    public void setTaskTypes(List<Integer> taskTypes) {
        this.taskTypes = taskTypes;
    }

    public YQStudyCalendarBean() {
    }

    protected YQStudyCalendarBean(Parcel in) {
        this.name = in.readString();
        this.startTime = in.readLong();
        this.finishTaskCount = in.readInt();
        this.totalTaskCount = in.readInt();
        // The list must exist before readList because readList appends into a list it is given. A
        // null list written by writeList therefore comes back here as an empty list, not null.
        this.taskTypes = new ArrayList<>();
        in.readList(this.taskTypes, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeInt(this.finishTaskCount);
        dest.writeInt(this.totalTaskCount);
        // writeList tags each Integer with its type, which readList decodes on the reading side
        // using the class loader passed there.
        dest.writeList(this.taskTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQStudyCalendarBean> CREATOR = new Creator<YQStudyCalendarBean>() {
        @Override
        public YQStudyCalendarBean createFromParcel(Parcel source) {
            return new YQStudyCalendarBean(source);
        }

        @Override
        public YQStudyCalendarBean[] newArray(int size) {
            return new YQStudyCalendarBean[size];
        }
    };
}

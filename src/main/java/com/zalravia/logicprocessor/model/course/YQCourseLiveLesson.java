/*
 * Groups a course's lessons into live, back and preview lists, and splits preview lessons into
 * today and tomorrow trailers. The split happens as a side effect of getPreview (also reached
 * through getAllLessonsList), so the trailer getters only reflect the last such call or a parcel.
 * All five lists are parcelled in a fixed order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.text.ParseException;
import java.util.ArrayList;

public class YQCourseLiveLesson implements Parcelable {
    private ArrayList<YQLesson> live;
    private ArrayList<YQLesson> back;
    private ArrayList<YQLesson> preview;
    private ArrayList<YQLesson> todayTrailer;
    private ArrayList<YQLesson> tomorrowTrailer;

    /**
     * Builds a new list of live, then back, then preview lessons; because it calls getPreview, it
     * also rebuilds both trailer lists.
     */
    public ArrayList<YQLesson> getAllLessonsList() {
        ArrayList<YQLesson> all = new ArrayList<>();
        all.addAll(this.getLive());
        all.addAll(this.getBack());
        all.addAll(this.getPreview());
        return all;
    }

    /**
     * A null list yields a fresh empty list that is not stored, so adding to the returned list
     * does not change this object.
     */
    public ArrayList<YQLesson> getBack() {
        if (this.back == null) {
            return new ArrayList<>();
        }
        return back;
    }

    public ArrayList<YQLesson> getLive() {
        if (this.live == null) {
            return new ArrayList<>();
        }
        return live;
    }

    /**
     * With preview set, it replaces both trailer lists and sorts each preview lesson by whether
     * its formatted start time is today; every other lesson, past or future, goes to
     * tomorrowTrailer. With preview null it returns an empty list and leaves the trailers as they
     * were.
     */
    public ArrayList<YQLesson> getPreview() {
        if (this.preview == null) {
            return new ArrayList<>();
        }
        // If formatting or the date check throws ParseException, the stack trace is printed, the
        // lessons sorted before the failure stay in the trailers, and preview is still returned.
        try {
            this.todayTrailer = new ArrayList<>();
            this.tomorrowTrailer = new ArrayList<>();
            todayTrailer.clear();
            tomorrowTrailer.clear();
            for (YQLesson lesson : this.preview) {
                if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(lesson.getStartTime()))) {
                    todayTrailer.add(lesson);
                } else {
                    tomorrowTrailer.add(lesson);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return preview;
    }

    /**
     * Reflects only the last split made by getPreview or restored from a parcel; call getPreview
     * first to refresh it.
     */
    public ArrayList<YQLesson> getTodayTrailer() {
        return todayTrailer == null ? new ArrayList<YQLesson>() : todayTrailer;
    }

    public ArrayList<YQLesson> getTomorrowTrailer() {
        return tomorrowTrailer == null ? new ArrayList<YQLesson>() : tomorrowTrailer;
    }

    public void setBack(ArrayList<YQLesson> back) {
        this.back = back;
    }

    public void setLive(ArrayList<YQLesson> live) {
        this.live = live;
    }

    public void setPreview(ArrayList<YQLesson> preview) {
        this.preview = preview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is live, back, preview, today, tomorrow; the Parcel constructor reads in that order. A
     * null list is written as a marker and read back as null, which the getters turn into an empty
     * list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.live);
        dest.writeTypedList(this.back);
        dest.writeTypedList(this.preview);
        dest.writeTypedList(this.todayTrailer);
        dest.writeTypedList(this.tomorrowTrailer);
    }

    public YQCourseLiveLesson() {
    }

    protected YQCourseLiveLesson(Parcel in) {
        this.live = in.createTypedArrayList(YQLesson.CREATOR);
        this.back = in.createTypedArrayList(YQLesson.CREATOR);
        this.preview = in.createTypedArrayList(YQLesson.CREATOR);
        this.todayTrailer = in.createTypedArrayList(YQLesson.CREATOR);
        this.tomorrowTrailer = in.createTypedArrayList(YQLesson.CREATOR);
    }

    public static final Parcelable.Creator<YQCourseLiveLesson> CREATOR = new Parcelable.Creator<YQCourseLiveLesson>() {
        @Override
        public YQCourseLiveLesson createFromParcel(Parcel source) {
            return new YQCourseLiveLesson(source);
        }

        @Override
        public YQCourseLiveLesson[] newArray(int size) {
            return new YQCourseLiveLesson[size];
        }
    };
}

/*
 * Extends the course model with list-screen data: a tag, an activity, video groups, a search type
 * and a has-more flag. It plugs into a multi-type list adapter through getItemType and sorts by
 * course power through compareTo. isUserBoughtCourse derives a bought flag from getStatus and
 * caches that status on first use.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalravia.logicprocessor.model.activitys.YQActivity;
import com.zalravia.logicprocessor.model.course.shelf.YQTagListModel;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

public class YQCourseList extends YQCourse implements Parcelable,MultiItemEntity, Comparable<YQCourseList> {
    /**
     * Every instance reports view type 1, so a multi-item adapter renders all of them with the
     * same layout.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Public and defaulting to 0; it can be written directly as well as through setSearchType.
     */
    public int searchType = 0;
    private YQTagListModel tag;
    private YQActivity activity;

    public YQActivity getActivity() {
        return activity;
    }

    public int getSearchType() {
        return searchType;
    }

    /**
     * Fills the inherited progress field from getProgress() when it is still null, so that
     * super.getStatus() sees it set.
     */
    @Override
    public YQCourse.Status getStatus() {
        if (this.progress == null) {
            this.progress = this.getProgress();
        }
        return super.getStatus();
    }

    public YQTagListModel getTag() {
        return tag;
    }

    public boolean isLearnAnalysis() {
        return this.getCourseData().isLearnAnalysis();
    }

    public void setActivity(YQActivity activity) {
        this.activity = activity;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setTag(YQTagListModel tag) {
        this.tag = tag;
    }

    /**
     * Caches the first getStatus() result for isUserBoughtCourse; null means not computed yet.
     */
    private YQCourse.Status courseBoughtStatus;

    /**
     * Computes the status once and reuses it, so later changes to progress or course data do not
     * alter the answer. Only LOCAL_HAD_ORDER_ADD and LOCAL_NO_ORDER_ADD count as bought; every
     * other status returns false.
     */
    public boolean isUserBoughtCourse() {
        if (this.courseBoughtStatus == null) {
            this.courseBoughtStatus = getStatus();
        }
        switch (courseBoughtStatus) {
            case LOCAL_HAD_ORDER_ADD:
            case LOCAL_NO_ORDER_ADD:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the inherited YQCourse state goes into the parcel; the fields declared in this class
     * come back at their defaults in an instance built by CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public YQCourseList() {
    }

    public YQGroupsBean videoGroups;
    public YQVideoGroupBean videos;

    public YQGroupsBean getVideoGroups() {
        return videoGroups;
    }

    public YQVideoGroupBean getVideos() {
        return videos;
    }

    public void setVideoGroups(YQGroupsBean videoGroups) {
        this.videoGroups = videoGroups;
    }

    public void setVideos(YQVideoGroupBean videos) {
        this.videos = videos;
    }

    protected YQCourseList(Parcel in) {
        super(in);
    }

    public static final Creator<YQCourseList> CREATOR = new Creator<YQCourseList>() {
        @Override
        public YQCourseList createFromParcel(Parcel source) {
            return new YQCourseList(source);
        }

        @Override
        public YQCourseList[] newArray(int size) {
            return new YQCourseList[size];
        }
    };

    private boolean isHaveMore = false;

    public boolean isHaveMore() {
        return isHaveMore;
    }

    public void setHaveMore(boolean haveMore) {
        isHaveMore = haveMore;
    }

    /**
     * Orders by descending power: if this has power 3 and o has 5, the result is 5 - 3 = 2, so
     * this sorts after o and higher power comes first.
     */
    @Override
    public int compareTo(@NonNull YQCourseList o) {
        return o.getCourseData().getPower() - this.getCourseData().getPower();
    }
}

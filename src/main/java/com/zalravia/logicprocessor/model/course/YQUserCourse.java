/*
 * Adds the user's view of a course to YQCourse, using the inherited courseData and progress. It
 * works out percentages, expiry state against server time, and trial and VIP checks.
 * getCourseStatus also stores whether the course has ended, which isExpirationEnd and
 * isCourseExpirationEndOffSale then read.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

public class YQUserCourse extends YQCourse {

    private YQGather tag;
    private boolean isExpirationEnd;
    @SerializedName("live_lesson")
    private YQLiveLessonInCourse liveLesson;
    private long topTime;
    private Status boughtStatus;

    /**
     * Divides the progress count of finished lessons by the course's total lesson count as a
     * whole-number percent, capped at 100. For 7 of 20 lessons, 700/20 gives 35. A zero total
     * returns 0 and avoids division by zero.
     */
    public int getStudyProgress() {
        if (courseData.getStats().getAllLessons() == 0) {
            return 0;
        }
        int value = progress.getFinishedLessons() * 100 / courseData.getStats().getAllLessons();
        return value <= 100 ? value : 100;
    }

    public String getExam() {
        return courseData.getExam();
    }

    public String getAfterBgUrl() {
        if (TextUtils.isEmpty(getCourseData().getAfterBgUrl())) {
            return getCourseData().getBgUrl();
        } else {
            return getCourseData().getAfterBgUrl();
        }
    }

    /**
     * Like getStudyProgress, but it takes the finished count from the course stats and returns 0
     * when there are no stats.
     */
    public int getCourseProgress() {
        if (courseData.getStats() == null) {
            return 0;
        }
        if (courseData.getStats().getAllLessons() == 0) {
            return 0;
        }

        int value = courseData.getStats().getFinishedLessons() * 100 / courseData.getStats().getAllLessons();
        //最大显示100%
        return value <= 100 ? value : 100;
    }

    /**
     * Compares against server time in seconds. Not bought with no VIP end time after now gives
     * PRIVILEGE_END. Bought with an expiration before now gives EXPIRATION_END. Any other isBought
     * value gives NORMAL.
     */
    public UserCourseState getCourseStatus() {
        long time = TimeUtils.getInstance().getServerTimeSeconds();
        //当前没有权限时, 关于当前过期的判断
        if (progress.getIsBought() == 0 && getUserMaxEndTimeInCourseVips() < time) {
            setExpirationEnd(true);
            return UserCourseState.PRIVILEGE_END;
        } else if (progress.getIsBought() == 1 && progress.getExpiration() < time) {
            setExpirationEnd(true);
            return UserCourseState.EXPIRATION_END;
        }
        // The stored flag reflects only the latest call, so isExpirationEnd stays false until this
        // method has run.
        setExpirationEnd(false);
        return UserCourseState.NORMAL;
    }

    private void setExpirationEnd(boolean expirationEnd) {
        isExpirationEnd = expirationEnd;
    }

    public YQGather getTag() {
        return tag;
    }

    public long getTopTime() {
        return topTime;
    }

    public boolean hasTime() {
        return getProgress().getSetTopTime() > 0;
    }

    public boolean isCourseExpirationEndOffSale() {
        return isExpirationEnd && !courseData.isOnSale();
    }

    public boolean isOfflineCourse() {
        return getCourseData().getIsGround() == 1;
    }

    public boolean isExpirationEnd() {
        return isExpirationEnd;
    }

    //是否正在上课
    public boolean isCourseLiveNow() {
        long time = TimeUtils.getInstance().getServerTimeSeconds();
        // The start time counts as live and the end time does not.
        return liveLesson != null && liveLesson.getStartTime() <= time && liveLesson.getEndTime() > time;
    }

    /**
     * Caches the first getStatus result, so later changes to the underlying data are not seen
     * here.
     */
    public boolean isNoviceTrying() {
        if (boughtStatus == null) {
            this.boughtStatus = getStatus();
        }
        return boughtStatus == Status.COURSE_NOVICE_TRYING;
    }

    //当前课程非Vip课程,并非当前用户购买 & 用户无vip & 已过期
    public boolean isNoviceTryingExpirationEnd() {
        long time = TimeUtils.getInstance().getServerTimeSeconds();
        // All four conditions must hold, with expiration taken from the user's progress and
        // compared to server time.
        return progress != null && progress.getIsBought() == 0 && !progress.isVip() && !courseData.isVip() && progress.getExpiration() < time;
    }

    //课程被加入权限   非Vip课程   用户有vip
    public boolean isUserAddedCourseNoCourseVips() {
        return progress != null && progress.getIsBought() == 0 && progress.isVip() && !courseData.isVip();
    }

    //用户是否有有效的课程vip
    public boolean isUserHasCourseVips() {
        return getUserValidMaxEndTimeVipBeanInCourseVips() != null;
    }

    public boolean isLearnAnalysis() {
        return getCourseData().isLearnAnalysis();
    }

    public void setTag(YQGather tag) {
        this.tag = tag;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public enum UserCourseState {
        EXPIRATION_END, PRIVILEGE_END, NORMAL
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.liveLesson, flags);
        dest.writeLong(this.topTime);
    }

    protected YQUserCourse(Parcel in) {
        super(in);
        this.liveLesson = in.readParcelable(YQLiveLessonInCourse.class.getClassLoader());
        this.topTime = in.readLong();
    }

    public static final Creator<YQUserCourse> CREATOR = new Creator<YQUserCourse>() {
        public YQUserCourse createFromParcel(Parcel source) {
            return new YQUserCourse(source);
        }

        public YQUserCourse[] newArray(int size) {
            return new YQUserCourse[size];
        }
    };
}

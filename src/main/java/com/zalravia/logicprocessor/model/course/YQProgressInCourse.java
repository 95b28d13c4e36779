/*
 * Holds one user's progress in a course. Gson fills it from JSON keys, and it travels between
 * Android components as a Parcelable. Lesson entries are kept in a list, and an id-to-lesson map
 * is built from that list on the first lookup. updateLessonData and setLessonsData drop the map so
 * that it is rebuilt from the current list. Several getters store and return empty defaults in
 * place of null, and the parcel write and read steps must keep the same field order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YQProgressInCourse implements Parcelable {

    @SerializedName("finished_lessons")
    private int finishedLessons;
    @SerializedName("is_bought")
    private int isBought;
    private int status;
    private long expiration;
    @SerializedName("update_time")
    private long updateTime;
    private List<String> privileges;
    @SerializedName("target_info")
    private YQTargetInfoInProgress targetInfo;
    @SerializedName("lessons_data")
    private List<YQLessonDataInProgress> lessonsData;
    @SerializedName("class")
    private YQClassInCourseProgress classInCourseProgress;
    @SerializedName("buy_pattern")
    private int buyPattern;
    @SerializedName("course_activity_group_id")
    private int courseActivityGroupId;
    @SerializedName("set_top_time")
    private long setTopTime;
    @SerializedName("extra_info")
    private ExtraInfoModel extraInfo;
    @SerializedName("lesson_try_watch_count")
    private int lessonTryWatchCount;
    @SerializedName("is_vip")
    private boolean isVip;
    @SerializedName("user_rewards")
    private List<YQUserRewards> userRewards;
    @SerializedName("create_time")
    private long createTime;

    /**
     * Maps lesson id to lesson data. It is built lazily, on the next getLessonDataById call.
     * updateLessonData and setLessonsData clear it, and a copy read from a parcel starts
     * without it.
     */
    private HashMap<Integer, YQLessonDataInProgress> lessonDataMap;

    public int getBuyPattern() {
        return buyPattern;
    }

    public YQClassInCourseProgress getClassInCourseProgress() {
        return classInCourseProgress;
    }

    public int getCourseActivityGroupId() {
        return courseActivityGroupId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpiration() {
        return expiration;
    }

    public ExtraInfoModel getExtraInfo() {
        return extraInfo;
    }

    public int getFinishedLessons() {
        return finishedLessons;
    }

    public int getIsBought() {
        return isBought;
    }

    /**
     * Builds the map from getLessonsData on the first call after it was cleared. If two entries
     * share an id, the later one in the list wins. It returns null for an unknown id. Entries
     * added straight to the list returned by getLessonsData are not found until setLessonsData or
     * updateLessonData clears the map.
     */
    public YQLessonDataInProgress getLessonDataById(int id) {
        if (lessonDataMap == null){
            lessonDataMap = new HashMap<>();
            for (YQLessonDataInProgress lessonDataInProgress : getLessonsData()) {
                lessonDataMap.put(lessonDataInProgress.getId(), lessonDataInProgress);
            }
        }
        return lessonDataMap.get(id);
    }

    public int getLessonTryWatchCount() {
        return lessonTryWatchCount;
    }

    /**
     * A null list is replaced by an empty list that is stored in the field. The returned list is
     * therefore the live field, and adding to it changes this object.
     */
    public List<YQLessonDataInProgress> getLessonsData() {
        if (lessonsData == null) {
            lessonsData = new ArrayList<>();
        }
        return lessonsData;
    }

    public List<String> getPrivileges() {
        if (privileges == null) {
            privileges = new ArrayList<>();
        }
        return privileges;
    }

    public long getSetTopTime() {
        return setTopTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores a default instance when none was set, so callers always get a non-null target info
     * from here.
     */
    public YQTargetInfoInProgress getTargetInfo() {
        if (targetInfo == null) {
            targetInfo = new YQTargetInfoInProgress();
        }
        return targetInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<YQUserRewards> getUserRewards() {
        // Unlike getLessonsData and getPrivileges, this can return null when no rewards were set.
        return userRewards;
    }

    /**
     * Returns a new list with only the rewards whose type equals "map", in their original order.
     * It is empty when userRewards is null or nothing matches.
     */
    public List<YQUserRewards> getUserRewardsMap() {
        List<YQUserRewards> rewardsList = new ArrayList<>();
        if (userRewards != null) {
            for (YQUserRewards yqUserRewards : userRewards) {
                if (yqUserRewards.getRewardType().equals("map")) {
                    rewardsList.add(yqUserRewards);
                }
            }
        }
        return rewardsList;
    }

    /**
     * Only the value 1 counts as true; 0 and every other value give false.
     */
    public boolean isBuyPattern() {
        return buyPattern == 1;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setBuyPattern(int buyPattern) {
        this.buyPattern = buyPattern;
    }

    public void setClassInCourseProgress(YQClassInCourseProgress classInCourseProgress) {
        this.classInCourseProgress = classInCourseProgress;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setExtraInfo(ExtraInfoModel extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFinishedLessons(int finishedLessons) {
        this.finishedLessons = finishedLessons;
    }

    public void setIsBought(int isBought) {
        this.isBought = isBought;
    }

    public void setLessonTryWatchCount(int lessonTryWatchCount) {
        this.lessonTryWatchCount = lessonTryWatchCount;
    }

    public void setLessonsData(List<YQLessonDataInProgress> lessonsData) {
        this.lessonsData = lessonsData;
        // The old map was keyed on the previous list, so it is dropped and the next
        // getLessonDataById rebuilds it.
        this.lessonDataMap = null;
    }

    public void setPrivileges(List<String> privileges) {
        this.privileges = privileges;
    }

    public void setSetTopTime(long setTopTime) {
        this.setTopTime = setTopTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetInfo(YQTargetInfoInProgress targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserRewards(List<YQUserRewards> userRewards) {
        this.userRewards = userRewards;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    /**
     * Replaces the entry with the same id at its current position, or appends the update when no
     * id matches; a null argument does nothing. With ids [3,5,7], an update for id 5 finds index 1
     * and the list becomes [3,5',7]. An update for id 9 gives [3,5,7,9].
     */
    public void updateLessonData(YQLessonDataInProgress progress) {
        if (progress != null) {
            int index = -1;
            for (YQLessonDataInProgress yqLessonDataInProgress : getLessonsData()) {
                if (yqLessonDataInProgress.getId() == progress.getId()) {
                    index = getLessonsData().indexOf(yqLessonDataInProgress);
                }
            }
            if (index == -1) {
                getLessonsData().add(progress);
            } else {
                // Removing and then inserting at the same index keeps the entry's place in the
                // lesson order.
                getLessonsData().remove(index);
                getLessonsData().add(index, progress);
            }
            // The map may still point at the replaced object, so it is cleared to be rebuilt from
            // the updated list.
            lessonDataMap = null;
        }
    }

    public YQProgressInCourse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.finishedLessons);
        dest.writeInt(this.isBought);
        dest.writeInt(this.status);
        dest.writeLong(this.expiration);
        dest.writeLong(this.updateTime);
        dest.writeStringList(this.privileges);
        dest.writeParcelable(this.targetInfo, flags);
        dest.writeTypedList(this.lessonsData);
        dest.writeParcelable(this.classInCourseProgress, flags);
        dest.writeInt(this.buyPattern);
        dest.writeInt(this.courseActivityGroupId);
        dest.writeLong(this.setTopTime);
        dest.writeParcelable(this.extraInfo, flags);
        dest.writeInt(this.lessonTryWatchCount);
        // Parcel has no boolean write here, so the flag goes out as byte 1 or 0 and is read back
        // as non-zero.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.userRewards);
        dest.writeLong(this.createTime);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. A null list written by
     * writeStringList or writeTypedList comes back as null, not as an empty list. lessonDataMap
     * stays null until the first lookup.
     */
    protected YQProgressInCourse(Parcel in) {
        this.finishedLessons = in.readInt();
        this.isBought = in.readInt();
        this.status = in.readInt();
        this.expiration = in.readLong();
        this.updateTime = in.readLong();
        this.privileges = in.createStringArrayList();
        this.targetInfo = in.readParcelable(YQTargetInfoInProgress.class.getClassLoader());
        this.lessonsData = in.createTypedArrayList(YQLessonDataInProgress.CREATOR);
        this.classInCourseProgress = in.readParcelable(YQClassInCourseProgress.class.getClassLoader());
        this.buyPattern = in.readInt();
        this.courseActivityGroupId = in.readInt();
        this.setTopTime = in.readLong();
        this.extraInfo = in.readParcelable(ExtraInfoModel.class.getClassLoader());
        this.lessonTryWatchCount = in.readInt();
        this.isVip = in.readByte() != 0;
        this.userRewards = in.createTypedArrayList(YQUserRewards.CREATOR);
        this.createTime = in.readLong();
    }

    public static final Creator<YQProgressInCourse> CREATOR = new Creator<YQProgressInCourse>() {
        public YQProgressInCourse createFromParcel(Parcel source) {
            return new YQProgressInCourse(source);
        }

        public YQProgressInCourse[] newArray(int size) {
            return new YQProgressInCourse[size];
        }
    };
}

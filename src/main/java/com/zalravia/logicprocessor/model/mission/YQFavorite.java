/*
 * Represents a favorited question parsed from JSON: ids, map and question references, update time,
 * status, count, chapter and level grouping flags and names. Besides plain accessors, getNameById
 * looks up a map's name in the local QuestionDatabase. Every field round-trips through a Parcel.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.cache.QuestionDatabase;

public class YQFavorite implements Parcelable {


    private int id;
    /**
     * Gson reads the map id from either "map_id" or "mid" and writes it back under "map_id".
     */
    @SerializedName(alternate = "mid", value = "map_id")
    private int mapId;
    private YQQuestion question;
    @SerializedName("update_time")
    private long updateTime;
    private int status;
    private int count;
    @SerializedName("map_name")
    private String mapName;
    @SerializedName("is_chapter_group")
    private boolean isChapterGroup;
    @SerializedName("is_level_group")
    private boolean isLevelGroup;
    @SerializedName("chapter_name")
    private String chapterName;
    @SerializedName("level_name")
    private String levelName;
    private int index;
    @SerializedName("real_level_id")
    private int realLevelId;

    /**
     * Gson reads the question id from either "question_id" or "qid" and writes it back under
     * "question_id".
     */
    @SerializedName(alternate = "qid", value = "question_id")
    private int questionId;

    public String getChapterName() {
        return chapterName;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    /**
     * Ignores the stored mapName and mapId. It loads the map for the given id from
     * QuestionDatabase and returns that map's name, or an empty string when no map is found.
     */
    public String getNameById(int mapId) {
        YQMap map = QuestionDatabase.getInstance().loadMap(mapId);
        return map != null ? map.getName() : "";
    }

    public YQQuestion getQuestion() {
        return question;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getRealLevelId() {
        return realLevelId;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isChapterGroup() {
        return isChapterGroup;
    }

    public boolean isLevelGroup() {
        return isLevelGroup;
    }

    public void setChapterGroup(boolean chapterGroup) {
        isChapterGroup = chapterGroup;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLevelGroup(boolean levelGroup) {
        isLevelGroup = levelGroup;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setQuestion(YQQuestion question) {
        this.question = question;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setRealLevelId(int realLevelId) {
        this.realLevelId = realLevelId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.mapId);
        dest.writeParcelable(this.question, flags);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.status);
        dest.writeInt(this.count);
        dest.writeString(this.mapName);
        dest.writeByte(this.isChapterGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLevelGroup ? (byte) 1 : (byte) 0);
        dest.writeString(this.chapterName);
        dest.writeString(this.levelName);
        dest.writeInt(this.index);
        dest.writeInt(this.realLevelId);
        dest.writeInt(this.questionId);
    }

    public YQFavorite() {
    }

    /**
     * CREATOR can call this private constructor because its anonymous class is nested inside
     * YQFavorite.
     */
    private YQFavorite(Parcel in) {
        this.id = in.readInt();
        this.mapId = in.readInt();
        this.question = in.readParcelable(YQQuestion.class.getClassLoader());
        this.updateTime = in.readLong();
        this.status = in.readInt();
        this.count = in.readInt();
        this.mapName = in.readString();
        this.isChapterGroup = in.readByte() != 0;
        this.isLevelGroup = in.readByte() != 0;
        this.chapterName = in.readString();
        this.levelName = in.readString();
        this.index = in.readInt();
        this.realLevelId = in.readInt();
        this.questionId = in.readInt();
    }

    public static final Creator<YQFavorite> CREATOR = new Creator<YQFavorite>() {
        @Override
        public YQFavorite createFromParcel(Parcel source) {
            return new YQFavorite(source);
        }

        @Override
        public YQFavorite[] newArray(int size) {
            return new YQFavorite[size];
        }
    };
}

/*
 * Holds the progress of one question-practice chapter as a mutable bean: the map, chapter and
 * level ids, plus the total and answered question counts. Android can pass it between components
 * as a Parcelable. Its parcel constructor reads the five ints back in the same order that
 * writeToParcel writes them.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc : 刷题章节保存的ChapterInfo
 */
public class YQQuestionChapterInfoSaveBean implements Parcelable {

    private int mapId;
    private int chapterId;
    private int levelId;
    private int questionTotalCount;
    private int answerCount;

    public YQQuestionChapterInfoSaveBean(){
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place but not the other shifts every later value.
     */
    protected YQQuestionChapterInfoSaveBean(Parcel in) {
        mapId = in.readInt();
        chapterId = in.readInt();
        levelId = in.readInt();
        questionTotalCount = in.readInt();
        answerCount = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<YQQuestionChapterInfoSaveBean> CREATOR = new Creator<YQQuestionChapterInfoSaveBean>() {
        @Override
        public YQQuestionChapterInfoSaveBean createFromParcel(Parcel in) {
            return new YQQuestionChapterInfoSaveBean(in);
        }

        @Override
        public YQQuestionChapterInfoSaveBean[] newArray(int size) {
            return new YQQuestionChapterInfoSaveBean[size];
        }
    };

    public int getAnswerCount() {
        return answerCount;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getMapId() {
        return mapId;
    }

    public int getQuestionTotalCount() {
        return questionTotalCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setQuestionTotalCount(int questionTotalCount) {
        this.questionTotalCount = questionTotalCount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the parcel constructor field for
        // field.
        parcel.writeInt(mapId);
        parcel.writeInt(chapterId);
        parcel.writeInt(levelId);
        parcel.writeInt(questionTotalCount);
        parcel.writeInt(answerCount);
    }
}

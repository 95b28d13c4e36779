/*
 * Holds a user's state for a study plan: bought and finished flags as ints, payment, refund and
 * finish times as longs, recite progress counts, and per-chapter and per-level question counts.
 * Gson fills it from snake_case keys, and it moves between components as a Parcelable whose write
 * and read orders follow the field declarations. The two list getters create and keep an empty
 * list when the field is null. ChapterQuestionsCountBean is the nested element type for the
 * per-chapter list and parcels itself the same way.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQPlanUserMapBean implements Parcelable {

    @SerializedName("is_bought")
    private int isBought;
    @SerializedName("is_finished")
    private int isFinished;

    /**
     * The three time fields are longs defaulting to 0 when their keys are absent; no unit is
     * applied here.
     */
    @SerializedName("pay_time")
    private long payTime;

    @SerializedName("refund_date")
    private long refundDate;

    @SerializedName("finished_time")
    private long finishedTime;

    /**
     * The total and recited counts are stored independently; nothing keeps recitedNum at or below
     * reciteTotalNum.
     */
    @SerializedName("recite_total_num")
    private int reciteTotalNum;

    @SerializedName("recited_num")
    private int recitedNum;

    /**
     * Element type is the nested ChapterQuestionsCountBean below.
     */
    @SerializedName("chapter_questions_count")
    private List<ChapterQuestionsCountBean> chapterQuestionsCount;

    @SerializedName("level_questions_count")
    private List<YQLevelQuestionsCountBean> levelQuestionsCount;


    public YQPlanUserMapBean() {
    }

    /**
     * Stores the empty list in the field, so additions through the result persist.
     */
    public List<ChapterQuestionsCountBean> getChapterQuestionsCount() {
        if (chapterQuestionsCount == null) {
            chapterQuestionsCount = new ArrayList<>();
        }
        return chapterQuestionsCount;
    }

    public long getFinishedTime() {
        return finishedTime;
    }

    public int getIsBought() {
        return isBought;
    }

    public int getIsFinished() {
        return isFinished;
    }

    /**
     * Same lazy creation as getChapterQuestionsCount, for the per-level list.
     */
    public List<YQLevelQuestionsCountBean> getLevelQuestionsCount() {

        if (levelQuestionsCount == null){
            levelQuestionsCount = new ArrayList<>();
        }

        return levelQuestionsCount;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getReciteTotalNum() {
        return reciteTotalNum;
    }

    public int getRecitedNum() {
        return recitedNum;
    }

    public long getRefundDate() {
        return refundDate;
    }

    /**
     * Only exactly 1 counts as bought: 1 gives true, while 0 or 2 give false.
     */
    public boolean isBought() {
        return isBought == 1;
    }

    public void setChapterQuestionsCount(List<ChapterQuestionsCountBean> chapterQuestionsCount) {
        this.chapterQuestionsCount = chapterQuestionsCount;
    }

    public void setFinishedTime(long finishedTime) {
        this.finishedTime = finishedTime;
    }

    public void setIsBought(int isBought) {
        this.isBought = isBought;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setLevelQuestionsCount(List<YQLevelQuestionsCountBean> levelQuestionsCount) {
        this.levelQuestionsCount = levelQuestionsCount;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setReciteTotalNum(int reciteTotalNum) {
        this.reciteTotalNum = reciteTotalNum;
    }

    public void setRecitedNum(int recitedNum) {
        this.recitedNum = recitedNum;
    }

    public void setRefundDate(long refundDate) {
        this.refundDate = refundDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isBought);
        dest.writeInt(this.isFinished);
        dest.writeLong(this.payTime);
        dest.writeLong(this.refundDate);
        dest.writeLong(this.finishedTime);
        dest.writeInt(this.reciteTotalNum);
        dest.writeInt(this.recitedNum);
        // A null list is written as such and comes back as null; the getters then replace it with
        // an empty list.
        dest.writeTypedList(this.chapterQuestionsCount);
        dest.writeTypedList(this.levelQuestionsCount);
    }

    protected YQPlanUserMapBean(Parcel in) {
        this.isBought = in.readInt();
        this.isFinished = in.readInt();
        this.payTime = in.readLong();
        this.refundDate = in.readLong();
        this.finishedTime = in.readLong();
        this.reciteTotalNum = in.readInt();
        this.recitedNum = in.readInt();
        // Each list is rebuilt with its element type's CREATOR, in the same chapter-then-level
        // order it was written.
        this.chapterQuestionsCount = in.createTypedArrayList(ChapterQuestionsCountBean.CREATOR);
        this.levelQuestionsCount = in.createTypedArrayList(YQLevelQuestionsCountBean.CREATOR);
    }

    public static final Creator<YQPlanUserMapBean> CREATOR = new Creator<YQPlanUserMapBean>() {
        @Override
        public YQPlanUserMapBean createFromParcel(Parcel source) {
            return new YQPlanUserMapBean(source);
        }

        @Override
        public YQPlanUserMapBean[] newArray(int size) {
            return new YQPlanUserMapBean[size];
        }
    };

    /**
     * One element of the per-chapter count list: a chapter id and its question count.
     */
    public static class ChapterQuestionsCountBean implements Parcelable {
        /**
         * The chapter id is a String here, unlike the int chapterId in YQPlanQuestionTrunksBean,
         * so matching the two needs a conversion.
         */
        @SerializedName("real_chapter_id")
        private String realChapterId;

        /**
         * Defaults to 0 when the count key is absent.
         */
        private int count;

        public ChapterQuestionsCountBean() {
        }

        public int getCount() {
            return count;
        }

        public String getRealChapterId() {
            return realChapterId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setRealChapterId(String realChapterId) {
            this.realChapterId = realChapterId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.realChapterId);
            dest.writeInt(this.count);
        }

        protected ChapterQuestionsCountBean(Parcel in) {
            this.realChapterId = in.readString();
            this.count = in.readInt();
        }

        public static final Creator<ChapterQuestionsCountBean> CREATOR = new Creator<ChapterQuestionsCountBean>() {
            @Override
            public ChapterQuestionsCountBean createFromParcel(Parcel source) {
                return new ChapterQuestionsCountBean(source);
            }

            @Override
            public ChapterQuestionsCountBean[] newArray(int size) {
                return new ChapterQuestionsCountBean[size];
            }
        };
    }

}

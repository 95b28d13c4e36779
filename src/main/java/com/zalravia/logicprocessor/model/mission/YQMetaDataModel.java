/*
 * Carries lesson metadata: text and speaking URLs, several material ids, recommended course ids,
 * ids of courses to unlock, and image links. Gson fills it from snake_case JSON keys, and it moves
 * between components as a Parcelable. The parcel order differs from the declaration order:
 * unlockCourseIds sits between the material ids and the recommended ids, and imgs comes last. The
 * Parcel constructor mirrors that order exactly, so both methods must change together. The list
 * getters create an empty list on first access and keep it, so callers get a list they can add to.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQMetaDataModel implements Parcelable {

    @SerializedName("text_url")
    private String textUrl;
    @SerializedName("test_speak_url")
    private String testSpeakUrl;
    @SerializedName("speak_lesson_url")
    private String speakLessonUrl;
    @SerializedName("blackboard_book_material_id")
    private int blackboardBookMaterialId;
    @SerializedName("teach_plan_material_id")
    private int teachPlanMaterialId;
    @SerializedName("test_speak_material_id")
    private int testSpeakMaterialId;
    @SerializedName("speak_lesson_material_id")
    private int speakLessonMaterialId;

    /**
     * Three course ids, each defaulting to 0 when its key is absent; they are written to the
     * parcel in recommend, speak, reply order, not in this declaration order.
     */
    @SerializedName("recommend_reply_course_id")
    private int recommendReplyCourseId;
    @SerializedName("recommend_course_id")
    private int recommendCourseId;
    @SerializedName("recommend_speak_course_id")
    private int recommendSpeakCourseId;

    @SerializedName("question_material_id")
    private int questionMaterialId;
    //回帖内容
    @SerializedName("reply_material_id")
    private int replyMaterialId;

    //解锁课程的id
    @SerializedName("unlock_course_ids")
    private List<Integer> unlockCourseIds;

    /**
     * The JSON key and the field share the name imgs; this list is written last in the parcel.
     */
    @SerializedName("imgs")
    private List<String> imgs;

    public int getBlackboardBookMaterialId() {
        return blackboardBookMaterialId;
    }

    /**
     * Stores the new empty list in the field, so items a caller adds to the result stay in this
     * object; setImgs(null) clears it again until the next call.
     */
    public List<String> getImgs() {

        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        return imgs;
    }

    public int getQuestionMaterialId() {
        return questionMaterialId;
    }

    public int getRecommendCourseId() {
        return recommendCourseId;
    }

    public int getRecommendReplyCourseId() {
        return recommendReplyCourseId;
    }

    public int getRecommendSpeakCourseId() {
        return recommendSpeakCourseId;
    }

    public int getReplyMaterialId() {
        return replyMaterialId;
    }

    public int getSpeakLessonMaterialId() {
        return speakLessonMaterialId;
    }

    public String getSpeakLessonUrl() {
        return speakLessonUrl;
    }

    public int getTeachPlanMaterialId() {
        return teachPlanMaterialId;
    }

    public int getTestSpeakMaterialId() {
        return testSpeakMaterialId;
    }

    public String getTestSpeakUrl() {
        return testSpeakUrl;
    }

    public String getTextUrl() {
        return textUrl;
    }

    /**
     * Same lazy creation as getImgs: a missing unlock_course_ids key yields an empty list that is
     * kept in the field.
     */
    public List<Integer> getUnlockCourseIds() {
        if (unlockCourseIds == null) {
            unlockCourseIds = new ArrayList<>();
        }
        return unlockCourseIds;
    }

    /**
     * Setters store values as given, with no check on range or on null for the lists.
     */
    public void setBlackboardBookMaterialId(int blackboardBookMaterialId) {
        this.blackboardBookMaterialId = blackboardBookMaterialId;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setQuestionMaterialId(int questionMaterialId) {
        this.questionMaterialId = questionMaterialId;
    }

    public void setRecommendCourseId(int recommendCourseId) {
        this.recommendCourseId = recommendCourseId;
    }

    public void setRecommendReplyCourseId(int recommendReplyCourseId) {
        this.recommendReplyCourseId = recommendReplyCourseId;
    }

    public void setRecommendSpeakCourseId(int recommendSpeakCourseId) {
        this.recommendSpeakCourseId = recommendSpeakCourseId;
    }

    public void setReplyMaterialId(int replyMaterialId) {
        this.replyMaterialId = replyMaterialId;
    }

    public void setSpeakLessonMaterialId(int speakLessonMaterialId) {
        this.speakLessonMaterialId = speakLessonMaterialId;
    }

    public void setSpeakLessonUrl(String speakLessonUrl) {
        this.speakLessonUrl = speakLessonUrl;
    }

    public void setTeachPlanMaterialId(int teachPlanMaterialId) {
        this.teachPlanMaterialId = teachPlanMaterialId;
    }

    public void setTestSpeakMaterialId(int testSpeakMaterialId) {
        this.testSpeakMaterialId = testSpeakMaterialId;
    }

    public void setTestSpeakUrl(String testSpeakUrl) {
        this.testSpeakUrl = testSpeakUrl;
    }

    public void setTextUrl(String textUrl) {
        this.textUrl = textUrl;
    }

    public void setUnlockCourseIds(List<Integer> unlockCourseIds) {
        this.unlockCourseIds = unlockCourseIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.textUrl);
        dest.writeString(this.testSpeakUrl);
        dest.writeString(this.speakLessonUrl);
        dest.writeInt(this.blackboardBookMaterialId);
        dest.writeInt(this.teachPlanMaterialId);
        dest.writeInt(this.testSpeakMaterialId);
        dest.writeInt(this.speakLessonMaterialId);
        // writeList tags each element with its type, so the reading side needs a class loader that
        // can resolve Integer.
        dest.writeList(this.unlockCourseIds);
        dest.writeInt(this.recommendCourseId);
        dest.writeInt(this.recommendSpeakCourseId);
        dest.writeInt(this.questionMaterialId);
        dest.writeInt(this.replyMaterialId);
        dest.writeInt(this.recommendReplyCourseId);
        dest.writeStringList(this.imgs);
    }

    /**
     * Leaves every id at 0 and every reference null until set.
     */
    public YQMetaDataModel() {
    }

    /**
     * Reads strictly in writeToParcel order; for example recommendReplyCourseId is read after
     * replyMaterialId because it was written after it.
     */
    protected YQMetaDataModel(Parcel in) {
        this.textUrl = in.readString();
        this.testSpeakUrl = in.readString();
        this.speakLessonUrl = in.readString();
        this.blackboardBookMaterialId = in.readInt();
        this.teachPlanMaterialId = in.readInt();
        this.testSpeakMaterialId = in.readInt();
        this.speakLessonMaterialId = in.readInt();
        // readList appends into an existing list, so the list must be created first; the receiver
        // therefore always holds a non-null unlock list.
        this.unlockCourseIds = new ArrayList<Integer>();
        in.readList(this.unlockCourseIds, Integer.class.getClassLoader());
        this.recommendCourseId = in.readInt();
        this.recommendSpeakCourseId = in.readInt();
        this.questionMaterialId = in.readInt();
        this.replyMaterialId = in.readInt();
        this.recommendReplyCourseId = in.readInt();
        // createStringArrayList returns null when a null list was written; getImgs later replaces
        // that null with an empty list.
        this.imgs=in.createStringArrayList();
    }

    public static final Creator<YQMetaDataModel> CREATOR = new Creator<YQMetaDataModel>() {
        @Override
        public YQMetaDataModel createFromParcel(Parcel source) {
            return new YQMetaDataModel(source);
        }

        @Override
        public YQMetaDataModel[] newArray(int size) {
            return new YQMetaDataModel[size];
        }
    };
}

/*
 * Holds one evaluation group result that Gson fills from snake_case JSON, with an optional list of
 * child groups carrying the same score and level fields. Both classes are Parcelables whose
 * constructors read fields in the exact order their writeToParcel methods write them. The parent
 * writes its child list through each child's own writeToParcel. Most string getters return ""
 * instead of null, but the image URL getters and the child list getter return whatever is stored.
 * The public expand flags and line counts are screen state that is never parcelled.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvaluationGroupDataModel implements Parcelable {

    private String name;
    @SerializedName("correct_rate")
    private int correctRate;
    @SerializedName("question_speed")
    private int questionSpeed;
    @SerializedName("evaluation_status")
    private int evaluationStatus;
    @SerializedName("evaluation_knowledge_cover")
    private int evaluationKnowledgeCover;
    @SerializedName("knowledge_cover")
    private int knowledgeCover;
    @SerializedName("child_evaluation_group_data")
    private List<ChildEvaluationGroupDataBean> childEvaluationGroupData;
    @SerializedName("level_id")
    private String levelId;
    @SerializedName("level_title")
    private String levelTitle;
    @SerializedName("level_img_url")
    private String levelImgUrl;
    @SerializedName("level_content")
    private String levelContent;
    private int id;

    /**
     * These six public fields are not written to the parcel. A copy rebuilt from a Parcel starts
     * with every flag false and every count 0.
     */
    public boolean isExpandCourse = false;
    public boolean isExpandMap = false;
    public boolean isExpandActivity = false;
    public int courseLine = 0;
    public int mapLines = 0;
    public int activityLine = 0;

    /**
     * The read order is name, five ints, four level strings, the child list, then id. This matches
     * writeToParcel, where the list is also written before id.
     */
    protected EvaluationGroupDataModel(Parcel in) {
        name = in.readString();
        correctRate = in.readInt();
        questionSpeed = in.readInt();
        evaluationStatus = in.readInt();
        evaluationKnowledgeCover = in.readInt();
        knowledgeCover = in.readInt();
        levelId = in.readString();
        levelTitle = in.readString();
        levelImgUrl = in.readString();
        levelContent = in.readString();
        // The list is rebuilt through the child CREATOR. A null list written by writeTypedList
        // comes back as null, not as an empty list.
        childEvaluationGroupData = in.createTypedArrayList(ChildEvaluationGroupDataBean.CREATOR);
        id = in.readInt();
    }

    public static final Creator<EvaluationGroupDataModel> CREATOR = new Creator<EvaluationGroupDataModel>() {
        @Override
        public EvaluationGroupDataModel createFromParcel(Parcel in) {
            return new EvaluationGroupDataModel(in);
        }

        @Override
        public EvaluationGroupDataModel[] newArray(int size) {
            return new EvaluationGroupDataModel[size];
        }
    };

    /**
     * Unlike the string getters, this one has no fallback and may return null when the JSON had no
     * child groups.
     */
    public List<ChildEvaluationGroupDataBean> getChildEvaluationGroupData() {
        return childEvaluationGroupData;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public int getEvaluationKnowledgeCover() {
        return evaluationKnowledgeCover;
    }

    public int getEvaluationStatus() {
        return evaluationStatus;
    }

    public int getId() {
        return id;
    }

    public int getKnowledgeCover() {
        return knowledgeCover;
    }

    /**
     * levelContent, levelId, levelTitle and name all return "" for null, so callers can call
     * string methods on the result directly.
     */
    public String getLevelContent() {
        if (levelContent == null) {
            return "";
        }
        return levelContent;
    }

    public String getLevelId() {
        if (levelId == null) {
            return "";
        }
        return levelId;
    }

    /**
     * This getter has no "" fallback, so it returns null when the field is null.
     */
    public String getLevelImgUrl() {
        return levelImgUrl;
    }

    public String getLevelTitle() {
        if (levelTitle == null) {
            return "";
        }
        return levelTitle;
    }

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public int getQuestionSpeed() {
        return questionSpeed;
    }

    public void setChildEvaluationGroupData(List<ChildEvaluationGroupDataBean> childEvaluationGroupData) {
        this.childEvaluationGroupData = childEvaluationGroupData;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }

    public void setEvaluationKnowledgeCover(int evaluationKnowledgeCover) {
        this.evaluationKnowledgeCover = evaluationKnowledgeCover;
    }

    public void setEvaluationStatus(int evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKnowledgeCover(int knowledgeCover) {
        this.knowledgeCover = knowledgeCover;
    }

    public void setLevelContent(String levelContent) {
        this.levelContent = levelContent;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelImgUrl(String levelImgUrl) {
        this.levelImgUrl = levelImgUrl;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionSpeed(int questionSpeed) {
        this.questionSpeed = questionSpeed;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(correctRate);
        dest.writeInt(questionSpeed);
        dest.writeInt(evaluationStatus);
        dest.writeInt(evaluationKnowledgeCover);
        dest.writeInt(knowledgeCover);
        dest.writeString(levelId);
        dest.writeString(levelTitle);
        dest.writeString(levelImgUrl);
        dest.writeString(levelContent);
        // Each child is written through its own writeToParcel, so the child's field order also
        // becomes part of this parcel's layout.
        dest.writeTypedList(childEvaluationGroupData);
        dest.writeInt(id);
    }

    /**
     * Holds the same score and level fields as the parent, but without a nested list or
     * screen-state fields. It is parcelled on its own and also as the elements of the parent's
     * list.
     */
    public static class ChildEvaluationGroupDataBean implements Parcelable {

        private String name;
        @SerializedName("correct_rate")
        private int correctRate;
        @SerializedName("question_speed")
        private int questionSpeed;
        @SerializedName("evaluation_status")
        private int evaluationStatus;
        @SerializedName("evaluation_knowledge_cover")
        private int evaluationKnowledgeCover;
        @SerializedName("knowledge_cover")
        private int knowledgeCover;
        @SerializedName("level_id")
        private String levelId;
        @SerializedName("level_title")
        private String levelTitle;
        @SerializedName("level_img_url")
        private String levelImgUrl;
        @SerializedName("level_content")
        private String levelContent;
        private int id;

        /**
         * Reads name, five ints, four level strings, then id, matching this class's writeToParcel
         * one for one.
         */
        protected ChildEvaluationGroupDataBean(Parcel in) {
            name = in.readString();
            correctRate = in.readInt();
            questionSpeed = in.readInt();
            evaluationStatus = in.readInt();
            evaluationKnowledgeCover = in.readInt();
            knowledgeCover = in.readInt();
            levelId = in.readString();
            levelTitle = in.readString();
            levelImgUrl = in.readString();
            levelContent = in.readString();
            id = in.readInt();
        }

        public static final Creator<ChildEvaluationGroupDataBean> CREATOR = new Creator<ChildEvaluationGroupDataBean>() {
            @Override
            public ChildEvaluationGroupDataBean createFromParcel(Parcel in) {
                return new ChildEvaluationGroupDataBean(in);
            }

            @Override
            public ChildEvaluationGroupDataBean[] newArray(int size) {
                return new ChildEvaluationGroupDataBean[size];
            }
        };

        public int getCorrectRate() {
            return correctRate;
        }

        public int getEvaluationKnowledgeCover() {
            return evaluationKnowledgeCover;
        }

        public int getEvaluationStatus() {
            return evaluationStatus;
        }

        public int getId() {
            return id;
        }

        public int getKnowledgeCover() {
            return knowledgeCover;
        }

        /**
         * Like the parent, levelContent, levelId, levelTitle and name return "" for null.
         */
        public String getLevelContent() {
            if (levelContent == null) {
                return "";
            }
            return levelContent;
        }

        public String getLevelId() {
            if (levelId == null) {
                return "";
            }
            return levelId;
        }

        /**
         * This getter has no "" fallback, so it returns null when the field is null.
         */
        public String getLevelImgUrl() {
            return levelImgUrl;
        }

        public String getLevelTitle() {
            if (levelTitle == null) {
                return "";
            }
            return levelTitle;
        }

        public String getName() {
            if (name == null) {
                return "";
            }
            return name;
        }

        public int getQuestionSpeed() {
            return questionSpeed;
        }

        public void setCorrectRate(int correctRate) {
            this.correctRate = correctRate;
        }

        public void setEvaluationKnowledgeCover(int evaluationKnowledgeCover) {
            this.evaluationKnowledgeCover = evaluationKnowledgeCover;
        }

        public void setEvaluationStatus(int evaluationStatus) {
            this.evaluationStatus = evaluationStatus;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKnowledgeCover(int knowledgeCover) {
            this.knowledgeCover = knowledgeCover;
        }

        public void setLevelContent(String levelContent) {
            this.levelContent = levelContent;
        }

        public void setLevelId(String levelId) {
            this.levelId = levelId;
        }

        public void setLevelImgUrl(String levelImgUrl) {
            this.levelImgUrl = levelImgUrl;
        }

        public void setLevelTitle(String levelTitle) {
            this.levelTitle = levelTitle;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuestionSpeed(int questionSpeed) {
            this.questionSpeed = questionSpeed;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here must match the child constructor above, which the parent relies on when
         * it reads its list with createTypedArrayList.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(correctRate);
            dest.writeInt(questionSpeed);
            dest.writeInt(evaluationStatus);
            dest.writeInt(evaluationKnowledgeCover);
            dest.writeInt(knowledgeCover);
            dest.writeString(levelId);
            dest.writeString(levelTitle);
            dest.writeString(levelImgUrl);
            dest.writeString(levelContent);
            dest.writeInt(id);
        }
    }
}

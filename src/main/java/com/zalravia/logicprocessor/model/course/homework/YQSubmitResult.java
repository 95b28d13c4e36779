/*
 * Holds a scored submission: total, success, fail and missed counts; accuracy, finish and elapsed
 * time as strings; a per-question answer list; file, url and image fields; and an ExamStats block
 * of knowledge and score-type lists. Gson fills it from snake_case keys, and it is passed between
 * components as a Parcelable. The outer writeToParcel delegates to Questions through a typed list
 * read back with Questions.CREATOR. It also delegates to ExamStats and YQMetaDataModel through
 * writeParcelable. Each nested class keeps its own write and read pair, which must stay in step
 * with its fields. getQuestions and getElapsedTime normalise null or empty values for callers.
 */
package com.zalravia.logicprocessor.model.course.homework;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.YQExamHomeworkKnowledgeList;
import com.zalravia.logicprocessor.model.mission.YQMetaDataModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;

import java.util.ArrayList;
import java.util.List;

public class YQSubmitResult implements Parcelable {

    @SerializedName("finish_time")
    private String finishTime;
    /**
     * Kept as the raw string from JSON; this class does no numeric conversion on it.
     */
    private String accuracy;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("success_count")
    private int successCount;
    @SerializedName("fail_count")
    private int failCount;
    /**
     * Stored as a string and exposed as an int through getElapsedTime.
     */
    @SerializedName("elapsed_time")
    private String elapsedTime;
    /**
     * Null until Gson or setQuestions fills it; getQuestions substitutes an empty list.
     */
    private ArrayList<Questions> questions;
    @SerializedName("missed_count")
    private int missedCount;
    @SerializedName("file_size")
    private String fileSize;
    private String url;
    private String other;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("to_pdf")
    private boolean toPdf;
    private List<String> images;

    @SerializedName("exam_stats")
    private ExamStats examStats;

    /**
     * These three have no SerializedName, so Gson matches them only by their Java field names;
     * they have getters but no setters here.
     */
    private double myScore;
    private int totalScore;
    private String title;

    public YQSubmitResult() {
    }

    public String getAccuracy() {
        return accuracy;
    }

    public int getElapsedTime() {
        // A null or empty string gives 0. Otherwise Integer.parseInt needs a plain decimal
        // integer: "120" gives 120, while "12.5" throws NumberFormatException to the caller.
        if (!TextUtils.isEmpty(elapsedTime)) {
            return Integer.parseInt(elapsedTime);
        }
        return 0;
    }

    public ExamStats getExamStats() {
        return examStats;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    /**
     * Exposes finishTime under the name getFinish; setFinish writes the same field.
     */
    public String getFinish() {
        return finishTime;
    }

    public List<String> getImages() {
        return images;
    }

    public int getMissedCount() {
        return missedCount;
    }

    public double getMyScore() {
        return myScore;
    }

    public String getOther() {
        return other;
    }

    public ArrayList<Questions> getQuestions() {
        // Stores the new empty list, so later additions through the returned reference stay in
        // this object.
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public String getUrl() {
        return url;
    }

    public boolean isToPdf() {
        return toPdf;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFinish(String finish) {
        this.finishTime = finish;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setMissedCount(int missedCount) {
        this.missedCount = missedCount;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setQuestions(ArrayList<Questions> questions) {
        this.questions = questions;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setToPdf(boolean toPdf) {
        this.toPdf = toPdf;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor below field for field, with ints, strings, the
        // byte, the string list, the double and the nested parcelable all in the same positions.
        dest.writeString(this.finishTime);
        dest.writeString(this.accuracy);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.successCount);
        dest.writeInt(this.failCount);
        dest.writeString(this.elapsedTime);
        // writeTypedList writes each Questions through its own writeToParcel without class names,
        // so only createTypedArrayList with Questions.CREATOR can read it back.
        dest.writeTypedList(this.questions);
        dest.writeInt(this.missedCount);
        dest.writeString(this.fileSize);
        dest.writeString(this.url);
        dest.writeString(this.other);
        dest.writeString(this.fileName);
        // toPdf becomes one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (this.toPdf ? 1 : 0));
        // Paired with createStringArrayList, so images comes back as an ArrayList.
        dest.writeStringList(this.images);
        dest.writeDouble(this.myScore);
        dest.writeInt(this.totalScore);
        dest.writeString(this.title);
        // writeParcelable records the class name ahead of the contents; readParcelable then needs
        // a class loader that can see ExamStats.
        dest.writeParcelable(this.examStats, flags);
    }

    protected YQSubmitResult(Parcel in) {
        this.finishTime = in.readString();
        this.accuracy = in.readString();
        this.totalCount = in.readInt();
        this.successCount = in.readInt();
        this.failCount = in.readInt();
        this.elapsedTime = in.readString();
        // Relies on elements having been written by writeTypedList; it builds each one directly
        // through Questions.CREATOR.
        this.questions = in.createTypedArrayList(Questions.CREATOR);
        this.missedCount = in.readInt();
        this.fileSize = in.readString();
        this.url = in.readString();
        this.other = in.readString();
        this.fileName = in.readString();
        this.toPdf = in.readByte() != 0;
        this.images = in.createStringArrayList();
        this.myScore = in.readDouble();
        this.totalScore = in.readInt();
        this.title = in.readString();
        this.examStats = in.readParcelable(ExamStats.class.getClassLoader());
    }

    public static final Parcelable.Creator<YQSubmitResult> CREATOR = new Parcelable.Creator<YQSubmitResult>() {
        @Override
        public YQSubmitResult createFromParcel(Parcel source) {
            return new YQSubmitResult(source);
        }

        @Override
        public YQSubmitResult[] newArray(int size) {
            return new YQSubmitResult[size];
        }
    };

    /**
     * Holds three lists taken from JSON under knowledge_root_list, knowledge_list and
     * type_score_detail. They are parceled with writeList, so each element must be a value type
     * that Parcel can write and read.
     */
    public static class ExamStats implements Parcelable {

        @SerializedName("knowledge_root_list")
        private List<YQExamLogModel.KnowledgeRootListBean> knowledgeRootList;
        @SerializedName("knowledge_list")
        private List<YQExamHomeworkKnowledgeList> knowledgeList;
        @SerializedName("type_score_detail")
        private List<YQExamLogModel.TypeScoreDetail> typeScoreDetail;

        public ExamStats() {
        }

        public List<YQExamHomeworkKnowledgeList> getKnowledgeList() {
            return knowledgeList;
        }

        public List<YQExamLogModel.KnowledgeRootListBean> getKnowledgeRootList() {
            return knowledgeRootList;
        }

        public List<YQExamLogModel.TypeScoreDetail> getTypeScoreDetail() {
            return typeScoreDetail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order knowledgeRootList, knowledgeList, typeScoreDetail, and read
            // back in that same order.
            dest.writeList(this.knowledgeRootList);
            dest.writeList(this.knowledgeList);
            dest.writeList(this.typeScoreDetail);
        }

        protected ExamStats(Parcel in) {
            // Each list starts empty and non-null, even when the source object had the list null;
            // readList appends into it using the element type's class loader.
            this.knowledgeRootList = new ArrayList<YQExamLogModel.KnowledgeRootListBean>();
            in.readList(this.knowledgeRootList, YQExamLogModel.KnowledgeRootListBean.class.getClassLoader());
            this.knowledgeList = new ArrayList<YQExamHomeworkKnowledgeList>();
            in.readList(this.knowledgeList, YQExamHomeworkKnowledgeList.class.getClassLoader());
            this.typeScoreDetail = new ArrayList<YQExamLogModel.TypeScoreDetail>();
            in.readList(this.typeScoreDetail, YQExamLogModel.TypeScoreDetail.class.getClassLoader());
        }

        public static final Creator<ExamStats> CREATOR = new Creator<ExamStats>() {
            @Override
            public ExamStats createFromParcel(Parcel source) {
                return new ExamStats(source);
            }

            @Override
            public ExamStats[] newArray(int size) {
                return new ExamStats[size];
            }
        };
    }

    /**
     * One answered question: the expected answer, the user's answer, an int correct value, a long
     * answer, a metadata object and an elapsed time string.
     */
    public static class Questions implements Parcelable {

        private String answer;
        /**
         * Gson fills questionId from either the "question_id" key or the "qid" key.
         */
        @SerializedName(value = "question_id", alternate = "qid")
        private int questionId;
        @SerializedName("user_answer")
        private String userAnswer;
        /**
         * Has a getter but no setter, so its value comes only from JSON or a Parcel.
         */
        private int correct;
        @SerializedName("long_answer")
        private String longAnswer;
        private YQMetaDataModel metadata;
        @SerializedName("elapsed_time")
        private String elapsedTime;

        public Questions() {
        }

        public String getAnswer() {
            return answer;
        }

        public int getCorrect() {
            return correct;
        }

        public String getElapsedTime() {
            return elapsedTime;
        }

        public String getLongAnswer() {
            return longAnswer;
        }

        public YQMetaDataModel getMetadata() {
            return metadata;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setElapsedTime(String elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setLongAnswer(String longAnswer) {
            this.longAnswer = longAnswer;
        }

        public void setMetadata(YQMetaDataModel metadata) {
            this.metadata = metadata;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // questionId is written first even though answer is declared first, and the
            // constructor reads in this same written order.
            dest.writeInt(this.questionId);
            dest.writeString(this.answer);
            dest.writeString(this.userAnswer);
            dest.writeInt(this.correct);
            dest.writeString(this.longAnswer);
            // Stored with its class name and read back below with YQMetaDataModel's class loader;
            // a null metadata is also supported by this pair.
            dest.writeParcelable(this.metadata, flags);
            dest.writeString(this.elapsedTime);
        }

        protected Questions(Parcel in) {
            this.questionId = in.readInt();
            this.answer = in.readString();
            this.userAnswer = in.readString();
            this.correct = in.readInt();
            this.longAnswer = in.readString();
            this.metadata = in.readParcelable(YQMetaDataModel.class.getClassLoader());
            this.elapsedTime = in.readString();
        }

        /**
         * The outer YQSubmitResult constructor passes this to createTypedArrayList to rebuild the
         * questions list.
         */
        public static final Parcelable.Creator<Questions> CREATOR = new Parcelable.Creator<Questions>() {
            @Override
            public Questions createFromParcel(Parcel source) {
                return new Questions(source);
            }

            @Override
            public Questions[] newArray(int size) {
                return new Questions[size];
            }
        };
    }
}

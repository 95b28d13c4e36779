/*
 * Holds one level's result counts, timings and scores, filled from JSON by Gson through the
 * @SerializedName keys and passed between Android components as a Parcelable. Values enter either
 * through the setters or through the parcel constructor. writeToParcel and that constructor must
 * walk the fields in the same order and with the same types, 13 ints and then 3 doubles, or every
 * value after the first mismatch lands in the wrong field. No getter derives anything; each
 * returns its field as stored.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 关卡状态
 */
public class YQLevelStatus implements Parcelable {
    private int correct;
    private int wrong;
    /**
     * questionCount and the practice totals map to snake_case JSON keys, so a Java field can be
     * renamed without breaking JSON parsing as long as its annotation stays.
     */
    @SerializedName("question_count")
    private int questionCount;
    @SerializedName("objective_practice_total_questions")
    private int objectivePracticeTotalQuestions;
    @SerializedName("objective_practice_total_done")
    private int objectivePracticeTotalDone;
    @SerializedName("objective_practice_total_correct")
    private int objectivePracticeTotalCorrect;


    @SerializedName("subjective_practice_total_questions")
    private int subjectivePracticeTotalQuestions;
    @SerializedName("subjective_practice_total_done")
    private int subjectivePracticeTotalDone;
    @SerializedName("subjective_practice_total_correct")
    private int subjectivePracticeTotalCorrect;

    @SerializedName("objective_use_time")
    private int objectiveUseTime;
    @SerializedName("subjective_use_time")
    private int subjectiveUseTime;
    @SerializedName("use_time")
    private int useTime;

    /**
     * The three partial scores are doubles while totalScore is an int; the parcel code keeps that
     * split with writeDouble and writeInt, so changing a type here means changing both parcel
     * methods too.
     */
    private double myScore;
    private double objectiveScore;
    private double subjectiveScore;
    private int totalScore;

    /**
     * Gson uses this no-argument constructor when present, so any field absent from the JSON stays
     * at 0 or 0.0.
     */
    public YQLevelStatus() {
    }

    public int getCorrect() {
        return correct;
    }

    public double getMyScore() {
        return myScore;
    }

    public int getObjectivePracticeTotalCorrect() {
        return objectivePracticeTotalCorrect;
    }

    public int getObjectivePracticeTotalDone() {
        return objectivePracticeTotalDone;
    }

    public int getObjectivePracticeTotalQuestions() {
        return objectivePracticeTotalQuestions;
    }

    public double getObjectiveScore() {
        return objectiveScore;
    }

    public int getObjectiveUseTime() {
        return objectiveUseTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getSubjectivePracticeTotalCorrect() {
        return subjectivePracticeTotalCorrect;
    }

    public int getSubjectivePracticeTotalDone() {
        return subjectivePracticeTotalDone;
    }

    public int getSubjectivePracticeTotalQuestions() {
        return subjectivePracticeTotalQuestions;
    }

    public double getSubjectiveScore() {
        return subjectiveScore;
    }

    public int getSubjectiveUseTime() {
        return subjectiveUseTime;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getUseTime() {
        return useTime;
    }

    public int getWrong() {
        return wrong;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setMyScore(double myScore) {
        this.myScore = myScore;
    }

    public void setObjectivePracticeTotalCorrect(int objectivePracticeTotalCorrect) {
        this.objectivePracticeTotalCorrect = objectivePracticeTotalCorrect;
    }

    public void setObjectivePracticeTotalDone(int objectivePracticeTotalDone) {
        this.objectivePracticeTotalDone = objectivePracticeTotalDone;
    }

    public void setObjectivePracticeTotalQuestions(int objectivePracticeTotalQuestions) {
        this.objectivePracticeTotalQuestions = objectivePracticeTotalQuestions;
    }

    public void setObjectiveScore(double objectiveScore) {
        this.objectiveScore = objectiveScore;
    }

    public void setObjectiveUseTime(int objectiveUseTime) {
        this.objectiveUseTime = objectiveUseTime;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setSubjectivePracticeTotalCorrect(int subjectivePracticeTotalCorrect) {
        this.subjectivePracticeTotalCorrect = subjectivePracticeTotalCorrect;
    }

    public void setSubjectivePracticeTotalDone(int subjectivePracticeTotalDone) {
        this.subjectivePracticeTotalDone = subjectivePracticeTotalDone;
    }

    public void setSubjectivePracticeTotalQuestions(int subjectivePracticeTotalQuestions) {
        this.subjectivePracticeTotalQuestions = subjectivePracticeTotalQuestions;
    }

    /**
     * This overload takes an int, which is widened to double; a call such as setSubjectiveScore(8)
     * binds here rather than to the double version, and both store 8.0 in the same field.
     */
    public void setSubjectiveScore(int subjectiveScore) {
        this.subjectiveScore = subjectiveScore;
    }

    public void setSubjectiveScore(double subjectiveScore) {
        this.subjectiveScore = subjectiveScore;
    }

    public void setSubjectiveUseTime(int subjectiveUseTime) {
        this.subjectiveUseTime = subjectiveUseTime;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: first 11 ints for the counts and per-part times, then
        // the three double scores, then totalScore and useTime, even though useTime is declared
        // before the scores.
        dest.writeInt(this.correct);
        dest.writeInt(this.wrong);
        dest.writeInt(this.questionCount);
        dest.writeInt(this.objectivePracticeTotalQuestions);
        dest.writeInt(this.objectivePracticeTotalDone);
        dest.writeInt(this.objectivePracticeTotalCorrect);
        dest.writeInt(this.subjectivePracticeTotalQuestions);
        dest.writeInt(this.subjectivePracticeTotalDone);
        dest.writeInt(this.subjectivePracticeTotalCorrect);
        dest.writeInt(this.objectiveUseTime);
        dest.writeInt(this.subjectiveUseTime);
        dest.writeDouble(this.myScore);
        dest.writeDouble(this.objectiveScore);
        dest.writeDouble(this.subjectiveScore);
        dest.writeInt(this.totalScore);
        dest.writeInt(this.useTime);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; moving useTime before myScore on only one
     * side would shift every later value into the wrong field.
     */
    protected YQLevelStatus(Parcel in) {
        this.correct = in.readInt();
        this.wrong = in.readInt();
        this.questionCount = in.readInt();
        this.objectivePracticeTotalQuestions = in.readInt();
        this.objectivePracticeTotalDone = in.readInt();
        this.objectivePracticeTotalCorrect = in.readInt();
        this.subjectivePracticeTotalQuestions = in.readInt();
        this.subjectivePracticeTotalDone = in.readInt();
        this.subjectivePracticeTotalCorrect = in.readInt();
        this.objectiveUseTime = in.readInt();
        this.subjectiveUseTime = in.readInt();
        this.myScore = in.readDouble();
        this.objectiveScore = in.readDouble();
        this.subjectiveScore = in.readDouble();
        this.totalScore = in.readInt();
        this.useTime = in.readInt();
    }

    /**
     * The Android framework looks up this exact public static CREATOR to rebuild single instances
     * and arrays from a parcel.
     */
    public static final Parcelable.Creator<YQLevelStatus> CREATOR = new Parcelable.Creator<YQLevelStatus>() {
        @Override
        public YQLevelStatus createFromParcel(Parcel source) {
            return new YQLevelStatus(source);
        }

        @Override
        public YQLevelStatus[] newArray(int size) {
            return new YQLevelStatus[size];
        }
    };
}

/*
 * Holds the reference answers for a choice question as a list of option beans. The getter sorts
 * that list by option id before returning it. Gson fills the list from "choose_question_answer".
 * Parceling writes the list, in whatever order it holds at that moment, through each bean's own
 * Parcel methods.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class YQChooseAnswer implements Parcelable {

    /** 选项的标准答案 */
    @SerializedName("choose_question_answer")
    private ArrayList<ChooseQuestionAnswerBean> chooseQuestionAnswer;

    public YQChooseAnswer() {
    }

    /**
     * Never returns null. A missing list is replaced by a new empty list stored in the field. The
     * stored list is sorted in place on every call, so callers and later reads see the sorted
     * order and share the same list object. Example: beans with ids 3, 1, 2 come back as 1, 2, 3.
     * Collections.sort is stable, so beans with equal ids keep their relative order.
     */
    public ArrayList<ChooseQuestionAnswerBean> getChooseQuestionAnswer() {
        if (chooseQuestionAnswer == null) {
            chooseQuestionAnswer = new ArrayList<>();
        }
        Collections.sort(chooseQuestionAnswer, new Comparator<ChooseQuestionAnswerBean>() {
            @Override
            public int compare(ChooseQuestionAnswerBean o1, ChooseQuestionAnswerBean o2) {
                // Integer.compareTo orders by numeric value without subtracting, so extreme ids
                // such as Integer.MIN_VALUE and Integer.MAX_VALUE still compare correctly.
                return Integer.valueOf(o1.getId()).compareTo(Integer.valueOf(o2.getId()));
            }
        });

        return chooseQuestionAnswer;
    }

    /**
     * Stores the given reference as is. A null argument is replaced by an empty list on the next
     * get call.
     */
    public void setChooseQuestionAnswer(ArrayList<ChooseQuestionAnswerBean> chooseQuestionAnswer) {
        this.chooseQuestionAnswer = chooseQuestionAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.chooseQuestionAnswer);
    }

    /**
     * createTypedArrayList returns null when a null list was written, so the field can be null
     * after unparceling until the getter runs.
     */
    protected YQChooseAnswer(Parcel in) {
        this.chooseQuestionAnswer = new ArrayList<>();
        this.chooseQuestionAnswer = in.createTypedArrayList(ChooseQuestionAnswerBean.CREATOR);
    }

    public static final Creator<YQChooseAnswer> CREATOR = new Creator<YQChooseAnswer>() {
        @Override
        public YQChooseAnswer createFromParcel(Parcel source) {
            return new YQChooseAnswer(source);
        }

        @Override
        public YQChooseAnswer[] newArray(int size) {
            return new YQChooseAnswer[size];
        }
    };

    /**
     * One option: its id, the question it belongs to, the explanation text and the option text.
     * Gson reads questionId from "question_id".
     */
    public static class ChooseQuestionAnswerBean implements Parcelable {
        private int id;
        @SerializedName("question_id")
        private int questionId;
        /** 选项对应的解析 */
        private String feedback;
        /** 选项的内容 */
        private String reply;

        public ChooseQuestionAnswerBean() {
        }

        public String getFeedback() {
            return feedback;
        }

        public int getId() {
            return id;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getReply() {
            return reply;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.questionId);
            dest.writeString(this.feedback);
            dest.writeString(this.reply);
        }

        protected ChooseQuestionAnswerBean(Parcel in) {
            this.id = in.readInt();
            this.questionId = in.readInt();
            this.feedback = in.readString();
            this.reply = in.readString();
        }

        public static final Creator<ChooseQuestionAnswerBean> CREATOR = new Creator<ChooseQuestionAnswerBean>() {
            @Override
            public ChooseQuestionAnswerBean createFromParcel(Parcel source) {
                return new ChooseQuestionAnswerBean(source);
            }

            @Override
            public ChooseQuestionAnswerBean[] newArray(int size) {
                return new ChooseQuestionAnswerBean[size];
            }
        };
    }
}

/*
 * Holds one notebook entry: a note on a question with a knowledge id, knowledge text and image
 * URLs. Gson fills it from JSON, and it is passed between Android components as a Parcelable.
 * writeToParcel and the parcel constructor use the same field order. getImageUrl returns a
 * filtered copy, while the parcel carries the raw stored list.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotesBookListModel implements Parcelable {

    private int id;
    @SerializedName("question_id")
    private int questionId;
    private String note;
    @SerializedName("update_time")
    private int updateTime;
    @SerializedName("knowledge_id")
    private int knowledgeId;
    /**
     * This is the only non-list field without a key annotation; setKnowledgeText also sets it.
     */
    private String knowledgeText;
    @SerializedName("image_url")
    private List<String> imageUrl;

    public NotesBookListModel() {

    }

    public int getId() {
        return id;
    }

    /**
     * Stores an empty list if the field is null, then returns a new list without null or empty
     * entries. Example: ["a", "", null, "b"] → ["a", "b"]. Changes made to the returned list do
     * not reach the stored field.
     */
    public List<String> getImageUrl() {
        if (imageUrl == null) {
            imageUrl = new ArrayList<>();
        }
        List<String> notEmptyImageUrl = new ArrayList<>();
        for (String url : imageUrl){
            if(!TextUtils.isEmpty(url)) {
                notEmptyImageUrl.add(url);
            }
        }
        return notEmptyImageUrl;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public String getKnowledgeText() {
        return knowledgeText;
    }

    public String getNote() {
        return note;
    }

    public int getQuestionId() {
        return questionId;
    }

    /**
     * Kept as an int both here and in the parcel.
     */
    public int getUpdateTime() {
        return updateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setKnowledgeText(String knowledgeText) {
        this.knowledgeText = knowledgeText;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public static final Creator<NotesBookListModel> CREATOR = new Creator<NotesBookListModel>() {
        @Override
        public NotesBookListModel createFromParcel(Parcel in) {
            return new NotesBookListModel(in);
        }

        @Override
        public NotesBookListModel[] newArray(int size) {
            return new NotesBookListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order id, questionId, note, updateTime, knowledgeId, knowledgeText, imageUrl.
     * The raw imageUrl list is written, empty entries included, because filtering happens only in
     * getImageUrl.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeInt(questionId);
        dest.writeString(note);
        dest.writeInt(updateTime);
        dest.writeInt(knowledgeId);
        dest.writeString(knowledgeText);
        dest.writeStringList(imageUrl);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The last value is rebuilt as a
     * fresh ArrayList by createStringArrayList.
     */
    public NotesBookListModel(Parcel in) {
        id = in.readInt();
        questionId = in.readInt();
        note = in.readString();
        updateTime = in.readInt();
        knowledgeId = in.readInt();
        knowledgeText = in.readString();
        imageUrl = in.createStringArrayList();
    }
}

/*
 * Models one guide entry: id, question text, answer text and a sort integer. There are two public
 * constructors: an empty one for Gson and callers, and a question-and-answer one. Parcelable
 * support writes id, questions, answer and sort in that order, and the protected constructor reads
 * them back the same way.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app指引
 */
public class YQInstructions implements Parcelable {

  private int id;
  private String questions;
  private String answer;
  private int sort;

  public YQInstructions() {
  }

  public String getAnswer() {
    return answer;
  }

  public int getId() {
    return id;
  }

  public String getQuestions() {
    return questions;
  }

  public int getSort() {
    return sort;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setQuestions(String questions) {
    this.questions = questions;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The two ints and two strings alternate in this order; the Parcel constructor must match it
    // exactly.
    dest.writeInt(this.id);
    dest.writeString(this.questions);
    dest.writeString(this.answer);
    dest.writeInt(this.sort);
  }

  /**
   * Leaves id and sort at 0, so every entry built this way has the same id and sort value.
   */
  public YQInstructions(String questions, String answer) {
    this.questions = questions;
    this.answer = answer;

  }

  protected YQInstructions(Parcel in) {
    this.id = in.readInt();
    this.questions = in.readString();
    this.answer = in.readString();
    this.sort = in.readInt();
  }

  /**
   * Used by createTypedArrayList in YQInstructionsList and by readParcelable in
   * YQInstructionModel.
   */
  public static final Parcelable.Creator<YQInstructions> CREATOR = new Parcelable.Creator<YQInstructions>() {
    @Override
    public YQInstructions createFromParcel(Parcel source) {
      return new YQInstructions(source);
    }

    @Override
    public YQInstructions[] newArray(int size) {
      return new YQInstructions[size];
    }
  };
}

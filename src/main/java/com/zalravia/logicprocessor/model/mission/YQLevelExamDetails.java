/*
 * Bundles an exam, its stats and two lists of breakdown rows, read by Gson from the exam, stats,
 * type_data and knowledge_data keys and passed between components as a Parcelable. The exam and
 * stats getters create and keep an empty object the first time they find null. The two list
 * getters return whatever is stored, including null. Parceling nests each child through its own
 * writeToParcel and CREATOR.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQLevelExamDetails implements Parcelable {

  private YQExam exam;
  private YQLevelStatus stats;
  @SerializedName("type_data")
  private List<YQLevelTypeData> typeData;
  @SerializedName("knowledge_data")
  private List<YQLevelKnowlegeData> knowledgeData;

  public YQLevelExamDetails() {
  }

  /**
   * A null exam is replaced by a new empty one that is stored in the field, so later calls return
   * that same instance and callers never get null.
   */
  public YQExam getExam() {
    if (exam == null) {
      exam = new YQExam();
    }

    return exam;
  }

  public List<YQLevelKnowlegeData> getKnowledgeData() {
    return knowledgeData;
  }

  /**
   * Same lazy rule as getExam: the first call on a null field stores a new empty status object.
   */
  public YQLevelStatus getStats() {
    if (stats == null) {
      stats = new YQLevelStatus();
    }

    return stats;
  }

  public List<YQLevelTypeData> getTypeData() {
    return typeData;
  }

  public void setExam(YQExam exam) {
    this.exam = exam;
  }

  public void setKnowledgeData(List<YQLevelKnowlegeData> knowledgeData) {
    this.knowledgeData = knowledgeData;
  }

  public void setStats(YQLevelStatus stats) {
    this.stats = stats;
  }

  public void setTypeData(List<YQLevelTypeData> typeData) {
    this.typeData = typeData;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the fields themselves rather than the getters, so a null exam or stats is parceled as
    // null and only becomes an empty object at the next getter call.
    dest.writeParcelable(this.exam, flags);
    dest.writeParcelable(this.stats, flags);
    dest.writeTypedList(this.typeData);
    dest.writeTypedList(this.knowledgeData);
  }

  protected YQLevelExamDetails(Parcel in) {
    this.exam = in.readParcelable(YQExam.class.getClassLoader());
    this.stats = in.readParcelable(YQLevelStatus.class.getClassLoader());
    // Each list is rebuilt through its element class's CREATOR. The order exam, stats, typeData,
    // knowledgeData must match writeToParcel.
    this.typeData = in.createTypedArrayList(YQLevelTypeData.CREATOR);
    this.knowledgeData = in.createTypedArrayList(YQLevelKnowlegeData.CREATOR);
  }

  public static final Parcelable.Creator<YQLevelExamDetails> CREATOR = new Parcelable.Creator<YQLevelExamDetails>() {
    @Override
    public YQLevelExamDetails createFromParcel(Parcel source) {
      return new YQLevelExamDetails(source);
    }

    @Override
    public YQLevelExamDetails[] newArray(int size) {
      return new YQLevelExamDetails[size];
    }
  };
}

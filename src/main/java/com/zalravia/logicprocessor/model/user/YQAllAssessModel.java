/*
 * Holds a status string and a list of assessment entries that Gson deserializes and that can be
 * passed as a Parcelable. Most query methods first call allAssessNotEmpty, so a null or empty list
 * gives a neutral result (flag 0, null, -1 or false) without iterating. Entries are matched by
 * exam and test type. getTestType turns a null test type into an empty string, so the concatenated
 * keys and the two-string matchers compare the same values. Parcel order is status, then the typed
 * list; each entry writes ten fields that its parcel constructor reads back in the same order.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQAllAssessModel  implements Parcelable {
  public static final int ALL_ASSESS_FLAG_NO_EVALUATION = 0;

  public static final int ALL_ASSESS_FLAG_ONLY_EVALUATION = 1;

  public static final int ALL_ASSESS_FLAG_MORE_EVALUATION = 2;

  public static final Creator<YQAllAssessModel> CREATOR = new Creator<YQAllAssessModel>() {
    @Override
    public YQAllAssessModel createFromParcel(Parcel in) {
      return new YQAllAssessModel(in);
    }

    @Override
    public YQAllAssessModel[] newArray(int size) {
      return new YQAllAssessModel[size];
    }
  };

  private String status;

  @SerializedName("all_assess")
  private List<AllAssessBean> allAssess;

  public YQAllAssessModel() {
  }

  public boolean allAssessNotEmpty() {
    return allAssess != null && allAssess.size() > 0;
  }

  public List<AllAssessBean> getAllAssess() {
    return allAssess;
  }

  /**
   * Counts entries whose status is 1 and maps that count to a flag. For example, statuses [1, 0,
   * 1] give a count of 2 and ALL_ASSESS_FLAG_MORE_EVALUATION, while [0, 0] gives the same flag as
   * an empty list.
   */
  public int getAssessListCount() {
    if (!allAssessNotEmpty()) {
      return ALL_ASSESS_FLAG_NO_EVALUATION;
    }

    // 判断系列课测评状态
    int status = 0;
    for (int i = 0; i < allAssess.size(); i++) {
      if (allAssess.get(i).getStatus() == 1) {
        status++;
      }
    }

    if (status == 0) {
      return ALL_ASSESS_FLAG_NO_EVALUATION;
    } else if (status == 1) {
      return ALL_ASSESS_FLAG_ONLY_EVALUATION;
    } else {
      return ALL_ASSESS_FLAG_MORE_EVALUATION;
    }
  }

  /**
   * The loop has no break, so it returns the last unchecked entry. With A checked and B and C
   * unchecked, the result is C. It returns null when every entry has check history.
   */
  public AllAssessBean getNotCheckAssess() {
    AllAssessBean allAssessNotCheck = null;
    if (!allAssessNotEmpty()) {
      return null;
    }
    for (AllAssessBean allAssess : allAssess) {
      if (!allAssess.hasCheckHistory) {
        allAssessNotCheck = allAssess;
      }
    }
    return allAssessNotCheck;
  }

  public AllAssessBean getNotMatchAssess(String exam, String testType) {
    if (!allAssessNotEmpty()) {
      return null;
    }

    for (AllAssessBean allAssess : allAssess) {
      // Returns the first entry whose exam and test type both differ from the arguments. An entry
      // that shares only one of the two, such as the same exam with a different test type, is
      // skipped.
      if (!allAssess.getExam().equals(exam) && !allAssess.getTestType().equals(testType)) {
        return allAssess;
      }
    }

    return null;
  }

  public String getStatus() {
    return status;
  }

  /**
   * A null or empty list gives true. The first entry flagged with history ends the loop with
   * false.
   */
  public boolean isAllAssessNotHistory() {
    if (allAssess == null) {
      return true;
    }
    for (AllAssessBean allAssess : allAssess) {
      if (allAssess.isHasHistory()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Index of examType among the exam plus test type keys from returnExamTypeSting, or -1 when the
   * list is empty or null or holds no such key.
   */
  public int isHaveEvaluation(String examType) {
    if (!allAssessNotEmpty()) {
      return -1;
    }

    // Non-null here because the emptiness check above passed. Index i in this array matches the
    // entry at i in allAssess.
    String[] examTypes = returnExamTypeSting();
    for (int i = 0; i < examTypes.length; i++) {
      if (examType.equals(examTypes[i])) {
        return i;
      }
    }

    return -1;
  }

  public boolean isHaveEvaluation(String courseExam, String courseTestType) {
    // 如果没有测评数据则直接返回
    if (!allAssessNotEmpty()) {
      return false;
    }

    //处理所有的测评类型是否是课程
    for (AllAssessBean allAssess : allAssess) {
      // Both fields must match. A courseTestType of "" therefore matches an entry whose test type
      // is null.
      if (allAssess.getExam().equals(courseExam)
          && allAssess.getTestType().equals(courseTestType)) {
        return true;
      }
    }

    return false;
  }

  public String[] returnExamTypeSting() {
    if (allAssessNotEmpty()) {
      String[] arry = new String[allAssess.size()];

      for (int i = 0; i < allAssess.size(); i++) {
        // Exam and test type are joined with no separator. For example, exam "math" with test type
        // "A" gives "mathA", and a null test type adds nothing.
        arry[i] = allAssess.get(i).getExam() + allAssess.get(i).getTestType();
      }
      return arry;
    }
    // Returns null, not an empty array, when there are no entries.
    return null;
  }

  public void setAllAssess(List<AllAssessBean> allAssess) {
    this.allAssess = allAssess;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(status);
    dest.writeTypedList(allAssess);
  }

  protected YQAllAssessModel(Parcel in) {
    status = in.readString();
    // Rebuilds the list through AllAssessBean.CREATOR, pairing with writeTypedList and keeping the
    // status-then-list order.
    allAssess = in.createTypedArrayList(AllAssessBean.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * One assessment entry in the list. The outer model reads status, exam, test type and the two
   * history booleans. Both booleans can also be changed after loading through their setters.
   */
  public static class AllAssessBean implements Parcelable {
    public static final Creator<AllAssessBean> CREATOR = new Creator<AllAssessBean>() {
      @Override
      public AllAssessBean createFromParcel(Parcel in) {
        return new AllAssessBean(in);
      }

      @Override
      public AllAssessBean[] newArray(int size) {
        return new AllAssessBean[size];
      }
    };

    private String id;

    private String name;

    private String exam;

    @SerializedName("test_type")
    private String testType;

    private String desc;

    @SerializedName("activity_ids")
    private List<Integer> activityIds;

    @SerializedName("map_ids")
    private ArrayList<Integer> mapIds;

    private int status;

    /**
     * No SerializedName, so Gson maps this field and isHasHistory to JSON keys spelled exactly
     * like the field names.
     */
    private boolean hasCheckHistory;

    private boolean isHasHistory;

    public boolean isHasHistory() {
      return isHasHistory;
    }

    public void setHasHistory(final boolean hasHistory) {
      isHasHistory = hasHistory;
    }

    public boolean isHasCheckHistory() {
      return hasCheckHistory;
    }

    public void setHasCheckHistory(final boolean hasCheckHistory) {
      this.hasCheckHistory = hasCheckHistory;
    }

    public List<Integer> getActivityIds() {
      return activityIds;
    }

    public String getDesc() {
      return desc;
    }

    public String getExam() {
      return exam;
    }

    public String getId() {
      return id;
    }

    public ArrayList<Integer> getMapIds() {
      return mapIds;
    }

    public String getName() {
      return name;
    }

    public int getStatus() {
      return status;
    }

    /**
     * Never returns null, so the outer model can call equals on the result and concatenate it into
     * keys even for entries without a test type.
     */
    public String getTestType() {
      return testType == null ? "" : testType;
    }

    public void setActivityIds(List<Integer> activityIds) {
      this.activityIds = activityIds;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setExam(String exam) {
      this.exam = exam;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setMapIds(ArrayList<Integer> mapIds) {
      this.mapIds = mapIds;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setTestType(String testType) {
      this.testType = testType;
    }

    /**
     * Must read the same fields in the same order as writeToParcel below.
     */
    protected AllAssessBean(Parcel in) {
      id = in.readString();
      name = in.readString();
      exam = in.readString();
      testType = in.readString();
      desc = in.readString();
      status = in.readInt();
      // The class loader lets readArrayList rebuild the Integer elements that writeList stored.
      activityIds = in.readArrayList(Integer.class.getClassLoader());
      mapIds = in.readArrayList(Integer.class.getClassLoader());
      // Each boolean travels as one byte, 1 for true and 0 for false, matching the last two writes
      // in writeToParcel.
      hasCheckHistory = in.readByte() != 0;
      isHasHistory = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(name);
      dest.writeString(exam);
      dest.writeString(testType);
      dest.writeString(desc);
      dest.writeInt(status);
      // Pairs with readArrayList in the constructor, so element types must stay parcel-writable
      // values such as Integer.
      dest.writeList(activityIds);
      dest.writeList(mapIds);
      dest.writeByte((byte) (hasCheckHistory ? 1 : 0));
      dest.writeByte((byte) (isHasHistory ? 1 : 0));
    }
  }
}

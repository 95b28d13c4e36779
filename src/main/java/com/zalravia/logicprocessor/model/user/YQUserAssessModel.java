/*
 * Holds a user's assessment data, which Gson fills from assess_history, assess_flag and assess_id,
 * plus a status string, and the object can be passed through an Android Parcel. The derived
 * getters read only history entry 0 and return 0 or an empty string when the history is null or
 * empty. getAssessStatus() picks one ASSESS_FLAG_* code by testing conditions in a fixed order.
 * getAssessStatus(int) compares the first two entries to give a trend code.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

import java.util.List;

public class YQUserAssessModel implements Parcelable {

  /**
   * 测评历史
   */
  @SerializedName("assess_history")
  private List<AssessHistoryModel> assessHistory;
  /**
   * 测评标识(0:无测评权限)
   */
  @SerializedName("assess_flag")
  private int assessFlag;
  /**
   * 测评ID
   */
  @SerializedName("assess_id")
  private int assessId;
  private String status;

  public static final int FROM_ASSESS_CORRECT = 0;

  public static final int FROM_ASSESS_SPEED = 1;

  /**
   * 用户未开通测评
   */
  public static final int ASSESS_FLAG_NOT_EVALUATION = 1;

  /**
   * 用户没有测评历史记录
   */
  public static final int ASSESS_FLAG_NOT_ASSESS_HISTORY = 2;

  /**
   * 正在测评中
   */
  public static final int ASSESS_FLAG_UNDER_EVALUATION = 3;

  /**
   * 测评未找到
   */
  public static final int ASSESS_FLAG_EVALUATION_NOT_FIND = 4;

  /**
   * 第一个测评包
   */
  public static final int ASSESS_FLAG_FIRST_EVALUATION = 5;

  /**
   * 第二个测评包
   */
  public static final int ASSESS_FLAG_AFTER_EVALUATION = 6;

  /**
   * 没有测评时的默认索引值
   */
  public static final int ASSESS_NOMAl = 0;

  /**
   * 上升
   */
  public static final int ASSESS_RISE = 1;

  /**
   * 持平
   */
  public static final int ASSESS_UNCHANGED = 3;

  /**
   * 下降
   */
  public static final int ASSESS_DECLINE = 2;

  /**
   * True only for a non-null history with at least one entry. Every getter that reads index 0
   * checks this first, so an empty list never reaches get(0).
   */
  public boolean assessHistoryNotEmpty() {
    return getAssessHistory() != null && getAssessHistory().size() > 0;
  }

  /**
   * Takes the correct rate of entry 0, not an average over the history; with no history the result
   * is 0.
   */
  public int getAssessCorrectRate() {
    if (assessHistoryNotEmpty()) {
      return getAssessHistory().get(0).getCorrectRate();
    }
    return 0;
  }

  /**
   * Formats entry 0's create time through TimeUtils.formatDotDate; with no history the result is
   * an empty string.
   */
  public String getAssessCreateTime() {
    if (assessHistoryNotEmpty()) {
      return TimeUtils.getInstance().formatDotDate(getAssessHistory().get(0).getCreateTime());
    }
    return "";
  }

  public int getAssessFlag() {
    return assessFlag;
  }

  public List<AssessHistoryModel> getAssessHistory() {
    return assessHistory;
  }

  public int getAssessId() {
    return assessId;
  }

  /**
   * A flag of 0 means no assessment permission, as the field comment says. getAssessStatus checks
   * it first, so it overrides every history-based state.
   */
  private boolean isNoEvaluationPackage() {
    return getAssessFlag() == 0;
  }

  /**
   * Evaluation status 1 on entry 0 marks an assessment still in progress; later entries are not
   * looked at.
   */
  private boolean isUnderEvaluation() {
    return assessHistoryNotEmpty()
        && getAssessHistory().get(0).getEvaluationStatus() == 1;
  }

  /**
   * Evaluation status 3 on entry 0 is reported as "assessment not found".
   */
  private boolean isEvaluationNotFind() {
    return assessHistoryNotEmpty()
        && getAssessHistory().get(0).getEvaluationStatus() == 3;
  }

  private boolean isFirstEvaluation() {
    return assessHistoryNotEmpty() && getAssessHistory().size() == 1;
  }

  private boolean isAfterEvaluation() {
    return assessHistoryNotEmpty() && getAssessHistory().size() > 1;
  }

  /**
   * The first matching branch wins. For example, one entry with evaluation status 1 gives
   * ASSESS_FLAG_UNDER_EVALUATION (3), not ASSESS_FLAG_FIRST_EVALUATION (5). ASSESS_NOMAl (0) comes
   * back when the history is empty but isNotHistory is false: flag not 0 or 1 and assessId not 0.
   */
  public int getAssessStatus() {
    if (isNoEvaluationPackage()) {
      return ASSESS_FLAG_NOT_EVALUATION;
    } else if (isNotHistory()) {
      return ASSESS_FLAG_NOT_ASSESS_HISTORY;
    } else if (isUnderEvaluation()) {
      return ASSESS_FLAG_UNDER_EVALUATION;
    } else if (isEvaluationNotFind()) {
      return ASSESS_FLAG_EVALUATION_NOT_FIND;
    } else if (isFirstEvaluation()) {
      return ASSESS_FLAG_FIRST_EVALUATION;
    } else if (isAfterEvaluation()) {
      return ASSESS_FLAG_AFTER_EVALUATION;
    }

    return ASSESS_NOMAl;
  }

  /**
   * 获取最近两次测评的正确率或速度趋势
   */
  public int getAssessStatus(int type) {

    int preAssessRate = 0;
    int endAssessRate = 0;
    // A trend is produced only when there are exactly two entries; any other size gives
    // ASSESS_NOMAl. A larger value at index 0 gives RISE: rates 80 then 70 give RISE (1), 70 and
    // 70 give UNCHANGED (3), 60 then 70 give DECLINE (2). An unknown type leaves both values at 0
    // and so gives UNCHANGED.
    if (assessHistoryNotEmpty() && getAssessHistory().size() == 2) {
      List<AssessHistoryModel> list = getAssessHistory();

      switch (type) {
        case FROM_ASSESS_CORRECT:
          preAssessRate = list.get(0).getCorrectRate();
          endAssessRate = list.get(1).getCorrectRate();
          break;
        case FROM_ASSESS_SPEED:
          preAssessRate = list.get(0).getSpeed();
          endAssessRate = list.get(1).getSpeed();
          break;
        default:
          break;
      }

      if (preAssessRate > endAssessRate) {
        return ASSESS_RISE;
      } else if (preAssessRate == endAssessRate) {
        return ASSESS_UNCHANGED;
      } else {
        return ASSESS_DECLINE;
      }
    } else {
      return ASSESS_NOMAl;
    }
  }

  public int getAssessSpeed() {
    if (assessHistoryNotEmpty()) {
      return getAssessHistory().get(0).getSpeed();
    }
    return 0;
  }

  public String getStatus() {
    return status;
  }

  /**
   * Returns the model-level assessId as a string, but only when history exists; otherwise it
   * returns an empty string.
   */
  public String getToDetailAssessId() {
    String toDetailAssessId = "";
    if (assessHistoryNotEmpty()) {
      return getAssessId() + "";
    }
    return toDetailAssessId;
  }

  /**
   * Returns the id of history entry 0, or an empty string when there is no history.
   */
  public String getUserAssessId() {
    String id = "";
    if (assessHistoryNotEmpty()) {
      return getAssessHistory().get(0).getId();
    }
    return id;
  }

  /**
   * True when the history is null or empty and, in addition, either assessId is 0 or the flag
   * equals 1.
   */
  public boolean isNotHistory() {

    return (getAssessHistory() == null || getAssessHistory().size() == 0)
        && (getAssessId() == 0 || getAssessFlag() == 1);
  }

  public void setAssessFlag(int assessFlag) {
    this.assessFlag = assessFlag;
  }

  public void setAssessHistory(List<AssessHistoryModel> assessHistory) {
    this.assessHistory = assessHistory;
  }

  public void setAssessId(int assessId) {
    this.assessId = assessId;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order (flag, id, status, history) must match the read order in the Parcel
    // constructor. If the two differ, fields are read into the wrong places.
    dest.writeInt(this.assessFlag);
    dest.writeInt(this.assessId);
    dest.writeString(this.status);
    dest.writeTypedList(this.assessHistory);
  }

  public YQUserAssessModel() {
  }

  protected YQUserAssessModel(Parcel in) {
    this.assessFlag = in.readInt();
    this.assessId = in.readInt();
    this.status = in.readString();
    // Rebuilds the history list with AssessHistoryModel.CREATOR, the counterpart of writeTypedList
    // above.
    this.assessHistory = in.createTypedArrayList(
        AssessHistoryModel.CREATOR);
  }

  /**
   * Android uses this static CREATOR to unparcel instances and to build typed arrays of them.
   */
  public static final Creator<YQUserAssessModel> CREATOR =
      new Creator<YQUserAssessModel>() {
        @Override
        public YQUserAssessModel createFromParcel(Parcel source) {
          return new YQUserAssessModel(source);
        }

        @Override
        public YQUserAssessModel[] newArray(int size) {
          return new YQUserAssessModel[size];
        }
      };
}

/*
 * Holds one mock-exam group that Gson fills from JSON field names and that is passed between
 * Android components as a Parcelable. getGroupStatus asks each exam for its status against this
 * group and turns the counts into a group status. When it returns ENTER_EXAM, it also records the
 * exam to enter, which getCurrentInExam then returns. getVipName matches the allowed VIP list
 * against the exam-type names that getMockVips derives from the low four bits of
 * activityExamTestTypeId. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.zalravia.logicprocessor.model.activitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.List;

public class YQMockGroup implements Parcelable {

  /**
   * Value of joinStatus that isJoinExam treats as joined.
   */
  public static final int HAS_JOIN = 1;
  public static final int MOCK_PARSE_COURSE_VIP = 1;

  @SerializedName(value = "activity_id")
  private int activityId;
  private int id;
  private String name;
  private String category;
  private String notice;
  @SerializedName(value = "course_desc")
  private String courseDesc;
  @SerializedName(value = "course_url")
  private String courseUrl;
  @SerializedName(value = "user_join_count")
  private int userJoinCount;
  @SerializedName(value = "join_status")
  private int joinStatus;
  @SerializedName(value = "start_time")
  private long startTime;
  @SerializedName(value = "end_time")
  private long endTime;
  @SerializedName(value = "next_time")
  private long nextTime;
  @SerializedName(value = "exams")
  private List<YQMockExam> exams;
  @SerializedName(value = "new_notice")
  private String newNotice; // 模考动态
  @SerializedName(value = "crystals")
  private int crystals;
  @SerializedName(value = "activity_exam_test_type_id")
  private int activityExamTestTypeId;
  @SerializedName("is_vip")
  private boolean isVip;
  @SerializedName("allowed_vips")
  private List<YQVIPStatusModel.VIPBean> allowedVips;

  /**
   * Not parceled and only set by getGroupStatus when it returns ENTER_EXAM; it is null on a
   * freshly unparceled copy and keeps its last value when later calls return another status.
   */
  private YQMockExam currentExam;

  public YQMockGroup() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them (courseUrl before courseDesc);
   * adding or moving a field in one method without the other shifts every later read.
   */
  protected YQMockGroup(Parcel in) {
    activityId = in.readInt();
    id = in.readInt();
    name = in.readString();
    category = in.readString();
    notice = in.readString();
    courseUrl = in.readString();
    courseDesc = in.readString();
    userJoinCount = in.readInt();
    joinStatus = in.readInt();
    startTime = in.readLong();
    endTime = in.readLong();
    nextTime = in.readLong();
    exams = in.createTypedArrayList(YQMockExam.CREATOR);
    crystals = in.readInt();
    newNotice = in.readString();
    isVip = in.readByte() != 0;
    activityExamTestTypeId = in.readInt();
    allowedVips = in.createTypedArrayList(YQVIPStatusModel.VIPBean.CREATOR);
  }

  public boolean isJoinExam() {
    return joinStatus == HAS_JOIN;
  }

  public enum GroupStatus {
    // 自由报名
    FREE_JOIN,

    // 等开赛
    WAIT_BEGIN,

    // 进入考试
    ENTER_EXAM,

    // 交卷
    SUBMIT,

    // 考试结束
    EXAM_END
  }


  /**
   * 根据当前报名信息获取模考状态
   */
  public GroupStatus getGroupStatus() {
    // Server clock in seconds, compared against exam start times below.
    long nowSeconds = TimeUtils.getInstance().getServerTimeSeconds();
    int notFinishCount = 0;
    int inExamCount = 0;
    int inExamNotHasJoin = 0; // 正在考试中的模考

    YQMockExam inExam = null;
    // notFinishCount collects NOT_JOIN exams and IN_EXAM exams of an unjoined group; inExamCount
    // collects HAS_JOIN and RESULT_IN_EXAM; inExamNotHasJoin collects IN_EXAM and RESULT_IN_EXAM;
    // inExam ends as the last exam in list order with either of those two statuses.
    for (YQMockExam mockExam : getExams()) {
      YQMockExam.ExamStatus status = mockExam.getExamStatus(this);
      switch (status) {
        case IN_EXAM:
          inExamNotHasJoin += 1;
          inExam = mockExam;
          if (!isJoinExam()) {
            notFinishCount += 1;
          }
          break;
        case HAS_JOIN:
          inExamCount += 1;
          break;
        case NOT_JOIN:
          notFinishCount += 1;
          break;
        case RESULT_IN_EXAM:
          inExamCount += 1;
          inExamNotHasJoin += 1;
          inExam = mockExam;
          break;
        default:
          break;
      }
    }

    //  没有报名
    if (notFinishCount != 0) {
      // Any unfinished exam wins over every other state, even when other exams are running; an
      // empty exam list leaves every counter at zero and ends in EXAM_END.
      return GroupStatus.FREE_JOIN;
    } else if (inExamCount != 0 && inExamNotHasJoin == 0) {
      // 报名了, 但没开赛
      for(YQMockExam mockExam : getExams()) {
        // Enters early when an exam starts within the next 600 seconds: with now at 1000, a start
        // of 1500 (500 s away) returns ENTER_EXAM, 1700 (700 s away) falls through, and a start
        // equal to now fails the strict greater-than; the first match in list order is taken.
        if(mockExam.getStartTime() > nowSeconds && mockExam.getStartTime() - nowSeconds <= 10 * 60) {
          currentExam = mockExam;
          return GroupStatus.ENTER_EXAM;
        }
      }
      return GroupStatus.WAIT_BEGIN;

    } else if (inExamNotHasJoin != 0 && !inExam.isSubmit()) {
      // 要当前考试没交卷 进入考试
      currentExam = inExam;
      // Only reached when inExamNotHasJoin is nonzero, so inExam is non-null here and in the
      // SUBMIT check.
      return GroupStatus.ENTER_EXAM;
    } else if (inExamNotHasJoin != 0 && inExam.isSubmit()) {
      // Judged by inExam alone, so with several running exams only the last one's submit state
      // decides.
      return GroupStatus.SUBMIT;
    } else if (inExamCount == 0 && inExamNotHasJoin == 0) {
      // 考试完了
      return GroupStatus.EXAM_END;
    } else {
      return GroupStatus.EXAM_END;
    }
  }

  public String getNotice() {
    return notice;
  }

  /**
   * Android creator that rebuilds instances through the Parcel constructor.
   */
  public static final Creator<YQMockGroup> CREATOR = new Creator<YQMockGroup>() {
    @Override
    public YQMockGroup createFromParcel(Parcel in) {
      return new YQMockGroup(in);
    }

    @Override
    public YQMockGroup[] newArray(int size) {
      return new YQMockGroup[size];
    }
  };

  public int getActivityId() {
    return activityId;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getCategory() {
    return category;
  }

  /**
   * Returns the same notice field as getNotice.
   */
  public String getGroup_notice() {
    return notice;
  }

  public String getCourseDesc() {
    // Falls back to a fixed default label when the server sends a null or empty description.
    if (TextUtils.isEmpty(courseDesc)) {
      return "查看模考解析课";
    }
    return courseDesc;
  }

  public String getCourseUrl() {
    return courseUrl;
  }

  public boolean isVip() {
    // Counts as VIP from the is_vip flag or when any allowed VIP entry exists; a missing
    // allowed_vips array reads as an empty list here.
    return isVip || !getCourseAllowedVips().isEmpty();
  }

  /**
   * Replaces a null list with an empty one and stores it, so callers can iterate without null
   * checks.
   */
  public List<YQVIPStatusModel.VIPBean> getCourseAllowedVips() {
    if (allowedVips == null) {
      allowedVips = new ArrayList<>();
    }
    return allowedVips;
  }

  public String getVipName() {
    // Both guards return an empty string, so the get(0) fallback below only runs on a non-empty
    // list.
    if (!isVip()) {
      return "";
    }
    if (getCourseAllowedVips().isEmpty()) {
      return "";
    }
    String[] array = getMockVips();

    // Picks the first allowed VIP, in list order, whose exam test types contain any name from
    // getMockVips; if none matches, the first allowed VIP's name is returned.
    for (YQVIPStatusModel.VIPBean vipBean : getCourseAllowedVips()) {
      for (String mockVipName : array) {
        if (vipBean.getExamTestType() != null) {
          for (String examTestName : vipBean.getExamTestType()) {
            if (TextUtils.equals(examTestName, mockVipName)) {
              return vipBean.getVipName();
            }
          }
        }
      }
    }

    return getCourseAllowedVips().get(0).getVipName();
  }

  public String[] getMockVips() {
    // Keeps only the low four bits, and each set bit adds one name in the order of the 0xf list:
    // 0x1 the first, 0x2 the second, 0x4 the third and 0x8 the fourth. Larger combinations are
    // tested first so the fullest match wins: 0x16 masks to 0x6, fails 0xe, 0xd, 0xc, 0xb, 0xa,
    // 0x9 and 0x7, then matches 0x6 with the second and third names.
    int vip = activityExamTestTypeId & 0xf;
    String[] array;
    if (vip == 0xf) {
      array = new String[]{
          "教师资格证笔试",
          "教师资格证面试",
          "教师招聘笔试",
          "教师招聘面试",
      };
    } else if ((vip & (0xe)) == 0xe) {
      array = new String[]{
          "教师资格证面试",
          "教师招聘笔试",
          "教师招聘面试",
      };
    } else if ((vip & (0xd)) == 0xd) {
      array = new String[]{
          "教师资格证笔试",
          "教师招聘笔试",
          "教师招聘面试",
      };
    } else if ((vip & (0xc)) == 0xc) {
      array = new String[]{
          "教师招聘笔试",
          "教师招聘面试",
      };
    } else if ((vip & (0xb)) == 0xb) {
      array = new String[]{
          "教师资格证笔试",
          "教师资格证面试",
          "教师招聘面试",
      };
    } else if ((vip & (0xa)) == 0xa) {
      array = new String[]{
          "教师资格证面试",
          "教师招聘面试",
      };
    } else if ((vip & (0x9)) == 0X9) {
      array = new String[]{
          "教师资格证笔试",
          "教师招聘面试",
      };
    } else if ((vip & (0x7)) == 0X7) {
      array = new String[]{
          "教师资格证笔试",
          "教师资格证面试",
          "教师招聘笔试",
      };
    } else if ((vip & (0x6)) == 0X6) {
      array = new String[]{
          "教师资格证面试",
          "教师招聘笔试",
      };
    } else if ((vip & (0x5)) == 0X5) {
      array = new String[]{
          "教师资格证笔试",
          "教师招聘笔试",
      };
    } else if ((vip & (0x3)) == 0X3) {
      array = new String[]{
          "教师资格证笔试",
          "教师资格证面试",
      };
    } else if ((vip & (0x8)) == 0X8) {
      array = new String[]{
          "教师招聘面试",
      };
    } else if ((vip & (0x4)) == 0X4) {
      array = new String[]{
          "教师招聘笔试",
      };
    } else if ((vip & (0x2)) == 0X2) {
      array = new String[]{
          "教师资格证面试",
      };
    } else {
      // Reached for 0x1 and also for 0x0, so a type id with none of the low bits set still yields
      // the first name.
      array = new String[]{
          "教师资格证笔试",
      };
    }

    return array;
  }

  public boolean isShowMockAnalysisCourseTip() {
    // The tip needs both a joined group and a non-empty course URL.
    return isJoinExam() && !TextUtils.isEmpty(getCourseUrl());
  }

  public String getNewNotice() {
    return newNotice;
  }

  /**
   * 根据给定的模考 id 判断当前模考的状态
   *
   * @param ids 给出的模考 id
   * @return 模考状态
   */
  public ExamStatus getExamStatus(List<Integer> ids) {
    // IN_EXAM wins if any exam id is in ids, checked before submit state. Otherwise any
    // unsubmitted exam gives NOT_FINISH, and all submitted or an empty list gives FINISHED.
    for (YQMockExam yqMockExam : getExams()) {
      if (ids.contains(yqMockExam.getId())) {
        return ExamStatus.IN_EXAM;
      }
    }

    for (YQMockExam yqMockExam : getExams()) {
      if (!yqMockExam.isSubmit()) {
        return ExamStatus.NOT_FINISH;
      }
    }

    return ExamStatus.FINISHED;
  }

  public int getCrystals() {
    return crystals;
  }

  public List<YQMockExam> getExams() {
    // Stores the empty list, so later calls return the same instance and writeToParcel writes it
    // afterwards.
    if (exams == null) {
      exams = new ArrayList<>();
    }
    return exams;
  }

  public int getJoinStatus() {
    return joinStatus;
  }

  public int getUserJoinCount() {
    return userJoinCount;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(activityId);
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(category);
    dest.writeString(notice);
    dest.writeString(courseUrl);
    dest.writeString(courseDesc);
    dest.writeInt(userJoinCount);
    dest.writeInt(joinStatus);
    dest.writeLong(startTime);
    dest.writeLong(endTime);
    dest.writeLong(nextTime);
    // A null list is written as a marker that createTypedArrayList reads back as null, so the lazy
    // getters still supply empty lists after unparceling.
    dest.writeTypedList(exams);
    dest.writeInt(crystals);
    dest.writeString(newNotice);
    dest.writeByte((byte) (isVip ? 1 : 0));
    dest.writeInt(activityExamTestTypeId);
    dest.writeTypedList(allowedVips);
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public long getNextTime() {
    return nextTime;
  }

  public ArrayList<YQPdfInfo> getPdfList() {
    ArrayList<YQPdfInfo> pdfInfoArrayList = new ArrayList<>();
    for (YQMockExam exam : getExams()) {
      // Builds a new list on each call by appending every exam's PDFs in exam order.
      pdfInfoArrayList.addAll(exam.getPdfs());
    }
    return pdfInfoArrayList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public boolean isExamsEmpty() {
    // Checks the field directly so it does not allocate a list as getExams would.
    return (exams == null || exams.isEmpty());
  }

  public YQMockExam getCurrentInExam() {
    return currentExam;
  }

  /**
   * Result type of getExamStatus(List), separate from the per-exam status enum used in
   * getGroupStatus.
   */
  public enum ExamStatus {
    NOT_FINISH,
    IN_EXAM,
    FINISHED
  }
}

/*
 * Describes how a level is set up: its timing rules, how answers are judged, its name and
 * description, lesson and material ids, and the course ids it unlocks. Gson builds it through the
 * no-argument constructor, so the field initializers act as defaults for keys missing from the
 * JSON. The judge helpers work from judgeDimension alone and come in boolean and 0/1 int forms.
 * Parceling writes the nested levelsConsult first and then every other field, and the Parcel
 * constructor reads them back in exactly that order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQLevelMetaData implements Parcelable {
  /**
   * judgeDimension value for immediate judging without an explanation. SIMPLE_JUDGE_EXPLAIN is the
   * immediate mode that also shows one.
   */
  private static final int SIMPLE_JUDGE = 1;
  public static final int SIMPLE_JUDGE_EXPLAIN = 2;
  public static final int TIME_TIMING_OPEN = 2;
  public static final int TIME_LIMIT_OPEN = 3;

  @SerializedName("time_limit")
  private int timeLimit = 1;                  //关卡是否限时

  @SerializedName("question_time_limit_flag")
  private int questionTimeLimitFlag = 1;      //题目是否限时

  @SerializedName("question_time_limit")
  private int questionTimeLimit = 60;         //题目限时时间（s）

  /**
   * isSkipDelay is true only when this is exactly 1; the default 0 and any other value give false.
   */
  @SerializedName("skip_question_delay")
  private int skipQuestionDelay = 0;
  /**
   * Drives all three judge helpers. 1 and 2 both mean immediate judging, only 2 also turns on the
   * explanation, and any other value turns both off.
   */
  @SerializedName("judge_dimension")
  private int judgeDimension = 1;
  @SerializedName("levels_consult")
  private YQlevelsConsult levelsConsult;
  @SerializedName("question_group_time_limit")
  private int questionGroupTimeLimit;         //题目批次限时时间(s)
  private String name;
  private String desc;
  @SerializedName("play_id")
  private int playId;
  @SerializedName("text_url")
  private String textUrl;             //黑板书
  @SerializedName("test_speak_url")
  private String testSpeakUrl;        //讲题
  @SerializedName("speak_lesson_url")
  private String speakLessonUrl;      //讲课
  @SerializedName("blackboard_book_material_id")
  private int blackboardBookMaterialId;
  @SerializedName("teach_plan_material_id")
  private int teachPlanMaterialId;
  @SerializedName("test_speak_material_id")
  private int testSpeakMaterialId;
  @SerializedName("speak_lesson_material_id")
  private int speakLessonMaterialId;
  /**
   * Stays null after Gson when the key is absent; getUnlockCourseIds then puts an empty list in
   * its place.
   */
  @SerializedName("unlock_course_ids")
  private List<Integer> unlockCourseIds;
  @SerializedName("recommend_course_id")
  private int recommendCourseId;
  @SerializedName("recommend_speak_course_id")
  private int recommendSpeakCourseId;
  @SerializedName("question_material_id")
  private int questionMaterialId;
  @SerializedName("reply_material_id")
  private int replyMaterialId;
  @SerializedName("recommend_reply_course_id")
  private int recommendReplyCourseId;

  /**
   * Gson builds instances through this constructor, so the initializers above serve as defaults.
   * JSON without time_limit still gives timeLimit 1, and JSON without question_time_limit gives
   * 60.
   */
  public YQLevelMetaData() {
  }

  public int getBlackboardBookMaterialId() {
    return blackboardBookMaterialId;
  }

  public String getDesc() {
    return desc;
  }

  public int getJudgeDimension() {
    return judgeDimension;
  }

  public YQlevelsConsult getLevelsConsult() {
    return levelsConsult;
  }

  public String getName() {
    return name;
  }

  public int getPlayId() {
    return playId;
  }

  public int getQuestionGroupTimeLimit() {
    return questionGroupTimeLimit;
  }

  public int getQuestionMaterialId() {
    return questionMaterialId;
  }

  public int getQuestionTimeLimit() {
    return questionTimeLimit;
  }

  public int getQuestionTimeLimitFlag() {
    return questionTimeLimitFlag;
  }

  public int getRecommendCourseId() {
    return recommendCourseId;
  }

  public int getRecommendReplyCourseId() {
    return recommendReplyCourseId;
  }

  public int getRecommendSpeakCourseId() {
    return recommendSpeakCourseId;
  }

  public int getReplyMaterialId() {
    return replyMaterialId;
  }

  public int getSkipQuestionDelay() {
    return skipQuestionDelay;
  }

  public int getSpeakLessonMaterialId() {
    return speakLessonMaterialId;
  }

  public String getSpeakLessonUrl() {
    return speakLessonUrl;
  }

  public int getTeachPlanMaterialId() {
    return teachPlanMaterialId;
  }

  public int getTestSpeakMaterialId() {
    return testSpeakMaterialId;
  }

  public String getTestSpeakUrl() {
    return testSpeakUrl;
  }

  public String getTextUrl() {
    return textUrl;
  }

  public int getTimeLimit() {
    return timeLimit;
  }

  public List<Integer> getUnlockCourseIds() {
    // The new empty list is stored in the field rather than returned as a temporary, so items a
    // caller adds are kept and later parceled.
    if (unlockCourseIds == null) {
      unlockCourseIds = new ArrayList<>();
    }

    return unlockCourseIds;
  }

  //返回是否是立即判题
  public int isHtmlJudge() {
    // judgeDimension 1 or 2 returns 1, and anything else, such as 0 or 3, returns 0. This is the
    // int form of isImmediatelyJudge.
    if (this.judgeDimension == SIMPLE_JUDGE || this.judgeDimension == SIMPLE_JUDGE_EXPLAIN) {
      return 1;
    }

    return 0;
  }

  //返回是否立即判题时显示解析
  public int isHtmlShowExplain() {
    int explain = 0;
    // Only 2 gives 1. With judgeDimension 1 answers are still judged immediately (isHtmlJudge
    // returns 1), but this returns 0.
    if (this.judgeDimension == SIMPLE_JUDGE_EXPLAIN) {
      explain = 1;
    }

    return explain;
  }

  public boolean isImmediatelyJudge() {
    return judgeDimension == SIMPLE_JUDGE || judgeDimension == SIMPLE_JUDGE_EXPLAIN;
  }

  //返回简单题是否限时开启
  public boolean isSimpleQuestionLimitTimeOpen() {
    // Checks only the flag and does not consult questionTimeLimit. With the default flag of 1 this
    // is true unless the JSON sets another value.
    return questionTimeLimitFlag == 1;
  }

  public boolean isSkipDelay() {
    return skipQuestionDelay == 1;
  }

  public void setBlackboardBookMaterialId(int blackboardBookMaterialId) {
    this.blackboardBookMaterialId = blackboardBookMaterialId;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setJudgeDimension(int judgeDimension) {
    this.judgeDimension = judgeDimension;
  }

  public void setLevelsConsult(YQlevelsConsult levelsConsult) {
    this.levelsConsult = levelsConsult;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPlayId(int playId) {
    this.playId = playId;
  }

  public void setQuestionGroupTimeLimit(int questionGroupTimeLimit) {
    this.questionGroupTimeLimit = questionGroupTimeLimit;
  }

  public void setQuestionMaterialId(int questionMaterialId) {
    this.questionMaterialId = questionMaterialId;
  }

  public void setQuestionTimeLimit(int questionTimeLimit) {
    this.questionTimeLimit = questionTimeLimit;
  }

  public void setQuestionTimeLimitFlag(int questionTimeLimitFlag) {
    this.questionTimeLimitFlag = questionTimeLimitFlag;
  }

  public void setRecommendCourseId(int recommendCourseId) {
    this.recommendCourseId = recommendCourseId;
  }

  public void setRecommendReplyCourseId(int recommendReplyCourseId) {
    this.recommendReplyCourseId = recommendReplyCourseId;
  }

  public void setRecommendSpeakCourseId(int recommendSpeakCourseId) {
    this.recommendSpeakCourseId = recommendSpeakCourseId;
  }

  public void setReplyMaterialId(int replyMaterialId) {
    this.replyMaterialId = replyMaterialId;
  }

  public void setSkipQuestionDelay(int skipQuestionDelay) {
    this.skipQuestionDelay = skipQuestionDelay;
  }

  public void setSpeakLessonMaterialId(int speakLessonMaterialId) {
    this.speakLessonMaterialId = speakLessonMaterialId;
  }

  public void setSpeakLessonUrl(String speakLessonUrl) {
    this.speakLessonUrl = speakLessonUrl;
  }

  public void setTeachPlanMaterialId(int teachPlanMaterialId) {
    this.teachPlanMaterialId = teachPlanMaterialId;
  }

  public void setTestSpeakMaterialId(int testSpeakMaterialId) {
    this.testSpeakMaterialId = testSpeakMaterialId;
  }

  public void setTestSpeakUrl(String testSpeakUrl) {
    this.testSpeakUrl = testSpeakUrl;
  }

  public void setTextUrl(String textUrl) {
    this.textUrl = textUrl;
  }

  public void setTimeLimit(int timeLimit) {
    this.timeLimit = timeLimit;
  }

  public void setUnlockCourseIds(List<Integer> unlockCourseIds) {
    this.unlockCourseIds = unlockCourseIds;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // levelsConsult may be null, and readParcelable in the constructor gives it back as null.
    // Every write after it must be matched by a read of the same type at the same position.
    dest.writeParcelable(this.levelsConsult, flags);
    dest.writeInt(this.timeLimit);
    dest.writeInt(this.questionGroupTimeLimit);
    dest.writeInt(this.questionTimeLimitFlag);
    dest.writeInt(this.questionTimeLimit);
    dest.writeInt(this.skipQuestionDelay);
    dest.writeInt(this.judgeDimension);
    dest.writeString(this.name);
    dest.writeString(this.desc);
    dest.writeInt(this.playId);
    dest.writeString(this.textUrl);
    dest.writeString(this.testSpeakUrl);
    dest.writeString(this.speakLessonUrl);
    dest.writeInt(this.blackboardBookMaterialId);
    dest.writeInt(this.teachPlanMaterialId);
    dest.writeInt(this.testSpeakMaterialId);
    dest.writeInt(this.speakLessonMaterialId);
    // writeList tags each Integer with its type, so readList below can rebuild the values using
    // Integer's class loader.
    dest.writeList(this.unlockCourseIds);
    dest.writeInt(this.recommendCourseId);
    dest.writeInt(this.recommendSpeakCourseId);
    dest.writeInt(this.questionMaterialId);
    dest.writeInt(this.replyMaterialId);
    dest.writeInt(this.recommendReplyCourseId);
  }

  protected YQLevelMetaData(Parcel in) {
    // Field initializers run before this body, but each one is overwritten by the reads below, so
    // the parceled values win over the defaults.
    this.levelsConsult = in.readParcelable(YQlevelsConsult.class.getClassLoader());
    this.timeLimit = in.readInt();
    this.questionGroupTimeLimit = in.readInt();
    this.questionTimeLimitFlag = in.readInt();
    this.questionTimeLimit = in.readInt();
    this.skipQuestionDelay = in.readInt();
    this.judgeDimension = in.readInt();
    this.name = in.readString();
    this.desc = in.readString();
    this.playId = in.readInt();
    this.textUrl = in.readString();
    this.testSpeakUrl = in.readString();
    this.speakLessonUrl = in.readString();
    this.blackboardBookMaterialId = in.readInt();
    this.teachPlanMaterialId = in.readInt();
    this.testSpeakMaterialId = in.readInt();
    this.speakLessonMaterialId = in.readInt();
    // readList appends into the list it is given, so a list must exist first. This also leaves the
    // field non-null after unparceling.
    this.unlockCourseIds = new ArrayList<Integer>();
    in.readList(this.unlockCourseIds, Integer.class.getClassLoader());
    this.recommendCourseId = in.readInt();
    this.recommendSpeakCourseId = in.readInt();
    this.questionMaterialId = in.readInt();
    this.replyMaterialId = in.readInt();
    this.recommendReplyCourseId = in.readInt();
  }

  public static final Parcelable.Creator<YQLevelMetaData> CREATOR = new Parcelable.Creator<YQLevelMetaData>() {
    @Override
    public YQLevelMetaData createFromParcel(Parcel source) {
      return new YQLevelMetaData(source);
    }

    @Override
    public YQLevelMetaData[] newArray(int size) {
      return new YQLevelMetaData[size];
    }
  };
}

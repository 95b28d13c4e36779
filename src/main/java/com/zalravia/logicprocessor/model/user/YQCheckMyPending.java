/*
 * Holds a status snapshot that Gson parses from snake-case keys. It covers today's sign-in state,
 * homework count, check-in post state, the entrance assessment flag and id, the unread message
 * count, and a course show-status object. It has no Parcelable support and no logic beyond
 * accessors.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel;

public class YQCheckMyPending {
  /**
   * Gson maps by field and SerializedName, not by accessor, so the getters and setters that drop
   * the "is" prefix can be renamed without affecting parsing.
   */
  @SerializedName(value = "is_signin")
  private boolean isSignIn;//当天报到状态 true - 已报到 false - 开始报到
  @SerializedName(value = "task_count")
  private int taskCount;//课程作业数量
  @SerializedName(value = "is_finish_posts_create")
  private boolean isFinishPostsCreate;//是否完成打卡 false - 开始打卡 true - 已打卡
  /**
   * A key missing from the JSON leaves this at 0, which reads the same as the value 0 in the list
   * above.
   */
  @SerializedName(value = "assess_flag")
  private int assessFlag;//入学测试 0 - 开始入学测试（未开始内容） 1 - 查看测试结果（已开始未完成内容）2 - 重新测试（已完成内容）
  @SerializedName(value = "assess_id")
  private int assessId;//入学测试id
  @SerializedName(value = "message_count")
  private int messageCount;//未读消息数量
  /**
   * A nested type owned by YQCourseCheckMyCourseModel; it stays null when the key is absent, so
   * callers must check before use.
   */
  @SerializedName(value = "course_show_status")
  private YQCourseCheckMyCourseModel.ShowStatusBean showStatus;//是否展示课程相关图标

  public int getAssessFlag() {
    return assessFlag;
  }

  public int getAssessId() {
    return assessId;
  }

  public int getMessageCount() {
    return messageCount;
  }

  public YQCourseCheckMyCourseModel.ShowStatusBean getShowStatus() {
    return showStatus;
  }

  public int getTaskCount() {
    return taskCount;
  }

  public boolean isFinishPostsCreate() {
    return isFinishPostsCreate;
  }

  public boolean isSignIn() {
    return isSignIn;
  }

  public void setAssessFlag(int assessFlag) {
    this.assessFlag = assessFlag;
  }

  public void setAssessId(int assessId) {
    this.assessId = assessId;
  }

  public void setFinishPostsCreate(boolean finishPostsCreate) {
    isFinishPostsCreate = finishPostsCreate;
  }

  public void setMessageCount(int messageCount) {
    this.messageCount = messageCount;
  }

  public void setShowStatus(YQCourseCheckMyCourseModel.ShowStatusBean showStatus) {
    this.showStatus = showStatus;
  }

  public void setSignIn(boolean signIn) {
    isSignIn = signIn;
  }

  public void setTaskCount(int taskCount) {
    this.taskCount = taskCount;
  }
}

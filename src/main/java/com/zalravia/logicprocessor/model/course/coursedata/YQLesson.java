/*
 * Holds one lesson record in three roles: Gson decodes it from JSON (using the @SerializedName
 * keys and their alternates), Android passes it between components as a Parcelable, and a
 * multi-type list adapter shows it as a single item type. Most members are plain accessors. A few
 * derived checks turn integer flags into booleans, work out a pdf category from the pdf entries,
 * order lessons by sort and then sequence, and compare the end time with server time. Parceling
 * depends on writeToParcel and the Parcel constructor handling the same fields in the same order,
 * and several display flags are never parceled. The getters for stats, targetInfo, teacherInfo and
 * togetherAds create and store an empty value on first use, while getProgress only hands back a
 * throwaway default.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseMetadata;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQStudyPlanLessonsVideo;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw Comparable lets compareTo receive any Object, so it must check the type itself before
 * comparing fields.
 */
public class YQLesson implements Comparable, Parcelable, MultiItemEntity {
  /**
   * Android finds this public static field by the name CREATOR when it rebuilds a lesson from a
   * Parcel; both methods delegate to the protected Parcel constructor or plain array allocation.
   */
  public static final Parcelable.Creator<YQLesson> CREATOR = new Parcelable.Creator<YQLesson>() {
    @Override
    public YQLesson createFromParcel(Parcel source) {
      return new YQLesson(source);
    }

    @Override
    public YQLesson[] newArray(int size) {
      return new YQLesson[size];
    }
  };
  /**
   * CAN_TRY and RECOMMEND share the value 1. isCanTry, isCanTrySave and isRecommend compare the
   * raw int flags against them, so every other value reads as false.
   */
  private static final int CAN_TRY = 1;
  private static final int RECOMMEND = 1;
  public static final int STATUS_NORMAL = 0;
  public static final int STATUS_DELETE = 1;
  /**
   * These are the four results of getPdfType: lecture and note, lecture only, note only, and
   * neither.
   */
  public static final int HASALLTYPE = 1000;
  public static final int HASLECTURETYPE = 2000;
  public static final int HASNOTETYPE = 3000;
  public static final int HASNOTYPE = 4000;
  private static final int HAS_CHAPTER = 1;
  private static final int HAS_HOMEWORK = 1;
  /**
   * The live marker is matched against 0, the reverse of the other flags here, which are matched
   * against 1.
   */
  private static final int IS_LIVE = 0;
  private static final int TYPE_FOLDER = 1;
  private static final int NO_SEQUENCE = 0;
  /**
   * Gson fills this field from either the "id" key or the "lesson_id" key; name and price accept
   * their "lesson_" variants in the same way.
   */
  @SerializedName(value = "id", alternate = {"lesson_id"})
  private int id;
  private int sort;
  private int type;
  @SerializedName(value = "price", alternate = {"lesson_price"})
  private int price;
  @SerializedName("can_try")
  private int canTry;
  @SerializedName("end_time")
  private long endTime;
  @SerializedName(value = "name", alternate = {"lesson_name"})
  private String name;
  private int sequence;
  @SerializedName("classroom_number")
  private int classroomNumber;
  private int length;
  @SerializedName("use_client")
  private int useClient;
  @SerializedName("start_time")
  private long startTime;
  @SerializedName("is_recommend")
  private int isRecommend;
  @SerializedName("is_live")
  private int isLive;
  private int span;
  @SerializedName("parent_id")
  private int parentId;
  private YQStatsInLesson stats;
  @SerializedName("is_finished")
  private boolean isFinished;
  private boolean commented;
  /**
   * isTodayLiving, isTodayReplay, isTodayComing, isFreeLiveTop and isFreeLiveBottom are set only
   * through their setters and are not written to the parcel, so a lesson rebuilt from a Parcel has
   * all five false.
   */
  private boolean isTodayLiving;
  private boolean isTodayReplay;
  private boolean isTodayComing;
  private boolean isFreeLiveTop;
  private boolean isFreeLiveBottom;
  /**
   * 课程任务id
   */
  @SerializedName("task_id")
  private int taskId;
  /**
   * 用户是否是体验用户 1：是，0不是
   */
  @SerializedName("is_user_try")
  private int isUserTry;
  /**
   * 一个task task_type有可能是回放或者直播回放 1 是回方
   */
  @SerializedName("task_type")
  private int taskType;
  /**
   * prescriptionName, studyPhase and taskType come only from JSON; writeToParcel skips them, so
   * after unparceling they hold null or 0.
   */
  @SerializedName("prescription_name")
  private String prescriptionName;
  @SerializedName("study_phase")
  private int studyPhase;

  public int getStudyPhase() {
    return studyPhase;
  }

  /**
   * A task id above 0 marks a personal lesson; a missing task_id leaves the field at 0, which
   * gives false.
   */
  public boolean isPersonalLesson() {
    return taskId > 0;
  }

  /**
   * Only the value 1 counts, so a missing is_user_try key (0) reads as not a trial user.
   */
  public boolean isUserTry() {
    return isUserTry == 1;
  }

  public void setIsUserTry(int isUserTry) {
    this.isUserTry = isUserTry;
  }

  /**
   * 返回课程进度百分比
   */
  private int percent;
  private int status;
  private String sortShown;
  @SerializedName("off_line_watch_count")
  private int offlineWatchCount;
  @SerializedName("target_info")
  private YQTargetInfo targetInfo;
  @SerializedName("teacher_info")
  private List<YQTeacherInfoInLesson> teacherInfo;
  @SerializedName("is_empty_view")
  private boolean isEmptyView;
  @SerializedName("is_bought")
  private boolean isBought;
  @SerializedName("is_privilege_added")
  private boolean isPrivilegeAdded;
  @SerializedName("type_name")
  private String typeName;
  @SerializedName("lesson_ad_id")
  private int lessonAdId;
  @SerializedName("has_homework")
  private int hasHomeWork;
  private String remark;
  @SerializedName("together_ad")
  private ArrayList<YQAd> togetherAds;
  @SerializedName("course_name")
  private String courseName;//课程的直播列表显示课程名称
  @SerializedName("course_price")
  private int coursePrice;//课程的直播列表显示课程价格:分
  @SerializedName("course_end_time")
  private long courseEndTime;//课程的直播列表显示课程结束时间:秒
  private YQLessonDataInProgress progress;
  @SerializedName("course_id")
  private int courseId;
  /**
   * 观看直播人数数
   */
  @SerializedName("play_user_count")
  private int playUserCount;

  /**
   * Only a use_client value of 1 gives true.
   */
  public boolean isUseClient() {
    return getUseClient() == 1;
  }

  public int getUseClient() {
    return useClient;
  }

  public void setUseClient(int useClient) {
    this.useClient = useClient;
  }

  private String driver;
  @SerializedName("open_host")
  private int openHost;
  /**
   * 下载状态
   */
  private int downloadStatus;

  public int getDownloadStatus() {
    return downloadStatus;
  }

  public void setDownloadStatus(int downloadStatus) {
    this.downloadStatus = downloadStatus;
  }

  /**
   * 1代表该课程包含章节，0代表不包含章节
   */
  @SerializedName("has_chapter")
  private int hasChapter;

  /**
   * 即将直播，是否订阅提醒
   */
  @SerializedName("is_subscribe")
  private boolean isSubscribe;

  public boolean isBought() {
    return isBought;
  }

  public void setBought(boolean bought) {
    isBought = bought;
  }

  public boolean isPrivilegeAdded() {
    return isPrivilegeAdded;
  }

  public void setPrivilegeAdded(boolean isPrivilegeAdded) {
    this.isPrivilegeAdded = isPrivilegeAdded;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String note) {
    this.remark = note;
  }

  public boolean isTodayReplay() {
    return isTodayReplay;
  }

  public void setTodayReplay(boolean todayReplay) {
    isTodayReplay = todayReplay;
  }

  public boolean isTodayComing() {
    return isTodayComing;
  }

  public void setTodayComing(boolean todayComing) {
    isTodayComing = todayComing;
  }

  public boolean isFreeLiveTop() {
    return isFreeLiveTop;
  }

  public void setFreeLiveTop(boolean freeLive) {
    isFreeLiveTop = freeLive;
  }

  public boolean isFreeLiveBottom() {
    return isFreeLiveBottom;
  }

  public void setFreeLiveBottom(boolean freeLiveBottom) {
    isFreeLiveBottom = freeLiveBottom;
  }

  public int getOfflineWatchCount() {
    return offlineWatchCount;
  }

  public void setOfflineWatchCount(int offlineWatchCount) {
    this.offlineWatchCount = offlineWatchCount;
  }

  /**
   * The field starts at -1 rather than 0 for an instance built with the no-arg constructor; the
   * Parcel constructor overwrites it with the last value in the parcel.
   */
  private int folderGroupId = -1;

  public int getFolderGroupId() {
    return folderGroupId;
  }

  public void setFolderGroupId(int folderGroupId) {
    this.folderGroupId = folderGroupId;
  }

  /**
   * 进入试听视频的入口
   */
  private int columnGuide;

  public int getPopupType() {
    return popupType;
  }
  public void setPopupType(int popupType) {
    this.popupType = popupType;
  }
  /**
   * 弹屏类型
   */
  @SerializedName("popup_type")
  private int popupType;



  /**
   * The null test is on metadata, but the count comes from getProgress(), which never returns
   * null. With metadata present the result is the progress count, or whatever a fresh
   * YQLessonDataInProgress reports when progress is unset. Without metadata the result is 0
   * whatever the progress holds.
   */
  public int getUserFreeTryNumber() {//用户能看的试听视频数
    if(getMetadata()!=null){
      return getProgress().getLessonTryWatchCount();
    }else {
      return 0;
    }
  }

  /**
   * Reads the total from metadata and falls back to 0 when metadata is absent, so a lesson decoded
   * without metadata reports no trial videos.
   */
  public int getFreeTryTotalNumber() {//总共的可试听数
    if(getMetadata()!=null){
      return getMetadata().getLessonTryWatchCount();
    }else {
      return 0;
    }
  }

  public boolean isUserFreeTryNumber() {//是否可看
    return isUserFreeTryNumber;
  }



  public void setUserFreeTryNumber(boolean userFreeTryNumber) {
    isUserFreeTryNumber = userFreeTryNumber;
  }


  private boolean isUserFreeTryNumber;

  private int number;

  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  private boolean isLessonTry;

  public boolean isLessonTry() {
    return isLessonTry;
  }

  public void setLessonTry(boolean lessonTry) {
    isLessonTry = lessonTry;
  }

  public int getColumnGuide() {
    return columnGuide;
  }

  public void setColumnGuide(int columnGuide) {
    this.columnGuide = columnGuide;
  }

  public String getDriver() {
    return driver;
  }

  private String exam;

  public String getExam() {
    return exam;
  }

  public void setExam(String exam) {
    this.exam = exam;
  }

  /**
   * 根据 driver 判断采用哪个播放器
   */
  public boolean isUseGenseePlayer() {
    // Putting the literal first makes a null driver give false instead of throwing.
    return "gensee".equals(getDriver());
  }

  /**
   * Gives 1 for the gensee driver and 9 for any other driver, including a null one.
   */
  public int getSDKScene() {
    return isUseGenseePlayer() ? 1 : 9;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  public int getCoursePrice() {
    return coursePrice;
  }

  public void setCoursePrice(int coursePrice) {
    this.coursePrice = coursePrice;
  }

  public long getCourseEndTime() {
    return courseEndTime;
  }

  public void setCourseEndTime(long courseEndTime) {
    this.courseEndTime = courseEndTime;
  }

  public int getCourseId() {
    return courseId;
  }

  public void setCourseId(int courseId) {
    this.courseId = courseId;
  }

  /**
   * A null progress is not replaced in the field, unlike stats or targetInfo. Each call then
   * returns a new default object, so changes made to it are lost, and callers that need to keep
   * progress must call setProgress.
   */
  public YQLessonDataInProgress getProgress() {
    if (this.progress == null) {
      return new YQLessonDataInProgress();
    }
    return this.progress;
  }

  public void setProgress(YQLessonDataInProgress progress) {
    this.progress = progress;
  }

  /**
   * Only a task type of 1 counts as a replay; a lesson rebuilt from a Parcel always gives false
   * because taskType is not parceled.
   */
  public boolean isTaskTypeReplay() {
    return taskType == 1;
  }

  /**
   * A lesson whose type equals TYPE_FOLDER (1) is a folder.
   */
  public boolean isTypeFolder() {
    return getType() == TYPE_FOLDER;
  }

  @SerializedName("video_id")
  private String videoId;

  /**
   * togetherCover and togetherIcon have getters only here, so they are filled by Gson or by the
   * Parcel constructor.
   */
  public String getTogetherCover() {
    return togetherCover;
  }

  public String getTogetherIcon() {
    return togetherIcon;
  }

  @SerializedName("together_icon")
  private String togetherIcon;
  @SerializedName("together_cover")
  private String togetherCover;
  private YQMyCourseQuery courseQuery;
  private YQTogetherCourseQuery courseTogether;



  public YQMyCourseQuery getCourseQuery() {
    return courseQuery;
  }

  public void setCourseQuery(YQMyCourseQuery courseQuery) {
    this.courseQuery = courseQuery;
  }

  public YQTogetherCourseQuery getCourseTogether() {
    return courseTogether;
  }

  public void setCourseTogether(YQTogetherCourseQuery courseTogether) {
    this.courseTogether = courseTogether;
  }

  private int updateTime;
  private String teacherName;
  /**
   * isLearning, isLastWatch and hasNote have no serialized names and are not in the JSON mapping
   * beyond their field names; they are parceled, so the flags survive passing between screens.
   */
  private boolean isLearning;//有待看未看的视频则为true,否则为false
  private boolean isLastWatch;//最近刚看的课程
  private boolean hasNote;
  @SerializedName("pdf_info")
  private List<YQPdfInfo> pdfInfoList;
  private YQPdfInfo pdfInfo;

  public int getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(int updateTime) {
    this.updateTime = updateTime;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public void setTeacherName(String teacherName) {
    this.teacherName = teacherName;
  }

  @SerializedName("preserve_can_try")
  private int preserveCanTry;
  private int lessonTryWatchCount;

  public void setStats(YQStatsInLesson stats) {
    this.stats = stats;
  }
  @SerializedName(value = "is_subscribe_course")
  private boolean isSubscribeCourse;
  @SerializedName(value = "is_subscribe_lesson")
  private boolean isSubscribeLesson;

  @SerializedName(value = "set_top_time")
  private long setTopTime;

  public long getSetTopTime() {
    return setTopTime;
  }

  public boolean isSubscribeCourse() {
    return isSubscribeCourse;
  }

  public boolean isSubscribeLesson() {
    return isSubscribeLesson;
  }

  public void setSubscribeLesson(boolean subscribeLesson) {
    isSubscribeLesson = subscribeLesson;
  }

  public boolean hasNote() {
    return hasNote;
  }

  /**
   * Same as hasNote(); lets Kotlin read and write the flag as the property hasNote.
   */
  public boolean getHasNote() {
    return hasNote;
  }

  public boolean isLearning() {
    return isLearning;
  }

  public void setLearning(boolean learning) {
    isLearning = learning;
  }

  public void setHasNote(boolean hasNote) {
    this.hasNote = hasNote;
  }

  public YQPdfInfo getPdfInfo() {
    return pdfInfo;
  }

  public void setPdfInfo(YQPdfInfo pdfInfo) {
    this.pdfInfo = pdfInfo;
  }

  /**
   * True only when the list exists and has at least one entry; getPdfType treats a null list and
   * an empty list alike.
   */
  public boolean hasPdfInfos() {
    return pdfInfoList != null && !pdfInfoList.isEmpty();
  }

  /**
   * 根据讲义和笔记的有无返回 pdf 类型
   */
  public int getPdfType() {
    // Each entry whose isLecture() is true sets hasLecture, and every other entry sets
    // hasNoteFile. For example, [lecture, note] gives HASALLTYPE, [lecture, lecture] gives
    // HASLECTURETYPE, [note] gives HASNOTETYPE, and an empty list skips the loop and gives
    // HASNOTYPE.
    boolean hasLecture = false;
    boolean hasNoteFile = false;
    // A null list returns early with the same result an empty list reaches at the end.
    if (pdfInfoList == null) {
      return HASNOTYPE;
    }
    for (YQPdfInfo info : pdfInfoList) {
      if (info.isLecture()) {
        hasLecture = true;
      } else {
        hasNoteFile = true;
      }
    }
    if (hasLecture && hasNoteFile) {
      return HASALLTYPE;
    }
    if (hasLecture) {
      return HASLECTURETYPE;
    }
    if (hasNoteFile) {
      return HASNOTETYPE;
    }
    return HASNOTYPE;
  }

  public List<YQPdfInfo> getPdfInfoList() {
    return pdfInfoList;
  }

  public String getAppraisalAdImg() {
    return appraisalAdImg;
  }

  public void setAppraisalAdImg(String appraisalAdImg) {
    this.appraisalAdImg = appraisalAdImg;
  }

  public String getAppraisalAdLink() {
    return appraisalAdLink;
  }

  public void setAppraisalAdLink(String appraisalAdLink) {
    this.appraisalAdLink = appraisalAdLink;
  }

  @SerializedName("appraisal_ad_img")
  private String appraisalAdImg;
  @SerializedName("appraisal_ad_link")
  private String appraisalAdLink;

  public void setIsRecommend(int isRecommend) {
    this.isRecommend = isRecommend;
  }

  public int getIsHideTime() {
    return isHideTime;
  }

  /**
   * The initializer sets 0 explicitly, so isHideTime() is false unless the JSON or a setter
   * provides 1.
   */
  @SerializedName("is_hide_time")
  private int isHideTime = 0;

  public void setIsHideTime(int isHideTime) {
    this.isHideTime = isHideTime;
  }

  public int getIsLive() {
    return isLive;
  }

  public void setIsLive(int isLive) {
    this.isLive = isLive;
  }

  public int getCanTry() {
    return canTry;
  }

  public void setCanTry(int canTry) {
    this.canTry = canTry;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getPrice() {
    return price;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getClassroomNumber() {
    return classroomNumber;
  }

  public void setClassroomNumber(int classroomNumber) {
    this.classroomNumber = classroomNumber;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public boolean isRecommend() {
    return getIsRecommend() == RECOMMEND;
  }

  public int getIsRecommend() {
    return isRecommend;
  }

  public int getSpan() {
    return span;
  }

  public void setSpan(int span) {
    this.span = span;
  }

  public int getParentId() {
    return parentId;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public boolean isCanTry() {
    return getCanTry() == CAN_TRY;
  }

  /**
   * Applies the same CAN_TRY value to preserve_can_try rather than to can_try.
   */
  public boolean isCanTrySave() {
    return getPreserveCanTry() == CAN_TRY;
  }

  public boolean isShowInMyLessonList() {
    // Reduces to !isCanTry() || isCanTrySave(). canTry 0 is shown; canTry 1 with preserveCanTry 1
    // is shown; canTry 1 with preserveCanTry 0 is hidden.
    return !isCanTry() || (isCanTry() && isCanTrySave());
  }

  public void setLessonAdId(int lessonAdId) {
    this.lessonAdId = lessonAdId;
  }

  public int getLessonAdId() {
    return lessonAdId;
  }

  /**
   * A sequence of 0 means the lesson has no sequence number; any other value, negative ones
   * included, counts as present.
   */
  public boolean isSequenceExisted() {
    return getSequence() != NO_SEQUENCE;
  }

  /**
   * Sorts by sort in ascending order and breaks ties by the sequence difference. Sort 2 against
   * sort 5 gives -1. Two lessons with sort 4 and sequences 7 and 3 give 4, so the first one sorts
   * after the second. An argument that is not a YQLesson compares as equal (0).
   */
  @Override
  public int compareTo(@NonNull Object obj) {
    if (obj instanceof YQLesson) {
      if (getSort() < ((YQLesson) obj).getSort()) {
        return -1;
      } else if (getSort() == ((YQLesson) obj).getSort()) {
        return getSequence() - ((YQLesson) obj).getSequence();
      } else {
        return 1;
      }
    }
    return 0;
  }

  /**
   * Because IS_LIVE is 0, this is true whenever is_live is 0, and that includes a lesson whose
   * JSON left the key out.
   */
  public boolean isLive() {
    return getIsLive() == IS_LIVE;
  }

  /**
   * Only an is_hide_time value of 1 hides the time.
   */
  public boolean isHideTime() {
    return getIsHideTime() == 1;
  }

  public int getPercent() {
    return percent;
  }

  public void setPercent(int percent) {
    this.percent = percent;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getSortShown() {
    return sortShown;
  }

  public void setSortShown(String sortShown) {
    this.sortShown = sortShown;
  }

  /**
   * Creates an empty stats object, stores it and returns it, so the result is never null and later
   * calls share one instance; getTargetInfo, getTeacherInfo and getTogetherAds follow the same
   * pattern.
   */
  public YQStatsInLesson getStats() {
    if (stats == null) {
      stats = new YQStatsInLesson();
    }
    return this.stats;
  }

  public boolean isFinished() {
    return isFinished;
  }

  public void setFinished(boolean finished) {
    isFinished = finished;
  }

  public boolean isCommented() {
    return commented;
  }

  public void setCommented(boolean commented) {
    this.commented = commented;
  }

  public YQTargetInfo getTargetInfo() {
    if (targetInfo == null) {
      targetInfo = new YQTargetInfo();
    }
    return this.targetInfo;
  }

  public void setTargetInfo(YQTargetInfo targetInfo) {
    this.targetInfo = targetInfo;
  }

  /**
   * The created list is stored in the field, so items a caller adds to the returned list stay with
   * the lesson and are written by writeToParcel.
   */
  public List<YQTeacherInfoInLesson> getTeacherInfo() {
    if (teacherInfo == null) {
      teacherInfo = new ArrayList<>();
    }
    return teacherInfo;
  }

  public void setTeacherInfo(
      List<YQTeacherInfoInLesson> teacherInfo) {
    this.teacherInfo = teacherInfo;
  }

  public boolean isEmptyView() {
    return isEmptyView;
  }

  public void setEmptyView(boolean emptyView) {
    isEmptyView = emptyView;
  }

  public String getTypeName() {
    return typeName;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public boolean hasChapter() {
    return hasChapter == HAS_CHAPTER;
  }

  /**
   * This private reader exists only to feed hasHomeWork(), which gives true only for the value 1.
   */
  private int getHasHomeWork() {
    return hasHomeWork;
  }

  public boolean hasHomeWork() {
    return getHasHomeWork() == HAS_HOMEWORK;
  }

  public void setHasChapter(int hasChapter) {
    this.hasChapter = hasChapter;
  }

  public void setHasHomeWork(int hasHomeWork) {
    this.hasHomeWork = hasHomeWork;
  }

  public int getLessonTryWatchCount() {
    return lessonTryWatchCount;
  }

  public void setLessonTryWatchCount(int lessonTryWatchCount) {
    this.lessonTryWatchCount = lessonTryWatchCount;
  }

  public int getPreserveCanTry() {
    return preserveCanTry;
  }

  public void setPreserveCanTry(int preserveCanTry) {
    this.preserveCanTry = preserveCanTry;
  }


  /**
   * 体验课集合
   */
  public ArrayList<YQAd> getTogetherAds() {
    if (togetherAds == null) {
      togetherAds = new ArrayList<>();
    }
    return togetherAds;
  }

  public void setTogetherAds(ArrayList<YQAd> togetherAds) {
    this.togetherAds = togetherAds;
  }

  /**
   * 直播讲义
   */
  public boolean isPdfInLesson() {
    return isPdfInLesson;
  }

  public void setPdfInLesson(boolean pdfInLesson) {
    isPdfInLesson = pdfInLesson;
  }

  /**
   * 是否正在直播
   */
  public boolean isTodayLiving() {
    return isTodayLiving;
  }

  public void setTodayLiving(boolean todayLiving) {
    isTodayLiving = todayLiving;
  }

  private boolean isPdfInLesson;


  public List<String> getTestType() {
    return testType;
  }

  public void setTestType(List<String> testType) {
    this.testType = testType;
  }

  public int getPlayUserCount() {
    return playUserCount;
  }

  public void setPlayUserCount(int playUserCount) {
    this.playUserCount = playUserCount;
  }

  @SerializedName("class_id")
  private int classId;

  public void setClassId(int classId) {
    this.classId = classId;
  }

  public int getClassId() {
    return classId;
  }

  @SerializedName("test_type")
  private List<String> testType;

  public YQLesson() {}

  /**
   * Returns 0, meaning the parceled contents include no special objects such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Values are written in a fixed order that the Parcel constructor reads back one for one.
    // Adding, removing or reordering any write without the matching read shifts every later value.
    // Booleans go out as one byte (1 or 0), nested objects through writeParcelable, and lists
    // through writeTypedList or writeStringList.
    dest.writeInt(this.id);
    dest.writeInt(this.sort);
    dest.writeInt(this.type);
    dest.writeInt(this.price);
    dest.writeInt(this.canTry);
    dest.writeLong(this.endTime);
    dest.writeString(this.name);
    dest.writeInt(this.sequence);
    dest.writeInt(this.classroomNumber);
    dest.writeInt(this.length);
    dest.writeInt(this.useClient);
    dest.writeLong(this.startTime);
    dest.writeInt(this.isRecommend);
    dest.writeInt(this.isLive);
    dest.writeInt(this.span);
    dest.writeInt(this.parentId);
    // writeParcelable records the class name along with the object and also accepts null, so a
    // missing stats comes back as null and getStats then recreates it.
    dest.writeParcelable(this.stats, flags);
    dest.writeInt(this.percent);
    dest.writeInt(this.status);
    dest.writeString(this.sortShown);
    dest.writeInt(this.offlineWatchCount);
    dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
    dest.writeByte(this.commented ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.targetInfo, flags);
    // writeTypedList also accepts a null list, and createTypedArrayList on the reading side
    // returns null for it, so null lists stay null across the parcel.
    dest.writeTypedList(this.teacherInfo);
    dest.writeByte(this.isEmptyView ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isBought ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isPrivilegeAdded ? (byte) 1 : (byte) 0);
    dest.writeString(this.typeName);
    dest.writeInt(this.lessonAdId);
    dest.writeInt(this.hasHomeWork);
    dest.writeString(this.remark);
    dest.writeTypedList(this.togetherAds);
    dest.writeString(this.courseName);
    dest.writeInt(this.coursePrice);
    dest.writeLong(this.courseEndTime);
    dest.writeParcelable(this.progress, flags);
    dest.writeInt(this.courseId);
    dest.writeInt(this.playUserCount);
    dest.writeString(this.driver);
    dest.writeInt(this.openHost);
    dest.writeInt(this.downloadStatus);
    dest.writeInt(this.hasChapter);
    dest.writeByte(this.isSubscribe ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.buyReplayAd, flags);
    dest.writeInt(this.classId);
    dest.writeTypedList(this.contacts);
    dest.writeString(this.appraisalAdImg);
    dest.writeString(this.appraisalAdLink);
    dest.writeTypedList(this.pdfInfoList);
    dest.writeParcelable(this.courseQuery, flags);
    dest.writeParcelable(this.courseTogether, flags);
    dest.writeString(this.teacherName);
    dest.writeInt(this.updateTime);
    dest.writeString(this.togetherIcon);
    dest.writeString(this.togetherCover);
    dest.writeByte(this.isSubscribeCourse ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isSubscribeLesson ? (byte) 1 : (byte) 0);
    dest.writeLong(this.setTopTime);
    // voiceType, metadata, userTryWatchCount and the other fields declared further down are
    // written at this point; only the order of these calls matters, not where the fields are
    // declared.
    dest.writeInt(this.voiceType);
    dest.writeInt(this.isHideTime);
    dest.writeParcelable(this.metadata, flags);
    dest.writeInt(this.userTryWatchCount);
    dest.writeByte(this.isLastWatch ? (byte) 1 : (byte) 0);
    dest.writeByte(this.hasNote ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.pdfInfo, flags);
    dest.writeByte(this.isPdfInLesson ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isLearning ? (byte) 1 : (byte) 0);
    dest.writeInt(this.preserveCanTry);
    dest.writeInt(this.lessonTryWatchCount);
    dest.writeInt(this.number);
    dest.writeInt(this.columnGuide);
    dest.writeByte(this.isUserFreeTryNumber ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isLessonTry ? (byte) 1 : (byte) 0);
    dest.writeInt(this.isTryWatch);
    dest.writeInt(this.subscribe);
    dest.writeString(this.bgUrl);
    dest.writeByte(this.isShowLookAll ? (byte) 1 : (byte) 0);
    dest.writeInt(this.power);
    dest.writeInt(this.isNowLive);
    dest.writeInt(this.popupType);
    dest.writeStringList(this.testType);
    dest.writeString(this.exam);
    dest.writeParcelable(this.videos, flags);
    dest.writeInt(this.taskId);
    dest.writeInt(this.isUserTry);
    // folderGroupId is the last value, matching the final read in the Parcel constructor.
    dest.writeInt(this.folderGroupId);

  }

  /**
   * Each read matches the write at the same position in writeToParcel, and booleans come back by
   * testing the byte against 0. The field initializers for folderGroupId (-1) and isHideTime (0)
   * run before this body, and the values read here replace them. Fields that are never written
   * keep Java defaults.
   */
  protected YQLesson(Parcel in) {
    this.id = in.readInt();
    this.sort = in.readInt();
    this.type = in.readInt();
    this.price = in.readInt();
    this.canTry = in.readInt();
    this.endTime = in.readLong();
    this.name = in.readString();
    this.sequence = in.readInt();
    this.classroomNumber = in.readInt();
    this.length = in.readInt();
    this.useClient = in.readInt();
    this.startTime = in.readLong();
    this.isRecommend = in.readInt();
    this.isLive = in.readInt();
    this.span = in.readInt();
    this.parentId = in.readInt();
    // readParcelable needs the class loader of the concrete type; the nested reads below each pass
    // their own class's loader for the same reason.
    this.stats = in.readParcelable(YQStatsInLesson.class.getClassLoader());
    this.percent = in.readInt();
    this.status = in.readInt();
    this.sortShown = in.readString();
    this.offlineWatchCount = in.readInt();
    this.isFinished = in.readByte() != 0;
    this.commented = in.readByte() != 0;
    this.targetInfo = in.readParcelable(YQTargetInfo.class.getClassLoader());
    // The CREATOR passed here must belong to the element type that writeTypedList wrote at the
    // matching position.
    this.teacherInfo = in.createTypedArrayList(YQTeacherInfoInLesson.CREATOR);
    this.isEmptyView = in.readByte() != 0;
    this.isBought = in.readByte() != 0;
    this.isPrivilegeAdded = in.readByte() != 0;
    this.typeName = in.readString();
    this.lessonAdId = in.readInt();
    this.hasHomeWork = in.readInt();
    this.remark = in.readString();
    this.togetherAds = in.createTypedArrayList(YQAd.CREATOR);
    this.courseName = in.readString();
    this.coursePrice = in.readInt();
    this.courseEndTime = in.readLong();
    this.progress = in.readParcelable(YQLessonDataInProgress.class.getClassLoader());
    this.courseId = in.readInt();
    this.playUserCount = in.readInt();
    this.driver = in.readString();
    this.openHost = in.readInt();
    this.downloadStatus = in.readInt();
    this.hasChapter = in.readInt();
    this.isSubscribe = in.readByte() != 0;
    this.buyReplayAd = in.readParcelable(YQAd.class.getClassLoader());
    this.classId = in.readInt();
    this.contacts = in.createTypedArrayList(YQContact.CREATOR);
    this.appraisalAdImg = in.readString();
    this.appraisalAdLink = in.readString();
    this.pdfInfoList = in.createTypedArrayList(YQPdfInfo.CREATOR);
    this.courseQuery = in.readParcelable(YQMyCourseQuery.class.getClassLoader());
    this.courseTogether = in.readParcelable(YQTogetherCourseQuery.class.getClassLoader());
    this.teacherName = in.readString();
    this.updateTime = in.readInt();
    this.togetherIcon = in.readString();
    this.togetherCover = in.readString();
    this.isSubscribeCourse = in.readByte() != 0;
    this.isSubscribeLesson = in.readByte() != 0;
    this.setTopTime = in.readLong();
    this.voiceType = in.readInt();
    this.isHideTime = in.readInt();
    this.metadata = in.readParcelable(YQCourseMetadata.class.getClassLoader());
    this.userTryWatchCount = in.readInt();
    this.isLastWatch = in.readByte() != 0;
    this.hasNote = in.readByte() != 0;
    this.pdfInfo = in.readParcelable(YQPdfInfo.class.getClassLoader());
    this.isPdfInLesson = in.readByte() != 0;
    this.isLearning = in.readByte() != 0;
    this.preserveCanTry = in.readInt();
    this.lessonTryWatchCount = in.readInt();
    this.number = in.readInt();
    this.columnGuide = in.readInt();
    this.isUserFreeTryNumber = in.readByte() != 0;
    this.isLessonTry = in.readByte() != 0;
    this.isTryWatch = in.readInt();
    this.subscribe = in.readInt();
    this.bgUrl = in.readString();
    this.isShowLookAll = in.readByte() != 0;
    this.power = in.readInt();
    this.isNowLive = in.readInt();
    this.popupType =  in.readInt();
    // Pairs with writeStringList, so a null testType comes back as null.
    this.testType = in.createStringArrayList();
    this.exam = in.readString();
    this.videos = in.readParcelable(YQStudyPlanLessonsVideo.class.getClassLoader());
    this.taskId = in.readInt();
    this.isUserTry = in.readInt();
    this.folderGroupId = in.readInt();

  }

  /**
   * Every lesson reports item type 1, so a multi-item adapter shows all lessons with the layout
   * registered for that type.
   */
  @Override
  public int getItemType() {
    return 1;
  }

  private YQCourseMetadata metadata;
  @SerializedName("user_try_watch_count")
  private int userTryWatchCount;

  public int getVoiceType() {
    return voiceType;
  }

  public void setVoiceType(int voiceType) {
    this.voiceType = voiceType;
  }

  public YQCourseMetadata getMetadata() {
    return metadata;
  }

  public void setMetadata(YQCourseMetadata metadata) {
    this.metadata = metadata;
  }

  public int getUserTryWatchCount() {
    return userTryWatchCount;
  }

  public void setUserTryWatchCount(int userTryWatchCount) {
    this.userTryWatchCount = userTryWatchCount;
  }

  /**
   * isTry is set only through setTry and is not parceled, so it is false after unparceling.
   */
  public boolean isTry() {
    return isTry;
  }

  public void setTry(boolean aTry) {
    isTry = aTry;
  }

  private boolean isTry;

  public boolean isLastWatch() {
    return isLastWatch;
  }

  public void setLastWatch(boolean lastWatch) {
    isLastWatch = lastWatch;
  }

  /**
   * This boolean overload sets isSubscribe, while the int overload further down sets the separate
   * subscribe field; both are parceled, in different places.
   */
  public void setSubscribe(boolean subscribe) {
    isSubscribe = subscribe;
  }

  public boolean isSubscribe() {
    return isSubscribe;
  }

  /**
   * Stores the value in isTryWatch despite the parameter name; the field has no serialized name,
   * so Gson maps it from a key with the same name.
   */
  public void setIsTryWatch(int isTry) {
    this.isTryWatch = isTry;
  }
  public int getIsTryWatch() {
    return isTryWatch;
  }

  @SerializedName("voice_type")
  private int voiceType;//课程音色类型

  private int isTryWatch;
  private int subscribe;
  /**
   * isShowLookAll is parceled, so a flag set in memory survives passing the lesson to another
   * component.
   */
  private boolean isShowLookAll; //是否显示查看 用于查看精品课程
  public boolean isShowLookAll() {
    return isShowLookAll;
  }

  public void setShowLookAll(boolean showLookAll) {
    isShowLookAll = showLookAll;
  }
  public void setSubscribe(int subscribe) {
    this.subscribe = subscribe;
  }
  public int getSubscribe() {
    return subscribe;
  }

  /**
   * 背景图片
   *
   */
  @SerializedName("bg_url")
  private String bgUrl;

  public String getBgUrl() {
    return bgUrl;
  }

  public void setBgUrl(String bgUrl) {
    this.bgUrl = bgUrl;
  }

  /**
   * buyReplayAd has a getter only here, so it comes from JSON or from the Parcel constructor.
   */
  @SerializedName("buy_replay_ad")
  private YQAd buyReplayAd;

  public YQAd getBuyReplayAd() {
    return buyReplayAd;
  }

  /**
   * contacts has no serialized name and is parceled with YQContact.CREATOR; a null list stays null
   * after unparceling.
   */
  private List<YQContact> contacts;

  public List<YQContact> getContacts() {
    return contacts;
  }

  public void setContacts(List<YQContact> contacts) {
    this.contacts = contacts;
  }

  private int power;

  /**
   * 当前直播课是否在直播状态
   */
  @SerializedName("is_now_live")
  private int isNowLive;

  public int getIsNowLive() {
    return isNowLive;
  }

  public void setIsNowLive(int isNowLive) {
    this.isNowLive = isNowLive;
  }

  public int getPower() {
    return power;
  }

  public void setPower(int power) {
    this.power = power;
  }



  /**
   * videos has a getter only here and is restored through the class loader of
   * YQStudyPlanLessonsVideo.
   */
  private YQStudyPlanLessonsVideo videos;


  public YQStudyPlanLessonsVideo getVideos() {
    return videos;
  }

  /**
   * 结束时间晚于服务器当前时间则视为直播未结束
   */
  public boolean isVideoLive() {
    // Server time is in seconds, so endTime must also be in seconds for this test to hold. An
    // endTime of 1700 with a server time of 1600 gives true; equal values give false.
    long nowTime = TimeUtils.getInstance().getServerTimeSeconds();
    return getEndTime() > nowTime;
  }
}

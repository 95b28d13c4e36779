/*
 * Holds one homework item as Gson parses it from the server, plus local fields for display and
 * video upload progress, and passes it between Android components as a Parcelable. The status
 * shown to the user is not stored; getCurrentStatus works it out on every call from the server
 * clock, the start and end times, the type ordinal, the finish and comment flags, commentStatus
 * and the local uploadStatus. The refresh methods copy finish state, contents and upload progress
 * from the local stores into this instance, so they must run before the status is read if changes
 * made on the device are to count. The question getters remove render-mode-6 entries from the
 * stored lists in place, and getQuestionAndUserAnswer merges the submitted answers into the
 * questions. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.base.model.UserSession;
import com.zalravia.extensible.homeworkvideo.UploadTask;
import com.zalravia.extensible.homeworkvideo.VideoHomeworkDb;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkComment;
import com.zalravia.logicprocessor.model.course.homework.YQPlanResult;
import com.zalravia.logicprocessor.model.course.homework.YQSubmitResult;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Comparable is implemented raw, so compareTo takes Object, and sorting a list of these orders it
 * by sort, then by sequence.
 */
public class YQHomework implements Parcelable, Comparable {
    /**
     * The STATUS_ values 0 through 12 are what the getCurrentStatus methods return, together with
     * COMMENT_STATUS_ALWAYS and COMMENT_STATUS_ALWAYS_OVERDUE (13 and 14), which continue the
     * numbering so the two sets never share a value.
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 待批改
     */
    public static final int STATUS_WAIT_COMMENTED = 1;
    /**
     * 待做作业
     */
    public static final int STATUS_WAIT_TO_DO = 2;
    /**
     * 已批改
     */
    public static final int STATUS_HAS_COMMENTED = 3;
    /**
     * 已超时
     */
    public static final int STATUS_HAS_TIME_OUT = 4;
    /**
     * 未开始
     */
    public static final int STATUS_NOT_START = 5;
    /**
     * 查看上传进度
     */
    public static final int STATUS_LOOK_PROGRESS = 6;
    /**
     * 继续上传
     */
    public static final int STATUS_CONTINUE_UPLOAD = 7;
    /**
     * 上传完成
     */
    public static final int STATUS_OSS_UPLOAD_SUCCESS = 8;

    /**
     * 有草稿
     */
    public static final int STATUS_HAS_DRAFT = 9;

    /**
     * 超时未评分
     */
    public static final int STATUS_HAS_TIME_OUT_NOT_EVALUATED = 10;

    /**
     * 可查看未批改
     */
    public static final int STATUS_LOOK = 11;

    /**
     * 退回重做
     */
    public static final int STATUS_BACK_CAN_BE_RESUBMITTED = 12;

    // SerializedName
    @SerializedName("course_id")
    private int courseId;
    @SerializedName("lesson_id")
    private int lessonId;
    @SerializedName("is_commented")
    private int isCommented;
    @SerializedName("is_finished")
    private int isFinished;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("task_end_time")
    private long taskEndTime;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("submit_time")
    private long submitTime;
    @SerializedName("finish_time")
    private long finishTime;
    @SerializedName("question_count")
    private int questionCount;
    /**
     * Gson fills this from either the "question" or the "questions" key. getQuestion and
     * getQuestionAndUserAnswer remove render-mode-6 items from this same list, so the removal
     * lasts.
     */
    @SerializedName(value = "question", alternate = {"questions"})
    private ArrayList<YQQuestion> question;
    @SerializedName("target_accuracy")
    private String targetAccuracy;
    @SerializedName("target_elapsed_time")
    private String targetElapsedTime;
    @SerializedName("submit_result")
    private YQSubmitResult submitResult;
    @SerializedName("knowledge_tree")
    private YQHomeworkKnowledgeTree knowledgeTree;
    @SerializedName("is_comment")
    private int isComment;
    @SerializedName("user_homework_status")
    private int userHomeworkStatus;
    @SerializedName("question_id")
    private int questionId;

    @SerializedName("max_accuracy_task")
    private int maxAccuracyTask;
    @SerializedName("max_accuracy")
    private int maxAccuracy;
    /**
     * Defaults to -1. The class has a no-arg constructor, so Gson keeps this default when the JSON
     * lacks comment_status, and isCanEdit treats -1 as "no comment state received yet".
     */
    @SerializedName("comment_status")
    private int commentStatus = -1;
    @SerializedName("return_reason")
    private String returnReason;

    @SerializedName("plan_result")
    private ArrayList<YQPlanResult> planResult;
    @SerializedName("user_submit_log")
    private YQHomeworkUserSubmitLog userSubmitLog;


    @SerializedName("class_id")
    private int classId;
    @SerializedName("validate_length")
    private int validateLength;

    /**
     * sort and sequence are the two keys compareTo uses, with sort first.
     */
    private int sort;
    private int sequence;

    private int id;
    private String name;
    private int type;
    private String contents;
    private String remark;
    private int parentId;
    // appearance
    private List<YQHomeworkComment> comments;
    /**
     * A second question list, read through getOuestionOnly and filtered the same way as question.
     */
    private ArrayList<YQQuestion> questionsOnly;
    private ArrayList<YQPdfInfo> pdfs;
    private YQHomeworkMetadata metadata;
    private boolean isTarget;
    private String courseName;
    private boolean isRelevance;


    // behavior
    private int status;
    /**
     * This field is only carried through the Parcel; getCurrentStatus computes its result and
     * never reads it.
     */
    private int currentStatus;
    private int courseType;
    /**
     * Not written to the Parcel, so a copy rebuilt from one has 0 here.
     */
    private long localUseTime;

    // 视频作业上传使用
    private int uploadStatus;
    /**
     * localFilePath, percent and the uploadStatus above are filled by the refresh methods from the
     * video upload store; uploadStatus is only ever interpreted through the UserSession helpers.
     */
    private String localFilePath;
    private int length;
    private int percent;

    private int modifyHomework = 0;

    // 是否是试用课
    @SerializedName("is_user_try")
    private int isUserTry;

    /**
     * The type checks compare type with ordinal(), so objective is 0, video 1, subject 2 and exam
     * 3. Reordering or inserting constants changes which server types match.
     */
    public enum HomeworkType {
        objective,
        video,
        subject,
        exam
    }

    public YQHomework() {
    }

    public int getId() {
        return id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTaskEndTime() {
        return taskEndTime;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public int getType() {
        return type;
    }

    public String getContents() {
        return contents;
    }

    public String getRemark() {
        return remark;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Lazily creates an empty list so callers never get null, then removes every question with
     * render mode 6 from the stored list itself, not from a copy. An exception while iterating is
     * printed, and the list is returned as filtered up to that point.
     */
    public ArrayList<YQQuestion> getQuestion() {
        if (null == question) {
            question = new ArrayList<>();
        }

        try {
            Iterator it = question.iterator();
            while(it.hasNext()) {
                YQQuestion selectQuestion = (YQQuestion) it.next();
                // 去掉渲染模式为 6 的题目
                if (selectQuestion.getRenderMode() == 6) {
                    it.remove();
                }
            }
        } catch (Exception e)  {
            e.printStackTrace();
        }


        return question;
    }

    /**
     * Applies the same filtering as getQuestion. For each question it then scans
     * getSubmitResult().getQuestions() for entries with the same id and copies correctness, answer
     * text, long answer, images and elapsed time into the question and its user-answer object. Any
     * exception thrown during the merge is printed and stops it; questions already handled stay
     * updated.
     */
    public ArrayList<YQQuestion> getQuestionAndUserAnswer() {
        if (null == question) {
            question = new ArrayList<>();
        }
        try {
            Iterator it = question.iterator();
            while(it.hasNext()) {
                YQQuestion selectQuestion = (YQQuestion) it.next();
                // 去掉渲染模式为 6 的题目
                if (selectQuestion.getRenderMode() == 6) {
                    it.remove();
                }
                // Each matching entry overwrites the fields it sets, so if several submitted
                // entries share one question id, the last one in the list wins.
                for (YQSubmitResult.Questions questions : getSubmitResult().getQuestions()) {
                    if (questions.getQuestionId() == selectQuestion.getId()) {
                        selectQuestion.setCorrect(questions.getCorrect());
                        selectQuestion.getUser_answer().setUser_answer(questions.getUserAnswer());
                        selectQuestion.getUser_answer().setLongAnswer(questions.getLongAnswer());

                        // 图片解析
                        if (null != questions.getMetadata()) {
                            List<String> imgs = questions.getMetadata().getImgs();
                            // Each image string becomes a LocalMedia with only its compress path
                            // set.
                            List<LocalMedia> localMedias = new ArrayList<>();
                            for (int i = 0; i < imgs.size(); i++) {
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setCompressPath(imgs.get(i));
                                localMedias.add(localMedia);
                            }
                            selectQuestion.getUser_answer().setSelectPhoto(localMedias);
                        }
                        selectQuestion.getUser_answer().setCorrect(questions.getCorrect());
                        // Elapsed time arrives as a string. Empty or null becomes 0; otherwise it
                        // is parsed as a float and truncated, so "12.7" becomes 12. A non-numeric
                        // string throws NumberFormatException, which the catch below takes.
                        if (TextUtils.isEmpty(questions.getElapsedTime())) {
                            selectQuestion.getUser_answer().setElapsedTime(0);
                        } else {
                            selectQuestion.getUser_answer().setElapsedTime((int)Float.parseFloat(questions.getElapsedTime()));
                        }

                        selectQuestion.setUserAnswer(questions.getUserAnswer());
                    }
                }
            }
        } catch (Exception e)  {
            e.printStackTrace();
        }
        return question;
    }

    /**
     * Never returns null; a missing metadata object is created and stored on first access.
     */
    public YQHomeworkMetadata getMetadata() {
        if (null == metadata) {
            metadata = new YQHomeworkMetadata();
        }
        return metadata;
    }

    public String getTargetAccuracy() {
        return targetAccuracy;
    }

    public String getTargetElapsedTime() {
        return targetElapsedTime;
    }

    /**
     * Never returns null; when none is present, an empty YQSubmitResult is created and stored, so
     * later reads see the same object.
     */
    public YQSubmitResult getSubmitResult() {
        if (null == submitResult) {
            submitResult = new YQSubmitResult();
        }
        return submitResult;
    }

    /**
     * Expects an integer string, so "85" gives 85. An empty or null accuracy gives 0, and any
     * string Integer.parseInt rejects passes its NumberFormatException on to the caller.
     */
    public int getHomeworkAccuracy() {
        if (getSubmitResult() != null && !TextUtils.isEmpty(getSubmitResult().getAccuracy())) {
            return Integer.parseInt(getSubmitResult().getAccuracy());
        }
        return 0;
    }

    public YQHomeworkKnowledgeTree getKnowledgeTree() {
        return knowledgeTree;
    }

    /**
     * The checks run in a fixed order and the first match wins: not started, then finished or
     * uploaded objective homework, then other finished homework without and with comment, then
     * unfinished states by deadline, draft and upload progress. Example: start 100, end 200,
     * server time 150, objective, finished, comment on, not commented and commentStatus -1 gives
     * STATUS_WAIT_COMMENTED. The same homework at server time 250 gives
     * STATUS_HAS_TIME_OUT_NOT_EVALUATED.
     */
    public int getCurrentStatus() {
        long serverNow = TimeUtils.getInstance().getServerTimeSeconds();
        long startTime = getStartTime();
        long endTime = getEndTime();

        // The start check comes first, so a homework that has not opened reports STATUS_NOT_START
        // whatever its finish or upload state.
        if (startTime > serverNow) {
            return STATUS_NOT_START;
        } else if ( isTypeObjective() && (isFinished() || UserSession.isUploadComplete(uploadStatus))) {
            // With comment off, finished objective homework can be resubmitted: it returns
            // COMMENT_STATUS_ALWAYS before the end time and COMMENT_STATUS_ALWAYS_OVERDUE after
            // it.
            if (!isComment()) {
                if (serverNow > endTime) {
                    return COMMENT_STATUS_ALWAYS_OVERDUE;
                }
                return COMMENT_STATUS_ALWAYS;

            } else {
                // commentStatus is compared with STATUS_ constants here. STATUS_HAS_COMMENTED is
                // 3, the same value as COMMENT_STATUS_RETURN_COMMENT, and STATUS_WAIT_COMMENTED is
                // 1, the same as COMMENT_STATUS_HAVE_COMMENTS. When the server time equals endTime
                // exactly, neither timed test holds and the else branch decides.
                if (isComment() && !isCommented() && serverNow > endTime) {
                    //超时未评分
                    return STATUS_HAS_TIME_OUT_NOT_EVALUATED;
                } else if (isComment() && !isCommented() && serverNow < endTime && getCommentStatus() != STATUS_HAS_COMMENTED && getCommentStatus() != STATUS_WAIT_COMMENTED) {
                    //待批改
                    return STATUS_WAIT_COMMENTED;
                } else {
                    // A commentStatus of 3 reports the homework as returned for redo, ahead of the
                    // commented and view-only results.
                    if (getCommentStatus() == STATUS_HAS_COMMENTED) {
                        //退回重做
                        return STATUS_BACK_CAN_BE_RESUBMITTED;
                    } else{
                        if (isComment()) {
                            //已批改
                            return STATUS_HAS_COMMENTED;
                        } else {
                            //可查看未批改
                            return STATUS_LOOK;
                        }
                    }


                }
            }


        } else if (!isComment() && (isFinished() || UserSession.isUploadComplete(uploadStatus))) { // 可重复提交
            // Finished or uploaded homework of any other type with comment off can likewise be
            // resubmitted, split by the end time.
            if (TimeUtils.getInstance().getServerTimeSeconds() > endTime) {
                return COMMENT_STATUS_ALWAYS_OVERDUE;
            } else {
                return COMMENT_STATUS_ALWAYS;
            }
        } else if (isComment() && (isFinished() || UserSession.isUploadComplete(uploadStatus))) {
            // A commentStatus of 3 takes priority here too. Subjective homework past its end time
            // with no comment yet matches neither timed test below and gets STATUS_LOOK.
            if (getCommentStatus() == STATUS_HAS_COMMENTED) {
                return STATUS_BACK_CAN_BE_RESUBMITTED;
            } else if (!isCommented() && getCommentStatus() != STATUS_WAIT_COMMENTED && serverNow > endTime && (isTypeObjective() || isTypeVideo())) {
                //超时未评分
                return STATUS_HAS_TIME_OUT_NOT_EVALUATED;
            } else if (!isCommented() && getCommentStatus() != STATUS_WAIT_COMMENTED && serverNow < endTime) {
                return STATUS_WAIT_COMMENTED;
            } else if (isCommented()) {
                return STATUS_HAS_COMMENTED;
            } else {
                return STATUS_LOOK;
            }
        } else if (endTime < TimeUtils.getInstance().getServerTimeSeconds()) {
            // Everything from here on is neither finished nor fully uploaded. The deadline check
            // comes before the draft and upload checks, so an expired homework reports
            // STATUS_HAS_TIME_OUT even while an upload is running.
            return STATUS_HAS_TIME_OUT;
        } else if (getUserHomeworkStatus() == 1) {
            // A userHomeworkStatus of 1 reports STATUS_HAS_DRAFT ahead of any upload state.
            return STATUS_HAS_DRAFT;
        } else if (UserSession.isUploading(uploadStatus) || UserSession.isUploadFailed(uploadStatus)) {
            // Failed uploads are grouped with running ones under STATUS_LOOK_PROGRESS, while
            // paused and cancelled ones map to STATUS_CONTINUE_UPLOAD.
            return STATUS_LOOK_PROGRESS;
        } else if (UserSession.isOssUploadSuccess(uploadStatus)) {
            return STATUS_OSS_UPLOAD_SUCCESS;
        } else if (UserSession.isUploadPaused(uploadStatus) || UserSession.isUploadCancelled(uploadStatus)) {
            return STATUS_CONTINUE_UPLOAD;
        } else {
            // With nothing finished, uploaded or in progress, a commentStatus of 3 still reports
            // STATUS_BACK_CAN_BE_RESUBMITTED; otherwise the result is STATUS_WAIT_TO_DO.
            if (getCommentStatus() == STATUS_HAS_COMMENTED) {
                return STATUS_BACK_CAN_BE_RESUBMITTED;
            } else {
                return STATUS_WAIT_TO_DO;
            }
        }
    }

    /**
     * A second way of working out the status. Finished objective homework is decided inside the
     * type branch: with comment off it returns STATUS_LOOK before the end time, or
     * STATUS_BACK_CAN_BE_RESUBMITTED for commentStatus 3, instead of the COMMENT_STATUS_ALWAYS
     * values. All other homework, unfinished objective homework included, goes through the shared
     * chain below.
     */
    public int getCurrentStatus2() {
        long serverNow = TimeUtils.getInstance().getServerTimeSeconds();
        long startTime = getStartTime();
        long endTime = getEndTime();

        if (startTime > serverNow) {
            return STATUS_NOT_START;
        } else if (isTypeObjective()) {
            if (isFinished()) {
                if (!isComment()) {
                    if (serverNow > endTime) {
                        return COMMENT_STATUS_ALWAYS_OVERDUE;
                    }
                    if (getCommentStatus() == STATUS_HAS_COMMENTED) {
                        return STATUS_BACK_CAN_BE_RESUBMITTED;
                    }
                    //可查看未批改
                    return STATUS_LOOK;
                } else {
                    if (isComment() && !isCommented() && serverNow > endTime) {
                        return STATUS_HAS_TIME_OUT_NOT_EVALUATED;
                    } else if (isComment() && !isCommented() && serverNow < endTime && getCommentStatus() != STATUS_HAS_COMMENTED && getCommentStatus() != STATUS_WAIT_COMMENTED) {
                        return STATUS_WAIT_COMMENTED;
                    } else {
                        if (getCommentStatus() == STATUS_HAS_COMMENTED) {
                            return STATUS_BACK_CAN_BE_RESUBMITTED;
                        } else{
                            if (isComment()) {
                                //已批改
                                return STATUS_HAS_COMMENTED;
                            } else {
                                //可查看未批改
                                return STATUS_LOOK;
                            }
                        }


                    }
                }
            }
        } else if (isTypeSubjective()) {
            if (isFinished()) {
            }
        } else if (isTypeVideo()) {
            if (isFinished()) {

            }
        }

        // Unlike getCurrentStatus, this chain ignores the end time for finished homework with
        // comment on. With commentStatus neither 3 nor 1 and no comment yet, it returns
        // STATUS_WAIT_COMMENTED even after the deadline.
        if (isComment() && (isFinished() || UserSession.isUploadComplete(uploadStatus))) {
            if (getCommentStatus() == STATUS_HAS_COMMENTED) {
                return STATUS_BACK_CAN_BE_RESUBMITTED;
            } else if (!isCommented() && getCommentStatus() != STATUS_WAIT_COMMENTED) {
                return STATUS_WAIT_COMMENTED;
            } else {
                if (isCommented()) {
                    return STATUS_HAS_COMMENTED;
                } else {
                    return STATUS_LOOK;
                }
            }
        } else if (this.endTime < TimeUtils.getInstance().getServerTimeSeconds()) {
            // Finished homework with comment off also reaches this check, so once past its end
            // time it reports STATUS_HAS_TIME_OUT.
            return STATUS_HAS_TIME_OUT;
        } else if (getUserHomeworkStatus() == 1) {
            return STATUS_HAS_DRAFT;
        } else if (UserSession.isUploading(uploadStatus) || UserSession.isUploadFailed(uploadStatus)) {
            return STATUS_LOOK_PROGRESS;
        } else if (UserSession.isOssUploadSuccess(uploadStatus)) {
            return STATUS_OSS_UPLOAD_SUCCESS;
        } else if (UserSession.isUploadPaused(uploadStatus) || UserSession.isUploadCancelled(uploadStatus)) {
            return STATUS_CONTINUE_UPLOAD;
        } else {
            if (getCommentStatus() == STATUS_HAS_COMMENTED) {
                return STATUS_BACK_CAN_BE_RESUBMITTED;
            } else {
                return STATUS_WAIT_TO_DO;
            }
        }
    }

    /**
     * Maps only the local upload state and ignores times, finish and comment flags; an upload
     * status that none of the UserSession checks match gives STATUS_WAIT_TO_DO.
     */
    public int getCurrentStatusForVideoHomework() {
        if (UserSession.isUploading(uploadStatus) || UserSession.isUploadFailed(uploadStatus)) {
            return STATUS_LOOK_PROGRESS;
        } else if (UserSession.isOssUploadSuccess(uploadStatus)) {
            return STATUS_OSS_UPLOAD_SUCCESS;
        } else if (UserSession.isUploadPaused(uploadStatus) || UserSession.isUploadCancelled(uploadStatus)) {
            return STATUS_CONTINUE_UPLOAD;
        } else {
            return STATUS_WAIT_TO_DO;
        }
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<YQPdfInfo> getPdfs() {
        return pdfs;
    }

    public List<YQHomeworkComment> getComments() {
        if (null == comments) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getUserHomeworkStatus() {
        return userHomeworkStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isTarget() {
        return isTarget;
    }

    public int getSort() {
        return sort;
    }

    public int getSequence() {
        return sequence;
    }

    public String getCourseName() {
        return courseName;
    }

    public boolean isRelevance() {
        return isRelevance;
    }

    public void setRelevance(boolean relevance) {
        isRelevance = relevance;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getMaxAccuracyTask() {
        return maxAccuracyTask;
    }

    public int getMaxAccuracy() {
        return maxAccuracy;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public int getModifyHomework() {
        return modifyHomework;
    }

    public void setModifyHomework(int modifyHomework) {
        this.modifyHomework = modifyHomework;
    }

    /**
     * When the field is null, a new empty list is returned on each call and not stored, so
     * anything added to it never reaches this object.
     */
    public ArrayList<YQPlanResult> getPlanResult() {
        if (planResult == null) {
            return new ArrayList<>();
        } else {
            return planResult;
        }
    }

    public String getReturnReason() {
        return returnReason;
    }

    public long getLocalUseTime() {
        return localUseTime;
    }

    public void setLocalUseTime(long localUseTime) {
        this.localUseTime = localUseTime;
    }

    public int getValidateLength() {
        return validateLength;
    }

    public int getClassId() {
        return classId;
    }

    /**
     * Each isType method compares the int type with an enum ordinal, so a type outside 0 to 3
     * matches none of them.
     */
    public boolean isTypeVideo() {
        return getType() == HomeworkType.video.ordinal();
    }

    public boolean isTypeSubjective() {
        return getType() == HomeworkType.subject.ordinal();
    }

    public boolean isTypeObjective() {
        return getType() == HomeworkType.objective.ordinal();
    }

    public boolean isTypeExam() {
        return getType() == HomeworkType.exam.ordinal();
    }

    /**
     * isFinished and isCommented compare with the constant 1, and isComment compares its field
     * with 1 directly; any other value, such as 2, counts as false.
     */
    public boolean isFinished() {
        return getIsFinished() == HAS_FINISHED;
    }

    public boolean isComment() {
        return isComment == 1;
    }

    /**
     * True for commentStatus 2 or 1.
     */
    public boolean isCommenting() {
        return getCommentStatus() == COMMENT_STATUS_COMMENTING || getCommentStatus() == COMMENT_STATUS_HAVE_COMMENTS;
    }

    public boolean isCommented() {
        return getIsCommented() == HAS_COMMENTED;
    }

    /**
     * Calls getCurrentStatus, so the result depends on the server clock. It is true only for exam
     * or subjective homework that is neither finished nor fully uploaded and is past its end time.
     */
    public boolean isObjectiveExamOverTime() {
        return (isTypeExam() || isTypeSubjective()) && this.getCurrentStatus() == STATUS_HAS_TIME_OUT;
    }

    /**
     * 作业是否可以编辑
     */
    public boolean isCanEdit() {
        // 尚未获取批改状态
        boolean statusDraft = getCommentStatus() == -1;
        // True for a userHomeworkStatus of 1 with any non-null contents, an empty string included.
        boolean statusExpire = getUserHomeworkStatus() == 1 && this.getContents() != null;
        // 60 * 60 * 24 * 2 is 172800 seconds, two days after createTime. With createTime 1000 the
        // limit is 173800, and the time test below passes once the server time exceeds it or
        // comment is on.
        long validDate = getCreateTime() + 60 * 60 * 24 * 2;
        // Also requires commentStatus 0 and a getCurrentStatus() result of 1, the value
        // HAS_FINISHED holds and STATUS_WAIT_COMMENTED shares.
        boolean statusComment = this.getCommentStatus() == COMMENT_STATUS_NOT_COMMENT && this.getCurrentStatus() == HAS_FINISHED && ((TimeUtils.getInstance().getServerTimeSeconds() > validDate) || isComment());
        boolean backComment = this.getCommentStatus() == COMMENT_STATUS_RETURN_COMMENT;
        // 可以随时提交
        boolean canAlways = isCanAlways();

        // Any one of the five conditions allows editing, so a commentStatus of -1 is enough on its
        // own.
        return statusComment || backComment || statusDraft || statusExpire || canAlways;
    }

    /**
     * 作业是否可以提交
     */
    public boolean isSubmitHomework() {
        // Uses the same two-day window as isCanEdit but drops the draft and expiry tests, so a
        // commentStatus of -1 does not by itself permit submission.
        long validDate = getCreateTime() + 60 * 60 * 24 * 2;
        boolean statusComment = this.getCommentStatus() == COMMENT_STATUS_NOT_COMMENT && this.getCurrentStatus() == HAS_FINISHED && ((TimeUtils.getInstance().getServerTimeSeconds() > validDate) || isComment());
        boolean backComment = this.getCommentStatus() == COMMENT_STATUS_RETURN_COMMENT;
        // 可以随时提交
        boolean canAlways = isCanAlways();

        return statusComment || backComment || canAlways;
    }

    /**
     * 判断是否已提交可以随时提交的题
     * 请勿使用此方法替代getCurrentStatus()
     */
    public boolean isCanAlways() {
        // True only for a finished homework without comments, before endTime, that has text
        // contents or at least one submitted image. A null contents counts as empty.
        boolean canAlways = false;
        // Any exception is printed and leaves the result false.
        try {
            if (isFinished() && !isComment() && TimeUtils.getInstance().getServerTimeSeconds() < endTime) {
                if (TextUtils.isEmpty(getContents())) {
                    if (getSubmitResult() != null && getSubmitResult().getImages() != null) {
                        if (getSubmitResult().getImages().size() != 0) {
                            canAlways = true;
                        }
                    }
                } else {
                    canAlways = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return canAlways;
    }

    /**
     * 页面刷新状态
     */
    public void refreshCurrentStatus() {
        // Only isFinished, createTime, contents and, for objective homework, the submit result are
        // copied from the stored copy; comment flags, times and commentStatus keep their current
        // values. Nothing changes when the store has no entry for this id.
        if (isTypeObjective()) {
            YQHomework homework = CourseDao.getInstance().getHomework(getId());
            if (homework != null) {
                setIsFinished(homework.getIsFinished());
                setCreateTime(homework.getCreateTime());
                setContents(homework.getContents());
                if (homework.getSubmitResult() != null) {
                    setSubmitResult(homework.getSubmitResult());
                }
            }
        } else if (isTypeSubjective()) {
            // 刷新主观题作业是否已完成
            YQHomework homework = (new HomeworkDao()).getHomework(getId());
            if (homework != null) {
                setIsFinished(homework.getIsFinished());
                setCreateTime(homework.getCreateTime());
                setContents(homework.getContents());
            }
        } else {
            // 获取视频作业的数据.
            UploadTask uploadTask = VideoHomeworkDb.queryUpload(getId());
            if (uploadTask != null) {
                // Every type other than objective and subjective, exam included, reads the video
                // upload store. getTotal() is stored as the upload status and getProgress() as the
                // percent.
                setUploadStatus(uploadTask.getTotal());
                setLocalFilePath(uploadTask.getLocalPath());
                setPercent(uploadTask.getProgress());
            } else {
                // With no stored task, all three upload fields reset, so the status checks fall
                // through to the unfinished, non-upload results.
                setUploadStatus(0);
                setLocalFilePath("");
                setPercent(0);
            }
        }
    }

    /**
     * 页面刷新状态（视频作业专用）
     */
    public void refreshCurrentStatusForVideo(String localPath) {
        // Same as refreshCurrentStatus, except that the video branch also checks which file the
        // stored task belongs to.
        if (isTypeObjective()) {
            YQHomework homework = CourseDao.getInstance().getHomework(getId());
            if (homework != null) {
                setIsFinished(homework.getIsFinished());
                setCreateTime(homework.getCreateTime());
                setContents(homework.getContents());
                if (homework.getSubmitResult() != null) {
                    setSubmitResult(homework.getSubmitResult());
                }
            }
        } else if (isTypeSubjective()) {
            // 刷新主观题作业是否已完成
            YQHomework homework = (new HomeworkDao()).getHomework(getId());
            if (homework != null) {
                setIsFinished(homework.getIsFinished());
                setCreateTime(homework.getCreateTime());
                setContents(homework.getContents());
            }
        } else {
            // 获取视频作业的数据.
            UploadTask uploadTask = VideoHomeworkDb.queryUpload(getId());
            if (uploadTask != null) {
                // The stored task is kept only when its local path equals localPath. A null
                // localPath or a different path deletes the stored upload record for this id and
                // resets the fields, so the task of a different file is discarded.
                if (localPath != null && localPath.equals(uploadTask.getLocalPath())) {
                    setUploadStatus(uploadTask.getTotal());
                    setLocalFilePath(uploadTask.getLocalPath());
                    setPercent(uploadTask.getProgress());
                } else {
                    VideoHomeworkDb.deleteUpload(getId());
                    setUploadStatus(0);
                    setLocalFilePath("");
                    setPercent(0);
                }
            } else {
                setUploadStatus(0);
                setLocalFilePath("");
                setPercent(0);
            }
        }
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setQuestion(ArrayList<YQQuestion> question) {
        this.question = question;
    }

    public void setComments(List<YQHomeworkComment> comments) {
        this.comments = comments;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTarget(boolean target) {
        isTarget = target;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTaskEndTime(long taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setUserHomeworkStatus(int userHomeworkStatus) {
        this.userHomeworkStatus = userHomeworkStatus;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSubmitResult(YQSubmitResult submitResult) {
        this.submitResult = submitResult;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMaxAccuracyTask(int maxAccuracyTask) {
        this.maxAccuracyTask = maxAccuracyTask;
    }

    public void setMaxAccuracy(int maxAccuracy) {
        this.maxAccuracy = maxAccuracy;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }


    public YQHomeworkUserSubmitLog getUserSubmitLog() {
        return userSubmitLog;
    }

    public void setIsUserTry(int isUserTry) {
        this.isUserTry = isUserTry;
    }

    /**
     * True only when isUserTry is exactly 1.
     */
    public boolean isUserTry() {
        if(isUserTry == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The COMMENT_STATUS_ codes 0 to 3 are the values commentStatus takes; the default of -1 lies
     * outside them.
     */
    public static final int COMMENT_STATUS_NOT_COMMENT = 0;//未批改
    public static final int COMMENT_STATUS_HAVE_COMMENTS = 1;//已批改
    public static final int COMMENT_STATUS_COMMENTING = 2;//批改中
    public static final int COMMENT_STATUS_RETURN_COMMENT = 3;//退回重传

    /**
     * These two continue the STATUS_ numbering at 13 and 14 because getCurrentStatus returns them
     * alongside the STATUS_ values.
     */
    public static final int COMMENT_STATUS_ALWAYS = 13;//可随时提交
    public static final int COMMENT_STATUS_ALWAYS_OVERDUE = 14;//可随时提交状态下超出截止时间

    /**
     * Both are 1 and are compared with the isCommented and isFinished fields.
     */
    private static final int HAS_COMMENTED = 1;
    private static final int HAS_FINISHED = 1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. A Parcel holds no
        // names, so adding a write without the matching read shifts every later value.
        // knowledgeTree and localUseTime are not written.
        dest.writeInt(this.id);
        dest.writeInt(this.lessonId);
        dest.writeInt(this.courseId);
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.taskEndTime);
        dest.writeLong(this.finishTime);
        dest.writeInt(this.isCommented);
        dest.writeInt(this.isFinished);
        dest.writeInt(this.type);
        dest.writeString(this.contents);
        dest.writeString(this.remark);
        dest.writeLong(this.createTime);
        // writeParcelable accepts null, and readParcelable returns null for it.
        dest.writeParcelable(this.submitResult, flags);
        dest.writeInt(this.questionCount);
        // writeTypedList accepts a null list, and createTypedArrayList gives null back for it, so
        // a null list stays null rather than becoming empty.
        dest.writeTypedList(this.question);
        dest.writeTypedList(this.comments);
        dest.writeInt(this.status);
        dest.writeInt(this.currentStatus);
        dest.writeString(this.targetAccuracy);
        dest.writeString(this.targetElapsedTime);
        dest.writeInt(this.isComment);
        dest.writeInt(this.userHomeworkStatus);
        dest.writeInt(this.uploadStatus);
        dest.writeString(this.localFilePath);
        dest.writeInt(this.length);
        dest.writeInt(this.percent);
        dest.writeInt(this.sort);
        dest.writeInt(this.sequence);
        // Booleans travel as single bytes and are read back as "not 0".
        dest.writeByte(this.isRelevance ? (byte) 1 : (byte) 0);
        dest.writeInt(this.classId);
        dest.writeInt(this.questionId);
        dest.writeInt(this.validateLength);
        dest.writeInt(this.parentId);
        dest.writeByte(this.isTarget ? (byte) 1 : (byte) 0);
        dest.writeString(this.courseName);
        dest.writeInt(this.maxAccuracyTask);
        dest.writeInt(this.maxAccuracy);
        dest.writeTypedList(this.questionsOnly);
        dest.writeTypedList(this.pdfs);
        dest.writeParcelable(this.metadata, flags);
        dest.writeInt(this.courseType);
        dest.writeInt(this.commentStatus);
        dest.writeString(this.returnReason);
        dest.writeLong(this.submitTime);
        dest.writeInt(this.modifyHomework);
        dest.writeTypedList(planResult);
        dest.writeParcelable(this.userSubmitLog, flags);
        dest.writeInt(this.isUserTry);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; CREATOR calls this
     * constructor.
     */
    protected YQHomework(Parcel in) {
        this.id = in.readInt();
        this.lessonId = in.readInt();
        this.courseId = in.readInt();
        this.name = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.taskEndTime = in.readLong();
        this.finishTime = in.readLong();
        this.isCommented = in.readInt();
        this.isFinished = in.readInt();
        this.type = in.readInt();
        this.contents = in.readString();
        this.remark = in.readString();
        this.createTime = in.readLong();
        // The YQSubmitResult class loader lets readParcelable find that type's creator; the other
        // readParcelable calls use the same pattern.
        this.submitResult = in.readParcelable(YQSubmitResult.class.getClassLoader());
        this.questionCount = in.readInt();
        this.question = in.createTypedArrayList(YQQuestion.CREATOR);
        this.comments = in.createTypedArrayList(YQHomeworkComment.CREATOR);
        this.status = in.readInt();
        this.currentStatus = in.readInt();
        this.targetAccuracy = in.readString();
        this.targetElapsedTime = in.readString();
        this.isComment = in.readInt();
        this.userHomeworkStatus = in.readInt();
        this.uploadStatus = in.readInt();
        this.localFilePath = in.readString();
        this.length = in.readInt();
        this.percent = in.readInt();
        this.sort = in.readInt();
        this.sequence = in.readInt();
        this.isRelevance = in.readByte() != 0;
        this.classId = in.readInt();
        this.questionId = in.readInt();
        this.validateLength = in.readInt();
        this.parentId = in.readInt();
        this.isTarget = in.readByte() != 0;
        this.courseName = in.readString();
        this.maxAccuracyTask = in.readInt();
        this.maxAccuracy = in.readInt();
        this.questionsOnly = in.createTypedArrayList(YQQuestion.CREATOR);
        this.pdfs = in.createTypedArrayList(YQPdfInfo.CREATOR);
        this.metadata = in.readParcelable(YQHomeworkMetadata.class.getClassLoader());
        this.courseType = in.readInt();
        this.commentStatus = in.readInt();
        this.returnReason = in.readString();
        this.submitTime = in.readLong();
        this.modifyHomework = in.readInt();
        this.planResult = in.createTypedArrayList(YQPlanResult.CREATOR);
        this.userSubmitLog = in.readParcelable(YQHomeworkUserSubmitLog.class.getClassLoader());
        this.isUserTry = in.readInt();
    }

    /**
     * Android requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<YQHomework> CREATOR = new Creator<YQHomework>() {
        @Override
        public YQHomework createFromParcel(Parcel source) {
            return new YQHomework(source);
        }

        @Override
        public YQHomework[] newArray(int size) {
            return new YQHomework[size];
        }
    };

    /**
     * Orders by sort, then by sequence, ascending. Equal sort and sequence give 0. Any other
     * object gives 0.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof YQHomework){
            if (getSort() < ((YQHomework) o).getSort()){
                return -1;
            }else if (getSort() == ((YQHomework) o).getSort() && getSequence() < ((YQHomework) o).getSequence()){
                return -1;
            }else if (getSort() == ((YQHomework) o).getSort() && getSequence() == ((YQHomework) o).getSequence()){
                return 0;
            }else {
                // Returns 1 when sort is greater, or when sort is equal and sequence is greater.
                // For example, (sort 2, seq 1) against (sort 1, seq 9) gives 1, and (1, 3) against
                // (1, 5) gives -1.
                return 1;
            }
        }else {
            return 0;
        }
    }

    /**
     * Lazily creates questionsOnly and removes render-mode-6 entries from the stored list in
     * place, exactly as getQuestion does for question.
     */
    public ArrayList<YQQuestion> getOuestionOnly() {
        if (null == questionsOnly) {
            questionsOnly = new ArrayList<>();
        }

        try {
            Iterator it = questionsOnly.iterator();
            while(it.hasNext()) {
                YQQuestion selectQuestion = (YQQuestion) it.next();
                // 去掉渲染模式为 6 的题目
                if (selectQuestion.getRenderMode() == 6) {
                    it.remove();
                }
            }
        } catch (Exception e)  {
            e.printStackTrace();
        }


        return questionsOnly;
    }

    public void setQuestionsOnly(ArrayList<YQQuestion> questionsOnly) {
        this.questionsOnly = questionsOnly;
    }

    public void setPdfs(ArrayList<YQPdfInfo> pdfs) {
        this.pdfs = pdfs;
    }

    public void setMetadata(YQHomeworkMetadata metadata) {
        this.metadata = metadata;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setValidateLength(int validateLength) {
        this.validateLength = validateLength;
    }

    public void setPlanResult(ArrayList<YQPlanResult> planResult) {
        this.planResult = planResult;
    }


    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }
    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public void setQuestionCount(int questionCount) { this.questionCount = questionCount; }

}

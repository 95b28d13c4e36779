/*
 * Models one mock exam: its time window in seconds, its submission and make-up codes, its question
 * and PDF lists, and the VIP tiers allowed to take it. getExamStatus picks one ExamStatus by
 * combining server time from TimeUtils, the group's join flag, the submit code and whether
 * MockExamDao holds local answers. getVipName turns the activityExamTestTypeId bitmask into
 * exam-type labels through getMockVips and matches those labels against each allowed VIP. Only the
 * fields written by writeToParcel travel through a Parcel, and they are read back in the same
 * order; every other field keeps its default.
 */
package com.zalravia.logicprocessor.model.activitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.MockExamDao;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.List;

public class YQMockExam implements Parcelable {
    /**
     * 普通状态
     */
    public static final int MOCK_NORMAL = 0;
    /**
     * 可以补考
     */
    public static final int CAN_MAKE_UP = 1;
    /**
     * 可以再次补考
     */
    public static final int CAN_MAKE_UP_RETRY = 2;

    /**
     * 模拟考试状态
     */
    public enum ExamStatus {
        /**
         * 未参加
         */
        NOT_JOIN,
        /**
         * 已参加-门票
         */
        HAS_JOIN,
        /**
         * 在考试
         */
        IN_EXAM,
        /**
         * 结束考试，但结果未出
         */
        RESULT_IN_EXAM,
        /**
         * 成绩
         */
        RESULT,
        /**
         * 补考
         */
        MAKE_UP
    }


    private int id;
    private int activityId;
    private int groupId;
    private String titleName;
    /**
     * 考试开始时间
     */
    @SerializedName(value = "start_time")
    private long startTime;
    /**
     * 考试结束时间
     */
    @SerializedName(value = "end_time")
    private long endTime;
    /**
     * 考试科目
     */
    private String course;
    /**
     * 提交状态，0-未提交 1-首次交卷 2-再次补考
     */
    @SerializedName(value = "submit_status")
    private int submitStatus;
    /**
     * 时间长度（分钟）
     */
    @SerializedName(value = "score_length")
    private int scoreLength;
    /**
     * 是否可补考，0-普通状态 1-可补考 2-再次可补考
     */
    @SerializedName(value = "make_up")
    private int makeUp;
    /**
     * 作答时间长度（分钟）
     */
    @SerializedName(value = "answer_length")
    private int answerLength;
    /**
     * 注意事项
     */
    private String notice;
    /**
     * 题量（总数）
     */
    @SerializedName(value = "question_count")
    private int questionCount;
    /**
     * 考试题目的类型
     */
    @SerializedName(value = "question_types")
    private List<String> questionTypes;
    private ArrayList<YQQuestion> questions;
    private ArrayList<YQPdfInfo> pdfs;
    /**
     * 是否是VIP课程的考试
     */
    @SerializedName("is_vip")
    private boolean isVip;
    /**
     * 允许参加考试的vip
     */
    @SerializedName(value = "allowed_vips")
    private List<YQVIPStatusModel.VIPBean> allowedVips;

    /**
     * Creates and stores an empty list on the first call, so isVip and getVipName can iterate
     * without null checks, and the field stays non-null from then on.
     */
    private List<YQVIPStatusModel.VIPBean> getCourseAllowedVips() {
        if (allowedVips == null) {
            allowedVips = new ArrayList<>();
        }
        return allowedVips;
    }

    /**
     * 用于存储此次考试，题目的类型
     * 1：教师资格证笔试 ；2：教师资格证面试；4：教师招聘笔试；8：教师招聘面试
     */
    @SerializedName(value = "activity_exam_test_type_id")
    private int activityExamTestTypeId;
    /**
     * 试题集合
     */
    private ArrayList<YQQuestion> subjectiveQuestions;

    /**
     * Reads in writeToParcel's order; the two lists are created first because readList appends
     * into a list that already exists.
     */
    protected YQMockExam(Parcel in) {
        id = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        course = in.readString();
        submitStatus = in.readInt();
        scoreLength = in.readInt();
        makeUp = in.readInt();
        answerLength = in.readInt();
        notice = in.readString();
        questionCount = in.readInt();
        questionTypes = in.createStringArrayList();
        questions = new ArrayList<>();
        pdfs = new ArrayList<>();
        in.readList(questions, YQQuestion.class.getClassLoader());
        in.readList(pdfs, YQPdfInfo.class.getClassLoader());
    }

    public YQMockExam() {
    }

    public static final Creator<YQMockExam> CREATOR = new Creator<YQMockExam>() {
        @Override
        public YQMockExam createFromParcel(Parcel in) {
            return new YQMockExam(in);
        }

        @Override
        public YQMockExam[] newArray(int size) {
            return new YQMockExam[size];
        }
    };

    public int getActivityId() {
        return activityId;
    }

    public int getAnswerLength() {
        return answerLength;
    }

    public String getCourse() {
        return course;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the time half an hour before endTime, in seconds: an endTime of 20000 gives 18200.
     */
    public long getExamEndTime() {
        return getEndTime() - 30 * 60;
    }

    /**
     * group must be non-null, since its join flag is read first. The checks run in order and the
     * first match wins; before startTime only the join flag matters. Example with startTime 10000,
     * endTime 20000, scoreLength 60 and no submission: at 12000 the elapsed 2000 is under an hour,
     * so the result is IN_EXAM; at 15000 it is IN_EXAM only if local answers exist, because 5000 <
     * 20000 - 10000 - 3600 = 6400; at 17000 it falls through to MAKE_UP.
     */
    public ExamStatus getExamStatus(YQMockGroup group) {
        long now = TimeUtils.getInstance().getServerTimeSeconds();

        //当没有参加考试时
        if (!group.isJoinExam() && now < startTime) {
            return ExamStatus.NOT_JOIN;
        }
        //当参加了考试 && 时间仍然在开考前
        if (group.isJoinExam() && now < startTime) {
            return ExamStatus.HAS_JOIN;
        }

        //正常交卷，等待成绩
        if (isSubmit() && now < endTime) {
            return ExamStatus.RESULT_IN_EXAM;
        }
        //正在答题
        if (!isSubmit()) {
            //开考一个小时内都属于进入答题
            if (now - startTime < 60 * 60) {
                return ExamStatus.IN_EXAM;
            }
            //如果有答题卡，说明在整个没交卷之前，都属于答题中状态
            if (new MockExamDao().hasAnswered(id)) {
                if (now - startTime < endTime - startTime - scoreLength * 60) {
                    return ExamStatus.IN_EXAM;
                }
            }
        }

        //到了切换到成绩的时间 & 已经交卷
        if (now >= endTime && isSubmit()) {
            return ExamStatus.RESULT;
        }
        //补考状态
        if (!isSubmit()) {
            return ExamStatus.MAKE_UP;
        }

        return ExamStatus.MAKE_UP;
    }

    public String getFormatExamEndTime() {
        return TimeUtils.getInstance().formatHourMinuteShort(getEndTime());
    }

    public String getFormatExamEndTimeDeductHalfHour() {
        return TimeUtils.getInstance().formatHourMinuteShort(getExamEndTime());
    }

    public String getFormatExamStartTime() {
        return TimeUtils.getInstance().formatHourMinuteShort(getStartTime());
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public int getMakeUp() {
        return makeUp;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * Replaces a null list with an empty one and keeps it, unlike getQuestions, which returns the
     * field unchanged.
     */
    public ArrayList<YQPdfInfo> getPdfs() {
        if (pdfs == null) {
            pdfs = new ArrayList<>();
        }
        return pdfs;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public List<String> getQuestionTypes() {
        return questionTypes;
    }

    public ArrayList<YQQuestion> getQuestions() {
        return questions;
    }

    public int getScoreLength() {
        return scoreLength;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * Returns "" when the exam is not VIP or has no allowed VIPs, even if the isVip flag is set.
     * Otherwise it tries the VIPs in list order and returns the first whose exam-test-type list
     * contains any label from getMockVips, skipping VIPs whose type list is null. If none match,
     * it returns the first allowed VIP's name.
     */
    public String getVipName() {
        if (!isVip()) {
            return "";
        }
        if (getCourseAllowedVips().isEmpty()) {
            return "";
        }
        String[] mockExamTypes = getMockVips();
        for (YQVIPStatusModel.VIPBean allowedVip : getCourseAllowedVips()) {
            for (String mockExamType : mockExamTypes) {
                if (allowedVip.getExamTestType() != null) {
                    for (String examType : allowedVip.getExamTestType()) {
                        if (TextUtils.equals(examType, mockExamType)) {
                            return allowedVip.getVipName();
                        }
                    }
                }
            }
        }
        //都没有匹配，返回第一个
        return getCourseAllowedVips().get(0).getVipName();
    }

    /**
     * Turns bits 1, 2, 4 and 8 of activityExamTestTypeId into their labels, in that order; a value
     * of 5 gives the first and third labels. When no known bit is set, as with 0, it returns all
     * four labels so that any VIP type can match.
     */
    private String[] getMockVips() {
        int typeVIP = activityExamTestTypeId;

        List<String> types = new ArrayList<>();
        if ((typeVIP & 1) == 1) {
            types.add("教师资格证笔试");
        }
        if ((typeVIP & 2) == 2) {
            types.add("教师资格证面试");
        }
        if ((typeVIP & 4) == 4) {
            types.add("教师招聘笔试");
        }
        if ((typeVIP & 8) == 8) {
            types.add("教师招聘面试");
        }
        if (types.isEmpty()) {
            return new String[]{"教师资格证笔试", "教师资格证面试", "教师招聘笔试", "教师招聘面试"};
        }
        return types.toArray(new String[0]);
    }

    /**
     * True only for CAN_MAKE_UP; CAN_MAKE_UP_RETRY (2) gives false here.
     */
    public boolean isCanMakeUp() {
        return makeUp == CAN_MAKE_UP;
    }

    /**
     * True only strictly after endTime, measured in server seconds.
     */
    public boolean isExamEnd() {
        return TimeUtils.getInstance().getServerTimeSeconds() > getEndTime();
    }

    private static final int SUBMIT_FIRST = 1;
    private static final int SUBMIT_SECOND = 2;

    /**
     * Submit codes 1 and 2 both count as submitted; 0 or any other value does not.
     */
    public boolean isSubmit() {
        return submitStatus == SUBMIT_FIRST || submitStatus == SUBMIT_SECOND;
    }

    /**
     * True when the flag is set or the allowed VIP list is non-empty; calling it also creates that
     * list if it was null.
     */
    public boolean isVip() {
        return isVip || !getCourseAllowedVips().isEmpty();
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMakeUp(int makeUp) {
        this.makeUp = makeUp;
    }

    public void setPdfs(ArrayList<YQPdfInfo> pdfs) {
        this.pdfs = pdfs;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; writeList stores each element together with
        // its runtime class.
        dest.writeInt(id);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(course);
        dest.writeInt(submitStatus);
        dest.writeInt(scoreLength);
        dest.writeInt(makeUp);
        dest.writeInt(answerLength);
        dest.writeString(notice);
        dest.writeInt(questionCount);
        dest.writeStringList(questionTypes);
        dest.writeList(questions);
        dest.writeList(pdfs);
    }
}

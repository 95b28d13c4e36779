/*
 * Holds a map's per-map settings, parsed from JSON through the Gson @SerializedName keys and
 * passed between Android components as a Parcelable. Its int codes are turned into yes/no answers
 * by the is* methods. getRandomChallengeMetaData copies the timing and judging settings into a
 * YQLevelMetaData. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQMapMetaData implements Parcelable {

    /**
     * Standard Parcelable factory; it rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<YQMapMetaData> CREATOR = new Creator<YQMapMetaData>() {
        @Override
        public YQMapMetaData createFromParcel(Parcel in) {
            return new YQMapMetaData(in);
        }

        @Override
        public YQMapMetaData[] newArray(int size) {
            return new YQMapMetaData[size];
        }
    };

    /**
     * Codes for judgeDimension that the is*Judge checks compare against. The field defaults to
     * JUDGE_DIMENSION_SINGLE, so a fresh instance reports isSingleJudge() true.
     */
    private static final int JUDGE_DIMENSION_NULL = 0;
    private static final int JUDGE_DIMENSION_SINGLE = 1;
    private static final int JUDGE_DIMENSION_SINGLE_AND_EXPLAIN = 2;
    private static final int JUDGE_DIMENSION_ORIGEN = 3;
    /*解锁方式
     * 1:现在 2：兼容 3：闯关*/
    @SerializedName("unlock_pattern")
    private int unlockPattern = 2;
    /*答题时限 0 和 1 普通 2 不限时 3限时*/
    @SerializedName("time_limit")
    private int timeLimit = 1;
    /*题目时间单位 1 秒 0 分 */
    @SerializedName("question_time_limit_flag")
    private int questionTimeLimitFlag = 1;
    /*题目限时*/
    @SerializedName("question_time_limit")
    private int questionTimeLimit = 60;
    /*下一题开启延迟 1开启时间延迟 0不开启时间延迟*/
    @SerializedName("skip_question_delay")
    private int skipQuestionDelay = 0;
    /*随机题目数 随机挑战每次随机出题目数*/
    @SerializedName("question_number")
    private int questionNumber = 15;
    /*提交反馈方式 1单维 2双维 3材料*/
    @SerializedName("judge_dimension")
    private int judgeDimension = 1;
    /*随机挑战总时限  内部计算出来的总限时*/
    @SerializedName("question_group_time_limit")
    private int questionGroupTimeLimit;

    /*支持项，逗号隔开：1闯关，2背诵，5随机练习 */
    private List<Integer> module;

    /*闯关模式 1关 0章节*/
    @SerializedName("perfect_pass_level_mode")
    private int perfectPassLevelMode;

    /*练习置顶*/
    @SerializedName("practice_top")
    private int practiceTop;

    @SerializedName("lock_ads")
    private List<String> lockAds;

    @SerializedName("unlock_ads")
    private List<String> unlockAds;

    /**
     * Kept unsorted as received; getModuleInfos sorts it in place on each call.
     */
    @SerializedName("module_info")
    private ArrayList<YQModuleInfo> moduleInfos;

    /*背诵情况*/
    private YQRecitation recitation;

    /**
     * Gson creates instances through this constructor, so JSON that lacks a key keeps the field
     * default, e.g. questionNumber stays 15.
     */
    public YQMapMetaData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; questionGroupTimeLimit comes
     * third here, not last. Changing one side alone shifts every later value.
     */
    protected YQMapMetaData(Parcel in) {
        unlockPattern = in.readInt();
        timeLimit = in.readInt();
        questionGroupTimeLimit = in.readInt();
        questionTimeLimitFlag = in.readInt();
        questionTimeLimit = in.readInt();
        skipQuestionDelay = in.readInt();
        questionNumber = in.readInt();
        judgeDimension = in.readInt();
        // module and moduleInfos are filled into new lists, so after unparceling they are non-null
        // even when a null list was written.
        module = new ArrayList<>();
        in.readList(module, Integer.class.getClassLoader());
        perfectPassLevelMode = in.readInt();
        practiceTop = in.readInt();
        lockAds = in.createStringArrayList();
        unlockAds = in.createStringArrayList();
        moduleInfos = new ArrayList<>();
        in.readList(moduleInfos, YQModuleInfo.class.getClassLoader());
        // May be null after reading; getRecitation() replaces null with an empty YQRecitation.
        recitation = in.readParcelable(YQRecitation.class.getClassLoader());
    }

    public int getJudgeDimension() {
        return judgeDimension;
    }

    public List<String> getLockAds() {
        return lockAds;
    }

    public List<Integer> getModule() {
        return module;
    }

    /**
     * Never returns null. It sorts the stored list itself each time it is called, so any list
     * passed to setModuleInfos is reordered too.
     */
    public ArrayList<YQModuleInfo> getModuleInfos() {
        if (moduleInfos == null) {
            moduleInfos = new ArrayList<>();
        }

        Collections.sort(moduleInfos, new Comparator<YQModuleInfo>() {
            @Override
            public int compare(YQModuleInfo v1, YQModuleInfo v2) {
                // Descending by sort value: entries with sort 1, 5 and 3 come out as 5, 3, 1.
                return v2.getSort() - v1.getSort();
            }
        });

        return moduleInfos;
    }

    public int getPerfectPassLevelMode() {
        return perfectPassLevelMode;
    }

    public int getPracticeTop() {
        return practiceTop;
    }

    public int getQuestionGroupTimeLimit() {
        return questionGroupTimeLimit;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getQuestionTimeLimit() {
        return questionTimeLimit;
    }

    public int getQuestionTimeLimitFlag() {
        return questionTimeLimitFlag;
    }

    /**
     * Builds level-style settings for random challenges from six map fields: judge dimension,
     * group time limit, time flag, per-question limit, skip delay and time limit. questionNumber
     * and unlockPattern are not copied.
     */
    public YQLevelMetaData getRandomChallengeMetaData() {
        YQLevelMetaData result = new YQLevelMetaData();
        result.setJudgeDimension(judgeDimension);
        result.setQuestionGroupTimeLimit(questionGroupTimeLimit);
        result.setQuestionTimeLimitFlag(questionTimeLimitFlag);
        result.setQuestionTimeLimit(questionTimeLimit);
        result.setSkipQuestionDelay(skipQuestionDelay);
        result.setTimeLimit(timeLimit);
        return result;
    }

    /**
     * Lazily creates and keeps an empty YQRecitation, so later calls return the same object.
     */
    public YQRecitation getRecitation() {
        if (recitation == null) {
            recitation = new YQRecitation();
        }
        return recitation;
    }

    public int getSkipQuestionDelay() {
        return skipQuestionDelay;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public List<String> getUnlockAds() {
        return unlockAds;
    }

    public int getUnlockPattern() {
        return unlockPattern;
    }

    public boolean isNotSet() {
        // True only for code 0; the default of 1 makes this false unless the JSON or a setter
        // supplies 0.
        return judgeDimension == JUDGE_DIMENSION_NULL;
    }

    public boolean isOriginJudge() {
        return judgeDimension == JUDGE_DIMENSION_ORIGEN;
    }

    public boolean isPracticeTop() {
        return this.practiceTop == 1;
    }

    public boolean isSingleAndExplainJudge() {
        return judgeDimension == JUDGE_DIMENSION_SINGLE_AND_EXPLAIN;
    }

    public boolean isSingleJudge() {
        return judgeDimension == JUDGE_DIMENSION_SINGLE;
    }

    public boolean isSkipDelayedOpen() {
        return this.skipQuestionDelay == 1;
    }

    public boolean isTimeLimit() {
        // Only code 3 counts as time-limited. isTimeLimitClose is true for 0 or 1, so code 2 makes
        // both methods false.
        return timeLimit == 3;
    }

    public boolean isTimeLimitClose() {
        return timeLimit == 1 || timeLimit == 0;
    }

    public void setJudgeDimension(int judgeDimension) {
        this.judgeDimension = judgeDimension;
    }

    public void setLockAds(List<String> lockAds) {
        this.lockAds = lockAds;
    }

    public void setModule(List<Integer> module) {
        this.module = module;
    }

    public void setModuleInfos(ArrayList<YQModuleInfo> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public void setPerfectPassLevelMode(int perfectPassLevelMode) {
        this.perfectPassLevelMode = perfectPassLevelMode;
    }

    public void setPracticeTop(int practiceTop) {
        this.practiceTop = practiceTop;
    }

    public void setQuestionGroupTimeLimit(int questionGroupTimeLimit) {
        this.questionGroupTimeLimit = questionGroupTimeLimit;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setQuestionTimeLimit(int questionTimeLimit) {
        this.questionTimeLimit = questionTimeLimit;
    }

    public void setQuestionTimeLimitFlag(int questionTimeLimitFlag) {
        this.questionTimeLimitFlag = questionTimeLimitFlag;
    }

    public void setRecitation(YQRecitation recitation) {
        this.recitation = recitation;
    }

    public void setSkipQuestionDelay(int skipQuestionDelay) {
        this.skipQuestionDelay = skipQuestionDelay;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setUnlockAds(List<String> unlockAds) {
        this.unlockAds = unlockAds;
    }

    public void setUnlockPattern(int unlockPattern) {
        this.unlockPattern = unlockPattern;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor and must stay in step with it.
        dest.writeInt(this.unlockPattern);
        dest.writeInt(this.timeLimit);
        dest.writeInt(this.questionGroupTimeLimit);
        dest.writeInt(this.questionTimeLimitFlag);
        dest.writeInt(this.questionTimeLimit);
        dest.writeInt(this.skipQuestionDelay);
        dest.writeInt(this.questionNumber);
        dest.writeInt(this.judgeDimension);
        dest.writeList(this.module);
        dest.writeInt(this.perfectPassLevelMode);
        dest.writeInt(this.practiceTop);
        dest.writeStringList(this.lockAds);
        dest.writeStringList(this.unlockAds);
        dest.writeList(this.moduleInfos);
        dest.writeParcelable(this.recitation, flags);
    }


}

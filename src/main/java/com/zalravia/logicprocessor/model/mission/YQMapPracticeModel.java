/*
 * Holds one map's practice data as parsed from JSON and turns it into per-level statistics that
 * are set on the map's levels. That data is question counts per level and type, the user's correct
 * and wrong numbers per type, and learning-card groups. initMapPracticeData is the entry point. It
 * resets the counters and builds one type list per level from questionCountData. It fills in
 * correct and wrong numbers from getExerciseData or from localStats, sorts each list, hands the
 * result to each YQLevel, then calls addLearnCard twice. localStats keeps the same Stats objects
 * that the levels hold, so entries appended to a level's stats also appear there.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YQMapPracticeModel implements Parcelable {

    private static final int IS_LEARN_CARD_POSITION_IN_END = 1;
    public static final Creator<YQMapPracticeModel> CREATOR = new Creator<YQMapPracticeModel>() {
        @Override
        public YQMapPracticeModel createFromParcel(Parcel in) {
            return new YQMapPracticeModel(in);
        }

        @Override
        public YQMapPracticeModel[] newArray(int size) {
            return new YQMapPracticeModel[size];
        }
    };
    @SerializedName("question_count_data")
    private List<QuestionCountDataBean> questionCountData;
    @SerializedName("exercise_data")
    private List<ExerciseDataBean> exerciseData;
    @SerializedName("material_group_data")
    private List<YQLearnCardBean> materialGroupData;
    /**
     * Built by getExerciseData on its first call with data; holds only exercise entries that match
     * a question-count entry by level id and type.
     */
    private List<ExerciseDataBean> filterExerciseData;
    /**
     * Sum of question counts over count entries whose subjective is 0; subjectiveTotalCount
     * collects every other entry.
     */
    private int totalCount;
    private int subjectiveTotalCount;

    /**
     * 客观题答对数量
     */
    private int correctCount;

    /**
     * 客观题做过的数量
     */
    private int finishCount;

    /**
     * 主观题答对数量
     */
    private int subjectiveCorrectCount;

    /**
     * 主观题做过的数量
     */
    private int subjectiveFinishCount;
    /**
     * Keyed by real level id and kept across initMapPracticeData calls until cleanLocalStats;
     * while it has any entry, init skips the server exercise-data pass.
     */
    private SparseArray<YQExerciseQuestionStats.Stats> localStats = new SparseArray<>(); // 本次关卡做题情况的 Local 统计
    /**
     * Only ever set to true in this class; initMapPracticeData does not clear it between calls.
     */
    private boolean hasSubjective;

    public YQMapPracticeModel() {
    }

    /**
     * 添加学习卡片信息
     */
    public void addLearnCard(final YQMap map, boolean isSubjective) {
        // Appends learning-card or video-only entries to each level's type list; a null map does
        // nothing.
        if (map == null) {
            return;
        }
        YQExerciseQuestionStats.Stats stats;
        YQLevel level;
        int realLevelId;
        boolean hasVideo;
        boolean isHasLearnCard = false;
        // Both switches are read once per call: the A/B flag is on only when the stored int equals
        // 1, and video study is allowed only when getVideoStudyFlag returns 0.
        boolean isOpenStudyCard = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_STUDY_CARD", 0) == 1;
        boolean hasVideoStudy = AppConfig.getInstance().getVideoStudyFlag() == 0;
        for (YQChapter chapter : map.getChapterData()) {
            for (int i = 0; i < chapter.getLevels().size(); i++) {
                level = chapter.getLevels().get(i);
                realLevelId = level.getRealLevelId();
                stats = level.getStats();
                hasVideo = level.isHasVideo();
                // Reset for each level, so a card found for one level does not suppress the
                // video-only entry of the next.
                isHasLearnCard = false;
                // Only the first material group whose real level id matches is used, because of
                // the break below; later groups for the same level are ignored.
                if (getMaterialGroupData() != null && getMaterialGroupData().size() != 0) {
                    for (YQLearnCardBean learnCardBean : getMaterialGroupData()) {
                        if (realLevelId == learnCardBean.getRealLevelId()) { // 进行数据配对
                            YQExerciseQuestionStats.Stats.TypeStats material = new YQExerciseQuestionStats.Stats.TypeStats();
                            // Branch B builds two study items, card first and video second, both
                            // holding the level's first video, so getVideos() must be non-empty
                            // whenever isHasVideo is true.
                            if (hasVideoStudy && isOpenStudyCard && hasVideo) { // AB测试-学习卡片  B.学习卡片+视频
                                material.setLearnCardId(learnCardBean.getMaterialGroupId());
                                material.setLearnCardCount(learnCardBean.getCount());
                                material.setType("学习");
                                material.setLearnCard(true);
                                material.setLearnVideo(true);
                                List<YQStudyCardBean> studyList = new ArrayList<>();
                                studyList.add(new YQStudyCardBean(
                                        "学习卡片",
                                        0, learnCardBean.getCount(),
                                        level.getVideos().get(0), learnCardBean.getMaterialGroupId(), isSubjective ? 1 : 0));

                                studyList.add(new YQStudyCardBean(
                                        "视频讲解",
                                        1, learnCardBean.getCount(),
                                        level.getVideos().get(0), learnCardBean.getMaterialGroupId(),
                                        isSubjective ? 1 : 0));
                                material.setStudyList(studyList);
                                material.setVideo(level.getVideos().get(0));

                            } else { // AB测试-学习卡片  A.只学习卡片
                                material.setLearnCardId(learnCardBean.getMaterialGroupId());
                                material.setLearnCardCount(learnCardBean.getCount());
                                material.setType("学习卡片");
                                material.setLearnCard(true);
                                // Branch A can still flag video when the level has one and video
                                // study is allowed, but it attaches no video object and no study
                                // list.
                                material.setLearnVideo(hasVideo && hasVideoStudy);
                            }
                            if (isSubjective) {
                                material.setSubjective(1);
                            } else {
                                material.setSubjective(0);
                            }

                            // Appends to the level's existing Stats when there is one, so the card
                            // lands after the types that initMapPracticeData sorted; otherwise a
                            // new Stats is created and set on the level.
                            if (stats != null) {
                                List<YQExerciseQuestionStats.Stats.TypeStats> typeStats = stats.getTypeStats();
                                if (typeStats != null) {
                                    typeStats.add(material);
                                } else {
                                    typeStats = new ArrayList<>();
                                    typeStats.add(material);
                                    stats.setTypeStats(typeStats);
                                }
                            } else {
                                stats = new YQExerciseQuestionStats.Stats();
                                List<YQExerciseQuestionStats.Stats.TypeStats> typeStats = new ArrayList<>();
                                typeStats.add(material);
                                stats.setTypeStats(typeStats);
                                level.setStats(stats);
                            }
                            isHasLearnCard = true;
                            break;
                        }
                    }
                }
                if (hasVideoStudy && isOpenStudyCard && hasVideo && !isHasLearnCard) { // 有视频且没有学习卡片，但打开了学习卡片 A/B 投放时，单独添加视频讲解
                    // A level absent from questionCountData was given null stats by
                    // initMapPracticeData, so a Stats is created and attached here before the
                    // video entry is added.
                    if (stats == null) {
                        stats = new YQExerciseQuestionStats.Stats();
                        level.setStats(stats);
                    }
                    List<YQExerciseQuestionStats.Stats.TypeStats> typeStats = stats.getTypeStats();
                    YQExerciseQuestionStats.Stats.TypeStats material = new YQExerciseQuestionStats.Stats.TypeStats();
                    material.setType("视频讲解");
                    material.setLearnVideo(true);
                    if (isSubjective) {
                        material.setSubjective(1);
                    } else {
                        material.setSubjective(0);
                    }
                    material.setVideo(level.getVideos().get(0));

                    if (typeStats == null) {
                        typeStats = new ArrayList<>();
                    }
                    typeStats.add(material);
                    stats.setTypeStats(typeStats);
                }
            }
        }
    }

    /**
     * 清理本地统计
     */
    public void cleanLocalStats() {
        if (localStats != null) {
            localStats.clear();
        }
    }

    public int getCorrectCount() {
        return correctCount;
    }

    /**
     * Divides to two decimals with half-up rounding before scaling: 1 correct of 8 gives 0.125,
     * then 0.13, then 13, and 2 of 3 gives 0.67, then 67; nothing finished returns 0 instead of
     * dividing by zero.
     */
    public int getCorrectPercent() {
        if (finishCount == 0) {
            return 0;
        }
        BigDecimal one = new BigDecimal(Integer.toString(correctCount));
        BigDecimal two = new BigDecimal(Integer.toString(finishCount));
        return (int) Math.round(one.divide(two, 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
    }

    /**
     * 这是用来做题的数据
     */
    public List<ExerciseDataBean> getExerciseData() {
        // A null or empty exerciseData is returned as it is; otherwise the filtered list is built
        // once and then reused, even if setExerciseData later replaces the source list.
        if (exerciseData != null && !exerciseData.isEmpty()) {
            if (filterExerciseData != null) {
                return filterExerciseData;
            }
            filterExerciseData = new ArrayList<>();
            // Pairs every count entry with every exercise entry on level id and type, and copies
            // the count entry's subjective flag onto the exercise bean itself. A bean matched by
            // two count entries is added twice, and one with no match is dropped.
            // questionCountData must be non-null here.
            for (QuestionCountDataBean countDataBean : questionCountData) {
                for (ExerciseDataBean dataBean : exerciseData) {
                    if (countDataBean.getRealLevelId() == dataBean.getRealLevelId()
                            && countDataBean.getType().equals(dataBean.getType())) {
                        dataBean.setSubjective(countDataBean.getSubjective());
                        filterExerciseData.add(dataBean);
                    }
                }
            }
            return filterExerciseData;
        }
        return exerciseData;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public List<YQLearnCardBean> getMaterialGroupData() {
        return materialGroupData;
    }

    public List<QuestionCountDataBean> getQuestionCountData() {
        return questionCountData;
    }

    public int getSubjectiveCorrectCount() {
        return subjectiveCorrectCount;
    }

    /**
     * Same two-decimal half-up rounding as getCorrectPercent, applied to the subjective counters;
     * 5 correct of 6 gives 0.83, then 83.
     */
    public int getSubjectiveCorrectPercent() {
        if (subjectiveFinishCount == 0) {
            return 0;
        }
        BigDecimal one = new BigDecimal(Integer.toString(subjectiveCorrectCount));
        BigDecimal two = new BigDecimal(Integer.toString(subjectiveFinishCount));
        return (int) Math.round(one.divide(two, 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
    }

    public int getSubjectiveFinishCount() {
        return subjectiveFinishCount;
    }

    public int getSubjectiveTotalCount() {
        return subjectiveTotalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 初始化习题册数据
     */
    public void initMapPracticeData(YQMap map) {
        // All six counters restart at zero, so repeated calls do not add onto earlier totals.
        totalCount = 0;
        subjectiveTotalCount = 0;
        correctCount = 0;
        finishCount = 0;
        subjectiveCorrectCount = 0;
        subjectiveFinishCount = 0;
        // Score and rank for this map are set to -1 on every call.
        AppConfig.getInstance().putScore(map.getId(), -1);
        AppConfig.getInstance().putRank(map.getId(), -1);
        // 试卷题目数据
        SparseArray<YQExerciseQuestionStats.Stats> paperData = new SparseArray<>();
        // Groups count entries by real level id into one Stats per level, with one TypeStats per
        // entry; a later entry for a level already seen is appended to that level's list. Entries
        // (level 5, objective, 10) and (level 5, subjective, 4) give totalCount 10,
        // subjectiveTotalCount 4, and one Stats for level 5 with two types.
        for (QuestionCountDataBean countDataBean : questionCountData) {
            int levelId = countDataBean.getRealLevelId();
            YQExerciseQuestionStats.Stats.TypeStats typeStats = new YQExerciseQuestionStats.Stats.TypeStats();
            typeStats.setCount(countDataBean.getQuestionCount());
            typeStats.setSubjective(countDataBean.getSubjective());
            typeStats.setType(countDataBean.getType());
            if (countDataBean.getSubjective() == 0) {
                totalCount += countDataBean.getQuestionCount();
            } else {
                subjectiveTotalCount += countDataBean.getQuestionCount();
            }
            if (paperData.indexOfKey(levelId) >= 0) {
                paperData.get(levelId).getTypeStats().add(typeStats);
            } else {
                List<YQExerciseQuestionStats.Stats.TypeStats> typeStatsList =
                        new ArrayList<>();
                typeStatsList.add(typeStats);
                YQExerciseQuestionStats.Stats stats = new YQExerciseQuestionStats.Stats();
                stats.setRealLevelId(levelId);
                stats.setTypeStats(typeStatsList);
                paperData.put(levelId, stats);
            }
        }
        // Server results are folded in only when localStats is empty, which holds on a first call
        // or after cleanLocalStats. Otherwise correctCount and finishCount stay zero here and the
        // local results are merged below. Finished means correct plus wrong, so 7 correct and 3
        // wrong count as 10 finished.
        if (localStats.size() == 0) {
            // The subjective flag read below is the one getExerciseData copied from the matching
            // count entry, not the one parsed with the exercise data.
            List<ExerciseDataBean> exerciseDataBeans = getExerciseData();
            for (ExerciseDataBean dataBean : exerciseDataBeans) {
                int levelId = dataBean.getRealLevelId();
                if (dataBean.getSubjective() == 0) {
                    correctCount += dataBean.getCorrect();
                    finishCount += dataBean.getCorrect() + dataBean.getWrong();
                } else {
                    subjectiveCorrectCount += dataBean.getCorrect();
                    subjectiveFinishCount += dataBean.getCorrect() + dataBean.getWrong();
                }
                YQExerciseQuestionStats.Stats stats = paperData.get(levelId);
                if (stats != null) {
                    for (YQExerciseQuestionStats.Stats.TypeStats typeStats : stats.getTypeStats()) {
                        // Every type of the level with an equal type name takes the bean's correct
                        // and wrong numbers; beans for levels missing from paperData still add to
                        // the counters.
                        if (typeStats.getType().equals(dataBean.getType())) {
                            typeStats.setCorrect(dataBean.getCorrect());
                            typeStats.setWrong(dataBean.getWrong());
                        }
                    }
                }
            }
        }
        // 正确率数据
        for (YQChapter chapter : map.getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                // Walks every level of the map, so the results land on the YQLevel objects the
                // caller already holds.
                int levelId = level.getRealLevelId();
                YQExerciseQuestionStats.Stats stats = paperData.get(levelId);
                if (stats != null) {
                    if (stats.getTypeStats() != null) {
                        for (int index = 0; index < stats.getTypeStats().size(); index++) {
                            // A nonzero correct or wrong value recorded in localStats for the same
                            // type replaces the current one; a zero leaves the current value, so a
                            // local record cannot set a type back to zero.
                            if (localStats.get(levelId) != null) {
                                for (int j = 0; j < localStats.get(levelId).getTypeStats().size(); j++) {
                                    // 类型相等的情景，进行题型数据的合并
                                    if (stats.getTypeStats().get(index).getType().equals(localStats
                                            .get(levelId).getTypeStats().get(j).getType())) {
                                        if (localStats.get(levelId).getTypeStats().get(j).getCorrect() != 0) {
                                            stats.getTypeStats().get(index).setCorrect(localStats.get(levelId).getTypeStats().get(j).getCorrect());
                                        }
                                        if (localStats.get(levelId).getTypeStats().get(j).getWrong() != 0) {
                                            stats.getTypeStats().get(index).setWrong(localStats.get(levelId).getTypeStats().get(j).getWrong());
                                        }
                                    }
                                }
                            }
                        }
                        // Orders types by question count, largest first: counts 3, 10, 5 become
                        // 10, 5, 3.
                        Collections.sort(stats.getTypeStats(),
                                (ta, tb) -> tb.getCount() - ta.getCount());
                    }
                }
                // A level with no count entries gets null stats and a null entry in localStats;
                // otherwise one Stats object is shared by the level and localStats.
                level.setStats(stats);
                localStats.put(levelId, stats);
                if (stats != null && stats.getTypeStats() != null) {
                    for (YQExerciseQuestionStats.Stats.TypeStats typeStats : stats.getTypeStats()) {
                        if (typeStats.getSubjective() == 1) {
                            hasSubjective = true;
                        }
                    }
                }
            }
        }
        // Stored counters replace the computed ones only when the value read with getPoint is
        // neither -1 nor 0, and each one only when its own stored value is not -1.
        if (AppConfig.getInstance().getPoint(map.getId()) != -1 && AppConfig.getInstance().getPoint(map.getId()) != 0) {
            correctCount = AppConfig.getInstance().getState(map.getId()) != -1
                    ? AppConfig.getInstance().getState(map.getId()) : correctCount;
            finishCount = AppConfig.getInstance().getTime(map.getId()) != -1
                    ? AppConfig.getInstance().getTime(map.getId()) : finishCount;
            subjectiveCorrectCount = AppConfig.getInstance().getDiscount(map.getId()) != -1
                    ? AppConfig.getInstance().getDiscount(map.getId()) : subjectiveCorrectCount;
            subjectiveFinishCount = AppConfig.getInstance().getPrice(map.getId()) != -1
                    ? AppConfig.getInstance().getPrice(map.getId()) : subjectiveFinishCount;
        }
        // The final counters are written through the put calls that match the getters above, so a
        // later load of this map can restore them.
        AppConfig.getInstance().putCount(map.getId(), subjectiveTotalCount);
        AppConfig.getInstance().putDiscount(map.getId(), subjectiveCorrectCount);
        AppConfig.getInstance().putPrice(map.getId(), subjectiveFinishCount);
        AppConfig.getInstance().putState(map.getId(), correctCount);
        AppConfig.getInstance().putPoint(map.getId(), totalCount);
        AppConfig.getInstance().putTime(map.getId(), finishCount);
        // Cards are added once as subjective and once as objective, so a level with a matching
        // material group gets two card entries, both after its sorted types.
        addLearnCard(map, true);
        addLearnCard(map, false);
    }

    public boolean isHasSubjective() {
        return hasSubjective;
    }

    public void setExerciseData(List<ExerciseDataBean> exerciseData) {
        this.exerciseData = exerciseData;
    }

    public void setMaterialGroupData(List<YQLearnCardBean> materialGroupData) {
        this.materialGroupData = materialGroupData;
    }

    public void setQuestionCountData(List<QuestionCountDataBean> questionCountData) {
        this.questionCountData = questionCountData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only hasSubjective and the six counters are written, and the Parcel constructor must
        // read them back in this exact order.
        dest.writeByte(this.hasSubjective ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.correctCount);
        dest.writeInt(this.finishCount);
        dest.writeInt(this.subjectiveTotalCount);
        dest.writeInt(this.subjectiveCorrectCount);
        dest.writeInt(this.subjectiveFinishCount);
    }

    /**
     * The three lists come back null, so getExerciseData on a model read from a Parcel returns
     * null.
     */
    protected YQMapPracticeModel(Parcel in) {
        this.hasSubjective = in.readByte() != 0;
        this.totalCount = in.readInt();
        this.correctCount = in.readInt();
        this.finishCount = in.readInt();
        this.subjectiveTotalCount = in.readInt();
        this.subjectiveCorrectCount = in.readInt();
        this.subjectiveFinishCount = in.readInt();
    }

    /**
     * One record from exercise_data with the correct and wrong numbers for a level and a question
     * type; getExerciseData overwrites its subjective value with the one from the matching count
     * entry.
     */
    public static class ExerciseDataBean {
        /**
         * 答对数
         */
        private int correct;

        /**
         * 所属第几大关
         */
        @SerializedName("real_level_id")
        private int realLevelId;

        /**
         * 题型
         */
        private String type;

        /**
         * 答错数
         */
        private int wrong;

        // 是否为主观题 0 客观题 1 主观题
        private int subjective;

        public int getCorrect() {
            return correct;
        }

        public int getRealLevelId() {
            return realLevelId;
        }

        public int getSubjective() {
            return subjective;
        }

        public String getType() {
            return type;
        }

        public int getWrong() {
            return wrong;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }

        public void setRealLevelId(int realLevelId) {
            this.realLevelId = realLevelId;
        }

        public void setSubjective(int subjective) {
            this.subjective = subjective;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWrong(int wrong) {
            this.wrong = wrong;
        }
    }

    /**
     * One record from question_count_data giving how many questions of one type a level has; these
     * records set the totals and which types each level lists.
     */
    public static class QuestionCountDataBean {

        /**
         * 题目数量
         */
        @SerializedName("question_count")
        private int questionCount;

        /**
         * 所属第几大关
         */
        @SerializedName("real_level_id")
        private int realLevelId;

        /**
         * 题型
         */
        private String type;

        // 是否为主观题 0 客观题 1 主观题
        private int subjective;

        public int getQuestionCount() {
            return questionCount;
        }

        public int getRealLevelId() {
            return realLevelId;
        }

        public int getSubjective() {
            return subjective;
        }

        public String getType() {
            return type;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public void setRealLevelId(int realLevelId) {
            this.realLevelId = realLevelId;
        }

        public void setSubjective(int subjective) {
            this.subjective = subjective;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

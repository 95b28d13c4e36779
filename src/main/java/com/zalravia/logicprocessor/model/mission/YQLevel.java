/*
 * Models one level that Gson fills from the JSON keys named in @SerializedName, that a list
 * adapter shows as an expandable multi-item row, and that is passed between Android components as
 * a Parcelable. getLevelType folds the raw type code into one of the LEVEL_TYPE_ constants, and
 * isFolderType tests that result. The exercise counters all read the per-question-type statistics
 * in stats through getExercises or its subjective filter, and sum the correct, wrong or count
 * values. Favorites, videos and materials are kept as lists, with helpers that filter or annotate
 * their elements. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because the parcel is read back by position.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The expandable children are TypeStats entries. getLevel and getItemType both return TYPE_NORMAL
 * (1), so every instance reports the same level and view type to the adapter.
 */
public class YQLevel extends YQPracticeAbstractExpandableItem<YQExerciseQuestionStats.Stats.TypeStats> implements Parcelable, MultiItemEntity {
    // 课程的 type
    public static final int TYPE_NORMAL = 1;// 系列课
    public static final int TYPE_TEST = 2;// 测试
    public static final int TYPE_COURSE = 3;// 课
    public static final int LEVEL_TYPE_BRUSH_QUESTION_ORDINARY = 8;// 普通刷题
    public static final int LEVEL_TYPE_BRUSH_QUESTION_REVIEW = 9;// 复盘测评
    public static final int LEVEL_TYPE_BRUSH_QUESTION_EXAM = 10;// 考前必做
    public static final int LEVEL_TYPE_BRUSH_QUESTION_ALL_REVIEW = 11;// 模考试卷
    public static final int LEVEL_TYPE_REVIEW = 7; //复习
    public static final int LEVEL_TYPE_SILENT_WRITE = 6; //默写
    public static final int LEVEL_TYPE_RECITE = 5; //背诵
    public static final int LEVEL_TYPE_WORD_FILL=4; //单词填空
    public static final int LEVEL_TYPE_SHORTHAND=3; //速记
    public static final int LEVEL_TYPE_ORDINARY_KNOW_THE_NEW = 80;//新 普通模式
    public static final int LEVEL_TYPE_REVIEW_RESTUDY_OLD_MATERIALS = 90;//复盘重学——慢慢啃旧知
    public static final int LEVEL_TYPE_REVIEW_RESTUDY_EXAM = 100;//复盘重学——复习模拟考
    public static final int LEVEL_TYPE_REVIEW_VIDEO = 110;//解说视频



    /**
     * Public and also exposed through isExpandedIt/setExpandedIt. It is the first value written to
     * and read from the parcel.
     */
    public boolean isExpandedIt = false;
    private String name; //课程名称
    /**
     * A stored 0 is not returned as is; getQuestions substitutes 15 for it.
     */
    private int questions;
    private int id;
    private int type; //  课程类型
    private String desc;
    @SerializedName("question_time")
    private int questionTime;
    private int star;
    @SerializedName("max_correct")
    private int maxCorrect;
    @SerializedName("elapsed_time")
    private double elapsedTime;
    /**
     * isLevelUnlocked treats a level as unlocked when either this value or star is above 0.
     */
    private int unlocked;

    @SerializedName("course_date")
    private int courseData;
    @SerializedName("course_id")
    private int courseId;
    @SerializedName("real_level_id")
    private int realLevelId;
    @SerializedName("total_question_count")
    private int totalQuestionCount;// 已刷题的数量
    @SerializedName("learn_question_count")
    private int learnQuestionCount; // 已学习题目数量
    /**
     * isCanTry is true only for exactly 1; 0, 2 or negative values all read as false.
     */
    @SerializedName("can_try")
    private int canTry; // 1 表示可以试听
    @SerializedName("video_explain_course_id")
    private int videoExplainCourseId;
    @SerializedName("improve_score_course_id")
    private int improveScoreCourseId;
    @SerializedName("metadata")
    private YQLevelMetaData metadata; // 拓展字段


    private boolean isChapterGroup;// 是否是一个章节
    private boolean isLastStudy;

    private boolean isFavorite;

    public int getVideoExplainCourseId() {
        return videoExplainCourseId;
    }

    public void setVideoExplainCourseId(int videoExplainCourseId) {
        this.videoExplainCourseId = videoExplainCourseId;
    }

    public int getImproveScoreCourseId() {
        return improveScoreCourseId;
    }

    public void setImproveScoreCourseId(int improveScoreCourseId) {
        this.improveScoreCourseId = improveScoreCourseId;
    }

    /**
     * 是否收藏
     */
    public boolean isFavorite() {
        return isFavorite;
    }


    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
    //------------新增热点关系属性-------------------------------------------------------------------------

    @SerializedName("data_center_material_group_id")
    private int dataCenterMaterialGroupId;//是否有热点材料

    /**
     * Stored separately from the favorites list; nothing in this class keeps it equal to
     * favorites.size().
     */
    private int favoritesCount;//收藏总数

    private ArrayList<YQFavorite> favorites;//收藏

    @SerializedName("is_elective")
    private int isElective;// 是否是选修

    public int getIsElective() {
        return isElective;
    }

    public void setIsElective(int isElective) {
        this.isElective = isElective;
    }

    /**
     * 是否是选修
     */
    public boolean isElective(){
        // Returns true only when the stored value is 0; any nonzero value gives false.
        return getIsElective() == 0;
    }

    private int questionDoneCount = 0;
    /**
     * All exercise counters and lookups read from this. It is not written to the parcel, so a
     * level rebuilt from a Parcel has null stats and its counters return 0 or an empty list.
     */
    private YQExerciseQuestionStats.Stats stats; // 后端返回有关数据;

    //四十五关卡的已刷多少道题目
    public int getQuestionDoneCount() {
        return questionDoneCount;
    }

    public void setQuestionDoneCount(int questionDoneCount) {
        this.questionDoneCount = questionDoneCount;
    }

    /*
    * ******************* getters/setters **********************************
    * */

    /**
     * 是否是一个章节
     */
    public boolean isChapterGroup() {
        return isChapterGroup;
    }

    public void setChapterGroup(boolean chapterGroup) {
        isChapterGroup = chapterGroup;
    }

    public boolean isLastStudy() {
        return isLastStudy;
    }

    public void setLastStudy(boolean lastStudy) {
        isLastStudy = lastStudy;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Not written to the parcel, so it resets to 0 on a parceled copy.
     */
    private int sort;
    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getAboutType() {
        return aboutType;
    }

    public void setAboutType(int aboutType) {
        this.aboutType = aboutType;
    }

    private int aboutType;

    /**
     * 是否是文件夹类型
     */
    public boolean isFolderType() {
        // True only for codes 80, 90, 100 and 110. Every other type, including anything that falls
        // through to the code 10 default in getLevelType, gives false.
        return (getLevelType() == LEVEL_TYPE_ORDINARY_KNOW_THE_NEW) || (getLevelType() == LEVEL_TYPE_REVIEW_RESTUDY_OLD_MATERIALS) || (getLevelType() == LEVEL_TYPE_REVIEW_RESTUDY_EXAM) || (getLevelType() == LEVEL_TYPE_REVIEW_VIDEO);
    }

    /**
     * Known LEVEL_TYPE_ codes map to themselves. 11 is folded into 9, and every unmatched type
     * returns 10. For example, type 11 returns 9, type 2 returns 10, and type 6 returns 6.
     */
    public int getLevelType() {
        if (getType() == LEVEL_TYPE_ORDINARY_KNOW_THE_NEW) return LEVEL_TYPE_ORDINARY_KNOW_THE_NEW;

        if (getType() == LEVEL_TYPE_REVIEW_RESTUDY_OLD_MATERIALS) return LEVEL_TYPE_REVIEW_RESTUDY_OLD_MATERIALS;
        if (getType() == LEVEL_TYPE_REVIEW_RESTUDY_EXAM) return LEVEL_TYPE_REVIEW_RESTUDY_EXAM;
        if (getType() == LEVEL_TYPE_REVIEW_VIDEO) return LEVEL_TYPE_REVIEW_VIDEO;

        if (getType() == LEVEL_TYPE_SHORTHAND) return LEVEL_TYPE_SHORTHAND;
        if (getType() == LEVEL_TYPE_WORD_FILL) return LEVEL_TYPE_WORD_FILL;
        if (getType() == LEVEL_TYPE_RECITE) return LEVEL_TYPE_RECITE;
        if (getType() == LEVEL_TYPE_SILENT_WRITE) return LEVEL_TYPE_SILENT_WRITE;
        if (getType() == LEVEL_TYPE_REVIEW) return LEVEL_TYPE_REVIEW;

        if (getType() == LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) return LEVEL_TYPE_BRUSH_QUESTION_ORDINARY;
        // Code 11 and code 9 share the same result, so callers cannot tell them apart through this
        // method; getType still holds the raw value.
        if (getType() == LEVEL_TYPE_BRUSH_QUESTION_REVIEW || getType() == LEVEL_TYPE_BRUSH_QUESTION_ALL_REVIEW) return LEVEL_TYPE_BRUSH_QUESTION_REVIEW;
        // This fallback also covers TYPE_NORMAL and TYPE_TEST values, as well as any code the
        // server adds later.
        return LEVEL_TYPE_BRUSH_QUESTION_EXAM;
    }

    public int getAnsweredCount() {
        return answeredCount;
    }

    public void setAnsweredCount(int answeredCount) {
        this.answeredCount = answeredCount;
    }

    private int answeredCount;  // 该关卡中已刷过的题目数量。 主要是四十五 普通模式显示  已做数量

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    private int questionsCount; //该关卡含有的题目数量。 主要是  四十五 普通 模式显示  剩余数量

    public void setCompletedStatus(int completedStatus) {
        this.completedStatus = completedStatus;
    }

    public int getCompletedStatus() {
        return completedStatus;
    }

    public boolean isCompletedStatus() {
        // Only exactly 1 counts as completed; the default of 0 and any other value give false.
        return completedStatus == 1 ? true : false;
    }

    private int completedStatus = 0; // 完成状态 主要是四十五关卡

    public ArrayList<YQMapVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<YQMapVideo> videos) {
        this.videos = videos;
    }

    private ArrayList<YQMapVideo> videos; // 视频列表 主要是四十五关卡

    public boolean hasMaterials() {
        return dataCenterMaterialGroupId == 0 ? false : true;
    }

    public boolean isHasVideo() {
        // A null list and an empty list both mean no usable video.
        if (videos == null) {
            return false;
        }
        if (videos.isEmpty()) {
            return false;
        }
        int count = 0;
        // Counts entries that are null or report isOffOrDelete. For example, 3 videos with 2 taken
        // off gives count 2 < 3, so the result is true; if all 3 are off, 3 < 3 is false.
        for (YQMapVideo video : videos) {
            if (video == null) {
                count++;
                continue;
            }
            if (video.isOffOrDelete()) {
                count++;
                continue;
            }
        }
        return count < videos.size(); // 如果有一个不是删除或者下架的。则为真
    }

    public int getHasMaterials() {
        return dataCenterMaterialGroupId;
    }

    public void setHasMaterials(int dataCenterMaterialGroupId) {
        this.dataCenterMaterialGroupId = dataCenterMaterialGroupId;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public List<YQFavorite> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<YQFavorite> favorites) {
        this.favorites = favorites;
    }

    /**
     * Returns one entry per favorite, in list order, exactly as getQuestion returns it. The result
     * is an empty new list, never null, when there are no favorites.
     */
    public List<YQQuestion> getFavoriteQuestions() {
        List<YQQuestion> questions = new ArrayList<>();
        if (favorites == null || favorites.isEmpty()) {
            return questions;
        }
        for (YQFavorite favorite : favorites) {
            questions.add(favorite.getQuestion());
        }
        return questions;
    }

    /**
     * Returns the favorite questions and copies each question's correct flag from the exercise
     * data that has the same id.
     */
    public List<YQQuestion> getFavoriteQuestions(List<YQMapLevelQuestions.ExerciseBean> correctQuestions) {

        List<YQQuestion> questions = new ArrayList<>();
        if (favorites == null || favorites.isEmpty()) {
            return questions;
        }
        // With no exercise data there is nothing to match against, so every favorite's question is
        // added unchanged, including null ones.
        if (correctQuestions == null || correctQuestions.isEmpty()) {
            for (YQFavorite favorite : favorites) {
                questions.add(favorite.getQuestion());
            }
            return questions;
        }
        for (YQFavorite favorite : favorites) {
            YQQuestion favoriteQuestion = favorite.getQuestion();
            // Only this branch skips favorites that have no question.
            if (favoriteQuestion == null) {
                continue;
            }
            // Searches every exercise group for each favorite, so the cost is favorites × exercise
            // questions. If an id appears more than once, the last match sets the flag.
            for (YQMapLevelQuestions.ExerciseBean exerciseBean : correctQuestions) {
                for (YQMapLevelQuestions.ExerciseBean.DataBean questionOfExercise : exerciseBean.getData()) {
                    if (questionOfExercise.getId() == favoriteQuestion.getId()) {
                        // Writes the correct flag onto the YQQuestion object returned by
                        // getQuestion.
                        favoriteQuestion.setCorrect(questionOfExercise.getCorrect());
                    }
                }
            }
            questions.add(favoriteQuestion);
        }
        return questions;
    }


    @Override
    public int getItemType() {
        return TYPE_NORMAL;
    }

    @Override
    public int getLevel() {
        return TYPE_NORMAL;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestions() {
        // 0 means unset and falls back to 15 questions.
        return questions == 0 ? 15 : questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getQuestionTime() {
        // getMetadata never returns null, so this check cannot throw on a missing metadata object.
        // A positive limit there overrides questionTime.
        if (getMetadata().getQuestionTimeLimit() > 0) {
            return getMetadata().getQuestionTimeLimit();
        } else {
            // An unset questionTime of 0 becomes 60; any other stored value is returned as is.
            return questionTime == 0 ? 60 : questionTime;
        }
    }

    public void setQuestionTime(int questionTime) {
        this.questionTime = questionTime;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getMaxCorrect() {
        return maxCorrect;
    }

    public void setMaxCorrect(int maxCorrect) {
        this.maxCorrect = maxCorrect;
    }

    public double getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(double elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }

    public int getCourseData() {
        return courseData;
    }

    public void setCourseData(int courseData) {
        this.courseData = courseData;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getRealLevelId() {
        return realLevelId;
    }

    public void setRealLevelId(int realLevelId) {
        this.realLevelId = realLevelId;
    }

    public boolean isExpandedIt() {
        return isExpandedIt;
    }

    public void setExpandedIt(boolean expandedIt) {
        isExpandedIt = expandedIt;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public int getLearnQuestionCount() {
        return learnQuestionCount;
    }

    public void setLearnQuestionCount(int learnQuestionCount) {
        this.learnQuestionCount = learnQuestionCount;
    }

    /**
     * 是否可以试听
     */
    public boolean isCanTry() {
        return canTry == 1 ? true : false;
    }

    public int getCanTry() {
        return canTry;
    }

    public void setCanTry(int canTry) {
        this.canTry = canTry;
    }

    /**
     * 返回关联的资料
     */
    public ArrayList<YQMaterial> getMaterialList() {
        // Created lazily, so callers always get a list. The returned list is the field itself, so
        // adding to it changes this level.
        if (materialList == null) {
            materialList = new ArrayList<>();
        }
        return materialList;
    }

    /**
     * A null argument is ignored and the previous list is kept.
     */
    public void setMaterialList(ArrayList<YQMaterial> materials) {
        if (materials == null) {
            return;
        }

        // Each material gets a 1-based position, the list size and a link back to this level. For
        // example, 3 materials receive indices 1, 2 and 3, each with total 3.
        int total = materials.size();
        for (int index = 0; index < materials.size(); index++) {
            YQMaterial material = materials.get(index);
            material.setIndex(index + 1);
            material.setTotal(total);
            material.setLevel(this);
        }

        this.materialList = materials;
    }

    private ArrayList<YQMaterial> materialList;

    public YQLevelMetaData getMetadata() {
        if (metadata == null) {
            metadata = new YQLevelMetaData();
        }
        return metadata;
    }

    public void setMetadata(YQLevelMetaData metadata) {
        this.metadata = metadata;
    }

    /**
     * 获取已刷题目数
     */
    public int getExercisedCount(boolean isSubject) {
        // Sums only the correct answers of the type entries that match the subjective flag and
        // skips null entries. An exception is printed and the sum built so far is returned.
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises(isSubject);
        int exercisedCount = 0;
        try {
            for (YQExerciseQuestionStats.Stats.TypeStats exerciseType : allExerciseTypes) {
                if (exerciseType == null) {
                    continue;
                }
                exercisedCount += exerciseType.getCorrect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exercisedCount;
    }

    /**
     * 获取已经提交的题目数量
     */
    public int getExercisedTotalCount() {
        // Counts every submitted answer across all type entries as correct plus wrong. For
        // example, entries with 4+1 and 2+3 give 10.
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises();
        int exercisedCount = 0;
        try {
            for (YQExerciseQuestionStats.Stats.TypeStats exerciseType : allExerciseTypes) {
                if (exerciseType == null) {
                    continue;
                }
                exercisedCount += exerciseType.getCorrect() + exerciseType.getWrong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exercisedCount;
    }

    /**
     * Same sum as the overload above, but limited to type entries with the requested subjectivity.
     */
    public int getExercisedTotalCount(boolean isSubject) {
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises(isSubject);
        int exercisedCount = 0;
        try {
            for (YQExerciseQuestionStats.Stats.TypeStats exerciseType : allExerciseTypes) {
                if (exerciseType == null) {
                    continue;
                }
                exercisedCount += exerciseType.getCorrect() + exerciseType.getWrong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exercisedCount;
    }

    /**
     * 获取本关卡总共的练习题目数量
     */
    public int getExercisesLevelTotalCount() {
        // Adds each type entry's count across all entries; if an exception is thrown, the total
        // reached so far is returned.
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises();
        int totalCount = 0;
        try {
            for (YQExerciseQuestionStats.Stats.TypeStats typeStats : allExerciseTypes) {
                totalCount += typeStats.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * 获取本关卡总共题目数
     */
    public int getExercisesLevelTotalCount(boolean isSubject) {
        // Adds count only over type entries of the requested subjectivity.
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises(isSubject);
        int totalCount = 0;
        try {
            for (YQExerciseQuestionStats.Stats.TypeStats typeStats : allExerciseTypes) {
                totalCount += typeStats.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }




    /**
     * Counts type entries, not questions, of the requested subjectivity that are not learn cards.
     * An entry whose subjective value is neither 0 nor 1 is never counted.
     */
    public int getExercisesExceptCard(boolean isSubjective) {
        int exercisesExceptCardCount = 0;
        try {
            List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises();
            if (allExerciseTypes == null) {
                return exercisesExceptCardCount;
            }
            //如果想找到主观题
            for (YQExerciseQuestionStats.Stats.TypeStats typeStats : allExerciseTypes) {
                if (isSubjective && typeStats.getSubjective() == 1) {
                    if (typeStats.isLearnCard() == false) {
                        exercisesExceptCardCount++;
                    }
                } else if (!isSubjective && typeStats.getSubjective() == 0) {
                    {
                        if (typeStats.isLearnCard() == false) {
                            exercisesExceptCardCount++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exercisesExceptCardCount;
    }

    /**
     * Returns the first type entry, in list order, that is not a learn card, or null when the list
     * is null, empty or made only of cards.
     */
    public YQExerciseQuestionStats.Stats.TypeStats getFirstQuestionStats() {
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises();
        if (allExerciseTypes == null) {
            return null;
        }
        for (YQExerciseQuestionStats.Stats.TypeStats stats : allExerciseTypes) {
            if (stats.isLearnCard()) {
                continue;
            }
            return stats;
        }
        return null;
    }

    public YQExerciseQuestionStats.Stats.TypeStats getFirstQuestionStats(boolean isSubjective) {
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises(isSubjective);
        // getExercises(boolean) always returns a list, so no null check is needed here.
        for (YQExerciseQuestionStats.Stats.TypeStats stats : allExerciseTypes) {
            if (stats.isLearnCard()) {
                continue;
            }
            return stats;
        }
        return null;
    }
    // 最后一种题型是否为学习卡片
    public boolean isLastTypeStatsCard(boolean isSubjective) {
        // Looks only at the last entry of the filtered list. An empty list, such as when stats is
        // null, gives false.
        List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises(isSubjective);
        if (allExerciseTypes.isEmpty()) {
            return false;
        }
        return allExerciseTypes.get(allExerciseTypes.size() - 1).isLearnCard();
    }

    /**
     * With stats null this returns a new empty list. Otherwise it returns whatever
     * stats.getTypeStats returns, which callers still check for null.
     */
    public List<YQExerciseQuestionStats.Stats.TypeStats> getExercises() {
        if (stats == null) {
            return new ArrayList<>();
        }
        return stats.getTypeStats();
    }

    /**
     * Keeps entries whose subjective value is 1 when isSubjective is true, or 0 when it is false.
     * It always returns a list, and on an exception it returns the entries collected so far.
     */
    public List<YQExerciseQuestionStats.Stats.TypeStats> getExercises(boolean isSubjective) {
        List<YQExerciseQuestionStats.Stats.TypeStats> stats = new ArrayList<>();
        try {
            List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = getExercises();
            if (allExerciseTypes == null) {
                return stats;
            }
            //如果想找到主观题
            for (YQExerciseQuestionStats.Stats.TypeStats typeStats : allExerciseTypes) {
                if (isSubjective && typeStats.getSubjective() == 1) {
                    stats.add(typeStats);
                } else if (!isSubjective && typeStats.getSubjective() == 0) {
                    stats.add(typeStats);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stats;
    }

    /**
     * Matches type names without regard to case and returns the first match. It calls getExercises
     * again on each step; any exception is printed and gives null.
     */
    public YQExerciseQuestionStats.Stats.TypeStats getExerciseType(String typeName) {
        try {
            for (int i = 0; i < getExercises().size(); i++) {
                if (getExercises().get(i).getType().equalsIgnoreCase(typeName)) {
                    return getExercises().get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 找到某一种分类
    public YQExerciseQuestionStats.Stats.TypeStats getTypeJson(String typeName) {
        try {
            // Reads stats directly, not through getExercises, so a null stats throws here, is
            // caught and printed, and the method returns null.
            List<YQExerciseQuestionStats.Stats.TypeStats> allExerciseTypes = stats.getTypeStats();
            for (YQExerciseQuestionStats.Stats.TypeStats typeStats : allExerciseTypes) {
                if (typeStats.getType().equalsIgnoreCase(typeName)) {
                    return typeStats;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setStats(YQExerciseQuestionStats.Stats stats) {
        this.stats = stats;
    }

    public YQExerciseQuestionStats.Stats getStats() {
        return stats;
    }

    public boolean isLastFolder() {
        return isLastFolder;
    }

    public void setLastFolder(boolean lastFolder) {
        isLastFolder = lastFolder;
    }

    private boolean isLastFolder;

    public boolean isPlanBLevelUnlocked() {
        return isPlanBLevelUnlocked;
    }

    /**
     * 课程是否解锁
     */
    public boolean isLevelUnlocked() {
        // Having earned stars counts as unlocked even when the unlocked flag is 0.
        return (getStar() > 0 || getUnlocked() > 0) ? true : false;
    }
    public void setPlanBLevelUnlocked(boolean planBLevelUnlocked) {
        isPlanBLevelUnlocked = planBLevelUnlocked;
    }

    /**
     * Set only through setPlanBLevelUnlocked, not from JSON, but it is carried across the parcel.
     */
    private boolean isPlanBLevelUnlocked; //当前关卡是否可以解锁计划B
    public String getTextbookGroupName() {
        return textbookGroupName;
    }
    @SerializedName("textbook_group_name")
    private String textbookGroupName;//教材名称

    /**
     * Kept so that Gson can create instances before filling the fields.
     */
    public YQLevel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor. Any field added,
        // removed or moved must change both places identically, or every later read gets the wrong
        // value.
        dest.writeByte(this.isExpandedIt ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.questions);
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.desc);
        dest.writeInt(this.questionTime);
        dest.writeInt(this.star);
        dest.writeInt(this.maxCorrect);
        dest.writeDouble(this.elapsedTime);
        dest.writeInt(this.unlocked);
        dest.writeInt(this.courseData);
        dest.writeInt(this.courseId);
        dest.writeInt(this.realLevelId);
        dest.writeInt(this.totalQuestionCount);
        dest.writeInt(this.learnQuestionCount);
        dest.writeInt(this.canTry);
        dest.writeInt(this.videoExplainCourseId);
        dest.writeInt(this.improveScoreCourseId);
        // Written as a nested Parcelable, so a null metadata is preserved as null.
        dest.writeParcelable(this.metadata, flags);
        dest.writeByte(this.isChapterGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLastStudy ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dataCenterMaterialGroupId);
        dest.writeInt(this.favoritesCount);
        // Uses the typed-list form, which the constructor reads back with YQFavorite.CREATOR.
        dest.writeTypedList(this.favorites);
        dest.writeInt(this.isElective);
        dest.writeInt(this.questionDoneCount);
        dest.writeInt(this.aboutType);
        dest.writeByte(this.isLastFolder ? (byte) 1 : (byte) 0);
        dest.writeInt(this.completedStatus);
        dest.writeInt(this.questionsCount);
        dest.writeInt(this.answeredCount);
        // Written with the generic list form, so the constructor must read it back with readList
        // and a class loader.
        dest.writeList(this.videos);
        dest.writeByte(this.isPlanBLevelUnlocked ? (byte) 1 : (byte) 0);
        dest.writeString(this.textbookGroupName);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. stats, sort and materialList
     * are not in the parcel and keep their defaults.
     */
    protected YQLevel(Parcel in) {
        this.isExpandedIt = in.readByte() != 0;
        this.name = in.readString();
        this.questions = in.readInt();
        this.id = in.readInt();
        this.type = in.readInt();
        this.desc = in.readString();
        this.questionTime = in.readInt();
        this.star = in.readInt();
        this.maxCorrect = in.readInt();
        this.elapsedTime = in.readDouble();
        this.unlocked = in.readInt();
        this.courseData = in.readInt();
        this.courseId = in.readInt();
        this.realLevelId = in.readInt();
        this.totalQuestionCount = in.readInt();
        this.learnQuestionCount = in.readInt();
        this.canTry = in.readInt();
        this.videoExplainCourseId = in.readInt();
        this.improveScoreCourseId = in.readInt();
        // Needs the class loader of YQLevelMetaData to recreate the nested Parcelable.
        this.metadata = in.readParcelable(YQLevelMetaData.class.getClassLoader());
        this.isChapterGroup = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.isLastStudy = in.readByte() != 0;
        this.dataCenterMaterialGroupId = in.readInt();
        this.favoritesCount = in.readInt();
        this.favorites = in.createTypedArrayList(YQFavorite.CREATOR);
        this.isElective = in.readInt();
        this.questionDoneCount = in.readInt();
        this.aboutType = in.readInt();
        this.isLastFolder = in.readByte() != 0;
        this.completedStatus = in.readInt();
        this.questionsCount = in.readInt();
        this.answeredCount = in.readInt();
        // readList fills an existing list, so a new one is created first; after unparceling,
        // videos is never null.
        this.videos = new ArrayList<YQMapVideo>();
        in.readList(this.videos, YQMapVideo.class.getClassLoader());
        this.isPlanBLevelUnlocked = in.readByte() != 0;
        this.textbookGroupName = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the protected constructor, and
     * newArray only allocates an array of nulls.
     */
    public static final Creator<YQLevel> CREATOR = new Creator<YQLevel>() {
        @Override
        public YQLevel createFromParcel(Parcel source) {
            return new YQLevel(source);
        }

        @Override
        public YQLevel[] newArray(int size) {
            return new YQLevel[size];
        }
    };

}

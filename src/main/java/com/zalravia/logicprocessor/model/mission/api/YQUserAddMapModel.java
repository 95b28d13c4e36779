/*
 * Gson target for the response after a user adds a map. It holds the rank, chapters, unclaimed
 * crystals, the map image URL, study-guide text, question types, ad and course id lists, and the
 * user's map state with scores and a used count. The top level exposes only getters, so its values
 * come from deserialization. The nested UserMapBean also has setters.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQScoreInProgress;

import java.util.ArrayList;
import java.util.List;

public class YQUserAddMapModel {
    @SerializedName("ad_ids")
    private ArrayList<Integer> adIds;//广告ID集合
    @SerializedName("all_rank")
    private int allRank;
    private ArrayList<YQChapter> chapters;//章节数据
    private int crystals;//	未领取的水晶数
    /**
     * Gson maps is_new onto this field, and it stays false when the key is absent.
     */
    @SerializedName("is_new")
    private boolean isNew;//是否首次获取当前信息
    @SerializedName("map_url")
    private String mapUrl;//藏宝图图片URL
    @SerializedName("prepare_guide")
    private String prepareGuide;//备考规划文字建议
    @SerializedName("question_types")
    private List<String> questionTypes;//题库内所有题型枚举
    @SerializedName("recommend_course_ids")
    private ArrayList<Integer> recommendCourseIds;//推荐课程ID集合
    @SerializedName("unlock_relate_course_ids")
    private ArrayList<Integer> unlockRelateCourseIds;//连带解锁的课程ID集合
    @SerializedName("user_map")
    private UserMapBean userMap;

    /**
     * This and the other list getters return null, not an empty list, when the key is missing from
     * the response.
     */
    public ArrayList<Integer> getAdIds() {
        return adIds;
    }

    public int getAllRank() {
        return allRank;
    }

    public ArrayList<YQChapter> getChapters() {
        return chapters;
    }

    public int getCrystals() {
        return crystals;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getPrepareGuide() {
        return prepareGuide;
    }

    public List<String> getQuestionTypes() {
        return questionTypes;
    }

    public ArrayList<Integer> getRecommendCourseIds() {
        return recommendCourseIds;
    }

    public ArrayList<Integer> getUnlockRelateCourseIds() {
        return unlockRelateCourseIds;
    }

    public UserMapBean getUserMap() {
        // Null when user_map is absent, so callers check before reading score or used.
        return userMap;
    }

    public boolean isNew() {
        return isNew;
    }

    public static class UserMapBean {
        private List<YQScoreInProgress> score;
        private int used;

        public List<YQScoreInProgress> getScore() {
            // Null when score is absent from user_map.
            return score;
        }

        public int getUsed() {
            return used;
        }

        public void setScore(List<YQScoreInProgress> score) {
            this.score = score;
        }

        public void setUsed(int used) {
            this.used = used;
        }
    }
}

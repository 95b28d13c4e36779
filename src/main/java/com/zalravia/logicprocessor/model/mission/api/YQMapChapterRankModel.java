package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQRank;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of map/chapter_rank: the user's own row and the ranked users.
 */
public class YQMapChapterRankModel {
    @SerializedName("user_rank")
    private YQRank userRank;
    @SerializedName("rank_users")
    private List<YQRank> rankUsers;

    public YQRank getUserRank() {
        return userRank;
    }

    public void setUserRank(YQRank userRank) {
        this.userRank = userRank;
    }

    public void setRankUsers(List<YQRank> rankUsers) {
        this.rankUsers = rankUsers;
    }

    /**
     * The ranked users, each with the level's question count as its total. Never null.
     */
    public List<YQRank> getRankUsers(YQLevel level) {
        if (rankUsers == null) {
            rankUsers = new ArrayList<>();
        }
        for (YQRank rank : rankUsers) {
            rank.setTotalNumber(level.getQuestions());
        }
        return rankUsers;
    }
}

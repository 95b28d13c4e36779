/*
 * Holds four ids that locate the last studied point: card, chapter, level and test site. Each is
 * mapped from a snake_case JSON key.
 */
package com.zalravia.logicprocessor.model.learncard;

import com.google.gson.annotations.SerializedName;

/**
 * Where the user last studied a learn card.
 */
public class YQLastLearnBean {
    /**
     * With no explicit constructor, Gson uses the default one, so any missing key leaves its id at
     * 0.
     */
    @SerializedName("card_id")
    private int cardId;
    @SerializedName("chapter_id")
    private int chapterId;
    @SerializedName("level_id")
    private int levelId;
    /**
     * JSON key test_site_id.
     */
    @SerializedName("test_site_id")
    private int testSiteId;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getTestSiteId() {
        return testSiteId;
    }

    public void setTestSiteId(int testSiteId) {
        this.testSiteId = testSiteId;
    }
}

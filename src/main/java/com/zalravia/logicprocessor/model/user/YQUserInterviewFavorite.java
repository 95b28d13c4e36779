/*
 * Models one row in a three-tier favorites tree: levelType tells whether the row stands for a map,
 * a chapter or a level, and favorites holds its child rows. The count model builds the map rows
 * (tier 1). The details model builds the chapter rows (tier 2) and their level rows (tier 3), and
 * attaches the chapter rows to a map row. isFirst and isLast record the row's position among its
 * siblings.
 */
package com.zalravia.logicprocessor.model.user;

import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.ArrayList;
import java.util.List;

public class YQUserInterviewFavorite {

    /**
     * Tier tags for levelType: 1 marks map rows built by getMapFavoriteList, 2 marks chapter rows
     * and 3 marks level rows, both built by getInterviewFavoriteList.
     */
    public static final int ITEM_TYPE_LEVEL_1 = 1;
    public static final int ITEM_TYPE_LEVEL_2 = 2;
    public static final int ITEM_TYPE_LEVEL_3 = 3;
    private YQChapter chapter;
    private int count;
    /**
     * Child rows of the next tier down: chapter rows under a map row, level rows under a chapter
     * row.
     */
    private List<YQUserInterviewFavorite> favorites;
    private boolean hasExpand;
    /**
     * Holds the map id, chapter id or real level id, depending on the tier of the row.
     */
    private int id;
    private boolean isFirst;
    private boolean isLast;

    /**
     * Set to true only for the map rows built by getMapFavoriteList.
     */
    private boolean isMapFavorite;

    private YQLevel level;
    private int levelType;
    private YQUserInterviewFavoriteMap map;

    private String name;

    public YQChapter getChapter() {
        return chapter;
    }

    public int getCount() {
        return count;
    }

    /**
     * Creates the list lazily, so the caller gets an empty list rather than null. That includes a
     * row whose children were set to null, and a chapter that had no levels and so never received
     * a list.
     */
    public List<YQUserInterviewFavorite> getFavorites() {
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        return favorites;
    }

    public int getId() {
        return id;
    }

    public YQLevel getLevel() {
        return level;
    }

    public int getLevelType() {
        return levelType;
    }

    public YQUserInterviewFavoriteMap getMap() {
        return map;
    }

    public String getName() {
        return name;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isHasExpand() {
        return hasExpand;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isMapFavorite() {
        return isMapFavorite;
    }

    public void setChapter(YQChapter chapter) {
        this.chapter = chapter;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFavorites(List<YQUserInterviewFavorite> favorites) {
        this.favorites = favorites;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setHasExpand(boolean hasExpand) {
        this.hasExpand = hasExpand;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setLevel(YQLevel level) {
        this.level = level;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setMap(YQUserInterviewFavoriteMap map) {
        this.map = map;
    }

    public void setMapFavorite(boolean mapFavorite) {
        isMapFavorite = mapFavorite;
    }

    public void setName(String name) {
        this.name = name;
    }
}

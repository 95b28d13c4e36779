/*
 * Plain holder for one chapter or level entry in a chapter listing, with names, a level number,
 * the level's metadata and two display flags. Unlike the neighbouring models it does not implement
 * Parcelable. It has an empty constructor and a five-argument one.
 */
package com.zalravia.logicprocessor.model.mission;

public class YQChapterLevelDetail {


    /** levelNum需要隐藏么*/
    private boolean isChapter = false;
    /** chapterParent需要隐藏么 */
    private boolean isChapterParent = false;
    /** 大关名称 */
    private String chapter;
    /** 小关名称 */
    private String level;
    /** 关卡num，用于判断题目是第几关 */
    private String levelNum;
    /** 闯关的metaData */
    private YQLevelMetaData metadata;
    /** 隶属于的大关名称 */
    private String chapterParent;

    public YQChapterLevelDetail() {
    }

    public String getChapter() {
        return chapter;
    }

    public String getChapterParent() {
        return chapterParent;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelNum() {
        return levelNum;
    }

    public YQLevelMetaData getMetadata() {
        return metadata;
    }

    public boolean isChapter() {
        return isChapter;
    }

    public boolean isChapterParent() {
        return isChapterParent;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setChapterParent(String chapterParent) {
        this.chapterParent = chapterParent;
    }

    public void setIsChapter(boolean isChapter) {
        this.isChapter = isChapter;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelNum(String levelNum) {
        this.levelNum = levelNum;
    }

    public void setMetadata(YQLevelMetaData metadata) {
        this.metadata = metadata;
    }

    /**
     * Sets five fields. chapterParent stays null and isChapterParent stays false until the
     * matching setters are called. The parameter order is levelNum, level, chapter, isChapter,
     * metadata, which differs from the field order.
     */
    public YQChapterLevelDetail(String levelNum, String level, String chapter, boolean isChapter, YQLevelMetaData metadata) {
        this.chapter = chapter;
        this.level = level;
        this.levelNum = levelNum;
        this.isChapter = isChapter;
        this.metadata = metadata;
    }

    /**
     * Overloads setChapterParent(String): a boolean argument sets the isChapterParent flag, while
     * a String sets the parent chapter's name.
     */
    public void setChapterParent(boolean isChapterParent) {
        this.isChapterParent = isChapterParent;
    }
}

/*
 * Plain holder for a level label, a chapter label, a level number string and a flag marking
 * whether the entry is a chapter.
 */
package com.alsavik.questionbank.model;

public class ChapterLevelDetail {
  private String level;
  private String chapter;
  private String levelNum;
  private boolean isChapter;

  public ChapterLevelDetail() {

  }

  /**
   * Arguments run levelNum, level, chapter, isChapter, an order that differs from the field
   * declarations, so callers must follow it.
   */
  public ChapterLevelDetail(String levelNum, String level, String chapter, boolean isChapter) {
    this.chapter = chapter;
    this.level = level;
    this.levelNum = levelNum;
    this.isChapter = isChapter;
  }

  public String getChapter() {
    return chapter;
  }

  public String getLevel() {
    return level;
  }

  public String getLevelNum() {
    return levelNum;
  }

  public boolean isChapter() {
    return isChapter;
  }

  public void setChapter(String chapter) {
    this.chapter = chapter;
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

}

/*
 * Carries one piece of EPUB content: its ContentType, the main text in data, an optional second
 * value and the path of the chapter it belongs to, plus a title set only through setTitle.
 */
package com.zalravia.privilege.epub;

public class EpubData {
  private String title;
  private String chapterPath;
  private String data;
  private String secondData;
  private ContentType type;

  public EpubData(String data, ContentType type, String chapterPath) {
    // Passes an empty string as secondData rather than null.
    this(data, "", type, chapterPath);
  }

  public EpubData(
      String data, String secondData, ContentType type, String chapterPath) {
    // Neither constructor sets title, so getTitle returns null until setTitle is called.
    this.data = data;
    this.secondData = secondData;
    this.type = type;
    this.chapterPath = chapterPath;
  }

  public String getTitle() {
    return title;
  }

  public String getChapterPath() {
    return chapterPath;
  }

  public String getData() {
    return data;
  }

  public String getSecondData() {
    return secondData;
  }

  public ContentType getType() {
    return type;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setChapterPath(String chapterPath) {
    this.chapterPath = chapterPath;
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setSecondData(String secondData) {
    this.secondData = secondData;
  }

  public void setType(ContentType type) {
    this.type = type;
  }

  @Override
  public String toString() {
    // title is not included here.
    return "EpubData{" +
        "data='" + data + '\'' +
        ", secondData='" + secondData + '\'' +
        ", type=" + type +
        ", chapterPath=" + chapterPath +
        '}';
  }

  /**
   * Kind of content held in data.
   */
  public enum ContentType {
    TEXT,
    IMG,
    TITLE,
    LINK
  }
}

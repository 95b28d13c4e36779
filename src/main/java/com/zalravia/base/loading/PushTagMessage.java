/*
 * Event payload posted by PushTagManager: a type code from the constants below plus optional tag
 * arrays, stored by reference through plain setters.
 */
package com.zalravia.base.loading;

public class PushTagMessage {
  //添加标签
  public static final int TYPE_ADD_TAGS = 1;
  //移除标签
  public static final int TYPE_REMOVE_TAGS = 2;
  //添加别名
  public static final int TYPE_ADD_ALIAS = 3;
  //移除别名
  public static final int TYPE_REMOVE_ALIAS = 4;
  /**
   * Sync messages carry both addTags and removeTags.
   */
  public static final int TYPE_SYNC_TAGS = 5;
  private int type;
  /**
   * Null until set; a remove-alias message sets neither array.
   */
  private String[] addTags;
  private String[] removeTags;

  public int getType () {
    return type;
  }

  public String[] getAddTags () {
    return addTags;
  }

  public String[] getRemoveTags () {
    return removeTags;
  }

  public void setType (int type) {
    this.type = type;
  }

  public void setAddTags (String[] addTags) {
    this.addTags = addTags;
  }

  public void setRemoveTags (String[] removeTags) {
    this.removeTags = removeTags;
  }
}

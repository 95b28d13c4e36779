/*
 * Serializable record of one page's statistics: page id and index, started and ended flags, and
 * counters for count, duration, errors and loads. It holds no logic, and every value is set and
 * read through its accessors.
 */
package com.zalravia.base.bean;

import java.io.Serializable;

public class PageStatBean implements Serializable {
  private int pageId;
  private int pageIndex;

  /**
   * The explicit initializers repeat Java defaults, as do the uninitialized fields, so a new bean
   * reads as not started, not ended and all zero.
   */
  private boolean started = false;
  private boolean ended = false;
  private int count = 0;
  private int duration;
  private int errorCount = 0;
  private int loadCount;

  public int getCount () {
    return count;
  }

  public int getDuration () {
    return duration;
  }

  public int getErrorCount () {
    return errorCount;
  }

  public int getLoadCount () {
    return loadCount;
  }

  public int getPageId () {
    return pageId;
  }

  public int getPageIndex () {
    return pageIndex;
  }

  public boolean isStarted () {
    return started;
  }

  public boolean isEnded () {
    return ended;
  }

  public void setStarted (boolean started) {
    this.started = started;
  }

  public void setEnded (boolean ended) {
    this.ended = ended;
  }

  public void setCount (int count) {
    this.count = count;
  }

  public void setDuration (int duration) {
    this.duration = duration;
  }

  public void setErrorCount (int errorCount) {
    this.errorCount = errorCount;
  }

  public void setLoadCount (int loadCount) {
    this.loadCount = loadCount;
  }

  public void setPageId (int pageId) {
    this.pageId = pageId;
  }

  public void setPageIndex (int pageIndex) {
    this.pageIndex = pageIndex;
  }
}

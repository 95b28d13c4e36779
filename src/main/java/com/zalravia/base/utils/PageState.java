/*
 * Keeps one process-wide set of paging values: current page, page size and total pages. Holder
 * creates the instance on the first getInstance call, and the setters store any int, zero or
 * negative included, without checks.
 */
package com.zalravia.base.utils;

public class PageState {

  public static PageState getInstance() {
    return Holder.instance;
  }
  private int pageSize;

  public int getCurrentPage() {
    return currentPage;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

  private int currentPage;
  private int totalPages;

  private PageState() {
  }

  private static class Holder {
    public static final PageState instance = new PageState();
  }
}

/*
 * Describes one table-of-contents entry: its title, the path it points to and an order number.
 */
package com.zalravia.privilege.epub;

public class EpubTocItem {
  private String title;
  private String path;
  /**
   * Neither constructor sets order, so it stays 0 until setOrder; toString also leaves it out.
   */
  private int order;

  public EpubTocItem() {}

  public EpubTocItem(String title, String path) {
    this.title = title;
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public int getOrder() {
    return order;
  }

  public String getTitle() {
    return title;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    return "EpubTocItem{" +
        "title='" + title + '\'' +
        ", path='" + path + '\'' +
        '}';
  }
}

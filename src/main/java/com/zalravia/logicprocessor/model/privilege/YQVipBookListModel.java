/*
 * Gson model of a VIP e-book list reply whose list is never handed out as null. Both book-listing
 * methods look up the last-read id through EBookLastReadStore for the given book id and flag the
 * matching book with setLastWatch.
 */
package com.zalravia.logicprocessor.model.privilege;

import com.google.gson.annotations.SerializedName;
import com.zalravia.cache.EBookLastReadStore;

import java.util.ArrayList;
import java.util.List;

public class YQVipBookListModel {

  @SerializedName("list")
  private List<YQVipEBook> vipBooks;

  /**
   * Flags the match in place and returns the model's own list in server order.
   */
  public List<YQVipEBook> getEBookList(int lastReadBookId) {
    int replayId = EBookLastReadStore.getInstance().getLastReadReplayId(lastReadBookId);
    List<YQVipEBook> vipBooks = getVipBooks();
    if (vipBooks.isEmpty()) {
      return vipBooks;
    }
    for (YQVipEBook bookBean : vipBooks) {
      if (bookBean.getId() == replayId) {
        bookBean.setLastWatch(true);
      }
    }

    return vipBooks;
  }

  public List<YQVipEBook> getVipBooks() {
    if (vipBooks == null) {
      vipBooks = new ArrayList<>();
    }
    return vipBooks;
  }

  /**
   * Keeps only books whose exam-test types contain examId and testTypeId joined ("12" and "3" give
   * "123"), drops books with none, and moves the last-read match to the front: matches A, B, C
   * with B last read return B, A, C. The result is a new list; the stored one changes only in the
   * flag.
   */
  public List<YQVipEBook> getVipBooks(String examId, String testTypeId, int lastReadBookId) {
    int replayId = EBookLastReadStore.getInstance().getLastReadReplayId(lastReadBookId);
    String examTestType = examId + testTypeId;
    List<YQVipEBook> vipBooks = getVipBooks();
    if (vipBooks.isEmpty()) {
      return vipBooks;
    }
    YQVipEBook lastReadEBook = null;
    List<YQVipEBook> sortedList = new ArrayList<>();
    for (YQVipEBook book : vipBooks) {
      if (book.getExamTestTypes() != null) {
        if (book.getExamTestTypes().contains(examTestType)) {
          if (book.getId() == replayId) {
            book.setLastWatch(true);
            lastReadEBook = book;
          } else {
            sortedList.add(book);
          }
        }
      }
    }
    if (lastReadEBook != null) {
      sortedList.add(0, lastReadEBook);
    }
    return sortedList;
  }
}

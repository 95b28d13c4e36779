/*
 * Holds the one YQVipEBook that Gson reads from the book key, or null if that key is absent.
 */
package com.zalravia.logicprocessor.model.privilege;

/**
 * Reply of vip/book_detail.
 */
public class YQVipBookDetailModel {
    private YQVipEBook book;

    public YQVipEBook getBook() {
        return book;
    }

    public void setBook(YQVipEBook book) {
        this.book = book;
    }
}

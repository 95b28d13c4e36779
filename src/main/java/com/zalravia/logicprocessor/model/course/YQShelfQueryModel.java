/*
 * Wraps the single shelf object of the reply; shelf stays null when the reply lacks that key.
 */
package com.zalravia.logicprocessor.model.course;

import com.zalravia.logicprocessor.model.course.shelf.YQShelf;

/**
 * Reply of course_store shelf query.
 */
public class YQShelfQueryModel {
    private YQShelf shelf;

    public YQShelf getShelf() {
        return shelf;
    }

    public void setShelf(YQShelf shelf) {
        this.shelf = shelf;
    }
}

package com.zalravia.base.utils;

import com.zalravia.logicprocessor.model.course.shelf.YQShelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Course shelves opened from ads and links, kept for the running process so the shelf screen can
 * show the one it was opened for.
 */
public class ShelfManager {

    private final List<YQShelf> shelves = new ArrayList<>();

    private ShelfManager() {
    }

    public static ShelfManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void addShelf(YQShelf shelf) {
        if (shelf != null && !shelves.contains(shelf)) {
            shelves.add(shelf);
        }
    }

    private static class Holder {
        private static final ShelfManager INSTANCE = new ShelfManager();
    }
}

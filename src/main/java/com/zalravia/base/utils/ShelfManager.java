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
        if (shelf != null) {
            shelves.remove(shelf);
            shelves.add(shelf);
        }
    }

    /** The shelf opened last, or null. */
    public synchronized YQShelf getCurrentShelf() {
        return shelves.isEmpty() ? null : shelves.get(shelves.size() - 1);
    }

    private static class Holder {
        private static final ShelfManager INSTANCE = new ShelfManager();
    }
}

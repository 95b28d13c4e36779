/*
 * Lazily created, process-wide holder of integer ids: add appends without checking for duplicates,
 * and contains returns false until the first add.
 */
package com.zalravia.base.utils;

import java.util.ArrayList;
import java.util.List;

public class ReportedIdCache {
    private static ReportedIdCache instance;
    private List<Integer> ids;

    public static ReportedIdCache getInstance() {
        // Double-checked creation under the class lock.
        if (instance == null) {
            synchronized (ReportedIdCache.class) {
                if (instance == null)
                    instance = new ReportedIdCache();
            }
        }
        return instance;
    }

    public void add(int id) {
        if (ids == null)
            ids = new ArrayList<>();
        ids.add(id);
    }

    public boolean contains(int id) {
        return ids != null && !ids.isEmpty() && ids.contains(id);
    }
}

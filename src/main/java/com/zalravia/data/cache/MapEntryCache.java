package com.zalravia.data.cache;

import com.zalravia.cache.EntryDao;

/**
 * A map's entries (recite items), their groups and favorites in QUESTION_BANK_DB, under the name
 * some data sources use; EntryDao's single instance does the work.
 */
public class MapEntryCache {

    private MapEntryCache() {
    }

    public static EntryDao getInstance() {
        return EntryDao.getInstance();
    }
}

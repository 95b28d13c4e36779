package com.zalravia.base.utils;

/**
 * Empties the app's internal cache folder (CacheManager.clearCache).
 */
public class CacheCleaner {

    public void clean() {
        CacheManager.getInstance().clearCache();
    }
}

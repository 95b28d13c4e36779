package com.zalravia.base.utils;

/**
 * Lesson watch positions under the name some screens use; ConfigManager's single instance.
 */
public class WatchProgressManager {

    private WatchProgressManager() {
    }

    public static ConfigManager getInstance() {
        return ConfigManager.getInstance();
    }
}

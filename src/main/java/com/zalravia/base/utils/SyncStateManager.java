package com.zalravia.base.utils;

/**
 * The syncing flag under the name some screens use; AppConfig's single instance keeps it.
 */
public class SyncStateManager {

    private SyncStateManager() {
    }

    public static AppConfig getInstance() {
        return AppConfig.getInstance();
    }
}

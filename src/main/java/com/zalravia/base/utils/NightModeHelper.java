package com.zalravia.base.utils;

/**
 * Day/night state under the name some screens use; AppState's single instance.
 */
public class NightModeHelper {

    private NightModeHelper() {
    }

    public static AppState getInstance() {
        return AppState.getInstance();
    }
}

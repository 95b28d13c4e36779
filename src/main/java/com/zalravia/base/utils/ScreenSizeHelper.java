package com.zalravia.base.utils;

/**
 * Screen sizes under the name some screens use; the work is done by LocaleManager's single
 * instance.
 */
public class ScreenSizeHelper {

    private ScreenSizeHelper() {
    }

    public static LocaleManager getInstance() {
        return LocaleManager.getInstance();
    }
}

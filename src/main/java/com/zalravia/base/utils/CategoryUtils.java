package com.zalravia.base.utils;

/**
 * The device model the meta config's device lists name (LocaleManager.getModel).
 */
public class CategoryUtils {

    private CategoryUtils() {
    }

    public static String getCurrentCategory() {
        return LocaleManager.getModel();
    }
}

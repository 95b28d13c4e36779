package com.zalravia.base.utils;

/**
 * Theme attribute helpers under the name the screens use; the work is done by AttrResolver's
 * single instance.
 */
public class ThemeHelper {

    private ThemeHelper() {
    }

    public static AttrResolver getInstance() {
        return AttrResolver.getInstance();
    }
}

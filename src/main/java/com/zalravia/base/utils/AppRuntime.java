package com.zalravia.base.utils;

import com.zalravia.account.AppContext;

/**
 * The application context holder under the name some classes use; the work is done by
 * AppContext's single instance.
 */
public class AppRuntime {

    private AppRuntime() {
    }

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}

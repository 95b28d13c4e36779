/*
 * Keeps one application context for the process in a lazily created singleton (holder idiom); init
 * stores the context, and a later call replaces it.
 */
package com.zalravia.base;

import android.content.Context;

/**
 * Holds the application context handed over by init.
 */
public class AppContextHolder {
    private Context context;

    public static AppContextHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppContextHolder() {
    }

    public void init(Context context) {
        this.context = context;
    }

    private static class InstanceHolder {
        private static final AppContextHolder INSTANCE = new AppContextHolder();
    }
}

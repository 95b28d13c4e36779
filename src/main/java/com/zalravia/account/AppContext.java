/*
 * Process-wide holder for an Android Context and a ready flag. The single instance is created
 * lazily through the nested Holder class. setContext also hands the context to UserPreferences, so
 * it should run before anything reads preferences through that context.
 */
package com.zalravia.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalravia.base.utils.UserPreferences;

public class AppContext {
    private Context context = null;
    private boolean ready = false;
    public static AppContext getInstance() {
        return AppContext.Holder.instance;
    }
    /**
     * Stores the context here and in UserPreferences. getContext and getAppContext return null
     * until this has run.
     */
    public void setContext(Context context) {
        this.context = context;
        UserPreferences.getInstance().setAppContext(context);
    }
    public Context getContext() {
        return this.context;
    }
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Same as isReady. */
    public boolean isEnabled() {
        return ready;
    }

    /** Same as isReady. */
    public boolean isSourceTipEnabled() {
        return ready;
    }

    /** Same as getInstance. */
    public static AppContext sharedInstance() {
        return getInstance();
    }

    /** Same as getContext. */
    public Context getAppContext() {
        return this.context;
    }

    private  AppContext(){}

    private static class Holder {
        /**
         * The singleton keeps a Context in a static field, which is the pattern this lint check
         * flags.
         */
        @SuppressLint("StaticFieldLeak")
        private static final AppContext instance = new AppContext();
    }
}

package com.zalravia.framework.data;

import com.zalravia.base.model.UserSession;

/**
 * Account state as some list screens ask for it.
 */
public class ConfigUtils {

    private ConfigUtils() {
    }

    public static ConfigUtils getInstance() {
        return Holder.INSTANCE;
    }

    /** True when a user (not a visitor) is signed in: the session has a phone number. */
    public boolean isLogin() {
        return !UserSession.getInstance().hasNoPhone();
    }

    private static class Holder {
        private static final ConfigUtils INSTANCE = new ConfigUtils();
    }
}

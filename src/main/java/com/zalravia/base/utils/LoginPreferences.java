/*
 * Exposes the login flag through a lazily created singleton that stores nothing itself. Both
 * accessors go through UserPreferences under the key PREFERENCE_LOGIN_ACTION, which reads as false
 * until it is set.
 */
package com.zalravia.base.utils;

public class LoginPreferences {

    private static LoginPreferences instance;

    private LoginPreferences() {
        // Do nothing.
    }

    public static LoginPreferences getInstance() {
        if (instance == null) {
            synchronized (LoginPreferences.class) {
                if (instance == null) {
                    instance = new LoginPreferences();
                }
            }
        }

        return instance;
    }

    public boolean isLoggedIn() {
        return UserPreferences.getInstance().getBoolean2("PREFERENCE_LOGIN_ACTION", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        UserPreferences.getInstance().putBoolean("PREFERENCE_LOGIN_ACTION", loggedIn);
    }

}

package com.zalravia.base.utils;

import com.zalravia.base.model.UserSession;

/**
 * Keys identifying the signed-in account.
 */
public class AccountUtils {

    private AccountUtils() {
    }

    /** The user id as text, as server-side whitelists list users. */
    public static String getUserKey() {
        return String.valueOf(UserSession.getInstance().getId());
    }
}

package com.zalravia.base.utils;

/**
 * Server time and date formatting under the name the screens use. It is TimeUtils itself: the
 * single TimeUtils instance is of this class, so both names reach the same synced clock.
 */
public class ServerTimeProvider extends TimeUtils {

    ServerTimeProvider() {
    }

    public static ServerTimeProvider getInstance() {
        return (ServerTimeProvider) TimeUtils.getInstance();
    }
}

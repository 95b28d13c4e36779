/*
 * Gives the API base URL. In test mode it first resets the stored host-type preference to 0, and
 * the returned URL is the same either way.
 */
package com.zalravia.base.utils;

public class ApiHosts {
    public static final int apiVersion = 51;
    public static String getApiHost() {
        if (AppState.getInstance().isTestMode()) {
            // 重置apiHost
            PreferenceHelper.getInstance().putInt("PREFERENCE_TYPE_OF_API_HOST", 0);
        }
        return "https://cdn.api-host.example/";
    }
}

package com.zalravia.download;

import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.StorageUtils;

/**
 * Where live and recorded lessons are served from and how the app signs in there: the Gensee
 * site domain, the Polyv account (user id, app id, and the app secret the server config hands
 * out), plus the folder that keeps downloaded question images.
 */
public class ApiHostConfig {

    private static final String GENSEE_DOMAIN = "YOUR_GENSEE_DOMAIN";
    private static final String POLYV_USER_ID = "YOUR_POLYV_USER_ID";
    private static final String POLYV_APP_ID = "YOUR_POLYV_APP_ID";

    private ApiHostConfig() {
    }

    public static ApiHostConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The Gensee site domain lessons are played from; the setting yq.api.base_url points it at the
     * server that stands in for the site, as it does for the API.
     */
    public String getApiHost() {
        return System.getProperty("yq.api.base_url", GENSEE_DOMAIN);
    }

    /** The Polyv account's user id. */
    public String getSecondaryHost() {
        return POLYV_USER_ID;
    }

    /** The Polyv account's app id. */
    public String getTertiaryHost() {
        return POLYV_APP_ID;
    }

    /** The Polyv app secret from the server config (meta/configs polyv_app_secret). */
    public String getUserToken() {
        return AppMetaConfig.getInstance().getPolyvAppSecret();
    }

    /** The folder of cached question images, ending in "/". */
    public String getImagesDirectory() {
        return StorageUtils.getImageCacheDir();
    }

    private static class Holder {
        private static final ApiHostConfig INSTANCE = new ApiHostConfig();
    }
}

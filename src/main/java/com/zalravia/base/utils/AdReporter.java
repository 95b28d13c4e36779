/*
 * Builds analytics and ad-event payloads and passes them to two reporting paths. The four ad
 * methods (click, view, impression, map event) each build the same JSON of app version, map id and
 * ad id and forward it through reportAdExposure to the message repository's adExposure call.
 * reportClickType instead sends a string map under event code 1702 through ActiveLogHelper. A
 * lazily created singleton is the shared entry point, and the class keeps no other state.
 */
package com.zalravia.base.utils;

import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.model.UserSession;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReporter {

    private static AdReporter instance = null;

    /**
     * Creates the instance on first use; the null check is repeated inside the lock so two threads
     * that both saw null on entry still create only one object.
     */
    public static AdReporter getInstance() {

        if (instance == null) {

            synchronized (AdReporter.class) {

                if (instance == null) {

                    instance = new AdReporter();
                }
            }
        }
        return instance;
    }

    private long getUserId() {

        return UserSession.getInstance().getId();
    }

    private String getAppVersion() {

        return ScreenUtils2.getVersionName();
    }

    private boolean isLoggedIn() {

        return AppContext.getInstance().isReady();
    }

    /**
     * Common sink for the ad methods below: the JSON goes unchanged to the repository from
     * Injection.provideMessageRepository(), so every ad event posts through the same adExposure
     * call.
     */
    public void reportAdExposure(JSONObject params) {

        Injection.provideMessageRepository().adExposure(params);
    }

    // 只组装参数，不上报
    public void logMaterialTab(int materialType, int tabId, int tab_type, int materialTabId) {

        JSONObject params = new JSONObject();

        try {

            // The materialType argument is stored under the key material_id, not under a type key.
            params.put("material_id", materialType);
            params.put("tab_id", tabId);
            params.put("tab_type", tab_type);
            params.put("material_tab_id", materialTabId);
        }
        catch (JSONException e) {

            e.printStackTrace();;
        }
    }

    /**
     * The value is sent as a string, e.g. clickType 3 becomes {"click_type":"3"}, logged under
     * event code 1702.
     */
    public void reportClickType(int clickType) {

        Map<String, String> params = new HashMap<>();

        params.put("click_type", String.valueOf(clickType));

        ActiveLogHelper.logWithParams(1702, params);
    }

    // 只组装参数，不上报
    public void reportExpose(int materialId, int exposeType) {

        JSONObject params = new JSONObject();

        try {

            params.put("expose_type", exposeType);
            params.put("material_id", materialId);
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Payload is {"app_version": ..., "map_id": fid, "ad_id": adId}; if put throws JSONException,
     * reportAdExposure is skipped and nothing is sent for that call.
     */
    public void reportAdClick(int fid, int adId) {

        JSONObject params = new JSONObject();

        try {

            params.put("app_version", getAppVersion());
            params.put("map_id", fid);
            params.put("ad_id", adId);
            reportAdExposure(params);
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Same payload and path as reportAdClick; no field in the JSON names the event kind, so the
     * receiver gets the same data from either method.
     */
    public void reportAdView(int fid, int adId) {

        JSONObject params = new JSONObject();

        try {

            params.put("app_version", getAppVersion());
            params.put("map_id", fid);
            params.put("ad_id", adId);
            reportAdExposure(params);
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds the same three-field payload as reportAdClick and sends it through reportAdExposure.
     */
    public void reportAdImpression(int fid, int adId) {

        JSONObject params = new JSONObject();

        try {

            params.put("app_version", getAppVersion());
            params.put("map_id", fid);
            params.put("ad_id", adId);
            reportAdExposure(params);
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds the same three-field payload as reportAdClick and sends it through reportAdExposure.
     */
    public void reportAdMapEvent(int fid, int adId) {

        JSONObject params = new JSONObject();

        try {

            params.put("app_version", getAppVersion());
            params.put("map_id", fid);
            params.put("ad_id", adId);
            reportAdExposure(params);
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }
}

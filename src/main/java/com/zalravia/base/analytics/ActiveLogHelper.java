/*
 * Static helpers build JSON event payloads and pass them to the repositories returned by
 * Injection. logWithParams converts a string map to JSON and hands it to sendActiveLog. In test
 * mode sendActiveLog always forwards; otherwise it forwards only when the OperationReportManager
 * list is empty or contains the code. logPageUsage builds its own payload and uses a stricter
 * gate: outside test mode the list must contain CODE_2. logAdExposure forwards its JSON unchanged
 * to the message repository.
 */
package com.zalravia.base.analytics;

import android.text.TextUtils;

import com.zalravia.base.model.OperationReportManager;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.logicprocessor.model.Injection;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveLogHelper {

    public static void logWithParams(int eventCode, Map<String, String> params) {
        JSONObject jsObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Only strings of 1 to 9 digits become ints, so parseInt cannot overflow: "123" is
                // stored as 123, while "1234567890" stays text. The length > 0 test keeps "" away
                // from parseInt.
                if (TextUtils.isDigitsOnly(value) && value.length() > 0 && value.length() < 10) {
                    jsObject.put(key, Integer.parseInt(value));
                } else {
                    jsObject.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendActiveLog(eventCode, jsObject);
    }

    public static void sendActiveLog(int eventCode, JSONObject info) {
        if (AppState.getInstance().isTestMode()) {
            Injection.provideCenterConfigRepository().activeLogCreateCenter(eventCode, info);
        } else {
            List<Integer> mReportData = OperationReportManager.getInstance().getReportData();
            // An empty report list applies no filter, so every code is forwarded.
            if (mReportData.isEmpty() || mReportData.contains(eventCode)) {
                Injection.provideCenterConfigRepository().activeLogCreateCenter(eventCode, info);
            }
        }
    }

    public static void logAdExposure(JSONObject params) {
        Injection.provideMessageRepository().adExposure(params);
    }

    public static void logPageUsage(int pageID, int usage) {
        if (!PageTrackManager.getInstance().shouldUploadPageCost()){
            return;
        }
        // 页面使用时长在0-1天之间的请求才会被上报
        if (usage <= 0 || usage >= 86400){
            return;
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("page_id", pageID);
            jsObject.put("use_time", usage);
            jsObject.put("time_stamp", System.currentTimeMillis() / 1000);
            // The whole payload text, including the seconds timestamp, is the key passed to
            // recordUnique. When recordUnique returns true, nothing is sent.
            String uniqueKey = jsObject.toString();
            boolean isUnique = AppConfig.getInstance().recordUnique(uniqueKey);
            if (isUnique) {
                return;
            }
            if (AppState.getInstance().isTestMode()) {
                Injection.provideCenterConfigRepository().activeLogCreateCenter(LogEventCodes.CodeGroup2.CODE_2, jsObject);
            } else {
                List<Integer> reportData = OperationReportManager.getInstance().getReportData();
                if (reportData.contains(LogEventCodes.CodeGroup2.CODE_2)) {
                    Injection.provideCenterConfigRepository().activeLogCreateCenter(LogEventCodes.CodeGroup2.CODE_2, jsObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

/*
 * Reports video quality logs to the server. Logs are serialized with Gson into a logs array and
 * posted; on failure they are kept in VideoQualityDao, and on either outcome the current time is
 * stored as the last report time. One instance is shared until reset.
 */
package com.zalravia.logicprocessor.model.course.repository;

import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.VideoQualityDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.YQWatchLog;
import com.zalravia.logicprocessor.model.course.api.YQCourseApiService;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQWatchLogRepository {

    private static YQWatchLogRepository INSTANCE;

    private YQCourseApiService apiService;

    /**
     * Private, so the Retrofit service is created once per instance built by getInstance.
     */
    private YQWatchLogRepository() {
        apiService = YQRetrofitHelper.getInstance().create(YQCourseApiService.class);
    }

    /**
     * Maps a server error code and a timestamp in seconds to a log error type. Example: with code
     * SERVER_TRANSFORM_EXCEPTION and server time 10000, timestamp 7000 gives a gap of 3000, under
     * 3600, so 0; timestamp 5000 gives 5000, so REQUEST_SERVER_ERROR615; any other code gives
     * REQUEST_SERVER_ERROR_UNDEFINED.
     */
    private int getErrorType(int errorCode, long timestamp) {
        if (errorCode == YQWatchLog.SERVER_TRANSFORM_EXCEPTION && TimeUtils.getInstance().getServerTimeSeconds() -
                timestamp < 60 * 60) {
            return 0;
        } else if (errorCode == YQWatchLog.SERVER_TRANSFORM_EXCEPTION) {
            return YQWatchLog.REQUEST_SERVER_ERROR615;
        } else {
            return YQWatchLog.REQUEST_SERVER_ERROR_UNDEFINED;
        }
    }

    public static YQWatchLogRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQWatchLogRepository();
        }
        return INSTANCE;
    }

    public void reset() {
        INSTANCE = null;
    }

    /**
     * Wraps a single log in a one-element list so both overloads share one request path.
     */
    public void videoQualityFeedback(YQWatchLog watchLog) {
        List<YQWatchLog> watchLogs = new ArrayList<>();
        watchLogs.add(watchLog);
        videoQualityFeedback(watchLogs);
    }

    public void videoQualityFeedback(final List<YQWatchLog> logs) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If serializing fails, the JSONException is only printed and the body is posted
            // without the logs key.
            jsonObject.put("logs", new JSONArray(YQGsonUtils.toJson(logs)));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance()
                .formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.videoQualityFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                // Failed logs are stored locally instead of dropped, and the report time is
                // updated here too, so it records the last attempt, not only the last success.
                VideoQualityDao videoQualityDao = VideoQualityDao.getInstance();
                videoQualityDao.saveLogs(logs);
                PreferenceStore.getInstance().putLong("PREFERENCE_LAST_VIDEO_QUALITY_REPORT_TIME", System.currentTimeMillis());
            }

            @Override
            protected void onSuccess(ResponseBody data) {
                PreferenceStore.getInstance().putLong("PREFERENCE_LAST_VIDEO_QUALITY_REPORT_TIME", System.currentTimeMillis());
            }
        });
    }
}

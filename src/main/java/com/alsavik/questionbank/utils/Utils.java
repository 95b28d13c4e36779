/*
 * Keeps app-wide state in one lazily created instance: the application Context, the signed-in
 * user, the question list, the remote meta config and the screen size. The user lives in the
 * "USER" preferences as a VUtils-processed string. getUserInfo reads it into memory once, and
 * updateUserInfo or saveUserInfo rewrite it; tutorial flags live in "SETTINGS". checkMetaConfig
 * fetches configs into the shared MetaConfig. processPendingSubmitData posts queued CacheDAO
 * submissions and merges the returned progress into the user's missions. setContext must run
 * before anything that reads the Context.
 */
package com.alsavik.questionbank.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VUtils;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alsavik.questionbank.cache.CacheDAO;
import com.alsavik.questionbank.cache.CacheManager;
import com.alsavik.questionbank.model.MetaConfig;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ServiceFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Methods that use it outside a try block, such as getDeviceKey, dpToPx, setUserInfo(null),
     * checkMetaConfig and isAppDebugable, throw while it is still null.
     */
    private Context applicationContext;

    /**
     * Null means not loaded yet; getUserInfo fills it with a loaded or empty UserInfo and never
     * leaves it null.
     */
    private UserInfo userInfo = null;

    private List<Question> questionList;
    private MetaConfig config;

    private int screenWidth, screenHeight;

    private Utils() {
    }

    private static class UtilsHolder {
        public static final Utils instance = new Utils();
    }

    public static Utils getInstance() {
        return UtilsHolder.instance;
    }

    public void setContext(Context context) {
        applicationContext = context;
    }

    public Context getContext() {
        return applicationContext;
    }

    public String getDeviceKey() {
        return "Utils"
                + Settings.Secure.getString(applicationContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached user if there is one; otherwise reads "user_info", passes it through
     * VUtils.decryptWithNoPadding and parses the JSON. A missing entry, or any failure while
     * reading, decoding or parsing, gives an empty UserInfo. That result is cached too, so the
     * preferences are not read again until setUserInfo(null) resets the field.
     */
    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        try {
            SharedPreferences preference = applicationContext
                    .getSharedPreferences("USER", Context.MODE_PRIVATE);
            String userInfoString = preference.getString("user_info", null);
            if (userInfoString != null) {
                Log.v("User Info", userInfoString);
                userInfoString = VUtils
                        .decryptWithNoPadding(userInfoString);
                userInfo = new UserInfo(new JSONObject(userInfoString));
                return userInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        userInfo = new UserInfo();
        return userInfo;
    }

    /**
     * A non-null value only changes memory. Null also clears the whole "USER" file, so the next
     * getUserInfo returns a fresh empty UserInfo.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            SharedPreferences preference = applicationContext
                    .getSharedPreferences("USER", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Overwrites "user_info" with just the current user and token fields, dropping any other
     * stored fields; failures are printed and ignored.
     */
    public void updateUserInfo() {
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("user", getUserInfo().getUser());
            userInfo.put("token", getUserInfo().getToken());
            SharedPreferences preference = applicationContext
                    .getSharedPreferences("USER", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("user_info", VUtils.encryptWithPadding(userInfo.toString()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the in-memory user from the JSON and stores that JSON as "user_info". When the token
     * is absent or JSON null, the current token is put into the caller's object first, so populate
     * and the stored string both keep it: {"user":{...}} becomes {"user":{...},"token":<current
     * token>}.
     */
    public void saveUserInfo(JSONObject userInfo) {
        try {
            if (userInfo.isNull("token")) {
                userInfo.put("token", getUserInfo().getToken());
            }
            Utils.getInstance().getUserInfo().populate(userInfo);

            SharedPreferences preference = applicationContext
                    .getSharedPreferences("USER", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("user_info", VUtils.encryptWithPadding(userInfo.toString()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the flag was never written or the preferences can't be read, so the tutorial keeps
     * showing until setSeenHome succeeds.
     */
    public boolean isNewToHome() {
        boolean rtn = true;
        try {
            SharedPreferences preference = applicationContext
                    .getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            rtn = preference.getBoolean("NEW_TO_HOME", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public void setSeenHome() {
        try {
            SharedPreferences preference = applicationContext
                    .getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("NEW_TO_HOME", false);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same default-true rule as isNewToHome.
     */
    public boolean isNewToMissionMap() {
        boolean rtn = true;
        try {
            SharedPreferences preference = applicationContext
                    .getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            rtn = preference.getBoolean("NEW_TO_MISSION_MAP", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public void setSeenMissionMap() {
        try {
            SharedPreferences preference = applicationContext
                    .getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("NEW_TO_MISSION_MAP", false);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed measurement leaves zero, so the next call tries again. Example: a 1920x1080
     * landscape display stores width 1080 and height 1920.
     */
    public int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        try {
            WindowManager wm = (WindowManager) applicationContext
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Width is the shorter side regardless of orientation
            screenWidth = Math.min(size.x, size.y);
            screenHeight = Math.max(size.x, size.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    /**
     * Like getScreenWidth, this getter stores the shorter side as width. Whichever of the two
     * getters runs first fixes both cached values.
     */
    public int getScreenHeight() {
        if (screenHeight > 0) {
            return screenHeight;
        }
        try {
            WindowManager wm = (WindowManager) applicationContext
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = Math.min(size.x, size.y);
            screenHeight = Math.max(size.x, size.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    public String getPhotoCacheKey() {
        return "userPhoto";
    }

    /**
     * The result is truncated toward zero: 5dp at density 1.5 is 7.5 and returns 7.
     */
    public int dpToPx(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, applicationContext.getResources()
                .getDisplayMetrics());
        return px;
    }

    /**
     * Sets memory at once and inserts into CacheDAO on a new thread, so the insert may finish
     * after this returns; that thread reads the same list object the caller passed.
     */
    public void setQuestionList(final List<Question> list) {
        questionList = list;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheDAO.getInstance().insertQuestions(list);
            }
        }).start();
    }

    /**
     * Skips the CacheDAO insert that setQuestionList does.
     */
    public void setQuestionListOnly(List<Question> list) {
        this.questionList = list;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setMetaConfig(MetaConfig metaConfig) {
        this.config = metaConfig;
    }

    public MetaConfig getConfig() {
        return config;
    }

    /**
     * Clears the in-memory user and the "USER" preferences, then the CacheDAO and CacheManager
     * stores; questionList, config and the screen sizes held here stay as they are.
     */
    public void clearCache() {
        setUserInfo(null);
        CacheDAO.getInstance().clearCache();
        CacheManager.getInstance().clear();
    }

    /**
     * Gives an empty string when the package lookup fails, and the exception is dropped without
     * logging; getVersionCode gives 0 the same way.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Queues the request, then stores the installed version code under "version" in "META_CONFIGS"
     * without waiting for the reply, which metaConfigListener handles later; a failed lookup
     * stores 0.
     */
    public void checkMetaConfig() {
        getMetaConfig(metaConfigListener);
        int versionCode = 0;
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
        }
        SharedPreferences preference = getContext()
                .getSharedPreferences("META_CONFIGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("version", versionCode);
        editor.commit();
    }

    /**
     * Sends no body and sets no error listener, so a failed request never reaches the given
     * listener.
     */
    public void getMetaConfig(Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ServiceFactory.getMetaConfigsUrl(),
                null, listener, null);
        NetworkUtils.getInstance().addToQueue(request);
    }

    /**
     * The first reply builds config from its "configs" object; later replies populate the same
     * instance, so a reference taken from getConfig sees the updates. A null reply changes
     * nothing.
     */
    public Response.Listener<JSONObject> metaConfigListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            if (response != null) {
                if (config == null) {
                    config = new MetaConfig(response.optJSONObject("configs"));
                } else {
                    config.populate(response.optJSONObject("configs"));
                }
            }
        }
    };

    /**
     * Sends a snapshot of the pending data. It is cleared only in the success listener, so a
     * failed request leaves everything queued for the next call.
     */
    public void processPendingSubmitData() {
        if (CacheDAO.getInstance().getPendingSubmitCount() > 0) {
            final JSONObject sentData = CacheDAO.getInstance().getPendingSubmitData();
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    ServiceFactory.getSingleSubmitUrl(),
                    sentData,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Pending data is cleared before "maps" is read, and the records
                                // stored while the request was in flight are put back. A response
                                // without "maps" throws inside the try, but the sent data is
                                // already gone.
                                JSONArray pendingLogs = CacheDAO.getInstance().getPendingSubmitData().optJSONArray("logs");
                                JSONArray sentLogs = sentData.optJSONArray("logs");
                                CacheDAO.getInstance().clearSubmitData();
                                // The first sentCount records of each map count as sent, and the
                                // rest are stored again. Example: map 3 sent 2 records and now has
                                // 5 pending, so indexes 2 to 4 are re-added; a map missing from
                                // sentData keeps all its records.
                                for (int i = 0; i < pendingLogs.length(); i++) {
                                    int mapId = pendingLogs.optJSONObject(i).optInt("map_id");
                                    JSONArray records = pendingLogs.optJSONObject(i).optJSONArray("data");
                                    int sentCount = 0;
                                    for (int j = 0; j < sentLogs.length(); j++) {
                                        if (sentLogs.optJSONObject(j).optInt("map_id") == mapId)
                                            sentCount = sentLogs.optJSONObject(j).optJSONArray("data").length();
                                    }
                                    for (int k = sentCount; k < records.length(); k++)
                                        CacheDAO.getInstance().updateSubmitData(mapId, records.optJSONObject(k));
                                }
                                // Each returned progress object updates the matching mission of
                                // the current user, which is then saved to CacheDAO; ids with no
                                // such mission are skipped.
                                JSONArray array = response.optJSONArray("maps");
                                for (int i = 0; i < array.length(); i++) {
                                    int id = array.optJSONObject(i).optInt("map_id");
                                    Mission mission = Utils.getInstance().getUserInfo().getMissionById(id);
                                    if (mission != null) {
                                        mission.populateProgressFields(array.optJSONObject(i).optJSONObject("progress"));
                                        CacheDAO.getInstance().updateMission(mission);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
            NetworkUtils.getInstance().addToQueue(request);
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the installed app's flags.
     */
    public boolean isAppDebugable() {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

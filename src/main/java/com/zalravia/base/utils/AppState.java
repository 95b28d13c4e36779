/*
 * A process-wide singleton that holds session values in memory: the map id, the current course,
 * the together-course query, a pending URL and an event token. It also reads and writes flags that
 * persist, either through PreferenceStore's SETTINGS file or through named SharedPreferences files
 * opened on the application context taken from AppContext. Alongside these are helpers: IM logout,
 * parsing a course id out of an ad link, a liveness check for activities, and small avatar bitmaps
 * that are cached and chosen by night mode. The in-memory fields reset when the process restarts.
 * Calls backed by PreferenceStore fall back to defaults until PreferenceStore.setAppContext has
 * run.
 */
package com.zalravia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMClient;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppState {
    /** The single instance, for callers that read it as a field. */
    public static final AppState instance = getInstance();

    public static AppState getInstance() {
        return AppStateHolder.instance;
    }

    /**
     * Holder idiom: the JVM runs this class's static initialiser once, under the class-init lock,
     * so every caller gets the same instance.
     */
    private static class AppStateHolder {
        public static final AppState instance = new AppState();
    }

    /**
     * This returns a hard-wired false, so isShowCorrectAnswer, isDebug and isDebugMode all return
     * false as well.
     */
    public boolean isTestMode() { return false;}

    /**
     * These are avatar bitmaps decoded on demand by getHeadSmallBitmap. There is one cache per
     * theme, so switching night mode back and forth does not decode the resource again.
     */
    private Bitmap headSmallBitmap;

    private Bitmap headSmallNightBitmap;

    /**
     * mapId and pendingUrl live only in memory and reset when the process restarts.
     */
    private int mapId;
    private String pendingUrl;

    private YQCourse course;

    private YQTogetherCourseQuery togetherCourseQuery;

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getMapId() {
        return this.mapId;
    }

    public void setTogetherCourseQuery(YQTogetherCourseQuery query) {
        this.togetherCourseQuery = query;
    }

    public YQTogetherCourseQuery getTogetherCourseQuery() {
        return this.togetherCourseQuery;
    }

    public void logoutIm() {
        // Nothing is logged out unless the PREFERENCE_HAS_AGREE_GOV flag in the SETTINGS file is
        // true. It reads false when the key is absent or PreferenceStore has no context.
        boolean has = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_AGREE_GOV", false);
        if (!has) {
            return;
        }
        // Each IM client is checked on its own, so a session in one is ended even if the other was
        // never logged in. Any exception is printed and swallowed.
        try {
            if (EMClient.getInstance().isLoggedInBefore()) {
                EMClient.getInstance().logout(true, null);
            }
            if (ChatClient.getInstance().isLoggedInBefore()) {
                ChatClient.getInstance().logout(true, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getAppContext() {
        return AppContext.getInstance().getContext();
    }


    public int parseAdCourseId(String html){
        int result = 0;
        try{
            // This matches a course_id with no leading zero inside the HTML, such as
            // "ads.html?course_id=42"; only the first match is used.
            String pattern = "ads\\.html\\?course_id=[1-9]\\d*";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(html);
            if (m.find()) {
                String url = html.substring(m.start(), m.end());
                // 10 is the length of "course_id=". For "ads.html?course_id=42", indexOf gives 9,
                // pos becomes 19 and the substring is "42".
                int pos = 10+url.indexOf("course_id=");
                url = url.substring(pos);
                result = Integer.valueOf(url);
            }
        }catch (Exception e){
            // A digit run too long for an int makes Integer.valueOf throw, which lands here and
            // leaves the result at 0. A result of 0 also means no link matched.
            e.printStackTrace();
        }
        return result;
    }

    public YQCourse getCourse() {
        return this.course;
    }

    public String getPendingUrl() {
        return this.pendingUrl;
    }

    //检查通知权限
    public boolean isNotificationEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(getAppContext());
        return manager.areNotificationsEnabled();
    }

    // 查看是否开启消息提醒
    public boolean isRemindOpened(Context context) {
        // This reads through the caller's context, while setRemindOpened writes through the app
        // context. Both name the same file and the key "opend", so they share one value, false
        // until set.
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_IS_OPEN_REMIND",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("opend", false);
    }

    // 设置是否开启消息提醒
    public void setRemindOpened(boolean isOpen) {
        SharedPreferences sp = getAppContext().getSharedPreferences("PREFERENCE_IS_OPEN_REMIND",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
        editor.putBoolean("opend", isOpen);
        editor.apply();// 提交修改
    }

    public boolean isTaskCenterPayEntryShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_IS_OPEN_TASK_CENTER_REMIND",
                Context.MODE_PRIVATE);
        // The PREFERENCE_IS_OPEN_TASK_CENTER_REMIND file holds two flags: PayEntry defaults to
        // true and taskRemind to false.
        return preferences.getBoolean("PayEntry", true);
    }

    public void setPayEntryShown(boolean isPayEntryShown) {
        SharedPreferences sp = getAppContext().getSharedPreferences("PREFERENCE_IS_OPEN_TASK_CENTER_REMIND",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
        editor.putBoolean("PayEntry", isPayEntryShown);
        editor.apply();// 提交修改
    }


    public boolean isTaskRemindEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_IS_OPEN_TASK_CENTER_REMIND",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("taskRemind", false);
    }

    public void setTaskRemind(boolean isOpen) {
        SharedPreferences sp = getAppContext().getSharedPreferences("PREFERENCE_IS_OPEN_TASK_CENTER_REMIND",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
        editor.putBoolean("taskRemind", isOpen);
        editor.apply();// 提交修改
    }

    // 记录app的版本号
    public void saveAppVersionCode() {
        int version;
        try {
            // versionCode comes from the package manager. Any failure stores 0 instead, so the
            // "version" key in META_CONFIGS is written on every call.
            version = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            version = 0;
        }

        SharedPreferences sp = getAppContext().getSharedPreferences("META_CONFIGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
        editor.putInt("version", version);
        editor.apply();// 提交修改
    }

    public boolean isShowCorrectAnswer() {
        // isTestMode is checked first, so the stored preference is not read while that returns
        // false.
        return isTestMode() && PreferenceStore.getInstance().getBoolean2("PREFERENCE_IS_SHOW_CORRECT_ANSWER", true);
    }

    public boolean isChallengeTimerCancelled() {
        return PreferenceStore.getInstance().getBoolean2("PREFERENCE_CHALLENGE_CANCEL_TIMER", false);
    }

    public void setChallengeTimerCancelled(boolean isCancelled) {
        PreferenceStore.getInstance().putBoolean("PREFERENCE_CHALLENGE_CANCEL_TIMER", isCancelled);
    }

    /**
     * A null or finishing activity counts as gone. On API 17 and up, isDestroyed decides. Below
     * that, an activity that is not finishing counts as live.
     */
    public boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (activity.isFinishing()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isDestroyed();
        }

        return false;
    }

    public Bitmap getHeadSmallBitmap() {
        // The cache is picked by the NIGHT_MODE value on each call, so callers get the matching
        // avatar after a theme switch without clearing anything.
        if (isNightMode()) {
            if (headSmallNightBitmap == null) {
                headSmallNightBitmap = BitmapFactory.decodeResource(getAppContext().getResources(), R.drawable.head_small_night);
            }
            return headSmallNightBitmap;
        }
        if (headSmallBitmap == null) {
            headSmallBitmap = BitmapFactory.decodeResource(getAppContext().getResources(), R.drawable.head_small);
        }
        return headSmallBitmap;
    }

    public void setCourse(YQCourse course) {
        this.course = course;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }


    public boolean isNightMode() {
        // The value is stored in the SETTINGS file through PreferenceStore. An absent or
        // unreadable value means day mode.
        return PreferenceStore.getInstance().getBoolean2("NIGHT_MODE", false);
    }

    public void setNightMode(boolean mode) {
        PreferenceStore.getInstance().putBoolean("NIGHT_MODE", mode);
    }

    /** Event-report token from the last fetch; cleared when a fetch fails. */
    private String eventToken;

    public void setEventToken(String eventToken) {
        this.eventToken = eventToken;
    }

    /** Same as isNightMode. */
    public boolean getNightMode() {
        return isNightMode();
    }

    /** Debug switches follow isTestMode. */
    public boolean isDebug() {
        return isTestMode();
    }

    public boolean isDebugMode() {
        return isTestMode();
    }

    /** True while the personal-information dialog is up, so other prompts wait. */
    public boolean isShowingDialog() {
        return AppConfig.getInstance().isPersonalDialogShowing();
    }

    /** Whether the task-center reminder is switched on. */
    public boolean isNotificationCheckOn() {
        return isTaskRemindEnabled(getAppContext());
    }

    /** Same as isNotificationEnabled; the context is not needed. */
    public boolean isNotificationEnabled(Context context) {
        return isNotificationEnabled();
    }

    /** Same as setTogetherCourseQuery. */
    public void setCurrentCourse(YQTogetherCourseQuery query) {
        setTogetherCourseQuery(query);
    }

    private AppState() {
    }
}

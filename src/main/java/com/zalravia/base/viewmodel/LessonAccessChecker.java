/*
 * Decides whether a lesson may be played right now, checking in a fixed order: a course status of
 * 4 or 2 that was added through a VIP that has ended, an expired bought course, an expired trial,
 * a lesson not yet started, and finally an offline play limit. The first failing check returns a
 * denied result with a localized message. When the device is offline, each allowed result uses up
 * one offline play, so calling checkAccess only to probe access still changes the stored count.
 */
package com.zalravia.base.viewmodel;

import android.content.Context;

import com.zalravia.R;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

public class LessonAccessChecker {

    private final YQMyCourseQuery courseQuery;
    private final Context context;

    public LessonAccessChecker(YQMyCourseQuery courseQuery, Context context) {
        this.courseQuery = courseQuery;
        this.context = context;
    }

    public AccessResult checkAccess(YQLesson lesson) {
        long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();

        // Statuses 4 and 2 are the same values LessonIntentBuilder treats as a VIP course.
        if ((courseQuery.getUserCourseStatus() == 4 || courseQuery.getUserCourseStatus() == 2) && courseQuery.isAddCourseByVipExpirationEnd()) {
            return new AccessResult(false, context.getString(R.string.vip_expired));
        }

        // Expiration is compared with server time in seconds, not the device clock.
        if (courseQuery.getProgress() != null && courseQuery.getProgress().getIsBought() == 1 && (courseQuery.getProgress().getExpiration() < currentTime)) {
            return new AccessResult(false, context.getString(R.string.course_expiration_end));
        }

        // Applies only to courses that were not bought and not added through a VIP.
        if (!courseQuery.isAddCourseByVip() && courseQuery.getProgress() != null && (courseQuery.getProgress().getIsBought() == 0) && (courseQuery.getProgress().getExpiration() < currentTime)) {
            return new AccessResult(false, context.getString(R.string.experiencing_expiration_end));
        }

        // A lesson starting even one second after server time is refused.
        if (lesson.getStartTime() > currentTime) {
            return new AccessResult(false, context.getString(R.string.course_not_begin));
        }

        // Offline playback is limited by a watch counter until data is synced
        if (!NetworkUtils.isNetworkConnected()) {
            int watchCount = UserPreferences.getInstance().getIntValue("PREFERENCE_OFFLINE_WATCH_COUNT");
            // Refused only when the count is strictly greater than the total. With a total of 3,
            // counts 0, 1, 2 and 3 pass, so four offline plays succeed before the fifth is
            // refused. This method never resets the counter.
            if (watchCount > UserPreferences.getInstance().getIntValue("PREFERENCE_OFFLINE_TOTAL_COUNT")) {
                return new AccessResult(false, context.getString(R.string.please_sync_data));
            }
            UserPreferences.getInstance().putInt("PREFERENCE_OFFLINE_WATCH_COUNT", watchCount + 1);
        }

        // Allowed results carry an empty message.
        return new AccessResult(true, "");
    }

    public static class AccessResult {
        private final boolean allowed;
        private final String message;

        AccessResult(boolean allowed, String message) {
            this.allowed = allowed;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public boolean isAllowed() {
            return allowed;
        }
    }
}

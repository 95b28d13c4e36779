package com.zalravia.base.utils;

import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQClassroomsStatsBean;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;

import java.util.List;

/**
 * Lesson watch positions read from course progress, and the viewer tier of the lesson playing now
 * (whether the course is bought, or watched on a free trial), which the live chat uses to rank
 * the user's own messages.
 */
public class ConfigManager {

    private boolean showFreeTrial;
    private boolean afterSaleAvailable;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Seconds watched of the lesson: its first classroom's current time, 0 without data. */
    public int getWatchProgress(YQLessonDataInProgress progress) {
        if (progress == null) {
            return 0;
        }
        List<YQClassroomsStatsBean> stats = progress.getClassroomsStats();
        if (stats == null || stats.isEmpty() || stats.get(0) == null) {
            return 0;
        }
        return stats.get(0).getCurTime();
    }

    /** Same as getWatchProgress(YQLessonDataInProgress). */
    public int convertProgress(YQLessonDataInProgress progress) {
        return getWatchProgress(progress);
    }

    /** Same as getWatchProgress(YQLessonDataInProgress). */
    public int toWatchProgress(YQLessonDataInProgress progress) {
        return getWatchProgress(progress);
    }

    /** Seconds watched of one lesson, looked up in the course progress. */
    public int getWatchProgress(int lessonId, YQProgressInCourse courseProgress) {
        if (courseProgress == null) {
            return 0;
        }
        return getWatchProgress(courseProgress.getLessonDataById(lessonId));
    }

    /** Same as getWatchProgress(int, YQProgressInCourse). */
    public int getLessonProgress(int lessonId, YQProgressInCourse courseProgress) {
        return getWatchProgress(lessonId, courseProgress);
    }

    /** The lesson playing is watched on a free trial. */
    public void setShowFreeTrial(boolean showFreeTrial) {
        this.showFreeTrial = showFreeTrial;
    }

    /** The lesson playing belongs to a bought course (after-sale service available). */
    public void setAfterSaleAvailable(boolean afterSaleAvailable) {
        this.afterSaleAvailable = afterSaleAvailable;
    }

    /** Top tier: the course is bought. */
    public boolean isVipMode() {
        return afterSaleAvailable;
    }

    /** Same as isVipMode. */
    public boolean isHighLevelBoostEnabled() {
        return afterSaleAvailable;
    }

    /** Middle tier: free trial viewer. */
    public boolean isEnabledMode() {
        return showFreeTrial;
    }

    /** Same as isEnabledMode. */
    public boolean isLevelBoostEnabled() {
        return showFreeTrial;
    }

    private static class Holder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }
}

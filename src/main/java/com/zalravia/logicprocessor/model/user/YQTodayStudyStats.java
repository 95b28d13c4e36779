package com.zalravia.logicprocessor.model.user;

/**
 * Reply of user/today_study_stats.
 */
public class YQTodayStudyStats {
}

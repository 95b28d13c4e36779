/*
 * Counts started activities to tell when the whole app moves between foreground and background,
 * and calls AppConfig and StudyDataManager on each switch. onActivityStarted raises the count and
 * onActivityStopped lowers it, so a switch fires only when the count crosses zero.
 */
package com.zalravia.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.homeactivity.YQHomeActivity
import com.zalravia.map.challenge.challengedetail.YQChallengeDetailActivity
import com.zalravia.map.missionmap.YQRandomExerciseTestActivity

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Number of currently started activities; zero means the app is in the background.
     */
    var startedCount = 0
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // The check runs before the increment, so only the start that leaves zero counts;
        // refreshDataOnResume runs only while isFirstLaunch is true, which each background switch
        // sets again.
        if (startedCount == 0) {
            // 从 后台 到前台切换
            if (AppConfig.getInstance().isFirstLaunch) {
                AppConfig.getInstance().refreshDataOnResume()
            }
            AppConfig.getInstance().isFirstLaunch = false
        }
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            // 从 前台 到后台切换
            AppConfig.getInstance().isFirstLaunch = true
            // Only the activity stopped last decides which extra save runs on the background
            // switch.
            if (activity is YQChallengeDetailActivity) {
                StudyDataManager.getInstance().saveLevelSubmitId()
            }
            if (activity is YQRandomExerciseTestActivity) {
                StudyDataManager.getInstance().saveLevelSubmitId()
            }

            if (activity is YQHomeActivity) {
                AppConfig.getInstance().setSignedIn(true)
            }
            AppConfig.getInstance().onAppEnterBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/*
 * Opens a course through the mall's search, backs out and checks that the browse log lists it
 * under Today. Then it writes dated copies of that log row straight into the app's database and
 * reopens the log, which must still list the course.
 */
package com.zalravia.courseshop;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zalravia.cache.DatabaseManager;
import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.courseshop.view.YQCourseWatchBrowseActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 9: a course opened from the course mall is listed, under today, in the mall's browse log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQWatchBrowseLogJobTest extends YQBackendJobsSupport {
    @Test
    public void anOpenedCourseIsListed() {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.openFound(host, "备考规划", "教资笔试·备考规划公开课");
        // Three Backs unwind the screens openFound opened, so watch_log is tapped from the course
        // mall.
        host.back();
        host.back();
        host.back();
        String log = step(host, "watch_log");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseWatchBrowseActivity);
        shows(log, "[group_title] Today");
        shows(log, "[course_name] 教资笔试·备考规划公开课");

        // Visits on four older dates besides today: the log still lists its courses.
        host.back();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getWritableDatabase();
        for (int day = 2; day <= 5; day++) {
            // Each pass copies the rows holding the newest UPDATE_TIME, shifting _id by day ×
            // 100000 and UPDATE_TIME back by day × 24 × 3600. For day 2 that is _id + 200000 and
            // 172800 less. The copies are older, so the maximum stays on today's row and every
            // pass copies that same row, with _id offsets 200000 to 500000 that never overlap.
            db.execSQL("INSERT INTO TABLE_COURSE_BROWSE_LOG (_id, UPDATE_TIME, COURSE_DATA_JSON, USER_ID)"
                    + " SELECT _id + ?, UPDATE_TIME - ?, COURSE_DATA_JSON, USER_ID FROM TABLE_COURSE_BROWSE_LOG"
                    + " WHERE UPDATE_TIME = (SELECT MAX(UPDATE_TIME) FROM TABLE_COURSE_BROWSE_LOG)",
                    new Object[]{day * 100000, day * 24 * 3600});
        }
        // The log is opened again so that it reads the table after the inserts.
        log = step(host, "watch_log");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseWatchBrowseActivity);
        shows(log, "[course_name] 教资笔试·备考规划公开课");
    }
}

/*
 * Logs in, opens the question-bank plan from the Mission tab and grants calendar permissions, then
 * sets a reminder time in the plan's dialog. It checks the toast and the shown time. It then
 * checks the backend's mine record for notification 101 set to "1". Last, it checks that the
 * device calendar holds exactly one daily event whose title names the plan.
 */
package com.zalravia.map.missionmap;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.plan.YQQuestionBankPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background work job: the question-bank plan's daily study reminder is set in its calendar dialog and kept on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YQStudyReminderTest extends YQBackendJobsSupport {
    @Test
    public void studyReminderIsKept() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_mission");
        host.waitFor(3);
        host.tap("tv_skip");
        host.tap("rb_recite_the_plan");
        tap(host, "教资笔试·综合素质刷题");
        host.waitFor(2);
        on(host, YQQuestionBankPlanActivity.class);
        // Read and write calendar permissions are granted before the dialog opens, so the event
        // that the calendar query below checks can be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        tap(host, "ll_bank_remind_time");
        // another time: the row below the picked hour (19 to 20) and minute (00 to 10)
        tap(host, "hour@0.5,0.9");
        tap(host, "minute@0.5,0.9");
        tap(host, "confirm");
        // The picked hour 20 and minute 10 give the shown 每天20:10.
        shows(host, "toast: Reminder set", "[tv_bank_remind_time] 每天20:10");
        String mine = backend.userRecord(YQLoginJobsSupport.PHONE, "mine");
        assertTrue(mine, mine.contains("\"app_notifications\":{\"101\":\"1\"}"));
        // the device's calendar holds the daily reminder
        try (Cursor events = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            // moveToFirst is false on an empty cursor, so a missing event fails here before the
            // title is read.
            assertTrue(events.moveToFirst());
            String title = events.getString(events.getColumnIndex(CalendarContract.Events.TITLE));
            // A count of 1 means one event is added, not one per day; the daily repeat comes from
            // its RRULE.
            assertTrue(title, title.contains("综合素质刷题") && events.getCount() == 1
                    && "FREQ=DAILY".equals(events.getString(events.getColumnIndex(CalendarContract.Events.RRULE))));
        }
    }
}

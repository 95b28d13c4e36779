/*
 * Schedules a single wake-up alarm and then ends. Each start runs one scheduling pass on the main
 * thread and stops that start. The pass reads the user's earliest reminder after the server's
 * current time. It then sets an alarm that delivers the exam id to the receiver.
 */
package com.zalravia.base.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.recieve.YQAlarmReceiver;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.DatabaseManager;

/**
 * Sets the alarm for the user's next mock exam: it looks up the earliest reminder still ahead
 * (TABLE_MOCK_EXAM_REMINDER) and has AlarmManager wake YQAlarmReceiver at its start time, then
 * stops. Started when a mock exam is handed in (extra "flagOut" = 1).
 */
public class YQPushTimeService extends Service {

    /**
     * A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on every run, so
     * each new alarm replaces the one set earlier.
     */
    private static final int REQUEST_CODE = 3001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleNextReminder();
        stopSelf(startId);
        // The service is not restarted if killed; an alarm already set stays in AlarmManager.
        return START_NOT_STICKY;
    }

    private void scheduleNextReminder() {
        // With the database disabled nothing is scheduled, and any earlier alarm is left as it
        // was.
        if (DatabaseManager.getInstance().isDisabled()) {
            return;
        }
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        long startTime = 0;
        int examId = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();
            // Ascending order with limit "1" returns only the nearest reminder strictly after now
            // for the signed-in user.
            cursor = db.query("TABLE_MOCK_EXAM_REMINDER", new String[]{"EXAM_ID", "START_TIME"},
                    "START_TIME > ? AND USER_ID = ?",
                    new String[]{String.valueOf(now), String.valueOf(UserSession.getInstance().getId())},
                    null, null, "START_TIME ASC", "1");
            if (cursor.moveToFirst()) {
                examId = cursor.getInt(0);
                startTime = cursor.getLong(1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No row, or a failed query, leaves startTime at 0, so no alarm is set.
        if (startTime <= 0) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent alarm = new Intent(this, YQAlarmReceiver.class);
        alarm.putExtra("EXAM_ID", examId);
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 12 and later require a PendingIntent to state its mutability.
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getBroadcast(this, REQUEST_CODE, alarm, pendingFlags);
        // Server seconds are turned into this device's clock by the offset to the local time.
        long triggerAt = System.currentTimeMillis() + (startTime - now) * 1000L;
        // Example: a start time 600 s past server now fires 600,000 ms after the device's current
        // time, even if the device clock is off. RTC_WAKEUP wakes a sleeping device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pending);
    }
}

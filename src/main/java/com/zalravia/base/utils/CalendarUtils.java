/*
 * Adds reminder events to the device calendar and deletes events by title, through the
 * CalendarContract provider. addEvent gets a calendar id from getOrCreateCalendarId. That method
 * queries first and, only when nothing is found, inserts a local calendar as a sync adapter and
 * queries again. addEvent then inserts the event and an alert reminder tied to the new event id.
 * Every path checks only READ_CALENDAR and returns silently on a missing permission or a null
 * provider result.
 */
package com.zalravia.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.zalravia.base.utils.permission.PermissionManager;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtils {

    /**
     * URIs are kept as strings and parsed again on each call.
     */
    private static String calendarsUri = CalendarContract.Calendars.CONTENT_URI.toString();
    private static String eventsUri = CalendarContract.Events.CONTENT_URI.toString();
    private static String remindersUri  = CalendarContract.Reminders.CONTENT_URI.toString();
    private static String calendarName = "boohee";
    /**
     * The account name and type must match the query parameters added in createCalendar, which the
     * provider checks for sync-adapter inserts.
     */
    private static String accountName = "BOOHEE@boohee.com";
    private static String accountType = "com.android.boohee";
    private static String displayName = "BOOHEE账户";

    /**
     * Returns the id of the newly inserted calendar row, or -1 when the permission is missing or
     * the insert yields no URI.
     */
    private static long createCalendar(Context context){
        if (!PermissionManager.getInstance().hasAllPermissions(context, new String[]{Manifest.permission.READ_CALENDAR})) {
            return -1;
        }

        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, calendarName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri.Builder builder = Uri.parse(calendarsUri).buildUpon();
        // Inserting into the Calendars table is only allowed for a sync adapter, so the URI
        // carries that flag plus the same account name and type as the values.
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        Uri uri = builder.build();

        Uri result = context.getContentResolver().insert(uri, values);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * The lint suppression covers the call to getOrCreateCalendarId, which is marked as needing
     * API N.
     */
    @SuppressLint("NewApi")
    public static void addEvent(Context context, String title, String description, long time, boolean hasRepeat) {
        if (context == null) {
            return;
        }

        // A negative id means there is no permission or no calendar could be found or created, so
        // nothing is written.
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return;
        }

        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTimeInMillis(time);
        // The event lasts one minute: a time of 1,000,000 ms gives an end of 1,060,000 ms.
        long appointmentTimeStart = myCalendar.getTime().getTime();
        myCalendar.setTimeInMillis(appointmentTimeStart + 60 * 1000);
        long appointmentTimeEnd = myCalendar.getTime().getTime();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, appointmentTimeStart);
        event.put(CalendarContract.Events.DTEND, appointmentTimeEnd);
        // Without the flag the event happens once; with it, the RRULE repeats it every day from
        // the start time.
        if (hasRepeat) {
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        }
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The event time zone is fixed here, independent of the device zone stored in
        // createCalendar.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);

        // A failed event insert stops here, because the reminder needs the new event's id.
        if (newEvent == null) {
            return;
        }

        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // Zero minutes makes the alert fire at the event start.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        Uri newReminder = context.getContentResolver().insert(Uri.parse(remindersUri), reminder);
        if (newReminder == null) {
            return;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static int getOrCreateCalendarId(Context context) {
        // A query result of 0 or more is used directly. Creation is only attempted when the query
        // finds no row.
        int result = queryCalendarId(context);
        if (result >= 0) {
            return result;
        } else {
            if (createCalendar(context) < 0) {
                return -1;
            }
            // After a successful insert the calendar is read back by querying, so the id returned
            // is the first listed calendar and not necessarily the created one.
            return queryCalendarId(context);
        }
    }

    private static int queryCalendarId(Context context) {
        if (!PermissionManager.getInstance().hasAllPermissions(context, new String[]{Manifest.permission.READ_CALENDAR})) {
            return -1;
        }

        // Null projection and selection fetch every calendar row for every account.
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        if(cursor == null){
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first row is read, so with several calendars the id belongs to
                // whichever calendar the provider lists first.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Walks all events visible to the app and deletes each one whose title equals the given title.
     * A null or empty title deletes nothing.
     */
    public static void deleteEventsByTitle(Context context, String title) {
        boolean hasPermission = PermissionManager.getInstance().hasAllPermissions(context, new String[]{Manifest.permission.READ_CALENDAR});
        if (context == null || !hasPermission) {
            return;
        }

        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if(cursor == null){
            if(cursor != null) {
                cursor.close();
            }
            return;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String result = cursor.getString(cursor.getColumnIndex
                            (CalendarContract.Events.TITLE));
                    // Title comparison is exact and case-sensitive; events with a null title never
                    // match.
                    if (!TextUtils.isEmpty(title) && title.equals(result)) {
                        int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri totalUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = context.getContentResolver().delete(totalUri, null, null);
                        // A -1 result stops the walk early; the finally block still closes the
                        // cursor.
                        if (rows == -1) {
                            return;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

/*
 * Schedules and cancels a one-shot reminder broadcast set three days ahead. Both paths build the
 * PendingIntent from the same action and request code, so deleteLoginNotice cancels what
 * addLoginNotice set.
 */
package com.fentetix.blty.alarmnotice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmTools {

    private static final int LOGIN_NOTICE_ID = 2012;

    public static void addLoginNotice(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // A lenient Calendar rolls past the end of the year. For example, day 364 of a 365-day
        // year plus 3 gives 367, which becomes day 2 of the next year.
        calendar.set(Calendar.DAY_OF_YEAR,day+3);
        addAlarm(context, AlarmReceive.getIntent(), LOGIN_NOTICE_ID, calendar.getTimeInMillis());
    }

    public static void deleteLoginNotice(Context context) {
        deleteAlarm(context,AlarmReceive.getIntent(),LOGIN_NOTICE_ID);
    }

    private static void addAlarm(Context context, Intent intent, int id, long time) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device; set replaces any earlier alarm
        // with an equal PendingIntent.
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    private static void deleteAlarm(Context context, Intent intent, int id) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

}

/*
 * Sleep timer that sets two wake-up alarms aimed at SmartisanMusicService on the elapsed-realtime
 * clock: a slow-down action shortly before the end, and a stop action at the end. The end time is
 * also kept in the preferences, so the remaining time can be read back later, even by a new
 * SleepTimer over the same preferences. start resets first, so arming a new timer drops the
 * previous one.
 */
package com.mitara.drivingmode.smartisanmusic.playback2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.mitara.drivingmode.smartisanmusic.service.SmartisanMusicService;

public class SleepTimer {

    private AlarmManager alarmManager;
    private SharedPreferences prefs;
    private Context context;

    public SleepTimer(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    private void setSleepEndTime(long intervalMs) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as an elapsedRealtime instant rather than a duration, so it holds while the
        // device sleeps but not across a reboot.
        editor.putLong("sleepmode_end_time", SystemClock.elapsedRealtime() + intervalMs);
        editor.commit();
    }

    private long getSleepEndTime() {
        return prefs.getLong("sleepmode_end_time", -1);
    }

    public long getRemainingTime() {
        // An unset (-1) or past end time gives -1. An end 90000 ms from now returns 90000.
        long remainingTime = getSleepEndTime() - SystemClock.elapsedRealtime();
        if (remainingTime <= 0) {
            return -1;
        }
        return remainingTime;
    }

    public void start(long intervalMs) {
        // Clearing first drops any earlier alarms and the stored end time.
        reset();
        PendingIntent autoSleepIntent = getSleepPending();
        long triggerAtTime = SystemClock.elapsedRealtime() + intervalMs;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, autoSleepIntent);
        setSleepEndTime(intervalMs);
        // The fade starts one minute before the stop: a 300000 ms timer fades at 240000 ms. A
        // 30000 ms timer fades at once, because its fade trigger equals now.
        long slowdownTriggerAtTime = intervalMs > 60000 ? triggerAtTime - 60000 : triggerAtTime - intervalMs;
        PendingIntent slowdownSleepIntent = getFadeDownPending();
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, slowdownTriggerAtTime, slowdownSleepIntent);
    }

    public void cancel() {
        // Rebuilding equal PendingIntents is what lets the alarm manager find and cancel the
        // alarms set by start.
        PendingIntent pendingIntent = getSleepPending();
        alarmManager.cancel(pendingIntent);
        pendingIntent = getFadeDownPending();
        alarmManager.cancel(pendingIntent);
    }

    public void reset() {
        cancel();
        // Passing -1 stores an end one millisecond before now, so getRemainingTime returns -1
        // afterwards.
        setSleepEndTime(-1);
    }

    private PendingIntent getSleepPending() {
        Intent intent = new Intent();
        intent.setClass(context, SmartisanMusicService.class);
        intent.setAction("com.mitara.music.stop_play");
        // Both PendingIntents share request code 0 and the same target class, so only the action
        // tells them apart. Changing either action string changes which alarms cancel matches.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    private PendingIntent getFadeDownPending() {
        Intent intent = new Intent();
        intent.setClass(context, SmartisanMusicService.class);
        intent.setAction("com.mitara.music.slow_down_play");
        return PendingIntent.getService(context, 0, intent, 0);
    }
}

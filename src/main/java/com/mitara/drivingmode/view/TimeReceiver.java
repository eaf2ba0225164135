/*
 * Passes each received broadcast on to its TimeTextView. The format is refreshed before the time,
 * so the redraw already uses the current 24-hour choice. The intent's action is never checked.
 */
package com.mitara.drivingmode.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by TimeTextView while it is visible. On a minute tick, a time change or a time zone
 * change it reads the 24-hour setting again and redraws the time.
 */
class TimeReceiver extends BroadcastReceiver {
    final TimeTextView view;

    TimeReceiver(TimeTextView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.updateTimeFormat(context);
        view.updateTime();
    }
}

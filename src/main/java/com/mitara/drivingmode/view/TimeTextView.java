/*
 * Keeps a text view showing the clock. Becoming visible registers a broadcast receiver, rereads
 * the system's 12- or 24-hour setting and formats the time at once. Becoming hidden, or detaching
 * from the window, unregisters the receiver. The receiver field doubles as the registration flag,
 * so a repeated register or unregister call does nothing.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Text view that shows the current time as "HH:mm", or as "hh:mm" followed by AM or PM. While
 * visible and attached to a window, it registers for time tick, time change and time zone change
 * broadcasts.
 */
public class TimeTextView extends TextView {

    /**
     * Kept from construction; registering and unregistering both go through this same context, as
     * Android requires.
     */
    private Context context;
    /**
     * Set at construction and refreshed each time the view becomes VISIBLE, so a setting changed
     * while hidden applies when the view shows again.
     */
    private boolean is24Hour;
    /**
     * Non-null only while registered; both helpers test it, which prevents a double registration
     * and prevents unregistering a receiver that was never registered.
     */
    private TimeReceiver receiver;

    public TimeTextView(Context context) {
        super(context);
        init(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        is24Hour = DateFormat.is24HourFormat(context);
    }

    /**
     * Only rereads the setting; the displayed text changes at the next updateTime call.
     */
    final void updateTimeFormat(Context context) {
        is24Hour = DateFormat.is24HourFormat(context);
    }

    /**
     * Only VISIBLE registers; INVISIBLE and GONE both unregister. The format is refreshed before
     * formatting, so the first text shown already uses the current setting.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            registerReceiver();
            updateTimeFormat(context);
            updateTime();
        } else {
            unregisterReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Attaching again reports the visibility, which registers the receiver again.
        unregisterReceiver();
    }

    /**
     * Formats the current local time. In 12-hour mode, 14:05 gives "02:05" and then "PM", so the
     * result is "02:05PM" with no space between them.
     */
    final void updateTime() {
        Calendar now = Calendar.getInstance();
        String nowTime;
        if (is24Hour) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            nowTime = df.format(now.getTime());
        } else {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm");
            nowTime = df.format(now.getTime());
            nowTime += (now.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : "PM";
        }
        setText(nowTime);
    }

    /**
     * Listens for the minute tick, for clock changes and for time zone changes; does nothing if a
     * receiver is already registered.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new TimeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Clears the field after unregistering, so a later call, such as a detach that follows a hide,
     * does nothing.
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}

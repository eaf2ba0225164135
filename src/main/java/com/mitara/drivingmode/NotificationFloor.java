/*
 * A vertical strip that shows a single SMS notification row. The strip inflates the row once,
 * inserts it at the top and opens it with a height animation. cancelCallNotification collapses the
 * row again, and a handler message with what 10 calls it 30 seconds after the latest show. The
 * same view is reused across shows, and only its title text is updated.
 */
package com.mitara.drivingmode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.DisplayUtils;
import com.mitara.drivingmode.util.Logger;

public class NotificationFloor extends LinearLayout {

    /**
     * Created lazily and kept after dismissal, so later shows update this view instead of
     * inflating a new one.
     */
    private View notificationView;
    private Handler handler;

    public NotificationFloor(Context context) {
        super(context);
        initHandler();
    }

    public NotificationFloor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public NotificationFloor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }

    private void initHandler() {
        // Message 10 dismisses the notification.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10) {
                    cancelCallNotification();
                }
            }
        };
    }

    public float getMessageTitleTextSize() {
        // If no row exists yet, a hidden one is inflated only to read its title size, so the value
        // comes from the theme-specific layout chosen in createSmsView.
        if (notificationView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            notificationView = createSmsView("");
            notificationView.setVisibility(View.GONE);
        }
        TextView titleView = (TextView) notificationView.findViewById(R.id.title);
        return titleView.getTextSize();
    }

    public final void showSmsNotification(CharSequence title) {
        Logger.log("NotificationFloor", "showSMSNotification");
        // A row already on screen only gets its text replaced, with no new insertion or animation,
        // but the dismissal timer still restarts below.
        boolean visible = (notificationView != null && notificationView.getVisibility() == View.VISIBLE);
        if (visible) {
            updateSmsView(notificationView, title);
        } else {
            if (notificationView == null) {
                notificationView = createSmsView(title);
            } else {
                updateSmsView(notificationView, title);
            }
            notificationView.setVisibility(View.VISIBLE);
            View addView = notificationView;
            Logger.log("NotificationFloor", "addSMSNotificationView");
            ViewGroup.LayoutParams lParams = addView.getLayoutParams();
            // The row is inserted at a height of 1 pixel, and the animation is then built to grow
            // it from 1 to 270 over a duration of 300.
            lParams.height = 1;
            addView.setLayoutParams(lParams);
            // Index 0 places the row at the top of the strip.
            addView(addView, 0);
            View showView = notificationView;
            Logger.log("NotificationFloor", "showCallNotificationWithAnimation, 270");
            Animation anim = new HeightAnimation(showView, 1, 270);
            anim.setDuration(300L);
            showView.startAnimation(anim);
        }
        // Auto-dismiss the notification after 30 seconds
        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, 30000L);
    }

    public final void cancelCallNotification() {
        Logger.log("NotificationFloor", "cancelCallNotification");
        // If the row is hidden or was never created, this method does nothing.
        if (notificationView != null && notificationView.getVisibility() == View.VISIBLE) {
            View hideView = notificationView;
            ViewGroup.LayoutParams lParams = hideView.getLayoutParams();
            Logger.log("NotificationFloor", "height = " + lParams.height);
            // The collapse starts from the row's current layout height and animates down to 1
            // pixel.
            Animation anim = new HeightAnimation(hideView, lParams.height, 1);
            anim.setDuration(300L);
            anim.setAnimationListener(new RemoveViewAnimationListener(this, hideView));
            hideView.startAnimation(anim);
        }
    }

    private View createSmsView(CharSequence lock) {
        Logger.log("NotificationFloor", "getSMSNotificationView");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = null;
        int layoutRes;
        if (DisplayUtils.isLightTheme()) {
            layoutRes = R.layout.sms_notification_light;
        } else {
            layoutRes = R.layout.sms_notification;
        }
        // Inflating against this layout without attaching gives the row layout params of this
        // layout's type, and showSmsNotification reads and edits those params before it adds the
        // row.
        layout = inflater.inflate(layoutRes, this, false);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        titleView.setText(lock);
        layout.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        layout.setOnClickListener(new ViewClickListener(this));
        return layout;
    }

    /**
     * Static because it works only on the view it is given.
     */
    private static void updateSmsView(View view, CharSequence title) {
        Logger.log("NotificationFloor", "updateSMSNotificationView");
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
    }
}

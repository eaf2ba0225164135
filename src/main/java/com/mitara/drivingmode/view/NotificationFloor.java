/*
 * Shows one SMS notification view at the top of this layout by starting a HeightAnimation from 1
 * to 270, and collapses it with a 300ms HeightAnimation down to 1. The view is inflated once and
 * reused; later shows only change its title. getMessageTitleTextSize may inflate it early, hidden,
 * just to read the title size. Each show restarts a 30-second delayed message 10 on the
 * FloorHandler. The collapse animation carries a CollapseListener that holds this floor and the
 * view.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.HeightAnimation;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;

public class NotificationFloor extends LinearLayout {
    private Handler handler;

    private View notificationView;

    // lets the helper classes of this package write to this class's log
    static void logMessage(String msg) {
        log(msg);
    }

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
        handler = new FloorHandler(this);
    }

    /**
     * Returns the title size in pixels. The hidden view it may create is not added to the layout,
     * so a later show takes the reuse path and adds it then.
     */
    public float getMessageTitleTextSize() {
        if (notificationView == null) {
            notificationView = createSmsView("");
            notificationView.setVisibility(View.GONE);
        }
        TextView title = (TextView) notificationView.findViewById(R.id.title);
        return title.getTextSize();
    }

    public void showSmsNotification(CharSequence title) {
        log("showSMSNotification");
        // While the view is visible only the title changes; it is not added or animated again.
        if (isNotificationShowing()) {
            updateSmsView(notificationView, title);
        } else {
            if (notificationView == null) {
                notificationView = createSmsView(title);
            } else {
                updateSmsView(notificationView, title);
            }
            notificationView.setVisibility(View.VISIBLE);
            addSmsView(notificationView);
            animateIn(notificationView, 270);
        }
        // Removing the pending message first means repeated shows postpone it instead of queuing
        // several.
        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, 30 * 1000);
    }

    public void cancelCallNotification() {
        log("cancelCallNotification");
        collapseView(notificationView);
    }

    /**
     * Does nothing for a null or hidden view. A visible view animates from its current layout
     * height, for example 270, down to 1.
     */
    public void collapseView(View viewToCollapse) {
        if (viewToCollapse != null && viewToCollapse.getVisibility() == View.VISIBLE) {
            final ViewGroup.LayoutParams lp = viewToCollapse.getLayoutParams();
            int origHeight = lp.height;
            log("height = " + origHeight);
            HeightAnimation anim = new HeightAnimation(viewToCollapse, origHeight, 1);
            final int duration = 300;
            anim.setDuration(duration);
            anim.setAnimationListener(new CollapseListener(this, viewToCollapse));
            viewToCollapse.startAnimation(anim);
        }
    }

    public boolean isNotificationShowing() {
        return notificationView != null && notificationView.getVisibility() == View.VISIBLE;
    }

    private void animateIn(View view, int height) {
        log("showCallNotificationWithAnimation, " + height);
        HeightAnimation anim = new HeightAnimation(view, 1, height);
        final int duration = 300;
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    private View createSmsView(CharSequence smsTitle) {
        log("getSMSNotificationView");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this layout as parent with attachToRoot false gives the root LinearLayout params
        // without adding it. addSmsView needs those params to set the height.
        View root = inflater.inflate(Utils.getDayTimeMode() ? R.layout.sms_notification_light : R.layout.sms_notification, NotificationFloor.this, false);

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(smsTitle);
        // The cancel button and the whole view get separate listeners, and both hold this floor.
        View button = root.findViewById(R.id.cancel);
        button.setOnClickListener(new FloorClickListener(NotificationFloor.this));
        root.setOnClickListener(new MessageClickListener(NotificationFloor.this));
        return root;
    }

    private void updateSmsView(View root, CharSequence smsTitle) {
        log("updateSMSNotificationView");
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(smsTitle);
    }

    private void addSmsView(View view) {
        log("addSMSNotificationView");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Starts at 1 pixel so animateIn grows it from there; index 0 places it first in the
        // layout.
        lp.height = 1;
        view.setLayoutParams(lp);
        addView(view, 0);
    }

    private static void log(String msg) {
        Logger.log("NotificationFloor", msg);
    }
}

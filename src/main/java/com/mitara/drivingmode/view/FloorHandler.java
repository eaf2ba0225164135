/*
 * Handler that cancels the floor's call notification when it receives message 10; it ignores any
 * other message code.
 */
package com.mitara.drivingmode.view;

import android.os.Handler;
import android.os.Message;

class FloorHandler extends Handler {
	final NotificationFloor floor;
	FloorHandler(NotificationFloor floor) {
		this.floor = floor;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10: // auto-cancel the call notification
            floor.cancelCallNotification();
            break;
        }
    }
}

/*
 * Click handler that cancels the notification floor's call notification, ignoring clicks that
 * Utils reports as too quick.
 */
package com.mitara.drivingmode.view;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class FloorClickListener implements View.OnClickListener {
	final NotificationFloor floor;
	FloorClickListener(NotificationFloor floor) {
		this.floor = floor;
	}
    @Override
    public void onClick(View view) {
        if(!Utils.checkShortClick()){//防止重复点击
             floor.cancelCallNotification();
        }
    }
}

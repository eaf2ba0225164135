/*
 * Click handler on the notification floor that opens the SMS list. If the current page is already
 * a MessagePage, it refreshes that page's list; otherwise it starts a new MessagePage with the
 * controller's SMS list. In both cases it then cancels the call notification.
 */
package com.mitara.drivingmode.view;

import android.view.View;

import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.message.MessagePage;
import com.mitara.drivingmode.util.Utils;

class MessageClickListener implements View.OnClickListener {
	final NotificationFloor floor;
	MessageClickListener(NotificationFloor floor) {
		this.floor = floor;
	}
    @Override
    public void onClick(View view) {
        if(!Utils.checkShortClick()){//防止重复点击
            NotificationFloor.logMessage("onClick open msm page");
            BasePage page = PageManager.getInstance().getCurrentPage();
            // Reusing the open page keeps a second message page from being started on top of it.
            if (page instanceof MessagePage) {
                ((MessagePage) page).updateMessageList(DrivingModeController.getInstance().getSmsList());
            } else {
                MessagePage messagePage = new MessagePage(DrivingModeController.getInstance().getSmsList());
                PageManager.getInstance().startPage(messagePage, true);
            }
            floor.cancelCallNotification();
        }
    }
}

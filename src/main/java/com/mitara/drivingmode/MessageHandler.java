/*
 * Dispatches messages on the given looper to controller actions by their what code, and ignores
 * any code it does not handle. Code 10 creates the day/night checker, 20 shows an SMS summary, 30
 * stops navigation, 40 and 60 post page manager updates, and 50 unlocks the activity. Cases that
 * touch the UI first check that the root activity exists and is not finishing, then post the work
 * through runOnUiThread. The state these cases read and change lives on the controller.
 */
package com.mitara.drivingmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.message.MessageItem;
import com.mitara.drivingmode.navi.NaviHelper;
import com.mitara.drivingmode.util.MessageHelper;

class MessageHandler extends Handler {
    final DrivingModeController controller;

    public MessageHandler(DrivingModeController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 10:
            // Created once; later 10 messages keep the existing checker.
            if (this.controller.dayNightChecker == null) {
                this.controller.dayNightChecker = new DayNightModeController();
            }
            break;
        case 20:
            // SMS handling also needs the notification floor, because ShowMessageTextTask calls it
            // later on the UI thread.
            if ((this.controller.rootActivity != null) && (!this.controller.rootActivity.isFinishing()) && (this.controller.notificationFloor != null)) {
                // message.obj must be a MessageItem for code 20; anything else throws
                // ClassCastException here.
                MessageItem messageItem = (MessageItem) message.obj;
                MessageHelper.fillContactName(messageItem);
                this.controller.addSms(messageItem);
                float messageTitleTextSize = this.controller.notificationFloor.getMessageTitleTextSize();
                // The summary is built from the controller's smsList after addSms, using the
                // floor's title text size.
                CharSequence sequence = MessageHelper.buildSummary(this.controller.smsList, messageTitleTextSize);
                this.controller.rootActivity.runOnUiThread(new ShowMessageTextTask(this, sequence));
            }
            break;
        case 30:
            // Stopping navigation clears the started flag and both the current and pending navi
            // references together.
            NaviHelper.stopNavigation();
            this.controller.naviStarted = false;
            this.controller.currentNavi = null;
            this.controller.pendingNavi = null;
            // TTS and audio focus are stopped only when stopSoundChannel(8) returns true.
            if (this.controller.stopSoundChannel(8)) {
                this.controller.stopTtsAndFocus();
            }
            break;
        case 40:
            if ((this.controller.rootActivity != null) && (!this.controller.rootActivity.isFinishing())) {
                this.controller.rootActivity.runOnUiThread(new RefreshSearchTask(this));
            }
            break;
        case 60:
            if ((this.controller.rootActivity != null) && (!this.controller.rootActivity.isFinishing())) {
                this.controller.rootActivity.runOnUiThread(new ResetSearchTask(this));
            }
            break;
        case 50:
            // Code 50 undoes lockAction, as in LockedSwitchTask, and is logged as a lock timeout.
            DrivingModeController.log("lock over time");
            if ((this.controller.rootActivity != null) && (!this.controller.rootActivity.isFinishing())) {
                this.controller.rootActivity.unlockAction();
            }
            break;
        }
    }
}

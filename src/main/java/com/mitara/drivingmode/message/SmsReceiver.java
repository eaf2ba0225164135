/*
 * Turns an incoming SMS broadcast into a MessageItem through MessageHelper and forwards it to
 * DrivingModeController. Intents for which MessageHelper returns null are dropped without any
 * other action.
 */
package com.mitara.drivingmode.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.util.MessageHelper;

public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MessageItem item = MessageHelper.parseSmsIntent(intent);
        if (item != null) {
            DrivingModeController.getInstance().onReceiveSms(item);
        }
    }
}

/*
 * An Android service with no binding interface; onBind returns null for every intent, so no client
 * can bind to it.
 */
package com.mitara.drivingmode.voice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DBMaintainer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

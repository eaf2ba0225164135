/*
 * Bound service that gives each binding client a new plain Binder and does nothing else.
 */
package com.mitara.drivingmode;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DrivingModeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}

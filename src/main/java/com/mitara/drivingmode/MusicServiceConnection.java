/*
 * Bridges Android's bind callbacks to the controller: on connect it wraps the binder with
 * MitaraMusicServiceStub.asInterface, stores it in the controller's musicService field and
 * notifies the controller; on disconnect it only clears that field.
 */
package com.mitara.drivingmode;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mitara.music.MitaraMusicServiceStub;

/**
 * Keeps the controller's handle on the bound music service.
 */
class MusicServiceConnection implements ServiceConnection {
    final DrivingModeController controller;

    MusicServiceConnection(DrivingModeController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DrivingModeController.log("music service connected");
        // Stored before onMusicServiceConnected runs, so that callback can already use the handle.
        this.controller.musicService = MitaraMusicServiceStub.asInterface(service);
        this.controller.onMusicServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DrivingModeController.log("music service disconnected");
        // No controller callback follows, so code reading musicService must expect null after a
        // disconnect.
        this.controller.musicService = null;
    }
}

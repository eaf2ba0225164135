/*
 * Shows a short toast with the given message. It reuses the service's single toast, so a new
 * message replaces the current text instead of stacking another toast.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final String message;
    final SmartisanMusicService service;

    ToastRunnable(SmartisanMusicService service, String message) {
        this.service = service;
        this.message = message;
    }

    public void run() {
        if (service.toast == null) {
            service.toast = Toast.makeText(service, message, Toast.LENGTH_SHORT);
        } else {

            service.toast.setText(message);
            service.toast.setDuration(Toast.LENGTH_SHORT);
        }
        service.toast.show();
    }
}

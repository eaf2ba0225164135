package com.draberen.settings;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final int resId;

    ToastRunnable(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    @Override
    public void run() {
        // The application context keeps the toast from holding the caller's context.
        Toast.makeText(this.context.getApplicationContext(), this.resId, Toast.LENGTH_SHORT).show();
    }
}

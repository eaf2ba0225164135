/*
 * Background thread that decodes four drawables into an SRImageView's bitmap fields, then posts a
 * redraw to that view.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.draberen.drivingmode.R;

class BitmapLoaderThread extends Thread {
	final SRImageView view;
	final Context context;
	BitmapLoaderThread(SRImageView view, String name, Context context) {
		super(name);
		this.view = view;
		this.context = context;
	}
	@Override
    public void run() {
        view.ringBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_bg_active);
        view.spinnerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_bg_active_rotate);
        view.extraBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_bg_normal);
        view.maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_bg_foreground);
        // The redraw is posted because this code runs off the UI thread. The view is invalidated
        // only after all four bitmaps are assigned.
        view.post(new InvalidateRunnable2(this));
    }
}

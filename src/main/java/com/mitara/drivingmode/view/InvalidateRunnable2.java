/*
 * Runnable posted by BitmapLoaderThread that invalidates the thread's view so the freshly decoded
 * bitmaps are drawn.
 */
package com.mitara.drivingmode.view;

class InvalidateRunnable2 implements Runnable {
	final BitmapLoaderThread thread;
	InvalidateRunnable2(BitmapLoaderThread thread) {
		this.thread = thread;
	}
    @Override
    public void run() {
          thread.view.invalidate();
    }
}

/*
 * Countdown whose ticks do nothing; when it finishes, it clears the view's pressed flag and runs
 * the view's action.
 */
package com.mitara.drivingmode.view;

import android.os.CountDownTimer;

class ResetCountDownTimer extends CountDownTimer {
	final SRImageView view;
	ResetCountDownTimer(SRImageView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        view.pressed = false;
        view.doAction();
    }
}

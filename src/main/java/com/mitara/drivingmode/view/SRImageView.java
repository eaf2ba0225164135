/*
 * Draws animated layers around its image: a ring bitmap under a mask bitmap, plus a rotating
 * spinner in search mode. A tap (down then up) starts SR mode and calls the listener's onEnter. SR
 * mode loops four staggered ring pulses and shrinks a held ring to 0.77. A cancelled touch calls
 * onExit. setSearchMode first plays a 200ms reverse of the ring, then switches to endless 700ms
 * spinner turns that fade in during the first turn. One Scroller drives every mode, and its x
 * value is read as progress times 100 or as degrees.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.mitara.drivingmode.util.Logger;

public class SRImageView extends ImageView {

    /**
     * These methods never assign these bitmaps; they only clear them in releaseBitmaps. onDraw
     * skips all layers until maskBitmap is non-null.
     */
    Bitmap ringBitmap;
    Bitmap spinnerBitmap;
    Bitmap extraBitmap;
    Bitmap maskBitmap;

    boolean pressed = false;
    /**
     * One flag per pulse stage. A stage's pulse is drawn only once its stage has begun in the
     * current SR run.
     */
    private boolean[] pulseStarted = new boolean[4];
    private Scroller scroller;
    private ViewMode mode = ViewMode.IDLE;
    private boolean fadingIn = false;
    private boolean holdingScale;
    private ViewActionListener actionListener;
    private CountDownTimer pressTimer;

    public SRImageView(Context context) {
        super(context);
        init();
    }

    public SRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SRImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Context context = getContext();
        new BitmapLoaderThread(SRImageView.this, "SRImageView log image resource", context).start();
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        scroller = new Scroller(context, linearInterpolator);
    }

    public void setOnActionListener(ViewActionListener listener) {
        this.actionListener = listener;
    }

    public void setSearchMode() {
        log("setSearchMode");
        startReverseAnimation();
    }

    public void setIdleMode() {
        log("setIdleMode");
        mode = ViewMode.IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        log("onTouchEvent, " + event.getDownTime() + ", " + event.getEventTime());
        // Every event is consumed, so this view keeps the whole gesture. ACTION_UP acts only after
        // a matching down, while ACTION_CANCEL calls onExit even when no press was recorded.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            log("onTouchEvent, ACTION_DOWN, DownTime: " + event.getDownTime() + ", EventTime: " + event
                    .getEventTime());
            pressed = true;
            startPressTimer();
            break;
        case MotionEvent.ACTION_CANCEL:
            log("onTouchEvent, ACTION_CANCEL, DownTime: " + event.getDownTime() + ", EventTime: " + event
                    .getEventTime());
            if (pressed) {
                pressed = false;
                cancelPressTimer();
            }
            doCancel();
            break;
        case MotionEvent.ACTION_UP:
            log("onTouchEvent, ACTION_UP, DownTime: " + event.getDownTime() + ", EventTime: " + event.getEventTime());
            if (pressed) {
                pressed = false;
                cancelPressTimer();
                doAction();
            }
            break;
        }
        return true;
    }

    private void startPressTimer() {
        log("startTimer");
        pressTimer = new ResetCountDownTimer(this, 150L, 150L);
        pressTimer.start();
    }

    private void cancelPressTimer() {
        log("cancelTimer");
        if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer = null;
        }
    }

    /**
     * Switches to SR and resets the pulses before the listener is told.
     */
    final void doAction() {
        log("doAction");
        startSrAnimation();
        if (actionListener != null) {
            actionListener.onEnter(this);
        }
    }

    private void doCancel() {
        log("doCancel");
        if (actionListener != null) {
            actionListener.onExit(this);
        }
    }

    private void startSrAnimation() {
        mode = ViewMode.SR;
        pulseStarted = new boolean[]{false, false, false, false};
        holdingScale = true;
        // Progress runs linearly from 0 to 100 over 1400ms.
        scroller.startScroll(0, 0, 100, 0, 1400);
        invalidate();
    }

    private void startReverseAnimation() {
        mode = ViewMode.REVERSE;
        // Runs back 100 from wherever the scroller is, for example from 60 to -40, so progress in
        // drawReverse can end below zero.
        int startX = scroller.getCurrX();
        scroller.startScroll(startX, 0, -100, 0, 200);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (maskBitmap != null) {
            switch (mode) {
            case IDLE:
                break;
            case SEARCH:
                drawBoth(canvas, 1, 1);
                drawSearch(canvas);
                break;
            case SR:
                drawSr(canvas);
                break;
            case REVERSE:
                drawReverse(canvas);
                break;
            }
        }
        super.onDraw(canvas);
    }

    private void drawSearch(Canvas canvas) {
        // Each finished turn starts another 0-to-360 turn, so the spinner never stops by itself.
        if (!scroller.computeScrollOffset()) {
            scroller.startScroll(0, 0, 360, 0, 700);
        }
        int x = scroller.getCurrX();
        drawRotated(canvas, x);
        invalidate();
    }

    private void drawSr(Canvas canvas) {
        // Restarting at 0 loops the pulses. pulseStarted stays set, so every started stage keeps
        // pulsing.
        if (!scroller.computeScrollOffset()) {
            scroller.startScroll(0, 0, 100, 0, 1400);
        }
        int x = scroller.getCurrX();
        float progress = x / 100f;
        for (int i = 0; i < 4; i++) {
            drawPulse(canvas, progress, i);
        }
        drawHold(canvas, progress);
        invalidate();
    }

    private void drawReverse(Canvas canvas) {
        // When the reverse ends, the view moves to SEARCH and the spinner fades in over its first
        // turn.
        if (!scroller.computeScrollOffset()) {
            mode = ViewMode.SEARCH;
            fadingIn = true;
            scroller.startScroll(0, 0, 360, 0, 700);
        }
        int x = scroller.getCurrX();
        float progress = x / 100f;
        for (int i = 0; i < 4; i++) {
            drawPulse(canvas, progress, i);
        }
        drawScaled(canvas, progress);
        invalidate();
    }

    private void drawPulse(Canvas canvas, float progress, int stage) {
        // Stage s lags progress by s quarters. At progress 0.1, stage 3 gives v = -0.65, which
        // wraps to 0.35. A started pulse therefore carries on after the scroller restarts, while
        // an unstarted one stays hidden until v first turns positive.
        float v = progress - (float) stage * 0.25f;
        if (v > 0 && !pulseStarted[stage]) {
            pulseStarted[stage] = true;
        }
        if (v < 0) {
            v += 1;
        }
        if (pulseStarted[stage]) {
            float alpha = alphaFactor(v);
            float ringScale = sizeFactor(v);
            drawBoth(canvas, alpha, ringScale);
        }
    }

    private void drawScaled(Canvas canvas, float progress) {
        // Grows the ring by 0.23 per unit of progress, for example to 1.115 at progress 0.5.
        float ringScale = (1f - 0.77f) * progress + 1f;
        drawBoth(canvas, 1f, ringScale);
    }

    private void drawHold(Canvas canvas, float progress) {
        if (holdingScale) {
            if (progress < 0.2f) {
                // Shrinks from 1 at progress 0 to 0.77 at 0.2; at progress 0.1 it is 1 - 0.23 *
                // 0.5 = 0.885.
                float ringScale = 1f - (1f - 0.77f) * progress * 5;
                drawBoth(canvas, 1f, ringScale);
            } else {
                // Cleared only here, so the 0.77 size holds through later loops.
                holdingScale = false;
                drawBoth(canvas, 1f, 0.77f);
            }
        } else {
            drawBoth(canvas, 1f, 0.77f);
        }
    }

    private float alphaFactor(float val) {
        return 0.8f - (0.8f) * val;
    }

    private float sizeFactor(float val) {
        // Grows from 0.77 at v=0 to 2.0 at v=1 while alphaFactor fades from 0.8 to 0, so each
        // pulse expands past the held ring as it fades.
        return 0.77f + 1.23f * val;
    }

    private void drawRotated(Canvas canvas, int degree) {
        float alpha = 255;
        if (fadingIn) {
            if (degree > 350) { // end transition
                fadingIn = false;
            }
            // At 180 degrees the alpha is 127. The fade ends after a frame passes 350, and later
            // turns draw at 255.
            alpha = 255 * degree / 360f;
        }
        Paint paint = new Paint();
        paint.setAlpha((int) alpha);
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, spinnerBitmap.getWidth() / 2, spinnerBitmap.getHeight() / 2);
        matrix.postTranslate((getWidth() - spinnerBitmap.getWidth()) / 2f, (getHeight() - spinnerBitmap.getHeight()) / 2f);
        canvas.drawBitmap(spinnerBitmap, matrix, paint);
    }

    private void drawBitmapScaled(Canvas canvas, float alpha, float scale, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAlpha((int) (255 * alpha));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The offset uses ringBitmap's size for whichever bitmap is drawn. For example, a 100px
        // ring at scale 0.77 in a 200px view sits at (200 - 77) / 2 = 61.5.
        matrix.postTranslate((getWidth() - ringBitmap.getWidth() * scale) / 2, (getHeight() - ringBitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawBoth(Canvas canvas, float alpha, float scale) {
        drawBitmapScaled(canvas, alpha, scale, ringBitmap);
        // The mask is drawn second, at full alpha and scale 1, so it covers the ring.
        drawBitmapScaled(canvas, 1, 1, maskBitmap);
    }

    private static void log(String msg) {
        Logger.log("SRImageView", msg);
    }

    public void releaseBitmaps() {
        Drawable dSr = getDrawable();
        if (dSr != null) {
            // Detaching the callback stops the old drawable from invalidating this view.
            dSr.setCallback(null);
        }
        setImageDrawable(null);
        setBackground(null);
        // Each bitmap is recycled only if present and not yet recycled, so a second call does
        // nothing more. With maskBitmap null, onDraw skips the layers afterwards.
        if (ringBitmap != null && !ringBitmap.isRecycled()) {
            ringBitmap.recycle();
            ringBitmap = null;
        }

        if (spinnerBitmap != null && !spinnerBitmap.isRecycled()) {
            spinnerBitmap.recycle();
            spinnerBitmap = null;
        }

        if (extraBitmap != null && !extraBitmap.isRecycled()) {
            extraBitmap.recycle();
            extraBitmap = null;
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }
}

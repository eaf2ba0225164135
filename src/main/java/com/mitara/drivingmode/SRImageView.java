/*
 * Draws an animated button whose look depends on an internal state that touch events and outside
 * callers change. A completed tap (down then up) calls doAction, which starts a looping animation
 * of four staggered expanding rings and tells the listener; a cancelled gesture only tells the
 * listener. setSearchMode shrinks the rings back and then switches to a continuously rotating
 * overlay, while setIdleMode stops the custom drawing. onDraw reads the state, the shared Scroller
 * position and the ring and fade flags, draws through drawStep, drawFrame and drawScaledBitmap,
 * and calls invalidate to request the next frame.
 */
package com.mitara.drivingmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.DisplayUtils;
import com.mitara.drivingmode.util.Logger;

public class SRImageView extends ImageView
{
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL, so a later UP only triggers doAction if this
     * view saw the matching DOWN.
     */
    boolean pressed;
    private Bitmap activeBitmap;
    private Bitmap normalBitmap;
    private Bitmap foregroundBitmap;
    private Bitmap rotateBitmap;
    /**
     * One latch per ring: ring i is drawn only after the sweep has first passed its 0.25*i offset,
     * and doAction resets all four.
     */
    private boolean stepStarted[] = new boolean[4];
    private boolean fadeInPending;
    private CountDownTimer pressTimer;
    private OnActionListener actionListener;
    private SearchState state;
    /**
     * Used only as a clock: with a linear interpolator its X value grows in proportion to elapsed
     * time, e.g. 700 ms into a 0→100 scroll of 1400 ms gives X = 50.
     */
    private Scroller scroller;
    private boolean rotating;

    /**
     * The view's own animation states; the package's SearchState holds the voice search's.
     */
    private enum SearchState { IDLE, SR, REVERSE, SEARCH }

    /**
     * All three constructors start idle and unpressed and load the bitmaps, so onDraw never sees
     * null bitmaps or a null scroller.
     */
    public SRImageView(Context context) {
        super(context);
        pressed = false;
        state = SearchState.IDLE;
        rotating = false;
        initBitmaps();
    }


    public SRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressed = false;
        state = SearchState.IDLE;
        rotating = false;
        initBitmaps();
    }


    public SRImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pressed = false;
        state = SearchState.IDLE;
        rotating = false;
        initBitmaps();
    }

    private void initBitmaps()
    {
        Context context = this.getContext();
        // Each drawable has a variant picked by DisplayUtils.isLightTheme(), checked once here
        // when the view is created.
        activeBitmap = BitmapFactory.decodeResource(context.getResources(),
                DisplayUtils.isLightTheme()?R.drawable.voice_bg_active_light : R.drawable.voice_bg_active);
        rotateBitmap = BitmapFactory.decodeResource(context.getResources(),
                DisplayUtils.isLightTheme()?R.drawable.voice_bg_active_rotate_light : R.drawable.voice_bg_active_rotate);
        normalBitmap = BitmapFactory.decodeResource(context.getResources(),
                DisplayUtils.isLightTheme()?R.drawable.voice_bg_normal_light : R.drawable.voice_bg_normal);
        foregroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                DisplayUtils.isLightTheme()?R.drawable.voice_bg_foreground_light : R.drawable.voice_bg_foreground);
        LinearInterpolator li = new LinearInterpolator();
        scroller = new Scroller(context, li);
    }

    public void setOnActionListener(OnActionListener listener)
    {
        actionListener = listener;
    }

    public final void setSearchMode()
    {
        Logger.log("SRImageView", "setSearchMode");
        state = SearchState.REVERSE;
        int current = scroller.getCurrX();
        // Scrolls X down by 100 from wherever the ring animation currently is, over 200 ms;
        // onDraw's REVERSE branch uses this value to shrink the frame.
        scroller.startScroll(current, 0, -100, 0, 200);
        invalidate();
    }

    public final void setIdleMode()
    {
        Logger.log("SRImageView", "setIdleMode");
        // Only changes the state; IDLE draws nothing extra and does not call invalidate, so the
        // redraw loop stops after the next frame.
        state = SearchState.IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Logger.log("SRImageView", "onTouchEvent" + ", " + event.getDownTime() + ", " + event.getEventTime());
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Logger.log("SRImageView", "onTouchEvent, ACTION_DOWN, DownTime: " + event.getDownTime() + ", EventTime: " + event.getEventTime());
                pressed = true;
                startTimer();
                break;

            case MotionEvent.ACTION_UP:
                Logger.log("SRImageView", "onTouchEvent, ACTION_UP, DownTime: " + event.getDownTime() + ", EventTime: " + event.getEventTime());
                if (pressed) {
                    pressed = false;
                    cancelTimer();
                    doAction();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger.log("SRImageView", "onTouchEvent, ACTION_CANCEL, DownTime: " + event.getDownTime() + ", EventTime: " + event.getEventTime());
                if (pressed) {
                    pressed = false;
                    cancelTimer();
                }
                // Runs even when no press was recorded, so the listener is told about every
                // cancel.
                doCancel();
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    private void startTimer()
    {
        Logger.log("SRImageView", "startTimer");
        pressTimer = new LongPressTimer(this).start();
    }

    private void cancelTimer()
    {
        Logger.log("SRImageView", "cancelTimer");
        if (pressTimer != null)
        {
            pressTimer.cancel();
            pressTimer = null;
        }
    }

    final void doAction()
    {
        Logger.log("SRImageView", "doAction");
        state = SearchState.SR;
        // Fresh latches make the rings appear one after another again instead of all at once.
        stepStarted = (new boolean[] { false, false, false, false });
        fadeInPending = true;
        // X runs from 0 to 100 over 1400 ms, so the ring phase f in onDraw covers 0 to 1 once per
        // cycle.
        scroller.startScroll(0, 0, 100, 0, 1400);
        invalidate();
        if (actionListener != null)
            actionListener.onAction();
    }

    private void doCancel()
    {
        Logger.log("SRImageView", "doCancel");
        if (actionListener != null)
            actionListener.onCancel();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        switch (state)
        {
            case IDLE:
                break;
            case SR:
                // Restarting the scroll once it finishes makes the ring animation loop every 1400
                // ms until the state changes.
                if (!scroller.computeScrollOffset())
                {
                    scroller.startScroll(0, 0, 100, 0, 1400);
                }
                float f = (float)scroller.getCurrX() / 100F;
                for (int i = 0; i < 4; i++)
                    drawStep(canvas, f, i);

                if (fadeInPending)
                {
                    if (f < 0.2F)
                    {
                        // Shrinks the centre frame from scale 1 to 0.77 over the first fifth of
                        // the first cycle, e.g. f = 0.1 gives 1 - 0.115 = 0.885; at f = 0.2 it
                        // would be 0.77, which the else branch then holds.
                        float f1 = -0.23000002F * f * 5F;
                        drawFrame(canvas, 1.0F, f1 + 1F);
                    }
                    else
                    {
                        fadeInPending = false;
                        drawFrame(canvas, 1.0F, 0.77F);
                    }
                }
                else
                {
                    drawFrame(canvas, 1.0F, 0.77F);
                }
                // Every non-idle branch calls invalidate, so the view keeps redrawing for as long
                // as an animation state is active.
                invalidate();
                break;

            case SEARCH:
                drawFrame(canvas, 1.0F, 1.0F);
                if (!scroller.computeScrollOffset())
                    scroller.startScroll(0, 0, 360, 0, 700);
                int current = scroller.getCurrX();
                float alpha = 255F;
                // During the first turn after REVERSE, the overlay fades in with the angle, e.g.
                // 180° gives alpha 127; once past 350° the flag clears and later turns draw at
                // 255.
                if (rotating)
                {
                    if (current > 350)
                        rotating = false;
                    alpha = (float)current * 255F / 360F;
                }
                Paint paint = new Paint();
                paint.setAlpha((int)alpha);
                Matrix matrix = new Matrix();
                // Rotates about the bitmap's own centre and then moves it to the middle of the
                // view.
                matrix.setRotate(current, rotateBitmap.getWidth() / 2, rotateBitmap.getHeight() / 2);
                matrix.postTranslate((float)(getWidth() - rotateBitmap.getWidth()) / 2F, (float)(getHeight() - rotateBitmap.getHeight()) / 2F);
                canvas.drawBitmap(rotateBitmap, matrix, paint);
                invalidate();
                break;

            case REVERSE:
                if (!scroller.computeScrollOffset())
                {
                    // When the 200 ms shrink finishes, the view switches to the rotating search
                    // animation and starts its first turn.
                    state = SearchState.SEARCH;
                    rotating = true;
                    scroller.startScroll(0, 0, 360, 0, 700);
                }
                float f1 = (float)scroller.getCurrX() / 100F;
                int i = 0;
                while (i < 4)
                {
                    drawStep(canvas, f1, i);
                    i++;
                }
                // The frame scale follows X back down, e.g. X = 100 gives 1.23 and X = 0 gives
                // 1.0.
                drawFrame(canvas, 1.0F, f1 * 0.23000002F + 1F);
                invalidate();
                break;
        }
        // Called last, so the ImageView's own drawable is drawn on top of the animation.
        super.onDraw(canvas);
    }

    private void drawStep(Canvas canvas, float f, int i)
    {
        // The four rings are spaced a quarter cycle apart; a negative phase wraps by adding 1,
        // e.g. f = 0.1 and i = 1 give -0.15, which becomes 0.85.
        float f1 = f - 0.25F * (float)i;
        if (f1 > 0.0F && !stepStarted[i])
            stepStarted[i] = true;
        if (f1 < 0.0F)
            f1++;
        if (stepStarted[i])
        {
            // As its phase goes from 0 to 1, a ring fades from alpha 0.8 to 0 and grows from scale
            // 0.77 to 2.0; phase 0.85 gives alpha 0.12 and scale 1.8155.
            float f2 = 0.8F + -0.8F * f1;
            float f3 = f1 * 1.23F + 0.77F;
            drawFrame(canvas, f2, f3);
        }
    }

    private void drawScaledBitmap(Canvas canvas, float alpha, float scale, Bitmap bitmap)
    {
        Paint paint = new Paint();
        // alpha is a fraction, so 0.8 becomes Paint alpha 204.
        paint.setAlpha((int)(255F * alpha));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The centring offset uses activeBitmap's size at this scale, whichever bitmap is being
        // drawn.
        matrix.postTranslate(((float)getWidth() - (float)activeBitmap.getWidth() * scale) / 2.0F, ((float)getHeight() - (float)activeBitmap.getHeight() * scale) / 2.0F);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawFrame(Canvas canvas, float f, float f1)
    {
        drawScaledBitmap(canvas, f, f1, activeBitmap);
        // Each call also draws the foreground at full opacity and natural size over the scaled
        // active bitmap.
        drawScaledBitmap(canvas, 1.0F, 1.0F, foregroundBitmap);
    }

}

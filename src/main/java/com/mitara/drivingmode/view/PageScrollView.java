/*
 * Moves contentView's translationY between 0 and minus this view's height. moveTo sets the side
 * flag, animates or jumps to the side and then tells the listener; onLayout and setInMainPage
 * place it without animation. Touch events go through checkSwipe both while intercepting and while
 * handling, so a vertical drag past the touch slop switches sides once per gesture. canScrollUp
 * walks the child tree under the finger, so that inner scrolling views keep their drags.
 */
package com.mitara.drivingmode.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mitara.drivingmode.util.CubicInterpolator;

/**
 * The home page's two sides. Its single child, contentView, is made twice as tall as this view:
 * the home areas fill the upper half and the settings side (holding page_setting_container) the
 * lower half. The settings side is shown by moving contentView up by this view's height. A swipe up
 * on the home side opens the settings side; a swipe down on the settings side, where nothing under
 * the finger can still scroll up, goes back. The listener hears true for the settings side and
 * false for the home side.
 */
public class PageScrollView extends FrameLayout {
    /**
     * Length of a side change in milliseconds.
     */
    private static final int DURATION = 300;

    View contentView;
    /**
     * Set at the start of a move, so during an animation it already names the target side.
     */
    private boolean inMainPage = true;
    private ToggleListener listener;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Latched for the gesture: once true, later moves are ignored until the next ACTION_DOWN, and
     * intercepting keeps returning true.
     */
    private boolean swiped;

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger must travel before a move counts as a drag, scaled for the
        // screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored, so even an AT_MOST spec gives this view its full size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Example: a 1080x1920 view measures contentView at 1080x3840, one screen height per side.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height * 2, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        contentView.layout(0, 0, right - left, height * 2);
        // At rest the side is placed again, as the height may have changed.
        if (animator == null || !animator.isRunning()) {
            contentView.setTranslationY(inMainPage ? 0 : -height);
        }
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public boolean isInMainPage() {
        return inMainPage;
    }

    /**
     * Puts the given side in place at once, without telling the listener.
     */
    public void setInMainPage(boolean inMainPage) {
        // Cancelled first, so an animation in flight cannot keep moving contentView after it is
        // placed.
        if (animator != null) {
            animator.cancel();
        }
        this.inMainPage = inMainPage;
        // Before the first layout getHeight is 0, so the settings side gets 0 here too; onLayout
        // then corrects it.
        contentView.setTranslationY(inMainPage ? 0 : -getHeight());
    }

    public void scrollToSettingPage(boolean animate) {
        moveTo(false, animate);
    }

    public void scrollToMainPage() {
        moveTo(true, true);
    }

    private void moveTo(boolean mainPage, boolean animate) {
        // Set before the animation starts, so onLayout and isInMainPage already report the target
        // side during the move.
        inMainPage = mainPage;
        if (animator != null) {
            animator.cancel();
        }
        float target = mainPage ? 0 : -getHeight();
        // Before the first layout the height is 0; onLayout then puts the side in place.
        if (animate && getHeight() > 0 && contentView.getTranslationY() != target) {
            // The animation starts from the current offset, so a move reversed mid-animation
            // continues from where the cancelled one stopped.
            animator = ValueAnimator.ofFloat(contentView.getTranslationY(), target);
            animator.setDuration(DURATION);
            animator.setInterpolator(CubicInterpolator.OUT);
            animator.addUpdateListener(new TranslationUpdateListener(this));
            animator.start();
        } else {
            contentView.setTranslationY(target);
        }
        // The listener is told on every call, even when the side did not change or no animation
        // ran.
        if (listener != null) {
            listener.onToggle(!mainPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a swipe is recognised, returning true takes the rest of the gesture from the
        // children.
        return checkSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkSwipe(ev);
        // Always true, so this view keeps receiving the gesture's events even when no child took
        // the down.
        return true;
    }

    /**
     * Returns true once the gesture has been taken as a swipe to the other side.
     */
    private boolean checkSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only the first move that is mostly vertical and past the slop counts. Example:
                // with a 24 px slop on the home side, dy = -30 and dx = 10 opens settings, while
                // dy = -20 does nothing yet.
                if (!swiped && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // An upward drag on the home side switches at once. A downward drag on the
                    // settings side switches only if nothing under the finger can scroll up. The y
                    // given to canScrollUp subtracts the translation to map the touch into
                    // contentView's coordinates: y = 100 with a translation of -1920 gives 2020,
                    // in the lower half.
                    if (inMainPage && dy < 0) {
                        swiped = true;
                        scrollToSettingPage(true);
                    } else if (!inMainPage && dy > 0 && !canScrollUp(contentView, ev.getX(),
                            ev.getY() - contentView.getTranslationY())) {
                        swiped = true;
                        scrollToMainPage();
                    }
                }
                break;
        }
        // Stays false until a swipe is recognised in the current gesture.
        return swiped;
    }

    /**
     * Whether the view at (x, y), in the given view's own coordinates, or one of its ancestors up
     * to the given view can still scroll up.
     */
    private static boolean canScrollUp(View view, float x, float y) {
        // -1 asks whether the view can scroll toward its top, which is what a downward drag does
        // inside a list.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, the order in which they are drawn on top, and
            // any child under the point that can scroll returns true.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Maps the point into the child's coordinates by adding the parent's scroll and
                // subtracting the child's position and translation. Example: x = 50, scrollX 0,
                // left 20, translationX 0 gives cx = 30.
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                // Only visible children that contain the point are searched further.
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}

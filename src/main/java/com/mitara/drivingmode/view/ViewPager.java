/*
 * populate keeps a sorted list of page records around currentItem, and it is the only place where
 * the pager asks the adapter to instantiate or destroy pages. setCurrentItemInternal,
 * dataSetChanged, completeScroll and setAdapter all end in populate. An animated move runs as a
 * chain: smoothScrollTo starts the Scroller, scrollFrame advances it once per frame, and
 * postScrollEnd hands off to scrollEndRunnable. While that hand-off is pending, scrollEndPending
 * blocks further frames. During a drag, touches scroll the pages directly; on release, a settle
 * starts through setCurrentItemInternal.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.mitara.drivingmode.util.CubicInterpolator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's page pager. Page i lies at i client widths, and the pager scrolls between pages by a
 * drag, a fling or setCurrentItem; every animated change takes exactly the set duration. The pages
 * next to the current one are kept, the others are destroyed. Scroll states are 0 idle, 1 dragging
 * and 2 settling: settling is reported after the current item has been set, and idle after every
 * animated change, also one that ends on the page it started from. A jump without animation reports
 * no state while the pager is idle.
 */
public class ViewPager extends ViewGroup {
    /**
     * These are the values passed to onPageScrollStateChanged; setScrollState reports only a real
     * change from one to another.
     */
    static final int SCROLL_STATE_IDLE = 0;
    static final int SCROLL_STATE_DRAGGING = 1;
    static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Means no pointer is being followed; checkStartDrag does nothing while activePointerId holds
     * this value.
     */
    private static final int INVALID_POINTER = -1;

    PagerAdapter adapter;
    /**
     * Index of the page the pager is at or moving to; setCurrentItemInternal and dataSetChanged
     * clamp it into the adapter's range before using it.
     */
    int currentItem;
    /**
     * One record per page object held from the adapter; populate and dataSetChanged sort it with
     * itemComparator after every change.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private final ItemInfoComparator itemComparator = new ItemInfoComparator();
    private PagerDataObserver observer;
    private OnPageChangeListener onPageChangeListener;

    /**
     * setInterpolator replaces this Scroller rather than reconfiguring it, and touchDown,
     * endScroll and completeScroll abort it directly.
     */
    private Scroller scroller;
    /**
     * Milliseconds given to every smoothScrollTo, whatever the distance.
     */
    private int duration = 200;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Set by postScrollEnd and cleared by completeScroll or endScroll. While it is set,
     * scrollFrame does nothing and touchDown will not catch the pages.
     */
    private boolean scrollEndPending;
    /**
     * The runnables are single instances so that removeCallbacks can cancel a posted frame or a
     * posted end by identity.
     */
    private final ScrollFrameRunnable scrollFrameRunnable = new ScrollFrameRunnable(this);
    private final ScrollEndRunnable scrollEndRunnable = new ScrollEndRunnable(this);
    /**
     * Cleared at the end of the first onLayout; until then setCurrentItem(int) jumps instead of
     * animating.
     */
    private boolean firstLayout = true;

    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;
    /**
     * Children sorted for drawing. The cache is dropped whenever a child is added, removed or
     * changes position, and the next getChildDrawingOrder rebuilds it.
     */
    private ArrayList<View> drawingOrderedChildren;
    private final LayoutParamsComparator layoutParamsComparator = new LayoutParamsComparator();

    private boolean dragEnabled = true;
    private boolean isBeingDragged;
    /**
     * Set once the gesture has moved vertically past the slop, so the rest of that gesture never
     * starts a drag; touchDown and resetTouch clear it.
     */
    private boolean isUnableToDrag;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    /**
     * Like minimumVelocity, this is in pixels, computed from dp in initViewPager.
     */
    private int flingDistance;
    private VelocityTracker velocityTracker;
    private int activePointerId = INVALID_POINTER;
    /**
     * Down position of the gesture. It is used for the slop test and, at release, for the distance
     * that decides a fling.
     */
    private float initialMotionX;
    private float initialMotionY;
    /**
     * Last x already turned into scroll; performDrag adds to it the part of a pixel it did not
     * scroll.
     */
    private float lastMotionX;

    /**
     * Holds restored state when onRestoreInstanceState runs before an adapter is set; -1 means
     * nothing is waiting.
     */
    private int restoredPosition = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredClassLoader;

    public ViewPager(Context context) {
        super(context);
        initViewPager(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager(context);
    }

    private void initViewPager(Context context) {
        setFocusable(true);
        // The pager takes focus only when none of its descendants wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        scroller = new Scroller(context, CubicInterpolator.OUT);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // A fling needs at least 400 dp/s over at least 25 dp.
        minimumVelocity = (int) (400 * density);
        // For example, at density 2.0 a fling needs 800 px/s over 50 px.
        flingDistance = (int) (25 * density);
        ViewCompat.setAccessibilityDelegate(this, new ViewPagerAccessibilityDelegate(this));
    }

    /**
     * Before the new adapter is taken, the old one is torn down: its observer is removed, any
     * scroll ends with idle reported, all its pages are destroyed in one update, and the pager
     * returns to item 0. A waiting restored position is applied once to the new adapter and then
     * cleared; otherwise populate builds the first pages. Passing null leaves the pager with no
     * pages.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            endScroll();
            // items is emptied before any destroyItem call, so no callback can find the old
            // records; the copy keeps what needs destroying.
            ArrayList<ItemInfo> old = new ArrayList<ItemInfo>(items);
            items.clear();
            this.adapter.startUpdate(this);
            for (ItemInfo ii : old) {
                this.adapter.destroyItem(this, ii.position, ii.page);
            }
            this.adapter.finishUpdate(this);
            currentItem = 0;
            // The scroll goes back to 0, so the new adapter's first pages are not shown at the old
            // offset.
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            // A single observer is created once and reused for every later adapter.
            if (observer == null) {
                observer = new PagerDataObserver(this);
            }
            adapter.registerDataSetObserver(observer);
            // restoreState runs before setCurrentItem, so the adapter already has its saved state
            // when the first pages are instantiated.
            if (restoredPosition >= 0) {
                int position = restoredPosition;
                adapter.restoreState(restoredAdapterState, restoredClassLoader);
                restoredPosition = -1;
                restoredAdapterState = null;
                restoredClassLoader = null;
                setCurrentItem(position, false);
            } else {
                populate();
            }
            requestLayout();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Animated once the pager has been laid out, a plain jump before that.
     */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !firstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    /**
     * With always set (the end of a drag) the pager settles even onto the item it is on.
     */
    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int count = adapter.getCount();
        // Out-of-range items are clamped: with 5 pages, -3 becomes 0 and 9 becomes 4.
        if (item < 0) {
            item = 0;
        } else if (item >= count) {
            item = count - 1;
        }
        // An empty items list means no page has been built yet, so even a call for the current
        // item goes on to populate.
        if (!always && item == currentItem && !items.isEmpty()) {
            return;
        }
        if (smoothScroll) {
            // The pages on screen now stay until the scroll is complete.
            for (ItemInfo ii : items) {
                ii.scrolling = true;
            }
        } else {
            // A drag or scroll still running ends first, on the item it was going to.
            endScroll();
            if (scrollState != SCROLL_STATE_IDLE) {
                // Its idle callback started another scroll, which goes on.
                return;
            }
        }
        // changed is taken before currentItem moves. onPageSelected fires only on a real change,
        // but with always set the settle still runs when changed is false.
        boolean changed = currentItem != item;
        currentItem = item;
        populate();
        if (currentItem != item) {
            // A page callback moved the pager meanwhile.
            return;
        }
        if (changed && onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(item);
        }
        // For example, client width 1080 and item 2 give destX 2160.
        int destX = getClientWidth() * item;
        if (smoothScroll) {
            smoothScrollTo(destX);
        } else {
            scrollTo(destX, 0);
            // scrollTo alone tells the listener and transformer nothing, so pageScrolled reports
            // the new position by hand.
            pageScrolled(destX);
        }
    }

    /**
     * A transformer switches on the custom drawing order. The cached order is dropped and the
     * pages are transformed at once for the current scroll.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.reverseDrawingOrder = reverseDrawingOrder;
        pageTransformer = transformer;
        setChildrenDrawingOrderEnabled(transformer != null);
        drawingOrderedChildren = null;
        transformPages();
        invalidate();
    }

    /**
     * The length in milliseconds of every animated page change.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A scroll under way goes on with the new curve for the time it had left.
     */
    public void setInterpolator(Interpolator interpolator) {
        Scroller next = new Scroller(getContext(), interpolator);
        if (!scroller.isFinished()) {
            int x = getScrollX();
            // For example, a 200 ms scroll that is 80 ms in restarts from the current x toward the
            // same final x over the remaining 120 ms; Math.max keeps the duration from going
            // negative.
            next.startScroll(x, 0, scroller.getFinalX() - x, 0,
                    Math.max(0, scroller.getDuration() - scroller.timePassed()));
        }
        scroller = next;
    }

    /**
     * When false, touches never move the pages; setCurrentItem still does.
     */
    public void setDragEnable(boolean enable) {
        dragEnabled = enable;
    }

    /**
     * Decided only from the scroll position. With 3 pages at width 1080, scrolling right is
     * possible below 2160 and scrolling left above 0; direction 0 is always false.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) {
            return false;
        }
        if (direction < 0) {
            return getScrollX() > 0;
        } else if (direction > 0) {
            return getScrollX() < getClientWidth() * (adapter.getCount() - 1);
        }
        return false;
    }

    /**
     * Called by PagerDataObserver when the adapter's pages changed. Each kept page goes to the
     * index the adapter gives it, and the current item follows the current page; pages the adapter
     * no longer has are destroyed. The pager then jumps to the current item without state
     * callbacks.
     */
    void dataSetChanged() {
        int count = adapter.getCount();
        int oldCurrent = currentItem;
        int newCurrent = currentItem;
        // The current page's record is found before any position changes, so the current item can
        // follow it to its new index.
        ItemInfo current = infoForPosition(currentItem);
        ArrayList<ItemInfo> gone = new ArrayList<ItemInfo>();
        for (ItemInfo ii : items) {
            int position = adapter.getItemPosition(ii.page);
            // Pages the adapter calls unchanged keep their record as it is.
            if (position == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (position == PagerAdapter.POSITION_NONE) {
                gone.add(ii);
                continue;
            }
            if (ii == current) {
                newCurrent = position;
            }
            ii.position = position;
            // offset follows position, so onLayout places the page at its new index.
            ii.offset = position;
        }
        // Records of removed pages leave the list before destroyItem is called for them.
        items.removeAll(gone);
        if (!gone.isEmpty()) {
            adapter.startUpdate(this);
            for (ItemInfo ii : gone) {
                adapter.destroyItem(this, ii.position, ii.page);
            }
            adapter.finishUpdate(this);
        }
        Collections.sort(items, itemComparator);
        // For example, with 4 pages and current at 3: if the adapter drops the current page
        // (POSITION_NONE), newCurrent stays 3 and is clamped to 2. With no pages left, the result
        // is 0.
        currentItem = Math.max(0, Math.min(newCurrent, count - 1));
        if (currentItem != oldCurrent && scrollState != SCROLL_STATE_IDLE) {
            // The page being moved to has moved itself: the scroll ends there at once.
            scroller.abortAnimation();
            removeCallbacks(scrollFrameRunnable);
            isBeingDragged = false;
            // Settling is reported only if the pager was dragging; a scroll driven by frames is
            // already in that state.
            setScrollState(SCROLL_STATE_SETTLING);
            // An end that is already posted is not posted a second time.
            if (!scrollEndPending) {
                postScrollEnd();
            }
        }
        // While a scroll runs toward an unchanged current item, the position is left alone so the
        // animation goes on.
        if (scrollState == SCROLL_STATE_IDLE || currentItem != oldCurrent) {
            scrollTo(getClientWidth() * currentItem, 0);
        }
        populate();
    }

    /**
     * The listener hears only real changes; setting the same state again is ignored, so callers
     * need not check first.
     */
    void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    /**
     * Run after a scroll has ended and idle has been reported: the pages are put exactly in place,
     * the pages kept for the scroll are let go, and the transformer runs at rest. Does nothing if
     * the idle callback has started a new scroll.
     */
    void completeScroll() {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        // Cleared first, so scrollFrame and touchDown work normally again.
        scrollEndPending = false;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        removeCallbacks(scrollFrameRunnable);
        // The scrolling marks are released, so the populate below may destroy pages that were kept
        // during the scroll.
        for (ItemInfo ii : items) {
            ii.scrolling = false;
        }
        // Snaps to the exact page edge wherever the scroller stopped.
        int x = getClientWidth() * currentItem;
        scrollTo(x, 0);
        pageScrolled(x);
        populate();
    }

    /**
     * Ends a drag or a running scroll at once on the current item and reports idle.
     */
    private void endScroll() {
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        isBeingDragged = false;
        scroller.abortAnimation();
        removeCallbacks(scrollFrameRunnable);
        // Both runnables are removed, so a frame or end posted earlier cannot run after this
        // ending.
        removeCallbacks(scrollEndRunnable);
        scrollEndPending = false;
        int x = getClientWidth() * currentItem;
        scrollTo(x, 0);
        pageScrolled(x);
        // Idle is reported before completeScroll. If the listener starts a new scroll in that
        // callback, completeScroll returns at once and leaves it running.
        setScrollState(SCROLL_STATE_IDLE);
        completeScroll();
    }

    /**
     * Starts a settle to x from wherever the pages are, cancelling any frame or end already
     * posted. Even a zero distance goes through settling and a posted end, so listeners see
     * settling and then the end for every animated call.
     */
    private void smoothScrollTo(int x) {
        isBeingDragged = false;
        removeCallbacks(scrollFrameRunnable);
        removeCallbacks(scrollEndRunnable);
        scrollEndPending = false;
        int startX = getScrollX();
        int dx = x - startX;
        if (dx == 0) {
            scroller.abortAnimation();
            pageScrolled(startX);
            setScrollState(SCROLL_STATE_SETTLING);
            postScrollEnd();
            return;
        }
        // Every distance takes the same time: moving 1080 px and moving 30 px both last duration
        // milliseconds.
        scroller.startScroll(startX, 0, dx, 0, duration);
        setScrollState(SCROLL_STATE_SETTLING);
        ViewCompat.postOnAnimation(this, scrollFrameRunnable);
    }

    /**
     * One animation frame of a settling scroll, run by ScrollFrameRunnable.
     */
    void scrollFrame() {
        // Frames still queued after the state changed, or after an end was posted, stop the chain
        // here.
        if (scrollState != SCROLL_STATE_SETTLING || scrollEndPending) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            scrollTo(x, 0);
            pageScrolled(x);
        }
        // When computeScrollOffset reaches the end in this call, isFinished is already true, so
        // the end is posted on the same frame.
        if (scroller.isFinished()) {
            postScrollEnd();
        } else {
            ViewCompat.postOnAnimation(this, scrollFrameRunnable);
        }
    }

    /**
     * A plain post, not an animation-frame post. The flag blocks further frames until the end
     * runs.
     */
    private void postScrollEnd() {
        scrollEndPending = true;
        post(scrollEndRunnable);
    }

    /**
     * Keeps the pages from currentItem - 1 to currentItem + 1 (and those marked scrolling),
     * destroys the others and tells the adapter the current page. That call comes last, as the
     * page may move the pager again.
     */
    void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // For example, 5 pages at item 0 keep pages 0 to 1, and at item 4 they keep 3 to 4. With
        // no pages, last is -1 and nothing is added.
        int first = Math.max(0, currentItem - 1);
        int last = Math.min(count - 1, currentItem + 1);
        adapter.startUpdate(this);
        ArrayList<ItemInfo> gone = new ArrayList<ItemInfo>();
        for (ItemInfo ii : items) {
            // Pages marked scrolling survive outside the window, so the page a scroll started from
            // stays until completeScroll releases it.
            if (!ii.scrolling && (ii.position < first || ii.position > last)) {
                gone.add(ii);
            }
        }
        items.removeAll(gone);
        // These are destroyed after they leave items, inside the same startUpdate and finishUpdate
        // pair as the new pages.
        for (ItemInfo ii : gone) {
            adapter.destroyItem(this, ii.position, ii.page);
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                addNewItem(position);
            }
        }
        Collections.sort(items, itemComparator);
        adapter.finishUpdate(this);

        // Child params take their records' positions before transformPages reads lp.position.
        updateChildPositions();
        transformPages();
        ItemInfo current = infoForPosition(currentItem);
        if (current != null) {
            adapter.setPrimaryItem(this, currentItem, current.page);
        }
    }

    /**
     * widthFactor comes from getPageWidth and later scales the page in measurePage. offset starts
     * equal to the position and is measured in page widths.
     */
    private void addNewItem(int position) {
        Object page = adapter.instantiateItem(this, position);
        // A page already held under another record (the adapter changed without telling) is not
        // taken twice.
        if (infoForPage(page) != null) {
            return;
        }
        ItemInfo ii = new ItemInfo();
        ii.page = page;
        ii.position = position;
        ii.offset = position;
        ii.widthFactor = adapter.getPageWidth(position);
        items.add(ii);
    }

    /**
     * Copies each record's position into its child's params. Any change drops the drawing order
     * and asks for layout; children with no record keep their old position.
     */
    private void updateChildPositions() {
        boolean moved = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.isDecor) {
                ItemInfo ii = infoForChild(child);
                if (ii != null && lp.position != ii.position) {
                    lp.position = ii.position;
                    moved = true;
                }
            }
        }
        if (moved) {
            drawingOrderedChildren = null;
            requestLayout();
        }
    }

    /**
     * Linear search over items; null when no page is held at that index.
     */
    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Matches by identity, not by equals.
     */
    private ItemInfo infoForPage(Object page) {
        for (ItemInfo ii : items) {
            if (ii.page == page) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Asks the adapter which record owns a view; null without an adapter or for a view no record
     * matches.
     */
    private ItemInfo infoForChild(View child) {
        if (adapter == null) {
            return null;
        }
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.page)) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Measured width minus horizontal padding. It is 0 before the first measure, so callers that
     * divide by it check width > 0 first.
     */
    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Splits x into a page and a fraction: with width 1080 and x 1620, position is 1, offsetPixels
     * is 540 and the offset is 0.5. Transformers run even when no listener is set.
     */
    private void pageScrolled(int x) {
        int width = getClientWidth();
        if (onPageChangeListener != null && width > 0) {
            int position = (int) Math.floor(x / (float) width);
            int offsetPixels = x - position * width;
            onPageChangeListener.onPageScrolled(position, offsetPixels / (float) width,
                    offsetPixels);
        }
        transformPages();
    }

    /**
     * Gives every page its place relative to the screen: 0 on screen, -1 one page to the left.
     */
    private void transformPages() {
        int width = getClientWidth();
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor) {
                // Decor views stay in place while the pages scroll.
                child.offsetLeftAndRight(getPaddingLeft() + scrollX - child.getLeft());
            } else if (pageTransformer != null && width > 0) {
                // For example, page 2 at width 1080 with scrollX 1620 gets (2160 - 1620) / 1080 =
                // 0.5.
                pageTransformer.transformPage(child, (lp.position * width - scrollX) / (float) width);
            }
        }
    }

    /**
     * Takes the size the specs offer. Every visible child gets exactly the client height, and
     * pages get their width factor of the client width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int width = getClientWidth();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measurePage(child, width, height);
            }
        }
    }

    /**
     * Decor views and children without a record use the full client width; a widthFactor of 0.5 at
     * width 1080 gives 540.
     */
    private void measurePage(View child, int width, int height) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        ItemInfo ii = lp.isDecor ? null : infoForChild(child);
        int childWidth = ii != null ? (int) (width * ii.widthFactor) : width;
        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getClientWidth();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // At rest the scroll follows the current item, also after a change of size.
        if (scrollState == SCROLL_STATE_IDLE) {
            int x = width * currentItem;
            if (getScrollX() != x) {
                scrollTo(x, 0);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A child added after the measure pass is measured here.
            if (child.getMeasuredHeight() != height || child.getMeasuredWidth() == 0) {
                measurePage(child, width, height);
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left;
            if (lp.isDecor) {
                // Decor is placed at the current scroll, so it stays in view while the pages move.
                left = getPaddingLeft() + getScrollX();
            } else {
                ItemInfo ii = infoForChild(child);
                if (ii != null) {
                    if (lp.position != ii.position) {
                        lp.position = ii.position;
                        drawingOrderedChildren = null;
                    }
                    // Pages are placed by offset in page widths: offset 2 at width 1080 puts the
                    // left edge at the left padding plus 2160.
                    left = getPaddingLeft() + (int) (width * ii.offset);
                } else {
                    // A child the adapter does not own keeps the position it last had.
                    left = getPaddingLeft() + width * lp.position;
                }
            }
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // From here on, setCurrentItem(int) animates.
        firstLayout = false;
        // The transformer runs after placement, so it sees the new left edges.
        transformPages();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Pages come in through the fragment manager at any time, with any or no params.
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        LayoutParams lp = (LayoutParams) params;
        // A child implementing ViewPagerDecor is decor whatever its params said; the |= keeps a
        // true that was already set.
        lp.isDecor |= child instanceof ViewPagerDecor;
        ItemInfo ii = lp.isDecor ? null : infoForChild(child);
        // A page that already has a record gets its position at once, so the first layout and
        // drawing order place it right.
        if (ii != null) {
            lp.position = ii.position;
        }
        super.addView(child, index, lp);
    }

    /**
     * Any change in the set of children drops the cached drawing order.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        drawingOrderedChildren = null;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        drawingOrderedChildren = null;
    }

    /**
     * Pages draw by position, so a page coming in from the right covers the one it replaces;
     * decor views draw last.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The cache is rebuilt when it has been cleared or when the child count no longer matches
        // it.
        if (drawingOrderedChildren == null || drawingOrderedChildren.size() != childCount) {
            drawingOrderedChildren = new ArrayList<View>(childCount);
            for (int c = 0; c < childCount; c++) {
                drawingOrderedChildren.add(getChildAt(c));
            }
            Collections.sort(drawingOrderedChildren, layoutParamsComparator);
        }
        // For example, with 3 children in reverse order, drawing slot 0 takes the last view of the
        // sorted list.
        int index = reverseDrawingOrder ? childCount - 1 - i : i;
        // The sorted view is turned back into its index among the children, the form drawing order
        // expects.
        return indexOfChild(drawingOrderedChildren.get(index));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    /**
     * Whatever the source, params or XML attributes, the child gets a fresh full-size
     * LayoutParams; any values given are dropped.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    /**
     * Watches the gesture before the pages get it and takes it over only once a drag has started;
     * after that, the rest of the gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled || adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int action = ev.getActionMasked();
        // Up and cancel clear the touch state and are never intercepted.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetTouch();
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        // Velocity is tracked from the first event, so the fling speed is known if a drag starts
        // later in the gesture.
        trackVelocity(ev);
        return isBeingDragged;
    }

    /**
     * Once dragging is enabled and there are pages, every event returns true, so the whole gesture
     * stays with the pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled || adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(ev);
                }
                if (isBeingDragged) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index >= 0) {
                        float x = ev.getX(index);
                        // deltaX is positive when the finger moves left, which scrolls toward
                        // higher pages.
                        float deltaX = lastMotionX - x;
                        lastMotionX = x;
                        performDrag(deltaX);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    // Velocity in pixels per second, capped at maximumVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getXVelocity(activePointerId);
                    int index = ev.findPointerIndex(activePointerId);
                    // If the followed pointer is no longer in the event, lastMotionX is used
                    // instead.
                    float x = index >= 0 ? ev.getX(index) : lastMotionX;
                    int target = determineTargetPage(velocity, x - initialMotionX);
                    // resetTouch runs first, so isBeingDragged is false before the settle starts.
                    resetTouch();
                    // With always set, the settle runs even back onto the current item, so every
                    // drag is followed by settling and then idle.
                    setCurrentItemInternal(target, true, true);
                } else {
                    resetTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    // Back to the page the drag started on.
                    resetTouch();
                    setCurrentItemInternal(currentItem, true, true);
                } else {
                    resetTouch();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger takes over the drag from its own x, so the pages do not jump.
                int index = ev.getActionIndex();
                lastMotionX = ev.getX(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return true;
    }

    private void touchDown(MotionEvent ev) {
        activePointerId = ev.getPointerId(0);
        initialMotionX = ev.getX();
        initialMotionY = ev.getY();
        lastMotionX = initialMotionX;
        isUnableToDrag = false;
        // A touch while the pages still have a way to go catches them.
        if (scrollState == SCROLL_STATE_SETTLING && !scrollEndPending
                && Math.abs(scroller.getFinalX() - getScrollX()) > touchSlop) {
            scroller.abortAnimation();
            removeCallbacks(scrollFrameRunnable);
            startDrag();
        }
    }

    /**
     * A drag starts once the finger has moved sideways past the touch slop, and further sideways
     * than up or down. A gesture that goes up or down first is left to the page.
     */
    private void checkStartDrag(MotionEvent ev) {
        if (isUnableToDrag || activePointerId == INVALID_POINTER) {
            return;
        }
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return;
        }
        float x = ev.getX(index);
        float xDiff = Math.abs(x - initialMotionX);
        float yDiff = Math.abs(ev.getY(index) - initialMotionY);
        // For example, with slop 16, a move of 30 px across and 10 down starts a drag; 10 across
        // and 30 down marks the gesture as not draggable.
        if (xDiff > touchSlop && xDiff > yDiff) {
            lastMotionX = x;
            startDrag();
        } else if (yDiff > touchSlop) {
            isUnableToDrag = true;
        }
    }

    /**
     * The parent is asked not to intercept, so an outer scrolling view leaves the rest of the
     * gesture to the pager.
     */
    private void startDrag() {
        isBeingDragged = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void performDrag(float deltaX) {
        int width = getClientWidth();
        float x = getScrollX() + deltaX;
        // Clamped to the first and last page: with 3 pages at width 1080, x stays within 0 to
        // 2160.
        x = Math.max(0, Math.min(x, width * (adapter.getCount() - 1)));
        // For example, x of 100.6 scrolls to 100 and adds 0.6 to lastMotionX.
        int scrollX = (int) x;
        // The part of a pixel left over is kept for the next move.
        lastMotionX += x - scrollX;
        scrollTo(scrollX, 0);
        pageScrolled(scrollX);
    }

    /**
     * A fling goes on to the next page in its direction; otherwise the page covering more than half
     * of the screen wins.
     */
    private int determineTargetPage(int velocity, float deltaX) {
        int width = getClientWidth();
        if (width <= 0) {
            return currentItem;
        }
        float pageOffset = getScrollX() / (float) width;
        // page is the one whose left part is on screen.
        int page = (int) Math.floor(pageOffset);
        int target;
        if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            // Positive velocity means the finger moves right, back toward lower pages: at a scroll
            // of 1.3 pages, a fling right gives 1 and a fling left gives 2.
            target = velocity > 0 ? page : page + 1;
        } else {
            // Without a fling, 1.3 rounds to 1 and 1.6 to 2.
            target = Math.round(pageOffset);
        }
        return Math.max(0, Math.min(target, adapter.getCount() - 1));
    }

    /**
     * When the followed finger lifts, another one carries on the drag. The tracker is cleared so
     * the old finger's speed does not carry over.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            // Takes index 1 or 0, whichever is not the one lifting.
            int newIndex = index == 0 ? 1 : 0;
            lastMotionX = ev.getX(newIndex);
            activePointerId = ev.getPointerId(newIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * A tracker is obtained lazily for each gesture, and resetTouch recycles it.
     */
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTouch() {
        isBeingDragged = false;
        isUnableToDrag = false;
        activePointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollFrameRunnable);
        removeCallbacks(scrollEndRunnable);
        // A scroll cut off here ends quietly: no page callbacks while the window goes away.
        scroller.abortAnimation();
        scrollEndPending = false;
        isBeingDragged = false;
        // Set directly, not through setScrollState, so no callback fires.
        scrollState = SCROLL_STATE_IDLE;
        super.onDetachedFromWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = currentItem;
        if (adapter != null) {
            state.adapterState = adapter.saveState();
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of any other type goes to the superclass untouched.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        if (adapter != null) {
            adapter.restoreState(saved.adapterState, saved.loader);
            setCurrentItem(saved.position, false);
        } else {
            // Kept for setAdapter.
            restoredPosition = saved.position;
            restoredAdapterState = saved.adapterState;
            restoredClassLoader = saved.loader;
        }
    }

    /**
     * Params of every child: isDecor for views that stay in place, position for pages.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public boolean isDecor;
        /**
         * Page index the child was last laid out for; updateChildPositions, onLayout and addView
         * keep it in step with the child's record.
         */
        int position;

        public LayoutParams() {
            // Always full size; measurePage sizes children itself.
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }

    /**
     * The current item and the adapter's state.
     */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new SavedStateCreatorCallbacks());

        int position;
        Parcelable adapterState;
        /**
         * loader is never written to the parcel; it is taken from the reading side.
         */
        ClassLoader loader;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            // Falls back to this class's loader when none is given.
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            // Read in the order writeToParcel writes: position first, then the adapter state.
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }
    }
}

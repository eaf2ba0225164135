/*
 * Tests the app's ViewPager against a FragmentStatePagerAdapter whose pages sit in a list and are
 * found by object. Moving, inserting or removing a fragment in the list and calling
 * notifyDataSetChanged therefore moves or drops its page. setUp builds a FragmentActivity with the
 * pager as its content and records each selection, plus each scroll-state change with the current
 * item at that moment, into events. Each test then compares the event list and checks which
 * fragment is on screen.
 */
package com.mitara.drivingmode.view;

import static com.mitara.drivingmode.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pager rules the page stack rests on: the current page followed through data changes, the
 * state callbacks, dragging on and off, and the adapter keeping each fragment by object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class ViewPagerTest {

    public static class Page extends Fragment {
        /**
         * The EditText gets a fixed id so its text is saved and restored with the fragment's state
         * when the adapter takes the page off screen.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            EditText text = new EditText(getActivity());
            text.setId(android.R.id.text1);
            return text;
        }

        String text() {
            return ((EditText) getView()).getText().toString();
        }
    }

    /** Pages in a list, found by object as PageFragmentAdapter finds them in the page stack. */
    static class ListAdapter extends FragmentStatePagerAdapter {
        final List<Fragment> pages = new ArrayList<Fragment>();

        ListAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // indexOf compares with Fragment.equals, which is identity. A page no longer in the
            // list gets POSITION_NONE, so the pager removes it.
            int index = pages.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }

    private ViewPager pager;
    private ListAdapter adapter;
    private final List<String> events = new ArrayList<String>();
    /**
     * JUnit makes a new test object for each test, so these four pages start fresh every time.
     */
    private final Page a = new Page();
    private final Page b = new Page();
    private final Page c = new Page();
    private final Page d = new Page();

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        pager = new ViewPager(activity);
        // The adapter adds fragments into the container by id, so the pager needs one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        adapter = new ListAdapter(activity);
        pager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                events.add("selected " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Recording getCurrentItem() at each change shows where the pager stands when the
                // state changes, as in "state 0 at 3".
                events.add("state " + state + " at " + pager.getCurrentItem());
            }
        });
    }

    private void show(Fragment... pages) {
        // Pages are added before setAdapter, so the pager sees the full count from its first
        // layout.
        adapter.pages.addAll(Arrays.asList(pages));
        pager.setAdapter(adapter);
        idle();
    }

    /** The page on screen: its view lies where the pager has scrolled to. */
    private void assertOnScreen(Fragment page) {
        // Only the current page may have its user-visible hint set, and its left edge must equal
        // the pager's scroll.
        assertTrue(page.getUserVisibleHint());
        assertEquals(pager.getScrollX(), page.getView().getLeft());
        for (Fragment other : adapter.pages) {
            if (other != page && other.isAdded()) {
                assertFalse(other.getUserVisibleHint());
            }
        }
    }

    private void drag(float fromX, float toX, long millis) {
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * i / 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis + 10, MotionEvent.ACTION_UP, toX, 300, 0));
        idle();
    }

    @Test
    public void currentPageAndCallbacksFollowDataChanges() {
        show(a, b, c);
        pager.setCurrentItem(1, false);
        idle();
        // A jump at rest reports no scroll state.
        assertEquals(Arrays.asList("selected 1"), events);
        assertOnScreen(b);

        // A page put in below the current one moves it up by one, without callbacks.
        events.clear();
        adapter.pages.add(0, d);
        adapter.notifyDataSetChanged();
        idle();
        // d goes in at index 0, so b moves from 1 to 2 and stays on screen.
        assertEquals(2, pager.getCurrentItem());
        assertOnScreen(b);
        assertTrue(events.isEmpty());

        // An animated move: settling once the current item is set, then idle.
        pager.setCurrentItem(0, true);
        idle();
        assertEquals(Arrays.asList("selected 0", "state 2 at 0", "state 0 at 0"), events);
        assertOnScreen(d);

        // The page scrolled to moves while the scroll runs: the scroll ends on it.
        events.clear();
        pager.setCurrentItem(2, true);
        adapter.pages.remove(b);
        adapter.pages.add(3, b);
        adapter.notifyDataSetChanged();
        // The current item already follows b from 2 to 3 before any idle. The running scroll then
        // ends on b, the idle state being reported at 3.
        assertEquals(3, pager.getCurrentItem());
        idle();
        assertEquals(Arrays.asList("selected 2", "state 2 at 2", "state 0 at 3"), events);
        assertOnScreen(b);
        // d at index 0 is now far from the current index 3, so its fragment has been removed.
        assertFalse(d.isAdded());

        // The current page taken out: the last page is current.
        adapter.pages.remove(b);
        adapter.notifyDataSetChanged();
        idle();
        // Removing b from [d, a, c, b] while it was at index 3 leaves three pages, so the last
        // one, c at 2, becomes current.
        assertEquals(2, pager.getCurrentItem());
        assertFalse(b.isAdded());
        assertOnScreen(c);
    }

    @Test
    public void dragMovesThePagesOnlyWhileEnabled() {
        show(a, b, c);
        pager.setCurrentItem(1, false);
        idle();
        events.clear();

        pager.setDragEnable(false);
        drag(40, 360, 80);
        // With dragging off, the fast drag gives no events and no page change.
        assertTrue(events.isEmpty());
        assertEquals(1, pager.getCurrentItem());
        assertOnScreen(b);

        // A short slow drag settles back on the same page, and still ends in idle.
        pager.setDragEnable(true);
        drag(40, 120, 800);
        // The slow 80 px drag starts dragging (1), settles back (2), and ends idle (0), all at
        // page 1.
        assertEquals(Arrays.asList("state 1 at 1", "state 2 at 1", "state 0 at 1"), events);
        assertOnScreen(b);

        events.clear();
        drag(40, 360, 80);
        assertEquals(Arrays.asList("state 1 at 1", "selected 0", "state 2 at 0", "state 0 at 0"), events);
        assertOnScreen(a);
    }

    @Test
    public void adapterKeepsEachFragmentWhenPagesMove() {
        show(a, b, c, d);
        ((EditText) a.getView()).setText("a");
        ((EditText) b.getView()).setText("b");

        // Far away, the first two pages are taken off screen with their state.
        pager.setCurrentItem(3, false);
        idle();
        // After the jump to index 3, pages 0 and 1 are no longer added; their state stays with the
        // adapter.
        assertFalse(a.isAdded());
        assertFalse(b.isAdded());

        // They swap places while away, then come back each with its own state.
        adapter.pages.set(0, b);
        adapter.pages.set(1, a);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        idle();
        assertOnScreen(b);
        assertEquals("b", b.text());
        assertEquals("a", a.text());
        assertEquals(pager.getWidth(), a.getView().getLeft());

        // Pages on screen swap: each view goes with its page.
        adapter.pages.set(0, a);
        adapter.pages.set(1, b);
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertOnScreen(b);
        assertEquals(0, a.getView().getLeft());
    }
}

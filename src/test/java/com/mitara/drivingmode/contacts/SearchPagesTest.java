/*
 * Opens each text search page from the running app and types into it. Results are read from
 * search_result_list and from the init and empty views. Songs are added through Host before the
 * start, and the music tab's search narrows them by title. The navigation tab's search finds
 * places. The phone tab's contact search is opened and closed three times while threads named
 * searchContacts are counted.
 */
package com.mitara.drivingmode.contacts;

import static com.mitara.drivingmode.Host.click;
import static com.mitara.drivingmode.Host.idle;
import static com.mitara.drivingmode.Host.page;
import static com.mitara.drivingmode.Host.rowText;
import static com.mitara.drivingmode.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.search.SearchContactsPage;
import com.mitara.drivingmode.search.SearchMusicPage;
import com.mitara.drivingmode.search.SearchNaviPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The text search pages for destinations and music (as far as opening and
 * results), from the navigation page and the music tab; the contacts search page opened and
 * closed again. The offline-map city search page opens and answers in setting/SettingJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
public class SearchPagesTest {

    @Test
    public void destinationAndMusicSearchPagesAnswer() throws Exception {
        Host.setUp();
        Host.addSong("平凡之路", "朴树", "猎户星座", "/sdcard/Music/pingfan.mp3");
        Host.addSong("夜空中最亮的星", "逃跑计划", "世界", "/sdcard/Music/star.mp3");
        MainActivity activity = Host.startAccepted().get();
        // Waits a second after the start before the first tap.
        idle(1000);

        // Music: the music tab's text search finds a song by part of its title.
        click(activity.findViewById(R.id.tab_music));
        click(page().getView().findViewById(R.id.search_by_text));
        assertTrue(page() instanceof SearchMusicPage);
        // Only the second song's title contains 夜空.
        type("夜空");
        ListView songs = page().getView().findViewById(R.id.search_result_list);
        assertEquals(1, songs.getAdapter().getCount());
        assertEquals("夜空中最亮的星", rowText(songs, 0, R.id.name));
        type("");
        // An empty key shows the initial view, not the empty-result view.
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.search_init_view).getVisibility());

        // Destinations: the navigation tab's keyboard button, then places as the user types.
        click(activity.findViewById(R.id.tab_navigation));
        // The search button may have either of two ids, and visible takes whichever one is shown.
        click(visible(page().getView(), R.id.search_by_text, R.id.search_keyboard));
        assertTrue(page() instanceof SearchNaviPage);
        type("天安门");
        ListView places = page().getView().findViewById(R.id.search_result_list);
        // Place results are waited for, whereas song results are checked at once.
        waitFor(() -> places.getAdapter().getCount() > 0);
        assertEquals("天安门广场", rowText(places, 0, R.id.name));
        type("没有这个地方");
        waitFor(() -> places.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.search_empty_view).getVisibility());
        click(page().getView().findViewById(R.id.search_close));
        // Closing leaves the search page.
        assertFalse(page() instanceof SearchNaviPage);

        // Contacts: the search page opened and closed again keeps no worker of an earlier one.
        click(activity.findViewById(R.id.tab_phone));
        // The worker count before the first open is the baseline. After three opens and closes the
        // count must fall back to it, so no closed page leaves its thread running.
        long workers = contactsWorkers();
        for (int i = 0; i < 3; i++) {
            click(visible(page().getView(), R.id.search_by_text, R.id.search_keyboard));
            assertTrue(page() instanceof SearchContactsPage);
            click(page().getView().findViewById(R.id.search_close));
        }
        waitFor(() -> contactsWorkers() == workers);
    }

    /**
     * Counts live threads in the whole JVM by exact name.
     */
    private static long contactsWorkers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("searchContacts")).count();
    }

    /**
     * Sets the search key, then calls idle(200) before any check.
     */
    private static void type(String text) throws InterruptedException {
        ((EditText) page().getView().findViewById(R.id.search_key)).setText(text);
        idle(200);
    }

    /**
     * Returns the first of the ids whose view exists and is shown, and fails the test when none
     * is.
     */
    private static View visible(View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no visible search button");
    }
}

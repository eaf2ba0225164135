/*
 * Drives MainActivity from a fresh start through its entry gates and its first page, as a user
 * would meet them. The privacy dialog is declined, then accepted without its box, then accepted
 * with it, each time on a new activity. Only the last of these leaves the stored flag true. The
 * other tests start under an English locale, which shows a language notice and no dialog; under
 * landscape, which opens the navigation page with its tabs; and with volume keys, which step the
 * music stream. Each test calls Host.setUp and Host.newProcess before anything else.
 */
package com.mitara.drivingmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.db.DMProvider;
import com.mitara.drivingmode.navi.NaviPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The start and the volume keys: the gates MainActivity puts before the pages, and
 * the first page for each orientation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class StartTest {

    /**
     * Reads the stored acceptance flag from the default shared preferences. A missing key reads as
     * false, so the flag is false until something stores it.
     */
    private static boolean accepted() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("privacy_policy_is_accepted", false);
    }

    @Test
    public void privacyPolicyGateBeforeTheHomePage() throws Exception {
        Host.setUp();
        Host.newProcess();
        ActivityController<MainActivity> first = Host.startMainActivity();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // button2 is the platform id of an alert dialog's negative button, and button1 below is
        // its positive one. Declining finishes the activity and stores nothing.
        privacy.findViewById(android.R.id.button2).performClick();
        Host.idle();
        assertTrue(first.get().isFinishing());
        assertFalse(accepted());
        // The first activity goes through its whole lifecycle before the next one starts, so each
        // start meets the gate afresh.
        first.pause().stop().destroy();

        // Asked again on the next start; OK without the box lets this run go on only.
        ActivityController<MainActivity> second = Host.startMainActivity();
        privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(android.R.id.button1).performClick();
        Host.idle();
        assertFalse(second.get().isFinishing());
        assertFalse(accepted());
        // Leaving the same activity and coming back must not bring the dialog back. The check
        // below finds that the latest dialog is still this one, and that it is not showing.
        second.pause().stop().restart().resume();
        Host.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        second.pause().stop().destroy();

        // OK with the box checked is kept.
        ActivityController<MainActivity> third = Host.startMainActivity();
        MainActivity activity = third.get();
        privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        ((CheckBox) privacy.findViewById(R.id.next_show)).setChecked(true);
        privacy.findViewById(android.R.id.button1).performClick();
        Host.idle();
        assertFalse(privacy.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(accepted());
        // Once the gate is passed, portrait shows MainPage with its navigation button, and the tab
        // bar stays GONE. The landscape test expects the tab bar VISIBLE.
        assertTrue(PageManager.getInstance().getCurrentPage() instanceof MainPage);
        assertTrue(activity.findViewById(R.id.button_navi).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    @Config(qualifiers = "en-rUS-w411dp-h891dp-port")
    public void otherLanguageShowsStubAndNoDialog() throws Exception {
        Host.setUp();
        Host.newProcess();
        // The JVM default locale is set as well as the resource qualifier, so code that reads
        // Locale.getDefault sees English too.
        Locale.setDefault(Locale.US);
        ActivityController<MainActivity> controller = Host.startMainActivity();
        MainActivity activity = controller.get();
        String notSupported = activity.getString(R.string.language_do_not_support);
        // No view has the stub's id, so the notice is found by its text instead. A platform
        // ViewStub gives up its id once it is inflated.
        assertNull(activity.findViewById(R.id.stub_language_do_not_support));
        TextView stub = findText((ViewGroup) activity.findViewById(R.id.root_view), notSupported);
        assertNotNull(stub);
        assertTrue(stub.isShown());
        // No dialog was shown at all in this run, and the flag stays unset.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(accepted());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
    public void landscapeShowsNavigationPageWithTabs() throws Exception {
        Host.setUp();
        Host.newProcess();
        // One destination row is stored through DMProvider before the activity starts, so the
        // navigation page has a record to load.
        ContentValues record = new ContentValues();
        record.put("title", "西湖");
        record.put("latitude", 30.25);
        record.put("longitude", 120.15);
        record.put("last_used_time", 1L);
        record.put("favorite", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DMProvider.contentUri, record);
        ActivityController<MainActivity> controller = Host.startMainActivity();
        MainActivity activity = controller.get();
        // The privacy dialog is still open, and the page and its list load behind it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PageManager.getInstance().getCurrentPage() instanceof NaviPage);
        // The first page lists its records although it was made visible before its view existed.
        Host.waitFor(() -> ((ListView) activity.findViewById(R.id.list)).getCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        for (int id : new int[] {R.id.tab_navigation, R.id.tab_music, R.id.tab_phone, R.id.tab_settings}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(R.id.tab_navigation, activity.mTabs.getCheckedRadioButtonId());
    }

    @Test
    public void volumeKeysAdjustTheMusicStream() throws Exception {
        Host.setUp();
        Host.newProcess();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 5, with no flags. Two up presses give 7 and one down press gives
        // 6, so each press is one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActivityController<MainActivity> controller = Host.startMainActivity();
        MainActivity activity = controller.get();
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Sends a whole key press, down then up. The volume test counts one step per pair, not one per
     * event.
     */
    static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Host.idle();
    }

    /**
     * Searches depth first. Each child is tested as a TextView before its own children are
     * searched, and the first match ends the walk; the result is null when nothing matches.
     * contentEquals compares against any CharSequence the view holds, styled text included.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

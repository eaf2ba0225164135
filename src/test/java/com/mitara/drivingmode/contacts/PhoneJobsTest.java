package com.mitara.drivingmode.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.search.SearchContactsPage;
import com.mitara.drivingmode.util.ContactsHelper;
import com.mitara.drivingmode.util.VoiceResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone (PLAN job 9) from the app's start: the recent callers and a tap to dial, contact search by
 * text and by voice, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
public class PhoneJobsTest {
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;

    /** Landscape, the phone tab: callers of the last 30 days, a tap dials; text search dials. */
    @Test
    public void recentCallersDialAndTextSearch() throws Exception {
        long now = System.currentTimeMillis();
        Host.setUp();
        Host.addContact("张三", "13800000001");
        Host.addContact("李四", "13900000002");
        Host.addContact("李四", "13900000003");
        Host.addContact("李小龙", "13500000005");
        Host.addCall("13800000001", "", now - HOUR, 1);
        Host.addCall("138-0000-0001", "", now - 2 * HOUR, 2);
        Host.addCall("13700000007", "", now - 2 * DAY, 3);
        Host.addCall("13600000006", "", now - 3 * DAY, 5);
        Host.addCall("13300000003", "", now - 31 * DAY, 1);
        MainActivity activity = start();

        click(activity.findViewById(R.id.tab_phone));
        ContactsPage phone = (ContactsPage) page();
        idle(1000);
        // The voice row, then one row per caller, newest first, named from the contacts.
        assertEquals(3, phone.mList.getAdapter().getCount());
        assertEquals(ItemType.VOICE, item(phone, 0).itemType);
        assertEquals("张三", rowText(phone.mList, 1, R.id.name));
        assertEquals("13700000007", rowText(phone.mList, 2, R.id.name));

        clickRow(phone.mList, 1);
        assertDialed("13800000001");
        // A new call comes to the top of the list while it shows.
        Host.addCall("13500000005", "", System.currentTimeMillis(), 2);
        waitFor(() -> phone.mList.getAdapter().getCount() == 4);
        assertEquals("李小龙", rowText(phone.mList, 1, R.id.name));

        // Text search: the row's keyboard link opens the search page; one row per number.
        click(phone.mSearchByTextView);
        assertTrue(page() instanceof SearchContactsPage);
        ((EditText) page().getView().findViewById(R.id.search_key)).setText("李");
        ListView found = page().getView().findViewById(R.id.search_result_list);
        waitFor(() -> found.getAdapter().getCount() == 3);
        assertEquals("李四", rowText(found, 0, R.id.name));
        assertEquals("13900000003", rowText(found, 1, R.id.number));
        assertEquals(View.GONE, found.getAdapter().getView(2, null, found).findViewById(R.id.number).getVisibility());
        clickRow(found, 1);
        assertDialed("13900000003");
        ((EditText) page().getView().findViewById(R.id.search_key)).setText("王");
        waitFor(() -> found.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.search_empty_view).getVisibility());
    }

    /** Portrait, the home page's phone tile: voice search shows the result page, a pick dials. */
    @Test
    @Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
    public void voiceSearchFromHomeTile() throws Exception {
        Host.setUp();
        Host.addContact("张三", "13800000001");
        Host.addContact("张三丰", "13800000008");
        MainActivity activity = start();

        click(activity.findViewById(R.id.button_contacts));
        ContactsPage phone = (ContactsPage) page();
        idle(1000);
        // No calls: the page is the voice header alone.
        assertEquals(1, phone.mList.getAdapter().getCount());
        assertEquals(ItemType.VOICE_ONLY, item(phone, 0).itemType);

        // "张三" is one contact's whole name: the result page lists that contact only.
        SpeechRecognizer.setNextUtterance("张三");
        tap(phone.mSRView);
        waitFor(() -> page() instanceof ContactsSRResultPage);
        ListView results = page().getView().findViewById(R.id.list);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("张三", rowText(results, 0, R.id.name));
        clickRow(results, 0);
        assertDialed("13800000001");

        // A name that is no contact is answered aloud and the page stays.
        back(activity);
        assertTrue(page() instanceof ContactsPage);
        ShadowLog.clear();
        SpeechRecognizer.setNextUtterance("赵六");
        tap(((ContactsPage) page()).mSRView);
        idle(2000);
        assertTrue(page() instanceof ContactsPage);
        assertTrue(spoken(), spoken().contains(activity.getString(R.string.search_contacts_result_empty)));
    }

    /**
     * The rules under the phone jobs: the recognizer's result text, the contacts grammar, contact
     * name matching (grouping, quotes) and the caller count.
     */
    @Test
    public void resultParsingGrammarAndNameMatching() {
        // XML: rawtext, then the first object's first three children that differ from it.
        assertArrayEquals(new String[]{"欧阳:欧阳娜娜:欧阳锋", "欧阳"}, VoiceResultParser.parseXmlResult(
                "<nlp><rawtext>欧阳</rawtext><result><object><contact>欧阳</contact><contact>欧阳娜娜</contact>"
                + "<contact>欧阳锋</contact><contact>欧阳修</contact></object>"
                + "<object><contact>欧阳克</contact></object></result></nlp>"));
        // Not XML: the dictation words joined by commas, and no rawtext.
        assertArrayEquals(new String[]{"打电话,给张三", ""}, VoiceResultParser.parseXmlResult(
                "{\"ws\":[{\"cw\":[{\"w\":\"打电话\"}]},{\"cw\":[{\"w\":\"给张三\"}]}]}"));
        assertArrayEquals(new String[]{"", ""}, VoiceResultParser.parseXmlResult("{\"ws\":[]}"));

        Host.setUp();
        Host.addContact("Tom", "13100000001");
        ContactsHelper.getGrammer();
        assertTrue(ContactsHelper.isGrammarEmpty());
        Host.addContact("欧阳娜娜", "13500000005");
        Host.addContact("欧阳娜娜", "13500000006");
        Host.addContact("O'Neil张", "13200000002");
        String grammar = ContactsHelper.getGrammer();
        assertFalse(ContactsHelper.isGrammarEmpty());
        String keys = "|" + grammar.substring(grammar.indexOf("<contact>:") + 10, grammar.length() - 1) + "|";
        assertTrue(keys, keys.contains("|欧阳娜娜|") && keys.contains("|娜娜|") && keys.contains("|欧阳|")
                && keys.contains("|张|") && !keys.contains("Tom"));

        // Two contacts of one name are one match with both numbers; a quote is plain text.
        List<ContactMatch> matches = ContactsHelper.findContactsByNames("娜娜:O'N");
        assertEquals(2, matches.size());
        assertEquals("欧阳娜娜", matches.get(0).name);
        assertEquals(2, matches.get(0).numbers.size());
        assertEquals("O'Neil张", matches.get(1).name);
        assertTrue(ContactsHelper.findContactsByNames("").isEmpty());

        long now = System.currentTimeMillis();
        Host.addCall("13500000005", "", now - HOUR, 1);
        Host.addCall("13100000001", "", now - 2 * HOUR, 2);
        List callers = ContactsHelper.getRecentCallers(1);
        assertEquals(1, callers.size());
        assertEquals("欧阳娜娜", ((ContactItem) callers.get(0)).phoneNumber);
    }

    // ---- the user's side

    private static MainActivity start() throws ReflectiveOperationException {
        Host.newProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("privacy_policy_is_accepted", true).commit();
        return Host.startMainActivity().get();
    }

    /** Advances the main looper in small steps, giving the app's worker threads time to run. */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (long t = 0; t < 10000 && !condition.met(); t += 100) {
            idle(100);
            Thread.sleep(5);
        }
        assertTrue("condition not met in 10 s", condition.met());
    }

    /** Taps come at least 500 ms apart (Utils.checkLongClick drops quicker row taps). */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(520);
        assertTrue(view.performClick());
        idle(1000);
    }

    private static void clickRow(ListView list, int position) throws InterruptedException {
        Thread.sleep(520);
        list.performItemClick(null, position, position);
        idle(500);
    }

    /** A short press and release on a microphone button. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The back key, as the user presses it. */
    private static void back(MainActivity activity) throws InterruptedException {
        Thread.sleep(520);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    private static BasePage page() {
        return PageManager.getInstance().getCurrentPage();
    }

    private static ContactItem item(ContactsPage page, int position) {
        return (ContactItem) page.mList.getAdapter().getItem(position);
    }

    /** The text a row shows, drawn by the list's adapter as the list would. */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The call the app started: the system's call screen for the number. */
    private static void assertDialed(String number) {
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private static String spoken() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}

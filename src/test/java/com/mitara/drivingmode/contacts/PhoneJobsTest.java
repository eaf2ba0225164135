/*
 * Checks the phone feature from the app's start, then the helpers under it. Host fills the
 * device's contacts and call log, and the activity is started with its gate passed. The test then
 * taps tabs, rows and the voice view, reads the lists through ContactsPage.mList, and checks the
 * intent each dial starts. In landscape the phone tab lists recent callers and opens text search;
 * in portrait the home tile opens voice search. The last test calls VoiceResultParser and
 * ContactsHelper directly, with no activity.
 */
package com.mitara.drivingmode.contacts;

import static com.mitara.drivingmode.Host.back;
import static com.mitara.drivingmode.Host.click;
import static com.mitara.drivingmode.Host.clickRow;
import static com.mitara.drivingmode.Host.page;
import static com.mitara.drivingmode.Host.rowText;
import static com.mitara.drivingmode.Host.spoken;
import static com.mitara.drivingmode.Host.tap;
import static com.mitara.drivingmode.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.search.SearchContactsPage;
import com.mitara.drivingmode.util.ContactsHelper;
import com.mitara.drivingmode.util.VoiceResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Phone from the app's start: the recent callers and a tap to dial, contact search by
 * text and by voice, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
public class PhoneJobsTest {
    /**
     * Milliseconds in an hour and in a day. Each call's time is set back from now by these.
     */
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;

    /** Landscape, the phone tab: callers of the last 30 days, a tap dials; text search dials. */
    @Test
    public void recentCallersDialAndTextSearch() throws Exception {
        // Taken once, so every call's age below is measured from the same instant.
        long now = System.currentTimeMillis();
        Host.setUp();
        Host.addContact("张三", "13800000001");
        Host.addContact("李四", "13900000002");
        Host.addContact("李四", "13900000003");
        Host.addContact("李小龙", "13500000005");
        // These five calls give only two rows. The plain and the dashed 13800000001 make one row
        // named 张三, and 13700000007, two days old, makes the second. The type 5 call and the
        // 31-day-old call give none, as the count of three below shows.
        Host.addCall("13800000001", "", now - HOUR, 1);
        Host.addCall("138-0000-0001", "", now - 2 * HOUR, 2);
        Host.addCall("13700000007", "", now - 2 * DAY, 3);
        Host.addCall("13600000006", "", now - 3 * DAY, 5);
        Host.addCall("13300000003", "", now - 31 * DAY, 1);
        MainActivity activity = Host.startAccepted().get();

        click(activity.findViewById(R.id.tab_phone));
        ContactsPage phone = (ContactsPage) page();
        // The voice row, then one row per caller, newest first, named from the contacts.
        waitFor(() -> phone.mList.getAdapter().getCount() == 3);
        // Row 0 is the voice row of type VOICE when caller rows follow. With no calls, the
        // portrait test sees VOICE_ONLY instead.
        assertEquals(ItemType.VOICE, item(phone, 0).itemType);
        assertEquals("张三", rowText(phone.mList, 1, R.id.name));
        assertEquals("13700000007", rowText(phone.mList, 2, R.id.name));
        // A caller row is 120 dp high.
        assertEquals(Math.round(120 * activity.getResources().getDisplayMetrics().density),
                phone.mList.getAdapter().getView(2, null, phone.mList).getLayoutParams().height);

        clickRow(phone.mList, 1);
        // Tapping the caller row dials the number as stored for 张三, not the dashed form.
        assertDialed("13800000001");
        // A new call comes to the top of the list while it shows.
        Host.addCall("13500000005", "", System.currentTimeMillis(), 2);
        // After the new call the count is 4: the voice row, then 李小龙 as the newest at row 1, then
        // 张三 and 13700000007.
        waitFor(() -> phone.mList.getAdapter().getCount() == 4);
        assertEquals("李小龙", rowText(phone.mList, 1, R.id.name));

        // Text search: the row's keyboard link opens the search page; one row per number.
        click(phone.mSearchByTextView);
        assertTrue(page() instanceof SearchContactsPage);
        ((EditText) page().getView().findViewById(R.id.search_key)).setText("李");
        ListView found = page().getView().findViewById(R.id.search_result_list);
        // "李" matches 李四, who has two numbers, and 李小龙, so there are three rows.
        waitFor(() -> found.getAdapter().getCount() == 3);
        assertEquals("李四", rowText(found, 0, R.id.name));
        assertEquals("13900000003", rowText(found, 1, R.id.number));
        // The third row's number view is hidden, unlike the second row's.
        assertEquals(View.GONE, found.getAdapter().getView(2, null, found).findViewById(R.id.number).getVisibility());
        clickRow(found, 1);
        assertDialed("13900000003");
        ((EditText) page().getView().findViewById(R.id.search_key)).setText("王");
        // "王" matches no contact, so the list empties and the empty view shows.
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
        MainActivity activity = Host.startAccepted().get();

        click(activity.findViewById(R.id.button_contacts));
        ContactsPage phone = (ContactsPage) page();
        // The page has the contacts grammar built for the recognizer.
        waitFor(() -> logged("SRController", "onBuildFinish contacts"));
        // No calls: the page is the voice header alone.
        assertEquals(1, phone.mList.getAdapter().getCount());
        // The type is VOICE_ONLY rather than VOICE, because no caller rows follow.
        assertEquals(ItemType.VOICE_ONLY, item(phone, 0).itemType);

        // "张三" is one contact's whole name: the result page lists that contact only.
        SpeechRecognizer.setNextUtterance("张三");
        // The recognizer answers this tap with the utterance set just above.
        tap(phone.mSRView);
        waitFor(() -> page() instanceof ContactsSRResultPage);
        ListView results = page().getView().findViewById(R.id.list);
        // Only 张三 is listed, not 张三丰, whose name merely starts with it.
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
        // The empty answer is awaited in the spoken output, and no result page opens.
        waitFor(() -> spoken().contains(activity.getString(R.string.search_contacts_result_empty)));
        assertTrue(page() instanceof ContactsPage);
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
        ContactsHelper.getGrammar();
        // A Latin-only name gives an empty grammar. isGrammarEmpty reports the build that
        // getGrammar just ran, so that call has to come first.
        assertTrue(ContactsHelper.isGrammarEmpty());
        Host.addContact("欧阳娜娜", "13500000005");
        Host.addContact("欧阳娜娜", "13500000006");
        Host.addContact("O'Neil张", "13200000002");
        String grammar = ContactsHelper.getGrammar();
        assertFalse(ContactsHelper.isGrammarEmpty());
        // "<contact>:" is 10 characters long, so the cut starts at the first key and drops the
        // grammar's last character. Pipes on both ends let every key, the first and last included,
        // be tested as |key|.
        String keys = "|" + grammar.substring(grammar.indexOf("<contact>:") + 10, grammar.length() - 1) + "|";
        // The Chinese name yields itself and its parts 欧阳 and 娜娜, O'Neil张 yields 张, and Tom yields
        // nothing.
        assertTrue(keys, keys.contains("|欧阳娜娜|") && keys.contains("|娜娜|") && keys.contains("|欧阳|")
                && keys.contains("|张|") && !keys.contains("Tom"));

        // Two contacts of one name are one match with both numbers; a quote is plain text.
        List<ContactMatch> matches = ContactsHelper.findContactsByNames("娜娜:O'N");
        // The colon splits the query into 娜娜 and O'N, and each part gives one match.
        assertEquals(2, matches.size());
        assertEquals("欧阳娜娜", matches.get(0).name);
        assertEquals(2, matches.get(0).numbers.size());
        assertEquals("O'Neil张", matches.get(1).name);
        // An empty query finds nothing rather than every contact.
        assertTrue(ContactsHelper.findContactsByNames("").isEmpty());

        long now = System.currentTimeMillis();
        Host.addCall("13500000005", "", now - HOUR, 1);
        Host.addCall("13100000001", "", now - 2 * HOUR, 2);
        // Asked for one caller, the helper returns the newest call's contact: 欧阳娜娜, an hour old,
        // over Tom, two hours old.
        List callers = ContactsHelper.getRecentCallers(1);
        assertEquals(1, callers.size());
        assertEquals("欧阳娜娜", ((ContactItem) callers.get(0)).name);
    }

    // ---- the user's side

    private static ContactItem item(ContactsPage page, int position) {
        return (ContactItem) page.mList.getAdapter().getItem(position);
    }

    /** The call the app started: the system's call screen for the number. */
    private static void assertDialed(String number) {
        // getNextStartedActivity takes the next intent started from the application, so each dial
        // is checked once and in order.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    /**
     * True when any log message under the tag contains the text. It is used to wait for the
     * contacts grammar build.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}

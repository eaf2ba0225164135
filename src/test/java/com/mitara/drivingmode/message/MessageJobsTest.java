/*
 * Exercises incoming SMS handling from the platform's side through to the user's. Host seeds
 * contacts and the device's SMS store. An SMS_RECEIVED broadcast, built from encoded SMS-DELIVER
 * PDUs, reaches the running activity. The banner in notification_floor and the MessagePage are
 * then driven by clicks. The other tests call MessageHelper directly to parse the intent, build
 * the banner summary with plain and with measured text, and mark a stored row read.
 */
package com.mitara.drivingmode.message;

import static com.mitara.drivingmode.Host.click;
import static com.mitara.drivingmode.Host.idle;
import static com.mitara.drivingmode.Host.page;
import static com.mitara.drivingmode.Host.spoken;
import static com.mitara.drivingmode.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.gsm.SmsMessage;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.MainPage;
import com.mitara.drivingmode.util.MessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Messages from the app's start: an incoming SMS shows the banner, a tap opens the
 * message page (browse, read aloud, call back, mark read, clear); then the rules under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class MessageJobsTest {

    @Test
    public void smsBannerThenMessagePage() throws Exception {
        // PDU timestamps hold whole seconds, so the time is cut to a second boundary, and a minute
        // is taken off to keep it in the past. The stored and received times then agree exactly.
        long sent = (System.currentTimeMillis() / 1000 - 60) * 1000;
        Host.setUp();
        Host.addContact("张三", "13800000001");
        // The device stores each SMS it receives; an older unread one stays unread.
        Uri older = Host.addSms("13900000009", "旧短信", sent - 86400000L);
        Uri first = Host.addSms("+8613800000001", "晚上见", sent);
        Uri second = Host.addSms("10690000", "验证码1234", sent + 1000);
        MainActivity activity = Host.startAccepted().get();
        ViewGroup floor = activity.findViewById(R.id.notification_floor);

        // The banner names the contact, then hides itself after 30 s.
        activity.sendBroadcast(smsIntent(pdu("+8613800000001", "晚上见", sent)));
        waitFor(() -> floor.getChildCount() == 1);
        assertEquals("张三", title(floor));
        // 31 s passes the banner's 30 s display.
        idle(31000);
        assertEquals(0, floor.getChildCount());

        // A sender with no contact shows the number, with the count of unread messages.
        activity.sendBroadcast(smsIntent(pdu("10690000", "验证码1234", sent + 1000)));
        waitFor(() -> floor.getChildCount() == 1 && title(floor).startsWith("10690000"));
        // The count is 2, because the first message is still unread alongside this one even though
        // its banner hid.
        assertEquals("10690000" + activity.getString(R.string.sms_count, 2), title(floor));

        click(floor.getChildAt(0));
        assertTrue(page() instanceof MessagePage);
        View view = page().getView();
        assertEquals("张三", text(view, R.id.title));
        assertEquals("晚上见", text(view, R.id.body));
        // The first message has no previous button, and the last one below has no next button.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.prev).getVisibility());
        ShadowLog.clear();
        click(view.findViewById(R.id.read_aloud));
        // The sender is named from the contacts even though the PDU carried the number with +86.
        assertTrue(spoken(), spoken().contains("来自张三,晚上见"));

        click(view.findViewById(R.id.next));
        assertEquals("10690000", text(view, R.id.title));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.next).getVisibility());
        click(view.findViewById(R.id.read_aloud));
        // A sender with no contact is read out as an unknown number.
        assertTrue(spoken(), spoken().contains("来自陌生号码,验证码1234"));
        click(view.findViewById(R.id.call_back));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10690000", call.getDataString());

        // Both shown messages are read and seen in the device's store; the older one is not.
        waitFor(() -> "11".equals(readSeen(first)) && "11".equals(readSeen(second)));
        assertEquals("00", readSeen(older));

        click(view.findViewById(R.id.clear));
        assertTrue(page() instanceof MainPage);
    }

    /**
     * The rules under the SMS job: parts joined from the platform's PDUs, the body's text, the
     * banner summary, and marking read the row the SMS has (never another row).
     */
    @Test
    public void partsSummaryAndMarkRead() throws Exception {
        Host.setUp();
        long sent = 1700000000000L;
        // These are two PDUs of one message. The number and the time come from the first PDU, and
        // the form feed that ends part one becomes the newline between the parts.
        MessageItem parsed = MessageHelper.parseSmsIntent(
                smsIntent(pdu("+8613800000001", "第一段\f", sent), pdu("+8613800000001", "第二段", sent + 5000)));
        assertEquals("+8613800000001", parsed.number);
        assertEquals(sent, parsed.timestamp);
        assertEquals("第一段\n第二段", parsed.body);
        // An empty body normalizes to a single space.
        assertEquals(" ", MessageHelper.normalizeText(""));

        // The summary: the newest item's name (or number), with the unread count when above one.
        MessageItem a = item("张三", "13800000001");
        MessageItem b = item(null, "10086");
        // With one unread item, the summary is its name alone, with no count.
        assertEquals("张三", MessageHelper.buildSummary(new ArrayList<>(Arrays.asList(a)), 40f).toString());
        // With two unread items, the newest one, last in the list, is named by its number because
        // it has no name, and the count 2 follows.
        assertEquals("10086等2条短信", MessageHelper.buildSummary(new ArrayList<>(Arrays.asList(a, b)), 40f).toString());
        a.read = true;
        // Once a is read, only one unread item remains, so the count is dropped.
        assertEquals("10086", MessageHelper.buildSummary(new ArrayList<>(Arrays.asList(a, b)), 40f).toString());

        // No row has this SMS: nothing is marked, whatever rows the store holds.
        MessageItem lost = item(null, "13800000001");
        lost.timestamp = sent;
        // Rows are added until the newest id exceeds the item's serial, so the store's ids reach
        // past the serial and no row may be marked by it.
        Uri last = Host.addSms("10000", "无关", 0);
        while (Long.parseLong(last.getLastPathSegment()) <= lost.serial) {
            last = Host.addSms("10000", "无关", 0);
        }
        int serial = lost.serial;
        // No stored row has this number and time, so nothing is marked.
        MessageHelper.markMessageRead(lost);
        Cursor all = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://sms"), new String[]{"_id"}, "read = 1", null, null);
        assertEquals(0, all.getCount());
        all.close();
        // Its row is marked by the row's id; the item keeps its serial (its identity in lists).
        Uri row = Host.addSms("13800000001", "晚上见", sent);
        // Now a row with the item's number and time exists, and that row is marked by its own id.
        MessageHelper.markMessageRead(lost);
        assertEquals("11", readSeen(row));
        assertEquals("00", readSeen(last));
        assertEquals(serial, lost.serial);
    }

    /** Text so large that the count fills the banner's line: the name shrinks to the dots alone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void summaryOfLargeText() {
        // At size 200 the count fills the line, leaving only the dots of the shortened name.
        // Native graphics measure the text for real, and the shrinking depends on that
        // measurement.
        assertEquals("...等2条短信", MessageHelper.buildSummary(
                new ArrayList<>(Arrays.asList(item("张三", "13800000001"), item(null, "10086"))), 200f).toString());
    }

    // ---- the platform's side: an SMS_RECEIVED intent as the telephony stack sends it

    /** One SMS-DELIVER PDU with its service centre address in front, as the pdus extra holds it. */
    private static byte[] pdu(String from, String body, long sent) {
        // The encoded address and the encoded message are written back to back into one byte
        // array.
        SmsMessage.SubmitPdu deliver = SmsMessage.getDeliverPdu("+8613800100500", from, body, sent);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(deliver.encodedScAddress, 0, deliver.encodedScAddress.length);
        out.write(deliver.encodedMessage, 0, deliver.encodedMessage.length);
        return out.toByteArray();
    }

    private static Intent smsIntent(byte[]... pdus) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The cast to Object[] makes putExtra store an array of byte arrays, one per part. The
        // format 3gpp marks them as GSM PDUs.
        intent.putExtra("pdus", (Object[]) pdus);
        intent.putExtra("format", "3gpp");
        return intent;
    }

    // ---- the user's side

    private static MessageItem item(String name, String number) {
        MessageItem item = new MessageItem();
        item.name = name;
        item.number = number;
        return item;
    }

    private static String title(ViewGroup floor) {
        // The banner is the floor's first child.
        return text(floor.getChildAt(0), R.id.title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the row's read and seen flags as two digits; for example, read 1 and seen 0 give "10".
     */
    private static String readSeen(Uri row) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row,
                new String[]{"read", "seen"}, null, null, null)) {
            c.moveToFirst();
            return "" + c.getInt(0) + c.getInt(1);
        }
    }
}

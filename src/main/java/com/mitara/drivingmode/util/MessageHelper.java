/*
 * Turns incoming SMS broadcasts into MessageItem objects, marks the matching stored inbox row as
 * read, fills in a contact name and builds the coloured one-line summary for a list of messages.
 * The number and timestamp that parseSmsIntent copies from the first part are what markMessageRead
 * and fillContactName later use to find the stored row and the contact. buildSummary relies on
 * truncateToWidth and measureTextWidth so that the sender name and the unread count fit within
 * maxTextWidth. Every method is static, and each content-resolver call goes through DMApp's
 * application context.
 */
package com.mitara.drivingmode.util;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony.Sms;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.message.MessageItem;

import java.util.ArrayList;

public class MessageHelper {

    /**
     * Column order matters: markMessageRead reads index 1 as the address and ID_INDEX as the row
     * id, so reordering these entries changes what it reads.
     */
    private static final String[] SMS_PROJECTION = new String[] {
        Sms._ID, Sms.ADDRESS,
        Sms.BODY, Sms.DATE,
        Sms.DATE_SENT
    };

    private static final int ID_INDEX = 0;

    /**
     * Computed once, when the class is first initialized, from Utils.dpToPx of 210 with the
     * application context, so DMApp must already have its context at that point.
     */
    private static int maxTextWidth = Utils.dpToPx(DMApp.getAppContext(), 210);

    /**
     * The parts of a multi-part SMS are joined in order. Number and sender timestamp come from
     * the first part. Returns null when the intent holds no messages.
     */
    public static MessageItem parseSmsIntent(Intent intent) {
        SmsMessage[] msgs = Sms.Intents.getMessagesFromIntent(intent);
        MessageItem newSms = null;
        if (msgs != null && msgs.length > 0) {
            newSms = new MessageItem();
            newSms.number = msgs[0].getOriginatingAddress();
            newSms.timestamp = msgs[0].getTimestampMillis();
            final StringBuilder body = new StringBuilder();
            for (SmsMessage msg : msgs) {
                body.append(msg.getMessageBody());
            }
            // After normalizeText the body is never null or empty; an empty joined body becomes a
            // single space.
            newSms.body = normalizeText(body.toString());
        }
        return newSms;
    }

    /**
     * Null and empty input both come back as a single space, so callers always get non-empty text;
     * otherwise each form feed becomes a newline, e.g. "a\fb" becomes "a\nb".
     */
    public static String normalizeText(String content) {
        content = content == null ? "" : content.replace('\f', '\n');
        return TextUtils.isEmpty(content) ? " " : content;
    }

    public static void markMessageRead(MessageItem curSms) {
        // The stored row is matched by its sent date against the sender timestamp captured in
        // parseSmsIntent, limited to unseen type 1 rows; the number is checked separately below.
        String selection = "type = 1 and seen = 0 AND " + Sms.DATE_SENT + " = " + curSms.timestamp;
        Cursor cursor = DMApp.getAppContext().getContentResolver().query(Sms.CONTENT_URI,
                SMS_PROJECTION, selection, null, "date desc");
        long smsId = -1;
        if (cursor != null) {
            try {
                // Rows come newest first and every match overwrites smsId, so with several
                // matches the last row read wins.
                while (cursor.moveToNext()) {
                    // Column 1 is Sms.ADDRESS per SMS_PROJECTION; PhoneNumberUtils.compare treats
                    // differently formatted forms of one number as equal, which a plain string
                    // compare would not.
                    String number = cursor.getString(1);
                    if (PhoneNumberUtils.compare(number,
                            curSms.number)) {
                        smsId = cursor.getLong(ID_INDEX);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // A value of -1 means no row matched, so no update is made.
        if (smsId != -1) {
            ContentValues values = new ContentValues();
            values.put(Sms.READ, 1);
            values.put(Sms.Inbox.SEEN, 1);
            // Only the single chosen row id is updated, so other unseen rows with the same
            // timestamp are left as they are.
            String where = Sms._ID + " = " + smsId;
            int updateCount = DMApp.getAppContext().getContentResolver().update(Sms.CONTENT_URI,
                    values, where, null);
            logMessage("updateCount = " + updateCount);
        }
    }

    /**
     * Does nothing for a null item, an item that already has a name, or one without a number; when
     * the lookup finds no contact the name stays as it was.
     */
    public static void fillContactName(MessageItem newSms) {
        if (newSms == null) return;
        if (!TextUtils.isEmpty(newSms.name) || TextUtils.isEmpty(newSms.number)) {
            return;
        }
        // The number is URI-encoded before being appended to the PhoneLookup filter URI, and only
        // the first matching row's display name is used.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(newSms.number));
        String[] projection =  { Phone.DISPLAY_NAME };
        Cursor cursor = DMApp.getAppContext()
                .getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    newSms.name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
    }


    /**
     * The list must not be empty, because its last item supplies the sender and get(size - 1) on
     * an empty list throws. The count text is added only when more than one item is unread; with
     * zero or one unread only the name is shown.
     */
    public static CharSequence buildSummary(ArrayList<MessageItem> list, float textSize) {
        int unreadCount = 0;
        for (MessageItem item : list) {
            if (!item.read) {
                unreadCount++;
            }
        }
        int textColor = Utils.getDayTimeMode() ? 0xff5b5c5f : 0xffffffff;
        int aboveTextColor =  Utils.getDayTimeMode() ? 0xffadadad : 0xff808080;
        SpannableString spannableInfo;
        MessageItem item = list.get(list.size()-1);
        String summary;
        String name = TextUtils.isEmpty(item.name) ? item.number : item.name;
        if (unreadCount > 1) {
            summary = DMApp.getAppContext().getString(R.string.sms_count, unreadCount);
            // Only the name is trimmed, so the count text is never cut. Span example: name "Anna"
            // and summary "(3)" give "Anna(3)" with the first colour on 0 to 4 and the second on 4
            // to 7.
            name = truncateToWidth(name, summary, textSize);
            spannableInfo = new SpannableString(name + summary);
            spannableInfo.setSpan(new ForegroundColorSpan(textColor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ForegroundColorSpan(aboveTextColor), name.length(), name.length() + summary.length(),
                                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableInfo = new SpannableString(name);
            spannableInfo.setSpan(new ForegroundColorSpan(textColor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableInfo;
    }

    /**
     * Shortens value until it fits in maxTextWidth minus the width of suffix, returning it
     * unchanged if it already fits. Example: a too-wide "Jonathan" becomes "Jonatha...", then
     * "Jonath...", "Jonat...", and so on until it fits or only "..." is left.
     */
    private static String truncateToWidth(String value, String suffix, float textSize) {
        // the first pass only measures; later passes trim before the ellipsis
        boolean firstPass = true;
        boolean truncateWithSuffix = true;
        StringBuilder name = new StringBuilder(value);
        int suffixWidth = measureTextWidth(suffix, textSize);
        int remainingWidth = maxTextWidth - suffixWidth;
        int length;
        do {
            if (firstPass) {
                firstPass = false;
            } else if (truncateWithSuffix) {
                name.deleteCharAt(name.length() - 1);
                name.append("...");
                truncateWithSuffix = false;
            } else {
                length = name.length();
                // Index length - 4 is the character just before the three dots; once the dots
                // are all that is left, there is nothing more to trim.
                if (length < 4) {
                    break;
                }
                name.deleteCharAt(length - 4);
            }
        } while (measureTextWidth(name.toString(), textSize) > remainingWidth);
        return name.toString();
    }

    /**
     * Uses a new Paint with only the text size set, so the default typeface; getTextBounds gives
     * the tight glyph bounds, which can be narrower than the string's advance width.
     */
    private static int measureTextWidth(String str, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        int length = str.length();
        paint.getTextBounds(str, 0, length, rect);
        return rect.width();
    }

    private static void logMessage(String log) {
        Logger.log("MessageHelper", log);
    }
}

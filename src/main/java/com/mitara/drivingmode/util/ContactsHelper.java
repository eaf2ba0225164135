/*
 * Reads contacts and the call log through the content resolver of DMApp's application context.
 * getGrammar turns every contact display name, plus pieces of longer names, into a BNF grammar
 * text with one <contact> slot and records whether that slot came out empty. getRecentCallers
 * collects distinct numbers from recent incoming, outgoing and missed calls, then fills in their
 * names from the contacts data through updateItemNames. The name-lookup methods turn one or more
 * names into a LIKE selection with buildNameSelection and group the matching phone rows into
 * ContactMatch objects, one per contact.
 */
package com.mitara.drivingmode.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.contacts.ContactItem;
import com.mitara.drivingmode.contacts.ContactMatch;
import com.mitara.drivingmode.contacts.ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ContactsHelper {
    private final static String TAG = "ContactsHelper";
    /**
     * Written into the !grammar line of every text getGrammar builds; changing it changes the
     * grammar name of later calls.
     */
    public static String grammarName = "contacts";
    /**
     * Set by getGrammar; reads false until getGrammar has run once.
     */
    private static boolean grammarEmpty;

    /**
     * Call log window: 30 days back (2,592,000,000 ms) and 1 day ahead (86,400,000 ms) of the time
     * of the query.
     */
    private final static long callLogLookbackMillis = TimeUnit.DAYS.toMillis(1 * 30);
    private final static long callLogLookaheadMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * Queries the contacts before building the text, so isGrammarEmpty reflects the latest call.
     * With no usable names the rule becomes "<contact>:;" and the flag is true.
     */
    public static String getGrammar() {
        String set = getContactsKeySet();
        grammarEmpty = TextUtils.isEmpty(set);
        StringBuilder g = new StringBuilder("#BNF+IAT 1.0 GB2312;\n");
        g.append("!grammar ").append(grammarName).append(";\n")
                .append("!slot <contact>;\n")
                .append("!start <begin>;\n")
                .append("<begin>:<contact>;\n")
                .append("<contact>:")
                .append(set)
                .append(";");
        return g.toString();
    }

    public static boolean isGrammarEmpty() {
        return grammarEmpty;
    }

    /**
     * Returns the distinct keys joined by '|', or "" when the query returns null or yields no
     * names. Because the keys come from a HashSet, their order can differ between calls.
     */
    private static String getContactsKeySet() {
        StringBuilder ks = new StringBuilder();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        final String[] PROJECTION = {
                ContactsContract.Contacts.DISPLAY_NAME,
        };
        Cursor cur = DMApp.getAppContext().getContentResolver().query(uri, PROJECTION, null, null, null);
        if (cur != null) {
            Set<String> keySet = new HashSet<String>();
            try {
                if (cur.moveToFirst()) {
                    do {
                        String name = cur.getString(0);
                        // Names are passed through Utils.keepChineseOnly first; a name that comes
                        // back null or empty adds no key.
                        name = Utils.keepChineseOnly(name);
                        if (name != null && !(name.length() == 0)) {
                            keySet.add(name);
                            // Names of three or more characters also add their last two characters
                            // and everything before them: for example, c1c2c3c4 adds c1c2c3c4,
                            // c3c4 and c1c2. A two-character name adds only itself. The set drops
                            // repeats, such as a two-character tail shared by several names.
                            if (name.length() >= 3) {
                                String tmpKeys = name.substring(name.length() - 2, name.length());
                                keySet.add(tmpKeys);
                                tmpKeys = name.substring(0, name.length() - 2);
                                keySet.add(tmpKeys);
                            }
                        }
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
            for (String k : keySet) {
                ks.append(k).append('|');
            }
        }
        // Removes the separator left after the last key; skipped when nothing was appended.
        if (ks.length() >= 1 && '|' == ks.charAt(ks.length() - 1)) {
            ks.deleteCharAt(ks.length() - 1);
        }
        logDebug("keys size = " + ks.length());
        return ks.toString();
    }

    /**
     * Builds a selection for phone data rows whose display name contains any of the matches; for
     * example, {"Li","Wang"} gives the phone MIME type AND (display_name like '%Li%' OR
     * display_name like '%Wang%'). Values are inlined after Utils.escapeSql rather than bound,
     * which is why queryContactsByNames passes no selection args.
     */
    public static String buildNameSelection(String[] matches) {
        StringBuilder selection = new StringBuilder();
        selection.append(ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
        selection.append(" AND ");
        selection.append("(");  // begin OR selection
        boolean isFirst = true;
        for (String match : matches) {
            if (isFirst) {
                isFirst = false;
            } else {
                selection.append(" OR ");
            }
            selection.append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like "
                    + "'%" + Utils.escapeSql(match) + "%'");
        }
        selection.append(")");  // end OR selection

        return selection.toString();
    }

    public static ArrayList getFavoriteList() {
        ArrayList contactList = new ArrayList();
        return contactList;
    }

    /**
     * Each item adds one PHONE_NUMBERS_EQUAL term bound to its number, so the clause and
     * argument list grow with the list size.
     */
    private static void updateItemNames(List callLogList) {
        // Nothing is looked up for a null or empty list, so the query never runs with an empty
        // selection.
        if (callLogList == null || callLogList.size() == 0) {
            return;
        }
        logDebug("updateItemName, " + callLogList.size());

        final Context context = DMApp.getAppContext();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();
        boolean first = true;
        for (Object obj : callLogList) {
            ContactItem item = (ContactItem) obj;
            if (!first) {
                selection.append(" || ");
            } else {
                first = false;
            }
            // PHONE_NUMBERS_EQUAL is a SQL function of Android's contacts database, with 0 as its
            // third argument; the number itself is bound through selectionArgs.
            selection.append("PHONE_NUMBERS_EQUAL(");
            selection.append(ContactsContract.CommonDataKinds.Phone.NUMBER);
            selection.append(", ?, 0)");
            // String.valueOf turns a null number into the text "null".
            selectionArgs.add(String.valueOf(item.number));
        }
        final String selectionStr = selection.toString();
        logDebug("updateItemName: selection: " + selectionStr);
        final String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        Cursor cur = context.getContentResolver().query(uri, projection,
                selectionStr, selectionArgs.toArray(new String[0]), null);
        if (cur != null) {
            try {
                logDebug("updateItemName, cur.count = " + cur.getCount());
                // Each returned row is compared with the list in order and names only the first
                // item whose number PhoneNumberUtils.compare accepts. Items that no row matches
                // keep their call-log name.
                while (cur.moveToNext()) {
                    String number = cur.getString(1);
                    String name = cur.getString(0);
                    for (Object obj : callLogList) {
                        ContactItem item = (ContactItem) obj;
                        logDebug("updateItemName: compare " + item.number + ", " + number);
                        if (PhoneNumberUtils.compare(item.number, number)) {
                            logDebug("updateItemName: " + item.number + ", "
                                    + number + ", " + item.name + " --> " + name);
                            // Overwrites the cached call-log name, so the contacts database name
                            // wins when both exist.
                            item.name = name;
                            break;
                        }
                    }
                }
            } finally {
                cur.close();
            }
        }
    }

    /**
     * Returns up to num call-log items, one per distinct number, in the provider's default sort
     * order (newest first). A num of zero or less still returns the first distinct number, because
     * the count is checked only after an item is added.
     */
    public static List getRecentCallers(int num) {
        logDebug("getCallLogList");
        Map<String, ContactItem> resultMap = new HashMap<String, ContactItem>();
        List callLogList = new ArrayList();
        final Context context = DMApp.getAppContext();
        List<String> args = new ArrayList<String>();
        // Once the type filter is appended below, the selection becomes "date > ? and date < ? AND
        // type IN (...)", with the two time bounds bound as arguments.
        StringBuilder selection = new StringBuilder(String.format(
                "%s > ? and %s < ?",
                CallLog.Calls.DATE,
                CallLog.Calls.DATE));
        args.add(Long.toString(System.currentTimeMillis() - callLogLookbackMillis));
        args.add(String.valueOf(System.currentTimeMillis() + callLogLookaheadMillis));
        selection = new StringBuilder(appendCallTypeFilter(selection.length() == 0 ? null : selection.toString()));
        final String[] projection = {
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_LOOKUP_URI,
        };
        String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
        Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                projection, selection.toString(), args.toArray(new String[0]), sortOrder);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        String number = cur.getString(1);
                        String name = cur.getString(2);
                        String lookupUri = cur.getString(3);
                        // Rows without a number are skipped and do not count toward num.
                        if (!TextUtils.isEmpty(number)) {
                            // The lookup URI is queried for a current display name only when the
                            // cached name is empty; a failed or empty lookup leaves the cached
                            // value in place.
                            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(lookupUri)) {
                                Cursor c = null;
                                try {
                                    c = context.getContentResolver().query(Uri.parse(lookupUri),
                                            new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                                            null, null, null);
                                    if (c != null && c.moveToFirst()) {
                                        name = c.getString(0);
                                    }
                                } catch (Exception e) {
                                    // keep the cached name when the lookup fails
                                } finally {
                                    if (c != null) {
                                        c.close();
                                    }
                                }
                            }
                            // Dashes and spaces are removed only for the duplicate check, so
                            // "555-0100" and "5550100" share a key; the item itself keeps the
                            // number returned by Utils.resolveString.
                            String normalized = number.replace("-", "").replace(" ", "");
                            if (!resultMap.containsKey(normalized)) {
                                ContactItem item = new ContactItem(ItemType.CALLLOG, name
                                        , Utils.resolveString(context, number));
                                resultMap.put(normalized, item);
                                callLogList.add(item);
                                if (--num <= 0) {
                                    break;
                                }
                            }
                        }
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        }
        // The map served only the duplicate check during this call.
        resultMap.clear();
        // update names for contact items
        updateItemNames(callLogList);
        return callLogList;
    }

    /**
     * Restricts the query to incoming, outgoing and missed calls (type values 1, 2 and 3); a null
     * where yields the filter on its own.
     */
    private static String appendCallTypeFilter(String where) {
        return where != null
                ? where + " AND type IN (" + CallLog.Calls.INCOMING_TYPE + ", " + CallLog.Calls.OUTGOING_TYPE + ", " + CallLog.Calls.MISSED_TYPE + ")"
                : "type IN (" + CallLog.Calls.INCOMING_TYPE + ", " + CallLog.Calls.OUTGOING_TYPE + ", " + CallLog.Calls.MISSED_TYPE + ")";
    }

    public static ArrayList findContactsByNames(String names) {
        // Names are separated by ':', so "A:B" searches for A and for B; null or "" gives an empty
        // result without a query.
        String[] nameArr = TextUtils.isEmpty(names) ? new String[0] : names.split(":");
        return queryContactsByNames(nameArr);
    }

    public static ArrayList findContactByName(String name) {
        String[] nameArr = TextUtils.isEmpty(name) ? new String[0] : new String[]{name};
        return queryContactsByNames(nameArr);
    }

    /**
     * Each returned phone row is merged into a ContactMatch with the same contact id, or the same
     * name ignoring case, or else starts a new one. Numbers are kept once per match, in row order.
     * Matching is by substring, so "Li" also finds longer names that contain it.
     */
    public static ArrayList queryContactsByNames(String[] names) {
        ArrayList<ContactMatch> matchList = new ArrayList<ContactMatch>();
        if (names == null || names.length == 0) {
            return matchList;
        }
        String selection = buildNameSelection(names);
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Cursor cur = DMApp.getAppContext().getContentResolver()
                .query(uri, PROJECTION, selection, null, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        // The contact id is read as an int and used as the key for merging rows.
                        int index = cur.getInt(0);
                        String name = cur.getString(1);
                        ContactMatch match = null;
                        // the last matching entry wins
                        for (ContactMatch cm : matchList) {
                            if (cm.index == index || cm.name.equalsIgnoreCase(name)) {
                                match = cm;
                            }
                        }
                        if (match == null) {
                            match = new ContactMatch();
                            match.index = index;
                            match.name = cur.getString(1);
                            matchList.add(match);
                        }
                        String number = cur.getString(2);
                        // Exact string comparison, so the same number written with different
                        // spacing is kept twice.
                        if (!match.numbers.contains(number)) {
                            match.numbers.add(number);
                        }
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        }
        return matchList;
    }

    private static void logDebug(String msg) {
        Logger.log(TAG, msg);
    }
}

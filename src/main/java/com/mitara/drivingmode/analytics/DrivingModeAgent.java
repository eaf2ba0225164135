/*
 * Sends app analytics through the Tracker singleton. Each static method logs through Logger and
 * then passes an event id to Tracker, sometimes with a JSON string of parameters. syncSettings is
 * the only path that keeps state: it reads a private SharedPreferences file named "DMAgent"
 * holding a first-launch flag and a snapshot of the last reported setting values. It compares that
 * snapshot with the app's default preferences through the settingMappings table and sends one
 * event carrying only the changed settings. JSON building failures are printed and swallowed, so
 * the event still goes out with whatever fields were already added.
 */
package com.mitara.drivingmode.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.draberen.trackerlib.Tracker;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivingModeAgent {
    private static final String TAG = "DMAgent";
    /**
     * Sends an event with no parameters, passing the id through unchanged.
     */
    public static void trackEvent(String eventId) {
        Logger.log(TAG, "onEvent, " + eventId);
        Tracker.getInstance().track(eventId);
    }

    /**
     * Hands the Application to Tracker; every other method here reaches the same instance through
     * Tracker.getInstance().
     */
    public static void init(Application application) {
        Tracker.getInstance().init(application);
    }

    public static void trackLaunch() {
        Logger.log(TAG, "onLaunch");
        // An Exception from the tracker is printed and dropped, so a failed launch report does not
        // propagate to the caller.
        try {
            Tracker.getInstance().trackLaunch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the first-launch check and then the settings diff against one preferences file. Both
     * read and write the same "DMAgent" store, which is separate from the default preferences that
     * hold the real settings.
     */
    public static void syncSettings() {
        SharedPreferences sp = DMApp.getAppContext().getSharedPreferences(
                "DMAgent",
                Context.MODE_PRIVATE);
        checkNewUser(sp);
        reportSettingChanges(sp);
    }

    private static void checkNewUser(SharedPreferences sp) {
        // A missing key reads as true, so the branch runs on the first call after install or after
        // the "DMAgent" file is cleared.
        boolean isFirstLaunch = sp.getBoolean("isFirstLaunch", true);
        if (isFirstLaunch) {
            try {
                Logger.log(TAG, "checkNewUser, new user");
                // Wrapped in its own try so that a failing tracker call still lets the flag below
                // be cleared; the new-user report is therefore normally attempted once per store.
                Tracker.getInstance().trackExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isFirstLaunch", false);
            // commit writes synchronously, so the flag is stored before syncSettings goes on to
            // the settings diff.
            editor.commit();
        }
    }

    /**
     * Each entry names a key that is read from both the default preferences and the "DMAgent"
     * snapshot, plus the JSON field reported for it. A new entry also needs a matching branch in
     * reportSettingChanges: without one, its value is saved to the snapshot but never put into the
     * event.
     */
    private static final SettingMapping[] settingMappings = {
        new SettingMapping("offline_map_auto_update_preference", "update_status"),
        new SettingMapping("home_navi_preference", "home_addr"),
        new SettingMapping("company_navi_preference", "company_addr"),
        new SettingMapping("view_navi_preference", "sight"),
        new SettingMapping("daynight_navi_preference", "model"),
        new SettingMapping("direction_navi_preference", "face"),
        new SettingMapping("voice_navi_preference", "broadcast"),
        new SettingMapping("traffic_navi_preference", "traffic"),
        new SettingMapping("route_navi_preference", "route"),
        new SettingMapping("voice_speaker_preference", "voice")
    };

    /**
     * Diffs each mapped setting against its last reported value and reports only the differences,
     * in one event. Both reads default to "", so on the first run every setting with a non-empty
     * value counts as changed, while a setting missing from both stores is never reported.
     */
    private static void reportSettingChanges(SharedPreferences sp) {
        SharedPreferences mainSettingSp = PreferenceManager.getDefaultSharedPreferences(DMApp.getAppContext());
        JSONObject jsonObject = new JSONObject();
        SharedPreferences.Editor editor = sp.edit();
        for (SettingMapping mapping : settingMappings) {
            String previous = sp.getString(mapping.prefName, "");
            String current = mainSettingSp.getString(mapping.prefName, "");
            // TextUtils.equals treats two nulls as equal and handles a null on either side.
            if (!TextUtils.equals(previous, current)) {
                // The snapshot is updated before the value is encoded, so a value with no encoding
                // (see the route branch) is still recorded and is not seen as changed again.
                editor.putString(mapping.prefName, current);
                // The encodings below are fixed per key; most map one recognised string to 1 and
                // anything else, including "", to 0.
                if ("offline_map_auto_update_preference".equals(mapping.prefName)) {
                    try {
                        if ("enable".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 1);
                        } else {
                            jsonObject.put(mapping.jsonKey, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("home_navi_preference".equals(mapping.prefName)) {
                    try {
                        if (TextUtils.isEmpty(current)) {
                            jsonObject.put(mapping.jsonKey, 0);
                        } else {
                            jsonObject.put(mapping.jsonKey, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("company_navi_preference".equals(mapping.prefName)) {
                    try {
                        if (TextUtils.isEmpty(current)) {
                            jsonObject.put(mapping.jsonKey, 0);
                        } else {
                            jsonObject.put(mapping.jsonKey, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("view_navi_preference".equals(mapping.prefName)) {
                    try {
                        if ("view_3d".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 1);
                        } else {
                            jsonObject.put(mapping.jsonKey, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("daynight_navi_preference".equals(mapping.prefName)) {
                    try {
                        if ("navi_daynight_night".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 0);
                        } else if ("navi_daynight_day".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 1);
                        } else {
                            jsonObject.put(mapping.jsonKey, 2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("direction_navi_preference".equals(mapping.prefName)) {
                    try {
                        if ("default_navi_direction".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 1);
                        } else {
                            jsonObject.put(mapping.jsonKey, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("voice_navi_preference".equals(mapping.prefName)) {
                    try {
                        if ("navi_boradcast_detail_mode".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 1);
                        } else {
                            jsonObject.put(mapping.jsonKey, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("traffic_navi_preference".equals(mapping.prefName)) {
                    try {
                        if ("navi_traffic_enable".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 1);
                        } else {
                            jsonObject.put(mapping.jsonKey, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("route_navi_preference".equals(mapping.prefName)) {
                    try {
                        if ("13".equals(current)) {
                            jsonObject.put(mapping.jsonKey, "[0]");
                        } else if ("0".equals(current)) {
                            jsonObject.put(mapping.jsonKey, "[3]");
                        } else if ("1".equals(current)) {
                            jsonObject.put(mapping.jsonKey, "[2]");
                        } else if ("2".equals(current)) {
                            jsonObject.put(mapping.jsonKey, "[4]");
                        } else if ("3".equals(current)) {
                            jsonObject.put(mapping.jsonKey, "[5]");
                        } else if ("4".equals(current)) {
                            jsonObject.put(mapping.jsonKey, "[1]");
                        } else if ("12".equals(current)) {
                            jsonObject.put(mapping.jsonKey, "[1, 2]");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("voice_speaker_preference".equals(mapping.prefName)) {
                    try {
                        if ("speaker_guest".equals(current)) {
                            jsonObject.put(mapping.jsonKey, 1);
                        } else {
                            jsonObject.put(mapping.jsonKey, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Committed before tracking, so if the track call throws, the snapshot already holds the
        // new values and those changes are not sent again.
        editor.commit();
        // No event is sent when nothing changed, or when every change was a route code outside the
        // table.
        if (jsonObject.length() > 0) {
            Logger.log(TAG, "checkSettings A290002, " + jsonObject.toString());
            Tracker.getInstance().track("A290002", jsonObject.toString());
        }
    }

    /**
     * Builds {"map_name", "search_type"} and sends it under a fixed id. Android's JSONObject.put
     * removes a key whose value is null, so a null argument leaves that field out.
     */
    public static void trackOfflineMapDownload(String areaName, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_name", areaName);
            jsonObject.put("search_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "onOfflineMapDownloadEvent: A290003, " + jsonObject.toString());
        Tracker.getInstance().track("A290003", jsonObject.toString());
    }

    /**
     * Same fields as the download event, but with origin_page in place of map_name; fromAct is
     * stored as given.
     */
    public static void trackSearch(String fromAct, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("origin_page", fromAct);
            jsonObject.put("search_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "onSearchEvent: A290008, " + jsonObject.toString());
        Tracker.getInstance().track("A290008", jsonObject.toString());
    }

    /**
     * Same payload as trackSearch, sent under a different fixed id.
     */
    public static void trackClickSearchResult(String fromAct, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("origin_page", fromAct);
            jsonObject.put("search_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "onClickSearchResultEvent: A290009, " + jsonObject.toString());
        Tracker.getInstance().track("A290009", jsonObject.toString());
    }

    /**
     * Single-field payload keyed "type"; the same null rule as the other payloads applies.
     */
    public static void trackClickNaviList(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "onClickNaviListEvent: A290010, " + jsonObject.toString());
        Tracker.getInstance().track("A290010", jsonObject.toString());
    }

    /**
     * Unlike the other payload methods, the event id comes from the caller; status is sent under
     * "func".
     */
    public static void trackMusicControl(String eventId, String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "onMusicControlEvent: " + eventId + ", " + jsonObject.toString());
        Tracker.getInstance().track(eventId, jsonObject.toString());
    }

    /**
     * Reports navigation start together with the music state. trackPlayMusic below is the mirror
     * case, reporting music start together with the navigation state.
     */
    public static void trackStartNavi(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("music_status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "onStartNaviEvent: A290023, " + jsonObject.toString());
        Tracker.getInstance().track("A290023", jsonObject.toString());
    }

    public static void trackPlayMusic(String mapStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("satnav_status", mapStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "onPlayMusicEvent: A290022, " + jsonObject.toString());
        Tracker.getInstance().track("A290022", jsonObject.toString());
    }

    public static void flush() {
        Logger.log(TAG, "flush");
        Tracker.getInstance().flush();
    }
}

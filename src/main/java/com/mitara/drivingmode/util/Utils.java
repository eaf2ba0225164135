/*
 * Static helpers for the driving-mode UI: click debouncing, call intents, filtering text to CJK
 * ideographs, unit and screen metrics, network state, preferences with per-key defaults, day/night
 * decisions, update checks and offline-map status text. Debouncing relies on package-private guard
 * flags that are set here and cleared by ShortClickResetTask and LongClickResetTask on one shared
 * Timer thread. Preference reads fall back to getDefaultPreferenceValue, whose defaults are either
 * plain values or names of string resources resolved by getStringResourceByName. isDaytime decides
 * day or night from a preference or from sun times at the current location. setDayTimeMode stores
 * that result and pushes it to the application and the root activity.
 */
package com.mitara.drivingmode.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.draberen.settings.UpdateChecker;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.dialog.LoadingDialog;
import com.mitara.drivingmode.navi.DestItem;
import com.mitara.drivingmode.setting.OfflineMapItem;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String UTILS_TAG = "Utils";

    /**
     * True on API level 21 and above, since KITKAT_WATCH is level 20; telephonyPackage below is
     * chosen from it.
     */
    public static boolean isLollipop = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH;

    /**
     * Package name of the telephony component, picked once at class load from isLollipop.
     */
    public static final String telephonyPackage = isLollipop ? "com.android.server.telecom" : "com.android.phone";

    /**
     * Set by checkShortClick and cleared 200 ms later by ShortClickResetTask; it is
     * package-private so that task can reach it.
     */
    static boolean shortClickGuard = false;
    public static long updateVersion = 24340517L;
    public static boolean checkMd5 = true;
    /**
     * Plays the same role for checkLongClick and is cleared by LongClickResetTask after 500 ms.
     */
    static boolean longClickGuard = false;
    // One timer thread runs every guard reset, instead of a new idle thread per click.
    private static final Timer clickTimer = new Timer();
    public static boolean forceUpdate = false;

    //true->day, false->night
    private static boolean dayTimeMode = true;

    /**
     * 200ms after resets
     * @return true, just click
     */
    public static boolean checkShortClick() {
        // The first call in a quiet period arms the guard, schedules its reset and returns false,
        // so the click is handled; any call before the reset fires returns true. Example: calls at
        // 0 ms and 150 ms give false and then true, and a call at 250 ms gives false again.
        if (!shortClickGuard) {
            clickTimer.schedule(new ShortClickResetTask(), 200);
            shortClickGuard = true;
        } else {
            logDebug("just click, ignore");
            return shortClickGuard;
        }
        return false;
    }

    /**
     * 500ms after resets
     * @return true, just click
     */
    public static boolean checkLongClick() {
        // Works like checkShortClick but with a 500 ms window. The two guards are independent, so
        // a short-click check never blocks a long-click check.
        if (!longClickGuard) {
            clickTimer.schedule(new LongClickResetTask(), 500);
            longClickGuard = true;
        } else {
            logDebug("just click, ignore");
            return longClickGuard;
        }
        return false;
    }

    /**
     * Spaces and hyphens are stripped before the tel: URI is built, so "12 34-56" becomes
     * "123456". Emergency numbers get ACTION_DIAL, which opens the dialer for the user to confirm,
     * and other numbers get ACTION_CALL, which places the call directly. NEW_TASK lets the intent
     * start from a non-activity context. phoneNum must not be null.
     */
    public static Intent makeCallIntent(String phoneNum, int flag) {
        String number = phoneNum.replace(" ", "");
        number = number.replace("-", "");
        Uri uri = Uri.fromParts("tel", number, null);
        Intent intent = PhoneNumberUtils.isEmergencyNumber(number) ? new Intent(Intent.ACTION_DIAL, uri)
                : new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A missing child view is silently skipped instead of throwing.
     */
    public static void setTextIfPresent(View parent, TextView child, String text) {
        if (child != null) {
            child.setText(text);
        }
    }

    /**
     * filter the non-chinese word
     * @param str the raw string
     * @return the result string
     */
    public static String keepChineseOnly(String str) {
        // Removes each character outside U+4E00 to U+9FA5, the main CJK ideograph block, so
        // "ab中c文1" gives "中文". A null input is returned as null.
        if (str != null) {
            String regEx = "[^\\u4e00-\\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        } else {
            return str;
        }
    }

    /**
     * Each character outside the same ideograph range becomes "-" and the result is split on it.
     * So "中a文" gives ["中", "文"], "中ab文" gives ["中", "", "文"] and "a中" gives ["", "中"];
     * String.split drops trailing empty pieces.
     */
    public static String[] splitChineseWords(String str) {
        String regEx = "[^\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("-").split("-");
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example: 3 dp
     * at density 1.5 is 4.5 + 0.5 = 5.0, giving 5 rather than 4.
     */
    public static int dpToPx(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        double value = dp * density + 0.5;
        return (int) value;
    }

    /**
     * Looks the name up among the app's drawable resources. Resources.getIdentifier returns 0 when
     * no drawable has that name, so callers must check for 0.
     */
    public static int getDrawableId(String name) {
        int id;
        Resources resources = DMApp.getAppContext().getResources();
        String pkgName = DMApp.getAppContext().getPackageName();
        id = resources.getIdentifier(name, "drawable", pkgName);
        logDebug("getDrawableId, " + name + ", id = " + id + ", pkgName = " + pkgName);
        return id;
    }

    /**
     * Returns false when there is no active network or it is not connected; otherwise it is true
     * only when the active network is of mobile type.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mCM.getActiveNetworkInfo();
        return null != activeNetwork && activeNetwork.isConnected()
                ? activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE : false;
    }

    /**
     * Makes the same test as isMobileConnected but matches the Wi-Fi type.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mCM.getActiveNetworkInfo();
        return null != activeNetwork && activeNetwork.isConnected()
                ? activeNetwork.getType() == ConnectivityManager.TYPE_WIFI : false;
    }

    /**
     * Changes only the height in the view's existing layout params and reassigns them, so the view
     * is laid out again. Nothing happens when the view or its params are null.
     */
    public static void setViewHeightSpec(View view, int height, int mode) {
        logDebug("setHeight, " + height);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                logDebug("setHeight, " + layoutParams.height + " --> " + height);
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Wrapper that passes EXACTLY as the mode.
     */
    public static void setViewHeight(View view, int height) {
        setViewHeightSpec(view, height, View.MeasureSpec.EXACTLY);
    }

    /**
     * Creates and shows a LoadingDialog. The message is the current-location text when upload is
     * true and the route-calculation text otherwise. The caller receives the dialog already shown
     * and must dismiss it.
     */
    public static LoadingDialog showProgressDialog(Context context, boolean upload) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(upload ? R.string.get_current_location_progress : R.string.calc_route_progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public static boolean getDayTimeMode() {
        return dayTimeMode;
    }

    //daytime or nighttime
    public static void setDayTimeMode(boolean isDayTime) {
        // Stores the mode and forwards it to the application object. When a root activity exists,
        // that activity redraws its background, so the change shows at once.
        logDebug("setDayTimeMode, " + isDayTime);
        dayTimeMode = isDayTime;
        DMApp.getInstance().setDayTimeMode(dayTimeMode);
        if (DrivingModeController.getInstance().getRootActivity() != null) {
            DrivingModeController.getInstance().getRootActivity().updateBackground();
        }
    }

    /**
     * An explicit day or night preference decides directly. The default value, or any other value,
     * falls through to the sun-time calculation. Without a current location the result stays true
     * (day).
     */
    public static boolean isDaytime() {
        boolean isDayTime = true;
        Context context = DMApp.getAppContext();
        String daynight = Utils.getPreferenceWithDefault(context, "daynight_navi_preference");
        if ("navi_daynight_day".equals(daynight)) {
            isDayTime = true;
        } else if ("navi_daynight_night".equals(daynight)) {
            isDayTime = false;
        } else {
            DestItem location = DrivingModeController.getInstance().getCurrentLocation();
            if (location != null) {
                long nowTimeMillis = System.currentTimeMillis();
                Date now = new Date(nowTimeMillis);
                // This is the default time zone's offset in milliseconds at the current instant,
                // so daylight saving is included. For example, 28,800,000 ms becomes 8.0 hours for
                // SunTimes.
                int timeZone = TimeZone.getDefault().getOffset(nowTimeMillis);
                double offsetHours = 1.0 * timeZone / 1000 / 3600;
                SunTimes sunTimes = new SunTimes(location.latitude, location.longitude, now, offsetHours);
                // Date.getHours and getMinutes use the same default time zone, so the local clock
                // is compared against local sun times.
                isDayTime = !isNightByTime(now.getHours(), now.getMinutes(), sunTimes.getSunriseHour(), sunTimes.getSunriseMin(),
                        sunTimes.getSunsetHour(), sunTimes.getSunsetMin());
                logDebug("isDayTime: sunset time: " + sunTimes.getSunsetHour() + ":" + sunTimes.getSunsetMin()
                        + ", sunrise time: " + sunTimes.getSunriseHour() + ":" + sunTimes.getSunriseMin());
            } else {
                logDebug("location is null");
            }
            logDebug("isDayTime, " + isDayTime);
        }
        return isDayTime;
    }


    // true when the current time lies outside the sunrise..sunset span
    private static boolean isNightByTime(int cHour, int cMin, int sunriseHour, int sunriseMin, int sunsetHour, int sunsetMin) {
        // A -3 in any sun-time field selects a fixed fallback: night from 18:00 up to 05:59.
        // Otherwise a sunrise hour of -1 always yields day and -2 always yields night.
        if (sunriseHour == -3 || sunriseMin == -3 || sunsetHour == -3 || sunsetMin == -3) {
            return (cHour >= 18 || cHour < 6);
        } else if (sunriseHour == -1) {
            return false;
        } else if (sunriseHour == -2) {
            return true;
        }
        // Minutes are compared only when the hour equals the sunset or sunrise hour. Example with
        // sunrise 6:30 and sunset 18:45: 18:50 is night (50 > 45) and 6:20 is night (20 < 30),
        // while 12:00 and 18:45 are day.
        if (cHour > sunsetHour || cHour < sunriseHour) {
            return true;
        } else if (cHour == sunsetHour) {
            return cMin > sunsetMin;
        } else if (cHour == sunriseHour) {
            return cMin < sunriseMin;
        }
        return false;
    }

    /**
     * Returns the size in pixels of the default display as reported by WindowManager;
     * getScreenWidth below works the same way.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Reads the platform dimen status_bar_height and returns 0 when the platform defines no such
     * resource.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isRootActivityNotFullscreen() {
        //if fullscreen, not need showStatusBar
        Activity activity = DrivingModeController.getInstance().getRootActivity();
        // True only when a root activity exists, is not finishing and its window lacks
        // FLAG_FULLSCREEN. Without a root activity the result is false.
        return activity != null && !activity.isFinishing() && ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    }

    public static String resolveString(Context context, String str) {
        return str;
    }

    /**
     * Unlike isMobileConnected and isWifiConnected, this also counts a network that is still
     * connecting, and it ignores the network type.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * Runs a non-forced update check through checkUpdateOptions.
     */
    public static void checkUpdate(Activity context) {
        Utils.checkUpdateOptions(context, false);
    }

    /**
     * The update endpoint comes from the system property drivingmode.update.url, with a built-in
     * fallback. The static fields updateVersion and checkMd5 are read at call time, so a change to
     * them applies to the next check. forceCheck goes straight to UpdateChecker, and start()
     * begins the check.
     */
    public static void checkUpdateOptions(Activity context, boolean forceCheck) {
        UpdateChecker updateChecker = new UpdateChecker(context, System.getProperty("drivingmode.update.url", "http://update.example/drivingmode/update_info"), forceCheck
                , context.getString(R.string.app_name), updateVersion);
        updateChecker.setNeedCheckOsUpdate(true);
        updateChecker.setIsCheckMd5(Utils.checkMd5);
        updateChecker.setVersionMessage(R.string.check_update_message);
        updateChecker.start();
    }

    /**
     * size is in bytes and is divided by 1024 twice for the message argument, so 52,428,800 bytes
     * gives 50.0. The negative button has no listener and only closes the dialog. The dialog comes
     * back unshown, so the caller must call show().
     */
    public static AlertDialog buildDataFlowWarningDialog(Context context, float size, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setTitle(R.string.data_flow_warning_title)
                .setMessage(context.getString(R.string.data_flow_warning_message, size / 1024 / 1024))
                .setPositiveButton(R.string.data_flow_confirm, onClickListener)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(true)
                .create();
    }

    private static void logDebug(String msg) {
        Logger.debug(UTILS_TAG, msg);
    }

    /**
     * Note the argument order: the value comes before the key. commit() writes synchronously on
     * the calling thread, and its boolean result is ignored.
     */
    public static void savePreference(Context context, String rawValue, String rawKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(rawKey, rawValue);
        editor.commit();
    }

    /**
     * The fallback is the string resource named by the key's default value. Java evaluates that
     * fallback even when a stored value exists, so the resource must exist for any key passed
     * here; otherwise getString throws Resources.NotFoundException.
     */
    public static String getPreferenceLocalized(Context context, String rawKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(rawKey, getStringResourceByName(context, getDefaultPreferenceValue(rawKey)));
    }

    /**
     * Returns the stored raw value, or else the default from getDefaultPreferenceValue, which is
     * null for keys it does not know.
     */
    public static String getPreferenceWithDefault(Context context, String rawKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(rawKey, getDefaultPreferenceValue(rawKey));
    }

    /**
     * Treats the stored or default value as the name of a string resource and returns that text.
     * For example, the default "view_3d" resolves to the string resource named view_3d.
     */
    public static String getPreferenceLabel(Context context, String rawKey) {
        return getStringResourceByName(context, getPreferenceWithDefault(context, rawKey));
    }

    /**
     * Keys are matched ignoring case, and an empty or unknown key yields null. rawKey must not be
     * null, because isEmpty() is called on it. getPreferenceLocalized uses these defaults as
     * resource names, while route_navi_preference defaults to the plain value "13".
     */
    public static String getDefaultPreferenceValue(String rawKey) {
        String defValue = null;
        if (!rawKey.isEmpty()) {
            if (rawKey.equalsIgnoreCase("home_navi_preference")
                    || rawKey.equalsIgnoreCase("company_navi_preference")) {
                defValue = "default_navi_address";
            } else if (rawKey.equalsIgnoreCase("view_navi_preference")) {
                defValue = "view_3d";
            } else if (rawKey.equalsIgnoreCase("daynight_navi_preference")) {
                defValue = "default_navi_daynight";
            } else if (rawKey.equalsIgnoreCase("direction_navi_preference")) {
                defValue = "default_navi_direction";
            } else if (rawKey.equalsIgnoreCase("voice_navi_preference")) {
                defValue = "navi_boradcast_detail_mode";
            } else if (rawKey.equalsIgnoreCase("traffic_navi_preference")) {
                defValue = "navi_traffic_enable";
            } else if (rawKey.equalsIgnoreCase("offline_map_auto_update_preference")) {
                defValue = "disable";
            } else if (rawKey.equalsIgnoreCase("route_navi_preference")) {
                defValue = "13";
            } else if (rawKey.equalsIgnoreCase("voice_speaker_preference")) {
                defValue = "speaker_default";
            }
        }
        return defValue;
    }

    /**
     * Resolves a string resource by name in the app package. An unknown name gives identifier 0,
     * for which getString throws Resources.NotFoundException.
     */
    private static String getStringResourceByName(Context context, String name) {
        return context.getResources().getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Doubles each single quote for use inside a single-quoted SQL literal, so O'Neil becomes
     * O''Neil.
     */
    public static String escapeSql(String str) {
        return str.replace("'","''");
    }

    /**
     * Looper.myLooper() is null on threads without a looper, so those threads also get false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Builds the one-line status of an offline-map entry from its state. Waiting and default
     * entries show only the total size. Paused and existing entries show progress and size, such
     * as "1.0 MB / 2.0 MB", and so do loading entries unless their type is 2, which shows only the
     * size. Finished entries get a leading space before the finished text, and a state with no
     * case gives an empty string.
     */
    public static String getDownloadStatusText(Context context, OfflineMapItem item) {
        StringBuilder sb = new StringBuilder();
        switch (item.state) {
            case WAITING:
                sb.append(formatFileSize(item));
                break;
            case PAUSE:
            case ALREADY_EXIST:
                sb.append(formatDownloadProgress(item));
                sb.append(" / ");
                sb.append(formatFileSize(item));
                break;
            case LOADING:
                if (item.type == 2) {
                    sb.append(formatFileSize(item));
                } else {
                    sb.append(formatDownloadProgress(item));
                    sb.append(" / ");
                    sb.append(formatFileSize(item));
                }
                break;
            case SUCCESS:
                sb.append(' ');
                sb.append(context.getString(R.string.download_finished));
                break;
            case NEW_VERSION:
                sb.append(context.getString(R.string.click_to_update));
                break;
            case UNZIPPING:
                sb.append(context.getString(R.string.unziping));
                break;
            case UNZIP_ERROR:
            case OTHER_ERROR:
                sb.append(context.getString(R.string.failed_and_click_to_retry));
                break;
            case DEFAULT:
                sb.append(formatFileSize(item));
                break;
        }
        return sb.toString();
    }

    /**
     * The MB unit applies only above 1,048,576 bytes, so exactly 1,048,576 bytes shows as "1024.0
     * KB". One decimal place is kept, so 1,572,864 bytes gives "1.5 MB".
     */
    private static String formatFileSize(OfflineMapItem item) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (item.size > 1024 * 1024) {
            return format.format((double)item.size / (1024 * 1024.0)) + " MB";
        } else {
            return format.format((double) item.size / 1024.0) + " KB";
        }
    }

    /**
     * Treats item.version as the percentage already downloaded and scales the size by it, using
     * the same MB/KB threshold as formatFileSize. Example: size 2,097,152 and version 50 give
     * 2,097,152 × 50 / 100 / 1,048,576 = 1.0, shown as "1.0 MB". Version 0 short-circuits to "0MB"
     * or "0KB", with no space or decimal.
     */
    private static String formatDownloadProgress(OfflineMapItem item) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (item.size > 1024 * 1024) {
            if (item.version == 0) {
                return "0MB";
            }
            return format.format((double)item.size * item.version / 100 / (1024 * 1024))
                    + " MB";
        } else {
            if (item.version == 0) {
                return "0KB";
            }
            return format.format((double)item.size * item.version / 100 / 1024)
                    + " KB";
        }
    }

    /**
     * True only when the stored voice preference is the simple mode. The default is the detailed
     * mode, so an unset preference gives false.
     */
    public static boolean isSimpleVoiceMode(Context context) {
        return "navi_boradcast_simple_mode".equals(Utils.getPreferenceWithDefault(context, "voice_navi_preference"));
    }

    /**
     * The default value is the enabled one, so an unset preference gives true.
     */
    public static boolean isTrafficEnabled(Context context) {
        return "navi_traffic_enable".equals(getPreferenceWithDefault(context, "traffic_navi_preference"));
    }

    /**
     * "0" to "3" map to themselves, and "4" and "12" both map to 4. Any other value maps to 13,
     * and so does the default "13", an empty string or null.
     */
    public static int getRoutePreference(Context context) {
        int chooseRoute = 4;
        String routePlanPreference = Utils.getPreferenceWithDefault(
                context, "route_navi_preference");
        if (!TextUtils.isEmpty(routePlanPreference)) {
            if (routePlanPreference.equals("0")) {
                chooseRoute = 0;
            } else if (routePlanPreference.equals("1")) {
                chooseRoute = 1;
            } else if (routePlanPreference.equals("2")) {
                chooseRoute = 2;
            } else if (routePlanPreference.equals("3")) {
                chooseRoute = 3;
            } else if (routePlanPreference.equals("4")
                    || routePlanPreference.equals("12")) {
                chooseRoute = 4;
            } else {
                chooseRoute = 13;
            }
        } else {
            chooseRoute = 13;
        }
        return chooseRoute;
    }
}

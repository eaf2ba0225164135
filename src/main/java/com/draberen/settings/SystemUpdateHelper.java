/*
 * Decides whether the device runs an older system build and, if so, shows a blocking dialog
 * inviting an OS upgrade. checkUpdate is the entry point: it tests the system build properties
 * through isOldMitaRa, sets up the tracker with an id derived from the app code, and shows a
 * dialog that is created once and reused. The dialog's positive button reaches openBrowser through
 * BrowserOpenClickListener, which opens a fixed browser package at an address chosen by the app's
 * package name.
 */
package com.draberen.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.draberen.trackerlib.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class SystemUpdateHelper {

    /**
     * Built on the first showUpdateDialog call and kept, so later calls reuse the same instance.
     */
    private AlertDialog updateDialog;
    /**
     * Null until checkUpdate sets it; showUpdateDialog sends tracking events only once it is set.
     */
    private String trackerId;

    private void initTracker(Context context) {
        // The cast relies on the application context being an Application instance.
        Tracker.getInstance().init((Application) context.getApplicationContext());
    }

    public void checkUpdate(Context context) {
        if (isOldMitaRa()) {
            trackerId = "A" + UpdateUtils.getAppCode(context);
            initTracker(context);
            showUpdateDialog(context);
        }
    }

    /**
     * Only devices reporting one manufacturer string are examined. For any other, or when
     * build.prop cannot be read or lacks the version property, the result is false.
     */
    private boolean isOldMitaRa() {
        if (Build.MANUFACTURER.equals("smartisan")) {
            Properties buildProp = new Properties();
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                buildProp.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty property set means loading failed or the file held nothing, so the check
            // falls through to false.
            if (buildProp.size() > 0) {
                String smartisanVersion = buildProp.getProperty("ro.smartisan.version", null);
                if (smartisanVersion != null) {
                    // Any suffix after the first hyphen is dropped before splitting on dots; a
                    // part that fails to parse is logged and stays 0.
                    String[] versions = smartisanVersion.split("-")[0].split("\\.");
                    int[] array = new int[versions.length];

                    for (int i = 0; i < versions.length; i++) {
                        try {
                            array[i] = Integer.parseInt(versions[i]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // Versions up to 2.5 count as old, except 2.5.8 and later
                    if ((array[0] <= 2) && (array[0] != 2 || array[1] <= 5)
                            && ((array.length < 3) || (array[0] != 2) || (array[1] != 5) || (array[2] < 8))) {
                        // For example, 2.5.3 parses to [2, 5, 3] and passes all three tests, while
                        // 2.5.8 fails the last test and 3.0 fails the first.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void showUpdateDialog(Context context) {
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(ResourceIds.os_update_dlg_title)
                    .setMessage(ResourceIds.os_update_dlg_msg)
                    .setNegativeButton(ResourceIds.os_update_dlg_cancel_btn, null)
                    .setPositiveButton(ResourceIds.os_update_dlg_ok_btn,
                            new BrowserOpenClickListener(this, context)).create();

            // Back presses and outside touches do nothing, so only the two buttons close the
            // dialog.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        // Showing and tracking happen only while the dialog is hidden, so repeated checks neither
        // stack dialogs nor count the event twice.
        if (!updateDialog.isShowing()) {
            updateDialog.show();

            if (trackerId != null) {
                Tracker.getInstance().track(trackerId + "8000");
                Tracker.getInstance().flush();
            }
        }
    }

    /**
     * If no activity in the named browser package handles the intent, the exception is logged and
     * nothing opens.
     */
    final void openBrowser(Context context) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setPackage("com.android.browser");
            launchIntent.setData(Uri.parse(buildBrowserUrl(context)));
            context.startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a fixed address for each known application package, each with its own tracking query;
     * any other package gets a plain address.
     */
    private String buildBrowserUrl(Context context) {
        StringBuilder urlBuilder = new StringBuilder();
        Context applicationContext = context.getApplicationContext();
        String pkgName = applicationContext.getPackageName();

        if (TextUtils.equals(pkgName, "com.draberen.reader")) {
            urlBuilder.append("http://www.vendor.example/apps/gx.html?utm_source=");
            urlBuilder.append("%E9%94%A4%E5%AD%90%E9%98%85%E8%AF%BB&utm_medium=");
            urlBuilder.append("%E6%9B%B4%E7%BB%86%E6%8F%90%E7%A4%BA%E6%A1%86&utm_");
            urlBuilder.append("campaign=258OS%E5%8D%87%E7%BA%A7");
        } else if (TextUtils.equals(pkgName, "com.mitara.bbs")) {
            urlBuilder.append("http://www.vendor.example/apps/gx.html?utm_source=");
            urlBuilder.append("%E9%94%A4%E5%AD%90%E8%AE%BA%E5%9D%9B&utm_medium=");
            urlBuilder.append("%E6%9B%B4%E7%BB%86%E6%8F%90%E7%A4%BA%E6%A1%86&utm_");
            urlBuilder.append("campaign=258OS%E5%8D%87%E7%BA%A7");
        } else if (TextUtils.equals(pkgName, "com.mitara.drivingmode")) {
            urlBuilder.append("http://www.vendor.example/apps/gx.html?utm_source=");
            urlBuilder.append("%E9%94%A4%E5%AD%90%E9%A9%BE%E9%A9%B6&utm_medium=");
            urlBuilder.append("%E6%9B%B4%E7%BB%86%E6%8F%90%E7%A4%BA%E6%A1%86&utm_");
            urlBuilder.append("campaign=258OS%E5%8D%87%E7%BA%A7");
        } else {
            urlBuilder.append("http://gx.vendor.example");
        }
        return urlBuilder.toString();
    }
}

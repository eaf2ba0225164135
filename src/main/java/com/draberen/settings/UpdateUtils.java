/*
 * Gathers helpers for the update flow. The network checks choose the dialog text, and
 * getDownloadFile fixes one file path per url that download, checkDownloaded and the installer all
 * use. md5 hashes that file for the check, and the app code is read from DeviceInfo.
 */
package com.draberen.settings;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.draberen.trackerlib.prefs.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateUtils {
    private static final String TAG = "UpdateUtils";

    /**
     * True on any connected network; with no active network it is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which both callers treat as not
     * connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * The tracker code of the host app (event ids are "A" + code + four digits).
     */
    public static String getAppCode(Context context) {
        return DeviceInfo.getAppCode(context);
    }

    /**
     * Where download() puts the file of url: the app's external download folder, under the last
     * part of the url.
     */
    static File getDownloadFile(Context context, String url) {
        // Only the last path segment counts, so a url ending in /files/app-2.apk gives app-2.apk.
        // Two urls with the same last segment share one file.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                Uri.parse(url).getLastPathSegment());
    }

    /**
     * Queues url with the system downloader; -1 when the downloader is unavailable.
     */
    public static long download(Context context, String url) {
        // This is the same path checkDownloaded and installUpdate look at, because the destination
        // below uses target.getName() in the same folder.
        File target = getDownloadFile(context, url);
        // An old file of the same name would make the downloader pick another name.
        target.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, target.getName());
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Returns the id the system downloader gives the queued request.
            return dm.enqueue(request);
        } catch (RuntimeException e) {
            // A disabled download provider makes enqueue throw.
            Log.w(TAG, "download failed: " + e);
            return -1;
        }
    }

    /**
     * Lower-case hex MD5 of the file, or null if it cannot be read.
     */
    static String md5(File file) {
        // Reads in 8 KB chunks, so a large package is never held in memory whole.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff gives 0 to 255, so byte -1 gives ff, and %02x pads 10 to 0a. The 16
                // digest bytes therefore always make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.w(TAG, "md5 of " + file + ": " + e);
            return null;
        }
    }
}

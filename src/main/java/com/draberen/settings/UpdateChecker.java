/*
 * Runs one update check from the request to the install. start hands the HTTP request to a new
 * thread, and check parses the answer there and posts every dialog and toast to the main looper.
 * On the main thread, showUpdateDialog stores the answer in updateInfo and forceExit for the later
 * steps. DownloadStatusTask later calls checkDownloaded, installUpdate and onDownloadFailed from
 * its worker thread. setNeedCheckOsUpdate only has effect before start, and versionMessage must
 * name a string before the dialog shows.
 */
package com.draberen.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * Asks the update server for the newest version and, when it is newer than the running one, offers
 * it: download through the system downloader, MD5 check, install. A forced update is either
 * downloaded or ends the app. The network work runs on its own thread; dialogs and toasts on the
 * main thread. forceCheck (a check the user asked for) also reports "no update" and failures.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    /**
     * This is the delay in milliseconds between finishing the activity and running
     * KillProcessTask.
     */
    private static final long KILL_DELAY = 300;

    final Activity activity;
    final Context context;
    private final String url;
    private final boolean forceCheck;
    private final String appName;
    private final long currentVersion;
    /**
     * Carries work from the check thread and from DownloadStatusTask's thread onto the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean needCheckOsUpdate;
    private boolean isCheckMd5;
    /**
     * This is the string resource for the update dialog's title. showUpdateDialog resolves it, so
     * it must be set before a newer version can be shown.
     */
    private int versionMessage;
    /**
     * It is copied from the server answer in showUpdateDialog. It decides the dialog buttons,
     * whether cancel ends the app and what follows an install.
     */
    boolean forceExit;
    UpdateInfo updateInfo;
    /**
     * This is the question on screen. Its dismiss listener compares against this field to know
     * whether it is still current.
     */
    private AlertDialog choiceDialog;
    /**
     * This is non-null while a download is under way; during that time a dismissed forced question
     * is not brought back.
     */
    private ProgressDialog progressDialog;
    private DownloadCompleteReceiver receiver;

    public UpdateChecker(Activity activity, String url, boolean forceCheck, String appName, long currentVersion) {
        this.activity = activity;
        this.context = activity;
        this.url = url;
        this.forceCheck = forceCheck;
        this.appName = appName;
        this.currentVersion = currentVersion;
    }

    public void setNeedCheckOsUpdate(boolean needCheckOsUpdate) {
        this.needCheckOsUpdate = needCheckOsUpdate;
    }

    public void setIsCheckMd5(boolean isCheckMd5) {
        this.isCheckMd5 = isCheckMd5;
    }

    public void setVersionMessage(int resId) {
        this.versionMessage = resId;
    }

    public void start() {
        if (needCheckOsUpdate) {
            new SystemUpdateHelper().checkUpdate(activity);
        }
        // Returns at once, while the request and parsing run on the update-check thread. The OS
        // check, when asked for, runs on the calling thread first.
        new Thread(this::check, "update-check").start();
    }

    private void check() {
        final UpdateInfo info;
        try {
            // A non-200 answer arrives as an IOException and a missing required field as a
            // JSONException; both end the check.
            info = new UpdateInfo(fetch(url));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "check failed: " + e);
            // Only a check the user asked for reports the failure.
            if (forceCheck) {
                mainHandler.post(new ToastRunnable(context, ResourceIds.check_update_fail));
            }
            return;
        }
        // Example: server 120 against running 119 shows the dialog. 119 or 120 against running 120
        // shows the no-update toast, and only when forceCheck is set.
        if (info.isNewerThan(currentVersion)) {
            mainHandler.post(() -> showUpdateDialog(info));
        } else if (forceCheck) {
            mainHandler.post(new ToastRunnable(context, ResourceIds.no_updated_version));
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 10 s to connect and 10 s for each read. A stalled server then ends in a
            // SocketTimeoutException, which is an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 only once it is complete.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void showUpdateDialog(UpdateInfo info) {
        // Kept for the retry dialog, the re-shown forced question and DownloadStatusTask.
        updateInfo = info;
        forceExit = info.isForce();
        boolean wifi = UpdateUtils.isWifi(context);
        int message;
        // Picks one of four messages: forced or optional, each for Wi-Fi or mobile data. Each is
        // formatted with the version name and the size in readable units; a missing size shows as
        // zero.
        if (forceExit) {
            message = wifi ? ResourceIds.force_update__var_wifi : ResourceIds.force_update__var_mobile;
        } else {
            message = wifi ? ResourceIds.auto_update_var_wifi : ResourceIds.auto_update_var_mobile;
        }
        showChoice(context.getString(versionMessage),
                context.getString(message, info.getVersionName(), Formatter.formatFileSize(context, info.getSize())),
                new DownloadClickListener(this, info));
    }

    private void showRetryDialog() {
        // Uses the same buttons as the first question, including the forced exit, but the title is
        // the app name.
        showChoice(appName, context.getString(ResourceIds.system_downloader_err),
                new RetryDownloadClickListener(this, updateInfo));
    }

    /**
     * Download or not. When forced, the other button exits, and closing the dialog without a
     * download under way brings the question back.
     */
    private void showChoice(String title, String message, DialogInterface.OnClickListener download) {
        // Nothing shows for a finishing activity, whose window can no longer take a dialog.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ResourceIds.update_download, download);
        if (forceExit) {
            // A forced question cannot be closed by back or an outside touch, so only its two
            // buttons close it.
            builder.setNegativeButton(ResourceIds.dialog_exit_btn, new ForceExitClickListener(this, true))
                    .setCancelable(false)
                    .setOnDismissListener(dialog -> {
                        // A dialog that was replaced is no longer choiceDialog and stays closed.
                        // The current one comes back unless a progress dialog exists.
                        if (dialog == choiceDialog && progressDialog == null) {
                            showUpdateDialog(updateInfo);
                        }
                    });
        } else {
            builder.setNegativeButton(ResourceIds.update_cancel, new CancelClickListener(this));
        }
        // A new question replaces the one on screen.
        AlertDialog previous = choiceDialog;
        // Assigned before the old dialog is dismissed, so that dialog's dismiss listener already
        // sees it is no longer current.
        choiceDialog = builder.create();
        if (previous != null) {
            previous.dismiss();
        }
        choiceDialog.show();
    }

    /**
     * Ends the app when the update is forced; otherwise the closed dialog is all.
     */
    void cancel() {
        if (forceExit) {
            // Timer(true) runs KillProcessTask on a daemon thread 300 ms after finish is called.
            activity.finish();
            new Timer(true).schedule(new KillProcessTask(this), KILL_DELAY);
        }
    }

    /**
     * The file of url is there and, when MD5 checking is on, has the given MD5.
     */
    boolean checkDownloaded(Context context, String url, String md5) {
        File file = UpdateUtils.getDownloadFile(context, url);
        // A missing file means the download is not there, whatever the MD5 setting.
        if (!file.isFile()) {
            return false;
        }
        // With checking on, a null MD5 from either side fails. The compare ignores case because
        // md5 returns lower-case hex.
        return !isCheckMd5 || (md5 != null && md5.equalsIgnoreCase(UpdateUtils.md5(file)));
    }

    void installUpdate(Context context, String url) {
        // need_update is cleared before the installer starts, so the waiting state ends with this
        // install.
        DownloadPrefs.loader(context).setNeedUpdate(false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(UpdateUtils.getDownloadFile(context, url)),
                "application/vnd.android.package-archive");
        // Needed because context may have no activity task, as the application context has none.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (forceExit) {
            // The installer runs on its own; this app only goes on in its new version.
            mainHandler.post(this::cancel);
        }
    }

    /**
     * The progress dialog, and the receiver that hears when the download is done. A download the
     * system downloader refused (id -1) is offered again at once.
     */
    void showProgress() {
        // Reads the id stored for the current download; it is also -1 when none was stored.
        if (DownloadPrefs.loader(context).getDownloadId() == -1) {
            showRetryDialog();
            return;
        }
        // Setting this marks a download under way for the forced question's dismiss listener.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(appName);
        progressDialog.setMessage(context.getString(ResourceIds.updating));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        if (forceExit) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(ResourceIds.dialog_exit_btn),
                    new ForceExitClickListener(this, true));
        } else {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(ResourceIds.update_cancel),
                    new DismissClickListener(this));
        }
        progressDialog.show();

        if (receiver != null) {
            // Only one receiver listens at a time; a second showProgress drops the first.
            context.getApplicationContext().unregisterReceiver(receiver);
        }
        // A forced update installs when done; otherwise the enabled setting decides.
        receiver = new DownloadCompleteReceiver(this, forceExit);
        // Registered on the application context, which both unregister calls also use.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    void onDownloadComplete() {
        // Clearing progressDialog lets a forced question dismissed after this point come back.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Called off the main thread when the download failed or its MD5 differs.
     */
    void onDownloadFailed() {
        // Dialogs need the main thread, and this is called from DownloadStatusTask's worker.
        mainHandler.post(this::showRetryDialog);
    }
}

/*
 * Runs the real update flow in a Robolectric app against a local UpdateServer that serves an APK
 * built by aapt. serve starts the server and publishes its info URL through a system property;
 * tearDown clears that property and stops the server. The check and the download finish
 * asynchronously, so each test drives the UI and then polls with await, which idles Host between
 * tries. finishDownload does the system downloader's part for the app's latest request.
 */
package com.draberen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import standin.UpdateServer;

/**
 * The app update check as the app runs it: from MainActivity's start and from the settings update
 * row, against the update server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class UpdateJobTest {
    /**
     * serve points the app's update check here, and tearDown clears it so no later test reaches a
     * stopped server.
     */
    private static final String URL_PROPERTY = "drivingmode.update.url";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.setUp();
        // commit writes synchronously, so the accepted flag is stored before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("privacy_policy_is_accepted", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(URL_PROPERTY);
        // A test that stopped the server itself sets this field to null, so the server is not
        // stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newerVersionAtStartIsDownloadedCheckedAndInstalled() throws Exception {
        // 24340600 is above 24340517, the version the settings test expects to count as already
        // latest, so an offer must appear.
        serve(apk(24340600, "2.4.6"), false);
        Host.startMainActivity();

        AlertDialog offer = awaitDialog(null);
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("2.4.6"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("正在更新…", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A download whose file does not match the MD5 is offered again.
        DownloadManager.Request request = finishDownload(new byte[] {1, 2, 3});
        // Passing the first offer excludes it, so only a newly shown dialog ends the wait.
        AlertDialog retry = awaitDialog(offer);
        assertEquals("下载失败，是否重新下载？", shadowOf(retry).getMessage().toString());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        // null makes finishDownload fetch the real APK from the server, so this time the digest
        // matches.
        DownloadManager.Request again = finishDownload(null);
        // A retry must enqueue a new download rather than reuse the first request.
        assertNotSame(request, again);
        Intent[] install = new Intent[1];
        // The one-slot array lets the lambda hand out the intent it found.
        assertTrue(await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at the file the second request downloaded to.
        assertEquals(shadowOf(again).getDestination().getPath(), install[0].getData().getPath());
    }

    @Test
    public void settingsRowReportsNoUpdateOrFailure() throws Exception {
        serve(apk(24340517L, "2.4.5"), false);
        MainActivity activity = Host.startMainActivity().get();
        ListView list = activity.findViewById(R.id.setting_list);
        // The title of row 3 is checked first, so a reordered list fails here instead of clicking
        // some other row.
        TextView title = list.getChildAt(3).findViewById(R.id.title);
        assertEquals("版本更新", title.getText().toString());

        list.performItemClick(list.getChildAt(3), 3, 3);
        assertTrue(await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // An up-to-date answer shows only a toast, never a dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // With the server gone, the same click can no longer reach the info URL and must report
        // failure.
        server.stop();
        server = null;
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertTrue(await(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void refusedForcedUpdateEndsTheApp() throws Exception {
        serve(apk(24340600, "2.4.6"), true);
        MainActivity activity = Host.startMainActivity().get();

        AlertDialog dialog = awaitDialog(null);
        // A forced offer cannot be cancelled; the only way out it leaves is its negative exit
        // button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
        // Finishing is not enough: the kill recorded by ShadowProcess is also expected, and it may
        // come only after further idling.
        assertTrue(await(() -> ShadowProcess.wasKilled(android.os.Process.myPid())));
    }

    private void serve(File apk, boolean force) throws Exception {
        server = new UpdateServer(apk, force);
        server.start();
        System.setProperty(URL_PROPERTY, server.getInfoUrl());
    }

    /**
     * The system downloader's part for the latest request: writes the bytes (or those fetched
     * from the request's URL) where the request puts them, then tells that it is done.
     */
    private DownloadManager.Request finishDownload(byte[] bytes) throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is found by the id the app saved in DownloadPrefs, which makes it the latest
        // one the app enqueued.
        DownloadManager.Request request = shadowOf(dm).getRequest(DownloadPrefs.loader(app).getDownloadId());
        assertNotNull(request);
        Uri uri = shadowOf(request).getUri();
        // The download must target the local server started by serve.
        assertTrue(uri.toString().startsWith("http://127.0.0.1:"));
        File target = new File(shadowOf(request).getDestination().getPath());
        if (bytes != null) {
            Files.write(target.toPath(), bytes);
        } else {
            try (InputStream in = new URL(uri.toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The status is set before the completion broadcast goes out, so the download is already
        // successful when the broadcast is handled.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return request;
    }

    /** A real APK made by aapt from a manifest with the given version. */
    private File apk(long versionCode, String versionName) throws Exception {
        // A fresh folder on each call keeps the manifest and APK of each test apart.
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.draberen.drivingmode\" android:versionCode=\"" + versionCode + "\""
                + " android:versionName=\"" + versionName + "\"><application/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "app.apk");
        // Needs aapt on the PATH and the framework resources at that fixed path; -f overwrites an
        // existing output file.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        // The output is read before waitFor so a full pipe cannot stall the process, and on a
        // nonzero exit it becomes the failure message.
        assertEquals(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8), 0, p.waitFor());
        return apk;
    }

    /** The next alert dialog that shows, other than the one given. */
    private static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        AlertDialog[] dialog = new AlertDialog[1];
        // Requiring isShowing skips a dialog that has already been dismissed.
        assertTrue(await(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && dialog[0] != previous && dialog[0].isShowing()));
        return dialog[0];
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 1000 tries 10 ms apart, so at least about 10 s of sleep before giving up. It
        // returns false rather than throwing, which leaves the caller's assertTrue to fail.
        for (int i = 0; i < 1000; i++) {
            Host.idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}

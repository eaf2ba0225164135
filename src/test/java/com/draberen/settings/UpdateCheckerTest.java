package com.draberen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private static final long RUNNING_VERSION = 24340517L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void versionComparisonAndMd5() throws Exception {
        String info = "{\"version_code\":%d,\"md5\":\"x\",\"url\":\"http://h/a.apk\"}";
        assertTrue(new UpdateInfo(String.format(info, RUNNING_VERSION + 1)).isNewerThan(RUNNING_VERSION));
        assertFalse(new UpdateInfo(String.format(info, RUNNING_VERSION)).isNewerThan(RUNNING_VERSION));
        assertFalse(new UpdateInfo(String.format(info, RUNNING_VERSION - 1)).isNewerThan(RUNNING_VERSION));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1/drivingmode/app.apk";
        File file = UpdateUtils.getDownloadFile(activity, url);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UpdateUtils.md5(file));

        UpdateChecker checker = new UpdateChecker(activity, url, true, "驾驶模式", RUNNING_VERSION);
        checker.setIsCheckMd5(true);
        assertTrue(checker.checkDownloaded(activity, url, "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(checker.checkDownloaded(activity, url, "00000000000000000000000000000000"));
        checker.setIsCheckMd5(false);
        assertTrue(checker.checkDownloaded(activity, url, "00000000000000000000000000000000"));
        file.delete();
        assertFalse(checker.checkDownloaded(activity, url, "900150983cd24fb0d6963f7d28e17f72"));
    }

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        File apk = apk(24340600, "2.4.6");
        server = new UpdateServer(apk, false);
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity, server.getInfoUrl(), false);

        AlertDialog dialog = await(() -> ShadowAlertDialog.getLatestAlertDialog() != null)
                ? ShadowAlertDialog.getLatestAlertDialog() : null;
        assertNotNull(dialog);
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.4.6"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = DownloadPrefs.loader(app).getDownloadId();
        String apkUrl = shadowOf(shadowOf(dm).getRequest(id)).getUri().toString();
        assertTrue(apkUrl.startsWith("http://127.0.0.1:") && apkUrl.endsWith("/app.apk"));
        assertEquals("正在更新…", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The system downloader's part: fetch the file to where the request puts it, then tell.
        try (InputStream in = new URL(apkUrl).openStream()) {
            Files.copy(in, UpdateUtils.getDownloadFile(app, apkUrl).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Intent[] install = new Intent[1];
        assertTrue(await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(UpdateUtils.getDownloadFile(app, apkUrl).getPath(), install[0].getData().getPath());
    }

    @Test
    public void manualCheckToastsNoUpdateOrFailure() throws Exception {
        server = new UpdateServer(apk(RUNNING_VERSION, "2.4.5"), false);
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity, server.getInfoUrl(), true);
        assertTrue(await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        String url = server.getInfoUrl();
        server.stop();
        server = null;
        start(activity, url, true);
        assertTrue(await(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void refusedForcedUpdateEndsTheApp() throws Exception {
        server = new UpdateServer(apk(24340600, "2.4.6"), true);
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity, server.getInfoUrl(), false);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(await(() -> ShadowProcess.wasKilled(android.os.Process.myPid())));
    }

    private static void start(Activity activity, String url, boolean forceCheck) {
        // As util/Utils.checkUpdateOptions sets it up.
        UpdateChecker checker = new UpdateChecker(activity, url, forceCheck, "驾驶模式", RUNNING_VERSION);
        checker.setNeedCheckOsUpdate(true);
        checker.setIsCheckMd5(true);
        checker.setVerisonMessage(ResourceIds.check_update_message);
        checker.start();
    }

    /** A real APK made by aapt from a manifest with the given version. */
    private File apk(long versionCode, String versionName) throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.draberen.drivingmode\" android:versionCode=\"" + versionCode + "\""
                + " android:versionName=\"" + versionName + "\"><application/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "app.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        assertEquals(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8), 0, p.waitFor());
        return apk;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}

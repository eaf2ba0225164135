/*
 * Checks UpdateInfo, UpdateUtils and UpdateChecker directly rather than through a running update.
 * A server version one below the running one must not count as newer. md5 gives lowercase hex of a
 * file's bytes. checkDownloaded compares the file's digest with the expected one ignoring case, or
 * skips the comparison when the MD5 check is off.
 */
package com.draberen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The rules under the update job that UpdateJobTest does not reach: an older server version,
 * the MD5 against a known value (server and app could agree on a wrong one), its case, and the
 * check turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private static final long RUNNING_VERSION = 24340517L;

    @Test
    public void versionComparisonAndMd5() throws Exception {
        String info = "{\"version_code\":%d,\"md5\":\"x\",\"url\":\"http://h/a.apk\"}";
        // RUNNING_VERSION - 1 is 24340516, formatted into version_code, so isNewerThan must answer
        // false.
        assertFalse(new UpdateInfo(String.format(info, RUNNING_VERSION - 1)).isNewerThan(RUNNING_VERSION));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String url = "http://127.0.0.1/drivingmode/app.apk";
        File file = UpdateUtils.getDownloadFile(activity, url);
        // The parent directory is created first so the write does not fail on a missing folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UpdateUtils.md5(file));

        UpdateChecker checker = new UpdateChecker(activity, url, true, "驾驶模式", RUNNING_VERSION);
        checker.setIsCheckMd5(true);
        // The expected digest is the same value in upper case, so passing shows the comparison
        // ignores case.
        assertTrue(checker.checkDownloaded(activity, url, "900150983CD24FB0D6963F7D28E17F72"));
        checker.setIsCheckMd5(false);
        // With the check off, an expected digest that differs from the file's still counts as
        // downloaded.
        assertTrue(checker.checkDownloaded(activity, url, "00000000000000000000000000000000"));
    }
}

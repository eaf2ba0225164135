/*
 * Starts the app the way a user first sees it and saves screenshots along the way. Native graphics
 * mode makes view.draw render real pixels. The providers are filled before the start, so the home
 * page has a contact, a recent call and a song to show. If the privacy dialog is showing, it is
 * captured, its check box is ticked and it is confirmed. The qualifiers then change to landscape
 * and the activity is captured again.
 */
package com.mitara.drivingmode;

import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.CheckBox;

import com.draberen.drivingmode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the host's part, then DMApp and MainActivity as the manifest declares them, with
 * screenshots of what shows (portrait, then landscape) in target/screens/.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class Launch {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Host.addContact("张三", "13800000001");
        // The call is dated an hour before now, with type 1 as given.
        Host.addCall("13800000001", "张三", System.currentTimeMillis() - 3600000L, 1);
        Host.addSong("平凡之路", "朴树", "猎户星座", "/sdcard/Music/pingfan.mp3");

        ActivityController<MainActivity> controller = Host.startMainActivity();
        MainActivity activity = controller.get();
        // getLatestDialog returns null when no dialog has been shown, and the dialog may already
        // be closed, so both cases skip the privacy step.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            Host.screenshot(privacy.getWindow().getDecorView(), "1-privacy-policy");
            ((CheckBox) privacy.findViewById(R.id.next_show)).setChecked(true);
            privacy.findViewById(android.R.id.button1).performClick();
            Host.idle();
        }
        Host.screenshot(activity.getWindow().getDecorView(), "2-home-portrait");

        // A leading + merges these qualifiers into the current ones, and configurationChange then
        // delivers the new configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+w891dp-h411dp-land");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        controller.configurationChange(landscape);
        Host.idle();
        Host.screenshot(activity.getWindow().getDecorView(), "3-navigation-landscape");
    }
}

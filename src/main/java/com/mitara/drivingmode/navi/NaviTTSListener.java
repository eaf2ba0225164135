/*
 * Speaks each navigation text through the controller's TTS unless navigation is muted, logging
 * before and after the call.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.util.Logger;

public class NaviTTSListener extends NaviListenerLogger {

    @Override
    public void onGetNavigationText(int type, String text) {
        log("onGetNavigationText, " + text);
        if (!DrivingModeController.getInstance().getNaviMuteState()) {
            DrivingModeController.getInstance().playNaviTts(text, null);
        }
        log("onGetNavigationText, after playTTS");

    }

    /**
     * Tags every log line with this class's name.
     */
    protected void log(String msg) {
        Logger.log("NaviTTSListener", msg);
    }
}

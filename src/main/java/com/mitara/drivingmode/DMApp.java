/*
 * Application class that stores itself in a static field for app-wide context access. In the main
 * process only, it applies the saved night preference, starts the offline map check and
 * initialises analytics. When the system reports a configuration change while Utils says it is not
 * daytime, it forces night uiMode back into the resource configuration.
 */
package com.mitara.drivingmode;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;

import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.setting.OfflineMapController;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;

public class DMApp extends Application {

    private static DMApp instance;

    @Override
    public void onCreate() {
        log("onCreate");
        super.onCreate();
        // Set before the main-process work so getAppContext works in the calls below; before this
        // runs, getAppContext throws a NullPointerException.
        instance = this;

        if (isMainProcess()) {
            String dayNight = Utils.getPreferenceWithDefault(getApplicationContext(), "daynight_navi_preference");
            if ("navi_daynight_night".equals(dayNight)) {
                Utils.setDayTimeMode(false);
            }
            OfflineMapController.getInstance().checkAndUpdateOfflineMap();
            DrivingModeAgent.init(this);
        }
    }

    public static DMApp getInstance() {
        return instance;
    }

    public void setDayTimeMode(boolean mode){
        Resources res = this.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // The flag means daytime, so setDayTimeMode(false) writes UI_MODE_NIGHT_YES and true
        // writes UI_MODE_NIGHT_NO.
        if (!mode) {
            config.uiMode = Configuration.UI_MODE_NIGHT_YES;
        } else {
            config.uiMode = Configuration.UI_MODE_NIGHT_NO;
        }
        res.updateConfiguration(config, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged "+newConfig.uiMode+", "+newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        if (!Utils.isDaytime()) {
            // Applied after the superclass call so the reported day mode is overwritten with night
            // while Utils says it is not daytime.
            if (newConfig.uiMode != Configuration.UI_MODE_NIGHT_YES) {
                newConfig.uiMode = Configuration.UI_MODE_NIGHT_YES;
                getResources().updateConfiguration(newConfig, null);
            }
        }
    }

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = "com.draberen.drivingmode";
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                return mainProcessName.equals(info.processName);
            }
        }
        // A process whose pid is not found in the running list is treated as the main process.
        return true;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
    
    private static void log(String log){
        Logger.log("DMApp", log);
    }

}

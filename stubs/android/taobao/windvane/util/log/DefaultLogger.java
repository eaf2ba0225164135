package android.taobao.windvane.util.log;

import android.util.Log;

/**
 * Stand-in for the WindVane SDK's default logger (WindVane is not available here): writes to
 * android.util.Log. A level is enabled when Log would print it for the tag "windvane".
 */
public class DefaultLogger implements Logger {
    private static final String TAG = "windvane";

    @Override
    public void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public boolean isLogLevelEnabled(int level) {
        return Log.isLoggable(TAG, level);
    }
}

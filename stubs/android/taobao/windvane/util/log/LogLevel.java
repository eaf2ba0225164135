package android.taobao.windvane.util.log;

import android.util.Log;

/**
 * Stand-in for the WindVane SDK's log levels (WindVane is not available here): each level has a
 * name and its android.util.Log priority.
 */
public enum LogLevel {
    VERBOSE("V", Log.VERBOSE),
    DEBUG("D", Log.DEBUG),
    INFO("I", Log.INFO),
    WARNING("W", Log.WARN),
    ERROR("E", Log.ERROR);

    private final String name;
    private final int level;

    LogLevel(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public String getLogLevelName() {
        return name;
    }

    public int getLogLevel() {
        return level;
    }
}

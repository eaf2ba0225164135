package android.taobao.windvane.util.log;

/**
 * Stand-in for the WindVane SDK's logger interface (WindVane is not available here): the calls
 * LogUtil makes on its logger. Levels are android.util.Log priorities (see LogLevel).
 */
public interface Logger {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    boolean isLogLevelEnabled(int level);
}

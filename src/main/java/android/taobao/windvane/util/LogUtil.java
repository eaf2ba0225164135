/*
 * Static logging front end that sends messages to a pluggable Logger and adds the prefix
 * "windvane." to each tag, so tag "Net" is logged as "windvane.Net". A message is written only
 * when an implementation is set, the global switch is on and the implementation accepts the level.
 * The switch starts off, so nothing is logged until setLogSwitcher(true) is called. Format
 * variants build the string only after these checks pass, so disabled logging costs no formatting.
 */
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.DefaultLogger;
import android.taobao.windvane.util.log.LogLevel;
import android.taobao.windvane.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

public final class LogUtil {
    private static Logger logImpl;
    private static boolean logSwitcher = false;
    /**
     * Level names mapped to their numeric levels, filled once from LogLevel when the class loads.
     */
    public static Map<String, Integer> logLevelMap = new HashMap<>();

    static {
        // A DefaultLogger is installed when the class loads, so output needs only the switch
        // turned on.
        setImpl(new DefaultLogger());
        for (LogLevel lvl : LogLevel.values()) {
            logLevelMap.put(lvl.getLogLevelName(), lvl.getLogLevel());
        }
    }

    private static String formatMessage(String spec, Object[] param) {
        // With no arguments the text is returned unchanged, so a literal "%" in a plain message
        // does not throw; with arguments, ("id=%s", ["7"]) gives "id=7".
        return (param == null || param.length == 0) ? spec : String.format(spec, param);
    }

    public static void verbose(String tag, String msg) {
        if (isVerboseEnabled() && logImpl != null) {
            logImpl.verbose("windvane." + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isDebugEnabled() && logImpl != null) {
            logImpl.debug("windvane." + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isInfoEnabled() && logImpl != null) {
            logImpl.info("windvane." + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isWarnEnabled() && logImpl != null) {
            logImpl.warn("windvane." + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isErrorEnabled() && logImpl != null) {
            logImpl.error("windvane." + tag, msg);
        }
    }

    public static void debugFormat(String tag, String format, Object... msgs) {
        if (isDebugEnabled() && logImpl != null) {
            logImpl.debug("windvane." + tag, formatMessage(format, msgs));
        }
    }

    public static void infoFormat(String tag, String format, Object... msgs) {
        if (isInfoEnabled() && logImpl != null) {
            logImpl.info("windvane." + tag, formatMessage(format, msgs));
        }
    }

    public static void warnFormat(String tag, String format, Object... msgs) {
        if (isWarnEnabled() && logImpl != null) {
            logImpl.warn("windvane." + tag, formatMessage(format, msgs));
        }
    }

    public static void errorFormat(String tag, String format, Object... msgs) {
        if (isErrorEnabled() && logImpl != null) {
            logImpl.error("windvane." + tag, formatMessage(format, msgs));
        }
    }

    public static boolean isVerboseEnabled() {
        // getLogStatus is checked first, so the call on logImpl is skipped when it is null; the
        // same holds for each level check below.
        return getLogStatus() && logImpl.isLogLevelEnabled(LogLevel.VERBOSE.getLogLevel());
    }

    public static boolean isDebugEnabled() {
        return getLogStatus() && logImpl.isLogLevelEnabled(LogLevel.DEBUG.getLogLevel());
    }

    public static boolean isInfoEnabled() {
        return getLogStatus() && logImpl.isLogLevelEnabled(LogLevel.INFO.getLogLevel());
    }

    public static boolean isWarnEnabled() {
        return getLogStatus() && logImpl.isLogLevelEnabled(LogLevel.WARNING.getLogLevel());
    }

    public static boolean isErrorEnabled() {
        return getLogStatus() && logImpl.isLogLevelEnabled(LogLevel.ERROR.getLogLevel());
    }

    public static boolean getLogStatus() {
        // Both conditions are needed, so setImpl(null) or setLogSwitcher(false) each silences all
        // output.
        return logImpl != null && logSwitcher;
    }

    public static void setImpl(Logger impl) {
        logImpl = impl;
    }

    public static void setLogSwitcher(boolean enabled) {
        logSwitcher = enabled;
    }
}

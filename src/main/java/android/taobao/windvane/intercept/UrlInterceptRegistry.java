/*
 * Process-wide static store for URL interception: a shared rule set, a shared rule-pattern map,
 * one intercepter and one handler. Each getter hands back the live object, so callers read and
 * change the same state.
 */
package android.taobao.windvane.intercept;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UrlInterceptRegistry {
    /**
     * Synchronized wrapper, so single calls are thread-safe, but iterating over it still needs a
     * lock on the set itself.
     */
    private static Set interceptRules = Collections.synchronizedSet(new HashSet());
    private static Map interceptRulePats = Collections.synchronizedMap(new HashMap());
    /**
     * Starts null and no setter exists here, so callers must null-check the result.
     */
    private static UrlIntercepter intercepter = null;
    private static UrlInterceptHandler interceptHandler = null;

    public static UrlInterceptHandler getWVURLInterceptHandler() {
        return interceptHandler;
    }

    public static Map getWVURLInterceptRulePats() {
        return interceptRulePats;
    }

    public static UrlIntercepter getWVURLIntercepter() {
        return intercepter;
    }

    public static Set getWVURLinterceptRules() {
        return interceptRules;
    }
}

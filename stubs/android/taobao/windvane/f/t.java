package android.taobao.windvane.f;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WindVane SDK's JS-bridge plugin registry, known to its callers by the short
 * name "t" (WindVane is not available here). {@code a(name, class)} records the plugin class under
 * its bridge name; a later registration under the same name replaces the earlier one.
 */
public class t {
    private static final Map<String, Class> plugins = new ConcurrentHashMap<>();

    public static void a(String name, Class cls) {
        plugins.put(name, cls);
    }
}

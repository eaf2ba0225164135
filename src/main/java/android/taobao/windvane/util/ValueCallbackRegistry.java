/*
 * Thread-safe static map from a file path to the ValueCallback waiting on it, kept until
 * removeCallback is called.
 */
package android.taobao.windvane.util;

import android.webkit.ValueCallback;

import java.util.concurrent.ConcurrentHashMap;

public class ValueCallbackRegistry {
    /**
     * ConcurrentHashMap rejects null keys and values, so a null path or callback throws
     * NullPointerException.
     */
    private static ConcurrentHashMap<String, ValueCallback> callbacks = new ConcurrentHashMap<>();

    public static ValueCallback getCallback(String filepath) {
        return callbacks.get(filepath);
    }

    public static void putCallback(String filepath, ValueCallback valuecallback) {
        // A second put for the same path replaces the earlier callback.
        callbacks.put(filepath, valuecallback);
    }

    public static void removeCallback(String filepath) {
        callbacks.remove(filepath);
    }
}

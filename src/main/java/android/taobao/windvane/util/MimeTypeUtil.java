/*
 * Maps file suffixes to MIME types through the MimeType enum and strips an http or https scheme
 * from a URL.
 */
package android.taobao.windvane.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"DefaultLocale"})
public class MimeTypeUtil {
    private static Map<String, String> mimeTypeMap = new HashMap<>();

    static {
        // If two entries share a suffix, the later one wins.
        for (MimeType mime : MimeType.values()) {
            mimeTypeMap.put(mime.getSuffix(), mime.getMimeType());
        }
    }

    public static String stripScheme(String url) {
        String result = null;
        if (url.startsWith("http:")) {
            result = url.substring("http:".length());
        }
        // At most one branch can match, since "https:" does not start with "http:".
        if (url.startsWith("https:")) {
            result = url.substring("https:".length());
        }
        if (TextUtils.isEmpty(result)) {
            return url;
        }
        return result;
    }
}

/*
 * Contract for an object that decides whether a URL loading in a hybrid web view is taken over,
 * and that can be switched on and off.
 */
package android.taobao.windvane.intercept;

import android.content.Context;
import android.taobao.windvane.webview.HybridWebView;

public interface UrlIntercepter {
    /**
     * A true result means the URL was handled.
     */
    boolean intercept(Context context, HybridWebView webView, String url);

    boolean isEnabled();

    void reset();

    boolean updateEnabled(boolean enabled);
}

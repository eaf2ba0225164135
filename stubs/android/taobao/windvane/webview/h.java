package android.taobao.windvane.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the WindVane SDK web view class known to its callers by the short name "h"
 * (WindVane is not available here). It is the hybrid web view over android.webkit.WebView, keeps
 * the Context it was built with in field {@code a} (WebViewCore starts activities with it) and
 * reports the web settings' user agent.
 */
public class h extends HybridWebView {
    protected Context a;

    public h(Context context) {
        super(context);
        this.a = context;
    }

    public h(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.a = context;
    }

    public h(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.a = context;
    }

    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }
}

package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Stand-in for the WindVane SDK web view client known to its callers by the short name "p"
 * (WindVane is not available here): android.webkit.WebViewClient built with the Context of the
 * web view it serves.
 */
public class p extends WebViewClient {
    protected final Context mContext;

    public p(Context context) {
        this.mContext = context;
    }
}

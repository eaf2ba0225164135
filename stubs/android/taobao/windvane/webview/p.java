package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Stand-in for the WindVane SDK web view client known to its callers by the short name "p"
 * (WindVane is not available here): android.webkit.WebViewClient. Its callers hand it the
 * Context of the web view it serves; the stand-in needs none.
 */
public class p extends WebViewClient {

    public p(Context context) {
    }
}

package android.taobao.windvane.webview;

import android.webkit.WebChromeClient;

/**
 * Stand-in for the WindVane SDK chrome client known to its callers by the short name "i"
 * (WindVane is not available here): android.webkit.WebChromeClient, whose progress and title
 * callbacks the Selvanix CoreChromeClient extends.
 */
public class i extends WebChromeClient {
}

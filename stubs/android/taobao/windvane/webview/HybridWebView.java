package android.taobao.windvane.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the WindVane SDK's hybrid web view (not available here): a plain
 * android.webkit.WebView. The app's code uses it only as a type (UrlIntercepter) and,
 * through its subclass {@link h}, as the base of the Selvanix WebViewCore.
 */
public class HybridWebView extends WebView {

    public HybridWebView(Context context) {
        super(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

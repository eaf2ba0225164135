/*
 * Shows the web login page inside an Android activity. onCreate builds an XMWebView with cookies
 * on and a LoginWebCallback attached. It reads an optional XMLoginConfig and a token from the
 * launching Intent. It then either inflates the caller's layout around the web view or falls back
 * to a plain full-screen LinearLayout. Last, it loads the base address with the app key and token
 * as query parameters. The web view's exit event comes back through closeSelf, and the configured
 * top-bar left button is routed to the web view's back handling through onClick.
 */
package com.selvanix.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.config.AppConfig;
import com.selvanix.webview.core.WebViewConfig;
import com.selvanix.sdk.SdkConfig;
import com.selvanix.sdk.entities.XMLoginConfig;
import com.selvanix.sdk.webview.XMWebBusinessCallback;
import com.selvanix.sdk.webview.XMWebView;

/**
 * 使用WEB Login的登录界面
 */
public class XMLoginActivity extends Activity implements View.OnClickListener,
        XMWebBusinessCallback {

    // 传入的token
    private String token;

    // 当前用户界面可用的控件对象
    private XMWebView webView;
    private TextView titleView;
    /**
     * Stays 0 when no left button is configured; onClick compares clicked view ids against it.
     */
    private int topBarLeftBtnId = 0;

    private XMLoginConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new XMWebView(this);
        WebViewConfig webConfig = new WebViewConfig();
        // Cookies are turned on for the login page's web content.
        webConfig.acceptCookies = true;
        // The callback keeps a reference to this activity so that a web exit event can call
        // closeSelf.
        webConfig.callback = new LoginWebCallback(this);
        this.webView.updateConfig(webConfig);
        // XMWebBusinessCallback declares no methods, so this only attaches the activity reference
        // to the view.
        this.webView.setXMWebBusinessCallback(this);

        // 处理Intent传递参数
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent. If config stays null the default layout is used, and
            // token then stays null.
            this.config = (XMLoginConfig) intent.getParcelableExtra("config");
            this.token = intent.getStringExtra("token");
        }

        // The custom layout is used only when both the layout id and the container id are
        // positive. For example, a config with only a layout id set still gets the default
        // LinearLayout.
        if (config != null && config.getLayoutId() > 0 && config.getWebViewContainerId() > 0) {
            // Inflated without a parent; the container found inside it is what receives the web
            // view.
            View contentView = getLayoutInflater().inflate(config.getLayoutId(), null);
            ViewGroup parentContainer = (ViewGroup) contentView
                    .findViewById(config.getWebViewContainerId());

            // 标题栏左边按钮(需要设置点击事件)
            if (config.getTopBarLeftBtnId() > 0) {
                this.topBarLeftBtnId = config.getTopBarLeftBtnId();
                View btn = contentView.findViewById(topBarLeftBtnId);
                if (btn != null) {
                    btn.setOnClickListener(this);
                }
            }

            // 标题栏标题
            if (config.getTopBarTitleId() > 0) {
                // Cast to TextView, so the configured title id must refer to a TextView in the
                // inflated layout.
                this.titleView = (TextView) contentView.findViewById(config.getTopBarTitleId());
            }
            // The container id must exist in the inflated layout; otherwise findViewById returns
            // null and addView throws a NullPointerException.
            parentContainer.addView(webView);

            setContentView(contentView);
        } else {
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(webView);

            setContentView(linearLayout, lp);

        }

        // 加载URL
        String baseUrl = SdkConfig.baseUrl;
        // Guarantees exactly one slash before the query, so a base of host/path becomes host/path/
        // before ?api_key= is appended.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        // String.format writes a null token as the text null. Neither value is URL-encoded here.
        String url = String.format(
                "%s?api_key=%s&token=%s",
                baseUrl,
                AppConfig.appKey,
                token);
        this.webView.actionLoad(url);
    }

    /**
     * 关闭自身界面
     */
    final void closeSelf() {
        // Reached from LoginWebCallback.onExit when the web page asks to exit.
        this.finish();
    }

    /**
     * 点击返回按钮
     *
     * @param view View,当前仅作为标题栏使用
     */
    @Override
    public void onClick(View view) {

        // The back button goes through the WebView's tryGoBack instead of finishing directly.
        if (view.getId() == topBarLeftBtnId) {
            // Only the configured left button can reach here, because it is the only view this
            // activity registers itself on as click listener.
            this.webView.tryGoBack(true);
        }
    }
}

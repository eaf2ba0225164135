/*
 * Handles web view events for the login screen. Page title and back events are ignored, and an
 * exit event closes the owning activity.
 */
package com.selvanix.sdk.account;

import com.selvanix.webview.callback.WebViewCallbackAdapter;
import com.selvanix.webview.core.WebViewCore;

/**
 * 登录用WEB方法
 */
class LoginWebCallback extends WebViewCallbackAdapter {

    final XMLoginActivity activity;

    LoginWebCallback(XMLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageTitle(WebViewCore core, String title) {
        //空实现
    }

    @Override
    public void onGoBack(WebViewCore core) {
        //空实现
    }

    @Override
    public void onExit(WebViewCore core) {
        // Calls the activity's package-private closeSelf, so an exit request from the web page
        // ends the login screen.
        activity.closeSelf();
    }
}

package com.selvanix.sdk.webview;

/**
 * XMWebView业务级相关回调
 */
public interface XMWebBusinessCallback {
}

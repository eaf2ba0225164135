package com.selvanix.webview.core;

/**
 * webview配置信息
 */
public class WebViewPlaceholder {
}

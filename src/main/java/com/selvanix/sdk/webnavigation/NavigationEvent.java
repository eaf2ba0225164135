/*
 * Tells a UrlLoadingListener which kind of web navigation triggered its callback.
 */
package com.selvanix.sdk.webnavigation;

public enum NavigationEvent {

    /**
     * WebView内部发起的加载URL请求
     */
    LOAD_URL,
    /**
     * WebView内部打开新网页进行跳转时
     */
    SHOULD_OVERRIDE_URL_LOADIND;
}

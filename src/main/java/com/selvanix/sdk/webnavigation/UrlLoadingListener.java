package com.selvanix.sdk.webnavigation;

import com.selvanix.webview.core.WebViewCore;

/**
 * 内嵌Web url加载的监听器
 */
public interface UrlLoadingListener {

    /**
     * 发生拦截时回调：
     * @param webView 触发WebView
     * @param url 触发URL
     * @param event 查看NavigationEvent中字段定义
     * @return true:表示拦截成功，不再执行其他的动作, 一般用于处理特殊链接</br>
     *          false:表示不做拦截，会接着继续执行其他逻辑
     */
    boolean shouldOverrideUrlLoading(WebViewCore webView, String url,
            NavigationEvent event);
}

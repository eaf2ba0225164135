/*
 * Holds per-view options that WebViewCore.updateConfig reads. Each static Boolean has three
 * states: null defers to the instance flag, TRUE always clears, and FALSE never clears, even when
 * for example clearCacheOnLoad is true.
 */
package com.selvanix.webview.core;

import com.selvanix.webview.callback.WebViewCallback;
import com.selvanix.sdk.webnavigation.UrlLoadingListener;

/**
 * <pre>
 * webview参数配置-在初始化或每次重用webview时，都可重新配置
 *</pre>
 */
public class WebViewConfig {
	public static Boolean clearCacheGlobal;
	public static Boolean clearHistoryGlobal;
	public static Boolean clearCookiesGlobal;

	public boolean clearCacheOnLoad = false;
	public boolean clearHistoryOnLoad = false;
	public boolean clearCookiesOnLoad = false;
	public boolean acceptCookies = false;

	public WebViewCallback callback;
	public UrlLoadingListener interceptor;
}

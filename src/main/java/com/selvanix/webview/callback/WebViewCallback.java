package com.selvanix.webview.callback;

import com.selvanix.webview.core.WebViewCore;

/**
 * 回调接口
 */
public interface WebViewCallback {

	/**
	 * 退出回调
	 */
	public void onExit(WebViewCore core);

	/**
	 * 标题回调
	 */
	public void onPageTitle(WebViewCore core, String title);

	/**
	 * 回退页面回调
	 */
	public void onGoBack(WebViewCore core);
}

/*
 * Implements every WebViewCallback method as a no-op, so a subclass overrides only the events it
 * needs.
 */
package com.selvanix.webview.callback;

import com.selvanix.webview.core.WebViewCore;

/**
 * 回调适配器
 */
public class WebViewCallbackAdapter implements WebViewCallback {

	@Override
	public void onExit(WebViewCore core) {
	}

	@Override
	public void onPageTitle(WebViewCore core, String title) {
	}

	@Override
	public void onGoBack(WebViewCore core) {
	}

}

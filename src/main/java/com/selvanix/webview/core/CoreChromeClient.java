/*
 * Chrome client that WebViewCore installs on itself; it passes progress and title events to the
 * superclass i first, then logs them under the view's tag.
 */
package com.selvanix.webview.core;

import android.content.Context;
import android.taobao.windvane.webview.i;
import android.webkit.WebView;

import com.selvanix.sdk.weblog.WebLog;

/**
 * 标题等回调监听
 */
public class CoreChromeClient extends i {
	private WebViewCore core;
	private String webViewTag;
	private Context context;

	/**
	 * Copies the tag and context once, so the core's tag must already be set when this client is
	 * built.
	 */
	public CoreChromeClient(WebViewCore core) {
		this.core = core;
		this.webViewTag = this.core.getWebViewTag();
		this.context = this.core.getContext();
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		WebLog.log(webViewTag + "WebViewCore onProgressChanged (progress) = "
				+ progress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		WebLog.log(webViewTag + "WebViewCore onReceivedTitle (title) = "
				+ title);
	}

}

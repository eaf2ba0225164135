/*
 * Navigation client that WebViewCore installs on itself. It logs page starts and finishes and
 * passes the finished page's title to the configured WebViewCallback. For each navigation it
 * decides whether the core's interceptor swallows it, the WebView loads it, or it goes to another
 * app as a view intent. The scheme rules come from WebManager's shared set.
 */
package com.selvanix.webview.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.taobao.windvane.webview.p;
import android.webkit.WebView;

import com.selvanix.sdk.weblog.WebLog;
import com.selvanix.sdk.webnavigation.NavigationEvent;

import java.util.Set;

/**
 * 页面跳转等回调监听
 */
public class CoreWebViewClient extends p {
	private WebViewCore core;
	private String webViewTag;
	private Context context;

	public CoreWebViewClient(WebViewCore core) {
		super(core.getContext());
		this.core = core;
		this.webViewTag = this.core.getWebViewTag();
		this.context = this.core.getContext();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String title = view.getTitle();
		// Everything from the first ? or # is cut, so query strings and fragments stay out of
		// logs; String.valueOf turns a null url into "null".
		WebLog.log(webViewTag + "WebViewCore onPageFinished (url,title) = "
				+ String.valueOf(url).replaceFirst("[?#].*", "") + "," + title);
		WebViewConfig config = core.getWebViewConfig();
		if (config != null && config.callback != null) {
			config.callback.onPageTitle(core, title);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		WebLog.log(webViewTag + "WebViewCore onPageStarted (url) = "
				+ String.valueOf(url).replaceFirst("[?#].*", ""));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebLog.log(core.getWebViewTag()
				+ "WebViewCore shouldOverrideUrlLoading (url) = "
				+ String.valueOf(url).replaceFirst("[?#].*", ""));

		if (url != null) {
			if (core.shouldIntercept(url,
					NavigationEvent.SHOULD_OVERRIDE_URL_LOADIND)) {
				WebLog.log(webViewTag
						+ "WebViewCore shouldOverrideUrlLoading Url拦截处理:拦截");
				return true;
			}
			WebLog.log(webViewTag
					+ "WebViewCore shouldOverrideUrlLoading Url拦截处理:通过");
			Set<String> supports = WebManager.getSupportScheme();
			for (String scheme : supports) {
				if (url.startsWith(scheme)) {
					WebLog.log(webViewTag
							+ "WebViewCore shouldOverrideUrlLoading Url通过,继续加载");
					return false;
				}
			}

			try {
				WebLog.log(webViewTag
						+ "WebViewCore shouldOverrideUrlLoading Intent解析:准备");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing component and selector keeps the intent implicit, so the system
				// resolves it among browsable view handlers.
				intent.setComponent(null);
				intent.setSelector(null);
				context.startActivity(intent);
				WebLog.log(webViewTag
						+ "WebViewCore shouldOverrideUrlLoading Intent解析:成功");
			} catch (Exception e) {
				e.printStackTrace();
				WebLog.log(webViewTag
						+ "WebViewCore shouldOverrideUrlLoading Intent解析:失败");
			}
			// Consumed whether or not an activity started, so a URL outside the scheme set never
			// loads inside the WebView.
			return true;
		}
		return false;
	}
}

/*
 * Is a WebView subclass that owns its navigation and chrome clients and sends every navigation
 * through one policy: an optional interceptor from WebViewConfig, then WebManager's scheme set,
 * then an external view intent. updateConfig also uses the config to clear cache, history and
 * cookies and to set cookie acceptance. The config's callback receives title, back and exit
 * events. actionLoad gives direct loads the same policy that CoreWebViewClient applies to in-page
 * navigations.
 */
package com.selvanix.webview.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.taobao.windvane.webview.h;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.selvanix.sdk.weblog.WebLog;
import com.selvanix.sdk.webnavigation.NavigationEvent;

import java.util.Set;

/**
 * <pre>
 * 封装webview功能,清理cache,cookie,history,设置参数,根据参数拦截或跳转url。
 * </pre>
 */
public class WebViewCore extends h {
	private WebViewConfig config;
	private Context context;
	private CoreWebViewClient client;
	private CoreChromeClient chromeClient;
	/**
	 * Log prefix built from the identity hash. It is assigned after the superclass constructor
	 * returns and before init, so the clients created in init copy a ready value.
	 */
	private String tag = this.hashCode() + " ";

	public WebViewCore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebViewCore(Context context) {
		super(context);
		init(context);
	}

	public WebViewCore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor ends here. The clients created below pass the final setter checks because
	 * they are the Core types.
	 */
	private void init(Context context) {
		WebLog.log(tag + "WebViewCore init (user-agent) = "
				+ getUserAgentString());
		this.context = context;
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setWebViewClient(new CoreWebViewClient(this));
		this.setWebChromeClient(new CoreChromeClient(this));

		WebSettings settings = getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);

		// 允许绘图缓存
		this.setWillNotCacheDrawing(false);

		// 设置缓存模式,关闭 Application Caches 功能
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(false);

		// 是否自动播放
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
	}

	/**
	 * 回退处理
	 * 
	 * @param considerClose
	 *            回退出现异常时,是否回调退出
	 */
	public void tryGoBack(boolean considerClose) {
		WebLog.log(tag + "WebViewCore tryGoBack (considerClose) = "
				+ considerClose);
		// With history, goes back and reports onGoBack; without it, reports onExit. An exception
		// from goBack or from onGoBack becomes onExit only when considerClose is true, and is
		// otherwise swallowed.
		if (canGoBack()) {
			try {
				WebLog.log(tag + "WebViewCore tryGoBack(页面回退)");
				goBack();
				if (config != null && config.callback != null) {
					config.callback.onGoBack(this);
				}
			} catch (Exception e) {
				if (considerClose) {
					WebLog.log(tag + "WebViewCore tryGoBack(页面退出:异常)");
					if (config != null && config.callback != null) {
						config.callback.onExit(this);
					}
				}
			}
		} else {
			WebLog.log(tag + "WebViewCore tryGoBack(页面退出:正常)");
			if (config != null && config.callback != null) {
				config.callback.onExit(this);
			}
		}
	}

	/**
	 * 更新配置信息
	 */
	public boolean updateConfig(WebViewConfig config) {
		boolean success = true;
		// A null config returns false and keeps the previous config, with nothing cleared. Any
		// other config replaces the old one and returns true, even if cookie work inside
		// WebManager fails.
		if (config == null) {
			WebLog.log(tag + "WebViewCore updateConfig WebViewConfig must not be null !!!");
			success = false;
		} else {
			this.config = config;
			// Example: if clearCacheGlobal is null and clearCacheOnLoad is true, the cache is
			// cleared; if clearCacheGlobal is FALSE with the same instance flag, it is not.
			// History and cookies follow the same rule.
			Boolean clearCacheGlobal = WebViewConfig.clearCacheGlobal;
			Boolean clearHistoryGlobal = WebViewConfig.clearHistoryGlobal;
			Boolean clearCookiesGlobal = WebViewConfig.clearCookiesGlobal;

			// 首先根据全局变量来清理数据，未配置全局变量时则使用临时变量。
			if (clearCacheGlobal != null) {
				if (clearCacheGlobal) {
					WebLog.log("WebViewCore updateConfig clear cache (global)");
					clearCache(true);
				}
			} else {
				if (this.config != null && this.config.clearCacheOnLoad) {
					WebLog.log("WebViewCore updateConfig clear cache (param)");
					clearCache(true);
				}
			}

			if (clearHistoryGlobal != null) {
				if (clearHistoryGlobal) {
					WebLog.log("WebViewCore updateConfig clear history (global)");
					clearHistory();
				}
			} else {
				if (this.config != null && this.config.clearHistoryOnLoad) {
					WebLog.log("WebViewCore updateConfig clear history (param)");
					clearHistory();
				}
			}

			if (clearCookiesGlobal != null) {
				if (clearCookiesGlobal) {
					WebLog.log("WebViewCore updateConfig clear cookies (global)");
					// Goes through WebManager, so cookies are emptied for every WebView in the
					// process, not just this one.
					WebManager.clearCookies();
				}
			} else {
				if (this.config != null && this.config.clearCookiesOnLoad) {
					WebLog.log("WebViewCore updateConfig clear cookies (param)");
					WebManager.clearCookies();
				}
			}

			// 配置是否接收cookie
			if (this.config != null) {
				WebLog.log("WebViewCore updateConfig need cookies = "
						+ this.config.acceptCookies);
				// Runs on every accepted config, so a config left at the default acceptCookies
				// false turns cookie acceptance off process-wide.
				WebManager.initCookies(this.config.acceptCookies);
			}

		}

		return success;
	}

	/**
	 * Package-private hook used by actionLoad and CoreWebViewClient; with no config or no
	 * interceptor, nothing is intercepted.
	 */
	boolean shouldIntercept(String url, NavigationEvent event) {
		if (config != null && config.interceptor != null) {
			return config.interceptor.shouldOverrideUrlLoading(this, url, event);
		}
		return false;
	}

	/** 获取config **/
	public WebViewConfig getWebViewConfig() {
		return config;
	}

	/** 获取tag **/
	public String getWebViewTag() {
		return tag;
	}

	/**
	 * 进行页面加载时，带有拦截操作
	 */
	public boolean actionLoad(String url) {
		WebLog.log(tag + "WebViewCore actionLoad (url) = "
				+ String.valueOf(url).replaceFirst("[?#].*", ""));
		// Returns true when the URL was loaded here or handed to another app. Returns false when
		// it was null or intercepted, or when no activity could start. Unlike
		// shouldOverrideUrlLoading, an interception gives false here because nothing was loaded.
		if (url != null) {
			if (shouldIntercept(url, NavigationEvent.LOAD_URL)) {
				WebLog.log(tag + "WebViewCore actionLoad Url拦截处理:拦截");
				return false;
			}
			WebLog.log(tag + "WebViewCore actionLoad Url拦截处理:通过");

			Set<String> supports = WebManager.getSupportScheme();
			for (String scheme : supports) {
				if (url.startsWith(scheme)) {
					WebLog.log(tag + "WebViewCore actionLoad Url通过,继续加载");
					loadUrl(url);
					return true;
				}
			}

			try {
				WebLog.log(tag + "WebViewCore actionLoad Intent解析:准备");

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// 使用父类 h 持有的 Context 启动
				a.startActivity(intent);
				WebLog.log(tag + "WebViewCore actionLoad Intent解析:成功");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				WebLog.log(tag + "WebViewCore actionLoad Intent解析:失败");
			}
		}
		WebLog.log(tag + "WebViewCore actionLoad 地址无效");
		return false;
	}

	@Override
	public final void setWebViewClient(WebViewClient client) {
		// Final and type-checked so the Core client that drives interception and title callbacks
		// cannot be replaced; null or any other client is silently ignored.
		if (client == null || !(client instanceof CoreWebViewClient)) {
			return;
		}
		WebLog.log("WebViewCore setWebViewClient = " + client);
		this.client = (CoreWebViewClient) client;
		super.setWebViewClient(client);
	}

	@Override
	public final void setWebChromeClient(WebChromeClient client) {
		// The chrome client gets the same guard: only a CoreChromeClient is accepted.
		if (client == null || !(client instanceof CoreChromeClient)) {
			return;
		}
		WebLog.log("WebViewCore setWebChromeClient = " + client);
		this.chromeClient = (CoreChromeClient) client;
		super.setWebChromeClient(client);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	public void clearCache(boolean includeDiskFiles) {
		super.clearCache(includeDiskFiles);
	}

	@Override
	public void clearHistory() {
		super.clearHistory();
	}

	@Override
	public boolean canGoBack() {
		return super.canGoBack();
	}

	@Override
	public void goBack() {
		super.goBack();
	}

}

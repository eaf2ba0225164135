/*
 * Keeps process-wide WebView state in static fields: cookie acceptance and clearing, the schemes
 * the WebView may load itself, and JavaScript bridge plugin registration. The static block runs on
 * first use of the class, before any method here. It calls WebInitializer.init(), reads
 * AppGlobals.context and seeds http, https, ftp and file. WebViewCore and CoreWebViewClient both
 * read the scheme set to choose between loading a URL and firing an intent.
 */
package com.selvanix.webview.core;

import android.content.Context;
import android.taobao.windvane.base.AppGlobals;
import android.taobao.windvane.f.t;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selvanix.sdk.webview.init.WebInitializer;
import com.selvanix.sdk.weblog.WebLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * webview全局初始化
 */
public class WebManager {
	private static Map cacheMap = new HashMap();
	private static Map pluginClasses = new HashMap();
	private static Map registeredPlugins = new HashMap();
	private static Map headerMap = new HashMap();
	private static Map cookieMap = new HashMap();
	private static Context context;
	private static WebViewPlaceholder initConfig;

	private static Set<String> supportSchemes = new HashSet<>();
	static {
		WebInitializer.init();
		context = AppGlobals.context;
		addSupportScheme("http");
		addSupportScheme("https");
		addSupportScheme("ftp");
		addSupportScheme("file");
	}

	/**
	 * 清除cookie
	 */
	public static boolean clearCookies() {
		WebLog.log("WebManager clearCookies try");
		boolean success = true;
		try {
			// createInstance must come before getInstance on the sync manager. The cookie store is
			// shared by every WebView in the process, so this clears cookies for all of them; any
			// exception yields false.
			CookieSyncManager.createInstance(context);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
			WebLog.log("WebManager clearCookies success");
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
			WebLog.log("WebManager clearCookies failure");
		}
		return success;
	}

	/**
	 * 设置是否接收cookie
	 */
	public static boolean initCookies(boolean acceptCookies) {
		WebLog.log("WebManager initCookies try (acceptCookie) = "
				+ acceptCookies);
		boolean success = true;
		try {
			CookieSyncManager.createInstance(context);
			CookieManager.getInstance().setAcceptCookie(acceptCookies);
			CookieSyncManager.getInstance().sync();
			WebLog.log("WebManager initCookies success");
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
			WebLog.log("WebManager initCookies failure");
		}
		return success;
	}

	/**
	 * 添加支持的scheme
	 */
	public static boolean addSupportScheme(String scheme) {
		// Null is refused with false; a duplicate leaves the set unchanged but still returns true.
		boolean success = false;
		if (scheme != null) {
			WebLog.log("WebManager addSupportScheme (scheme) = " + scheme);
			supportSchemes.add(scheme);
			success = true;
		}
		return success;
	}

	/**
	 * 注册新的jsbridge
	 */
	public static boolean registerPlugin(String name, Class claz) {
		// pluginClasses gets the name only after registerPluginClass accepts it; a repeated name
		// overwrites the earlier class in both maps.
		boolean success = false;
		if (registerPluginClass(name, claz)) {
			pluginClasses.put(name, claz);
			success = true;
		}
		return success;
	}

	/**
	 * 注册新的jsbridge
	 */
	private static boolean registerPluginClass(String name, Class claz) {
		boolean valid = true;
		// Names that are null, empty or only whitespace fail, as does a null class; only valid
		// pairs reach registeredPlugins and t.a.
		if (name == null || name.trim().equals("")) {
			valid = false;
		}
		if (claz == null) {
			valid = false;
		}
		if (valid) {
			registeredPlugins.put(name, claz);
			WebLog.log("WebManager registerPlugin (name,clazz) = " + name + ","
					+ claz);
			t.a(name, claz);
		}
		return valid;
	}

	/**
	 * 获取支持的scheme列表
	 */
	public static Set<String> getSupportScheme() {
		// Returns the live set itself, so schemes added later change the decisions of both
		// actionLoad and shouldOverrideUrlLoading.
		return supportSchemes;
	}

	/**
	 * 获取初始化配置
	 */
	public static WebViewPlaceholder getWebInitConfig() {
		return initConfig;
	}

}

/*
 * Extends WebViewCore with a single slot for a business callback that callers set and read. The
 * three constructors only pass their arguments through to WebViewCore.
 */
package com.selvanix.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.selvanix.webview.core.WebViewCore;

/**
 * 虾米WEB容器
 */
public class XMWebView extends WebViewCore {

    public XMWebView(Context context) {
        super(context);
    }

    public XMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until setXMWebBusinessCallback is called; XMLoginActivity sets it to itself right after
     * creating the view.
     */
    private XMWebBusinessCallback businessCallback;

    /**
     * 获取业务相关处理接口
     * 
     * @return XMWebBusinessCallback
     */
    public XMWebBusinessCallback getXMWebBusinessCallback() {
        return this.businessCallback;
    }

    /**
     * 设置业务相关处理接口
     * 
     * @param callback 业务相关处理接口
     */
    public void setXMWebBusinessCallback(XMWebBusinessCallback callback) {
        // Replaces any earlier callback; passing null clears it.
        this.businessCallback = callback;
    }

}

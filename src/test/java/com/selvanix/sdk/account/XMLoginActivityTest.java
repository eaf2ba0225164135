/*
 * Starts XMLoginActivity through Robolectric with the extras a caller sends, finds its WebView by
 * walking the view tree, and checks both the last URL it loaded and that no log line carries the
 * token.
 */
package com.selvanix.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvanix.sdk.entities.XMLoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's web sign-in screen, started as a caller would with its extras, loads its sign-in
 * page (the URL as the code builds it) in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLoginActivityTest {

    @Test
    public void opensSignInPageWithToken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMLoginActivity.class)
                .putExtra("config", new XMLoginConfig())
                .putExtra("token", "t0k3n");
        // setup() takes the activity through create, start and resume, so the load has happened
        // before the check.
        XMLoginActivity activity = Robolectric.buildActivity(XMLoginActivity.class, intent).setup().get();

        WebView webView = find(activity.findViewById(android.R.id.content));
        // ShadowWebView records the last URL passed to loadUrl; nothing is fetched.
        assertEquals("https://openlogin.example/?api_key=BMAMBA&token=t0k3n", shadowOf(webView).getLastLoadedUrl());
        // The token stays out of the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log line itself is the failure message.
            assertFalse(item.msg, item.msg.contains("t0k3n"));
        }
    }

    /**
     * Depth-first search from the content root: returns the first WebView in child order, or null
     * when the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

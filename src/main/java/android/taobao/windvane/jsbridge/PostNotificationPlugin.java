/*
 * Bridge plugin that forwards a JavaScript call named postNotificationToNative to native listeners
 * as event 3005, then reports success.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.api.ApiPlugin;
import android.taobao.windvane.api.CallContext;
import android.taobao.windvane.events.EventService;

public class PostNotificationPlugin extends ApiPlugin {
    public void postNotification(String params, CallContext callback) {
        EventService.getInstance().postEvent(3005, params, callback);
        // Success is reported right after posting, whatever the listeners do with the event.
        callback.success();
    }

    @Override // android.taobao.windvane.api.ApiPlugin
    public boolean handleAction(String action, String params, CallContext callback) {
        boolean ret = false;
        // Any other action returns false, so the caller can offer it to other plugins.
        if ("postNotificationToNative".equals(action)) {
            postNotification(params, callback);
            ret = true;
        }
        return ret;
    }
}

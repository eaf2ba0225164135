/*
 * Voice-search state machine that runs on the given looper. Message 10 toggles: IDLE starts
 * recognition, SR stops it, and SEARCHING resets. Message 20 cancels whatever is active, and
 * message 30 passes the ItemInfo in msg.obj to the proxy.
 */
package com.mitara.drivingmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class VoiceSearchHandler extends Handler {

    final VoiceSearchProxy proxy;

    public VoiceSearchHandler(VoiceSearchProxy proxy, Looper looper) {
        super(looper);
        this.proxy = proxy;
    }

    @Override
    public void handleMessage(Message msg) {
        if (10 == msg.what) {
            switch (proxy.state) {
                case IDLE: {
                    // The state becomes SR before startSearch is called, so startSearch already
                    // sees recognition as active.
                    proxy.state = SearchState.SR;
                    proxy.startSearch();
                    break;
                }
                case SR: {
                    proxy.stopSearch();
                    break;
                }
                case SEARCHING: {
                    proxy.resetState();
                    break;
                }
                default:
                    break;
            }
        } else if (20 == msg.what) {
            // In IDLE, message 20 does nothing, unlike message 10, which would start a search.
            switch (proxy.state) {
                case SR: {
                    proxy.stopSearch();
                    break;
                }
                case SEARCHING: {
                    proxy.resetState();
                    break;
                }
                default:
                    break;
            }
        } else if (30 == msg.what) {
            // A null obj is passed straight to handleResult; any other type fails at this cast.
            final ItemInfo info = (ItemInfo) msg.obj;
            proxy.handleResult(info);
        }
    }

}

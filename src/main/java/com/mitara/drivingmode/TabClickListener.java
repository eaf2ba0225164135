/*
 * Reacts to a voice-search control for VoiceSearchProxy. On enter it records a search analytics
 * event chosen by the proxy's type, then sends message 10 to the proxy's handler; on exit it sends
 * message 20. Navigation events are recorded only when the tag is empty, and other types record
 * nothing.
 */
package com.mitara.drivingmode;

import android.text.TextUtils;
import android.view.View;

import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.view.ViewActionListener;

class TabClickListener implements ViewActionListener {
    final VoiceSearchProxy owner;
    final String tag;

    TabClickListener(VoiceSearchProxy owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onEnter(View view) {
        switch (owner.type) {
            case NAVI:
                if (TextUtils.isEmpty(tag)) {
                    DrivingModeAgent.trackSearch("2", "1");
                }
                break;
            case CONTACTS:
                DrivingModeAgent.trackSearch("0", "1");
                break;
            case MUSIC:
                DrivingModeAgent.trackSearch("1", "1");
                break;
            default:
                break;
        }
        // Removing before sending leaves at most one message of that code queued.
        owner.handler.removeMessages(10);
        owner.handler.sendEmptyMessage(10);
    }

    @Override
    public void onExit(View view) {
        owner.handler.removeMessages(20);
        owner.handler.sendEmptyMessage(20);
    }
}

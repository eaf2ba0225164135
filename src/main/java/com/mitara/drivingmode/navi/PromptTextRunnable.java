/*
 * Posted to the UI thread by VoiceStateCallback. It copies the result's subtitle into the page's
 * voice prompt, but only after inflateVoiceView has created that view.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.ItemInfo;

class PromptTextRunnable implements Runnable {
    final VoiceStateCallback parent;
    final ItemInfo result;

    PromptTextRunnable(VoiceStateCallback parent, ItemInfo result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        if (parent.adapter.page.mSearchPromptTV != null) {
            parent.adapter.page.mSearchPromptTV.setText(result.subtitle);
        }
    }
}

/*
 * Handles results of a voice search run by VoiceSearchProxy. Results are ignored unless
 * owner.startHash equals this callback's hash and the proxy is in the SR state. Code 1 switches to
 * search mode, 2 returns to idle and forwards the result as message 30, 5 changes only the prompt,
 * and any other code is forwarded unchanged.
 */
package com.mitara.drivingmode;

import com.draberen.drivingmode.R;

class VoiceSearchCallback implements ResultCallback {
    final VoiceSearchProxy owner;

    VoiceSearchCallback(VoiceSearchProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ItemInfo wrapper) {
        // Results from a callback that is no longer the proxy's current one fail the hash check
        // and are dropped.
        if (owner.startHash == hashCode() && SearchState.SR == owner.state) {
            if (1 == wrapper.code) {
                if (owner.view != null) {
                    owner.view.setSearchMode();
                }
                owner.promptResId = R.string.voice_search_waiting;
            } else if (2 == wrapper.code) {
                if (owner.view != null) {
                    owner.view.setIdleMode();
                }
                owner.state = SearchState.IDLE;
                owner.promptResId = R.string.voice_search_prompt;
                owner.handler.obtainMessage(30, wrapper).sendToTarget();
            } else if (5 == wrapper.code) {
                owner.promptResId = R.string.voice_search_recorder;
            } else {
                // Unknown codes leave state and promptResId unchanged, so the same prompt is sent
                // again below.
                owner.handler.obtainMessage(30, wrapper).sendToTarget();
            }
            owner.notifyPrompt(owner.promptResId);
        }
    }
}

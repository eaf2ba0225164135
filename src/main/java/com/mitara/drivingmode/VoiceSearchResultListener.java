/*
 * Result callback that delivers a result only while this listener is the proxy's current one
 * (optionHash equals its hashCode) and the proxy is SEARCHING.
 */
package com.mitara.drivingmode;

import com.draberen.drivingmode.R;

class VoiceSearchResultListener implements ResultCallback {

    final VoiceSearchProxy owner;

    VoiceSearchResultListener(VoiceSearchProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ItemInfo info) {
        // Results from an older listener, or results after a reset, are dropped; otherwise the
        // view and state return to idle, the result is forwarded and the prompt is shown.
        if (owner.optionHash == hashCode() && SearchState.SEARCHING == owner.state) {
            if (owner.view != null) {
                owner.view.setIdleMode();
            }
            owner.state = SearchState.IDLE;
            if (owner.searchOptListener != null) {
                owner.searchOptListener.onResult(info);
            }
            owner.notifyPrompt(R.string.voice_search_prompt);
        }
    }
}

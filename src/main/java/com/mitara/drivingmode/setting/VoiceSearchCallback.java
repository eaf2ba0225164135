/*
 * Receives prompt updates from the voice search and copies the result's subtitle into the page's
 * voice search text view.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

/**
 * Shows the voice search prompt on the home/company address page. onResult may be called from any
 * thread, so the text is set on the UI thread.
 */
class VoiceSearchCallback implements ResultCallback {
    final NaviSettingsHomePage page;

    VoiceSearchCallback(NaviSettingsHomePage page) {
        this.page = page;
    }

    @Override
    public void onResult(final ItemInfo info) {
        page.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The view may be gone by the time the runnable runs, so a null field skips the
                // update.
                if (page.mVoiceSearchTV != null) {
                    page.mVoiceSearchTV.setText(info.subtitle);
                }
            }
        });
    }
}

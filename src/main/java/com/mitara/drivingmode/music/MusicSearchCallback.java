/*
 * Reacts to voice search outcomes on the music page. A SearchResultEvent's keywords go to the
 * controller's music lookup. The search view returns to idle, and a non-empty result opens a
 * result page with no back-stack entry.
 */
package com.mitara.drivingmode.music;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class MusicSearchCallback implements ResultCallback {
    final MusicPage page;

    MusicSearchCallback(MusicPage musicPage) {
        this.page = musicPage;
    }

    @Override
    public void onResult(ItemInfo itemInfo) {
        if (itemInfo instanceof SearchResultEvent) {
            MusicResultSet[] resultSets = DrivingModeController.getInstance().findMusicByKeys(((SearchResultEvent) itemInfo).results);
            if (this.page.mSRView != null) {
                this.page.mSRView.setIdleMode();
            }
            if (resultSets != null && resultSets.length > 0) {
                this.page.startFragmentNoStack(new MusicSRResultPage(resultSets));
            }
        } else if (1 == itemInfo.code) {
            if (this.page.mSRView != null) {
                this.page.mSRView.setSearchMode();
            }
        } else if (2 == itemInfo.code && this.page.mSRView != null) {
            this.page.mSRView.setIdleMode();
        }
    }
}

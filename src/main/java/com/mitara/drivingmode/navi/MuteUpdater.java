/*
 * Runnable that sets the map page's mute button to the activated state fixed at construction.
 */
package com.mitara.drivingmode.navi;

class MuteUpdater implements Runnable {
    final NaviMapPage mapPage;
    final boolean activated;

    MuteUpdater(NaviMapPage page, boolean b) {
        mapPage = page;
        activated = b;
    }

    @Override
    public void run() {
        mapPage.mMuteBtn.setActivated(activated);
    }
}

/*
 * Receives artwork load results for one requested URL and stores them on the service. A success is
 * accepted only when artwork is enabled and the loaded URI equals the URL given at construction;
 * otherwise the artwork is cleared. A failure clears the artwork whether or not artwork is
 * enabled.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.graphics.Bitmap;

import com.mitara.drivingmode.smartisanmusic.artwork.LoadCallback;
import com.mitara.drivingmode.util.Logger;

class CoverLoadListener implements LoadCallback {

    final SmartisanMusicService service;
    private String url;

    public CoverLoadListener(SmartisanMusicService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadSuccess(String uri, Bitmap bitmap) {
        Logger.debug("onLoadingCompleted uri ==" + uri + ", bitmap==" + bitmap);
        if (service.artworkEnabled) {
            // A null on either side counts as a mismatch.
            if (url != null && uri != null && url.equals(uri)) {
                service.artwork = bitmap;
                service.updateArtwork(uri);
                service.refreshArtwork();
            } else {
                service.artwork = null;
                service.updateArtwork(null);
            }
        }
    }

    @Override
    public void onLoadFailed(String url) {
        Logger.debug("onLoadingFailed url ==" + url);
        service.artwork = null;
        service.updateArtwork(url);
        service.refreshArtwork();
    }
}

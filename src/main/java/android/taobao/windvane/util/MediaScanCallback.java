/*
 * Listener for media-scanner completion that keeps the ImageDownloadCallback passed at
 * construction.
 */
package android.taobao.windvane.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * Package-private and final, set once by the constructor.
     */
    final ImageDownloadCallback callback;

    MediaScanCallback(ImageDownloadCallback callback) {
        this.callback = callback;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public void onScanCompleted(String path, Uri uri) {
    }
}

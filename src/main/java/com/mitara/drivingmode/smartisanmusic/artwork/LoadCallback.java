/*
 * Receives load start, then either the bitmap or a failure, each with the requested path.
 */
package com.mitara.drivingmode.smartisanmusic.artwork;

import android.graphics.Bitmap;

public interface LoadCallback {
    public void onLoadStart();
    public void onLoadSuccess(String filePath,Bitmap bitmap);
    public void onLoadFailed(String filePath);
}

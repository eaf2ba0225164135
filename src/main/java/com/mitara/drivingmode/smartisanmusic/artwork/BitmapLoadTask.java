/*
 * Background task that turns a content URI string into a file path through its _data column. It
 * then fetches the bitmap from BitmapCache and reports the outcome to the callback on the UI
 * thread. A non-null callback hears onLoadStart before the background work and exactly one of
 * success or failure afterwards, unless the task is cancelled.
 */
package com.mitara.drivingmode.smartisanmusic.artwork;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mitara.drivingmode.DMApp;

class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private LoadCallback callback;
    private String path;
    private ImageSize size;

    public BitmapLoadTask(String path, LoadCallback callback, ImageSize size) {
        this.callback = callback;
        this.path = path;
        this.size = size;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The path, size and callback all come from the constructor, and ArtworkLoader calls
        // execute() with no arguments.
        return loadBitmap(params);
    }

    protected Bitmap loadBitmap(String... params) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            Cursor cursor = DMApp.getAppContext().getContentResolver().query(Uri.parse(path),
                    new String[]{"_data"}, null, null, null);
            String filePath = null;
            // An empty path, no matching row or an empty _data value all leave the bitmap null,
            // which ends in onLoadFailed.
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex("_data"));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (!TextUtils.isEmpty(filePath)) {
                bitmap = BitmapCache.getInstance().getBitmap(filePath, size);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(callback != null){
            callback.onLoadStart();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }

    protected void deliverResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (callback != null) {
            // Both outcomes report the original URI string, not the resolved file path.
            if (bitmap == null || bitmap.isRecycled()) {
                callback.onLoadFailed(path);
            } else {
                callback.onLoadSuccess(path, bitmap);
            }
        }
    }
}

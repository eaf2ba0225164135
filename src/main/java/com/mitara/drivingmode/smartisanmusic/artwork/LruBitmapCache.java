/*
 * LRU cache of bitmaps, sized in kilobytes, that recycles each bitmap as it leaves the cache. The
 * typed helpers hold the logic, and the raw LruCache overrides cast and forward to them.
 */
package com.mitara.drivingmode.smartisanmusic.artwork;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.mitara.drivingmode.util.Logger;

class LruBitmapCache extends LruCache {

    final BitmapCache bitmapCache;

    LruBitmapCache(BitmapCache bitmapCache, int maxSize) {
        super(maxSize);
        this.bitmapCache = bitmapCache;
    }

    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // A 500x500 ARGB_8888 bitmap is 1000000 bytes and counts as 976 KB. Integer division makes
        // bitmaps under 1 KB count as 0.
        int bitmapSize= bitmap.getByteCount() / 1024;
        return bitmapSize;
    }

    protected void recycleOldValue(boolean evicted, String key, Bitmap oldValue,
                                   Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        Logger.log("BitmapLruCache", "entryRemoved ");
        // This runs on eviction, removal and replacement, so bitmaps that callers still hold can
        // end up recycled. BitmapCache and BitmapLoadTask check isRecycled for this reason.
        if (oldValue != null && !oldValue.isRecycled()) {
            Logger.log("BitmapLruCache", "entryRemoved oldValue.recycle()");
            oldValue.recycle();
        }
    }

    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        recycleOldValue(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
    }

    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String) key, (Bitmap) value);
    }
}

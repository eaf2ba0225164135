package com.mitara.drivingmode.smartisanmusic.artwork;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.mitara.drivingmode.util.Logger;

/**
 * Measures entries in kilobytes and recycles bitmaps as they leave the cache.
 */
class LruBitmapCache extends LruCache {

    final BitmapCache bitmapCache;

    LruBitmapCache(BitmapCache bitmapLruCache, int maxSize) {
        super(maxSize);
        bitmapCache = bitmapLruCache;
    }

    protected int sizeOfBitmap(String s, Bitmap bitmap) {
        int bitmapSize= bitmap.getByteCount() / 1024;
        return bitmapSize;
    }

    protected void recycleOldValue(boolean flag, String key, Bitmap oldValue,
                                   Bitmap newValue) {
        super.entryRemoved(flag, key, oldValue, newValue);
        Logger.log("BitmapLruCache", "entryRemoved ");
        // Recycling invalidates references callers still hold, whether the entry was evicted or
        // replaced under the same key. Readers therefore check isRecycled before use.
        if (oldValue != null && !oldValue.isRecycled()) {
            Logger.log("BitmapLruCache", "entryRemoved oldValue.recycle()");
            oldValue.recycle();
        }
    }

    protected void entryRemoved(boolean flag, Object obj, Object obj2, Object obj3) {
        recycleOldValue(flag, (String) obj, (Bitmap) obj2, (Bitmap) obj3);
    }

    protected int sizeOf(Object obj, Object obj2) {
        return sizeOfBitmap((String) obj, (Bitmap) obj2);
    }
}

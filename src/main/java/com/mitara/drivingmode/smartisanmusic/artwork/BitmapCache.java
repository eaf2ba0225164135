/*
 * Memory cache of decoded bitmaps keyed by file path, shared through one eagerly created instance.
 * A lookup returns the cached bitmap. On a miss it decodes the file, scaled down when a target
 * size is given, and stores the result. LruBitmapCache measures entries in kilobytes and recycles
 * what it evicts.
 */
package com.mitara.drivingmode.smartisanmusic.artwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.mitara.drivingmode.util.Logger;

import java.io.File;

public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();

    public static BitmapCache getInstance() {
        return instance;
    }

    //save bitmap
    private LruCache memCache;

    public BitmapCache() {
        // The budget is in kilobytes to match LruBitmapCache.sizeOf. For example, a 256 MB heap
        // gives 262144 KB, and one eighth of that is 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        Logger.log("BitmapLruCache", "cacheSize ==" + cacheSize);
        memCache = new LruBitmapCache(this, cacheSize);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Empty keys and null bitmaps are ignored silently.
        if (!TextUtils.isEmpty(key) && bitmap != null) {
            Logger.log("BitmapLruCache", "addBitmapToMemoryCache key ==" + key + "  bitmap==" + bitmap);
            memCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmap(String filePath, ImageSize size) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // The key is the path alone, so a hit returns whatever size was decoded first, whatever
        // size is asked for now.
        Bitmap bitmap = (Bitmap) memCache.get(filePath);
        Logger.log("BitmapLruCache", "getBitmapFromMemCache bitmap1 ==" + bitmap + ",filePath ==" + filePath);
        // A recycled entry counts as a miss and is decoded again. A missing file returns null
        // without touching the cache.
        if (bitmap == null || bitmap.isRecycled()) {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            if (size == null) {
                bitmap = BitmapFactory.decodeFile(filePath);
            } else {
                bitmap = decodeSampledBitmap(filePath, size);
            }
            Logger.log("BitmapLruCache", "getBitmapFromMemCache after decode ==" + bitmap);
            if (bitmap != null) {
                putBitmap(filePath, bitmap);
            }
        }
        return bitmap;
    }

    private Bitmap decodeSampledBitmap(String filePath, ImageSize size) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only the dimensions in options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;

        int picWidth = options.outWidth;
        int picHeight = options.outHeight;

        int expectHeight = size.getHeight();
        // The sample factor is the mean of the width and height ratios, truncated. A 1000x800
        // image with a target 200 wide and 200 high gives (5 + 4) / 2 = 4.5, so 4.
        float v = (picWidth / (float) size.getWidth() + picHeight / (float) expectHeight) / 2;
        int sampleSize = (int) v;
        // Images no larger than the target give a factor below 1. For example, 0.5 truncates to 0,
        // which is clamped to 1, so the image decodes at full size.
        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }
}

/*
 * Image helpers: decode a Base64 image into a drawable, start an asynchronous image download and
 * set the bitmap decode options used to save memory.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.taobao.windvane.net.HttpDownloader;
import android.util.Base64;

import java.io.ByteArrayInputStream;

public class ImageUtil {

    /**
     * Returns null when the input is null, is not valid Base64, or runs out of memory while
     * decoding.
     */
    public static Drawable decodeBase64Drawable(Resources resources, String b64imgs) {
        BitmapDrawable bmpDrawable = null;
        if (b64imgs != null) {
            try {
                // A malformed string throws IllegalArgumentException, which the outer catch turns
                // into a null result.
                byte[] img64 = Base64.decode(b64imgs, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(img64);
                try {
                    // If the bytes are not an image, decodeStream yields null and the drawable
                    // wraps no bitmap, but it is still returned.
                    bmpDrawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(bais));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
            }
        }
        return bmpDrawable;
    }

    public static void loadImage(Context context, String url, Handler handler) {
        // Returns at once; the result is passed to an ImageDownloadCallback built with the given
        // context and handler.
        HttpDownloader.getInstance().download(url, new ImageDownloadCallback(context, handler));
    }

    public static void setInPreferredConfig(BitmapFactory.Options options) {
        // Uses 2 bytes per pixel instead of 4 and drops alpha, so decoded images use half the
        // memory and lose transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }
}

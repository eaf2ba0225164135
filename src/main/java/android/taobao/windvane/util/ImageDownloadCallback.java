/*
 * Turns downloaded bytes into a saved picture. onDownloaded reads only the image header to learn
 * the MIME type and maps that type to a suffix through MimeType. It then writes the bytes under
 * the public pictures folder, starts a media scan and posts IMAGE_SAVED. The paths that cannot go
 * on end in onFailed, which posts IMAGE_FAILED, so the handler hears one of the two outcomes.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.taobao.windvane.net.HttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a downloaded image into the public pictures folder, has the media scanner pick it up and
 * tells the handler: IMAGE_SAVED with the file path, or IMAGE_FAILED when the bytes are no image
 * or cannot be written.
 */
class ImageDownloadCallback implements HttpDownloader.Callback {
    /**
     * These are message what values. IMAGE_FAILED carries the code in arg1 and the url in obj;
     * IMAGE_SAVED carries the absolute path in obj.
     */
    static final int IMAGE_SAVED = 1;
    static final int IMAGE_FAILED = 2;

    private final Context context;
    private final Handler handler;

    ImageDownloadCallback(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onDownloaded(String url, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and fills only outMimeType and the size.
        // outMimeType stays null for bytes that are no image. data must not be null, since its
        // length is read first.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        String suffix = null;
        // The first constant with the same MIME type wins, so image/jpeg gets the suffix jpg,
        // never jpeg. A null type matches nothing.
        for (MimeType mime : MimeType.values()) {
            if (mime.getMimeType().equals(options.outMimeType)) {
                suffix = mime.getSuffix();
                break;
            }
        }
        if (suffix == null) {
            // -1 is the code both local failures in this class report.
            onFailed(url, -1);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named by the MD5 of the url, so saving the same url again overwrites the
        // earlier file.
        File file = new File(dir, DigestUtil.md5(url) + "." + suffix);
        try {
            // The result of mkdirs is not checked. If the folder is still missing, the stream
            // fails to open and the IOException path reports it.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (IOException e) {
            onFailed(url, -1);
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{options.outMimeType}, new MediaScanCallback(this));
        // The message is sent without waiting for the scan, which runs asynchronously.
        handler.obtainMessage(IMAGE_SAVED, file.getAbsolutePath()).sendToTarget();
    }

    @Override
    public void onFailed(String url, int code) {
        handler.obtainMessage(IMAGE_FAILED, code, 0, url).sendToTarget();
    }
}

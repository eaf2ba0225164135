package android.taobao.windvane.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the WindVane SDK's HTTP downloader (WindVane is not available here). download()
 * fetches the URL with HttpURLConnection on a new thread and hands the body bytes, or the
 * failure (HTTP status, or -1 for an I/O error), to the callback on that thread.
 */
public class HttpDownloader {
    public interface Callback {
        void onDownloaded(String url, byte[] data);

        void onFailed(String url, int code);
    }

    private static HttpDownloader instance;

    public static synchronized HttpDownloader getInstance() {
        if (instance == null) {
            instance = new HttpDownloader();
        }
        return instance;
    }

    public void download(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, callback);
            }
        }, "HttpDownloader").start();
    }

    private void fetch(String url, Callback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed(url, code);
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            callback.onDownloaded(url, out.toByteArray());
        } catch (IOException | IllegalArgumentException e) {
            callback.onFailed(url, -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

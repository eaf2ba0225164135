/*
 * Process-wide singleton that runs artwork loads through BitmapLoadTask with at most one task in
 * flight. Every task decodes at the size last given to setSize, or at full size if setSize was
 * never called.
 */
package com.mitara.drivingmode.smartisanmusic.artwork;

public class ArtworkLoader {
    private static ArtworkLoader instance = null;
    private ImageSize size;
    private BitmapLoadTask loadTask;

    private ArtworkLoader() {
    }

    public static synchronized ArtworkLoader getInstance() {
        if (instance == null) {
            instance = new ArtworkLoader();
        }
        return instance;
    }

    /**
     * Height comes first. A new object is built each time, so tasks already started keep the size
     * they were given.
     */
    public void setSize(int height, int width) {
        size = new ImageSize(height, width);
    }

    public void load(String filePath, LoadCallback callback) {
        // A cancelled AsyncTask skips onPostExecute, so the replaced callback gets neither success
        // nor failure.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new BitmapLoadTask(filePath, callback, size);
        loadTask.execute();
    }

    public void cancel() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}

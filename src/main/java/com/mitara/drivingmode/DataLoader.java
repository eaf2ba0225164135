/*
 * Base for loaders that fill a cached list on a background handler thread and pass each result to
 * registered listeners. Constructing with a URI registers a content observer whose changes, like
 * reload(), post the data-change message; DataLoaderHandler then calls loadData(), stores the
 * result in cachedData and notifies listeners on that same thread. The context-only constructor
 * sets up neither the observer nor the thread.
 */
package com.mitara.drivingmode;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DataLoader {

    private DataChangeObserver observer;
    protected Context context;
    protected Uri uri;
    protected List cachedData = new ArrayList();
    public Handler handler;
    /**
     * Copy-on-write, so notifyDataLoaded can iterate on the loader thread while other threads add
     * or remove listeners.
     */
    private List listeners = new CopyOnWriteArrayList();

    public DataLoader(Context context) {
        this.context = context;
    }

    public DataLoader(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        if (uri != null) {
            observer = new DataChangeObserver(this, new Handler(Looper.getMainLooper()));
            this.context.getContentResolver().registerContentObserver(uri, true, observer);
        }

        final HandlerThread handlerThread = new HandlerThread("DataLoader",
            Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new DataLoaderHandler(this, handlerThread.getLooper());
        // Queues an initial load so the cache fills without waiting for a content change.
        handler.sendEmptyMessage(DataChangeObserver.MSG_DATA_CHANGE);
    }

    public void addListener(DataLoadListener listener) {
        // Null and duplicates are ignored, so each listener is called once per load.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataLoadListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Empty until the first load finishes; each load reassigns the field.
     */
    public List getCachedData() {
        return cachedData;
    }

    protected void notifyDataLoaded(List data) {
        for (Object listener : listeners) {
            ((DataLoadListener) listener).onDataLoaded(data);
        }
    }

    public void reload() {
        handler.sendEmptyMessage(DataChangeObserver.MSG_DATA_CHANGE);
    }

    protected abstract List loadData();
}

/*
 * Buffers tracked entities and passes them in batches to Uploader.send with type 0. Adding an
 * entity triggers a flush once more than maxSize (9) are held, so batches reach ten entries unless
 * flushed earlier. flush copies the list to an array and clears it before sending.
 */
package com.draberen.trackerlib;

import com.draberen.trackerlib.upload.Uploader;

import java.util.concurrent.CopyOnWriteArrayList;

public class EntityQueue {
    private CopyOnWriteArrayList<TransportEntity> entities = new CopyOnWriteArrayList<>();
    private int maxSize = 9;

    EntityQueue() {
    }

    synchronized void enqueue(TransportEntity entity) {
        this.entities.add(entity);
        flushIfFull();
    }

    synchronized void flush() {
        TransportEntity[] entities = new TransportEntity[this.entities.size()];
        this.entities.toArray(entities);
        this.entities.clear();
        send(entities);
    }

    void flushIfFull() {
        if (this.entities.size() > this.maxSize) {
            flush();
        }
    }

    /**
     * A null or empty batch is dropped, so flushing an empty queue sends nothing.
     */
    public void send(TransportEntity[] entities) {
        if (entities != null && entities.length > 0) {
            Uploader.getInstance().send(0, entities);
        }
    }
}

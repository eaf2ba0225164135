/*
 * Callback through which a DataLoader hands each freshly loaded list to its listeners.
 */
package com.mitara.drivingmode;

import java.util.List;

public interface DataLoadListener {
    void onDataLoaded(List data);
}

/*
 * Callback interface that receives one ItemInfo as a result.
 */
package com.mitara.drivingmode;

public interface ResultCallback {
    void onResult(ItemInfo info);
}

/*
 * Wraps one destination or location item for delivery as an item event.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.ItemInfo;

public class DestItemEvent extends ItemInfo {
    public DestItem item;

    public DestItemEvent(DestItem i) {
        item = i;
    }
}

/*
 * Orders page records by ascending position, by subtracting one record's position from the
 * other's.
 */
package com.mitara.drivingmode.view;

import java.util.Comparator;

final class ItemInfoComparator implements Comparator<ItemInfo> {

    @Override
    public int compare(ItemInfo ii, ItemInfo ii2) {
        return ii.position - ii2.position;
    }
}

/*
 * Carries an untyped list of items as an ItemInfo result.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.ItemInfo;

import java.util.List;

public class NaviListResult extends ItemInfo {
    public List items;

    public NaviListResult(List items) {
        this.items = items;
    }
}

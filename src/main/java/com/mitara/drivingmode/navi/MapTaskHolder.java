/*
 * Plain holder of tag, count, mode and title values tied to one map page.
 */
package com.mitara.drivingmode.navi;

class MapTaskHolder {

    final NaviMapPage page;

    Object tag;
    int count;
    int mode;
    String title;

    MapTaskHolder(NaviMapPage page) {
        this.page = page;
    }
}

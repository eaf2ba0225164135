package com.mitara.drivingmode.navi;

import java.util.List;

/**
 * Holds a NaviPage list's page index, items and selected position.
 */
class NaviListState {
    int pageIndex;
    List items;
    int selectedIndex;

    final NaviPage page;

    NaviListState(NaviPage page) {
        this.page = page;
    }
}

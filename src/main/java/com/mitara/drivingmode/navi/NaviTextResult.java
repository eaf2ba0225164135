/*
 * Carries a keyword string as an ItemInfo result.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.ItemInfo;

public class NaviTextResult extends ItemInfo {
    public String keyword;
}

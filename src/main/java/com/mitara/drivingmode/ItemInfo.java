/*
 * Mutable holder of an item's code, index, title and subtitle.
 */
package com.mitara.drivingmode;

public class ItemInfo {
    public int code = 0;
    public int index= 0;
    public String title = "";
    public String subtitle = "";
}

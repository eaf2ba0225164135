/*
 * Mutable record for one pager page and its layout values, with no behavior of its own.
 */
package com.mitara.drivingmode.view;

class ItemInfo {
    Object page;
    int position;
    boolean scrolling;
    float offset;
    float widthFactor;
}

/*
 * Result item carrying the recognized keywords that the music search handlers read.
 */
package com.mitara.drivingmode.music;

import com.mitara.drivingmode.ItemInfo;

public class SearchResultEvent extends ItemInfo {
    public String[] results;

    public SearchResultEvent(String[] keywords) {
        this.results = keywords;
    }
}

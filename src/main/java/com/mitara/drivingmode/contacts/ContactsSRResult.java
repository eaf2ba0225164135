/*
 * Voice-search result item carrying the list of matched contacts.
 */
package com.mitara.drivingmode.contacts;

import com.mitara.drivingmode.ItemInfo;

import java.util.ArrayList;

public class ContactsSRResult extends ItemInfo {
    public ArrayList contacts;
}

/*
 * Kinds of rows shown in the phone page's contact lists.
 */
package com.mitara.drivingmode.contacts;

public enum  ItemType {
    VOICE, VOICE_ONLY, FAVORITE, CALLLOG, DIALPAD, EXPAND;
}

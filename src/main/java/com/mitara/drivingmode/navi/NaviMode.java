/*
 * Names the navigation modes a destination item can carry; items default to normal.
 */
package com.mitara.drivingmode.navi;

public enum NaviMode {
    VOICE_ONLY, VOICE, NORMAL, REMOVE_ALL, HOME_ADDRESS, COMPANY_ADDRESS
}

/*
 * SettingItem holds one of these, and NaviSettingsItemClickListener calls it on a row tap.
 */
package com.mitara.drivingmode.setting;

/**
 * What a settings row does when it is tapped.
 */
interface SettingAction {
    void onSelected();
}

/*
 * Pairs a preference key with the JSON field name used when reporting its value.
 */
package com.mitara.drivingmode.analytics;

class SettingMapping {
    public String prefName;
    public String jsonKey;

    public SettingMapping(String prefName, String jsonKey) {
        this.prefName = prefName;
        this.jsonKey = jsonKey;
    }
}

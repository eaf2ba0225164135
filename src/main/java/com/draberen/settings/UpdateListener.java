/*
 * Callback that PreferenceListener invokes with the new need_update preference value.
 */
package com.draberen.settings;

public interface UpdateListener {
    void onUpdateChanged(boolean needUpdate);
}

/*
 * Callback that receives a boolean state each time a toggle fires.
 */
package com.mitara.drivingmode.view;

public interface ToggleListener {
    public void onToggle(boolean state);
}

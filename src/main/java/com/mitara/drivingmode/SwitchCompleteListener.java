package com.mitara.drivingmode;

/**
 * UnlockOnCompleteCallback calls this with (0, 0) after the day/night switch.
 */
public abstract interface SwitchCompleteListener {
    public abstract void onSwitchComplete(int code, int extra);
}

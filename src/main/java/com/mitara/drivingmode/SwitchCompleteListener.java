/*
 * Callback for a finished switch; UnlockOnCompleteCallback reports code 0, extra 0.
 */
package com.mitara.drivingmode;

public interface SwitchCompleteListener {
    public void onSwitchComplete(int code, int extra);
}

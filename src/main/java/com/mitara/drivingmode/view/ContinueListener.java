/*
 * Callback invoked when the user confirms a ContinueDialog.
 */
package com.mitara.drivingmode.view;

public interface ContinueListener {
    public void onContinue();
}

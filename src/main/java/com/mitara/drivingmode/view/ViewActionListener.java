/*
 * Callback pair for a view being entered and a view being exited.
 */
package com.mitara.drivingmode.view;

import android.view.View;

public interface ViewActionListener {
    public void onEnter(View view);
    public void onExit(View view);
}

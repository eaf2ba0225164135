package com.mitara.drivingmode;

public interface PageCheckedListener {
    /**
     * Gets the category of the page just moved to.
     */
    public void onPageChecked(int category);
}

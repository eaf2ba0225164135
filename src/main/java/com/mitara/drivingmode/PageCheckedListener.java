package com.mitara.drivingmode;

public interface PageCheckedListener {
    /**
     * id is the category of the page just moved to.
     */
    public void onPageChecked(int id);
}

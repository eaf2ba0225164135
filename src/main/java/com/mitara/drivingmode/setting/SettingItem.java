/*
 * Plain data read by SettingAdapter. The shorter constructors chain to the four-argument one,
 * leaving summary null or dropping extra.
 */
package com.mitara.drivingmode.setting;

/**
 * One row of a settings list: icon, title, the current value shown beside it and the action run
 * on a tap.
 */
class SettingItem {
    public int iconRes;
    public String title;
    public String summary;
    public SettingAction action;
    /**
     * A row shows its arrow unless the caller sets this to false after construction.
     */
    public boolean showArrow = true;

    SettingItem(int iconRes, String title, SettingAction action) {
        this(iconRes, title, null, action);
    }

    SettingItem(int iconRes, String title, String summary, SettingAction action) {
        this.iconRes = iconRes;
        this.title = title;
        this.summary = summary;
        this.action = action;
    }

    /**
     * The extra text is not shown; the navigation settings pass null.
     */
    SettingItem(int iconRes, String title, String summary, String extra, SettingAction action) {
        this(iconRes, title, summary, action);
    }
}

/*
 * Pixel sizes for two widths and two paddings, each converted from dp by Utils.dpToPx with the app
 * context once, when the class initializes.
 */
package com.mitara.drivingmode.util;

import com.mitara.drivingmode.DMApp;

public class Dimens {
    public static final int widthSmall = Utils.dpToPx(DMApp.getAppContext(), 120.0);
    public static final int widthLarge = Utils.dpToPx(DMApp.getAppContext(), 140.0);

    public static final int paddingLarge = Utils.dpToPx(DMApp.getAppContext(), 20.0);
    public static final int paddingSmall = Utils.dpToPx(DMApp.getAppContext(), 18.0);
}

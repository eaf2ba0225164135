package android.taobao.windvane.base;

import android.content.Context;

/**
 * Stand-in for the WindVane SDK's global holder (WindVane is not available here): the
 * application Context the WindVane utilities read (null until someone sets it).
 */
public class AppGlobals {
    public static Context context;
}

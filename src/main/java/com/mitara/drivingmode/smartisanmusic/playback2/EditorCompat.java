package com.mitara.drivingmode.smartisanmusic.playback2;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Compatibility helpers for {@link android.content.SharedPreferences.Editor}.
 */
public class EditorCompat {

    /**
     * Looked up once by reflection; null where Editor has no apply method.
     */
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            Class cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        return null;
    }

    /**
     * Atomically (asynchronously if possible) commit changes made by the editor.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {

        // Uses commit when apply is missing or its invocation throws, so the changes are still
        // written.
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            }
        }
        editor.commit();
    }
}

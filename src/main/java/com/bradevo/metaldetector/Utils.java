/*
 * Holds the app settings in static fields shared with MainActivity and persists them in
 * SharedPreferences named after the package. load reads each key with a default of 70 for progress
 * and true for each flag. save writes all four and uses apply, which returns before the write
 * reaches disk. The preferences object comes from whichever context first calls either method and
 * is then reused.
 */
package com.bradevo.metaldetector;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    /**
     * Stays 0 until load runs.
     */
    public static int progress;
    public static boolean isSoundOn = true;
    public static boolean isVibrateOn = true;
    public static boolean isSmSelected = true;

    private static SharedPreferences prefs;
    private static final String PROGRESS = "progress";
    private static final String IS_SOUND_ON = "is_sound_on";
    private static final String IS_VIBRATE_ON = "is_vibrate_on";
    private static final String IS_SM_SELECTED = "is_sm_selected";

    public static void save(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROGRESS, progress);
        editor.putBoolean(IS_SOUND_ON, isSoundOn);
        editor.putBoolean(IS_VIBRATE_ON, isVibrateOn);
        editor.putBoolean(IS_SM_SELECTED, isSmSelected);
        editor.apply();
    }

    public static void load(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        progress = prefs.getInt(PROGRESS, 70);
        isSoundOn = prefs.getBoolean(IS_SOUND_ON, true);
        isVibrateOn = prefs.getBoolean(IS_VIBRATE_ON, true);
        isSmSelected = prefs.getBoolean(IS_SM_SELECTED, true);
    }
}

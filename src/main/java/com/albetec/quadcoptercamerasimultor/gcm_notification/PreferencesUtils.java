/*
 * Each getInstance call wraps the same private "prefs" file, so separate instances see one
 * another's writes; apply saves in the background, but later reads through any instance already
 * return the new value.
 */
package com.albetec.quadcoptercamerasimultor.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's SharedPreferences; an unset key reads as "".
 */
public class PreferencesUtils {
    private final SharedPreferences prefs;

    private PreferencesUtils(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getPrefString(String key) {
        return prefs.getString(key, "");
    }
}

/*
 * Wraps the private SharedPreferences file family_frames_prefs. Getters return the default when
 * the key is absent, and puts use apply(), so later gets see the value at once while the disk
 * write happens in the background.
 */
package dk.melvilin.familyphotoframe.familyframeutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: the splash's date and the rate-us counts.
 */
public class AppPreferences {

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("family_frames_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}

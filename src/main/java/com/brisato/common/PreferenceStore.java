package com.brisato.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Share preference wrapper for brisato development.
 */
public final class PreferenceStore {

    /** Context for preference store. */
    private Context mContext = null;

    /** Name of this pref. */
    private String mPrefName = "pref_base";

    /** The shared preferences. */
    private SharedPreferences sharedPrefs = null;

    /**
     * Constructs a new Share Preference store.
     *
     * @param context  the context for this shared preference
     * @param prefName the name of this SP
     */
    public PreferenceStore(Context context, String prefName) {
        // With a null context sharedPrefs stays null; the getters then return their defaults and
        // the setters do nothing.
        if (context != null) {
            this.mContext = context;
            this.mPrefName = prefName;

            // Use multi-process mode from API level 11 on
            if (Build.VERSION.SDK_INT >= 11) {
                // MODE_MULTI_PROCESS makes other processes sharing this file see changes on
                // reload; before API 11 only private mode is used.
                this.sharedPrefs = this.mContext
                        .getSharedPreferences(this.mPrefName,
                                Context.MODE_MULTI_PROCESS);
            } else {
                this.sharedPrefs = this.mContext
                        .getSharedPreferences(this.mPrefName,
                                Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * Retrieve a String from the preferences.
     *
     * @param key The name of the preference to retrieve
     * @return The preference value if it exists, or null. Throws
     *         ClassCastException if there is a preference with this name that is
     *         not a String.
     */
    public String getString(String key) {
        if (this.sharedPrefs != null) {
            return this.sharedPrefs.getString(key, null);
        }
        return null;
    }

    /**
     * Retrieve an int value from the preferences.
     *
     * @param key key The name of the preference to retrieve
     * @return The preference value if it exists, or default -1 (instead of 0.
     *         This is different from Android Default). Throws
     *         ClassCastException if there is a preference with this name that
     *         is not an int.
     */
    public int getInt(String key) {
        if (this.sharedPrefs != null) {
            // -1 is returned for a missing key, so a stored -1 cannot be told from an absent one.
            return this.sharedPrefs.getInt(key, -1);
        }
        return -1;
    }

    /**
     * Retrieve a long value from the preferences.
     *
     * @param key key The name of the preference to retrieve
     * @return The preference value if it exists, or default -1. Throws
     *         ClassCastException if there is a preference with this name that
     *         is not a long.
     */
    public long getLong(String key) {
        if (this.sharedPrefs != null) {
            // Like getInt, a stored -1 looks the same as a missing key.
            return this.sharedPrefs.getLong(key, -1);
        }
        return -1;
    }

    /**
     * Set an int value into preference.
     *
     * @param key   key The name of the preference to put.
     * @param value The value to set to the preference
     */
    public void putInt(String key, int value) {
        if (this.sharedPrefs != null) {
            SharedPreferences.Editor editor = this.sharedPrefs.edit();
            editor.putInt(key, value);
            // commit writes synchronously and blocks the calling thread until the disk write ends.
            editor.commit();
        }
    }

    /**
     * Set an long value into preference.
     *
     * @param key   key The name of the preference to put.
     * @param value The value to set to the preference
     */
    public void putLong(String key, long value) {
        if (this.sharedPrefs != null) {
            SharedPreferences.Editor editor = this.sharedPrefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Remove all items in this preference.
     */
    public void clearAll() {
        if (this.sharedPrefs != null) {
            SharedPreferences.Editor editor = this.sharedPrefs.edit();
            editor.clear();
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Set a String value into preference.
     *
     * @param key   the key
     * @param value the value
     */
    public void putString(String key, String value) {
        if (this.sharedPrefs != null) {
            SharedPreferences.Editor editor = this.sharedPrefs.edit();
            editor.putString(key, value);
            // commit already writes synchronously; the following apply runs the same edits again
            // in the background.
            editor.commit();
            // Also apply asynchronously
            editor.apply();
        }
    }

}

package com.brisato.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

/**
 * Common utilities for Android development.
 */
public final class AppUtils {

    /**
     * Get SDK version of the device.
     *
     * @return current SDK version.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Loads the .properties from assets folder.
     *
     * @param context  the context
     * @param fileName the file name
     * @return the hash map of configuration items
     */
    public static Map<String, String> loadProperties(Context context,
            String fileName) {
        Map<String, String> properties = new Hashtable<String, String>();
        InputStream inputStream = null;
        try {
            // A missing asset throws IOException and gives an empty map.
            inputStream = context.getAssets().open(fileName);
            if (inputStream == null) {
                return properties;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return properties;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line = "";

        try {
            while ((line = reader.readLine()) != null) {
                // Only the text before the first '=' and after it up to the next '=' is used, so
                // "k=a=b" stores "a". Lines without '=' are skipped.
                String[] vars = line.split("=");
                if (vars.length >= 2) {
                    String key = vars[0].trim();
                    String value = vars[1].trim();
                    // Hashtable rejects null keys and values; blank values are skipped, and a
                    // repeated key keeps its last value.
                    if (value.length() != 0) {
                        // Keep only entries with a non-empty value
                        properties.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // A read error keeps whatever entries were read before it.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }

        return properties;
    }

    /**
     * Checks whether the current hour is from startHour up to (not including)
     * endHour.
     *
     * @param startHour the start hour
     * @param endHour   the end hour
     * @return true, if it is day time
     */
    public static boolean isDaytime(int startHour, int endHour) {
        // Uses the device's default time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // Check if too early
        if (hour < startHour) {
            return false;
        }

        // Check if too late
        if (hour >= endHour) {
            return false;
        }

        return true;
    }

    /**
     * Get the version code for a package.
     *
     * @param context the context
     * @param packageName the package
     * @return the package version code
     */
    public static int getPackageVersionCode(Context context,
            String packageName) {
        // -1 is returned for a null argument or a package that is not installed.
        int versionCode = -1;
        PackageManager packageManager = null;

        if (packageName == null || context == null) {
            return versionCode;
        }

        packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.verbose("Brisato Utils", "not found " + packageName);
        }

        return versionCode;
    }

    /**
     * Get the version code of the current app.
     *
     * @param context the context
     * @return the app version code
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = -1;

        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    /**
     * Returns the language id: 1 for Chinese locales (or no context),
     * 3 otherwise.
     *
     * @param context context
     * @return language id
     */
    public static int getLanguageCode(Context context) {       
        int locale = 1;
        if(context != null) {
            String lang = context.getResources().getConfiguration().locale.getLanguage();
            // Any language code starting with "zh" gives 1, for example "zh" for both simplified
            // and traditional locales.
            if(lang == null || !lang.startsWith("zh")) {
                locale = 3;
            }
        }
        
        return locale;
    }

    /**
     * Loads brisato.properties from assets folder of the app.
     *
     * @param context the context
     * @return the map in a hash table
     */
    public static Map<String, String> loadBrisatoProperties(
            Context context) {
        return loadProperties(context, "brisato.properties");
    }
}

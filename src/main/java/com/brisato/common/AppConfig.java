package com.brisato.common;

import android.content.Context;

import java.util.Map;

/**
 * Config manager for the application. This class will read properties files
 * named {@code brisato.properties} and retrieve command data from the file. The
 * file needs to be located in asset files. The supported keys are
 * {@code is_debug} and {@code channel_code}.
 */
public final class AppConfig {

    /** Make singleton */
    private static AppConfig instance = null;

    /** Debug enabled */
    public boolean debugEnabled = false;

    /** Channel Code */
    public String channelCode = "N0000";

    /**
     * Private class with private constructor.
     *
     * @param context the current context
     */
    private AppConfig(Context context) {
        // A null context leaves the defaults: debug off and channel "N0000".
        if (context != null) {
            Map<String, String> properties = AppUtils
                    .loadBrisatoProperties(context);

            // Debug enabled
            String thisKey = "is_debug";
            // loadProperties keeps only non-empty values, so a present key always has a value to
            // parse; any text other than "true", ignoring case, turns debug off.
            if (properties.containsKey(thisKey)) {
                debugEnabled = Boolean.parseBoolean(properties.get(thisKey));
                // Logging is switched on here before the verbose line, so this line itself is
                // printed only when debug is now enabled.
                Logger.debugEnabled = this.debugEnabled;
                Logger.verbose("Configuration", "CONFIG->DEBUG: "
                        + this.debugEnabled);
            }

            // Channel Code
            thisKey = "channel_code";
            if (properties.containsKey(thisKey)) {
                // Falls back to "N0000" if the stored value is null.
                this.channelCode = (properties.get(thisKey) == null) ? "N0000"
                        : properties.get(thisKey);
                Logger.verbose("Configuration", "CONFIG->CHANNEL: "
                        + this.channelCode);
            }
        }
    }

    /**
     * Singleton instance for {@link AppConfig}
     * 
     * @param context the Application context.
     * @return the configuration loaded from brisato.properties in the assets.
     */
    public synchronized static AppConfig getInstance(Context context) {
        // Only the first context is used; later calls return the same configuration whatever
        // context they pass.
        if (instance == null) {
            instance = new AppConfig(context);
        }

        return instance;
    }
}

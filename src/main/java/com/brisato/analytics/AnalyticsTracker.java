package com.brisato.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * A singleton tracker class for Google Analytics events.
 *
 * If no tracking id is given, the {@link EasyTracker} instance is used;
 * otherwise a tracker for the given id is obtained from
 * {@link GoogleAnalytics}.
 */
public class AnalyticsTracker {

    /** Make singleton */
    private static AnalyticsTracker instance = null;

    /** Specify user identifier if possible to send to measure user patterns */
    public String userId = null;

    /**
     * Prefix prepended to every event label */
    private String actionPrefix = "";

    /** Tracking id; when null the EasyTracker instance is used */
    private String trackingId = null;

    /** Channel code, part of the event category */
    public String channelCode = "N0000";
    
    /** App name, part of the event category */
    public String appName = "";

    /** Private class init function */
    private AnalyticsTracker() {
    }

    /**
     * Get an instance.
     *
     * @param trackingId analytics id
     * @return the instance of tracker
     */
    public static AnalyticsTracker getInstance(String trackingId) {
        // The first call creates the shared instance; this method is not synchronized, so
        // concurrent first calls may each create one.
        if (instance == null) {
            instance = new AnalyticsTracker();
        }

        // Every call overwrites the tracking id for all holders of the instance, so the last
        // caller decides which tracker later events go to.
        instance.trackingId = trackingId;

        return instance;
    }

    /**
     * Look up a resource id of the app's R class by reflection.
     * @param context the context
     * @param resourceType the resource type
     * @param param The parameter name
     * @return the id, or 0 if it cannot be found
     */
    public static int getResourceId(Context context,
            final String resourceType, final String param) {
        int id = 0;
        final String packageName = context.getPackageName();

        try {
            // R file
            final String className = packageName + "." + "R";
            // Looks up the app's generated R class by name, so this only works when R lives
            // directly in the package reported by the context.
            final Class<?> fileR = Class.forName(className);

            // Classes like layout, id, string, drawable
            final Class<?>[] internalClasses = fileR.getClasses();

            // Find the nested class for the resource type
            Class<?> layoutClasses = null;
            for (int index = 0; index < internalClasses.length; index++) {
                // Nested class names have the form "pkg.R$string"; the part after '$' is the
                // resource type, for example "string" or "drawable".
                final String resType = internalClasses[index].getName()
                        .split("\\$")[1];
                if (resType.equals(resourceType)) {
                    layoutClasses = internalClasses[index];
                    break;
                }
            }
            if (layoutClasses != null) {
                // Resource ids are static fields, so the object passed to getInt is ignored.
                id = layoutClasses.getField(param).getInt(layoutClasses);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Stays 0 when the type or field is missing or any reflective step fails; 0 is never a
        // valid resource id.
        return id;
    }

    /**
     * Send an event to tracker. See {@link #sendEventWithValue} for more
     * information.
     *
     * @param context the context
     * @param category category for action
     * @param label   label of the event
     */
    public final void sendEvent(Context context, String category, String label) {
        // Delegates with value 0.
        sendEventWithValue(context, category, label, 0);
    }

    /**
     * Send an event to tracker with the given value.
     *
     * @param context  the context
     * @param category category for action
     * @param label    label of the event
     * @param value    value of the event
     */
    public final void sendEventWithValue(final Context context,
            final String category, final String label, final long value) {
        Tracker tracker = null;

        // A null tracking id selects the EasyTracker configured for the app; otherwise a tracker
        // is looked up per id on each send.
        if (trackingId == null) {
            tracker = EasyTracker.getInstance(context);
        } else {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.getTracker(trackingId);
        }

        if (tracker != null) {
            // UID
            if (userId != null) {
                // The user id is set on the tracker itself, so it also applies to later hits sent
                // through the same tracker.
                tracker.set("&uid", userId);
            }

            /*
             * Category: <app-name>:<channel-code>:active
             * Action:   category
             * Label:    <prefix><label>
             */
            tracker.send(MapBuilder.createEvent(appName + ":" + channelCode
                            + ":active", category, actionPrefix + label, value)
                    .build());
        }
    }
}

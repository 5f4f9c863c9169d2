/*
 * Stand-in for Google Analytics v3 (not served): only the members that
 * com.brisato.analytics.AnalyticsTracker calls. A hit is logged, not sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	private EasyTracker() {
		super("EasyTracker");
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}

/*
 * Stand-in for Google Analytics v3 (not served): only the members that
 * com.brisato.analytics.AnalyticsTracker calls. A hit is logged, not sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final String name;
	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String name) {
		this.name = name;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/** Logs the hit with the fields set on this tracker, under the tag GAv3. */
	public void send(Map<String, String> hit) {
		Map<String, String> all = new TreeMap<String, String>(fields);
		all.putAll(hit);
		Log.i("GAv3", name + " " + all);
	}
}

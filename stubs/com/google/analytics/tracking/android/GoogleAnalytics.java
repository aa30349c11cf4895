package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Analytics' entry point: one tracker per tracking id.
 */
public class GoogleAnalytics {
	
	private static final GoogleAnalytics sInstance = new GoogleAnalytics();
	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
	
	/**
	 * The context is ignored, though Analytics uses it to set itself up.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return sInstance;
	}
	
	public synchronized Tracker getTracker(String trackingId) {
		if( !mTrackers.containsKey(trackingId) ) {
			mTrackers.put(trackingId, new Tracker(trackingId));
		}
		return mTrackers.get(trackingId);
	}
}

package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an Analytics tracker: each hit it sends is the fields set on it with the hit's own,
 * and is kept in mHits, as there is no server to take it.
 */
public class Tracker {
	
	private final Map<String, String> mFields = new HashMap<String, String>();
	public final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();
	
	Tracker(String trackingId) {
		mFields.put(Fields.TRACKING_ID, trackingId);
	}
	
	public void set(String key, String value) {
		mFields.put(key, value);
	}
	
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		mHits.add(hit);
	}
}

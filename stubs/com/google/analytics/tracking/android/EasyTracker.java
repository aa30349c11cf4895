package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Analytics' EasyTracker: takes its tracking id from the app's string ga_trackingId,
 * and sends a screen view, named after the activity, when an activity starts.
 */
public class EasyTracker {
	
	private final Context mContext;
	
	private EasyTracker(Context context) {
		mContext = context;
	}
	
	public static EasyTracker getInstance(Context context) {
		return new EasyTracker(context);
	}
	
	public void activityStart(Activity activity) {
		int id = mContext.getResources().getIdentifier("ga_trackingId", "string", mContext.getPackageName());
		Tracker tracker = GoogleAnalytics.getInstance(mContext).getTracker(mContext.getString(id));
		tracker.set(Fields.SCREEN_NAME, activity.getClass().getCanonicalName());
		tracker.send(MapBuilder.createAppView().build());
	}
	
	public void activityStop(Activity activity) {
		// Hits go out as they are sent: there is no session to end.
	}
}

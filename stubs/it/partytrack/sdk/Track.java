package it.partytrack.sdk;

import android.content.Context;

/**
 * Stand-in for PartyTrack's SDK: keeps the app id and key it was started with, and the debug mode.
 */
public class Track {
	
	public static int mAppId = 0;
	public static String mAppKey = null;
	public static boolean mIsDebugMode = false;
	
	public static void start(Context context, int appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}
	
	public static void setDebugMode(boolean debugMode) {
		mIsDebugMode = debugMode;
	}
}

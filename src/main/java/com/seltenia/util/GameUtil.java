package com.seltenia.util;

import android.util.Log;

/**
 * Build flags, activity request codes and debug logging shared by the app.
 */
public class GameUtil {
	
	public static boolean IS_RELEASE = true;
	public static boolean IS_DEBUG = false;
	public static boolean IS_TEST = false;
	public static boolean IS_PAY_CASH = true;
	public static boolean IS_SAVE_SERVER = true;
	// With it on, a successful login is answered with the profile (GFManager.callBackGFRslt).
	public static boolean IS_PROFILE = true;
	
	/**
	 * Request codes of the screens started for a result. 9001 stays free for GameHelper's sign-in.
	 */
	public static final int ACTIVITY_REQ_KEY_PAY = 1001;
	public static final int ACTIVITY_REQ_KEY_SAVE = 1002;
	public static final int ACTIVITY_REQ_KEY_LEADERBOARD = 1003;
	public static final int ACTIVITY_REQ_KEY_TROPHY = 1004;
	
	private static final String TAG = "CountKing";
	
	public static void setReleaseBuild(boolean isRelease, boolean isTest, boolean isPayCash, boolean isSaveServer) {
		IS_RELEASE = isRelease;
		IS_DEBUG = !isRelease;
		IS_TEST = isTest;
		IS_PAY_CASH = isPayCash;
		IS_SAVE_SERVER = isSaveServer;
	}
	
	/**
	 * Whether every bit of mask is set in value.
	 */
	public static boolean isAndValue(int value, int mask) {
		return (value & mask) == mask;
	}
	
	public static void logD(String msg) {
		logD(TAG, msg);
	}
	
	public static void logD(String tag, String msg) {
		if( IS_DEBUG ) {
			Log.d(tag, msg);
		}
	}
}

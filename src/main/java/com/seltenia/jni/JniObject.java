/*
 * Static bridge between native game code and the Java side. Plain static methods forward native
 * requests to the registered JniListener or GFManager, guard vibration on a possibly absent
 * Vibrator, or post a handler message. The native methods carry results such as payment outcomes,
 * login data and device info back into native code. The static fields must be assigned before the
 * forwarders run, because each listener or GFManager forwarder dereferences its target without a
 * null check.
 */
package com.seltenia.jni;

import android.app.Activity;
import android.os.Vibrator;

import com.seltenia.platform.GFManager;
import com.seltenia.util.HandlerManager;

public class JniObject {

	/**
	 * Receives most forwarded calls; while it is null, any method that forwards to it throws
	 * NullPointerException.
	 */
	public static JniListener mJniListener = null;
	
	public static GFManager mGFManager = null;

	
	/**
	 * Optional; when null, the three vibration methods quietly do nothing.
	 */
	public static Vibrator mVibrator = null;
	
	public static Activity mMainAct = null;
	
	
	public static void doPurchase(int index) {
		mJniListener.doPurchase(index);
	}
	
	public static void vibrate(int milliseconds)
	{
		if( mVibrator != null)
		{
			mVibrator.vibrate(milliseconds);
		}
	}
	
	/**
	 * Per Vibrator.vibrate(long[], int), pattern alternates off and on durations in milliseconds,
	 * and repeat is the index to loop from, or -1 for a single pass.
	 */
	public static void vibratePattern(long[] pattern, int repeat)
	{
		if( mVibrator != null)
		{
			mVibrator.vibrate(pattern, repeat);
		}
	}
	
	public static void cancelVibrate()
	{
		if( mVibrator != null)
		{
			mVibrator.cancel();
		}
	}
	public static void setLoading(boolean isLoading) {
		mJniListener.setLoading(isLoading);
	}
	
	public static void setMssgProgress(boolean showLoding, String message) {
		mJniListener.setMssgProgress(showLoding, message);
	}
	
	
	public static void openWebView(String urlStr)
	{
		mJniListener.openWebView(urlStr);
	}

	/**
	 * Native methods bind to the loaded native library; calling one before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public static native void setGameVersion(String gameVersionName, String apkVersionName, boolean isDebug, boolean isServerOpened);
	
	public static native void setPhoneInfo(String networkInfo, String deviceType, String androidId);

	public static native void donePay(int payIndex, int payResult, String purchaseData, String googleToken, String orderPrice, String orderTotalPrice);
	
	public static native void gameCloseCallback();
	
	public static void gameClose(int skip)
	{
		mJniListener.gameClose(skip);
	}
	
	/**
	 * Unlike the other forwarders, the value goes through HandlerManager as message 10 with key
	 * HANDLE_KEY_SET_AD rather than to a listener.
	 */
	public static void setAd(int value)
	{
		HandlerManager.setHandlerMessage(10, "HANDLE_KEY_SET_AD", value);
	}
	
	/**
	 * Needs mGFManager assigned first, as do the logout and profile calls below.
	 */
	public static void social_do_login(){
		mGFManager.social_do_login();
	}
	
	public static void social_do_logout(){
		mGFManager.social_do_logout();
	}
	
	public static void social_do_myProfile(){
		mGFManager.social_do_myProfile();
	}
	
	public static native void socialLogin(int type, String key);
	public static native void socialLogout(int type, String key);
	public static native void socialMyProfile(int type, String key);
	
	public static void gameSave(){
		mJniListener.gameSave();
	}
	
	public static void updateLeaderboards(int field, int score){
		mJniListener.updateLeaderboards(field, score);
	}
	
	public static void openLeaderboards(int field){
		mJniListener.openLeaderboards(field);
	}
	
	public static void updateTrophy(int field){
		mJniListener.updateTrophy(field);
	}
	
	public static void openTrophy(){
		mJniListener.openTrophy();
	}
	
	
	/**
	 * The int is widened to long and boxed to Long to match JniListener.sendGATEvent, so a native
	 * value of 5 arrives as Long 5.
	 */
	public static void sendGATEvent(String categoryId, String actionId, String labelId, int value)
	{
		mJniListener.sendGATEvent(categoryId, actionId, labelId, (long)value);
	}
	
	public static void sendGATScreen(String screenName)
	{
		mJniListener.sendGATScreen(screenName);
	}
	
	public static void chkServerState(){
		mJniListener.chkServerState();
	}
}

package com.seltenia.jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native library: a Robolectric shadow (named in robolectric.properties)
 * that takes JniObject's native calls and keeps each one with its arguments, in order, as
 * "name[arg, arg]".
 */
@Implements(JniObject.class)
public class ShadowJniObject {
	
	public static final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
	
	/**
	 * This records the call and does nothing else, so no native game code runs: socialLogin(1,
	 * key) is kept as "socialLogin[1, key]" and gameCloseCallback as "gameCloseCallback[]".
	 */
	private static void keep(String name, Object... args) {
		mCalls.add(name + Arrays.asList(args));
	}
	
	@Implementation
	protected static void setGameVersion(String gameVersionName, String apkVersionName, boolean isDebug, boolean isServerOpened) {
		keep("setGameVersion", gameVersionName, apkVersionName, isDebug, isServerOpened);
	}
	
	@Implementation
	protected static void setPhoneInfo(String networkInfo, String deviceType, String androidId) {
		keep("setPhoneInfo", networkInfo, deviceType, androidId);
	}
	
	@Implementation
	protected static void donePay(int payIndex, int payResult, String purchaseData, String googleToken, String orderPrice, String orderTotalPrice) {
		keep("donePay", payIndex, payResult, purchaseData, googleToken, orderPrice, orderTotalPrice);
	}
	
	@Implementation
	protected static void gameCloseCallback() {
		keep("gameCloseCallback");
	}
	
	@Implementation
	protected static void socialLogin(int type, String key) {
		keep("socialLogin", type, key);
	}
	
	@Implementation
	protected static void socialLogout(int type, String key) {
		keep("socialLogout", type, key);
	}
	
	@Implementation
	protected static void socialMyProfile(int type, String key) {
		keep("socialMyProfile", type, key);
	}
}

package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' connection result. A failed connection of a signed-out client is
 * resolved by the sign-in screen, started for a result.
 */
public class ConnectionResult {
	
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	
	private final int mErrorCode;
	private final GoogleApiClient mClient;
	
	public ConnectionResult(int errorCode, GoogleApiClient client) {
		mErrorCode = errorCode;
		mClient = client;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	public boolean hasResolution() {
		return mErrorCode == SIGN_IN_REQUIRED;
	}
	
	public void startResolutionForResult(Activity activity, int requestCode) {
		mClient.mIsSigningIn = true;
		activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
	}
}

package com.seltenia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Play Games through the Games GoogleApiClient and tells its listener how
 * each sign-in ended. A sign-in that needs the user starts the sign-in screen (RC_RESOLVE), whose
 * result comes back through onActivityResult.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	public static final int CLIENT_GAMES = 0x01;
	static final int RC_RESOLVE = 9001;
	
	public interface GameHelperListener {
		public void onSignInFailed();
		public void onSignInSucceeded();
	}
	
	private Activity mActivity = null;
	private int mRequestedClients = 0;
	private boolean mDebugLog = false;
	private GoogleApiClient mGoogleApiClient = null;
	private GameHelperListener mListener = null;
	
	// Set by beginUserInitiatedSignIn: a failed connection then shows the sign-in screen.
	private boolean mUserInitiatedSignIn = false;
	
	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}
	
	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}
	
	public void setup(GameHelperListener listener) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if( (mRequestedClients & CLIENT_GAMES) != 0 ) {
			builder.addApi(Games.API);
		}
		mGoogleApiClient = builder.build();
	}
	
	public void onStart(Activity activity) {
		mActivity = activity;
		mGoogleApiClient.connect();
	}
	
	public void onStop() {
		mGoogleApiClient.disconnect();
	}
	
	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}
	
	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}
	
	public void beginUserInitiatedSignIn() {
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}
	
	public void signOut() {
		Games.signOut(mGoogleApiClient);
		mGoogleApiClient.disconnect();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode != RC_RESOLVE )
			return;
		debugLog("sign-in screen result : " + resultCode);
		if( resultCode == Activity.RESULT_OK ) {
			mGoogleApiClient.connect();
		}
		else {
			// Cancelled or failed: the player stays signed out.
			mUserInitiatedSignIn = false;
			mGoogleApiClient.disconnect();
			mListener.onSignInFailed();
		}
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		mUserInitiatedSignIn = false;
		mListener.onSignInSucceeded();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed : " + result.getErrorCode());
		// Only a sign-in the user asked for may show the sign-in screen.
		if( mUserInitiatedSignIn && result.hasResolution() ) {
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		}
		else {
			mUserInitiatedSignIn = false;
			mListener.onSignInFailed();
		}
	}
	
	private void debugLog(String msg) {
		if( mDebugLog ) {
			Log.d("GameHelper", msg);
		}
	}
}

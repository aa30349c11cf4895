package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' API client. The player starts signed in, and a connection finishes
 * on the main looper. After Games.signOut, connecting fails with SIGN_IN_REQUIRED, whose
 * resolution starts the sign-in screen; the next connect then signs the player in, unless the
 * client is disconnected first (the screen was cancelled).
 */
public class GoogleApiClient {
	
	public interface ConnectionCallbacks {
		public void onConnected(Bundle connectionHint);
	}
	
	public interface OnConnectionFailedListener {
		public void onConnectionFailed(ConnectionResult result);
	}
	
	public static class Builder {
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;
		
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}
		
		public Builder addApi(Api api) {
			return this;
		}
		
		public GoogleApiClient build() {
			return new GoogleApiClient(mCallbacks, mFailedListener);
		}
	}
	
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mIsConnected = false;
	
	// The player's account, as Play services keeps it.
	public boolean mIsSignedIn = true;
	public boolean mIsSigningIn = false;
	
	GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}
	
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if( mIsConnected )
					return;
				if( mIsSigningIn ) {
					mIsSigningIn = false;
					mIsSignedIn = true;
				}
				if( mIsSignedIn ) {
					mIsConnected = true;
					mCallbacks.onConnected(null);
				}
				else {
					mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, GoogleApiClient.this));
				}
			}
		});
	}
	
	public void disconnect() {
		mIsConnected = false;
		mIsSigningIn = false;
	}
	
	public boolean isConnected() {
		return mIsConnected;
	}
}

package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener: told when an ad loads, opens, closes or leaves the app.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
	
	public void onAdOpened() {
	}
	
	public void onAdClosed() {
	}
	
	public void onAdLeftApplication() {
	}
}

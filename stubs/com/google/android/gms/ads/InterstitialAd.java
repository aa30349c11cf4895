package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's full-screen ad. A load finishes on the main looper. show() starts the
 * ad's screen and, with nobody there to dismiss it, closes the ad again; a shown ad must be loaded
 * anew.
 */
public class InterstitialAd {
	
	private final Context mContext;
	private String mAdUnitId = null;
	private AdListener mAdListener = null;
	private boolean mIsLoaded = false;
	
	public InterstitialAd(Context context) {
		mContext = context;
	}
	
	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}
	
	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}
	
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mIsLoaded = true;
				mAdListener.onAdLoaded();
			}
		});
	}
	
	public boolean isLoaded() {
		return mIsLoaded;
	}
	
	public void show() {
		if( !mIsLoaded )
			return;
		mIsLoaded = false;
		mContext.startActivity(new Intent().setClassName(mContext, "com.google.android.gms.ads.AdActivity")
				.putExtra("adUnitId", mAdUnitId));
		mAdListener.onAdOpened();
		mAdListener.onAdClosed();
	}
}

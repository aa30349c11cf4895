package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner: a plain dark bar with the word "Ad". A load finishes on the
 * main looper and tells the listener.
 */
public class AdView extends TextView {
	
	private AdListener mAdListener = null;
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF264653);
	}
	
	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}
	
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if( mAdListener != null ) {
					mAdListener.onAdLoaded();
				}
			}
		});
	}
}

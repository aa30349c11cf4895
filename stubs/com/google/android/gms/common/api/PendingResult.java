package com.google.android.gms.common.api;

import android.os.Looper;

/**
 * Stand-in for Play services' pending result: the stand-in answers at once, so await() returns it.
 * As in Play services, await() may not block the main thread.
 */
public class PendingResult<R> {
	
	private final R mResult;
	
	public PendingResult(R result) {
		mResult = result;
	}
	
	public R await() {
		if( Looper.myLooper() == Looper.getMainLooper() ) {
			throw new IllegalStateException("await must not be called on the UI thread");
		}
		return mResult;
	}
}

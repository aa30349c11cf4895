package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' pending result: the stand-in answers at once, so await() returns it.
 */
public class PendingResult<R> {
	
	private final R mResult;
	
	public PendingResult(R result) {
		mResult = result;
	}
	
	public R await() {
		return mResult;
	}
}

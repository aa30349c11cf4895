package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' status of a call.
 */
public final class Status {
	
	private final int mStatusCode;
	
	public Status(int statusCode) {
		mStatusCode = statusCode;
	}
	
	public int getStatusCode() {
		return mStatusCode;
	}
}

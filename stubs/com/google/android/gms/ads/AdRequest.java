package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request: asks for any ad.
 */
public final class AdRequest {
	
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

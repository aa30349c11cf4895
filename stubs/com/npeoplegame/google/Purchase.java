package com.npeoplegame.google;

/**
 * Stand-in for an owned in-app product.
 */
public class Purchase {
	
	private final String mSku;
	private final String mOrderId;
	private final String mToken;
	
	/**
	 * This is built from plain fields, not from the store's signed purchase JSON.
	 */
	public Purchase(String sku, String orderId, String token) {
		mSku = sku;
		mOrderId = orderId;
		mToken = token;
	}
	
	public String getSku() {
		return mSku;
	}
	
	public String getOrderId() {
		return mOrderId;
	}
	
	public String getToken() {
		return mToken;
	}
}

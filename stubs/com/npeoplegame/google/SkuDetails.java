package com.npeoplegame.google;

/**
 * Stand-in for a product's store listing: its title and price.
 */
public class SkuDetails {
	
	private final String mSku;
	private final String mTitle;
	private final String mPrice;
	
	public SkuDetails(String sku, String title, String price) {
		mSku = sku;
		mTitle = title;
		mPrice = price;
	}
	
	public String getSku() {
		return mSku;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getPrice() {
		return mPrice;
	}
}

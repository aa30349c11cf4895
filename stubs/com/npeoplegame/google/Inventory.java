package com.npeoplegame.google;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing helper's inventory: the products owned, with their store listings.
 */
public class Inventory {
	
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
	
	public synchronized boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}
	
	public synchronized Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
	
	public synchronized SkuDetails getSkuDetails(String sku) {
		return mSkuDetails.get(sku);
	}
	
	public synchronized void addPurchase(Purchase purchase, SkuDetails skuDetails) {
		mPurchases.put(purchase.getSku(), purchase);
		mSkuDetails.put(skuDetails.getSku(), skuDetails);
	}
	
	synchronized boolean erasePurchase(String sku) {
		return mPurchases.remove(sku) != null;
	}
}

package com.npeoplegame.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing service and its helper: a store where nothing is paid. Its buy
 * screen is started for a result, and that result is never a purchase: cancelled gives
 * IABHELPER_USER_CANCELLED, anything else an error. The player owns only what mOwned holds, which
 * the store itself never fills.
 */
public class IabHelper {
	
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	
	public static final Inventory mOwned = new Inventory();
	
	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}
	
	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	
	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}
	
	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}
	
	private int mRequestCode = 0;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;
	
	/**
	 * The context and key are ignored, whereas the billing helper verifies each purchase with the
	 * key.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}
	
	/**
	 * Setup succeeds at once on the calling thread, whereas the billing helper first binds the
	 * store's service and can fail.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}
	
	/**
	 * This answers on the calling thread, whereas the billing helper queries on a background
	 * thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), mOwned);
	}
	
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if( mOwned.erasePurchase(purchase.getSku()) )
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed."));
		else
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned."));
	}
	
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode != mRequestCode || mPurchaseListener == null )
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if( resultCode == Activity.RESULT_CANCELED )
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled."), null);
		else
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "No purchase."), null);
		return true;
	}
	
	public void dispose() {
		mPurchaseListener = null;
	}
}

/*
 * Runs Google Play in-app billing through IabHelper and reports each outcome to native code.
 * initGoogle_purchase sets up the helper and queries inventory, and doPurchase_Google launches the
 * purchase flow. A successful purchase triggers another inventory query, the first owned product
 * is consumed, and donePay reports through JniObject.donePay and GFManager.payLog. The callbacks
 * share mPurchase, mSkuDetails and mPayIndex, so each report carries whatever the preceding steps
 * stored.
 */
package com.seltenia.pay;

import android.app.Activity;
import android.content.Intent;

import com.seltenia.jni.JniObject;
import com.seltenia.platform.GFManager;
import com.seltenia.util.GameUtil;
import com.npeoplegame.google.IabHelper;
import com.npeoplegame.google.IabResult;
import com.npeoplegame.google.Inventory;
import com.npeoplegame.google.Purchase;
import com.npeoplegame.google.SkuDetails;

public class PayManager {
	
	/**
	 * Result codes passed to JniObject.donePay as payResult; only SUCCESS and FAIL are also
	 * written to the payment log.
	 */
	public static final int PAY_RESULT_CODE_SUCCESS = 0x100;
	public static final int PAY_RESULT_CODE_FAIL = 0x200;
	public static final int PAY_RESULT_CODE_CANCEL = 0x400;
	public static final int PAY_RESULT_CODE_AUTH_FAIL = 0x1000;
	public static final int PAY_RESULT_CODE_AUTH_DELAY = 0x2000;
	
	public static final int PAY_RESULT_CODE_OFFLINE = 0xA00;
	
	private static final String PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	/**
	 * PRODUCT_ID and PRICES are parallel arrays indexed by pay index, so PRICES needs at least as
	 * many entries as PRODUCT_ID, or donePay reads past its end.
	 */
	private static final String[] PRODUCT_ID = 
			{
				"YOUR_PRODUCT_ID_1",
				"YOUR_PRODUCT_ID_2",
			};
	private static final int[] PRICES = 
			{
				1000,
				3000,
			};
	
	
	private Activity mActivity = null;
	private IabHelper mHelper = null;

	private Purchase mPurchase = null;
	private SkuDetails mSkuDetails = null;
	
	/**
	 * Index of the purchase in progress or last found in inventory. It stays -1 until then, and a
	 * failure reported at -1 still reaches native code but skips the payment log.
	 */
	private int mPayIndex = -1;
	
	public PayManager(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Creates the helper only once. A successful setup queries inventory, so purchases left
	 * unconsumed from earlier sessions get consumed and reported; a failed setup reports nothing.
	 */
	public void initGoogle_purchase()
	{
		if(mHelper == null) 
		{
			mHelper = new IabHelper(mActivity, PUBLIC_KEY);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				
				@Override
				public void onIabSetupFinished(IabResult iabResult) {
					if( iabResult.isSuccess() )
					{
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			});
		}
	}
	/**
	 * The next initGoogle_purchase recreates the helper; until then, purchase and activity-result
	 * calls hit a null mHelper.
	 */
	public void disposeGoogle_purchase()
	{
		if(mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
	/**
	 * Hands the activity's result to the helper so it can finish the purchase flow, and returns
	 * whether the helper handled it. Throws NullPointerException while mHelper is null.
	 */
	public boolean chkOnActivityResult(int requestCode, int resultCode, Intent data)
	{
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Takes the first owned product in PRODUCT_ID order. With products 0 and 1 both owned,
		// this pass consumes only index 0, and index 1 waits for a later query.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{

			Purchase checkProc = null;
			if(inventory != null)
			{
				for( int i = 0; i < PRODUCT_ID.length ; i++ )
				{
					if( inventory.hasPurchase(PRODUCT_ID[i]) )
					{
						mPayIndex = i;
						mSkuDetails = inventory.getSkuDetails(PRODUCT_ID[i]);
						// 찾았다!!!!!!!!
						checkProc = inventory.getPurchase(PRODUCT_ID[i]);
						break;
					}
				}
			}
			
			// mPurchase is replaced only when an owned product was found; otherwise the purchase
			// stored by the purchase callback is kept.
			if( checkProc != null)
			{
				mPurchase = checkProc;
			}
			
			if ( result.isSuccess() )
			{
				if( checkProc != null)
				{
					// Consuming is what leads to the success report in mConsumeFinishedListener.
					mHelper.consumeAsync(checkProc, mConsumeFinishedListener);
				}
			}
			else
			{
				// Any query failure, including the startup query, is reported with the current
				// mPayIndex.
				payGoogle_fail_cancel(result, "onQueryInventoryFinished");
			}

		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if( purchase != null)
			{
				mPurchase = purchase;
			}
			if( result.isSuccess() )
			{
				// 성공
				for( int i = 0; i < PRODUCT_ID.length ; i++ )
				{
					// The pay index is recovered from the SKU rather than from mPayIndex; a SKU
					// that matches no entry is never reported.
					if( PRODUCT_ID[i].equals(purchase.getSku()))
					{
						donePay(i, PAY_RESULT_CODE_SUCCESS);
						break;
					}
				}
			}
			else
			{
				payGoogle_fail_cancel(result, "onConsumeFinished");
			}
		}
	};
	
	/**
	 * An index outside PRODUCT_ID is ignored without a report. Clearing mPurchase and mSkuDetails
	 * keeps an earlier order's data out of this purchase's report.
	 */
	public void doPurchase_Google(int index)
	{
		if( index >= 0 && index < PRODUCT_ID.length )
		{
			mPurchase = null;
			mSkuDetails = null;
			mPayIndex = index;
			mHelper.launchPurchaseFlow(mActivity, PRODUCT_ID[index],
					GameUtil.ACTIVITY_REQ_KEY_PAY, mPurchaseFinishedListener);
		}
	}
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if( purchase != null )
			{
				mPurchase = purchase;
			}

			// Success is not reported here. Inventory is queried again, so the new purchase is
			// consumed and reported along the same path as leftovers found at startup.
			if( result.isSuccess() )
			{
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
			else
			{
				payGoogle_fail_cancel(result, "onIabPurchaseFinished");
			}
		}
	};
	
	/**
	 * The helper's user-cancel response maps to PAY_RESULT_CODE_CANCEL, and every other failure
	 * maps to PAY_RESULT_CODE_FAIL.
	 */
	public void payGoogle_fail_cancel(IabResult result, String boxTitle)
	{
		int returnCode = PAY_RESULT_CODE_FAIL;
		if( result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED )
		{
			returnCode = PAY_RESULT_CODE_CANCEL;
		}
		donePay(mPayIndex, returnCode);
	}

	/**
	 * Takes the token and order id from mPurchase and the title and price from mSkuDetails, and
	 * keeps the defaults when either is null. A failed purchase therefore usually reports an empty
	 * title and price "0", since only an inventory hit sets mSkuDetails.
	 */
	public void donePay(int index, int resultCode)
	{

		String productName = "";
		String orderToken = "";
		String orderId = "0";
		String price = "0";

		if( mPurchase != null)
		{
			orderToken = mPurchase.getToken();
			orderId = mPurchase.getOrderId();
		}
		
		if(mSkuDetails != null)
		{
			productName = mSkuDetails.getTitle();
			price = mSkuDetails.getPrice();
		}
		
		// payment log only for a known product index
		if( (resultCode == PAY_RESULT_CODE_SUCCESS ||
				resultCode == PAY_RESULT_CODE_FAIL) &&
				index >= 0 && index < PRODUCT_ID.length )
		{
			// Logs the fixed PRICES entry, while native code receives the store's price string.
			GFManager.payLog(index, PRODUCT_ID[index], resultCode, productName, orderToken, orderId, PRICES[index]);
		}

		// Every outcome, including cancel and index -1, reaches native code. For example, a cancel
		// at index 1 with nothing stored sends (1, 0x400, "", "", "0", "0").
		JniObject.donePay(index, resultCode, productName, orderToken, orderId, price);
	}

	
}

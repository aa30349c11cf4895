/*
 * Tests of the purchase path, which runs from JniObject.doPurchase through the store's buy screen
 * and back to the native donePay call. They also cover consuming an owned product when billing
 * starts, payment logging, and purchases with cash payment off. Billing is set up only once the
 * loading screen has stopped, so most tests start through startWithBilling.
 */
package com.seltenia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.npeoplegame.google.IabHelper;
import com.npeoplegame.google.Purchase;
import com.npeoplegame.google.SkuDetails;
import com.seltenia.countking.CountKing;
import com.seltenia.countking.TestStart;
import com.seltenia.jni.JniObject;
import com.seltenia.jni.ShadowJniObject;
import com.seltenia.util.GameUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
	
	/** The game starts and its loading screen stops, which sets up billing. */
	private static CountKing startWithBilling() {
		CountKing countKing = TestStart.start().get();
		JniObject.setLoading(true);
		// Both calls are queued before idle runs, so the screen shows and stops in one pass.
		JniObject.setLoading(false);
		TestStart.idle();
		return countKing;
	}
	
	@Test
	public void purchaseGoesThroughTheUnpaidStore() {
		CountKing countKing = startWithBilling();
		ShadowJniObject.mCalls.clear();
		ShadowActivity shadow = shadowOf(countKing);
		
		JniObject.doPurchase(0);
		assertEquals(GameUtil.ACTIVITY_REQ_KEY_PAY, shadow.getNextStartedActivityForResult().requestCode);
		// A cancelled buy screen and an OK result with an empty Intent each end in one donePay for
		// product 0. The result codes differ, and title, token and order are empty.
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_PAY, Activity.RESULT_CANCELED, null);
		JniObject.doPurchase(0);
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_PAY, Activity.RESULT_OK, new Intent());
		assertEquals("[donePay[0, 1024, , , 0, 0], donePay[0, 512, , , 0, 0]]", ShadowJniObject.mCalls.toString());
		
		// Pops the buy screen opened by the second purchase, so the next check sees only what
		// indexes 2 and -1 start.
		shadow.getNextStartedActivityForResult();
		JniObject.doPurchase(2);
		JniObject.doPurchase(-1);
		assertNull(shadow.getNextStartedActivityForResult());
		// Indexes 2 and -1 open no screen and report nothing, leaving the two earlier calls.
		assertEquals(2, ShadowJniObject.mCalls.size());
	}
	
	@Test
	public void anOwnedProductIsConsumedAndReportedWhenBillingStarts() {
		// paid, as only a test can make it
		IabHelper.mOwned.addPurchase(new Purchase("YOUR_PRODUCT_ID_2", "order-1", "token-1"),
				new SkuDetails("YOUR_PRODUCT_ID_2", "Gems", "$2.99"));
		startWithBilling();
		
		assertTrue(ShadowJniObject.mCalls.contains("donePay[1, 256, Gems, token-1, order-1, $2.99]"));
		assertFalse(IabHelper.mOwned.hasPurchase("YOUR_PRODUCT_ID_2"));
	}
	
	@Test
	public void paymentLogOnlyForSuccessOrFailureOfAKnownProduct() {
		PayManager payManager = new PayManager(TestStart.start().get());
		GameUtil.IS_DEBUG = true;
		
		payManager.donePay(0, PayManager.PAY_RESULT_CODE_SUCCESS);
		payManager.donePay(1, PayManager.PAY_RESULT_CODE_FAIL);
		payManager.donePay(0, PayManager.PAY_RESULT_CODE_CANCEL);
		payManager.donePay(2, PayManager.PAY_RESULT_CODE_FAIL);
		payManager.donePay(-1, PayManager.PAY_RESULT_CODE_SUCCESS);
		List<String> logged = new ArrayList<String>();
		for( ShadowLog.LogItem item : ShadowLog.getLogs() ) {
			if( item.msg.startsWith("donePay : ") )
				logged.add(item.msg.substring(0, 16) + item.msg.substring(item.msg.indexOf("price")));
		}
		assertEquals("[donePay : 0, 256price : 1000, donePay : 1, 512price : 3000]", logged.toString());
		// Seven calls: two from start plus one donePay for each of the five results, logged or
		// not.
		assertEquals(7, ShadowJniObject.mCalls.size());
	}
	
	@Test
	public void withoutCashPaymentAPurchaseIsReportedWithoutTheStore() {
		CountKing countKing = startWithBilling();
		ShadowJniObject.mCalls.clear();
		GameUtil.IS_PAY_CASH = false;
		
		JniObject.doPurchase(1);
		// No buy screen opens, and the purchase is reported at once with the code the log test
		// shows for success.
		assertNull(shadowOf(countKing).getNextStartedActivityForResult());
		assertEquals("[donePay[1, 256, , , 0, 0]]", ShadowJniObject.mCalls.toString());
	}
}

/*
 * Callback shape for reporting a finished payment's index, result and order details.
 */
package com.seltenia.pay;

public interface PayLinstener {
	public void donePay(int payIndex, int payResult, String purchaseData, String googleToken, String orderCurrency, String orderPrice);
}

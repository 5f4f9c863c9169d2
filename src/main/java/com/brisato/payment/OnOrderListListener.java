/*
 * Callback that receives a whole list of payment orders in one call.
 */
package com.brisato.payment;

import java.util.List;

public interface OnOrderListListener {
	void onReceiveOrderList(List<PaymentOrder> orders);
}

package com.brisato.payment;

/**
 * A success, PAYMENT_RES_SUCC, arrives here as state 100.
 */
public interface OnPaymentResultListener {
	/**
	 * state holds one of the PaymentOrder PAYMENT_RES_ codes.
	 */
	void onPaymentStateUpdate(String orderId, int state, PaymentOrder order);
}

/*
 * Stand-in for the Xiaomi game center SDK (billing and sign-in service, not served): only the
 * members that com.brisato.payment.BrisatoPaymentServiceImpl calls.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}

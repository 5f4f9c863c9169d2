/*
 * Stand-in for the Xiaomi game center SDK (billing and sign-in service, not served): only the
 * members that com.brisato.payment.BrisatoPaymentServiceImpl calls.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
	void finishLoginProcess(int code, MiAccountInfo account);
}

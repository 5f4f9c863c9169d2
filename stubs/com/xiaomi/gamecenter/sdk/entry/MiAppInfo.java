/*
 * Stand-in for the Xiaomi game center SDK (billing and sign-in service, not served): only the
 * members that com.brisato.payment.BrisatoPaymentServiceImpl calls.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String appId;
	private String appKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}

/*
 * Stand-in for HomeSDK (a TV host and its phone controllers, not served): only the members that
 * com.brisato.payment.BrisatoPaymentServiceImpl calls. No controllers are ever found.
 */
package com.cmgame.homesdk;

import android.content.Context;

import java.util.ArrayList;

public class HomeSDK {
	private final HomeSDKCallback callback;

	private HomeSDK(HomeSDKCallback callback) {
		this.callback = callback;
	}

	public static HomeSDK getInstance(GameInfo gameInfo, HomeSDKCallback callback, Context context) {
		return new HomeSDK(callback);
	}

	/** There is no TV host here, so the search ends at once with no controllers. */
	public void discoverCtrls(Context context) {
		callback.onDisComplete(new ArrayList<Controller>());
	}
}

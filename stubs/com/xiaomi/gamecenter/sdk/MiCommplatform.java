/*
 * Stand-in for the Xiaomi game center SDK (billing and sign-in service, not served): only the
 * members that com.brisato.payment.BrisatoPaymentServiceImpl calls.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Starts signed out and unpaid: login answers -102 (failed) and pay -18003 (failed). Only a
 * test's own call to signIn or setPayAnswer changes that.
 */
public class MiCommplatform {
	static final int LOGIN_FAILED = -102;
	static final int LOGOUT_SUCCESS = -104;
	static final int PAY_FAILED = -18003;

	private static final MiCommplatform instance = new MiCommplatform();
	private MiAccountInfo account;
	private int payAnswer = PAY_FAILED;

	public static MiCommplatform getInstance() {
		return instance;
	}

	/**
	 * Does nothing here, whereas the real SDK sets itself up from the app id and key.
	 */
	public static void Init(Context context, MiAppInfo appInfo) {
	}

	/** For tests: the account that the next logins answer with (null signs out). */
	public void signIn(MiAccountInfo account) {
		this.account = account;
	}

	/** For tests: the code that the next payments answer with. */
	public void setPayAnswer(int code) {
		payAnswer = code;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(account == null ? LOGIN_FAILED : 0, account);
	}

	public void miLogout(OnLoginProcessListener listener) {
		account = null;
		listener.finishLoginProcess(LOGOUT_SUCCESS, null);
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		listener.finishPayProcess(payAnswer);
	}
}

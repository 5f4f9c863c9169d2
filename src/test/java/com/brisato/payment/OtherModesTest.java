/*
 * Drives the Xiaomi TV mode and the CMCC mode through the store SDK's MiCommplatform, which the
 * test signs in or out and whose payment answer it sets. Each listener appends a line to heard, so
 * the order and content of callbacks are checked as one list. Before each test the store is signed
 * out and set to the payment answer that the second test expects to be heard as 101.
 */
package com.brisato.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherModesTest {
	private final List<String> heard = new ArrayList<String>();
	private Activity activity;

	/**
	 * Registration results are heard only when this listener is passed.
	 */
	private final BrisatoPaymentService.OnPaymentSeviceListener ready = success -> heard.add("ready " + success);
	private final OnLoginProcessListener login = new OnLoginProcessListener() {
		@Override
		public void onLoginRes(BrisatoAccount account, int state) {
			heard.add("login " + state + " " + describe(account));
		}

		@Override
		public void onLogoutRes(BrisatoAccount account, int state) {
			heard.add("logout " + state + " " + account.isLogin());
		}
	};
	private final OnRegisterProcessListener register = (account, state) -> heard.add("register " + state + " " + describe(account));
	/**
	 * Besides the state, records whether the reported id matches the id set on the order.
	 */
	private final OnPaymentResultListener paid = (orderId, state, order) -> heard.add("paid " + state + " " + orderId.equals(order.getOrderId()));

	private static String describe(BrisatoAccount account) {
		return account == null ? "none" : account.getUserId() + "/" + account.getUsername() + "/" + account.getAccessToken();
	}

	@Before
	public void signedOutAndUnpaid() {
		MiCommplatform.getInstance().signIn(null);
		MiCommplatform.getInstance().setPayAnswer(-18003);
		activity = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void xiaomiRegistersWithOrWithoutAListenerSignInNeedsAnAccountAndLogoutSignsOut() {
		BrisatoPaymentService payment = BrisatoPayment.getPaymentService(BrisatoPayment.MI_TV_PAY_MODE);
		// Registering without a listener succeeds and reports nothing; only the call with one adds
		// "ready true".
		assertTrue(payment.registerService(activity));
		assertTrue(payment.registerService(activity, ready));
		payment.startLogin(login);
		payment.startRegister(register);
		// While signed out, login and register both report state 3 with no account.
		assertEquals(List.of("ready true", "login 3 none", "register 3 none"), heard);
		heard.clear();

		// Once signed in, the store account's id, name and session become the current account and
		// its token.
		MiCommplatform.getInstance().signIn(new MiAccountInfo(42, "player", "session-1"));
		payment.startLogin(login);
		payment.startRegister(register);
		assertEquals("42/player/session-1", describe(payment.getCurrentAccount()));
		assertEquals("session-1", payment.getUserToken());
		payment.logout(login);
		// Signed in, login reports 0 and register 10; logout reports 30 and leaves the account
		// logged out.
		assertEquals(List.of("login 0 42/player/session-1", "register 10 42/player/session-1", "logout 30 false"), heard);
	}

	@Test
	public void xiaomiPaymentIsUnpaidUnlessTheStoreSaysOtherwise() {
		BrisatoPaymentService payment = BrisatoPayment.getPaymentService(BrisatoPayment.MI_TV_PAY_MODE);
		payment.registerService(activity, ready);
		PaymentOrder order = new PaymentOrder();
		List<String> orderIds = new ArrayList<String>();
		// The answers -18003, 0 and -18004 are expected to be heard as 101, 100 and 104, while
		// startPaymentProcess returns 0 each time.
		for (int answer : new int[] { -18003, 0, -18004 }) {
			MiCommplatform.getInstance().setPayAnswer(answer);
			assertEquals(0, payment.startPaymentProcess(order, paid));
			orderIds.add(order.getOrderId());
		}
		assertEquals(List.of("ready true", "paid 101 true", "paid 100 true", "paid 104 true"), heard);
		// The same order object gets a new id on each attempt.
		assertNotEquals(orderIds.get(0), orderIds.get(1));
	}

	@Test
	public void homeSdkModeRegistersWithOrWithoutAListenerAndIsReadyOnceControllersAreSearchedFor() {
		BrisatoPaymentService payment = BrisatoPayment.getPaymentService(BrisatoPayment.CMCC_PAY_MODE);
		assertTrue(payment.registerService(activity));
		assertTrue(payment.registerService(activity, ready));
		// Loading the library named here is what makes the CMCC mode report ready.
		payment.loadLibrary("megjb");
		assertEquals(List.of("ready true"), heard);
	}
}

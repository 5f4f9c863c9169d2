/*
 * Checks the payment SDK's binder layer under Robolectric in four directions. Client calls go
 * through IBrisatoPaymentService.Stub.Proxy into a stubbed service. Service callbacks come back
 * through a proxy into BrisatoPaymentServiceImpl's listeners. The impl's service connection is
 * dropped and rebound, and the login and register screens bind to a service. The helpers build one
 * fixed client and one fixed order, and matchers compare them field by field, because each parcel
 * crossing hands the receiver new objects. Private fields of the impl are read and planted by
 * reflection.
 */
package com.brisato.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.ArgumentMatchers.notNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {

	/**
	 * The mock's constructor really runs and its unstubbed methods call real code, so the Stub's
	 * onTransact unmarshals each transaction and dispatches it to interface methods that Mockito
	 * can stub and record.
	 */
	private static IBrisatoPaymentService.Stub service() {
		return mock(IBrisatoPaymentService.Stub.class, withSettings().useConstructor().defaultAnswer(CALLS_REAL_METHODS));
	}

	private static PaymentClient client() {
		PaymentClient client = new PaymentClient();
		client.setPackageName("com.renralia.blackwhite.free");
		client.setSignature("signature");
		client.setKey("key");
		return client;
	}

	/**
	 * Joins the three fields with slashes so one string comparison checks them all; an unset field
	 * would show up as "null" and fail the match.
	 */
	private static boolean isClient(PaymentClient client) {
		return "com.renralia.blackwhite.free/signature/key".equals(
				client.getPackageName() + "/" + client.getSignature() + "/" + client.getKey());
	}

	private static PaymentOrder order(String orderId) {
		PaymentOrder order = new PaymentOrder();
		order.setOrderId(orderId);
		order.setProductId("p1");
		order.setPaymentPrice(4);
		return order;
	}

	/**
	 * Checks id, product and price together, since each crossing yields a new order object.
	 */
	private static boolean isOrder(PaymentOrder order, String orderId) {
		return orderId.equals(order.getOrderId()) && "p1".equals(order.getProductId()) && order.getPaymentPrice() == 4;
	}

	@Test
	public void callsThroughTheProxyArriveAtTheServiceWithEveryArgumentIntact() throws RemoteException {
		IBrisatoPaymentService.Stub service = service();
		// A Proxy around a local Binder sends each call through transact, so every argument is
		// written to a Parcel and read back before the mock sees it.
		IBrisatoPaymentService proxy = new IBrisatoPaymentService.Stub.Proxy(service);
		// The stubbed result of 1 lets the test check that a return value also crosses back
		// intact.
		when(service.startPayment(any(), any(), any())).thenReturn(1);
		BrisatoAccount account = new BrisatoAccount(42, "player");
		account.setLogin(true);
		when(service.getCurrentAccount()).thenReturn(account);
		Bundle extra = new Bundle();
		extra.putBoolean("isVRMode", true);

		assertEquals(1, proxy.startPayment(client(), order("o-1"), extra));
		proxy.startPaymentFlagged(client(), order("o-2"), true);
		// The null middle argument must arrive as null, which the isNull matcher checks below.
		proxy.startPaymentWithOption(true, null, order("o-3"));
		proxy.recordEvent(client(), "level", 30, 2, Map.of("stage", "3"));
		proxy.login(client(), "player", "secret");
		BrisatoAccount back = proxy.getCurrentAccount();

		verify(service).startPayment(argThat(BinderTest::isClient), argThat(o -> isOrder(o, "o-1")),
				argThat(b -> b.getBoolean("isVRMode")));
		verify(service).startPaymentFlagged(argThat(BinderTest::isClient), argThat(o -> isOrder(o, "o-2")), eq(true));
		verify(service).startPaymentWithOption(eq(true), isNull(), argThat(o -> isOrder(o, "o-3")));
		verify(service).recordEvent(argThat(BinderTest::isClient), eq("level"), eq(30), eq(2), eq(Map.of("stage", "3")));
		verify(service).login(argThat(BinderTest::isClient), eq("player"), eq("secret"));
		// The account came back through a parcel; its id, name and login flag must match what was
		// set above.
		assertEquals("42 player true", back.getUserId() + " " + back.getUsername() + " " + back.isLogin());
	}

	@Test
	public void serviceCallbacksReachTheListenersWithTheirCodesRuledAndEachPaymentOnce() throws RemoteException {
		// No service is bound here; the impl's own callback Stub is driven directly.
		BrisatoPaymentServiceImpl impl = new BrisatoPaymentServiceImpl();
		final List<String> heard = new ArrayList<String>();
		// The listener field is private, so it is planted by reflection; only login states are
		// recorded and logout results are ignored.
		ReflectionHelpers.setField(impl, "loginListener", new OnLoginProcessListener() {
			@Override
			public void onLoginRes(BrisatoAccount account, int state) {
				heard.add("login " + state);
			}

			@Override
			public void onLogoutRes(BrisatoAccount account, int state) {
			}
		});
		ReflectionHelpers.setField(impl, "registerListener", (OnRegisterProcessListener) (account, state) -> heard.add("register " + state));
		// Result listeners are kept in a map keyed by order id; one is planted per order, and each
		// records the id and state it is handed.
		Map<String, OnPaymentResultListener> listeners = ReflectionHelpers.getField(impl, "resultListeners");
		for (String orderId : new String[] { "o-1", "o-2", "o-3" }) {
			listeners.put(orderId, (id, state, order) -> heard.add("paid " + id + " " + state));
		}
		// Wrapping the impl's callback Stub in a Proxy makes each callback go through a Parcel, as
		// it would when coming from the payment service.
		IBrisatoPaymentListener serviceSide = new IBrisatoPaymentListener.Stub.Proxy(
				ReflectionHelpers.<IBrisatoPaymentListener.Stub>getField(impl, "callback"));
		BrisatoAccount shortName = new BrisatoAccount(42, "abc");
		shortName.setLogin(true);
		BrisatoAccount valid = new BrisatoAccount(42, "player");
		valid.setLogin(true);

		// The three-letter name is expected to reach the listener as state 3 rather than the 0
		// sent, while the six-letter name passes through as 0.
		serviceSide.onLoginRes(shortName, 0);
		serviceSide.onLoginRes(valid, 0);
		// A register result of 0 is expected to be heard as 10.
		serviceSide.onRegisterRes(valid, 0);
		// The same result for o-1 arrives twice, but the expected list holds it once.
		serviceSide.onPayResult("o-1", 100);
		serviceSide.onPayResult("o-1", 100);
		// The prefixed and bare ids of one order give a single result, heard under the bare id
		// o-2.
		serviceSide.onPayResult("TEST_o-2", 101);
		serviceSide.onPayResult("o-2", 101);
		// A result carrying a whole order reaches the listener for its id with the TEST_ prefix
		// removed.
		serviceSide.onOrderResult(order("TEST_o-3"), 104);
		// checkPaymentState gets a service mock to call; its listener is then expected to hear o-4
		// without the prefix.
		ReflectionHelpers.setField(impl, "service", service());
		impl.checkPaymentState("TEST_o-4", (id, state, order) -> heard.add("checked " + id + " " + state));
		serviceSide.onPayResult("TEST_o-4", 100);
		// Runs anything posted to the main looper so every delivery has landed before the list is
		// compared.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("login 3", "login 0", "register 10", "paid o-1 100", "paid o-2 101", "paid o-3 104", "checked o-4 100"), heard);
	}

	@Test
	public void aPendingOrderStartsOnceAndAnUnregisteredServiceIsLeftForANewBinding() throws RemoteException {
		IBrisatoPaymentService.Stub service = service();
		when(service.startPayment(any(), any(), any())).thenReturn(1);
		when(service.getCurrentAccount()).thenReturn(new BrisatoAccount(42, "player"));
		BrisatoPaymentServiceImpl impl = new BrisatoPaymentServiceImpl();
		// The impl is given an activity as its context and a client, as a registered impl would
		// have.
		ReflectionHelpers.setField(impl, "mContext", Robolectric.setupActivity(Activity.class));
		ReflectionHelpers.setField(impl, "paymentClient", client());
		// An order and its listener are pending before any connection exists.
		impl.currentOrder = order("o-1");
		impl.resultListener = (id, state, order) -> { };
		// The connection is an inner class bound to this impl, and it is planted as the impl's own
		// connection.
		BrisatoPaymentServiceImpl.PaymentServiceConnection connection = impl.new PaymentServiceConnection();
		ReflectionHelpers.setField(impl, "serviceConnection", connection);
		// Connecting, dropping and reconnecting the same binder must start the pending order once,
		// so startPayment is verified a single time.
		connection.onServiceConnected(null, service);
		ShadowLooper.idleMainLooper();
		connection.onServiceDisconnected(null);
		connection.onServiceConnected(null, service);
		ShadowLooper.idleMainLooper();
		verify(service).startPayment(any(), any(), any());

		// After unregistering, the impl reports no account even though the mock would return one.
		impl.unregisterService();
		assertNull(impl.getCurrentAccount());
		// A fresh connection on the unregistered impl still registers a listener; three
		// connections in all give three registerListener calls.
		impl.new PaymentServiceConnection().onServiceConnected(null, service);
		verify(service, times(3)).registerListener(notNull());
	}

	@Test
	public void theLoginAndRegisterScreensSendTheEntriesToTheBoundServiceAndClose() throws RemoteException {
		IBrisatoPaymentService.Stub service = service();
		// Routes bindService for the payment intent, limited to the com.brisato package, to the
		// mock so both screens bind to it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BrisatoPayment.SERVICE_NAME).setPackage("com.brisato"),
				new ComponentName("com.brisato", "com.brisato.PaymentService"), service);
		for (Class<? extends Activity> screen : List.of(UserLoginActivity.class, UserRegisterActivity.class)) {
			// Each screen receives the client as its "client" extra.
			Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("client", client())).setup().get();
			// The form is the first child of the content view; its first two children are the
			// entry fields and the third is the submit view.
			ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			((EditText) form.getChildAt(0)).setText("player");
			((EditText) form.getChildAt(1)).setText("second");
			form.getChildAt(2).performClick();
			// Lets the binding and the service call run before checking that the screen is
			// finishing.
			ShadowLooper.idleMainLooper();
			assertTrue(activity.isFinishing());
		}
		// One login and one register call must have reached the service, each with the typed name
		// and password.
		verify(service).login(argThat(BinderTest::isClient), eq("player"), eq("second"));
		verify(service).register(argThat(BinderTest::isClient), eq("player"), eq("second"));
	}
}

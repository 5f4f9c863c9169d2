/*
 * Checks PaymentOrder's result codes and their descriptions, its consistency and equality rules,
 * and what orders, accounts and clients keep after a Parcel round trip. roundTrip writes a value
 * with writeToParcel and rebuilds it with the type's CREATOR.
 */
package com.brisato.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersAndAccountsTest {

	/**
	 * Writes the value, rewinds, rebuilds it through the creator and recycles the parcel.
	 */
	private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		// Without rewinding, reading would start at the end of the written data.
		parcel.setDataPosition(0);
		T back = creator.createFromParcel(parcel);
		parcel.recycle();
		return back;
	}

	private static PaymentOrder order(String orderId, String productId, double price) {
		PaymentOrder order = new PaymentOrder();
		order.setOrderId(orderId);
		order.setProductId(productId);
		order.setPaymentPrice(price);
		return order;
	}

	@Test
	public void paymentResultsMapToClientStatesAndDescriptions() {
		assertEquals(PaymentOrder.PAYMENT_STATE_CLIENT_SUCC, PaymentOrder.getServiceState(PaymentOrder.PAYMENT_RES_SUCC));
		assertEquals(PaymentOrder.PAYMENT_STATE_CLIENT_CANCEL, PaymentOrder.getServiceState(PaymentOrder.PAYMENT_RES_CANCEL));
		assertEquals(PaymentOrder.PAYMENT_STATE_CLIENT_FAILED, PaymentOrder.getServiceState(PaymentOrder.PAYMENT_RES_NETWORK_FAILED));
		assertEquals("payment successful", PaymentOrder.descriptionRes(PaymentOrder.PAYMENT_RES_SUCC));
		assertEquals("unknown payment state", PaymentOrder.descriptionRes(PaymentOrder.PAYMENT_RES_UNKNOWN));
		assertEquals("state-wait", PaymentOrder.descriptionRes(PaymentOrder.PAYMENT_STATE_WAIT));
		// A code with no description gets the fallback text that names the code.
		assertEquals("cannot decribe for state: 115", PaymentOrder.descriptionRes(115));
	}

	@Test
	public void ordersAreConsistentOnProductOrderAndPriceAndEqualOnOrderId() {
		PaymentOrder order = order("o-1", "p1", 4.0);
		// Prices 0.00001 apart count as consistent, while 4.0 and 4.01 do not; a different product
		// or a null order is never consistent.
		assertTrue(order.isConsistant(order("o-1", "p1", 4.00001)));
		assertFalse(order.isConsistant(order("o-1", "p1", 4.01)));
		assertFalse(order.isConsistant(order("o-1", "p2", 4.0)));
		assertFalse(order.isConsistant(null));

		// Equality and hash code depend on the order id alone, so a different product and price
		// still compare equal.
		assertEquals(order, order("o-1", "p2", 9));
		assertEquals(order.hashCode(), order("o-1", "p2", 9).hashCode());
		assertNotEquals(order, order("o-2", "p1", 4.0));
		// Two orders with null ids are equal.
		assertEquals(order(null, "p1", 1), order(null, "p2", 2));
	}

	@Test
	public void ordersAccountsAndClientsSurviveAParcel() {
		PaymentOrder order = order("o-1", "p1", 4.5);
		order.setProductName("coins");
		order.setPaymentOriginPrice(5);
		order.setPayMethod(2);
		order.setPayRes(100);
		order.setCallbackPrice(4.4);
		order.putDevPrivate("level", "3");
		order.setAmount(7);
		PaymentOrder orderBack = roundTrip(order, PaymentOrder.CREATOR);
		assertEquals(order.toString(), orderBack.toString());
		assertEquals(Map.of("level", "3"), orderBack.getDevPrivate());
		// The amount is not carried by the parcel: 7 goes in and 0 comes back.
		assertEquals(0, orderBack.getAmount());

		// Both flag values are run, so each boolean field crosses the parcel as true and as false.
		for (boolean flag : new boolean[] { true, false }) {
			BrisatoAccount account = new BrisatoAccount(42, "player");
			account.setCoins(9.5);
			account.setLogin(flag);
			account.setEmailState(!flag);
			account.setAuth(flag);
			account.setLoginTime(1234L);
			account.setEmail("p@example.com");
			account.setAccessToken("token");
			BrisatoAccount accountBack = roundTrip(account, BrisatoAccount.CREATOR);
			assertEquals(account.toString(), accountBack.toString());
			// The access token is not parceled and comes back null.
			assertNull(accountBack.getAccessToken());
		}

		PaymentClient client = new PaymentClient();
		client.setPackageName("com.renralia.blackwhite.free");
		client.setKey("key");
		PaymentClient clientBack = roundTrip(client, PaymentClient.CREATOR);
		// The unset signature stays null after the round trip.
		assertEquals("com.renralia.blackwhite.free null key",
				clientBack.getPackageName() + " " + clientBack.getSignature() + " " + clientBack.getKey());
	}
}

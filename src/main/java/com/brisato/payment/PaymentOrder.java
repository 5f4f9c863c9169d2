/*
 * Describes one purchase (order and product ids, prices, pay method, result code and developer
 * key-value pairs) and moves it through a Parcel. Two families of integer codes live here,
 * PAYMENT_RES_ results and PAYMENT_STATE_ states; getServiceState folds a result into a client
 * state, and descriptionRes turns either family into text. equals and hashCode rest on orderId
 * alone, while isConsistant also checks product id and price.
 */
package com.brisato.payment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PaymentOrder implements Parcelable {

	public static final int PAYMENT_STATE_SUCCESS = 0;

	public static final int PAYMENT_STATE_WAIT = 1;

	public static final int PAYMENT_STATE_CLIENT_SUCC = 2;

	public static final int PAYMENT_STATE_CLIENT_FAILED = 3;

	public static final int PAYMENT_STATE_CLIENT_CANCEL = 4;

	public static final int PAYMENT_STATE_UNKNOWN = 5;

	public static final int PAYMENT_STATE_ALIPAY_CHECK = 10;

	public static final int PAYMENT_STATE_CHECK_PASS = 11;

	/**
	 * Sits outside the 100 to 116 run of results and has no descriptionRes case, so it is
	 * described through the default branch.
	 */
	public static final int PAYMENT_RES_CHECKING = 117;

	/**
	 * 支付成功
	 */
	public static final int PAYMENT_RES_SUCC = 100;

	/**
	 * 支付失败
	 */
	public static final int PAYMENT_RES_FAILED = 101;

	/**
	 * 余额不足
	 */
	public static final int PAYMENT_RES_BALANCE_NOENOUGH = 102;

	/**
	 * 不存在的用户
	 */
	public static final int PAYMENT_RES_NO_SUCH_USER = 103;

	/**
	 * 用户取消
	 */
	public static final int PAYMENT_RES_CANCEL = 104;

	/**
	 * 网络故障
	 */
	public static final int PAYMENT_RES_NETWORK_FAILED = 105;

	public static final int PAYMENT_RES_REPEAT = 107;

	public static final int PAYMENT_RES_NO_CONSISTANT = 108;

	public static final int PAYMENT_RES_BEYOND_LIMIT = 109;

	public static final int PAYMENT_RES_INVALID_PARA = 110;

	public static final int PAYMENT_RES_INVALID_SERVICE = 111;

	public static final int PAYMENT_RES_INVALID_CLIENT = 112;

	public static final int PAYMENT_RES_NOSUPPORT_METHOD = 113;

	public static final int PAYMENT_RES_APPLY_PAYMENT_FAILED = 114;

	public static final int PAYMENT_RES_OPERATE_TIMEOUT = 115;

	public static final int PAYMENT_RES_CLIENT_UPDATE = 116;

	public static final int PAYMENT_RES_CHECK_FAILED = -255;

	public static final int PAYMENT_RES_UNKNOWN = -1;

	public static final int CODE = 0;

	public static final int CRASH = 1;

	protected String orderId;

	/**
	 * Starts as an empty string rather than null, so isConsistant can call equals on a newly built
	 * order; the Parcel constructor overwrites it with whatever string was written.
	 */
	protected String productId = "";

	protected String productName = "";

	/**
	 * isConsistant compares this with a 0.0001 tolerance rather than exact double equality.
	 */
	protected double paymentPrice = 0;

	protected double paymentOriginPrice = 0;

	protected double callbackPrice = 0;

	/**
	 * Defaults to 1024 until setPayMethod or the Parcel constructor replaces it.
	 */
	protected int payMethod = 1024;

	protected int payRes;

	/**
	 * amount, bundle and productCode are not part of writeToParcel, so an order rebuilt from a
	 * Parcel has 0 and null for them.
	 */
	protected int amount;

	protected Bundle bundle;

	protected String productCode;

	/**
	 * Holds free-form developer pairs; setDevPrivate can make the field null, and putDevPrivate
	 * guards against that.
	 */
	protected Map<String, String> devPrivate = new HashMap<String, String>();

	public PaymentOrder() {
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @return the paymentPrice
	 */
	public double getPaymentPrice() {
		return paymentPrice;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * @return the paymentOriginPrice
	 */
	public double getPaymentOriginPrice() {
		return paymentOriginPrice;
	}

	/**
	 * @return the payMethod
	 */
	public int getPayMethod() {
		return payMethod;
	}

	/**
	 * @return the amount
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getProductCode() {
		return productCode;
	}

	/**
	 * @return the callbackPrice
	 */
	public double getCallbackPrice() {
		return callbackPrice;
	}

	/**
	 * @return the payRes
	 */
	public int getPayRes() {
		return payRes;
	}

	/**
	 * Returns the stored map itself, so changes the caller makes show up in this order and in the
	 * next writeToParcel.
	 */
	public Map<String, String> getDevPrivate() {
		return devPrivate;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @param paymentPrice
	 *            the paymentPrice to set
	 */
	public void setPaymentPrice(double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}

	/**
	 * @param paymentOriginPrice
	 *            the paymentOriginPrice to set
	 */
	public void setPaymentOriginPrice(double paymentOriginPrice) {
		this.paymentOriginPrice = paymentOriginPrice;
	}

	/**
	 * @param payMethod
	 *            the payMethod to set
	 */
	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	/**
	 * @param payRes
	 *            the payRes to set
	 */
	public void setPayRes(int payRes) {
		this.payRes = payRes;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * @param callbackPrice
	 *            the callbackPrice to set
	 */
	public void setCallbackPrice(double callbackPrice) {
		this.callbackPrice = callbackPrice;
	}

	public void setDevPrivate(Map<String, String> devPrivate) {
		this.devPrivate = devPrivate;
	}

	/**
	 * Recreates the map when it is null, so the put never fails on a missing map; an existing key
	 * is overwritten.
	 */
	public void putDevPrivate(String key, String val) {
		if (devPrivate == null)
			devPrivate = new HashMap<String, String>();

		devPrivate.put(key, val);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format and must match the Parcel constructor read for read:
		// three strings first, then two doubles, two ints, a double and the map.
		dest.writeString(orderId);
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeDouble(paymentPrice);
		dest.writeDouble(paymentOriginPrice);
		dest.writeInt(payMethod);
		dest.writeInt(payRes);
		dest.writeDouble(callbackPrice);
		dest.writeMap(devPrivate);
	}

	public static final Parcelable.Creator<PaymentOrder> CREATOR = new Parcelable.Creator<PaymentOrder>() {

		@Override
		public PaymentOrder createFromParcel(Parcel source) {
			return new PaymentOrder(source);
		}

		@Override
		public PaymentOrder[] newArray(int size) {
			return new PaymentOrder[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later value
	 * into the wrong field.
	 */
	public PaymentOrder(Parcel p) {
		setOrderId(p.readString());
		setProductId(p.readString());
		setProductName(p.readString());
		setPaymentPrice(p.readDouble());
		setPaymentOriginPrice(p.readDouble());
		setPayMethod(p.readInt());
		setPayRes(p.readInt());
		setCallbackPrice(p.readDouble());
		// Replaces the default map, so what readHashMap returns decides whether devPrivate is null
		// afterwards.
		devPrivate = p.readHashMap(HashMap.class.getClassLoader());
	}

	@Override
	public String toString() {
		return "PaymentOrder [orderId=" + orderId + ", productId=" + productId
				+ ", productName=" + productName + ", paymentPrice="
				+ paymentPrice + ", paymentOriginPrice=" + paymentOriginPrice
				+ ", callbackPrice=" + callbackPrice + ", payMethod="
				+ payMethod + ", payRes=" + payRes + "]";
	}

	/**
	 * Maps a payment result to a client state:
	 * succ -> client succ, cancel -> client cancel, others -> client failed
	 * 
	 * @param state payment result
	 * @return client state
	 */
	public static int getServiceState(int state) {
		// Only two results keep their meaning: 100 gives 2 and 104 gives 4; anything else, such as
		// 102 for low balance or -1, gives 3.
		return state == PAYMENT_RES_SUCC ? PAYMENT_STATE_CLIENT_SUCC
				: (state == PAYMENT_RES_CANCEL ? PAYMENT_STATE_CLIENT_CANCEL
						: PAYMENT_STATE_CLIENT_FAILED);
	}

	/**
	 * Takes both result and state codes in one switch, which works because the two families do not
	 * overlap (states 0 to 11; results -255, -1 and 100 to 117); every branch assigns, so it never
	 * returns null.
	 */
	public static String descriptionRes(int state) {
		String rtn = null;
		switch (state) {
		case PAYMENT_RES_SUCC:
			rtn = "payment successful";
			break;
		case PAYMENT_RES_FAILED:
			rtn = "payment failed";
			break;
		case PAYMENT_RES_CANCEL:
			rtn = "user cancel";
			break;
		case PAYMENT_RES_BALANCE_NOENOUGH:
			rtn = "inefficient balance";
			break;
		case PAYMENT_RES_NETWORK_FAILED:
			rtn = "network failed";
			break;
		case PAYMENT_RES_NO_CONSISTANT:
			rtn = "no consistant";
			break;
		case PAYMENT_RES_NO_SUCH_USER:
			rtn = "not valid account";
			break;
		case PAYMENT_RES_REPEAT:
			rtn = "order repeat";
			break;
		case PAYMENT_RES_BEYOND_LIMIT:
			rtn = "beyond limit";
			break;
		case PAYMENT_RES_INVALID_PARA:
			rtn = "invalid parameters";
			break;
		case PAYMENT_RES_INVALID_SERVICE:
			rtn = "invalid service";
			break;
		case PAYMENT_RES_INVALID_CLIENT:
			rtn = "invalid client";
			break;
		case PAYMENT_RES_NOSUPPORT_METHOD:
			rtn = "no support method";
			break;
		case PAYMENT_RES_APPLY_PAYMENT_FAILED:
			rtn = "exe payment failed";
			break;
		case PAYMENT_RES_CLIENT_UPDATE:
			rtn = "state-client-update";
			break;
		case PAYMENT_RES_UNKNOWN:
			rtn = "unknown payment state";
			break;

		case PAYMENT_STATE_SUCCESS:
			rtn = "state-succ";
			break;
		case PAYMENT_STATE_WAIT:
			rtn = "state-wait";
			break;
		case PAYMENT_STATE_CLIENT_SUCC:
			rtn = "state-client-succ";
			break;
		case PAYMENT_STATE_CLIENT_FAILED:
			rtn = "state-client-failed";
			break;
		case PAYMENT_STATE_CLIENT_CANCEL:
			rtn = "state-client-cancel";
			break;
		case PAYMENT_STATE_UNKNOWN:
			rtn = "state-unknown";
			break;
		// Codes without a case, such as 115, 117, 10, 11 and -255, end up here; 115 yields "cannot
		// decribe for state: 115".
		default:
			rtn = "cannot decribe for state: " + state;
			break;
		}

		return rtn;
	}

	/**
	 * Returns true only when product ids and order ids are equal and prices are within 0.0001; a
	 * null argument gives false.
	 */
	public boolean isConsistant(PaymentOrder p) {
		if (p == null)
			return false;

		if (this.productId.equals(p.getProductId())
				&& this.orderId.equals(p.getOrderId())) {
			// For example, 9.99 against 9.99005 differs by 0.00005 and passes, while 9.99 against
			// 9.9902 differs by 0.0002 and fails.
			if (Math.abs(this.paymentPrice - p.getPaymentPrice()) < 0.0001)
				return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Built from orderId alone to match equals; an order with id "A" hashes to 31 + 65 = 96,
		// and one with no id hashes to 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals a plain
		// PaymentOrder, even with the same orderId.
		if (getClass() != obj.getClass())
			return false;
		PaymentOrder other = (PaymentOrder) obj;
		// Two orders with null ids are equal; price, product and result are ignored, so orders
		// differing only in price still compare equal.
		if (orderId == null) {
			if (other.orderId != null)
				return false;
		} else if (!orderId.equals(other.orderId))
			return false;
		return true;
	}

}

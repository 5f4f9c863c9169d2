/*
 * Carries payment, login, account and order callbacks across process boundaries over Android
 * Binder IPC. A caller holding an IBinder obtains a Proxy from Stub.asInterface; each Proxy method
 * writes the interface token and its arguments into a Parcel and calls transact with a fixed code.
 * The receiving Stub's onTransact checks the token, reads the same fields in the same order and
 * calls the concrete implementation, then writes a reply that the Proxy reads back. The
 * transaction codes, the field order and the 1/0 presence flag written before each nullable
 * parcelable form a wire contract shared by both sides, so any change must be made to Stub and
 * Proxy together.
 */
package com.brisato.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public abstract interface IBrisatoPaymentListener extends IInterface
{

	public abstract void onPayResult(String orderId, int resultCode)
			throws RemoteException;

	public abstract void onLoginRes(BrisatoAccount account, int resultCode)
			throws RemoteException;

	public abstract void onReceiveOrderList(List<PaymentOrder> orders)
			throws RemoteException;

	public abstract void onRegisterRes(BrisatoAccount account, int resultCode)
			throws RemoteException;

	public abstract void onAccountUpdate(BrisatoAccount accountInfo)
			throws RemoteException;

	public abstract void onOrderStatus(String orderId, int status)
			throws RemoteException;

	public abstract String getPackageName() throws RemoteException;

	public abstract boolean isEnable() throws RemoteException;

	public abstract void onOrderResult(PaymentOrder order, int resultCode)
			throws RemoteException;

	public abstract void onAccountResult(BrisatoAccount accountInfo,
			int resultCode) throws RemoteException;

	public abstract void onPaymentNotify(int status_code, String message,
			PaymentOrder order, Map bundle) throws RemoteException;

	public abstract PaymentClient getPaymentClient() throws RemoteException;

	public abstract void onErrorCode(int errorCode) throws RemoteException;

	public static abstract class Stub extends Binder implements
			IBrisatoPaymentListener
	{
		/**
		 * Token written first by every Proxy call and checked by enforceInterface on arrival; a
		 * caller sending a different token has its call rejected with a SecurityException.
		 */
		private static final String DESCRIPTOR = "com.brisato.payment.IBrisatoPaymentListener";
		/**
		 * Codes 1 to 13 are each used once; Stub and Proxy both refer to them by name, so
		 * renumbering one would make a peer built with the old numbering dispatch to the wrong
		 * method.
		 */
		static final int TRANSACTION_getPaymentClient = 8;
		static final int TRANSACTION_getPackageName = 7;
		static final int TRANSACTION_isEnable = 9;
		static final int TRANSACTION_onAccountResult = 11;
		static final int TRANSACTION_onAccountUpdate = 5;
		static final int TRANSACTION_onErrorCode = 13;
		static final int TRANSACTION_onLoginRes = 2;
		static final int TRANSACTION_onOrderResult = 10;
		static final int TRANSACTION_onOrderStatus = 6;
		static final int TRANSACTION_onPayResult = 1;
		static final int TRANSACTION_onPaymentNotify = 12;
		static final int TRANSACTION_onReceiveOrderList = 4;
		static final int TRANSACTION_onRegisterRes = 3;

		public Stub()
		{
			// Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
			// object when caller and implementation share a process.
			attachInterface(this, DESCRIPTOR);
		}

		public static com.brisato.payment.IBrisatoPaymentListener asInterface(IBinder binder)
		{
			// A null binder yields a null listener rather than a Proxy that would fail on its
			// first call.
			if (binder == null) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface)binder.queryLocalInterface(DESCRIPTOR);
			// Same-process case: the implementation is returned directly, so calls skip parceling
			// entirely.
			if ((iin != null) && ((iin instanceof IBrisatoPaymentListener))) {
				return (com.brisato.payment.IBrisatoPaymentListener)iin;
			}
			// Cross-process case: calls go through Proxy and are marshalled into Parcels.
			return new Proxy(binder);
		}

		@Override
		public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			switch (code) {
			// Framework query for the interface name; answering with DESCRIPTOR lets a remote side
			// check what this binder implements.
			case INTERFACE_TRANSACTION :
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onPayResult :
				// Must run before any other read, because the token sits at the front of the
				// Parcel ahead of the arguments.
				data.enforceInterface(DESCRIPTOR);
				String orderId = data.readString();
				int statusCode = data.readInt();
				onPayResult(orderId, statusCode);
				reply.writeNoException();
				return true;
			case TRANSACTION_onLoginRes :
				data.enforceInterface(DESCRIPTOR);

				BrisatoAccount loginAccount;
				// Presence flag written by the Proxy: nonzero means a serialized account follows,
				// 0 means the caller passed null and nothing else is read for it.
				if (data.readInt() != 0) {
					loginAccount = BrisatoAccount.CREATOR.createFromParcel(data);
				}
				else {
					loginAccount = null;
				}
				int loginResult = data.readInt();
				onLoginRes(loginAccount, loginResult);
				reply.writeNoException();
				return true;
			case TRANSACTION_onRegisterRes:
				data.enforceInterface(DESCRIPTOR);

				BrisatoAccount registerAccount;
				if (data.readInt() != 0) {
					registerAccount = BrisatoAccount.CREATOR.createFromParcel(data);
				}
				else {
					registerAccount = null;
				}
				int registerResult = data.readInt();
				onRegisterRes(registerAccount, registerResult);
				reply.writeNoException();
				return true;
			case TRANSACTION_onReceiveOrderList:
				data.enforceInterface(DESCRIPTOR);

				java.util.List<PaymentOrder> orders;
				// Reads the element count that writeTypedList wrote and then each order; a null
				// list sent by the Proxy arrives here as null.
				orders = data.createTypedArrayList(PaymentOrder.CREATOR);
				onReceiveOrderList(orders);
				reply.writeNoException();
				return true;
			case TRANSACTION_onAccountUpdate:
				data.enforceInterface(DESCRIPTOR);

				BrisatoAccount updatedAccount;
				if (data.readInt() != 0) {
					updatedAccount = BrisatoAccount.CREATOR.createFromParcel(data);
				}
				else {
					updatedAccount = null;
				}
				onAccountUpdate(updatedAccount);
				reply.writeNoException();
				return true;
			case TRANSACTION_onOrderStatus:
				data.enforceInterface(DESCRIPTOR);
				String orderId1 = data.readString();
				int orderStatus = data.readInt();
				onOrderStatus(orderId1, orderStatus);
				reply.writeNoException();
				return true;
			case TRANSACTION_getPackageName:
				data.enforceInterface(DESCRIPTOR);
				// writeNoException goes before the result because the Proxy calls readException
				// first and only then reads the value.
				String packageName = getPackageName();
				reply.writeNoException();
				reply.writeString(packageName);
				return true;
			case TRANSACTION_isEnable:
				data.enforceInterface(DESCRIPTOR);
				boolean enabled = isEnable();
				reply.writeNoException();
				// Booleans travel as ints; the Proxy maps any nonzero value back to true.
				reply.writeInt(enabled ? 1 : 0);
				return true;
			case TRANSACTION_onOrderResult:
				data.enforceInterface(DESCRIPTOR);

				PaymentOrder resultOrder;
				if (data.readInt() != 0) {
					resultOrder = PaymentOrder.CREATOR.createFromParcel(data);
				}
				else {
					resultOrder = null;
				}
				int orderResult = data.readInt();
				onOrderResult(resultOrder, orderResult);
				reply.writeNoException();
				return true;
			case TRANSACTION_onAccountResult:
				data.enforceInterface(DESCRIPTOR);

				BrisatoAccount resultAccount;
				if (data.readInt() != 0) {
					resultAccount = BrisatoAccount.CREATOR.createFromParcel(data);
				}
				else {
					resultAccount = null;
				}
				int accountResult = data.readInt();
				onAccountResult(resultAccount, accountResult);
				reply.writeNoException();
				return true;
			case TRANSACTION_onPaymentNotify:
				data.enforceInterface(DESCRIPTOR);
				int notifyStatus = data.readInt();
				String notifyMessage = data.readString();

				PaymentOrder notifyOrder;
				if (data.readInt() != 0) {
					notifyOrder = PaymentOrder.CREATOR.createFromParcel(data);
				}
				else {
					notifyOrder = null;
				}
				// Values in the map are rebuilt with this Stub's class loader, so any parcelable
				// types stored in it must be loadable here.
				Map notifyExtras = data.readHashMap(getClass().getClassLoader());
				onPaymentNotify(notifyStatus, notifyMessage, notifyOrder, notifyExtras);
				reply.writeNoException();
				return true;
			case TRANSACTION_getPaymentClient:
				data.enforceInterface(DESCRIPTOR);
				PaymentClient client = getPaymentClient();
				reply.writeNoException();
				// Same presence-flag scheme as the arguments, but in the reply; flag 1 passed to
				// writeToParcel is Android's PARCELABLE_WRITE_RETURN_VALUE, marking the object as
				// a return value.
				if (client != null) {
					reply.writeInt(1);
					client.writeToParcel(reply, 1);
				}
				else {
					reply.writeInt(0);
				}
				return true;
			case TRANSACTION_onErrorCode:
				data.enforceInterface(DESCRIPTOR);
				int errorCode = data.readInt();
				onErrorCode(errorCode);
				reply.writeNoException();
				return true;
			}
			// Codes not listed here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Sender side: holds the remote binder and turns each interface call into one blocking
		 * transaction.
		 */
		static final class Proxy implements IBrisatoPaymentListener
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public void onPayResult(String orderId, int statusCode)
					throws RemoteException
			{
				// Both Parcels come from Android's pool and are recycled in the finally block,
				// even when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					_data.writeString(orderId);
					_data.writeInt(statusCode);
					// Flags 0 makes this a two-way call: the thread blocks until the remote
					// onTransact has finished and written its reply.
					mRemote.transact(TRANSACTION_onPayResult, _data, _reply, 0);
					// Rethrows an exception the remote side wrote into the reply; returns normally
					// when the reply begins with writeNoException.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onLoginRes(BrisatoAccount account, int resultCode)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					// For a null account the Parcel holds only the token, 0 and resultCode,
					// matching the reads in onTransact.
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					_data.writeInt(resultCode);
					mRemote.transact(TRANSACTION_onLoginRes, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onReceiveOrderList(List<PaymentOrder> orders)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					// Writes the element count and then each order, or -1 for a null list, which
					// createTypedArrayList turns back into null.
					_data.writeTypedList(orders);
					mRemote.transact(TRANSACTION_onReceiveOrderList, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onRegisterRes(BrisatoAccount account,
					int resultCode) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					_data.writeInt(resultCode);
					mRemote.transact(TRANSACTION_onRegisterRes, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onAccountUpdate(BrisatoAccount accountInfo)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					if (accountInfo != null) {
						_data.writeInt(1);
						accountInfo.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_onAccountUpdate, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onOrderStatus(String orderId, int status)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					_data.writeString(orderId);
					_data.writeInt(status);
					mRemote.transact(TRANSACTION_onOrderStatus, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getPackageName()
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					mRemote.transact(TRANSACTION_getPackageName, _data, _reply, 0);
					_reply.readException();
					// The String is read before finally recycles the reply, so it remains valid
					// after return.
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isEnable()
					throws RemoteException
			{
				boolean _result = false;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					mRemote.transact(TRANSACTION_isEnable, _data, _reply, 0);
					_reply.readException();
					// The Stub writes 1 for true and 0 for false; reading 1 gives true here.
					_result = 0 != _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onOrderResult(PaymentOrder order,
					int resultCode) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					if (order != null) {
						_data.writeInt(1);
						order.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					_data.writeInt(resultCode);
					mRemote.transact(TRANSACTION_onOrderResult, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onAccountResult(BrisatoAccount accountInfo,
					int resultCode) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					if (accountInfo != null) {
						_data.writeInt(1);
						accountInfo.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					_data.writeInt(resultCode);
					mRemote.transact(TRANSACTION_onAccountResult, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPaymentNotify(int status_code,
					String message, PaymentOrder order, Map bundle)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					// Field order status, message, flagged order, map must match the reads in the
					// onPaymentNotify case of onTransact exactly.
					_data.writeInt(status_code);
					_data.writeString(message);
					if (order != null) {
						_data.writeInt(1);
						order.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					// writeMap writes each key and value with Parcel's generic value encoding; a
					// value of a type Parcel cannot write raises a runtime exception before
					// transact is reached.
					_data.writeMap(bundle);
					mRemote.transact(TRANSACTION_onPaymentNotify, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public PaymentClient getPaymentClient()
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					mRemote.transact(TRANSACTION_getPaymentClient, _data, _reply, 0);
					_reply.readException();
					PaymentClient _result;
					// Mirrors the Stub's reply: 0 means the implementation returned null,
					// otherwise a serialized PaymentClient follows.
					if (_reply.readInt() != 0) {
						_result = PaymentClient.CREATOR.createFromParcel(_reply);
					}
					else {
						_result = null;
					}

					return _result;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onErrorCode(int errorCode)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBrisatoPaymentListener.Stub.DESCRIPTOR);
					// Only the error code is sent; the reply carries no value beyond the exception
					// header.
					_data.writeInt(errorCode);
					mRemote.transact(TRANSACTION_onErrorCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}

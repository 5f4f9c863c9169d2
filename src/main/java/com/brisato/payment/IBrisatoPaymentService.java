/*
 * Defines a Binder interface for a payment service, with both ends of its cross-process calls:
 * Stub for the service side and Proxy for the caller side. A caller passes an IBinder to
 * Stub.asInterface. It gets the service object itself when that object lives in the same process,
 * and a Proxy otherwise. Each Proxy method writes the interface token and its arguments into a
 * Parcel, sends them under a numbered transaction code, then reads back the exception status and
 * any result. Stub.onTransact matches the code, checks the token, reads the arguments in the same
 * order, calls the abstract method a concrete service implements, and writes the reply. The
 * transaction numbers and the argument order of each method form the shared contract, so both
 * sides must change together.
 */
package com.brisato.payment;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Every method declares RemoteException because a Proxy call can fail in transact itself or
 * rethrow an exception the service recorded. IInterface only adds asBinder, which Stub and Proxy
 * each supply differently.
 */
public interface IBrisatoPaymentService extends IInterface {   
   
    /**
     * A concrete service extends this class, implements every interface method, and hands the Stub
     * out as its IBinder. Incoming transactions reach those implementations only through
     * onTransact below.
     */
    abstract class Stub extends Binder implements IBrisatoPaymentService {

    	public Stub() {
    		// Registers this object under DESCRIPTOR. queryLocalInterface on this binder then
    		// returns it, which is what lets asInterface skip the Proxy for callers in the same
    		// process.
    		attachInterface(this, DESCRIPTOR);
    	}

    	public IBinder asBinder() {
    		// The Stub is itself the Binder, so the object sent to other processes is this one.
    		return this;
    	}

    	/**
    	 * Convert a binder to the corresponding interface
    	 */
    	public static IBrisatoPaymentService asInterface(IBinder binder) {
    		// A null binder maps to null rather than to a Proxy wrapped around null.
    		if (binder == null) {
    			return null;
    		}
    		// In the service's own process this finds the Stub that attachInterface registered.
    		// The cast then makes every call a direct Java method call, with no parcels and no
    		// transaction codes involved.
    		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
    		if (iface != null && iface instanceof IBrisatoPaymentService) {
    			return (IBrisatoPaymentService) iface;
    		}
    		// A binder from another process yields a new Proxy on each call. Each interface method
    		// on that Proxy then costs one blocking transact round trip.
    		return new Proxy(binder);
     	}

		/**
		 * Dispatches one incoming call and returns true when the code is handled. In every case
		 * the implementation is called before reply.writeNoException(). If the implementation
		 * throws, the no-exception marker is never written and the exception leaves onTransact
		 * instead.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				// The framework's descriptor query is answered with DESCRIPTOR and, unlike every
				// other case, skips enforceInterface.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
					
				case TRANSACT_startPaymentFlagged:{
					// enforceInterface reads the token the Proxy wrote first and throws
					// SecurityException if it differs from DESCRIPTOR. This rejects a parcel meant
					// for another interface before any argument is read.
					data.enforceInterface(DESCRIPTOR);
					PaymentClient payPaymentClient = null;
					// A nullable parcelable travels as an int flag, followed by the object only
					// when the flag is nonzero. A flag of 1 rebuilds the PaymentClient through its
					// CREATOR; a flag of 0 leaves it null. The order client, order, flag mirrors
					// Proxy.startPaymentFlagged.
					if(data.readInt() !=0) {
						payPaymentClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					PaymentOrder order = null;
					if(data.readInt() != 0) {
						 order = PaymentOrder.CREATOR.createFromParcel(data);
					}
					// Booleans travel as ints, and any nonzero value reads as true. For example, 1
					// gives true and 0 gives false.
					boolean fullFlagged = data.readInt() != 0;
					// The int result is written after the no-exception marker, and the Proxy reads
					// the two in that same order.
					int code1 = startPaymentFlagged(payPaymentClient, order, fullFlagged);
					reply.writeNoException();
					reply.writeInt(code1);
					 return true;
				}
					
				case TRANSACT_getSupportedTypes:{
					data.enforceInterface(DESCRIPTOR);
					// writeIntArray writes the length before the elements, and -1 for a null
					// array. createIntArray on the Proxy side therefore returns null for null and
					// an empty array for a zero length.
					int[] typeArray = getSupportedTypes();
					reply.writeNoException();
					reply.writeIntArray(typeArray);
					return true;
				}
				
				// The reads go client flag and object, order flag and object, platformCode,
				// userCode, sign. Parcel reads by position, not by name, so this must match
				// Proxy.verifyOrder exactly or later fields are misread.
				case TRANSACT_verifyOrder:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient paymentClient = null;
		            if (0 != data.readInt()) {
		               paymentClient = PaymentClient.CREATOR.createFromParcel(data);
		            }
		            PaymentOrder paymentOrder = null;
		            if (0 != data.readInt()) {
		               paymentOrder = PaymentOrder.CREATOR.createFromParcel(data);
		            }
		            int platformCode = data.readInt();
		            int userCode = data.readInt();
		            String sign = data.readString();
		            
		            boolean isValid = verifyOrder(paymentClient, paymentOrder, platformCode, userCode, sign);
					reply.writeNoException();
					// true goes back as 1 and false as 0, which the Proxy turns back into a
					// boolean by testing for nonzero.
					reply.writeInt(isValid ? 1: 0);
					return true;
				}
				
				// The implementation returns nothing, so the reply holds only the exception status
				// and the caller gets no order state from this call.
				case TRANSACT_checkPaymentState:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					String orderId = data.readString();
					checkPaymentState(pClient, orderId);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_getCurrentAccount:{
					data.enforceInterface(DESCRIPTOR);
					BrisatoAccount account = getCurrentAccount();
					reply.writeNoException();
					// The reply uses the same null-flag form as arguments: 1 followed by the
					// account, or just 0 for none. The flag passed to writeToParcel is
					// Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return
					// value.
					if(account != null){
						reply.writeInt(1);
						account.writeToParcel(reply, 1);
					}else
						reply.writeInt(0);
					return true;
				}

				case  TRANSACT_isCurrentAccountLogin:{
					data.enforceInterface(DESCRIPTOR);
					boolean isLogin = isCurrentAccountLogin();
					reply.writeNoException();
					reply.writeInt(isLogin ? 1 : 0);
					return true;	
				}
				
				// Reads the client block first, then userName and password as strings. A null
				// string written by the Proxy comes back as null here.
				case TRANSACT_login:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					String userName = data.readString();
					String password = data.readString();
					login(pClient, userName, password);
					reply.writeNoException();
					return true;
				}
				
				// The second string is the nickname; reading the two strings in the other order
				// would swap them silently.
				case TRANSACT_register:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					String userName = data.readString();
					String nickName = data.readString();
					
					register(pClient, userName, nickName);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_getState:{
					data.enforceInterface(DESCRIPTOR);
					// The int state is passed back unchanged; its meaning is set by the
					// implementation.
					int state = getState();
					reply.writeNoException();
					reply.writeInt(state);
					return true;
				}
				
				case TRANSACT_getCoins:{
					data.enforceInterface(DESCRIPTOR);
					// Coins travel as a double, and the Proxy reads them with readDouble. Changing
					// the type on only one side would misalign the reply.
					double coins = getCoins();
					reply.writeNoException();
					reply.writeDouble(coins);
					return true;
				}

				case TRANSACT_isReady:{
					data.enforceInterface(DESCRIPTOR);
					boolean readyFlag = isReady();
					reply.writeNoException();
					reply.writeInt(readyFlag ? 1 : 0);
					return true;
				}
					
				// Like setClientEnabled, unregisterClient and disconnectClient, this reads only
				// the nullable client form, so a null client reaches the implementation as null.
				case TRANSACT_registerClient:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					registerClient(pClient);
					reply.writeNoException();
					return true;

				}
				
				case TRANSACT_registerListener:{
					data.enforceInterface(DESCRIPTOR);
					// The listener arrives as a raw binder and is converted through the listener
					// interface's own asInterface, so the service can call back into the
					// registering process.
					IBrisatoPaymentListener listener = IBrisatoPaymentListener.Stub.asInterface(data
							.readStrongBinder());
					registerListener(listener);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_unregisterListener:{
					data.enforceInterface(DESCRIPTOR);
					IBrisatoPaymentListener listener = IBrisatoPaymentListener.Stub.asInterface(data
							.readStrongBinder());
					unregisterListener(listener);
					reply.writeNoException();
					return true;
				}		

				case TRANSACT_setClientEnabled:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					// The enable flag follows the client block, as setClientEnabled on the Proxy
					// writes it.
					boolean enable = data.readInt() != 0;
					setClientEnabled(pClient, enable);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_unregisterClient:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					unregisterClient(pClient);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_init:{
					data.enforceInterface(DESCRIPTOR);
					init();
					reply.writeNoException();
					return true;
				}

				case TRANSACT_disconnectClient:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					disconnectClient(pClient);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_getLastError:{
					data.enforceInterface(DESCRIPTOR);
					String lastError = getLastError();
					reply.writeNoException();
					reply.writeString(lastError);
					return true;
				}

				case TRANSACT_refreshAccount:{
					data.enforceInterface(DESCRIPTOR);
					refreshAccount();
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_recordStatus:{
					data.enforceInterface(DESCRIPTOR);
					// recordStatus takes no client, only the page string and two ints in the order
					// current, then max.
					String page = data.readString();
					int currentVal = data.readInt();
					int maxVal = data.readInt();
					recordStatus(page,currentVal,maxVal);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_isDialogShowing:{
					data.enforceInterface(DESCRIPTOR);
					boolean isShowing = isDialogShowing();
					reply.writeNoException();
					reply.writeInt(isShowing ? 1 : 0);
					return true;
				}
				
				case TRANSACT_cancelPending:{
					data.enforceInterface(DESCRIPTOR);
					// The order id comes first and the two ints after; p and u line up with the
					// interface's platformCode and userCode parameters.
					String oid = data.readString();
					int p = data.readInt();
					int u = data.readInt();
					cancelPending(oid, p, u);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_getItemPrice:{
					data.enforceInterface(DESCRIPTOR);
					// Item id first, then the platform int; the price is sent back as a double.
					String oid = data.readString();
					int u = data.readInt();
					double price = getItemPrice(oid, u);
					reply.writeNoException();
					reply.writeDouble(price);
					return true;
				}
				
				// The client block comes first, then the token string.
				case TRANSACT_removeClientToken:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient = null;
					if( 0 != data.readInt()) {
						pClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					String token = data.readString();
					removeClientToken(pClient, token);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACT_startPaymentWithOption:{
					data.enforceInterface(DESCRIPTOR);
					// Here the boolean is read before the client and order, the reverse of
					// startPaymentFlagged, where the flag comes last. Proxy.startPaymentWithOption
					// writes in this same order.
					boolean isFull2 = data.readInt()!= 0;
					PaymentClient mPayClient = null;
					if(data.readInt() != 0) {
						mPayClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					PaymentOrder mPayOrder = null;
					if(data.readInt()!=0) {
						mPayOrder = PaymentOrder.CREATOR.createFromParcel(data);
					}
					int result = startPaymentWithOption(isFull2,mPayClient,mPayOrder);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACT_getClassVersion:{
					data.enforceInterface(DESCRIPTOR);
					// getClassVersion, like getPlatformCode below, takes no arguments and returns
					// one int.
					int version = getClassVersion();
					reply.writeNoException();
					reply.writeInt(version);
					return true;
				}
				case TRANSACT_logout:{
					data.enforceInterface(DESCRIPTOR);
					logout();	
					reply.writeNoException();
					return true;
				}
				case TRANSACT_getPlatformCode:{
					data.enforceInterface(DESCRIPTOR);
					int platformCode = getPlatformCode();	
					reply.writeNoException();
					reply.writeInt(platformCode);
					return true;
				}
				case TRANSACT_reset:{
					data.enforceInterface(DESCRIPTOR);
					reset();	
					reply.writeNoException();
					return true;
				}
				case TRANSACT_checkClientPermission:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient mPayClient = null;
					if(data.readInt() != 0) {
						mPayClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					String strPackageName = data.readString();
					// The package name is read after the client block; the boolean answer goes
					// back as 1 or 0.
					boolean isAllow = checkClientPermission(mPayClient,strPackageName);	
					reply.writeNoException();
					reply.writeInt(isAllow ? 1 : 0);
					return true;
				}
				
				case TRANSACT_recordEvent:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient pClient4Event = null;
					if( 0 != data.readInt()) {
						pClient4Event = PaymentClient.CREATOR.createFromParcel(data);
					}
					String eventID = data.readString();
					int duration = data.readInt();
					int label = data.readInt();
					// readHashMap rebuilds the map that Proxy.recordEvent wrote with writeMap. It
					// uses the class loader of the concrete service class, since getClass() is the
					// runtime subclass, to load any Parcelable values. A null map written by the
					// Proxy reads back as null.
					Map<?, ?> attributes = data.readHashMap(getClass().getClassLoader());
					
					recordEvent(pClient4Event, eventID, duration, label, attributes);
					reply.writeNoException();
					
					return true;
				}
				
				case TRANSACT_getUserToken:{
					data.enforceInterface(DESCRIPTOR);
					String userToken = getUserToken();	
					reply.writeNoException();
					reply.writeString(userToken);
					return true;
				}
				
				case TRANSACT_clearSession:{
					data.enforceInterface(DESCRIPTOR);
					String sessionName = data.readString();
					clearSession(sessionName);
					reply.writeNoException();
					return true;
				}
				
				// Three nullable parcelables arrive in the order client, order, Bundle extra, each
				// behind its own flag. For example, the flags 1, 1, 0 give a client and an order
				// with a null extra.
				case TRANSACT_startPayment:{
					data.enforceInterface(DESCRIPTOR);
					PaymentClient payPaymentClient = null;
					if(data.readInt() !=0) {
						payPaymentClient = PaymentClient.CREATOR.createFromParcel(data);
					}
					PaymentOrder order = null;
					if(data.readInt() != 0) {
						 order = PaymentOrder.CREATOR.createFromParcel(data);
					}
					Bundle extra = null;
					if(data.readInt() != 0) {
						extra = Bundle.CREATOR.createFromParcel(data);
					}
					int code1 = startPayment(payPaymentClient, order, extra);
					reply.writeNoException();
					reply.writeInt(code1);
					 return true;
				}
				case TRANSACT_saveSession:{
					data.enforceInterface(DESCRIPTOR);
					String sName = data.readString();
					String key = data.readString();
					// The third string is named data2 because data already names the incoming
					// Parcel in this method.
					String data2 = data.readString();
					
					saveSession(sName, key, data2);
					reply.writeNoException();
					 return true;
				}
				
			}
			// Codes not matched above go to Binder.onTransact, which handles the framework's own
			// codes and returns false for an unknown one.
			return super.onTransact(code, data, reply, flags);
		}

    	/** The proxy class, which is not exposed publicly */
		static final class Proxy implements IBrisatoPaymentService {
			/**
			 * The binder of the remote Stub. Every Proxy call transacts through it, and asBinder
			 * returns it rather than the Proxy.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int startPaymentFlagged(PaymentClient pClient, PaymentOrder order,
					boolean fullPlatform) throws RemoteException {
				// Both parcels come from Parcel's pool. The finally block returns them on every
				// path, including a RemoteException from transact and an exception rethrown by
				// readException.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					// The token must be written first, because Stub.onTransact calls
					// enforceInterface before reading any argument.
					data.writeInterfaceToken(DESCRIPTOR);
					 // Writes 1 and then the client's fields, or 0 alone. Stub reads this flag to
					 // decide whether to call PaymentClient.CREATOR.
					 if (pClient != null) {
					     data.writeInt(1);
					     pClient.writeToParcel(data, 0);
					  }
                       else {
					    data.writeInt(0);
					   }
					
					  if (order != null) {
	                       data.writeInt(1);
					       order.writeToParcel(data, 0);
					  }
					  else {
					  	data.writeInt(0);
					  }					 
					  // The flag is written last here, matching the read order in the
					  // startPaymentFlagged case.
					  data.writeInt(fullPlatform ? 1 : 0);
					
					// Flag 0 makes a synchronous two-way call: transact blocks until the service
					// has run startPaymentFlagged and filled in the reply.
					mRemote.transact(TRANSACT_startPaymentFlagged, data, reply, 0);
					// readException reads the status the service wrote and rethrows any exception
					// recorded there. Otherwise it leaves the reply positioned at the result int.
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int[] getSupportedTypes() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_getSupportedTypes, data, reply, 0);
					reply.readException();
					// A null array sent by the service comes back as null, not as an empty array.
					return reply.createIntArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean verifyOrder(PaymentClient pClient, PaymentOrder order,
					int platformCode, int userCode, String sign)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					 if (pClient != null) {
					     data.writeInt(1);
					     pClient.writeToParcel(data, 0);
					  }
                       else {
					    data.writeInt(0);
					   }
					
					  if (order != null) {
	                       data.writeInt(1);
					       order.writeToParcel(data, 0);
					  }
					  else {
					  	data.writeInt(0);
					  }					 
					  // These three values follow the two parcelable blocks in the order the Stub
					  // reads them.
					  data.writeInt(platformCode);
					  data.writeInt(userCode);
					  data.writeString(sign);
					mRemote.transact(TRANSACT_verifyOrder, data, reply, 0);
					reply.readException();
					// Any nonzero reply int counts as verified.
					boolean ret = (0 != reply.readInt());
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void checkPaymentState(PaymentClient pClient, String orderId)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					 if (pClient != null) {
					     data.writeInt(1);
					     pClient.writeToParcel(data, 0);
					  }
                       else {
					    data.writeInt(0);
					   }
					// orderId may be null; writeString encodes null, and the Stub reads it back as
					// null.
					data.writeString(orderId);
					mRemote.transact(TRANSACT_checkPaymentState, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public BrisatoAccount getCurrentAccount() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_getCurrentAccount, data, reply, 0);
					reply.readException();
					// Mirrors the service's reply: a flag of 1 means an account follows and is
					// rebuilt through its CREATOR, while 0 gives null.
					BrisatoAccount result = (0 != reply.readInt()) ? BrisatoAccount.CREATOR.createFromParcel(reply)
							: null;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}	
			@Override
			public boolean isCurrentAccountLogin() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_isCurrentAccountLogin, data, reply, 0);
					reply.readException();
					// The service sends 1 or 0, and this turns it back into a boolean.
					boolean ret = (0 != reply.readInt());
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void login(PaymentClient pClient, String userName,
					String password) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					 if (pClient != null) {
					     data.writeInt(1);
					     pClient.writeToParcel(data, 0);
					  }
                       else {
					    data.writeInt(0);
					   }
					
					// Both strings go after the client block, in the order the Stub's login case
					// reads them.
					data.writeString(userName);
					data.writeString(password);
					mRemote.transact(TRANSACT_login, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void register(PaymentClient pClient, String userName,
					String nickName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (pClient != null) {
					     data.writeInt(1);
					     pClient.writeToParcel(data, 0);
					}
                    else {
					    data.writeInt(0);
					 }
					// The user name is written before the nickname, matching the Stub's read
					// order.
					data.writeString(userName);
					data.writeString(nickName);
					
					mRemote.transact(TRANSACT_register, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_getState, data, reply, 0);
					reply.readException();
					// The state int is returned as the service produced it.
					int state = reply.readInt();
					return state;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public double getCoins() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_getCoins, data, reply, 0);
					reply.readException();
					// Read as a double to match the service's writeDouble.
					double coins = reply.readDouble();
					return coins;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isReady() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_isReady, data, reply, 0);
					reply.readException();
					boolean ready = (0 != reply.readInt());
					return ready;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerClient(PaymentClient pClient) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (pClient != null) {
					     data.writeInt(1);
					     // The client block is the whole request body; the reply carries only
					     // exception status.
					     pClient.writeToParcel(data, 0);
					  }
                       else {
					    data.writeInt(0);
					   }
					mRemote.transact(TRANSACT_registerClient, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerListener(IBrisatoPaymentListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null listener becomes a null binder. Otherwise only the listener's binder
					// crosses processes, not the Java object.
					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					mRemote.transact(TRANSACT_registerListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterListener(IBrisatoPaymentListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					mRemote.transact(TRANSACT_unregisterListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setClientEnabled(PaymentClient pClient,
					boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (pClient != null) {
	                     data.writeInt(1);
	                     pClient.writeToParcel(data, 0);
	                  }
	                   else {
	                    data.writeInt(0);
	                   }
					// Written as 1 or 0 after the client block.
					data.writeInt(enable ? 1 : 0);
					mRemote.transact(TRANSACT_setClientEnabled, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
			}

			public void unregisterClient(PaymentClient pClient) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (pClient != null) {
	                     data.writeInt(1);
	                     pClient.writeToParcel(data, 0);
	                  }
	                   else {
	                    data.writeInt(0);
	                   }
					// As in registerClient, only the nullable client is sent.
					mRemote.transact(TRANSACT_unregisterClient, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void init() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// No arguments follow the token; the call only waits for the service's
					// exception status.
					mRemote.transact(TRANSACT_init, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			public void disconnectClient(PaymentClient pClient)  throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (pClient != null) {
	                     data.writeInt(1);
	                     pClient.writeToParcel(data, 0);
	                  }
	                   else {
	                    data.writeInt(0);
	                   }
					// Same body as unregisterClient but sent under its own transaction code, so
					// the service runs disconnectClient.
					mRemote.transact(TRANSACT_disconnectClient, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getLastError() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_getLastError, data, reply, 0);
					reply.readException();
					// The error string may be null if the service wrote null.
					String err = reply.readString();
					return err;
				} finally {
					reply.recycle();
					data.recycle();
				}
				
			}

			@Override
			public void refreshAccount() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_refreshAccount, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
			}

			@Override
			public void recordStatus(String page, int currentVal, int maxVal)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Page, current and max go in the same order the Stub reads them.
					data.writeString(page);
					data.writeInt(currentVal);
					data.writeInt(maxVal);
					mRemote.transact(TRANSACT_recordStatus, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
			}

			@Override
			public boolean isDialogShowing() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_isDialogShowing, data, reply, 0);
					reply.readException();
					boolean isShowing = (0 != reply.readInt());
					return isShowing;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cancelPending(String orderId, int pCode, int userCode)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written as order id, then platform code, then user code, matching the Stub's
					// reads into oid, p and u.
					data.writeString(orderId);
					data.writeInt(pCode);
					data.writeInt(userCode);
					mRemote.transact(TRANSACT_cancelPending, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
			}

			@Override
			public double getItemPrice(String itemId, int platformCode)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The item id comes before the platform code.
					data.writeString(itemId);
					data.writeInt(platformCode);
					mRemote.transact(TRANSACT_getItemPrice, data, reply, 0);
					reply.readException();
					double p = reply.readDouble();
					return p;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeClientToken(PaymentClient pClient, String token)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (pClient != null) {
	                     data.writeInt(1);
	                     pClient.writeToParcel(data, 0);
	                  }
	                   else {
	                    data.writeInt(0);
	                   }
					// The token follows the client block.
					data.writeString(token);
					mRemote.transact(TRANSACT_removeClientToken, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
			}
			public int startPaymentWithOption(boolean isFull2,PaymentClient cPayment,PaymentOrder order) throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The boolean goes first here, before the client and order, matching the
					// Stub's startPaymentWithOption case.
					data.writeInt(isFull2 ? 1 : 0);
					if (cPayment != null) {
	                     data.writeInt(1);
	                     cPayment.writeToParcel(data, 0);
	                  }
					else {
	                    data.writeInt(0);
	                   }
					if (order != null) {
	                     data.writeInt(1);
	                     order.writeToParcel(data, 0);
	                  }
	                   else {
	                    data.writeInt(0);
	                   }
					mRemote.transact(TRANSACT_startPaymentWithOption, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			public int getClassVersion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Returns the single int the service wrote after its no-exception marker.
					mRemote.transact(TRANSACT_getClassVersion, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			public void logout() throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Nothing is sent besides the token, and only the exception status is read
					// back.
					mRemote.transact(TRANSACT_logout, data, reply, 0);
					reply.readException();
				
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			public int getPlatformCode() throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_getPlatformCode, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			/**
			 * reset, like logout and init, sends only the token and returns nothing.
			 */
			public void reset() throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_reset, data, reply, 0);
					reply.readException();
				
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			public boolean checkClientPermission(PaymentClient pClient,String packageName)throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					
					if (pClient != null) {
	                     data.writeInt(1);
	                     pClient.writeToParcel(data, 0);
	                  }
					else {
	                    data.writeInt(0);
	                   }
					
					// The package name follows the client block; the reply int becomes the boolean
					// below.
					data.writeString(packageName);
					
					mRemote.transact(TRANSACT_checkClientPermission, data, reply, 0);
					reply.readException();
					
					boolean isAllowed = (0 != reply.readInt());
					return isAllowed;
					
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			public void recordEvent(PaymentClient pClient,String eventId,int duration,int aLabel,Map attributes)throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					
					if (pClient != null) {
	                     data.writeInt(1);
	                     pClient.writeToParcel(data, 0);
	                  }
					else {
	                    data.writeInt(0);
	                   }
					
					data.writeString(eventId);
					data.writeInt(duration);
					data.writeInt(aLabel);
					// writeMap needs values that Parcel can write. A value it cannot marshal makes
					// writeMap throw a RuntimeException before transact, and the finally block
					// still recycles both parcels.
					data.writeMap(attributes);
					
					mRemote.transact(TRANSACT_recordEvent, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			public String getUserToken() throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACT_getUserToken, data, reply, 0);
					reply.readException();
					// The token string may be null if the service returned null.
					String userToken = reply.readString();
					return userToken;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			public void clearSession(String sName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Only the session name is sent.
					data.writeString(sName);
					mRemote.transact(TRANSACT_clearSession,data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			  public int startPayment(PaymentClient pClient, PaymentOrder order, Bundle extra)
			      throws RemoteException {
			    // localParcel1 is the request and localParcel2 the reply; both follow the same
			    // obtain and recycle pattern as the other methods.
			    Parcel localParcel1 = Parcel.obtain();
			    Parcel localParcel2 = Parcel.obtain();
			    try
			    {
			      localParcel1.writeInterfaceToken(DESCRIPTOR);
			      if (pClient != null)
			      {
			        localParcel1.writeInt(1);
			        pClient.writeToParcel(localParcel1, 0);
			      }
			      else
			      {
			        localParcel1.writeInt(0);
			      }
			      if (order != null)
			      {
			        localParcel1.writeInt(1);
			        order.writeToParcel(localParcel1, 0);
			      }
			      else
			      {
			        localParcel1.writeInt(0);
			      }
			      // The Bundle gets its own flag, as the client and order do. The Stub rebuilds it
			      // with Bundle.CREATOR only when the flag is 1.
			      if (extra != null)
			      {
			        localParcel1.writeInt(1);
			        extra.writeToParcel(localParcel1, 0);
			      }
			      else
			      {
			        localParcel1.writeInt(0);
			      }
			      mRemote.transact(TRANSACT_startPayment, localParcel1, localParcel2, 0);
			      localParcel2.readException();
			      int i = localParcel2.readInt();
			      return i;
			    }
			    finally
			    {
			      localParcel2.recycle();
			      localParcel1.recycle();
			    }
			  }
			
			@Override
			  public void saveSession(String sName, String key, String data)
			      throws RemoteException
			  {
			    Parcel localParcel1 = Parcel.obtain();
			    Parcel localParcel2 = Parcel.obtain();
			    try
			    {
			      localParcel1.writeInterfaceToken(DESCRIPTOR);
			      // The strings go in the order sName, key, data, which the Stub reads into sName,
			      // key and data2.
			      localParcel1.writeString(sName);
			      localParcel1.writeString(key);
			      localParcel1.writeString(data);
			      mRemote.transact(TRANSACT_saveSession, localParcel1, localParcel2, 0);
			      localParcel2.readException();
			      // The return inside try still runs the finally block, so both parcels are
			      // recycled.
			      return;
			    }
			    finally
			    {
			      localParcel2.recycle();
			      localParcel1.recycle();
			    }
			  }
			
		}

		/**
		 * The interface token written first by every Proxy call and checked by enforceInterface.
		 * It is also the key attachInterface registers under and queryLocalInterface looks up, so
		 * both processes must use the identical string.
		 */
		private static final String DESCRIPTOR = "com.brisato.payment.IBrisatoPaymentService";
		
		/**
		 * Each method has a unique code from 1 to 36, declared here out of numeric order. All the
		 * codes lie in the range Binder leaves for user calls, which starts at
		 * FIRST_CALL_TRANSACTION (1). The Proxy passes the code to transact and onTransact
		 * switches on it. A code must map to the same method on both sides, and a new method needs
		 * a number no other method uses.
		 */
		static final int TRANSACT_verifyOrder = 3;
		static final int TRANSACT_checkPaymentState = 4;
		static final int TRANSACT_getCurrentAccount = 5;
		static final int TRANSACT_isCurrentAccountLogin = 6;
		static final int TRANSACT_login = 7;
		static final int TRANSACT_register = 8;
		static final int TRANSACT_getState = 9;
		static final int TRANSACT_getCoins = 10;
		static final int TRANSACT_isReady = 11;
		static final int TRANSACT_registerClient = 12;
		static final int TRANSACT_registerListener = 13;
		static final int TRANSACT_unregisterListener = 14;
		static final int TRANSACT_setClientEnabled = 15;
		static final int TRANSACT_unregisterClient = 16;
		static final int TRANSACT_init = 17;
		static final int TRANSACT_disconnectClient = 18;
		static final int TRANSACT_getLastError = 19;
		static final int TRANSACT_refreshAccount = 20;
		static final int TRANSACT_recordStatus = 21;
		static final int TRANSACT_isDialogShowing = 22;
		static final int TRANSACT_cancelPending = 23;
		static final int TRANSACT_getItemPrice= 24;
		static final int TRANSACT_removeClientToken = 25;
		static final int TRANSACT_startPaymentWithOption = 26;
		static final int TRANSACT_getClassVersion = 27;
		static final int TRANSACT_getPlatformCode = 28;
		static final int TRANSACT_logout = 29;
		static final int TRANSACT_reset = 30;
		static final int TRANSACT_checkClientPermission = 31;
		static final int TRANSACT_recordEvent = 32;
		static final int TRANSACT_getUserToken = 33;
		/**
		 * startPaymentFlagged and getSupportedTypes hold codes 1 and 2, though they are declared
		 * after code 33.
		 */
		static final int TRANSACT_startPaymentFlagged = 1;
		static final int TRANSACT_getSupportedTypes = 2;
		static final int TRANSACT_clearSession = 34;
		static final int TRANSACT_startPayment = 35;
		static final int TRANSACT_saveSession = 36;

    }
	
	/**
     * Starts a charge procedure for the given order.
     *
     * @param client Represents the caller.
     * @param order  The order to pay.
	 * @param fullPlatform Flag telling the service whether to load all supported platforms.
     * @return The result code returned by the service.
     */
	public int startPaymentFlagged(PaymentClient client, PaymentOrder order, boolean fullPlatform) throws RemoteException;
    
    /**
     * Takes the same inputs as startPaymentFlagged but with the flag first, and travels under its
     * own code 26. The result int comes back the same way.
     */
    public int startPaymentWithOption(boolean fullPlatform, PaymentClient client, PaymentOrder order) throws RemoteException;
    
    /**
     * Gets all Ids of supported payment platforms.
     *
     * @return Ids of supported payment platforms.
     */
    public int[] getSupportedTypes() throws RemoteException;

	// Records an event together with its attribute map
	public void recordEvent(PaymentClient pClient,String eventId,int duration,int aLabel,Map attributes)throws RemoteException;
	
	/**
	 * Sends one string and returns nothing; the caller only learns whether the service threw.
	 */
	public void clearSession(String sName) throws RemoteException;
	
	/**
	 * Sends three strings in parameter order; the service receives them in that same order.
	 */
	public void saveSession(String sName,String key,String data) throws RemoteException;

	/**
	 * Starts a charge procedure for the given order, with extra options such as the VR mode.
	 */
	public int startPayment(PaymentClient client, PaymentOrder order, Bundle extra) throws RemoteException;
    /**
     * Verifies the returned signature of an order.
       
	 * @param client       Represents the caller.
     * @param order        the PaymentOrder object
     * @param platformCode Id of the paying platform
     * @param userCode     paying result status
     * @param sign         the signature to verify
     * @return Return true if signature verified.
     */
    public boolean verifyOrder(PaymentClient client, PaymentOrder order, int platformCode, int userCode, String sign) throws RemoteException;


    /**
     * Asks the service for the state of the given order.
     *
     * @param client Represents the caller.
     * @param orderId The id of the order to check.
     */
    public void checkPaymentState(PaymentClient client, String orderId) throws RemoteException;

    /**
     * Gets the Brisato account currently in use.
     *
     * @return The BrisatoAccount object currently in use, or null if there is none.
     */
    public BrisatoAccount getCurrentAccount() throws RemoteException;

	/**
	 * The answer crosses the binder as 1 or 0.
	 */
	public boolean isCurrentAccountLogin() throws RemoteException;
	
    /**
     * Logs in with the given user name and password.
     *
     * @param client Represents the caller.
     * @param userName the user name.
     * @param password the password.
     */
    public void login(PaymentClient client, String userName, String password) throws RemoteException;
    
    /**
     * Registers a user with the given user name and nickname.
     *
     * @param client Represents the caller.
     * @param userName the user name.
     * @param nickName the nickname.
     */
    public void register(PaymentClient client, String userName, String nickName) throws RemoteException;

	/**
	 * Returns an int whose values are defined only by the implementation.
	 */
	public int getState() throws RemoteException;

	/**
	 * The balance travels as a double in both directions of the wire format.
	 */
	public double getCoins() throws RemoteException;

	/**
	 * Returned over the wire as 1 or 0.
	 */
	public boolean isReady() throws RemoteException;

	/**
	 * Sends only the nullable client form and returns nothing.
	 */
	public void registerClient(PaymentClient client) throws RemoteException;

	/**
	 * The flag is sent as 1 or 0 after the client block.
	 */
	public void setClientEnabled(PaymentClient client, boolean enable) throws RemoteException;
	
	/**
	 * Sent the same way as registerClient but under its own transaction code.
	 */
	public void unregisterClient(PaymentClient client) throws RemoteException;
	/**
	 * Only the listener's binder crosses processes; the service side wraps it again through the
	 * listener interface's asInterface.
	 */
	public void registerListener(IBrisatoPaymentListener listener) throws RemoteException;	
	/**
	 * Carries the listener the same way as registerListener, under its own code.
	 */
	public void unregisterListener(IBrisatoPaymentListener listener) throws RemoteException;

	/**
	 * Sends only the interface token; nothing comes back but the exception status.
	 */
	public void init() throws RemoteException;
	
	/**
	 * Sent with the same nullable client form as unregisterClient, under its own code.
	 */
	public void disconnectClient(PaymentClient client) throws RemoteException;

	/**
	 * The returned string can be null, since writeString and readString carry null through.
	 */
	public String getLastError() throws RemoteException;
	/**
	 * Fetches the current user's account info again.
	 * @throws RemoteException
	 */
	public void refreshAccount() throws RemoteException;

	/**
	 * Sends the current status with a current and a max value, e.g. to show a progress.
	 * @param currentStatus
	 * @param currentVal
	 * @param maxVal
	 * @throws RemoteException
	 */
	public void recordStatus(String currentStatus, int currentVal, int maxVal) throws RemoteException;

	/**
	 * Returned over the wire as 1 or 0.
	 */
	public boolean isDialogShowing() throws RemoteException;

	/**
	 * Unlike most methods here it takes no client, only the order id and two ints in this order.
	 */
	public void cancelPending(String orderId, int platformCode, int userCode) throws RemoteException;
	/**
	 * Gets an item's price.
	 * @param itemId
	 * @param platformCode
	 * @return the price
	 * @throws RemoteException
	 */
	public double getItemPrice(String itemId,int platformCode) throws RemoteException;
	/**
	 * Removes the given client token.
	 * @param client
	 * @param token
	 * @throws RemoteException
	 */
	public void removeClientToken(PaymentClient client,String token)throws RemoteException;

    /**
     * Gets the version of the payment service binder.
     * @return the version
     * @throws RemoteException
     */
    public int getClassVersion() throws RemoteException;
	/**
	 * Logs out the current account.
	 * @throws RemoteException
	 */
	public void logout() throws RemoteException;
	
	
	/**
	 * Returns one int with no arguments sent.
	 */
	public int getPlatformCode() throws RemoteException;

	/**
	 * Resets the service.
	 * @throws RemoteException
	 */
	public void reset() throws RemoteException;
	
	/**
	 * Checks a client's permission.
	 * @param client client
	 * @param packageName package name to check
	 * @throws RemoteException
	 */
	public boolean checkClientPermission(PaymentClient client,String packageName) throws RemoteException;
	
	/**
	 * The token string can come back null if the service returns null.
	 */
	public String getUserToken()throws RemoteException;
}

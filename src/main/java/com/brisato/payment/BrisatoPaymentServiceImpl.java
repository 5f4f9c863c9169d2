/*
 * Implements the payment API in one of three modes fixed at construction: binding to an external
 * payment service app over a Binder interface, delegating to the MiCommplatform SDK, or starting
 * HomeSDK. In the default mode, registerService checks the installed service app by hashing its
 * signing certificate's modulus. It then builds a PaymentClient carrying the host app's key,
 * package name and signature hash, and binds. On connection the callback stub is registered, and
 * any payment deferred while the service app was being installed or updated is replayed on
 * mHandler. Accepted payments are stored with their listener under a fresh order id, so that
 * service callbacks posted to mHandler can be routed back. handledOrderIds drops repeated results
 * for the same order, and a package-added receiver re-runs registration once the service app
 * appears.
 */
package com.brisato.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.common.Md5Utils;
import com.cmgame.homesdk.Controller;
import com.cmgame.homesdk.GameInfo;
import com.cmgame.homesdk.HomeSDK;
import com.cmgame.homesdk.HomeSDKCallback;
import com.cmgame.homesdk.PayResultInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BrisatoPaymentServiceImpl implements BrisatoPaymentApi {
	private static final String TAG = "BrisatoPaymentServiceImpl";
	
	/**
	 * Mode values tested by most public methods: the default mode talks to the bound service,
	 * MI_PAY to MiCommplatform and TEL_FEE to HomeSDK; registerService returns false for any other
	 * value.
	 */
	private static final int SERVICE_MODE_MI_PAY = 1;
	private static final int SERVICE_MODE_DEFAULT = 0;
	private static final int SERVICE_MODE_TEL_FEE = 2;
	
	/**
	 * Message codes understood by mHandler: RESET drops the deferred payment and the install
	 * receiver, and START replays the deferred order with the stored listener, restart flag and VR
	 * flag.
	 */
	static final int MSG_RESET_PAY = 0x20;
	static final int MSG_START_PAY = 0x21;

	private ServiceConnection serviceConnection;
	private PaymentClient paymentClient;
	/**
	 * Registered with the service when it connects; unregisterService swaps in a fresh stub so a
	 * later bind registers a new Binder object.
	 */
	private PaymentListenerStub callback = new PaymentListenerStub();
	/**
	 * Set in onServiceConnected and cleared on disconnect or unregister; while it is null every
	 * default-mode call returns early or reports an invalid service.
	 */
	private IBrisatoPaymentService service;
	
	private Context mContext;
	private String userToken;
	private String mAppId;
	private String appKey;
	private boolean initialized = false;
	/**
	 * Written only by checkServiceSignature; when false, binding is refused and the install prompt
	 * is shown instead.
	 */
	private boolean signatureValid = false;
	/**
	 * Reported back to the service through the stub's isEnable; set by setEnable.
	 */
	private boolean enabled = false;
	private boolean serviceReady = false;
	private boolean vrMode = false;
	/**
	 * Remembered by bindPaymentServiceWithKey so the install receiver can re-register through the
	 * keyed overload.
	 */
	private String paymentKey;
	/**
	 * Package name whose certificate hash matched; it is reset to null before each check, and a
	 * null value blocks binding.
	 */
	private String servicePackage;
	
	protected OnPaymentResultListener resultListener;
	private PackageInstallReceiver installReceiver;
	private Handler mHandler;
	private DriverUpdater installer = null;
	/**
	 * Stays -1 until setPayVRMidSpan accepts a value; it is sent as the VRMidSpan extra whenever
	 * VR mode is on.
	 */
	private float vrMidSpan = -1;
	private int serviceMode = SERVICE_MODE_DEFAULT;
	/**
	 * Used only by the MI_PAY payment path: 0 sends a product code with count 1, and 1 sends an
	 * amount; other values set neither.
	 */
	private int onlineMode;
	BrisatoAccount currentAccount;
	private OnRegisterProcessListener registerListener;
	private OnLoginProcessListener loginListener;
	/**
	 * currentOrder, resultListener and needsRestart together hold a payment deferred while the
	 * service app is missing or being updated; onServiceConnected and MSG_START_PAY replay it only
	 * when both order and listener are non-null.
	 */
	protected PaymentOrder currentOrder;
	protected boolean needsRestart;
	
	/**
	 * Hashtables keyed by order id with any TEST prefix removed; entries are added when the
	 * service accepts a payment and are cleared by unregisterService.
	 */
	private Map<String, OnPaymentResultListener> resultListeners;
	private Map<String, PaymentOrder> orders;
	/**
	 * Ids whose result has already been posted; guarded by synchronizing on the list itself,
	 * because stub callbacks arrive on Binder threads.
	 */
	private List<String> handledOrderIds;
	private BrisatoPaymentService.OnPaymentSeviceListener paymentListener;
	private OnOrderListListener orderListListener;
	private HomeSDK homeSDK;

	public BrisatoPaymentServiceImpl()
	{
		this(SERVICE_MODE_DEFAULT);
	}
	
	/**
	 * The Handler is created without a Looper argument, so it is tied to the constructing thread's
	 * Looper; the object must be built on a thread that has one, usually the main thread. Every
	 * stub callback is delivered on that thread.
	 */
	public BrisatoPaymentServiceImpl(int type)
	{
		orders = new Hashtable<String, PaymentOrder>();
		resultListeners = new Hashtable<String, OnPaymentResultListener>();
		handledOrderIds = new ArrayList<String>();
		serviceMode = type;
		mHandler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_RESET_PAY) {
					resetPaymentState();
				} else if (msg.what == MSG_START_PAY) {
					startPaymentInternal(currentOrder, resultListener,
							needsRestart, vrMode);
				}
			}
		};
	}
	
	/**
	 * Validates the order, then requires both a bound service and a PaymentClient. It offers the
	 * order to up to three service entry points in turn, moving to the next one while the returned
	 * code is not 1. Example: startPayment returns 0, startPaymentWithOption returns 1, so the
	 * result becomes 1 and is then normalised to 0. If the third call throws, the result stays
	 * PAYMENT_RES_INVALID_SERVICE.
	 */
	private int startPaymentInternal(PaymentOrder order, OnPaymentResultListener l,
			boolean force, boolean vrMode) {
		int result = PaymentOrder.PAYMENT_RES_INVALID_SERVICE;
		// Zero price and zero pay method are accepted; only negative values are rejected.
		if (order == null || order.getPaymentPrice() < 0 || order.getPayMethod() < 0) {
			return PaymentOrder.PAYMENT_RES_INVALID_PARA;
		}

		if (service == null) {
			return PaymentOrder.PAYMENT_RES_INVALID_SERVICE;
		}

		if (paymentClient == null) {
			return PaymentOrder.PAYMENT_RES_INVALID_CLIENT;
		}

		// The caller's order id is overwritten with a new UUID on every attempt, so a replayed
		// deferred order is sent under a different id than a rejected earlier attempt.
		order.setOrderId(UUID.randomUUID().toString());
		int startPay = -1;
		
		Bundle extra = new Bundle();
		extra.putBoolean("isBack", false);
		
		// Either the instance-wide VR flag or the per-call argument turns VR on; if
		// setPayVRMidSpan was never accepted, the span sent is -1.
		if (this.vrMode || vrMode){
			extra.putBoolean("isVRMode", true);
			extra.putFloat("VRMidSpan", vrMidSpan);
		} else {
			extra.putBoolean("isVRMode", false);
		}
			
		try {
			startPay = service.startPayment(paymentClient, order, extra);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// fall back to the older service entry points when the newer one does not accept the order
		if (startPay != 1) {
			try {
				startPay = service.startPaymentWithOption(force, paymentClient, order);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (startPay != 1) {
				try {
					startPay = service.startPaymentFlagged(paymentClient, order, force);
					result = startPay;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				result = startPay;
			}
		} else {
			result = startPay;
		}
		
		// Codes 0 and 1 both count as accepted and are reported as 0. The listener and order are
		// stored under the new id for the result callbacks, and currentOrder is cleared so the
		// connection-time replay, which needs both order and listener, does not send the order
		// twice.
		if (result == 0 || result == 1) {
			result = 0;
			resultListeners.put(order.getOrderId(), l);
			orders.put(order.getOrderId(), order);
			currentOrder = null;
		} 
		
		return result;
	}
	
	/**
	 * Parses the bytes as an X.509 certificate and takes the text of its public key's toString. It
	 * keeps the part after "modulus" up to "public", dropping the first character, literal
	 * backslash-n sequences, commas and surrounding spaces. Example: "...modulus: ab12,\n public
	 * exponent..." becomes "ab12". If "modulus" is absent, the whole text is returned; a parse
	 * failure returns null.
	 */
	private static String extractPublicKeyModulus(byte[] publicKey) {
		if (publicKey == null) {
			return null;
		}

		String pubKey = null;

		try {
			CertificateFactory fac = CertificateFactory
					.getInstance("X.509");
			ByteArrayInputStream in = new ByteArrayInputStream(publicKey);
			X509Certificate cer = (X509Certificate) fac.generateCertificate(in);
			PublicKey puk = cer.getPublicKey();
			pubKey = puk.toString();
			String[] array = pubKey.split("modulus");

			if (array.length > 1) {
				pubKey = array[1].replace("\\n", "");
				pubKey = pubKey.substring(1).trim();
				array = pubKey.split("public");
				pubKey = array[0].replace("\\n", "").replace(",", "").trim();
			}
		} catch (CertificateException e) {
			e.printStackTrace();
			pubKey = null;
		}

		return pubKey;
	}

	/**
	 * Needs an Activity context, otherwise no callback is made. Codes -18006, -102 and -12 clear
	 * the account and token and report failure, code 0 builds a logged-in account from the SDK
	 * data, and any other code is ignored. The login listener takes precedence over the register
	 * listener.
	 */
	private void loginWithMiAccount(final OnLoginProcessListener loginListener,final OnRegisterProcessListener registerListener) {
		if (!(mContext instanceof Activity)) {
			return;
		}
		MiCommplatform.getInstance().miLogin((Activity) this.mContext,
				new com.xiaomi.gamecenter.sdk.OnLoginProcessListener() {

					@Override
					public final void finishLoginProcess(int errorcode,
							MiAccountInfo account) {
						switch (errorcode) {
						case -18006:
						case -102:
						case -12:
							currentAccount = null;
							userToken = null;
							if (loginListener != null) {
								loginListener.onLoginRes(null, BrisatoAccount.STATE_LOGIN_FAILED);
							} else if (registerListener != null) {
								registerListener.onRegisterRes(null, BrisatoAccount.STATE_LOGIN_FAILED);
							}
							break;
							
						case 0:
							long accountId = account.getUid();
							String nikeName = account.getNikename();
							String sessionId = account.getSessionId();
							currentAccount = new BrisatoAccount();
							// The SDK's long uid is narrowed to int by this cast.
							currentAccount.setUserId((int) accountId);
							currentAccount.setUsername(nikeName);
							currentAccount.setLogin(true);
							currentAccount.setAccessToken(sessionId);
							currentAccount.setLoginTime(System.currentTimeMillis());
							userToken = sessionId;
				
							if (loginListener != null) {
								loginListener.onLoginRes(currentAccount, BrisatoAccount.STATE_LOGIN_SUCC);
							} 
							else if (registerListener != null) {
								registerListener.onRegisterRes(currentAccount, BrisatoAccount.STATE_REG_SUCC);
							}
							break;
						
						default:
							break;
						}
					}
				});
	}
	/**
	 * Default-mode registration. The service signature is checked first, because it sets
	 * servicePackage, which the bind decision at the end depends on. The client key comes from the
	 * host app's string resource brisato_payment_key; without it, or without the host's own
	 * signature, the method returns false before binding. If a service is already bound, it
	 * returns true without rebinding.
	 */
	private boolean bindPaymentService(Context mContext,BrisatoPaymentService.OnPaymentSeviceListener sevListener) {
		boolean initSuccess = false;
		if (mContext == null) {
			Log.e(TAG, "Payment Context is NULL");
			return initSuccess;
		}
		
		this.mContext = mContext;
		
		if (!(mContext instanceof Activity)) {
			Log.e(TAG, "Brisato Pay SDK only support Activity!");
			return initSuccess;
		}
		
		checkServiceSignature();
		// An invalid signature only logs here; binding is refused further down, after the client
		// and the receiver are set up.
		if (!this.signatureValid) {
			Log.e(TAG, "INVALID PAYMENT SERVICE!");
		}
		// The receiver is registered even when the service app is absent, so installing it later
		// re-triggers registration.
		registerInstallReceiver();
		installer = new DriverUpdater(mContext);
		installer.checkForUpdate();
		
		try {
			if (mContext != null) {
				String packageName = mContext.getPackageName();
				String sign = null;
				String key = null;
				// getIdentifier returns 0 when the resource does not exist, leaving key null.
				int keyResource = mContext.getResources().getIdentifier("brisato_payment_key", "string",
						packageName);
				if (keyResource > 0) {
					key = mContext.getResources().getString(keyResource);
				}
			
				if (key == null) {
					throw new PaymentException(
							"Invalid payment key! please check your resource which must have brisato_payment_key");
				}

				try {
					sign = getPackageSignature(packageName);
				} catch (Exception e) {
					e.printStackTrace();
					throw new PaymentException("Get signature failed");
				}

				paymentClient = new PaymentClient();
				paymentClient.setKey(key);
				paymentClient.setPackageName(packageName);
				paymentClient.setSignature(sign);
			}
			
		} catch (PaymentException e) {
			e.printStackTrace();
			Log.e(TAG, "INVALID PAYMENT SERVICE!");
			return initSuccess;
		}

		// A null listener keeps any previously set one.
		if (sevListener != null) {
			paymentListener = sevListener;
		}
		
		if (this.service == null) {

			if (!this.signatureValid || servicePackage == null) {
				Log.e(TAG, "BIND PAYMENT SERVICE FAILED!");
				installer.checkInstallBrisato();
				return initSuccess;
			}

			if (serviceConnection != null) {
				unregisterService();
			}

			this.serviceConnection = new PaymentServiceConnection();
			Intent intent = new Intent(BrisatoPayment.SERVICE_NAME);
			intent.setPackage(servicePackage);
			// A true return only means the bind was started; readiness arrives later through
			// PaymentServiceConnection and the listener's onPaymentServiceReady.
			if (!mContext.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "BIND PAYMENT SERVICE FAILED!");
				installer.checkInstallBrisato();
				return initSuccess;
			}
		}
		
		initSuccess = true;
		return initSuccess;
	}
	
	/**
	 * Returns true only when DriverUpdater reports the service app installed; when it is absent
	 * and shouldInstall is set, the install prompt is started as well. A null context gives false.
	 */
	static boolean checkBrisatoInstalled(Context mContext,boolean shouldInstall) {
		boolean isInstalled = false;
		if (mContext != null) {
			DriverUpdater updater = new DriverUpdater(mContext);
			if (!updater.hasDriverInstalled()) {
				if (shouldInstall) {
					updater.checkInstallBrisato();
				}
			} else {
				isInstalled = true;
			}
		}

		return isInstalled;
	}
	
	/**
	 * Same flow as bindPaymentService, except the key comes from the argument instead of a
	 * resource, no Activity check is made, and the key is kept in paymentKey for re-registration
	 * after install.
	 */
	private boolean bindPaymentServiceWithKey(String productKey,Context mContext,BrisatoPaymentService.OnPaymentSeviceListener sevListener) {
		boolean initSuccess = false;
		if (mContext == null) {
			Log.e(TAG, "Payment Context is NULL");
			return initSuccess;
		}
		
		this.mContext = mContext;
		checkServiceSignature();
		if (!this.signatureValid) {
			Log.e(TAG, "INVALID PAYMENT SERVICE!");
		}
		registerInstallReceiver();
		paymentKey = productKey;
		installer = new DriverUpdater(mContext);
		installer.checkForUpdate();
		
		try {
			if (mContext != null) {
				String packageName = mContext.getPackageName();
				String key = productKey;
	
				String sign = null;
				
				try {
					sign = getPackageSignature(packageName);
				} catch (Exception e) {
					e.printStackTrace();
					throw new PaymentException("Get signature failed");
				}
		
				paymentClient = new PaymentClient();
				paymentClient.setKey(key);
				paymentClient.setPackageName(packageName);
				paymentClient.setSignature(sign);
			}
			
		} catch (PaymentException e) {
			e.printStackTrace();
			Log.e(TAG, "INVALID PAYMENT SERVICE!");
			return initSuccess;
		}
	
		if (sevListener != null) {
			paymentListener = sevListener;
		}
		
		if (this.service == null) {
		
			if (!this.signatureValid || servicePackage == null) {
				Log.e(TAG, "BIND PAYMENT SERVICE FAILED!");
				installer.checkInstallBrisato();
				return initSuccess;
			}
		
			if (serviceConnection != null) {
				unregisterService();
			}
		
			this.serviceConnection = new PaymentServiceConnection();
			Intent intent = new Intent(BrisatoPayment.SERVICE_NAME);
			intent.setPackage(servicePackage);
			if (!mContext.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "BIND PAYMENT SERVICE FAILED!");
				installer.checkInstallBrisato();
				return initSuccess;
			}
		}
		
		initSuccess = true;
		return initSuccess;
	}
	
	/**
	 * If the service app is missing, the install prompt starts, the order and listener are kept as
	 * the deferred payment, and PAYMENT_RES_INVALID_SERVICE is returned. If the installer offers
	 * an update, the payment is deferred the same way and PAYMENT_RES_CLIENT_UPDATE is returned.
	 * Otherwise any older deferred payment is discarded and the order is sent at once with force
	 * false.
	 */
	private int startPayment(PaymentOrder order, OnPaymentResultListener l,boolean force, boolean vrMode) {
		int result = 0;
		if(!checkBrisatoInstalled(mContext, true)){
			this.currentOrder = order;
			this.resultListener = l;
			this.needsRestart = false;
			registerInstallReceiver();
			result = PaymentOrder.PAYMENT_RES_INVALID_SERVICE;
		} else {	
			if (installer != null && installer.offerUpdate(mHandler)) {
				this.currentOrder = order;
				this.resultListener = l;
				this.needsRestart = false;
				registerInstallReceiver();
				result = PaymentOrder.PAYMENT_RES_CLIENT_UPDATE;
			} else {
				resetPaymentState();
				result = startPaymentInternal(order, l, false, vrMode);
			}
		}
		return result;
	}
	
	/**
	 * setAppId and setAppKey must be called before this, because their values are passed to
	 * MiCommplatform.Init. The listener is told the service is ready right away, without waiting
	 * on the SDK; a non-Activity context reports not-ready and returns false.
	 */
	private boolean initMiPayment(Context context,BrisatoPaymentService.OnPaymentSeviceListener sevListener) {
		boolean result = true;
		this.mContext = context;
		if (context instanceof Activity) {
			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId(mAppId);  
			appInfo.setAppKey(appKey);	
			MiCommplatform.Init(context, appInfo) ;
			if (sevListener != null) {
				sevListener.onPaymentServiceReady(true);
			}
		} else {
			if (sevListener != null) {
				sevListener.onPaymentServiceReady(false);
			}
			result = false;
		}
		return result;
	}

	/**
	 * Three outcomes that callers tell apart: an empty string when there is no context, null when
	 * the package is not installed, and otherwise the MD5 of the first signing certificate's
	 * modulus. checkServiceSignature relies on the null case to try its second package name.
	 */
	private String getPackageSignature(String pkg) {
		String key = null;
		if (mContext == null) {
			return "";
		}
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return key;
		}
		Signature[] signatures = info.signatures;
		Signature signature = signatures[0];
		byte[] publicKey = signature.toByteArray();
		String mod = extractPublicKeyModulus(publicKey);
		key = Md5Utils.md5(mod);

		return key;
	}

	/**
	 * Clears the deferred payment and stops listening for package installs; used before sending a
	 * payment directly and for MSG_RESET_PAY.
	 */
	private void resetPaymentState() {
		resultListener = null;
		currentOrder = null;
		needsRestart = false;
		unregisterInstallReceiver();
	}

	/**
	 * Registers at most one receiver for package-added broadcasts on the "package" scheme;
	 * mContext must already be set.
	 */
	private void registerInstallReceiver() {
		if (installReceiver == null) {
			installReceiver = new PackageInstallReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			mContext.registerReceiver(installReceiver, filter);
		}
	}

	private void unregisterInstallReceiver() {
		if (installReceiver != null) {
			if (mContext != null) {
				mContext.unregisterReceiver(installReceiver);
			}

			installReceiver = null;
		}
	}
	
	/**
	 * Records the installed service version, then hashes the certificate of the first candidate
	 * package and falls back to the second when the first is not installed. The package is
	 * accepted only if its hash equals one of two fixed values. servicePackage is reset first, so
	 * any failure leaves binding blocked.
	 */
	private void checkServiceSignature() {
		if (mContext != null) {
			BrisatoPayment.SERVICE_VERSION = DriverUpdater
					.getAppVersionCode(mContext);
			Log.d(TAG, "SERVICE VERSION: " + BrisatoPayment.SERVICE_VERSION);
		}

		servicePackage = null;

		try {
			String servicePkg = "com.brisato";
			String signature = getPackageSignature(servicePkg);

			// A null signature means the package is not installed, so the next candidate is tried;
			// if neither is installed the check fails.
			if (signature == null) {
				servicePkg = "com.brisato.play";
				signature = getPackageSignature(servicePkg);

				if (signature == null) {
					signatureValid = false;
					return;
				}
			}

			String signatureText = "SIGNATURE: " + signature;

			if (signature != null
					&& (signature.equals("922169d4a8d08ca1b6a7d392bbdd6863") || signature
							.equals("413e35df915ee8544609b85cab6fb4d8"))) {
				signatureValid = true;
				servicePackage = servicePkg;
			} else {
				signatureValid = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			signatureValid = false;
		}
	}

	/**
	 * Binder callback target handed to the service. Calls arrive on Binder threads, so each one
	 * posts a Runnable to mHandler to reach the listeners on the handler's thread.
	 */
	final class PaymentListenerStub extends IBrisatoPaymentListener.Stub {
		@Override
		public final void onErrorCode(int code) throws RemoteException {
			if (mHandler != null) {
				mHandler.post(new ErrorStateRunnable(code));
			}
		}

		@Override
		public final void onOrderStatus(String orderId, int status)
				throws RemoteException {		
			if (mHandler != null) {
				mHandler.post(new OrderStateRunnable(orderId, status));
			}
		}

		@Override
		public final String getPackageName() throws RemoteException {
			if(mContext == null){
				return "";
			}
			return mContext.getPackageName();
		}

		@Override
		public final boolean isEnable() throws RemoteException {
			return enabled;
		}

		@Override
		public final void onLoginRes(BrisatoAccount account, int result) throws RemoteException {
			// A success code is turned into STATE_LOGIN_FAILED unless the account has a positive
			// user id, a username longer than three characters and the login flag set. For
			// example, username "abc" fails.
			if (result == BrisatoAccount.STATE_LOGIN_SUCC) {
				if (account == null || account.getUserId() <= 0 || account.getUsername() == null || account.getUsername().length() <= 3 || !account.isLogin()) {
					result = BrisatoAccount.STATE_LOGIN_FAILED;
					Log.e(TAG, "STATE IS ZERO BUT ACCOUNT IS NOT VALID: " + account);
				}
			}
			
			if (mHandler != null) {
				mHandler.post(new LoginResultRunnable(account, result));
			}
		}
		
		@Override
		public final void onAccountUpdate(BrisatoAccount account)
				throws RemoteException {
			if (mHandler != null) {
				mHandler.post(new AccountRunnable(account));
			}
		}
		
		@Override
		public final void onPayResult(final String orderId, final int result)
				throws RemoteException {
			
			// substring(5) removes "TEST" plus one following character, so "TEST_ab12" is looked
			// up as "ab12". Only the first result for an id is posted; later ones return here
			// until checkPaymentState removes the id from the list.
			if (orderId != null) {
				String realId = orderId;
				if (realId.startsWith("TEST")) {
					realId = realId.substring(5);
				}

				synchronized (handledOrderIds) {
					if (handledOrderIds.contains(realId)) {
						return;
					}

					handledOrderIds.add(realId);
				}
					
				// The order is null when the id was never accepted by this instance; the result is
				// still posted, and it reaches a listener only if one is registered under that id.
				PaymentOrder order = orders.get(realId);
				if (mHandler != null) {
					mHandler.post(new OrderResultRunnable(realId, order, result));
				}
			}

		}
		
		@Override
		public final void onPaymentNotify(int type, final String orderId,
				PaymentOrder priceData, Map extras) throws RemoteException {
			
			if (mHandler != null) {
				mHandler.post(new PaymentNotifyRunnable(type, orderId, extras, priceData));
			}
		}
		
		@Override
		public final PaymentClient getPaymentClient() throws RemoteException {
			return paymentClient;
		}
		
		@Override
		public final void onRegisterRes(BrisatoAccount account, int result) throws RemoteException {
			Log.d(TAG, "REGISTER RES: " + result);
			// Result 0 with a valid-looking account becomes STATE_REG_SUCC; any other combination
			// is passed on unchanged.
			if (result == 0) {
				if (account != null && account.getUserId() > 0 && account.getUsername() != null && account.getUsername().length() > 3) {
					result = BrisatoAccount.STATE_REG_SUCC;
				}
			}
			
			if (mHandler != null) {
				mHandler.post(new RegisterResultRunnable(account, result));
			}
		}
		
		@Override
		public final void onOrderResult(final PaymentOrder order, final int result)
				throws RemoteException {
			if (order != null) {
				// Deduplication uses the stripped id, while the prefixed id is passed on;
				// OrderResultRunnable strips it again and rewrites the order's id.
				String realId = order.getOrderId();
				if (realId.startsWith("TEST")) {
					realId = realId.substring(5);
				}

				synchronized (handledOrderIds) {
					if (handledOrderIds.contains(realId)) {
						return;
					}

					handledOrderIds.add(realId);
				}

				if (mHandler != null && order != null) {
					mHandler.post(new OrderResultRunnable(order.getOrderId(),
							order, result));
				}
			}
		}
		
		@Override
		public final void onAccountResult(BrisatoAccount account, int state)
				throws RemoteException {
			if (mHandler != null) {
				mHandler.post(new AccountStateRunnable(account, state));
			}
		}
		
		@Override
		public final void onReceiveOrderList(List<PaymentOrder> orders)
				throws RemoteException {
			if (mHandler != null) {
				mHandler.post(new OrderListRunnable(orders));
			}
		}
		
	}
	
	/**
	 * Receives the bind outcome started in bindPaymentService or bindPaymentServiceWithKey.
	 */
	final class PaymentServiceConnection implements ServiceConnection {
		@Override
		public final void onServiceConnected(ComponentName name,
				IBinder service) {
			BrisatoPaymentServiceImpl.this.service = IBrisatoPaymentService.Stub
					.asInterface(service);
			boolean ready;
			BrisatoPaymentService.OnPaymentSeviceListener listener = paymentListener;
			// If registering the callback fails, unregisterService unbinds and clears the service,
			// context and stored orders, and the listener is told the service is not ready.
			try {
				BrisatoPaymentServiceImpl.this.service.registerListener(callback);
				ready = true;
			} catch (RemoteException e) {
				e.printStackTrace();
				unregisterService();
				ready = false;
			}

			// serviceReady is set before the listener is notified, so isServiceEnable already
			// reports the new state inside onPaymentServiceReady.
			serviceReady = ready;
			
			if (listener != null) {
				listener.onPaymentServiceReady(ready);
			}

			if (serviceReady) {
				// Posted so the remote version query and the deferred payment replay run on the
				// handler's thread. A positive class version is given to the installer, and any
				// payment deferred during install or update is then retried.
				mHandler.post(new Runnable() {
					@Override
					public final void run() {
						try {
							if (installer != null) {
								int versionCode = BrisatoPaymentServiceImpl.this.service.getClassVersion();
								if (versionCode > 0) {
									installer.assetVersionCode = versionCode;
								}
							}
							
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						
						if (resultListener != null
								&& currentOrder != null) {
							startPaymentInternal(currentOrder,
									resultListener, needsRestart, vrMode);
						}
					}
				});
			}
		}

		/**
		 * Only the Binder reference is dropped here; calls that test service != null return early
		 * until the service connects again.
		 */
		@Override
		public final void onServiceDisconnected(ComponentName name) {
			BrisatoPaymentServiceImpl.this.service = null;
		}
	}


	@Override
	public final boolean registerService(Context mContext) {
		return registerService(mContext,null);
	}

	/**
	 * Dispatches on the mode. TEL_FEE creates HomeSDK once, with a controller id of -1 and
	 * callbacks that do nothing, starts controller discovery, reports ready and returns true.
	 */
	@Override
	public final boolean registerService(Context mContext,BrisatoPaymentService.OnPaymentSeviceListener sevListener) {
		boolean result = true;
		
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			result = bindPaymentService(mContext,sevListener);
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
			result = initMiPayment(mContext, sevListener);
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {
			this.mContext = mContext;
			GameInfo mGameInfo = new GameInfo();
			mGameInfo.setGameCtrlId(-1);
			if (this.homeSDK == null) {
				homeSDK = HomeSDK.getInstance(mGameInfo,new HomeSDKCallback(){

					@Override
					public void onAskToJoin(Controller arg0) {
					
					}

					@Override
					public void onCtrlKeyEvent(Controller arg0, KeyEvent arg1) {
						
					}

					@Override
					public void onCtrlMotionEvent(Controller arg0,
							MotionEvent arg1) {
						
					}

					@Override
					public void onCtrlSensorEvent(Controller arg0, int arg1,
							float[] arg2) {
						
					}

					@Override
					public void onCtrlUpdate(Controller arg0) {
		
					}

					@Override
					public void onDataRecv(Controller arg0, byte[] arg1) {
			
					}

					@Override
					public void onDisComplete(List<Controller> arg0) {
				
					}

					@Override
					public void onGameEnd() {
					
					}

					@Override
					public void onGameHelpOpen(boolean arg0) {
						
					}

					@Override
					public void onGameStart() {
						
					}
					
					@Override
					public void onIsAniming(boolean arg0) {
					
					}

					@Override
					public void onLogout(Controller arg0) {
					
					}

					@Override
					public void onOffline(Controller arg0) {

					}

					@Override
					public void onPayResult(PayResultInfo arg0) {
					
					}},mContext);
				
				homeSDK.discoverCtrls(mContext);
			
			}
			if (sevListener != null) {
				sevListener.onPaymentServiceReady(true);
			}
		} else {
			result = false;
		}

		return result;
 	}
	
	@Override
	public final boolean registerService(String key, Context mContext) {
		return registerService(key,mContext,null);
	}
	
	/**
	 * The keyed variant; in TEL_FEE mode it does nothing and returns false.
	 */
	@Override
	public final boolean registerService(String key, Context mContext,
			BrisatoPaymentService.OnPaymentSeviceListener sevListener) {
		boolean result = true;

		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			result = bindPaymentServiceWithKey(key,mContext,sevListener);
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
			result = initMiPayment(mContext, sevListener);
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {
			result = false;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Acts only when a connection exists and the service is bound. The install receiver is dropped
	 * and the Binder call made before unbinding, and mContext is cleared last because
	 * unbindService and unregisterReceiver both need it. Stored orders and handled ids are
	 * discarded, so results arriving afterwards find no listener.
	 */
	@Override
	public final void unregisterService() {
		if (serviceConnection != null) {
			if (service != null) {
				unregisterInstallReceiver();
				try {
					service.unregisterListener(callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				callback = new PaymentListenerStub();
				paymentListener = null;
				
				if (installer != null) {
					installer.updateChecker.stop();
					installer = null;
				}
				
				mContext.unbindService(serviceConnection);
				serviceConnection = null;
				service = null;
				serviceReady = false;
				orders.clear();
				handledOrderIds.clear();
				mContext = null;
			}
		}
	}

	@Override
	public final void startLogin(OnLoginProcessListener listener) {
		startLogin(listener, true, 0);
	}
	
	@Override
	public final void startLogin(OnLoginProcessListener listener, boolean quickMode) {
		startLogin(listener, quickMode, 0);
	}

	/**
	 * In default mode, with quickMode on and a logged-in current account, the listener gets that
	 * account with code 0 at once. Otherwise UserLoginActivity is started for a result, using
	 * REQUEST_LOGIN when requestCode is not positive. The service's later onLoginRes reaches the
	 * stored loginListener. Nothing happens when the service is unbound or in TEL_FEE mode.
	 */
	@Override
	public final void startLogin(OnLoginProcessListener listener, boolean quickMode, int requestCode) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				BrisatoAccount account = getCurrentAccount();
				if (quickMode && account != null && account.isLogin()) {
					if (listener != null) {
						listener.onLoginRes(account, 0);
					}
				} else {
					loginListener = listener;
					Intent intent = new Intent(this.mContext,
							UserLoginActivity.class);
					intent.putExtra("client", paymentClient);
					if (mContext instanceof Activity) {
						((Activity) mContext).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_LOGIN);
					}
				}
			}
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
			BrisatoPaymentServiceImpl.this
						.loginWithMiAccount(listener, null);
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {

		}
	}
	
	@Override
	public final void startRegister(OnRegisterProcessListener listener) {
		startRegister(listener, 0);
	}
	
	/**
	 * Mirrors startLogin without the quick path: REQUEST_REGISTER is used when requestCode is not
	 * positive, and the service's onRegisterRes reaches the stored registerListener.
	 */
	@Override
	public final void startRegister(OnRegisterProcessListener listener, int requestCode) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				registerListener = listener;
				Intent intent = new Intent(this.mContext,
						UserRegisterActivity.class);
				intent.putExtra("client", paymentClient);
				if (mContext instanceof Activity) {
					((Activity) mContext).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_REGISTER);
				}
			}
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
			BrisatoPaymentServiceImpl.this.loginWithMiAccount(null, listener);
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {

		}
	}
	
	public final void login(String userName, String password, OnLoginProcessListener listener) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				try {
					// The listener is stored before the remote call so the stub's posted login
					// result can find it.
					this.loginListener = listener;
					service.login(paymentClient, userName, password);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}else {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
	}
	
	public final void register(String userName,String nickName, OnRegisterProcessListener listener) { 
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				this.registerListener = listener;
				try {
					service.register(paymentClient, userName, nickName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
	}
	
	@Override
	public final boolean isServiceEnable() {
		return this.serviceReady;
	}

	@Override
	public final void setAppId(String appId) {
		this.mAppId = appId;
	}

	@Override
	public final void setAppKey(String appkey) {
		this.appKey = appkey;
	}

	@Override
	public final void setEnable(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * The default mode asks the service on each call; MI_PAY returns the account built by the last
	 * successful MiCommplatform login; other modes return null.
	 */
	@Override
	public final  BrisatoAccount getCurrentAccount() {
		BrisatoAccount brisatoAccount = null;
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				try {
					brisatoAccount = service.getCurrentAccount();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
			brisatoAccount = currentAccount;
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {

		}
		return brisatoAccount;
	} 
	
	@Override
	public final boolean isCurrentAccountLogin() {
		boolean result = false;
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				try {
					result = service.isCurrentAccountLogin();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
		return result;
	}
	
	@Override
	public final String getUserToken() {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				try {
					return service.getUserToken();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
			return userToken;
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {

		}
		return null;
	}
	
	/**
	 * Default mode logs out only when the service is both bound and ready. In MI_PAY mode code
	 * -104 marks the cached account logged out and reports success, codes -18006, -103 and -12
	 * report failure, and other codes are ignored.
	 */
	@Override 
	public final void logout(final OnLoginProcessListener listener) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				if (serviceReady) {
					try {
						service.logout();
					} catch (RemoteException e) {
						e.printStackTrace();
					}	
				}
			}
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
			MiCommplatform.getInstance().miLogout(new com.xiaomi.gamecenter.sdk.OnLoginProcessListener() {

				@Override
				public final void finishLoginProcess(int reason,
						MiAccountInfo account) {
					if (listener != null) {
						switch (reason) {
						case -104:
							currentAccount.setLogin(false);
							listener.onLogoutRes(currentAccount, BrisatoAccount.STATE_LOGOUT_SUCC);
							break;
						case -18006:
						case -103:
						case -12:
							listener.onLogoutRes(currentAccount, BrisatoAccount.STATE_LOGOUT_FAILED);
							break;
						default:
							break;
						}
					}
				}
			});
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {

		}
	}
	
	/**
	 * Default mode goes through startPayment with the instance VR flag. MI_PAY needs an Activity,
	 * otherwise it returns -1; it sets a new UUID order id, fills the MiBuyInfo according to
	 * onlineMode, returns 0 at once and reports the outcome later. Codes -18006 and -18003 mean
	 * failed, -18004 cancelled and 0 succeeded. TEL_FEE returns -1.
	 */
	@Override
	public final int startPaymentProcess(PaymentOrder order, final OnPaymentResultListener listener) {
		int result = -1;
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			result = startPayment(order, listener, false, vrMode);
		} else if (this.serviceMode == SERVICE_MODE_MI_PAY) {
	
			if (!(this.mContext instanceof Activity)) {
				return result;
			}
			
			order.setOrderId(UUID.randomUUID().toString());
			
			MiBuyInfo info = new MiBuyInfo();
			info.setCpOrderId(order.getOrderId());
			
			if (onlineMode == 0) {
				info.setProductCode(order.getProductCode());
				info.setCount(1);
			} else if (onlineMode == 1) {
				info.setCpUserInfo("Brisato");
				info.setAmount(order.getAmount());
			}
			
			if (order.getBundle() != null)
				info.setExtraInfo(order.getBundle());
			
			MiCommplatform.getInstance().miUniPay((Activity) this.mContext,info, new OnPayProcessListener() {

				@Override
				public final void finishPayProcess(int reason) {

					switch (reason) {
					case -18006:
					case -18003:
						if (listener != null) {
							listener.onPaymentStateUpdate(
									order.getOrderId(),
									PaymentOrder.PAYMENT_RES_FAILED,
									order);
						}

						break;

					case -18004:
						if (listener != null) {
							listener.onPaymentStateUpdate(
									order.getOrderId(),
									PaymentOrder.PAYMENT_RES_CANCEL,
									order);
						}

						break;
					case 0:
						if (listener != null) {
							listener.onPaymentStateUpdate(
									order.getOrderId(),
									PaymentOrder.PAYMENT_RES_SUCC,
									order);
						}
						break;
					default:
						break;
					}

				}
			});
			
			result = 0;
		} else if (this.serviceMode == SERVICE_MODE_TEL_FEE) {
			
		} 
		
		return result;
	}


	/**
	 * Same as the default-mode path but with VR forced on; other modes return -1.
	 */
	@Override
	public final int startPaymentProcess3D(PaymentOrder order, final OnPaymentResultListener listener) {

		int result = -1;

		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			result = startPayment(order, listener, false, true);
		} 
		return result;
	}

	/**
	 * Stores the listener and registers the client; the list arrives through the stub's
	 * onReceiveOrderList and is handed to this listener on the handler's thread.
	 */
	@Override
	public final void requestOrderList(OnOrderListListener listener) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				try {
					orderListListener = listener;
					service.registerClient(paymentClient);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
	}
	
	/**
	 * Outside the default mode no check is made and true is returned, so callers do not start an
	 * install prompt.
	 */
	@Override
	public final boolean checkBrisatoInstall(Context context, boolean shouldInstall) {
		boolean isInstalled = false; 
		
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (context != null) {
				DriverUpdater updater = new DriverUpdater(context);
				if (!updater.hasDriverInstalled()) {
					if (shouldInstall) {
						updater.checkInstallBrisato();
					}
				} else {
					isInstalled = true;
				}
			}
		} 
		else  {
			Log.e(TAG, "NOT SUPPORT METHOD");
			isInstalled = true;
		}
		return isInstalled;
	}
	
	/**
	 * The path argument is not used; only TEL_FEE mode loads its fixed native library, and a load
	 * failure is printed instead of thrown.
	 */
	@Override
	public final void loadLibrary(String path) {
		if (this.serviceMode == SERVICE_MODE_TEL_FEE) {
			try {
				System.loadLibrary("megjb");
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void setPaymentServiceListener(BrisatoPaymentService.OnPaymentSeviceListener listener) {
		paymentListener = listener;
	}

	/**
	 * The listener and the handled-id entry use the id without its TEST prefix, while the service
	 * gets the id as passed. Removing the id from handledOrderIds lets the next result for it be
	 * delivered again.
	 */
	@Override
	public final void checkPaymentState(String orderId, OnPaymentResultListener listener) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null) {
				try {
					String orderKey = orderId;
					if (orderKey.startsWith("TEST")) {
						orderKey = orderKey.substring(5);
					}
					
					synchronized (handledOrderIds) {
						handledOrderIds.remove(orderKey);
					}
					resultListeners.put(orderKey, listener);
					service.checkPaymentState(paymentClient, orderId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
	}
	
	@Override
	public final void setVRMode(boolean useVRMode) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			this.vrMode = useVRMode;
		} else {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
	}
	
	/**
	 * Only values strictly between 0 and 0.5 are stored: 0.25 is kept, while 0.5 or 0 leaves the
	 * previous span.
	 */
	@Override
	public final void setPayVRMidSpan(float span) {
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (span > 0 && span < 0.5f)
				this.vrMidSpan = span;
		} else {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
	}

	@Override
	public final void setOnlineMode(int mode) {
		this.onlineMode = mode; 
	}
	
	@Override
	public final boolean isDialogShowing() {
		boolean result = false;
		if (this.serviceMode == SERVICE_MODE_DEFAULT) {
			if (service != null && this.serviceReady) {
				try {
					result = service.isDialogShowing();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else  {
			Log.e(TAG, "NOT SUPPORT METHOD");
		}
		
		return result;
	}

	public final class OrderStateRunnable implements Runnable{
		private String orderId;
		private int state;
		
		public OrderStateRunnable(String orderId, int state) {
			this.orderId = orderId;
			this.state = state;
		}

		@Override
		public final void run() {
		}
	}
	
	/**
	 * The list is copied when the Runnable is built, so the listener sees the list as it was when
	 * the callback arrived.
	 */
	public final class OrderListRunnable implements Runnable{
		private List<PaymentOrder> orders = new ArrayList<PaymentOrder>();
		
		public OrderListRunnable(List<PaymentOrder> paramList) {
			if (paramList != null) {
				this.orders.addAll(paramList);
			}
		}

		@Override
		public final void run() {
	
			if (BrisatoPaymentServiceImpl.this.orderListListener != null) {
				BrisatoPaymentServiceImpl.this.orderListListener.onReceiveOrderList(this.orders);
			}
		}
	}
	
	/**
	 * Delivers a payment result to the listener stored under the order's id. A TEST-prefixed id is
	 * stripped and written back into the order, so "TEST_ab12" is looked up as "ab12" and the
	 * listener sees that id. A null id or an unknown id delivers nothing.
	 */
	public final class OrderResultRunnable implements Runnable{
		private PaymentOrder order;
		private int state;
		private String orderId;
		
		public OrderResultRunnable(String orderId, PaymentOrder order, int state) {
			this.order = order;
			this.state = state;
			this.orderId = orderId;

			if (orderId != null && orderId.startsWith("TEST")) {
				if (this.order != null) {
					this.order.setOrderId(orderId.substring(5));
				}

				this.orderId = this.order.getOrderId();
			}
		}

		@Override
		public final void run() {
			if (this.orderId != null) {
				if (resultListeners != null && resultListeners.size() > 0) {
					OnPaymentResultListener listener = resultListeners.get(this.orderId);
					if (listener != null) {
						listener.onPaymentStateUpdate(this.orderId, this.state, this.order);
					}
				}
			}
		}
	}
	
	public final class PaymentNotifyRunnable implements Runnable{
		private int type;
		private String orderId;
		private PaymentOrder order;
		private Map extras;

		public PaymentNotifyRunnable(int type, String orderId, Map extras, PaymentOrder order) {
			this.type = type;
			this.orderId = orderId;
			this.order = order;
			this.extras = extras;
		}

		@Override
		public final void run() {
		}
	}
	
	public final class LoginResultRunnable implements Runnable {
		private BrisatoAccount account;
		private int result;

		public LoginResultRunnable(BrisatoAccount account, int result) {
			this.result = result;
			this.account = account;
		}

		@Override
		public final void run() {
			if(BrisatoPaymentServiceImpl.this.loginListener != null){
				BrisatoPaymentServiceImpl.this.loginListener.onLoginRes(this.account, this.result);
			}
		}
	}
	
	public final class RegisterResultRunnable implements Runnable {
		private BrisatoAccount account;
		private int result;

		public RegisterResultRunnable(BrisatoAccount account, int result) {
			this.result = result;
			this.account = account;
		}

		@Override
		public final void run() {
			if(BrisatoPaymentServiceImpl.this.registerListener != null){
				BrisatoPaymentServiceImpl.this.registerListener.onRegisterRes(this.account, this.result);
			}
		}
	}
		
	public final class AccountStateRunnable implements Runnable {
		private BrisatoAccount account;
		private int state;

		public AccountStateRunnable(BrisatoAccount account, int state) {
			this.account = account;
			this.state = state;
		}

		@Override
		public final void run() {
		}
	}

	public final class AccountRunnable implements Runnable {
		private BrisatoAccount account;

		public AccountRunnable(BrisatoAccount account) {
			this.account = account;
		}

		@Override
		public final void run() {
		}
	}
	
	public final class ErrorStateRunnable implements Runnable {
		private int state;

		public ErrorStateRunnable(int state) {
			this.state = state;
		}

		@Override
		public final void run() {
		}
	}
	
	/**
	 * Listens for package-added broadcasts, whose data string has the form "package:<name>". When
	 * one of the two service packages appears and DriverUpdater confirms it is installed,
	 * registration is re-run, through the keyed overload if a payment key was stored.
	 */
	class PackageInstallReceiver extends BroadcastReceiver {
		PackageInstallReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mContext != null) {
				String packageName = intent.getDataString();

				if (TextUtils.equals(packageName, "package:com.brisato")
						|| TextUtils.equals(packageName, "package:com.brisato.play")) {
					if (mContext != null
							&& BrisatoPaymentServiceImpl.checkBrisatoInstalled(
									mContext, false)) {
						if (paymentKey != null && !"".equals(paymentKey)) {	
							registerService(paymentKey, mContext);
						} else {
							registerService(mContext);
						}
					}
				}
			}
		}
	}
}

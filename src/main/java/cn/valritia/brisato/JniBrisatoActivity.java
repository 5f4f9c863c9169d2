/*
 * Bridges game-controller and payment events between the controller library and native code for an
 * abstract activity. onCreate configures the controller service, then initBrisatoService registers
 * this activity as the service's listener for keys, sticks, state, accelerometer, gyroscope and
 * combination keys before calling register. Key presses, stick movement and payment state updates
 * go to native methods, and the remaining callbacks do nothing. The static field me holds the live
 * instance so static entry points such as startPaymentProcess and isUserPad can reach it. onPause
 * and onResume switch the service off and on and drop or restore the keep-screen-on flag.
 */
package cn.valritia.brisato;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.brisato.lib.controller.AccEvent;
import com.brisato.lib.controller.CombKeyService;
import com.brisato.lib.controller.ContinuesKeyService;
import com.brisato.lib.controller.ControllerDevice;
import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.ControllerService;
import com.brisato.lib.controller.ControllerServiceException;
import com.brisato.lib.controller.CursorService;
import com.brisato.lib.controller.DpadService;
import com.brisato.lib.controller.GyroEvent;
import com.brisato.lib.controller.OnAccListener;
import com.brisato.lib.controller.OnGyroListener;
import com.brisato.lib.controller.OnKeyListener;
import com.brisato.lib.controller.OnSimpleStickListener;
import com.brisato.lib.controller.OnStateListener;
import com.brisato.lib.controller.OnStickListener;
import com.brisato.lib.controller.SimpleControllerActivity;
import com.brisato.lib.controller.StickEvent;
import com.brisato.lib.controller.StickSimService;
import com.brisato.payment.BrisatoPayment;
import com.brisato.payment.BrisatoPaymentService;
import com.brisato.payment.OnPaymentResultListener;
import com.brisato.payment.PaymentOrder;

public abstract class JniBrisatoActivity extends SimpleControllerActivity implements
OnKeyListener, OnStickListener,OnStateListener,CombKeyService.OnCombKeyListener,ControllerService.OnControllerSeviceListener,OnAccListener,OnGyroListener,OnSimpleStickListener,OnPaymentResultListener{
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the superclass's
		// onCreate runs.
		isAutoCheckDriver=false;//设置为false，不检查手柄
		super.onCreate(savedInstanceState);
		// The static reference is kept until onDestroy so that static helpers such as isUserPad can
		// reach this activity.
		me=this;
		mcontext=getApplicationContext();
		// A Handler built with no arguments binds to the looper of the calling thread, here the
		// main thread running onCreate.
		mControllerService.setHandler(new Handler());
		mControllerService.setAutoGameGuide(true);
		mControllerService.setVRMode(true);//vr使用方式

		initBrisatoService();
		mPaymentService = BrisatoPayment.getPaymentService();
		mPaymentService.registerService(this);
	}
	@Override
	public void onControllerServiceReady(boolean isSucc) {
		// Stays false until the service reports that it is ready, and isControllerServiceEnable
		// returns this value.
		isServiceEnable=isSucc;
	}
	@Override
	protected void initBrisatoService() {
		
		mControllerService.setKeyListener(this);
		mControllerService.setStickListener(this);
		mControllerService.setSimpleStickListener(this);
		mControllerService.setStateListener(this);
		mControllerService.setControllerServiceListener(this);
		//必须实现此监听才能收到重力感应和陀螺仪事件
		mControllerService.setAccListener(this);
		mControllerService.setGyroListener(this);
		mCombKeyService.setCombKeyListener(this);
		try {
			// Called only after every listener above is set, so callbacks that arrive once
			// registration is done already have their targets.
			mControllerService.register(this);
		} catch (ControllerServiceException e) {
			// A registration failure is only printed and does not stop onCreate.
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(mControllerService!=null)
			mControllerService.unregister();
		// Cleared only if me still points at this instance, so a newer activity that has already
		// replaced it keeps its reference.
		if(me==this)
			me=null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with setEnable(true) in onResume, so the service stays disabled from onPause
		// until onResume.
		if(mControllerService!=null){
			mControllerService.setEnable(false);
		}

		
		// The flag is removed only when the keep-screen-on mode is on, and onResume puts it back
		// under the same condition.
		if (isScreenOn) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
	}
	@Override
	public void startCursorMode(int resourceId) {
		// Goes through getCursorSerivce, which returns the inherited mCursorService.
		getCursorSerivce().createCursor(resourceId);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mControllerService!=null){
			mControllerService.setEnable(true);
		}

		
		if (isScreenOn) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	/**
	 * Starts true, so the first onResume sets the keep-screen-on flag unless
	 * setScreenOnMode(false) ran first.
	 */
	private boolean isScreenOn = true;
	@Override
	protected void setScreenOnMode(boolean holdscreenOn) {
		// True sets the flag and false clears it. The choice is stored in isScreenOn so that
		// onPause and onResume follow it.
		if (holdscreenOn) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// 保存屏幕常亮模式配置
		isScreenOn = holdscreenOn;
	}
	private boolean isServiceEnable=false;
	@Override
	public boolean isControllerServiceEnable() {
		return isServiceEnable;
	}
	/**
	 * These getters return the service fields inherited from the superclass.
	 */
	@Override
	public ControllerService getControllerService() {
		return mControllerService;
	}
	@Override
	public CombKeyService getCombKeyService() {
		return mCombKeyService;
	}
	@Override
	public StickSimService getStickSimService() {
		return mStickSimService;
	}
	@Override
	public ContinuesKeyService getContinuesKeyService() {
		return mContinuesKeyService;
	}
	@Override
	public CursorService getCursorSerivce() {
		return mCursorService;
	}
	@Override
	public DpadService getDpadService() {
		return mDpadService;
	}
	
	
	
	
	/**
	 * The combination-key, gyroscope, accelerometer, state, Bluetooth and stick-event callbacks in
	 * this class are empty, so those events arrive and are dropped.
	 */
	@Override
	public void onCombKeyEventStart(String token, int player, CombKeyService.CombKey key) {
		
	}
	@Override
	public void onCombKeyEventOver(String token, int player, CombKeyService.CombKey key) {
	
	}
	/**
	 * Implemented in native code, like the stick and payment-state callbacks below. The library
	 * that defines them must be loaded before the first event, or the call throws
	 * UnsatisfiedLinkError.
	 */
	@Override
	public native void onControllerKeyDown(int player, int keyCode, ControllerKeyEvent event);
	@Override
	public native void onControllerKeyUp(int player, int keyCode, ControllerKeyEvent event);
	@Override
	public void onControllerGyroEvent(int player, GyroEvent event) {
		
	}
	@Override
	public void onControllerAccEvent(int player, AccEvent event) {
		
	}
	@Override
	public void onControllerStateChanged(int player, int eventType,ControllerDevice device) {
		
	}
	@Override
	public void onBluetoothStateChanged(int state) {
		
	}
	@Override
	public native void onLeftStickChanged(int player, float xAxis, float yAxis);
	@Override
	public native void onRightStickChanged(int player, float hatX,
			float hatY);
	@Override
	public void onControllerStickEvent(int player, StickEvent event) {
		
	}
	/**
	 * Set in onCreate and cleared in onDestroy. The static methods read it to reach the current
	 * instance.
	 */
	private static JniBrisatoActivity me;
	/**
	 * The application context captured in onCreate, so it stays usable after this activity ends.
	 */
	protected static Context mcontext;
	public static int startPaymentProcess(PaymentOrder order) {	
		
		// Passes the current instance as the result listener, so state changes for the order
		// arrive at the native onPaymentStateUpdate. It expects an activity that has been created
		// and not yet destroyed.
		return me.mPaymentService.startPaymentProcess(order, me);
	}
	public static void showArrow(boolean show){
		
	}
	/**
	 * This returns false when the activity has not been created yet or has been destroyed, or when
	 * there is no controller service.
	 */
	public static boolean isUserPad() {
		if(me!=null && me.mControllerService!=null){
			// Otherwise the result is the service's own report of whether a device is connected.
			return me.mControllerService.hasDeviceConnected();
		}
		return false;
	}

	@Override
	public native void onPaymentStateUpdate(String orderId, int state, PaymentOrder order);
	private static int count = 1;

	protected static PaymentOrder tempOrder;

	private BrisatoPaymentService brisatoPaymentService;
	
	/**
	 * Obtained from BrisatoPayment in onCreate and registered with this activity there.
	 * startPaymentProcess reaches it through me.
	 */
	private BrisatoPaymentService mPaymentService;
	private static final String TAG = "ControllerActivity";       
	
}

package com.brisato.payment;

import android.content.Context;

/**
 * Entry point for the payment service. Judging by the interface comments, registerService must
 * succeed before calling login, payment or order methods. A listener-taking overload reports
 * readiness asynchronously through onPaymentServiceReady.
 */
public interface BrisatoPaymentService {

	/**
	 * 支付服务状态监听器
	 *
	 */
	public static interface OnPaymentSeviceListener {
		/**
		 * The success flag is false when the service could not be prepared. Callers should not
		 * start login or payment in that case.
		 */
		void onPaymentServiceReady(boolean success);
	}
	
	/**
	 * The request codes REQUEST_LOGIN and REQUEST_REGISTER are distinct constants, 0 and 1.
	 */
	static final int REQUEST_LOGIN = 0;
	
	static final int REQUEST_REGISTER = 1;
	
	abstract public boolean isServiceEnable();
	
	/**
	 * 校验并注册服务;如果服务准备就绪，监听器会回调通知
	 * @param appId
	 * @param outerActivity
	 * @param listener
	 * @return
	 */
	abstract public boolean registerService(String appId,Context outerActivity,OnPaymentSeviceListener listener);
	
	/**
	 * 校验并注册服务，准备就绪，可设置监听器
	 * @param appId
	 * @param outerActivity
	 * @return
	 */
	abstract public boolean registerService(String appId,Context outerActivity);
	
	
	/**
	 * 校验并注册服务，准备就绪，可设置监听器
	 * @param outerContext
	 * @return
	 */
	abstract public boolean registerService(Context outerContext);
	
	/**
	 * 校验并注册服务，准备就绪，可设置监听器
	 * @param outerContext
	 * @param listener
	 * @return
	 */
	abstract public boolean registerService(Context outerContext,OnPaymentSeviceListener listener);
	
	/**
	 * 进行用户登录
	 * @param processListener
	 */
	abstract public void startLogin(OnLoginProcessListener processListener);
	
	/**
	 * 开启用户登录服务，含界面
	 * @param processListener
	 * @param emailFirst true优先用邮箱登录
	 */
	abstract public void startLogin(OnLoginProcessListener processListener,boolean emailFirst);
	
	/**
	 * 开启用户登录服务，含界面
	 * @param processListener
	 * @param emailFirst
	 * @param lastPos
	 */
	abstract public void startLogin(OnLoginProcessListener processListener,boolean emailFirst,int lastPos);
	
	/**
	 * 用户请求注销
	 */
	abstract public void logout(OnLoginProcessListener proListener);
	
	abstract public void startRegister(OnRegisterProcessListener processListener,int emailType);
	
	abstract public void startRegister(OnRegisterProcessListener processListener);
	
	/**
	 * 开始支付流程
	 * @param order 支付产品信息
	 * @param listener 产品回调接口
	 * @return 回调
	 */
	abstract public int startPaymentProcess(PaymentOrder order,OnPaymentResultListener listener);
	
	/**
	 * 开始支付流程
	 * @param order 支付产品信息
	 * @param listener 产品回调接口
	 * @return 回调code
	 * @see PaymentOrder
	 */
	abstract public int startPaymentProcess3D(PaymentOrder order,OnPaymentResultListener listener);
	
	abstract public String getUserToken();
	
	abstract public BrisatoAccount getCurrentAccount();
	
	/**
	 * 检测支付结果
	 * @param orderId 订单号
	 * @param processListener 结果通知接口
	 */
	abstract public void checkPaymentState(String orderId,OnPaymentResultListener processListener); 
	
	abstract public boolean isCurrentAccountLogin();
	
	/**
	 * 拉取订单列表
	 * @param processListener
	 */
	abstract public void requestOrderList(OnOrderListListener processListener); 
	
	/**
	 * 请求产品注销
	 */
	abstract public void unregisterService();

	/**
	 * 开发者应用启动时进行手动注入： @see BrisatoPaymentServiceImpl
	 */
	abstract public void setAppId(String appId);

	/**
	 * 开发者应用启动时进行手动注入： @see BrisatoPaymentServiceImpl
	 */
	abstract public void setAppKey(String appKey);
	
	abstract public void loadLibrary(String libName);

	/**
	 * 设置支付mid span 参数，针对vr
	 */
	abstract public void setPayVRMidSpan(float vSpan);
	
	/**
	 * 设置在线支付参数： @see BrisatoPayment
	 */
	abstract public void setOnlineMode(int onlineMode);
	
	abstract public boolean isDialogShowing();
	
	abstract public void setVRMode(boolean isForVR);
	
	/**
	 * Implicitly abstract like the rest. The explicit abstract keyword on the other members has no
	 * extra effect in an interface.
	 */
	public boolean checkBrisatoInstall(Context context,boolean isJava);
	
	public void setEnable(boolean enable);
}

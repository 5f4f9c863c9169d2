/*
 * Holds constants for payment modes, UI action names and versions, and hands out
 * BrisatoPaymentService instances; each getPaymentService call builds a new
 * BrisatoPaymentServiceImpl, with or without an online mode.
 */
package com.brisato.payment;

public class BrisatoPayment {

	public static final String SERVICE_NAME = "com.brisato.payment.service"; 
	
	public static final int VERSION = 0; 
	
	public static final int BRISATO_PAY_MODE = 0;
	
	public static final String UI_LOGIN = "com.brisato.login";
	
	public static final String UI_REGISTER = "com.brisato.register";
	
	public static final int MI_TV_PAY_MODE = 1;
	
	public static final int CMCC_PAY_MODE = 2;
	
	public static final int UNICON_PAY_MODE = 3;
	
	public static final int TELECOM_PAY_MODE = 4;
	
	/**
	 * Unlike VERSION this is a mutable static, and isOldVersion reads it, so at its start value of
	 * 80 that method returns false.
	 */
	public static int SERVICE_VERSION = 80;
	
	/**
	 * @return the version
	 */
	public static int getVersion() {
		return VERSION;
	}
	
	public static BrisatoPaymentService getPaymentService(){
		return new BrisatoPaymentServiceImpl();
	}
	
	//同时支持多种支付模式，包含尼比鲁支付
	public static BrisatoPaymentService getPaymentService(int onlineMode){
		return new BrisatoPaymentServiceImpl(onlineMode);
	}
	
	public static boolean isOldVersion(){
		return SERVICE_VERSION < 79;
	}
}

/*
 * Holds the current activity and one pending payment callback in static state. setCallBack stores
 * the callback and its item id under a lock, and onPay delivers a result to that callback at most
 * once, then clears it.
 */
package cn.valritia.libcmcc;

import android.app.Activity;
import android.util.Log;

public final class CMCCHelper {
	public static final String TAG = "CMCCHelper";
	static Activity activity;
	
	static IPayCallBack callBack;
    static int id;
	static Object lock = new Object();
	public static void init(Activity activity){
		Log.d(TAG, "init");
		CMCCHelper.activity = activity;
	}
	public static void setCallBack(IPayCallBack callBack, int id) {
		assert CMCCHelper.callBack == null;
		synchronized(lock) {
			CMCCHelper.callBack = callBack;
			CMCCHelper.id = id;
		}
	}
	public static void onPay(int payCode) {
		synchronized(lock) {
			if(CMCCHelper.callBack != null)
				CMCCHelper.callBack.onPay(payCode, id);
			
			CMCCHelper.callBack = null;
		}
	}
}

/*
 * Stores the application instance in a static field during onCreate so that getCMCCContext can
 * return it from anywhere. The field is null before onCreate.
 */
package cn.valritia.libcmcc;

import android.app.Application;
import android.util.Log;

public class CMCCContext extends Application{
	private static final String TAG = "CMCCContext";
	private static CMCCContext applicationContext;
	@Override
	public void onCreate() {
		Log.d(TAG, "CMCCContext.onCreate");
		applicationContext = this;
	}
	public static CMCCContext getCMCCContext() {
		return applicationContext;
	}
	
}

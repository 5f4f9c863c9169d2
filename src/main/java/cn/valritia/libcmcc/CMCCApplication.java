/*
 * Loads the native library megjb when the application process starts, before any activity is
 * created.
 */
package cn.valritia.libcmcc;

import android.app.Application;
import android.util.Log;

public class CMCCApplication extends Application{
	private static final String TAG = "CMCCApplication";

	@Override
	public void onCreate() {
		Log.d(TAG, "CMCCApplication.onCreate");
		System.loadLibrary("megjb");
	}
}

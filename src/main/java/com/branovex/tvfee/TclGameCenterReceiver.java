/*
 * Logs the state, appid and log extras of each received broadcast under the TclGameCenterReceiver
 * tag and does nothing else with them.
 */
package com.branovex.tvfee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TclGameCenterReceiver extends BroadcastReceiver {
	private final String TAG = "TclGameCenterReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "----------------收到tcl返回消息---------------");
		// A missing state extra reads as 0; missing string extras are logged as null.
		int state = intent.getIntExtra("state", 0);
		String appid = intent.getStringExtra("appid");
		String log = intent.getStringExtra("log");

		Log.d(TAG, "state: " + state + "appid: " + appid + " log:" + log
				+ "----------------收到tcl返回消息---------------");
	}
}

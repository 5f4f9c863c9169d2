/*
 * An activity that only logs as it is created, paused and destroyed, and shows no content of its
 * own.
 */
package cn.valritia.libcmcc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class EGameTvPay extends Activity{
	
    String gameid;
    String gameName;
    String toolId;
    String price;
    String cpCode;
    String desc = "";
    private String serialStr = "";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ero", "lllllllllll");
	}
	@Override
	public void onPause() {
		// Logs on either side of super.onPause, and onDestroy does the same, so the log shows when
		// each superclass step finishes.
		Log.e("ero", "ddddddddddd");
		super.onPause();
		Log.e("ero", "ggggggggggg");
	}

	@Override
	public void onDestroy() {
		Log.e("ero", "jjjjjjjjjj");
		super.onDestroy();
		Log.e("ero", "oooooooooooo");
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
}

package com.renralia.blackwhite.free;

import android.content.Intent;
import android.os.Bundle;

import cn.valritia.brisato.JniBrisatoActivity;
import cn.valritia.libcmcc.CMCCHelper;
import cn.valritia.libcmcc.IPayCallBack;

/**
 * The game activity over the native engine. It also joins the eGame pay bridge: the fee screen's
 * answer comes back here and goes on to CMCCHelper.
 */
public class BlackWhite extends JniBrisatoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CMCCHelper.init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on, whatever the request code. No data is treated as a cancel.
		if (data == null) {
			CMCCHelper.onPay(IPayCallBack.CANCEL);
		} else if (data.getBooleanExtra("isPay", false)) {
			CMCCHelper.onPay(IPayCallBack.SUCCESS);
		} else {
			CMCCHelper.onPay(IPayCallBack.FAIL);
		}
	}
}

package com.brisato.payment;

import android.content.Context;

import com.brisato.common.AppUtils;

/**
 * The texts of the driver install and update dialogs, by index from 18: install title, install
 * message, install button, downloading, download failed, update title, update button, cancel and
 * update message. Chinese for zh locales, English otherwise.
 */
final class LocalizedText {
	/**
	 * Valid indexes run from 18 to 26. Anything outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int FIRST = 18;

	private static final String[] CHINESE = {
			"安装 Brisato 支付服务",
			"支付需要 Brisato 支付服务，是否现在安装？",
			"安装",
			"正在下载…",
			"下载失败，请检查网络后重试",
			"更新 Brisato 支付服务",
			"更新",
			"取消",
			"Brisato 支付服务有新版本，是否现在更新？" };

	private static final String[] ENGLISH = {
			"Install Brisato payment service",
			"Payment needs the Brisato payment service. Install it now?",
			"Install",
			"Downloading…",
			"Download failed, please check the network and try again",
			"Update Brisato payment service",
			"Update",
			"Cancel",
			"A new version of the Brisato payment service is available. Update it now?" };

	static String getString(Context context, int index) {
		// Language code 1 picks Chinese. The helper tests show zh-rTW giving 1 and en-rGB giving
		// 3.
		String[] texts = AppUtils.getLanguageCode(context) == 1 ? CHINESE : ENGLISH;
		// For example, index 21 gives element 3, the downloading text. Both arrays must keep the
		// same order and length.
		return texts[index - FIRST];
	}
}

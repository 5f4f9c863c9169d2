package com.brisato.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the newest driver version, and downloads and installs the driver
 * apk. Results go to the DriverUpdater handler: 1024 with the newest version in arg1, 1 when the
 * download failed. The system property brisato.host points both at another server.
 */
final class UpdateChecker {
	private final Context context;
	private final Handler handler;
	/**
	 * This flag is volatile because stop sets it on one thread while the network thread and the
	 * handler read it.
	 */
	private volatile boolean stopped = false;
	private ProgressDialog progressDialog;

	UpdateChecker(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Runs on the caller's thread, which must not be the main thread. */
	void checkForUpdate(int assetVersionCode, String channelCode, int installedVersionCode) {
		try {
			// The query carries the installed version. The server answers with the newest version
			// code on its first line.
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("brisato.host",
					"https://www.downloads.example") + "/download/driver/version?channel_code=" + channelCode
					+ "&version_code=" + installedVersionCode).openConnection();
			// Only connecting is limited, to 10 s. No read timeout is set.
			c.setConnectTimeout(10000);
			if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream()));
				// A missing or non-numeric first line throws. The catch below swallows it, so no
				// message is sent.
				int newestVersionCode = Integer.parseInt(reader.readLine().trim());
				reader.close();
				// Once stop has been called, the answer is dropped instead of reaching the
				// handler.
				if (!stopped) {
					handler.sendMessage(handler.obtainMessage(1024, newestVersionCode, 0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shows a progress dialog, with the key listener, while the driver apk downloads. */
	void startDownload(int versionCode, String channelCode, DialogInterface.OnKeyListener keyListener) {
		// Index 21 is the downloading text.
		progressDialog = DriverUpdater.getCircleProgressBar(context, LocalizedText.getString(context, 21));
		progressDialog.setOnKeyListener(keyListener);
		progressDialog.show();
		// The download runs off the main thread. Its result is posted back so the dialog is
		// touched only through the handler.
		new Thread() {
			@Override
			public void run() {
				final File apk = DriverUpdater.downloadDriverApk(context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						// After stop, the dialog is still dismissed, but neither an install nor a
						// failure message follows.
						if (stopped) {
							return;
						}
						if (apk == null) {
							handler.sendEmptyMessage(1);
						} else {
							new DriverUpdater(context).installApk(apk);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * This may be called while a check or a download is running. Their results are then dropped.
	 */
	void stop() {
		stopped = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}

/*
 * Exercises the default pay mode when the payment app (the driver) is missing or older than the
 * one offered. Registering, paying and checking the install each raise an install or update
 * prompt. Accepting it downloads the APK from the host named by the brisato.host system property
 * and starts the package installer. The last version checked is kept in default shared
 * preferences. LocalServer serves that host's files, and PaymentDialogs waits for and clicks the
 * dialogs shown from the SDK's check thread.
 */
package com.brisato.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DefaultModeTest {
	/**
	 * The APK body served by the server; the downloaded file must hold exactly these bytes.
	 */
	private static final byte[] APK = "driver apk".getBytes();
	private LocalServer server;

	@After
	public void cleanUp() {
		// Dialogs are closed before Robolectric resets, then the server is stopped.
		PaymentDialogs.closeAll();
		if (server != null) {
			server.close();
		}
		// Points the host back at loopback port 1 so no later test reaches a server started here.
		System.setProperty("brisato.host", "http://127.0.0.1:1");
	}

	private void serve(Map<String, byte[]> files) throws Exception {
		server = new LocalServer(files);
		// The SDK reads its host from this property, so it must be set before registering.
		System.setProperty("brisato.host", server.url());
	}

	/** A game activity; a device always has the game's own package signed. */
	private static Activity game() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The game's own package is given a signature in the shadow package manager.
		PackageInfo own = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		own.signatures = new Signature[] { new Signature("3082") };
		return activity;
	}

	private static BrisatoPaymentService registered(Activity activity) {
		BrisatoPaymentService payment = BrisatoPayment.getPaymentService(BrisatoPayment.BRISATO_PAY_MODE);
		// With no driver bound, registration returns false; a null listener is accepted.
		assertFalse(payment.registerService(activity, null));
		return payment;
	}

	private static Intent awaitStartedActivity() throws InterruptedException {
		// Polls 250 times at 20 ms, about five seconds, because the installer is started only
		// after a download that runs on another thread.
		for (int i = 0; i < 250; i++) {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing was started");
	}

	private static int lastCheckedVersion(Activity activity) throws InterruptedException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Waits up to about five seconds for the check to store the key, then idles the check
		// thread so its follow-up work has run; -1 means the key was never written.
		for (int i = 0; i < 250 && !prefs.contains("lastCheckedVersion"); i++) {
			Thread.sleep(20);
		}
		PaymentDialogs.idleCheckThread();
		return prefs.getInt("lastCheckedVersion", -1);
	}

	private static PaymentOrder order() {
		PaymentOrder order = new PaymentOrder();
		order.setPaymentPrice(4);
		order.setPayMethod(1);
		return order;
	}

	@Test
	public void withoutThePaymentAppRegisteringAndPayingPromptToInstallItInTheDevicesLanguage() throws Exception {
		// With a Chinese locale, the prompt's title and message come from the Chinese resources.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		registered(game());
		AlertDialog prompt = PaymentDialogs.awaitAlert("安装 Brisato 支付服务");
		assertEquals("支付需要 Brisato 支付服务，是否现在安装？", shadowOf(prompt).getMessage().toString());
		PaymentDialogs.closeAll();

		RuntimeEnvironment.setQualifiers("en-rUS");
		Activity activity = game();
		BrisatoPaymentService payment = registered(activity);
		PaymentDialogs.awaitAlert("Install Brisato payment service");
		PaymentDialogs.closeAll();
		// Paying without the driver returns PAYMENT_RES_INVALID_SERVICE and raises the prompt
		// again.
		assertEquals(PaymentOrder.PAYMENT_RES_INVALID_SERVICE, payment.startPaymentProcess(order(), null));
		PaymentDialogs.awaitAlert("Install Brisato payment service");
		PaymentDialogs.closeAll();
		// An install check with true as its second argument also prompts and reports the driver as
		// absent.
		assertFalse(payment.checkBrisatoInstall(activity, true));
		PaymentDialogs.awaitAlert("Install Brisato payment service");
	}

	/** An app whose resources hold no brisato_payment_key. */
	public static class KeylessActivity extends Activity {
		@Override
		public String getPackageName() {
			return "com.example.keyless";
		}
	}

	@Test
	public void withoutAPaymentKeyRegisteringFailsWithNoPrompt() throws Exception {
		// This package has no payment key, so registering shows no dialog even after the check
		// thread has run.
		registered(Robolectric.setupActivity(KeylessActivity.class));
		PaymentDialogs.idleCheckThread();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void acceptingTheInstallPromptDownloadsTheDriverToTheAppsOwnFilesAndStartsItsInstaller() throws Exception {
		// An empty file map makes the driver download get a 404, which is expected to end in the
		// failure toast.
		serve(Map.of());
		registered(game());
		PaymentDialogs.click(PaymentDialogs.awaitAlert("Install Brisato payment service"), DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("Download failed, please check the network and try again", ShadowToast.getTextOfLatestToast());
		// The failed server is stopped before the next one is started for the successful download.
		server.close();

		serve(Map.of("/download/driver/driver.apk", APK));
		Activity activity = game();
		registered(activity);
		PaymentDialogs.click(PaymentDialogs.awaitAlert("Install Brisato payment service"), DialogInterface.BUTTON_POSITIVE);
		// Accepting the prompt shows a progress dialog while the download runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Intent installer = awaitStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		// The APK is saved in the app's own files directory, and its contents match what was
		// served.
		assertEquals(activity.getFilesDir(), apk.getParentFile());
		assertEquals(new String(APK), new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void theUpdateCheckRunsAtMostEveryTwelveHours() throws Exception {
		// Only the version file is served, so the server's request log counts the checks.
		serve(Map.of("/download/driver/version", "90".getBytes()));
		Activity activity = game();
		registered(activity);
		assertEquals(90, lastCheckedVersion(activity));
		registered(activity);
		// Gives a second check time to happen if it were going to; the server must still have seen
		// only the first request.
		Thread.sleep(200);
		assertEquals(1, server.requests.size());
	}

	@Test
	public void aNewerDriverIsOfferedBeforePayingAndItsDialogDownloadsOrGoesOn() throws Exception {
		serve(Map.of("/download/driver/version", "90".getBytes(), "/download/driver/driver.apk", APK));
		PackageInfo brisato = new PackageInfo();
		brisato.packageName = "com.brisato";
		// Installed version 80 against 90 on the server makes the driver out of date.
		brisato.versionCode = 80;
		Activity activity = game();
		shadowOf(activity.getPackageManager()).installPackage(brisato);
		BrisatoPaymentService payment = registered(activity);
		assertEquals(90, lastCheckedVersion(activity));
		PaymentDialogs.closeAll();
		// An installed driver passes the install check even though it is older.
		assertTrue(payment.checkBrisatoInstall(activity, true));

		PaymentOrder order = order();
		// Paying with the older driver returns PAYMENT_RES_CLIENT_UPDATE and raises the update
		// prompt.
		assertEquals(PaymentOrder.PAYMENT_RES_CLIENT_UPDATE, payment.startPaymentProcess(order, null));
		PaymentDialogs.click(PaymentDialogs.awaitAlert("Update Brisato payment service"), DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The order is kept as currentOrder while the update downloads.
		assertSame(order, ReflectionHelpers.getField(payment, "currentOrder"));
		// Back on the progress dialog clears the kept order, yet the installer is still started
		// once the download ends.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertNull(ReflectionHelpers.getField(payment, "currentOrder"));
		assertEquals("application/vnd.android.package-archive", awaitStartedActivity().getType());

		assertEquals(PaymentOrder.PAYMENT_RES_CLIENT_UPDATE, payment.startPaymentProcess(order, null));
		// Declining the update keeps the order as currentOrder.
		PaymentDialogs.click(PaymentDialogs.awaitAlert("Update Brisato payment service"), DialogInterface.BUTTON_NEGATIVE);
		ShadowLooper.idleMainLooper();
		assertSame(order, ReflectionHelpers.getField(payment, "currentOrder"));
	}
}

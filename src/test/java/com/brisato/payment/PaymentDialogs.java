package com.brisato.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.HandlerThread;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The payment SDK shows its dialogs from its own check thread; they must be closed before a test
 * ends, or Robolectric's reset breaks that thread for the tests after it.
 */
public final class PaymentDialogs {

	public static AlertDialog awaitAlert() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(20);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits until the check thread has run everything posted to it so far. */
	public static void idleCheckThread() {
		HandlerThread checkThread = ReflectionHelpers.getStaticField(DriverUpdater.class, "checkThread");
		shadowOf(checkThread.getLooper()).idle();
	}

	public static void closeAll() {
		idleCheckThread();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		idleCheckThread();
	}
}

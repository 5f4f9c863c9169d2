package com.brisato.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The payment SDK shows its dialogs from its own check thread; they must be closed before a test
 * ends, or Robolectric's reset breaks that thread for the tests after it.
 */
public final class PaymentDialogs {

	/** Waits for the newest alert to be one with this title. */
	public static AlertDialog awaitAlert(String title) throws InterruptedException {
		// Polls for 5 s (250 × 20 ms), because the alert is shown from the check thread.
		for (int i = 0; i < 250; i++) {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// A dismissed alert can still be the latest one, so it must also be showing.
			if (alert != null && alert.isShowing() && title.equals(shadowOf(alert).getTitle().toString())) {
				return alert;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no alert titled " + title);
	}

	private static Looper checkLooper() {
		// DriverUpdater keeps the check thread in a static field.
		HandlerThread checkThread = ReflectionHelpers.getStaticField(DriverUpdater.class, "checkThread");
		return checkThread.getLooper();
	}

	/** Waits until the check thread has run everything posted to it so far. */
	public static void idleCheckThread() {
		shadowOf(checkLooper()).idle();
	}

	/** Clicks a button on the thread that shows the dialog, as a person would. */
	public static void click(final AlertDialog dialog, final int which) {
		// The click runs on the looper that owns the dialog, and idling afterwards lets its
		// handlers finish before this returns.
		new Handler(checkLooper()).post(() -> dialog.getButton(which).performClick());
		idleCheckThread();
	}

	public static void closeAll() {
		// Idling first includes dialogs that have been posted but not yet shown; idling again lets
		// the dismiss handling finish.
		idleCheckThread();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		idleCheckThread();
	}
}

/*
 * Robolectric tests of the game activity. Gamepad keys and stick axes must reach the engine only
 * while the activity is resumed, and keyboard keys must not reach it. Screen-on mode must survive
 * pause and resume, the cursor image must be drawn above the content, and an engine payment
 * without the payment app must show the install prompt. Engine calls are observed as log lines
 * under the tag megjb. Setup clears that log, and each check reads it through engineLog, which the
 * pay bridge tests also use.
 */
package cn.valritia.brisato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brisato.payment.PaymentDialogs;
import com.brisato.payment.PaymentOrder;
import com.renralia.blackwhite.free.BlackWhite;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<BlackWhite> controller;
	private BlackWhite game;

	@Before
	public void startGame() {
		// Resets the static field me before the activity is built, and the assert confirms that no
		// test starts with isUserPad already true.
		ReflectionHelpers.setStaticField(JniBrisatoActivity.class, "me", null);
		assertFalse(JniBrisatoActivity.isUserPad());
		controller = Robolectric.buildActivity(BlackWhite.class).setup();
		game = controller.get();
		// Drops whatever the activity logged while being set up, so engineLog returns only the
		// lines caused by the test's own input.
		ShadowLog.clear();
	}

	@After
	public void closeDialogs() {
		PaymentDialogs.closeAll();
	}

	/** What the engine stand-in logged since the last clear. */
	public static List<String> engineLog() {
		// Runs posted main-thread work first, so engine calls queued by the activity are logged
		// before they are read. The log is then cleared, so the next call returns only newer
		// lines.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("megjb")) {
			lines.add(item.msg);
		}
		ShadowLog.clear();
		return lines;
	}

	private void press(int keyCode) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			// Sends down then up with repeat 0, meta state 0, device id 7, scan code 0, flags 0
			// and the gamepad source. Unlike the keyboard event in keyboardKeysAreNotGamepadInput,
			// this counts as gamepad input.
			game.dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, 0, 0, 7, 0, 0,
					InputDevice.SOURCE_GAMEPAD));
		}
	}

	private void moveSticks(float x, float y, float z, float rz) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		coords.setAxisValue(MotionEvent.AXIS_Z, z);
		coords.setAxisValue(MotionEvent.AXIS_RZ, rz);
		long now = SystemClock.uptimeMillis();
		// Builds one pointer with no meta or button state, precision 1 by 1, device id 7 and the
		// joystick source. X and Y feed the left stick and Z and RZ the right stick, as the
		// expected lines show.
		game.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] { properties }, new MotionEvent.PointerCoords[] { coords },
				0, 0, 1, 1, 7, 0, InputDevice.SOURCE_JOYSTICK, 0));
	}

	@Test
	public void gamepadKeysAndSticksReachTheEngineOnlyWhileTheGameIsInFront() {
		assertTrue(game.isControllerServiceEnable());
		press(KeyEvent.KEYCODE_BUTTON_A);
		moveSticks(0.5f, -0.25f, 1f, 0f);
		// 96 and 97 are the platform key codes of BUTTON_A and BUTTON_B. Stick values are logged
		// with two decimals, so 0.5f appears as 0.50 and -0.25f as -0.25.
		assertEquals(List.of("keyDown player=1 key=96", "keyUp player=1 key=96",
				"leftStick player=1 x=0.50 y=-0.25", "rightStick player=1 x=1.00 y=0.00"), engineLog());

		// While paused, the same press must log nothing, and after resume it must reach the engine
		// again.
		controller.pause();
		press(KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(List.of(), engineLog());
		controller.resume();
		press(KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(List.of("keyDown player=1 key=97", "keyUp player=1 key=97"), engineLog());

		// After the full teardown, input is no longer forwarded.
		controller.pause().stop().destroy();
		press(KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(List.of(), engineLog());
	}

	@Test
	public void keyboardKeysAreNotGamepadInput() {
		// The two-argument constructor gives an event with no gamepad source, so it must neither
		// reach the engine nor set isUserPad.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(List.of(), engineLog());
		assertFalse(JniBrisatoActivity.isUserPad());
	}

	@Test
	public void aGamepadCountsOnceItHasSentInput() {
		assertFalse(JniBrisatoActivity.isUserPad());
		press(KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(JniBrisatoActivity.isUserPad());
	}

	private boolean keepsScreenOn() {
		return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void screenOnModeHoldsAcrossPauseAndResume() {
		// Screen-on starts enabled, and each explicit setting must hold through a pause and resume
		// instead of falling back to the default.
		assertTrue(keepsScreenOn());
		game.setScreenOnMode(false);
		assertFalse(keepsScreenOn());
		controller.pause().resume();
		assertFalse(keepsScreenOn());
		game.setScreenOnMode(true);
		assertTrue(keepsScreenOn());
		controller.pause().resume();
		assertTrue(keepsScreenOn());
	}

	@Test
	public void cursorModeShowsTheImageOverTheGame() {
		game.startCursorMode(android.R.drawable.star_on);
		ViewGroup content = game.findViewById(android.R.id.content);
		// The cursor view is expected to be the last child added to the content frame.
		ImageView cursor = (ImageView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(android.R.drawable.star_on, shadowOf(cursor.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void enginePaymentWithoutThePaymentAppPromptsToInstallIt() throws Exception {
		PaymentOrder order = new PaymentOrder();
		order.setPaymentPrice(4);
		order.setPayMethod(1);
		// With no payment app on the test device, the call is expected to return 111 and to show
		// the install prompt in the default English texts.
		assertEquals(111, JniBrisatoActivity.startPaymentProcess(order));
		AlertDialog prompt = PaymentDialogs.awaitAlert("Install Brisato payment service");
		assertEquals("Payment needs the Brisato payment service. Install it now?",
				shadowOf(prompt).getMessage().toString());

		// A payment result reaching the activity is passed on to the engine with its numeric
		// state, and PAYMENT_RES_SUCC is logged as 100.
		game.onPaymentStateUpdate("order-1", PaymentOrder.PAYMENT_RES_SUCC, order);
		assertEquals(List.of("payment order=order-1 state=100"), engineLog());
	}
}

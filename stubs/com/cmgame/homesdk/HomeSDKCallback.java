/*
 * Stand-in for HomeSDK (a TV host and its phone controllers, not served): only the members that
 * com.brisato.payment.BrisatoPaymentServiceImpl calls. No controllers are ever found.
 */
package com.cmgame.homesdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

public interface HomeSDKCallback {
	void onAskToJoin(Controller controller);

	void onCtrlKeyEvent(Controller controller, KeyEvent event);

	void onCtrlMotionEvent(Controller controller, MotionEvent event);

	void onCtrlSensorEvent(Controller controller, int sensorType, float[] values);

	void onCtrlUpdate(Controller controller);

	void onDataRecv(Controller controller, byte[] data);

	void onDisComplete(List<Controller> controllers);

	void onGameEnd();

	void onGameHelpOpen(boolean open);

	void onGameStart();

	void onIsAniming(boolean animating);

	void onLogout(Controller controller);

	void onOffline(Controller controller);

	void onPayResult(PayResultInfo info);
}

/*
 * Stand-in for the Brisato gamepad controller library (outside code, not served): only the members
 * that cn.valritia.brisato.JniBrisatoActivity calls.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The device side: gamepad input handed on by SimpleControllerActivity is delivered on the
 * handler while the service is registered and enabled. Gamepads have no motion sensors or
 * Bluetooth state here, so the state, acceleration and gyro listeners are never called.
 */
public class ControllerService {

	public interface OnControllerSeviceListener {
		void onControllerServiceReady(boolean isSucc);
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	private OnKeyListener keyListener;
	private OnStickListener stickListener;
	private OnSimpleStickListener simpleStickListener;
	private OnControllerSeviceListener serviceListener;
	private boolean registered = false;
	private boolean enabled = true;
	/** Player numbers, from 1, by input device id in the order the devices first sent input. */
	private final Map<Integer, Integer> players = new HashMap<Integer, Integer>();

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setAutoGameGuide(boolean autoGameGuide) {
	}

	public void setVRMode(boolean vrMode) {
	}

	public void setKeyListener(OnKeyListener listener) {
		keyListener = listener;
	}

	public void setStickListener(OnStickListener listener) {
		stickListener = listener;
	}

	public void setSimpleStickListener(OnSimpleStickListener listener) {
		simpleStickListener = listener;
	}

	public void setStateListener(OnStateListener listener) {
	}

	public void setControllerServiceListener(OnControllerSeviceListener listener) {
		serviceListener = listener;
	}

	public void setAccListener(OnAccListener listener) {
	}

	public void setGyroListener(OnGyroListener listener) {
	}

	public void register(Context context) throws ControllerServiceException {
		if (context == null) {
			throw new ControllerServiceException("register needs a context");
		}
		registered = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (serviceListener != null) {
					serviceListener.onControllerServiceReady(true);
				}
			}
		});
	}

	public void unregister() {
		registered = false;
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}

	public boolean hasDeviceConnected() {
		return !players.isEmpty();
	}

	boolean dispatchKeyEvent(final KeyEvent event) {
		if (!fromDevice(event, InputDevice.SOURCE_GAMEPAD)) {
			return false;
		}
		final int player = players.get(event.getDeviceId());
		final int keyCode = event.getKeyCode();
		final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
		if (registered && enabled && keyListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (down) {
						keyListener.onControllerKeyDown(player, keyCode, new ControllerKeyEvent());
					} else {
						keyListener.onControllerKeyUp(player, keyCode, new ControllerKeyEvent());
					}
				}
			});
		}
		return true;
	}

	boolean dispatchGenericMotionEvent(MotionEvent event) {
		if (!fromDevice(event, InputDevice.SOURCE_JOYSTICK)) {
			return false;
		}
		final int player = players.get(event.getDeviceId());
		final float x = event.getAxisValue(MotionEvent.AXIS_X);
		final float y = event.getAxisValue(MotionEvent.AXIS_Y);
		final float z = event.getAxisValue(MotionEvent.AXIS_Z);
		final float rz = event.getAxisValue(MotionEvent.AXIS_RZ);
		if (registered && enabled) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (simpleStickListener != null) {
						simpleStickListener.onLeftStickChanged(player, x, y);
						simpleStickListener.onRightStickChanged(player, z, rz);
					}
					if (stickListener != null) {
						stickListener.onControllerStickEvent(player, new StickEvent());
					}
				}
			});
		}
		return true;
	}

	/** True for input from the given device class; the device then counts as connected. */
	private boolean fromDevice(InputEvent event, int source) {
		if ((event.getSource() & source) != source) {
			return false;
		}
		if (!players.containsKey(event.getDeviceId())) {
			players.put(event.getDeviceId(), players.size() + 1);
		}
		return true;
	}
}

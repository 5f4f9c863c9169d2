/*
 * Stand-in for the Brisato gamepad controller library (outside code, not served): only the members
 * that cn.valritia.brisato.JniBrisatoActivity calls.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class SimpleControllerActivity extends Activity {
	/** There is no controller driver to check for in this stand-in. */
	protected boolean isAutoCheckDriver = true;
	protected ControllerService mControllerService;
	protected CombKeyService mCombKeyService;
	protected StickSimService mStickSimService;
	protected ContinuesKeyService mContinuesKeyService;
	protected CursorService mCursorService;
	protected DpadService mDpadService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControllerService = new ControllerService();
		mCombKeyService = new CombKeyService();
		mStickSimService = new StickSimService();
		mContinuesKeyService = new ContinuesKeyService();
		mCursorService = new CursorService(this);
		mDpadService = new DpadService();
	}

	/** Gamepad input reaching the activity goes to the controller service. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return mControllerService.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return mControllerService.dispatchGenericMotionEvent(event)
				|| super.dispatchGenericMotionEvent(event);
	}

	protected abstract void initBrisatoService();

	public abstract void startCursorMode(int resourceId);

	protected abstract void setScreenOnMode(boolean holdScreenOn);

	public abstract boolean isControllerServiceEnable();

	public abstract ControllerService getControllerService();

	public abstract CombKeyService getCombKeyService();

	public abstract StickSimService getStickSimService();

	public abstract ContinuesKeyService getContinuesKeyService();

	public abstract CursorService getCursorSerivce();

	public abstract DpadService getDpadService();
}

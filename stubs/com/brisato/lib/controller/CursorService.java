/*
 * Stand-in for the Brisato gamepad controller library (outside code, not served): only the members
 * that cn.valritia.brisato.JniBrisatoActivity calls.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CursorService {
	private final Activity activity;

	public CursorService(Activity activity) {
		this.activity = activity;
	}

	/** Shows the image over the activity's content. */
	public void createCursor(int resourceId) {
		ImageView cursor = new ImageView(activity);
		cursor.setImageResource(resourceId);
		activity.addContentView(cursor, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}

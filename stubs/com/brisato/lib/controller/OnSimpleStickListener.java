/*
 * Stand-in for the Brisato gamepad controller library (outside code, not served): only the members
 * that cn.valritia.brisato.JniBrisatoActivity calls.
 */
package com.brisato.lib.controller;

public interface OnSimpleStickListener {
	void onLeftStickChanged(int player, float xAxis, float yAxis);

	void onRightStickChanged(int player, float xAxis, float yAxis);
}

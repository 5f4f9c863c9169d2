/*
 * Stand-in for the Brisato gamepad controller library (outside code, not served): only the members
 * that cn.valritia.brisato.JniBrisatoActivity calls.
 */
package com.brisato.lib.controller;

public interface OnAccListener {
	void onControllerAccEvent(int player, AccEvent event);
}

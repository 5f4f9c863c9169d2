/*
 * Stand-in for the Brisato gamepad controller library (outside code, not served): only the members
 * that cn.valritia.brisato.JniBrisatoActivity calls.
 */
package com.brisato.lib.controller;

public class CombKeyService {

	public interface OnCombKeyListener {
		void onCombKeyEventStart(String token, int player, CombKey key);

		void onCombKeyEventOver(String token, int player, CombKey key);
	}

	public static class CombKey {
	}

	/** No key combinations are defined in this stand-in, so the listener is never called. */
	public void setCombKeyListener(OnCombKeyListener listener) {
	}
}

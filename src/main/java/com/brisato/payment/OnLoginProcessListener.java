package com.brisato.payment;

public interface OnLoginProcessListener {
	/**
	 * state holds one of the BrisatoAccount STATE_ constants. account may reflect a failed attempt,
	 * so check state before using it.
	 */
	void onLoginRes(BrisatoAccount account,int state);
	/**
	 * state is expected to be STATE_LOGOUT_SUCC or STATE_LOGOUT_FAILED.
	 */
	void onLogoutRes(BrisatoAccount account,int state);
}

package com.brisato.payment;

public interface OnRegisterProcessListener {
	/**
	 * state holds one of the BrisatoAccount STATE_ constants; 10 means the account was
	 * registered.
	 */
	void onRegisterRes(BrisatoAccount account, int state);
}

/*
 * Checked exception that carries only a message, with no cause or code.
 */
package com.brisato.payment;

public class PaymentException extends Exception {
	public PaymentException(String message) {
		super(message);
	}
}

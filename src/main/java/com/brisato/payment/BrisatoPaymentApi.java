package com.brisato.payment;

/**
 * What BrisatoPaymentServiceImpl offers: the payment service, and a listener for its readiness
 * that can be set after registration.
 */
public interface BrisatoPaymentApi extends BrisatoPaymentService {
	/**
	 * The listener type keeps the spelling OnPaymentSeviceListener, which is how
	 * BrisatoPaymentService names it.
	 */
	void setPaymentServiceListener(BrisatoPaymentService.OnPaymentSeviceListener listener);
}

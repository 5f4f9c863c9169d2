/*
 * Stand-in for HomeSDK (a TV host and its phone controllers, not served): only the members that
 * com.brisato.payment.BrisatoPaymentServiceImpl calls. No controllers are ever found.
 */
package com.cmgame.homesdk;

public class PayResultInfo {
}

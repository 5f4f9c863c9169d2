/*
 * Stand-in for the Brisato gamepad controller library (outside code, not served): only the members
 * that cn.valritia.brisato.JniBrisatoActivity calls.
 */
package com.brisato.lib.controller;

public class ControllerKeyEvent {
}

/*
 * Two-method callback: implementers handle yes() or no() when either is invoked.
 */
package com.mx.talnerix.lord.interfaces;

public  interface DialoListener {
	 void yes();
	 void no();
}

/*
 * Callback with a single no-argument onSucceed() for implementers.
 */
package com.mx.talnerix.lord.interfaces;

public interface ShakeListenr {
	public void onSucceed();
}

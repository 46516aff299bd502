/*
 * Single-method callback; implementers define what goSearch() runs.
 */
package com.mx.talnerix.lord.interfaces;

public interface SearchListener {
	public void goSearch();
	
}

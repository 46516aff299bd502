/*
 * Success callback that delivers one gson LinkedHashTreeMap with String keys.
 */
package com.mx.talnerix.lord.interfaces;

import com.google.gson.internal.LinkedHashTreeMap;

public interface InvoGoodsListenr {
	public void onSucceed(LinkedHashTreeMap<String, Object> data);
}

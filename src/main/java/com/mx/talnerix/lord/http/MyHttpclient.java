/*
 * Builds an Apache DefaultHttpClient whose connect and socket-read timeouts, in milliseconds, come
 * from the caller. Each call returns a new client with no shared state.
 */
package com.mx.talnerix.lord.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class MyHttpclient {

	public HttpClient getHttpClient(int connTimeout, int soTimeout) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		return new DefaultHttpClient(httpParameters);
	}
}

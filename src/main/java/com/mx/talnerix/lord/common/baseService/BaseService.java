/*
 * A Service that refuses binding by returning null from onBind, so it can only be started.
 */
package com.mx.talnerix.lord.common.baseService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

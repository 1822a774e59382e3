package com.torviren.offline.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declared in the manifest; the screens stop it on exit when it runs. Nothing in the online
 * program starts it.
 */
public class SendTcpDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

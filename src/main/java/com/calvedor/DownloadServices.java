package com.calvedor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadServices extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

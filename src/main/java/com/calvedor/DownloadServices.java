/*
 * Started, never bound, service: each start command sends one DOWNLOAD_APP request for the
 * "downloadAppUrl" extra through the background network manager.
 */
package com.calvedor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvedor.event.HttpEvent;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.Global;

import java.io.File;

/**
 * 下载安装包：经网络层的DOWNLOAD_APP请求存入下载目录，完成后由HttpReqInfo调起安装
 */
public class DownloadServices extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HttpEvent evt = new HttpEvent(HttpEvent.DOWNLOAD_APP);
		evt.url_ = intent.getStringExtra("downloadAppUrl");
		new File(Global.getInstance().getCacheFilePath(null, HttpEvent.DOWNLOAD_APP)).delete(); // 网络层追加写入，先删去旧的安装包
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(evt, this);
		// If the process is killed during the download, the service is not restarted with this
		// command.
		return START_NOT_STICKY;
	}
}

/*
 * Application entry point. onCreate stores the instance for getApp and sets up the image loader
 * with default settings before any screen uses it.
 */
package com.calvedor.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppApplication extends Application {
	private static AppApplication mAppApplication;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppApplication = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static AppApplication getApp() {
		return mAppApplication;
	}

	/**
	 * Built on the first call and then reused for the rest of the process.
	 */
	public SQLHelper getSQLHelper() {
		if (sqlHelper == null)
			sqlHelper = new SQLHelper(this);
		return sqlHelper;
	}
}

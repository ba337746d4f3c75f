package com.tencent.stat;

import android.content.Context;

/** Stand-in for the analytics SDK's settings: no app key, user, channel or device id is set. */
public class StatConfig {
	public static String getAppKey(Context context) {
		return null;
	}

	public static String getCustomUserId(Context context) {
		return null;
	}

	public static String getInstallChannel(Context context) {
		return null;
	}

	public static String getMid(Context context) {
		return null;
	}
}

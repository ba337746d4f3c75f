package com.tencent.stat;

import android.content.Context;

/** Stand-in for the analytics SDK's device store: it hands out one empty DeviceInfo. */
public class n {
	private static final n instance = new n();
	private final DeviceInfo info = new DeviceInfo();

	public static n a(Context context) {
		return instance;
	}

	public DeviceInfo b(Context context) {
		return info;
	}
}
